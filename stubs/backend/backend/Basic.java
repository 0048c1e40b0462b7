/* Part of the backend stand-in: option lists, distances, the shipper's companies and saved addresses. */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static backend.Backend.Fail;
import static backend.Backend.obj;
import static backend.Backend.str;

final class Basic {
    private Basic() {
    }

    static void register(Backend b) {
        b.route("Basic/GetBaseInfo", req -> b.config.getAsJsonObject("BaseInfo").get(req.s("AppBasicInfoType")));
        b.route("Basic/KeyValueList", req -> b.config.getAsJsonObject("KeyValues").get(req.s("KeyType")));
        b.route("Basic/GetDistanceInfo", req -> {
            JsonArray points = req.body.getAsJsonArray("LatLngs");
            if (points == null || points.size() < 2) throw new Fail("请选择发货和收货地址");
            return obj("DistanceTotal", String.format("%.1f", distance(points.get(0).getAsString(), points.get(1).getAsString())));
        });
        // The shipper's own company, which its orders go to.
        b.route("Certification/GetParentCompanys", req -> List.of(Accounts.certification(b, Accounts.owned(b, req))));
        b.route("Certification/GetCompany", req -> Accounts.certification(b, Accounts.owned(b, req)));
        // The places the shipper has sent goods to and from, newest first, each once.
        b.route("Address/GetConsigneeList", req -> {
            List<JsonObject> places = new ArrayList<>();
            List<String> seen = new ArrayList<>();
            for (JsonObject order : b.orders.of(o -> str(o, "Shipper").equals(req.s("UserInfoCode")))) {
                for (JsonElement e : order.getAsJsonArray("RouteItems")) {
                    JsonObject stop = e.getAsJsonObject();
                    String key = str(stop, "AddressDetail") + str(stop, "ContactName") + str(stop, "MobilePhone");
                    if (seen.contains(key)) continue;
                    seen.add(key);
                    places.add(obj("AddressName", str(stop, "AddressName"), "AddressDetail", str(stop, "AddressDetail"),
                            "AddressDetail2", str(stop, "AddressDetail2"), "ConsigneeName", str(stop, "ContactName"),
                            "MobilePhone", str(stop, "MobilePhone"), "Latitude", stop.get("Latitude"), "Longitude", stop.get("Longitude")));
                }
            }
            return Backend.page(req, places);
        });
    }

    /** Kilometres between two "latitude,longitude" points, along the earth's surface. */
    static double distance(String from, String to) {
        double[] a = point(from);
        double[] c = point(to);
        double dLat = Math.toRadians(c[0] - a[0]);
        double dLng = Math.toRadians(c[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(c[0])) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371.0 * Math.asin(Math.sqrt(h));
    }

    private static double[] point(String latLng) {
        String[] parts = latLng.split(",");
        try {
            return new double[]{Double.parseDouble(parts[0]), Double.parseDouble(parts[1])};
        } catch (RuntimeException e) {
            throw new Fail("坐标错误：" + latLng);
        }
    }
}
