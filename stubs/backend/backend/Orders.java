/*
 * Part of the backend stand-in: the shippers' waybills (small orders) and what the company and the
 * driver do with them. Each order keeps one State; every list and detail shows it in the words and
 * tab codes of the one who looks, with the buttons (OperateItems) that state allows that user.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static backend.Backend.Fail;
import static backend.Backend.Req;
import static backend.Backend.obj;
import static backend.Backend.str;

final class Orders {
    final Backend b;
    final Map<String, JsonObject> orders = new LinkedHashMap<>();

    static final Map<String, String> STATES = Map.of("New", "待确定", "Taken", "已接单", "Assigned", "已指派", "Transit", "运输中",
            "Arrived", "已到达", "Delivering", "送货中", "Signed", "已签收", "Invalid", "已撤销", "Cancel", "已取消");
    static final Map<String, String> PAYMENT = Map.of("CarriagePrepaid", "现付", "FreightCollect", "到付", "MonthlyPay", "月结");

    Orders(Backend b) {
        this.b = b;
    }

    JsonObject order(Req req, String key) {
        JsonObject order = orders.get(req.s(key));
        if (order == null) throw new Fail("运单不存在");
        return order;
    }

    static String state(JsonObject order) {
        return str(order, "State");
    }

    void setState(JsonObject order, String state, String track) {
        order.addProperty("State", state);
        track(order, STATES.get(state), track, true);
    }

    /** A step of the order's track; the shipper sees it when visible, and is written to after the first. */
    void track(JsonObject order, String caption, String explain, boolean visible) {
        order.getAsJsonArray("Track").add(obj("OperateCaption", caption, "OperateExplain", explain,
                "CreateTime", Backend.now(), "Visible", visible));
        if (visible && order.getAsJsonArray("Track").size() > 1) b.letter(str(order, "Shipper"), "运单" + str(order, "CustomCode") + caption, explain);
    }

    /** The tab code a viewer files the order under. */
    static String tab(JsonObject order, String viewer) {
        String state = state(order);
        if (state.equals("Invalid") || state.equals("Cancel")) return "Invalid";
        switch (viewer) {
            case "Customer":
                return state.equals("New") ? "Check" : state.equals("Signed") ? "Complete" : "Handle";
            case "Receive":
                return state.equals("New") ? "Create" : state.equals("Taken") ? "Check" : "Handle";
            case "Move":
                return state.equals("New") ? "Create" : state.equals("Taken") ? "Check"
                        : state.equals("Arrived") || state.equals("Signed") ? "Complete" : "Handle";
            default:
                return state.equals("Assigned") ? "Create" : state.equals("Signed") ? "Complete" : "Handle";
        }
    }

    /** The buttons a viewer gets for the order in its state. */
    List<JsonObject> operations(JsonObject order, String viewer) {
        List<JsonObject> ops = new ArrayList<>();
        String state = state(order);
        JsonObject alter = order.getAsJsonObject("Alter");
        boolean alterForMe = alter != null && !str(alter, "By").equals(viewer.equals("Customer") ? "Customer" : "Company");
        if (alterForMe) ops.add(op("SureOrder", "确认修改"));
        if (viewer.equals("Customer")) {
            if (state.equals("New")) {
                ops.add(op("UpdateOrder", "修改运单"));
                ops.add(op("Invalid", "撤销运单"));
            } else if (state.equals("Transit") || state.equals("Arrived") || state.equals("Delivering")) {
                ops.add(op("ConfirmGoods", "确认收货"));
            }
        } else if (viewer.equals("Receive") || viewer.equals("Move")) {
            // The company cancels from the order (Receive); its waybill screens (Move) have no cancel.
            if (state.equals("New")) {
                ops.add(viewer.equals("Receive") ? op("CheckOrder", "接单") : op("ConfirmOrder", "确认下单"));
                if (viewer.equals("Receive")) ops.add(op("Cancel", "取消运单"));
            } else if (state.equals("Taken")) {
                ops.add(op("ApointCarOwner", "指派车辆"));
                ops.add(op("BigCarDirect", "大车直配"));
                ops.add(op("UpdateOrder", "修改运单"));
                if (viewer.equals("Receive")) ops.add(op("Cancel", "取消运单"));
            }
        }
        return ops;
    }

    /** The calling shipper's order. */
    JsonObject mine(Req req) {
        JsonObject order = order(req, "OrderCode");
        if (!str(order, "Shipper").equals(req.s("UserInfoCode"))) throw new Fail("运单不存在");
        return order;
    }

    void sign(JsonObject order, String explain) {
        order.addProperty("SignTime", Backend.now());
        setState(order, "Signed", explain);
    }

    static JsonObject op(String key, String caption) {
        return obj("OperateKey", key, "OperateCaption", caption);
    }

    JsonObject person(String userInfoCode) {
        JsonObject user = b.users.get(userInfoCode);
        if (user == null) return obj("RealName", "", "MobilePhone", "", "CompanyName", "", "HeadImageImageUrl", "");
        JsonObject company = b.companies.get(str(user, "CompanyId"));
        return obj("UserInfoCode", userInfoCode, "RealName", str(user, "RealName"), "MobilePhone", str(user, "MobilePhone"),
                "CompanyName", company == null ? "" : str(company, "CompanyName"), "HeadImageImageUrl", b.imageUrl(str(user, "HeadImageCode")),
                "ImageUrl", b.imageUrl(str(user, "HeadImageCode")), "PlateNumber", str(user, "PlateNumber"),
                "VehicleType", str(user, "VehicleType"), "VehicleTypeName", str(user, "VehicleTypeName"));
    }

    JsonObject companyInfo(JsonObject order) {
        JsonObject company = b.companies.get(str(order, "CompanyId"));
        JsonObject info = person(str(company, "UserInfoCode"));
        info.addProperty("CompanyName", str(company, "CompanyName"));
        return info;
    }

    /** The order as a list row (OrderListEntity) for this viewer. */
    JsonObject row(JsonObject order, String viewer) {
        JsonArray route = order.getAsJsonArray("RouteItems");
        JsonObject row = obj("OrderCode", str(order, "OrderCode"), "CustomCode", str(order, "CustomCode"),
                "OrderStatus", tab(order, viewer), "OrderStatusDescript", STATES.get(state(order)),
                "PaymentMode", str(order, "PaymentMode"), "PaymentModeDescript", PAYMENT.getOrDefault(str(order, "PaymentMode"), ""),
                "TotalAmount", str(order, "TotalAmount"), "Freight", str(order, "Freight"), "InvoiceMoney", "0",
                "WarnningMsg", "", "LoadTimeDescript", time(order, 0), "UnLoadTimeDescript", time(order, 1),
                "TotalMileage", str(order, "TotalMileage"), "OrderCategory", str(order, "Category"), "SourceOrderCode", str(order, "OrderCode"),
                "OrderInfoDescript", goods(order), "RouteInfoDescript", shortAddress(route, 0) + " → " + shortAddress(route, 1),
                "UserInfo", person(str(order, "Shipper")), "CompanyInfo", companyInfo(order),
                "CarUserInfo", order.has("Driver") ? person(str(order, "Driver")) : obj(), "RouteItems", routeItems(order),
                "OperateItems", operations(order, viewer));
        return row;
    }

    /** The order as its detail (OrderInfoJsonEntity) for this viewer. */
    JsonObject detail(JsonObject order, String viewer) {
        JsonObject detail = row(order, viewer);
        JsonArray items = new JsonArray();
        items.add(op(str(order, "CustomCode"), "运单号"));
        items.add(op(STATES.get(state(order)), "运单状态"));
        items.add(op(goods(order), "货物信息"));
        items.add(op(str(order, "PackType"), "包装"));
        items.add(op(str(order, "ShipperRemark"), "备注"));
        detail.add("OrderItems", items);
        JsonArray costs = new JsonArray();
        costs.add(obj("CostCaption", "总费用", "CostDescription", str(order, "TotalAmount") + "元"));
        costs.add(obj("CostCaption", "付款方式", "CostDescription", PAYMENT.getOrDefault(str(order, "PaymentMode"), "")));
        costs.add(obj("CostCaption", "代收货款", "CostDescription", str(order, "CollectionAmount") + "元"));
        detail.add("CostItems", costs);
        for (String key : new String[]{"OrderCaption", "PackageAmount", "LoadWeight", "LoadCapacity", "SignTime"})
            detail.addProperty(key, str(order, key));
        JsonObject alter = order.getAsJsonObject("Alter");
        detail.addProperty("AlterId", alter == null ? "" : str(alter, "AlterId"));
        detail.addProperty("WarnningContent", alter == null ? "" : "运单修改待确认：" + str(alter, "Text"));
        detail.add("ImageItems", images(order));
        detail.addProperty("SignAgreementStatus", 0);
        if (!order.has("Driver")) detail.remove("CarUserInfo");
        return detail;
    }

    /** The signing photos, a group for each kind. */
    JsonArray images(JsonObject order) {
        JsonArray groups = new JsonArray();
        for (String[] kind : new String[][]{{"ReceiptImageCode", "回单"}, {"GoodsImageCode", "货物照片"}}) {
            if (str(order, kind[0]).isEmpty()) continue;
            JsonArray items = new JsonArray();
            items.add(obj("ImageContent", kind[1], "ImageUrl", b.imageUrl(str(order, kind[0]))));
            groups.add(obj("ImageTitle", kind[1], "ImageItems", items));
        }
        return groups;
    }

    JsonArray routeItems(JsonObject order) {
        JsonArray route = order.getAsJsonArray("RouteItems").deepCopy();
        for (int i = 0; i < route.size(); i++) {
            JsonObject stop = route.get(i).getAsJsonObject();
            stop.addProperty("ShortAddress", shortAddress(route, i));
            stop.addProperty("TimeDescript", time(order, i));
            stop.addProperty("LoadAndUnload", i + 1);
        }
        return route;
    }

    static String shortAddress(JsonArray route, int i) {
        JsonObject stop = route.get(i).getAsJsonObject();
        return (str(stop, "CityName") + " " + str(stop, "AddressName")).trim();
    }

    static String time(JsonObject order, int i) {
        return str(order, i == 0 ? "LoadTimeStr" : "UnLoadTimeStr").replace("|", " ");
    }

    static String goods(JsonObject order) {
        return str(order, "OrderCaption") + " " + str(order, "PackageAmount") + "件 " + str(order, "LoadWeight") + "吨 "
                + str(order, "LoadCapacity") + "方";
    }

    List<JsonObject> of(Predicate keep) {
        List<JsonObject> list = new ArrayList<>(orders.values());
        list.removeIf(o -> !keep.test(o));
        java.util.Collections.reverse(list);
        return list;
    }

    interface Predicate {
        boolean test(JsonObject order);
    }

    JsonObject companyOf(Req req) {
        return Accounts.owned(b, req);
    }

    List<JsonObject> rows(Req req, List<JsonObject> list, String viewer) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject order : Backend.page(req, filter(list, req, viewer))) rows.add(row(order, viewer));
        return rows;
    }

    /** The orders of the tab asked for (OrderStatus; "" is all). */
    static List<JsonObject> filter(List<JsonObject> list, Req req, String viewer) {
        String tab = req.s("OrderStatus");
        list.removeIf(o -> !tab.isEmpty() && !tab(o, viewer).equals(tab));
        return list;
    }

    /** A change: applied at once while nobody else has the order, else held for the other side. */
    Object alter(Req req, String by) {
        JsonObject order = order(req, "OrderCode");
        if (state(order).equals("Invalid") || state(order).equals("Cancel") || state(order).equals("Signed"))
            throw new Fail("运单已结束，不能修改");
        JsonArray items = new JsonArray();
        StringBuilder text = new StringBuilder();
        for (JsonElement e : req.body.getAsJsonArray("AlterItems")) {
            JsonObject item = e.getAsJsonObject();
            if (str(item, "OldValue").equals(str(item, "NewValue"))) continue;
            items.add(item);
            text.append(str(item, "OperateKey")).append(": ").append(str(item, "OldValue")).append(" → ").append(str(item, "NewValue")).append("；");
        }
        if (items.size() == 0) throw new Fail("没有修改内容");
        if (by.equals("Customer") && state(order).equals("New")) {
            apply(order, items);
            track(order, "运单已修改", text.toString(), true);
            return obj("Applied", true);
        }
        String id = String.valueOf(b.next());
        order.add("Alter", obj("AlterId", id, "By", by, "Items", items, "Text", text.toString()));
        track(order, "运单修改待确认", text.toString(), true);
        return obj("Applied", false, "AlterId", id);
    }

    static void apply(JsonObject order, JsonArray items) {
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            String key = str(item, "OperateKey");
            String value = str(item, "NewValue");
            if (key.equals("LoadTime")) order.addProperty("LoadTimeStr", value);
            else if (key.equals("UnloadTime")) order.addProperty("UnLoadTimeStr", value);
            else if (key.equals("Freight")) {
                order.addProperty("Freight", value);
                order.addProperty("TotalAmount", value);
            } else order.addProperty(key, value);
        }
    }

    static void register(Backend b) {
        Orders o = new Orders(b);
        b.orders = o;
        b.route("SpecialLineOrder/CreateOrder", req -> {
            JsonObject user = b.user(req);
            for (String[] need : new String[][]{{"OrderCaption", "请填写货物信息"}, {"TotalAmount", "请输入总费用"}, {"PaymentMode", "请选择付款方式"}})
                if (req.s(need[0]).isEmpty()) throw new Fail(need[1]);
            JsonArray route = req.body.getAsJsonArray("RouteItems");
            if (route == null || route.size() < 2 || str(route.get(1).getAsJsonObject(), "AddressDetail").isEmpty())
                throw new Fail("请选择发货和收货地址");
            String companyId = req.s("CompanyInfoId").isEmpty() ? str(user, "CompanyId") : req.s("CompanyInfoId");
            if (!b.companies.containsKey(companyId)) throw new Fail("请先绑定物流公司");
            JsonObject order = req.body.deepCopy();
            int n = b.next();
            order.addProperty("OrderCode", "O" + n);
            order.addProperty("CustomCode", "YD" + n);
            order.addProperty("Shipper", str(user, "UserInfoCode"));
            order.addProperty("CompanyId", companyId);
            order.addProperty("Freight", req.s("TotalAmount"));
            order.addProperty("CreateTime", Backend.now());
            order.add("Track", new JsonArray());
            o.orders.put("O" + n, order);
            o.setState(order, "New", "货主下单，等待物流公司接单");
            return obj("OrderCode", "O" + n, "CustomCode", "YD" + n);
        });
        b.route("SpecialLineOrderForCustomer/OrderList", req ->
                o.rows(req, o.of(x -> str(x, "Shipper").equals(req.s("UserInfoCode"))), "Customer"));
        b.route("SpecialLineOrderForCustomer/OrderDetail", req -> o.detail(o.mine(req), "Customer"));
        b.route("SpecialLineOrderForCustomer/OrderTrack", req -> {
            List<JsonObject> steps = new ArrayList<>();
            for (JsonElement e : o.mine(req).getAsJsonArray("Track"))
                if (e.getAsJsonObject().get("Visible").getAsBoolean()) steps.add(e.getAsJsonObject());
            return steps;
        });
        b.route("SpecialLineOrderForCustomer/AlterOrder", req -> {
            o.mine(req);
            return o.alter(req, "Customer");
        });
        b.route("SpecialLineOrderForCustomer/SureOrder", req -> {
            JsonObject order = o.order(req, "OrderCode");
            if (req.s("UserCategory").equals("DriversForBig")) {
                if (!str(order, "Driver").equals(req.s("UserInfoCode")) || !state(order).equals("Assigned")) throw new Fail("运单已确认");
                o.setState(order, "Transit", "司机已确认接单");
                return true;
            }
            JsonObject alter = order.getAsJsonObject("Alter");
            String by = req.s("UserCategory").equals("Customer") ? "Customer" : "Company";
            if (alter == null || !str(alter, "AlterId").equals(req.s("AlterId")) || str(alter, "By").equals(by))
                throw new Fail("没有待确认的修改");
            apply(order, alter.getAsJsonArray("Items"));
            order.remove("Alter");
            o.track(order, "运单修改已确认", str(alter, "Text"), true);
            return true;
        });
        b.route("SpecialLineOrderForCustomer/ConfirmGoods", req -> {
            JsonObject order = o.mine(req);
            if (!List.of("Transit", "Arrived", "Delivering").contains(state(order))) throw new Fail("运单尚未发货");
            o.sign(order, "货主确认收货");
            return true;
        });
        b.route("SpecialLineOrderForCustomer/Invalid", req -> {
            JsonObject order = o.mine(req);
            if (!state(order).equals("New")) throw new Fail("物流公司已接单，不能撤销");
            o.setState(order, "Invalid", "货主撤销：" + req.s("ResultExplain"));
            return true;
        });
        b.route("SpecialLineOrder/AlterOrder", req -> o.alter(req, "Company"));
        b.route("SpecialLineOrder/ReceiveDetail", req -> o.detail(o.order(req, "OrderCode"), "Receive"));
        b.route("SpecialLineOrder/Receive", req -> {
            JsonObject order = o.order(req, "OrderCode");
            if (!state(order).equals("New")) throw new Fail("该运单已被处理");
            o.setState(order, "Taken", "物流公司已接单");
            return true;
        });
    }
}
