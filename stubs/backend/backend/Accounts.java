/* Part of the backend stand-in: codes, login, company registration and certification, tabs, app info. */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static backend.Backend.Fail;
import static backend.Backend.obj;
import static backend.Backend.str;

final class Accounts {
    private Accounts() {
    }

    static void register(Backend b) {
        b.route("Register/SendMsg", req -> {
            String category = req.s("VerifyCategory");
            String phone = req.s("MobilePhone");
            if (!phone.matches("1\\d{10}")) throw new Fail("请输入正确的手机号码");
            boolean registered = byPhone(b, phone) != null;
            // A login code only goes to a registered phone; a registration code to any.
            if (category.equals("Login") && !registered) return obj("IsSuccess", false);
            String code = b.code();
            b.codes.put(category + phone, code);
            // The SMS: no gateway is reachable here, so the code is printed for whoever runs the app.
            System.out.println("SMS to " + phone + ": " + code);
            return obj("IsSuccess", true);
        });
        b.route("Register/Login", req -> {
            JsonObject user;
            if (!req.s("MobilePhone").isEmpty()) {
                user = byPhone(b, req.s("MobilePhone"));
                String code = b.codes.get("Login" + req.s("MobilePhone"));
                if (user == null || code == null || !code.equals(req.s("CustomCode"))) throw new Fail("验证码错误");
                b.codes.remove("Login" + req.s("MobilePhone"));
            } else {
                user = b.user(req);
            }
            user.addProperty("DeviceCustomCode", req.s("DeviceCustomCode"));
            return profile(b, user);
        });
        b.route("Register", req -> {
            String phone = req.s("MobilePhone");
            String code = b.codes.get("Register" + phone);
            if (code == null || !code.equals(req.s("CustomCode"))) throw new Fail("验证码错误");
            if (byPhone(b, phone) != null) throw new Fail("该手机号已注册");
            if (req.s("CompanyName").isEmpty()) throw new Fail("请输入公司名称");
            b.codes.remove("Register" + phone);
            String id = "U" + b.next();
            while (b.users.containsKey(id)) id = "U" + b.next();
            String companyId = "C" + b.next();
            b.users.put(id, obj("UserInfoCode", id, "UserCategory", "", "RealName", req.s("CompanyName"), "MobilePhone", phone,
                    "CompanyId", companyId, "PayPassword", "", "CreateTime", Backend.now()));
            JsonObject company = obj("CompanyId", companyId, "UserInfoCode", id, "RealName", req.s("CompanyName"),
                    "OrderStatus", "Check", "CertificationExplain", "资料审核中，请耐心等待", "CustomCode", "SL" + b.next(),
                    "BusinessLicense", "", "CompanyTel", "", "CompanyBankName", "", "CompanyBankAccount", "", "CompanyAddress", "");
            alter(b, company, req);
            b.companies.put(companyId, company);
            return obj("UserInfoCode", id);
        });
        b.route("Certification", req -> certification(b, owned(b, req)));
        b.route("Certification/Alter", req -> {
            JsonObject company = owned(b, req);
            alter(b, company, req);
            company.addProperty("OrderStatus", "Check");
            company.addProperty("CertificationExplain", "资料审核中，请耐心等待");
            return true;
        });
        // The platform's review of a company, which no screen of the app does: Complete or Cancel.
        b.route("Admin/Certify", req -> {
            JsonObject company = owned(b, req);
            company.addProperty("OrderStatus", req.s("OrderStatus"));
            company.addProperty("CertificationExplain", req.s("CertificationExplain"));
            if (req.s("OrderStatus").equals("Complete")) b.users.get(str(company, "UserInfoCode")).addProperty("UserCategory", "Company");
            return true;
        });
        b.route("Function", req -> obj("FunctionItems", b.config.getAsJsonObject("Functions").get(str(b.user(req), "UserCategory"))));
        b.route("Basic/GetApplicationInfo", req -> {
            JsonObject app = b.config.getAsJsonObject("App").deepCopy();
            // The address is rewritten to point at this local server, whose Download path answers
            // with filler bytes in place of an app package.
            app.addProperty("DownloadsUrl", "http://127.0.0.1:" + b.port + "/" + str(app, "DownloadsUrl"));
            return app;
        });
    }

    static JsonObject byPhone(Backend b, String phone) {
        for (JsonObject user : b.users.values()) if (str(user, "MobilePhone").equals(phone)) return user;
        return null;
    }

    static JsonObject profile(Backend b, JsonObject user) {
        return obj("UserInfoCode", str(user, "UserInfoCode"), "UserCategory", str(user, "UserCategory"),
                "RealName", str(user, "RealName"), "MobilePhone", str(user, "MobilePhone"),
                "HeadImageUrl", b.imageUrl(str(user, "HeadImageCode")),
                "PromoterUrl", b.imageUrl(user.has("PromoterCode") ? str(user, "PromoterCode") : People.promoter(b, user)));
    }

    /** The company the calling user registered. */
    static JsonObject owned(Backend b, Backend.Req req) {
        JsonObject company = b.companies.get(str(b.user(req), "CompanyId"));
        if (company == null) throw new Fail("公司不存在");
        return company;
    }

    private static void alter(Backend b, JsonObject company, Backend.Req req) {
        company.addProperty("CompanyName", req.s("CompanyName"));
        company.addProperty("MobilePhone", req.s("MobilePhone"));
        company.addProperty("RecommendCode", req.s("RecommendCode"));
        JsonArray images = new JsonArray();
        if (req.body.has("ImageItems")) {
            for (JsonElement e : req.body.getAsJsonArray("ImageItems")) {
                JsonObject item = e.getAsJsonObject();
                images.add(obj("ImageCategory", str(item, "ImageCategory"), "ImageFileInfoCode", str(item, "ImageFileInfoCode")));
            }
        }
        company.add("ImageItems", images);
    }

    /** The company as the app reads it, its images with their addresses. */
    static JsonObject certification(Backend b, JsonObject company) {
        JsonObject view = company.deepCopy();
        for (JsonElement e : view.getAsJsonArray("ImageItems")) {
            JsonObject item = e.getAsJsonObject();
            item.addProperty("ImageUrl", b.imageUrl(str(item, "ImageFileInfoCode")));
        }
        return view;
    }
}
