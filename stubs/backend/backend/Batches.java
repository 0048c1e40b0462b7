/*
 * Part of the backend stand-in: the batches a vehicle carries. A departure batch (Load) takes
 * waybills from the company to its route's outlet, where they are unloaded; a delivery batch
 * (Delivery) takes unloaded waybills to their consignees. The driver receives, departs, unloads
 * and signs; the company loads, pays, signs the agreement and confirms the arrival.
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
import static backend.Orders.op;

final class Batches {
    final Backend b;
    final Orders o;
    final Map<String, JsonObject> batches = new LinkedHashMap<>();
    static final Map<String, String> STATES = Map.of("Create", "待装车", "Received", "司机已接单", "Departed", "已发车",
            "Arrived", "已到达", "Complete", "已完成", "Cancel", "已取消");

    Batches(Backend b) {
        this.b = b;
        this.o = b.orders;
    }

    JsonObject batch(Req req, String key) {
        JsonObject batch = batches.get(req.s(key));
        if (batch == null) throw new Fail("批次不存在");
        return batch;
    }

    static String state(JsonObject batch) {
        return str(batch, "State");
    }

    static boolean load(JsonObject batch) {
        return str(batch, "Kind").equals("Load");
    }

    void setState(JsonObject batch, String state, String explain) {
        batch.addProperty("State", state);
        batch.getAsJsonArray("Track").add(obj("OperateCaption", STATES.get(state), "OperateExplain", explain,
                "CreateTime", Backend.now(), "Visible", true));
    }

    List<JsonObject> orders(JsonObject batch) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : batch.getAsJsonArray("SmallOrders")) list.add(o.orders.get(e.getAsString()));
        return list;
    }

    boolean unloaded(JsonObject batch, JsonObject order) {
        return batch.getAsJsonArray("Unloaded").contains(order.get("OrderCode"));
    }

    /** A new batch for the vehicle of this request (CarOwnerUserInfoCode), with its route and freight. */
    JsonObject create(Req req, String kind, JsonObject company) {
        JsonObject driver = b.users.get(req.s("CarOwnerUserInfoCode"));
        if (driver == null || !str(driver, "UserCategory").equals("DriversForBig")) throw new Fail("请选择车辆");
        int n = b.next();
        String code = (kind.equals("Load") ? "B" : "D") + n;
        JsonObject batch = obj("OrderCode", code, "CustomCode", (kind.equals("Load") ? "PC" : "SH") + n, "Kind", kind,
                "CompanyId", str(company, "CompanyId"), "Driver", str(driver, "UserInfoCode"), "RouteId", req.s("CompanyRouteId"),
                "Freight", 0.0, "SmallOrders", new JsonArray(), "Unloaded", new JsonArray(), "Track", new JsonArray(),
                "SignAgreementStatus", 0, "Paid", false, "CreateTime", Backend.now(), "ReserveTime", req.s("ReserveTime"),
                "PaymentMode", req.s("PaymentMode"), "Remark", req.s("Remark"));
        batches.put(code, batch);
        setState(batch, "Create", "批次已创建，车辆 " + str(driver, "PlateNumber"));
        return batch;
    }

    void add(JsonObject batch, JsonObject order) {
        batch.getAsJsonArray("SmallOrders").add(str(order, "OrderCode"));
        order.addProperty("Driver", str(batch, "Driver"));
        order.addProperty("Category", load(batch) ? "SpecialLineLoadOrder" : "DeliveryOrder");
        order.addProperty(load(batch) ? "BatchCode" : "DeliveryCode", str(batch, "OrderCode"));
        o.setState(order, load(batch) ? "Assigned" : "Delivering", (load(batch) ? "已装入发车批次 " : "已安排送货 ") + str(batch, "CustomCode"));
    }

    /** Tab codes: the company's departure and delivery lists, its arrivals, and the driver's batches. */
    static String tab(JsonObject batch, String viewer) {
        String state = state(batch);
        if (viewer.equals("Arrive")) return state.equals("Departed") ? "Departed" : "Arrived";
        if (state.equals("Create") || viewer.equals("Driver") && state.equals("Received")) return "Create";
        return state.equals("Complete") || state.equals("Cancel") ? state : "Handle";
    }

    List<JsonObject> operations(JsonObject batch, String viewer) {
        List<JsonObject> ops = new ArrayList<>();
        String state = state(batch);
        boolean open = !state.equals("Complete") && !state.equals("Cancel");
        if (viewer.equals("Driver")) {
            if (state.equals("Create")) ops.add(load(batch) ? op("Receive", "接单") : op("CheckDeliveryOrder", "接单"));
            if (state.equals("Received")) {
                if (load(batch)) ops.add(op("ScanLoad", "扫码装车"));
                ops.add(op("Departure", "发车"));
            }
            if (state.equals("Departed")) {
                ops.add(load(batch) ? op("OtherNavigation", "导航") : op("SignDeliveryOrder", "签收运单"));
                ops.add(load(batch) ? op("Unload", "卸货") : op("HandleDeliveryOrder", "送达"));
            }
            if (load(batch) && (state.equals("Departed") || state.equals("Arrived"))) ops.add(op("SignOrder", "签收"));
            return ops;
        }
        if (!load(batch)) {
            if (state.equals("Create")) ops.add(op("Cancel", "取消"));
            if (state.equals("Departed")) ops.add(op("ConfirmOrder", "确认送达"));
            return ops;
        }
        if (state.equals("Create") || state.equals("Received")) ops.add(op("ScanLoad", "扫码装车"));
        if (open && batch.get("SignAgreementStatus").getAsInt() == 0) ops.add(op("SignAgreement", "签署协议"));
        if (open && !batch.get("Paid").getAsBoolean()) {
            ops.add(op("Payment", "支付运费"));
            if (!batch.has("PayVoucher")) ops.add(op("AddInvoice", "线下支付"));
        }
        if (state.equals("Departed")) ops.add(op("ConfirmGoods", "确认到货"));
        if (state.equals("Create")) ops.add(op("Cancel", "取消批次"));
        return ops;
    }

    JsonObject row(JsonObject batch, String viewer) {
        List<JsonObject> orders = orders(batch);
        JsonObject route = route(batch);
        JsonObject company = b.companies.get(str(batch, "CompanyId"));
        int pieces = 0;
        for (JsonObject order : orders) pieces += (int) Double.parseDouble("0" + str(order, "PackageAmount"));
        JsonObject driver = o.person(str(batch, "Driver"));
        JsonObject companyInfo = o.person(str(company, "UserInfoCode"));
        companyInfo.addProperty("CompanyName", str(company, "CompanyName"));
        String from = str(company, "CompanyAddress");
        String to = route == null ? "" : str(route, "RouteName");
        return obj("OrderCode", str(batch, "OrderCode"), "CustomCode", str(batch, "CustomCode"), "SourceOrderCode", str(batch, "OrderCode"),
                "OrderStatus", tab(batch, viewer), "OrderStatusDescript", STATES.get(state(batch)),
                "OrderCategory", load(batch) ? "SpecialLineLoadOrder" : "DeliveryOrder",
                "TotalAmount", money(batch.get("Freight").getAsDouble()), "Freight", money(batch.get("Freight").getAsDouble()),
                "InvoiceMoney", money(Money.service(b, batch.get("Freight").getAsDouble())),
                "PaymentModeDescript", batch.get("Paid").getAsBoolean() ? "已支付" : "未支付", "WarnningMsg", "",
                "LoadTimeDescript", str(batch, "CreateTime"), "UnLoadTimeDescript", str(batch, "ReserveTime"),
                "RouteInfoDescript", load(batch) ? from + " → " + to : to, "OrderInfoDescript", orders.size() + "单 " + pieces + "件",
                "TotalMileage", "", "UserInfo", companyInfo, "CompanyInfo", companyInfo, "CarUserInfo", driver,
                "RouteItems", stops(batch), "OperateItems", operations(batch, viewer));
    }

    JsonObject detail(JsonObject batch, String viewer) {
        JsonObject detail = row(batch, viewer);
        JsonArray items = new JsonArray();
        items.add(op(str(batch, "CustomCode"), "批次号"));
        items.add(op(STATES.get(state(batch)), "批次状态"));
        items.add(op(str(detail, "OrderInfoDescript"), "货物信息"));
        items.add(op(str(detail, "PaymentModeDescript"), "运费"));
        detail.add("OrderItems", items);
        detail.add("CostItems", new JsonArray());
        detail.addProperty("SignAgreementStatus", batch.get("SignAgreementStatus").getAsInt());
        detail.addProperty("SignTime", str(batch, "SignTime"));
        detail.addProperty("CheckOrderTime", str(batch, "CheckOrderTime"));
        JsonArray images = new JsonArray();
        for (JsonObject order : orders(batch)) images.addAll(o.images(order));
        detail.add("ImageItems", images);
        detail.addProperty("AlterId", "");
        detail.addProperty("WarnningContent", "");
        return detail;
    }

    JsonObject route(JsonObject batch) {
        for (JsonElement e : b.config("Routes"))
            if (str(e.getAsJsonObject(), "RouteId").equals(str(batch, "RouteId"))) return e.getAsJsonObject();
        return null;
    }

    /** From the company to the route's outlet, or from the outlet to the first consignee. */
    JsonArray stops(JsonObject batch) {
        JsonObject company = b.companies.get(str(batch, "CompanyId"));
        JsonObject route = route(batch);
        JsonArray stops = new JsonArray();
        JsonObject start = obj("ShortAddress", str(company, "CompanyName"), "AddressDetail", str(company, "CompanyAddress"),
                "AddressDetail2", str(company, "AddressDetail2"), "ContactName", str(company, "RealName"),
                "MobilePhone", str(company, "MobilePhone"), "LoadAndUnload", 1,
                "TimeDescript", str(batch, "CreateTime"), "Latitude", 31.78, "Longitude", 119.95);
        JsonObject end = route == null ? null : obj("ShortAddress", str(route, "RouteName"), "AddressDetail", str(route, "AddressDetail"),
                "AddressDetail2", str(route, "AddressDetail2"), "ContactName", str(route, "ContactName"),
                "MobilePhone", str(route, "MobilePhone"), "LoadAndUnload", 2,
                "TimeDescript", str(batch, "ReserveTime"), "Latitude", route.get("Latitude"), "Longitude", route.get("Longitude"));
        List<JsonObject> orders = orders(batch);
        if (!load(batch) && !orders.isEmpty()) {
            if (end != null) start = end;
            end = o.routeItems(orders.get(0)).get(1).getAsJsonObject();
        }
        stops.add(start);
        stops.add(end == null ? start : end);
        return stops;
    }

    static String money(double amount) {
        return String.format("%.2f", amount);
    }

    JsonObject driverOf(Req req, JsonObject batch) {
        if (!str(batch, "Driver").equals(req.s("UserInfoCode"))) throw new Fail("批次不存在");
        return batch;
    }

    List<JsonObject> list(Req req, String viewer, Orders.Predicate keep) {
        List<JsonObject> all = new ArrayList<>(batches.values());
        all.removeIf(x -> !keep.test(x));
        java.util.Collections.reverse(all);
        String tab = req.s("OrderStatus");
        all.removeIf(x -> !tab.isEmpty() && !tab(x, viewer).equals(tab));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject batch : Backend.page(req, all)) rows.add(row(batch, viewer));
        return rows;
    }

    /** The small orders of a batch, unloaded or not ("1"/"0"), as list rows. */
    List<JsonObject> smallOrders(Req req, String viewer) {
        JsonObject batch = batch(req, "OrderCode");
        boolean unloaded = req.s("UnloadStatus").equals("1");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject order : orders(batch)) {
            if (unloaded(batch, order) != unloaded) continue;
            JsonObject row = o.row(order, viewer);
            row.addProperty("SourceOrderCode", str(batch, "OrderCode"));
            if (viewer.equals("Driver") && !unloaded && state(batch).equals("Departed")) row.add("OperateItems", Backend.GSON.toJsonTree(List.of(op("SkipMap", "导航"))));
            if (viewer.equals("Driver") && unloaded && !Orders.state(order).equals("Signed"))
                row.add("OperateItems", Backend.GSON.toJsonTree(List.of(op("SignSmallOrder", "签收"), op("PrintLable", "打印标签"))));
            rows.add(row);
        }
        req.count = rows.size();
        return rows;
    }

    void depart(JsonObject batch, Req req) {
        if (!state(batch).equals("Received")) throw new Fail("请先接单");
        if (batch.getAsJsonArray("SmallOrders").size() == 0) throw new Fail("批次还没有运单");
        setState(batch, "Departed", "车辆已发车");
        for (JsonObject order : orders(batch)) o.setState(order, load(batch) ? "Transit" : "Delivering", "车辆已发车");
    }

    void arrive(JsonObject batch) {
        if (!state(batch).equals("Departed")) throw new Fail("车辆尚未发车");
        batch.addProperty("CheckOrderTime", Backend.now());
        setState(batch, "Arrived", "物流公司确认到货");
        for (JsonObject order : orders(batch)) if (Orders.state(order).equals("Transit")) o.setState(order, "Arrived", "已到达网点");
    }

    void complete(JsonObject batch, String explain) {
        setState(batch, "Complete", explain);
        Money.release(b, batch);
    }

    static void register(Backend b) {
        Batches x = new Batches(b);
        b.batches = x;
        Orders o = b.orders;
        // ---- the company: departure batches
        b.route("SpecialLineLoadOrder/OrderList", req -> x.list(req, "Company",
                t -> load(t) && str(t, "CompanyId").equals(str(x.o.companyOf(req), "CompanyId"))));
        b.route("SpecialLineLoadOrder/OrderDetail", req -> x.detail(x.batch(req, "OrderCode"), "Company"));
        b.route("SpecialLineLoadOrder/SamllOrderList", req -> x.smallOrders(req, "Company"));
        b.route("SpecialLineLoadOrder/OrderTrack", req -> x.batch(req, "OrderCode").getAsJsonArray("Track"));
        b.route("SpecialLineLoadOrder/ConfirmGoods", req -> {
            x.arrive(x.batch(req, "OrderCode"));
            return true;
        });
        b.route("SpecialLineLoadOrder/AcceptAgreement", req -> {
            JsonObject batch = x.batch(req, "OrderCode");
            batch.addProperty("SignAgreementStatus", 1);
            batch.addProperty("SignTime", Backend.now());
            batch.getAsJsonArray("Track").add(obj("OperateCaption", "协议已签订", "OperateExplain", "货物运输协议生效",
                    "CreateTime", Backend.now(), "Visible", true));
            return true;
        });
        b.route("SpecialLineLoadOrder/ScanCode", req -> {
            JsonObject batch = x.batch(req, "OrderCode");
            JsonObject order = o.order(req, "SmallOrderCode");
            if (!state(batch).equals("Create") && !state(batch).equals("Received")) throw new Fail("批次已发车，不能再装车");
            if (batch.getAsJsonArray("SmallOrders").contains(order.get("OrderCode")))
                return obj("WarnningMsg", "运单" + str(order, "CustomCode") + "已在本批次");
            if (!Orders.state(order).equals("Taken")) throw new Fail("运单" + str(order, "CustomCode") + Orders.STATES.get(Orders.state(order)) + "，不能装车");
            x.add(batch, order);
            return obj("WarnningMsg", "运单" + str(order, "CustomCode") + "已装车，本批次共" + batch.getAsJsonArray("SmallOrders").size() + "单");
        });
        // ---- the company: arrivals at its outlets
        b.route("SpecialLineOrderForArrive/OrderList", req -> x.list(req, "Arrive", t -> load(t)
                && str(t, "CompanyId").equals(str(x.o.companyOf(req), "CompanyId")) && List.of("Departed", "Arrived", "Complete").contains(state(t))));
        b.route("SpecialLineOrderForArrive/OrderDetail", req -> x.detail(x.batch(req, "OrderCode"), "Company"));
        b.route("SpecialLineOrderForArrive/SamllOrderList", req -> x.smallOrders(req, "Company"));
        b.route("SpecialLineOrderForArrive/ConfirmGoods", req -> {
            x.arrive(x.batch(req, "OrderCode"));
            return true;
        });
        // ---- the company: delivery batches
        b.route("SpecialLineDeliveryOrder/SamllOrderList", req -> {
            String company = str(x.o.companyOf(req), "CompanyId");
            List<JsonObject> ready = o.of(t -> str(t, "CompanyId").equals(company) && Orders.state(t).equals("Arrived"));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject order : Backend.page(req, ready)) rows.add(o.detail(order, "Move"));
            return rows;
        });
        b.route("SpecialLineDeliveryOrder/CreateOrder", req -> {
            JsonArray codes = req.body.getAsJsonArray("SmallOrderCodeItems");
            if (codes == null || codes.size() == 0) throw new Fail("请选择运单");
            List<JsonObject> orders = new ArrayList<>();
            for (JsonElement e : codes) {
                JsonObject order = o.orders.get(e.getAsString());
                if (order == null || !Orders.state(order).equals("Arrived")) throw new Fail("运单不能送货：" + e.getAsString());
                orders.add(order);
            }
            JsonObject batch = x.create(req, "Delivery", x.o.companyOf(req));
            batch.addProperty("Freight", req.d("Freight"));
            for (JsonObject order : orders) x.add(batch, order);
            return obj("OrderCode", str(batch, "OrderCode"));
        });
        b.route("SpecialLineDeliveryOrder/OrderList", req -> x.list(req, "Company",
                t -> !load(t) && str(t, "CompanyId").equals(str(x.o.companyOf(req), "CompanyId"))));
        b.route("SpecialLineDeliveryOrder/OrderDetail", req -> x.detail(x.batch(req, "OrderCode"), "Company"));
        b.route("SpecialLineDeliveryOrder/OrderDetailSamllOrderList", req -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject order : Backend.page(req, x.orders(x.batch(req, "OrderCode")))) rows.add(o.detail(order, "Move"));
            return rows;
        });
        b.route("SpecialLineDeliveryOrder/Cancel", req -> {
            JsonObject batch = x.batch(req, "OrderCode");
            if (!state(batch).equals("Create")) throw new Fail("司机已接单，不能取消");
            x.setState(batch, "Cancel", "物流公司取消送货");
            for (JsonObject order : x.orders(batch)) o.setState(order, "Arrived", "送货已取消，等待重新安排");
            return true;
        });
        b.route("SpecialLineDeliveryOrder/ConfirmGoods", req -> {
            JsonObject batch = x.batch(req, "OrderCode");
            if (!state(batch).equals("Departed")) throw new Fail("车辆尚未发车");
            for (JsonObject order : x.orders(batch)) if (!Orders.state(order).equals("Signed")) o.sign(order, "物流公司确认送达");
            x.complete(batch, "物流公司确认送达");
            return true;
        });
        // ---- the driver
        b.route("SpecialLineLoadOrderForCar/OrderList", req -> {
            // The rows have no scan button; the driver scans from the batch's detail.
            List<JsonObject> rows = x.list(req, "Driver", t -> load(t) && str(t, "Driver").equals(req.s("UserInfoCode")));
            for (JsonObject row : rows) row.getAsJsonArray("OperateItems").remove(op("ScanLoad", "扫码装车"));
            return rows;
        });
        b.route("SpecialLineLoadOrderForCar/OrderDetail", req -> x.detail(x.driverOf(req, x.batch(req, "OrderCode")), "Driver"));
        b.route("SpecialLineLoadOrderForCar/SamllOrderList", req -> x.smallOrders(req, "Driver"));
        b.route("SpecialLineLoadOrderForCar/Receive", req -> {
            JsonObject batch = x.driverOf(req, x.batch(req, "OrderCode"));
            if (!state(batch).equals("Create")) throw new Fail("该批次已接单");
            x.setState(batch, "Received", "司机已接单");
            return true;
        });
        b.route("SpecialLineLoadOrderForCar/Departure", req -> {
            JsonObject batch = x.batches.get(req.s("OrderCode"));
            if (batch != null) x.depart(x.driverOf(req, batch), req);
            else {
                JsonObject order = o.order(req, "OrderCode");
                if (!Orders.state(order).equals("Assigned")) throw new Fail("运单已发车");
                o.setState(order, "Transit", "司机已发车");
            }
            return true;
        });
        b.route("SpecialLineLoadOrderForCar/BatchUnLoadOrder", req -> x.unload(req, true));
        b.route("SpecialLineLoadOrderForCar/BatchCancelUnLoadOrder", req -> x.unload(req, false));
        b.route("SpecialLineLoadOrderForCar/SignOrder", req -> {
            JsonObject batch = x.driverOf(req, x.batch(req, "OrderCode"));
            if (!state(batch).equals("Departed") && !state(batch).equals("Arrived")) throw new Fail("批次尚未发车");
            for (JsonObject order : x.orders(batch)) {
                if (!x.unloaded(batch, order)) batch.getAsJsonArray("Unloaded").add(str(order, "OrderCode"));
                if (Orders.state(order).equals("Transit")) o.setState(order, "Arrived", "已到达网点");
            }
            batch.addProperty("ReceiptImageCode", req.s("ReceiptImageCode"));
            x.complete(batch, "司机已签收回单");
            return true;
        });
        b.route("SpecialLineLoadOrderForCar/SignSamllOrder", req -> x.signSmall(req));
        b.route("SpecialLineOrderForCar/SignOrder", req -> x.signSmall(req));
        b.route("SpecialLineLoadOrderForCar/SignSmallOrderPage", req -> x.signPage(o.order(req, "OrderCode"), null));
        b.route("SpecialLineLoadOrderForCar/SignOrderPage", req -> {
            JsonObject batch = x.batches.get(req.s("OrderCode"));
            return batch == null ? x.signPage(o.order(req, "OrderCode"), null) : x.signPage(null, batch);
        });
        // Delivery batches, as the driver takes, carries and hands them over.
        b.route("SpecialLineOrderForCar/DeliveryOrderDetail", req -> x.detail(x.driverOf(req, x.batch(req, "OrderCode")), "Driver"));
        b.route("SpecialLineOrderForCar/OrderDetailSamllOrderList", req -> {
            JsonObject batch = x.driverOf(req, x.batch(req, "OrderCode"));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject order : Backend.page(req, x.orders(batch))) {
                JsonObject row = o.detail(order, "Driver");
                row.addProperty("SourceOrderCode", str(batch, "OrderCode"));
                row.add("OperateItems", Backend.GSON.toJsonTree(state(batch).equals("Departed") && !Orders.state(order).equals("Signed")
                        ? List.of(op("Navigation", "导航"), op("SignSmallOrder", "签收")) : List.of()));
                rows.add(row);
            }
            return rows;
        });
        b.route("SpecialLineOrderForCar/CheckDeliveryOrder", req -> {
            JsonObject batch = x.driverOf(req, x.batch(req, "OrderCode"));
            if (!state(batch).equals("Create")) throw new Fail("该送货单已接单");
            x.setState(batch, "Received", "司机已接单");
            return true;
        });
        b.route("SpecialLineOrderForCar/HandleDeliveryOrder", req -> {
            JsonObject batch = x.driverOf(req, x.batch(req, "OrderCode"));
            if (!state(batch).equals("Departed")) throw new Fail("请先发车");
            for (JsonObject order : x.orders(batch)) if (!Orders.state(order).equals("Signed")) o.sign(order, "司机已送达");
            x.complete(batch, "司机已送达");
            return true;
        });
    }

    Object unload(Req req, boolean unload) {
        JsonObject batch = driverOf(req, batch(req, "OrderCode"));
        if (!state(batch).equals("Departed") && !state(batch).equals("Arrived")) throw new Fail("批次尚未发车");
        for (String code : req.s("SmallOrderCodes").split("\\|")) {
            JsonObject order = o.orders.get(code);
            if (order == null || !batch.getAsJsonArray("SmallOrders").contains(order.get("OrderCode"))) throw new Fail("运单不在本批次：" + code);
            if (unload && !unloaded(batch, order)) {
                batch.getAsJsonArray("Unloaded").add(code);
                o.setState(order, "Arrived", "已卸货：" + req.s("AddressDetail"));
            } else if (!unload && unloaded(batch, order)) {
                batch.getAsJsonArray("Unloaded").remove(order.get("OrderCode"));
                o.setState(order, "Transit", "取消卸货");
            }
        }
        if (state(batch).equals("Departed") && batch.getAsJsonArray("Unloaded").size() == batch.getAsJsonArray("SmallOrders").size())
            arrive(batch);
        return true;
    }

    /** The consignee signs for a small order, with the receipt and goods photos. */
    Object signSmall(Req req) {
        JsonObject order = o.order(req, "OrderCode");
        if (!str(order, "Driver").equals(req.s("UserInfoCode"))) throw new Fail("运单不存在");
        if (!List.of("Transit", "Arrived", "Delivering").contains(Orders.state(order))) throw new Fail("运单" + Orders.STATES.get(Orders.state(order)));
        order.addProperty("ReceiptImageCode", req.s("ReceiptImageCode"));
        order.addProperty("GoodsImageCode", req.s("GoodsImageCode"));
        o.sign(order, "收货人已签收");
        JsonObject batch = batches.get(str(order, "DeliveryCode"));
        if (batch != null && state(batch).equals("Departed") && orders(batch).stream().allMatch(t -> Orders.state(t).equals("Signed")))
            complete(batch, "全部运单已签收");
        return true;
    }

    JsonObject signPage(JsonObject order, JsonObject batch) {
        if (batch != null) return obj("CustomCode", str(batch, "CustomCode"), "TotalMileage", "", "RouteItems", stops(batch));
        return obj("CustomCode", str(order, "CustomCode"), "TotalMileage", str(order, "TotalMileage"), "RouteItems", o.routeItems(order));
    }
}
