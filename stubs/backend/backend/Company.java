/*
 * Part of the backend stand-in: what the company does with the waybills (take, change, cancel,
 * assign, dispatch, track), its fleet and outlets, its home counts, and the driver's own waybills.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static backend.Backend.Fail;
import static backend.Backend.Req;
import static backend.Backend.obj;
import static backend.Backend.str;
import static backend.Orders.op;
import static backend.Orders.state;

final class Company {
    private Company() {
    }

    /** An order of the calling company's. */
    static JsonObject ours(Backend b, Req req) {
        JsonObject order = b.orders.order(req, "OrderCode");
        if (!str(order, "CompanyId").equals(str(Accounts.owned(b, req), "CompanyId"))) throw new Fail("运单不存在");
        return order;
    }

    static List<JsonObject> vehicles(Backend b, String companyId) {
        return Backend.filter(b.users.values(), u -> str(u, "UserCategory").equals("DriversForBig") && str(u, "CompanyId").equals(companyId));
    }

    /** The driver's direct orders: confirm, carry, sign; labels can be printed all the while. */
    static List<JsonObject> driverOps(JsonObject order) {
        List<JsonObject> ops = new ArrayList<>();
        if (state(order).equals("Assigned")) ops.add(op("SureOrder", "确认接单"));
        if (state(order).equals("Transit")) {
            ops.add(op("Navigation", "导航"));
            ops.add(op("SignOrder", "签收"));
        }
        if (!state(order).equals("Signed")) ops.add(op("PrintLable", "打印标签"));
        return ops;
    }

    static void register(Backend b) {
        Orders o = b.orders;
        b.route("SpecialLineOrder/ReceiveList", req -> o.rows(req, o.of(x -> str(x, "CompanyId").equals(req.s("CompanyId"))), "Receive"));
        b.route("SpecialLineOrder/SamllOrderList", req -> o.rows(req, o.of(x -> str(x, "CompanyId").equals(req.s("CompanyId"))), "Move"));
        b.route("SpecialLineOrder/HandleOrderList", req -> o.rows(req, o.of(x -> str(x, "CompanyId").equals(req.s("CompanyId"))
                && !List.of("New", "Invalid").contains(state(x))), "Receive"));
        b.route("SpecialLineOrder/SamllOrderDetail", req -> o.detail(ours(b, req), "Move"));
        b.route("SpecialLineOrder/HandleOrderDetail", req -> o.detail(ours(b, req), "Receive"));
        b.route("SpecialLineOrder/SamllOrderTrack", req -> ours(b, req).getAsJsonArray("Track"));
        b.route("SpecialLineOrder/ConfirmOrder", req -> {
            JsonObject order = ours(b, req);
            if (!state(order).equals("New")) throw new Fail("该运单已被处理");
            o.setState(order, "Taken", "物流公司已确认下单");
            return true;
        });
        b.route("SpecialLineOrder/Cancel", req -> {
            JsonObject target = b.batches.batches.get(req.s("OrderCode"));
            if (target != null) {
                if (!Batches.state(target).equals("Create")) throw new Fail("司机已接单，不能取消");
                b.batches.setState(target, "Cancel", "物流公司取消：" + req.s("ResultExplain"));
                for (JsonObject order : b.batches.orders(target)) o.setState(order, "Taken", "批次已取消，等待重新安排");
                return true;
            }
            JsonObject order = ours(b, req);
            if (!List.of("New", "Taken").contains(state(order))) throw new Fail("运单已安排车辆，不能取消");
            o.setState(order, "Cancel", "物流公司取消：" + req.s("ResultExplain"));
            return true;
        });
        b.route("SpecialLineOrder/AddOrderTrack", req -> {
            if (req.s("TrackCaption").isEmpty()) throw new Fail("请选择运单状态");
            JsonObject step = obj("OperateCaption", req.s("TrackCaption"), "OperateExplain", req.s("TrackContent"),
                    "CreateTime", req.s("TrackTime").isEmpty() ? Backend.now() : req.s("TrackTime"), "Visible", req.s("UserSeeStatus").equals("1"));
            if (req.s("TrackType").equals("1")) {
                b.batches.batch(req, "OrderCode").getAsJsonArray("Track").add(step);
            } else {
                JsonObject order = ours(b, req);
                order.getAsJsonArray("Track").add(step);
                if (step.get("Visible").getAsBoolean()) b.letter(str(order, "Shipper"), "运单" + str(order, "CustomCode") + req.s("TrackCaption"), req.s("TrackContent"));
            }
            return true;
        });
        b.route("SpecialLineOrder/Appoint", req -> {
            JsonObject order = ours(b, req);
            if (!state(order).equals("Taken")) throw new Fail("运单" + Orders.STATES.get(state(order)) + "，不能指派");
            if (req.s("CompanyRouteId").isEmpty()) throw new Fail("请选择网点");
            JsonObject batch = null;
            for (JsonObject t : b.batches.batches.values())
                if (Batches.load(t) && Batches.state(t).equals("Create") && str(t, "Driver").equals(req.s("CarOwnerUserInfoCode"))
                        && str(t, "RouteId").equals(req.s("CompanyRouteId"))) batch = t;
            if (batch == null) batch = b.batches.create(req, "Load", Accounts.owned(b, req));
            batch.addProperty("Freight", batch.get("Freight").getAsDouble() + req.d("Freight"));
            b.batches.add(batch, order);
            return obj("OrderCode", str(batch, "OrderCode"));
        });
        b.route("SpecialLineOrder/BigCarDirect", req -> {
            JsonObject order = ours(b, req);
            if (!state(order).equals("Taken")) throw new Fail("运单" + Orders.STATES.get(state(order)) + "，不能直配");
            JsonObject driver = b.users.get(req.s("CarOwnerUserInfoCode"));
            if (driver == null || !str(driver, "UserCategory").equals("DriversForBig")) throw new Fail("请选择车辆");
            order.addProperty("Driver", req.s("CarOwnerUserInfoCode"));
            order.addProperty("Category", "RaiseOrder");
            order.addProperty("DriverFreight", req.d("Freight"));
            o.setState(order, "Assigned", "大车直配：" + str(driver, "PlateNumber"));
            return true;
        });
        b.route("Address/GetRouteList", req -> b.config("Routes"));
        b.route("CompanyVehicle", req -> {
            String key = req.s("KewWord");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject u : vehicles(b, str(Accounts.owned(b, req), "CompanyId"))) {
                JsonObject row = obj("CarOwerUserInfoCode", str(u, "UserInfoCode"), "RealName", str(u, "RealName"),
                        "MobilePhone", str(u, "MobilePhone"), "PlateNumber", str(u, "PlateNumber"), "VehicleType", str(u, "VehicleType"),
                        "VehicleTypeName", str(u, "VehicleTypeName"), "ImageUrl", b.imageUrl(str(u, "HeadImageCode")),
                        "OnlineTime", str(u, "OnlineTime"), "TotalMileage", str(u, "TotalMileage").isEmpty() ? "0" : str(u, "TotalMileage"));
                if (key.isEmpty() || (str(row, "RealName") + str(row, "MobilePhone") + str(row, "PlateNumber")).contains(key)) rows.add(row);
            }
            return Backend.page(req, rows);
        });
        b.route("CompanyVehicle/UpLocation", req -> {
            JsonObject driver = b.user(req);
            driver.addProperty("Latitude", req.d("Latitude"));
            driver.addProperty("Longitude", req.d("Longitude"));
            driver.addProperty("OnlineTime", Backend.now());
            return true;
        });
        b.route("SpecialLineStatistics/CompanyFirstStatistics", req -> {
            String id = str(Accounts.owned(b, req), "CompanyId");
            List<JsonObject> orders = o.of(x -> str(x, "CompanyId").equals(id));
            List<JsonObject> batches = Backend.filter(b.batches.batches.values(), t -> str(t, "CompanyId").equals(id)
                    && !List.of("Complete", "Cancel").contains(Batches.state(t)));
            long[] counts = {orders.stream().filter(x -> state(x).equals("New")).count(),
                    orders.stream().filter(x -> state(x).equals("Taken")).count(), orders.size(),
                    batches.stream().filter(Batches::load).count(), batches.stream().filter(t -> Batches.load(t) && Batches.state(t).equals("Departed")).count(),
                    batches.stream().filter(t -> !Batches.load(t)).count(), b.money.open(id).size(), vehicles(b, id).size()};
            String[] keys = {"CheckOrder", "HandleOrder", "OrderList", "LoadOrderList", "ArriveOrderList", "DeliveryAndSignOrder", "CompanyInvoice", "CompanyVehicle"};
            List<JsonObject> stats = new ArrayList<>();
            for (int i = 0; i < keys.length; i++) stats.add(obj("AppBasicKey", keys[i], "AppBasicValue", String.valueOf(counts[i])));
            return stats;
        });
        // ---- the driver's waybills: direct orders, and the delivery batches among them
        b.route("SpecialLineOrderForCar/OrderList", req -> {
            List<JsonObject> rows = new ArrayList<>();
            String me = req.s("UserInfoCode");
            for (JsonObject order : Orders.filter(o.of(x -> str(x, "Driver").equals(me) && str(x, "Category").equals("RaiseOrder")), req, "Driver")) {
                JsonObject row = o.row(order, "Driver");
                row.add("OperateItems", Backend.GSON.toJsonTree(driverOps(order)));
                rows.add(row);
            }
            for (JsonObject batch : b.batches.batches.values())
                if (!Batches.load(batch) && str(batch, "Driver").equals(me)
                        && (req.s("OrderStatus").isEmpty() || Batches.tab(batch, "Driver").equals(req.s("OrderStatus")))) {
                    // The list has no departure button; the driver departs from the delivery's detail,
                    // and navigates from the row while on the way.
                    JsonObject row = b.batches.row(batch, "Driver");
                    row.getAsJsonArray("OperateItems").remove(op("Departure", "发车"));
                    if (Batches.state(batch).equals("Departed")) row.getAsJsonArray("OperateItems").add(op("Navigation", "导航"));
                    rows.add(row);
                }
            return Backend.page(req, rows);
        });
        b.route("SpecialLineOrderForCar/OrderDetail", req -> {
            JsonObject order = o.order(req, "OrderCode");
            if (!str(order, "Driver").equals(req.s("UserInfoCode"))) throw new Fail("运单不存在");
            JsonObject detail = o.detail(order, "Driver");
            detail.add("OperateItems", Backend.GSON.toJsonTree(driverOps(order)));
            return detail;
        });
        // The order the driver is on (ProgressOrder) and the next one waiting for him (ReserveOrder).
        for (String[] r : new String[][]{{"SpecialLineOrderForCar/ProgressOrder", "Received Departed", "Transit"},
                {"SpecialLineOrderForCar/ReserveOrder", "Create", "Assigned"}}) b.route(r[0], req -> {
            String me = req.s("UserInfoCode");
            for (JsonObject batch : b.batches.batches.values())
                if (str(batch, "Driver").equals(me) && List.of(r[1].split(" ")).contains(Batches.state(batch))) {
                    JsonObject row = b.batches.row(batch, "Driver");
                    row.add("OrderItems", b.batches.detail(batch, "Driver").get("OrderItems"));
                    row.add("OperateItems", Backend.GSON.toJsonTree(List.of(op(str(row, "OrderCategory"), "查看"))));
                    return row;
                }
            for (JsonObject order : o.of(x -> str(x, "Driver").equals(me) && str(x, "Category").equals("RaiseOrder") && state(x).equals(r[2]))) {
                JsonObject detail = o.detail(order, "Driver");
                detail.add("OperateItems", Backend.GSON.toJsonTree(List.of(op("RaiseOrder", "查看"))));
                return detail;
            }
            return null;
        });
        // The stop the driver navigates to: loading (PickUp) or unloading (Delivery).
        for (String[] nav : new String[][]{{"SpecialLineOrderForCar/PickUp", "0"}, {"SpecialLineOrderForCar/Delivery", "1"}}) {
            b.route(nav[0], req -> {
                JsonObject batch = b.batches.batches.get(req.s("SourceOrderCode"));
                JsonArray stops;
                JsonObject order = o.orders.get(req.s("OrderCode"));
                if (order != null) stops = o.routeItems(order);
                else if (batch != null || (batch = b.batches.batches.get(req.s("OrderCode"))) != null) stops = b.batches.stops(batch);
                else throw new Fail("运单不存在");
                JsonObject stop = stops.get(Integer.parseInt(nav[1])).getAsJsonObject();
                return obj("RouteItem", stop, "TotalAmount", order == null ? "" : str(order, "TotalAmount"),
                        "UserInfo", o.person(order == null ? str(batch, "Driver") : str(order, "Shipper")));
            });
        }
    }
}
