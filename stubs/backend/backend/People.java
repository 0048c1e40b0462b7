/*
 * Part of the backend stand-in: the user's profile and promoter QR code, the people a user brought
 * in (recommend code), a company's customers with figures from their orders, and the mail
 * (StationLetterInfo) that order changes write.
 */
package backend;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static backend.Backend.Fail;
import static backend.Backend.Req;
import static backend.Backend.obj;
import static backend.Backend.str;

final class People {
    /** A new QR code image for the user's recommend link, stored as the user's PromoterCode. */
    static String promoter(Backend b, JsonObject user) {
        String code = "QR" + b.next();
        String link = "http://127.0.0.1:" + b.port + "/Download/app?RecommendCode=" + str(user, "UserInfoCode") + "&t=" + code;
        try {
            BitMatrix matrix = new QRCodeWriter().encode(link, BarcodeFormat.QR_CODE, 240, 240);
            BufferedImage image = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 240; x++) for (int y = 0; y < 240; y++) image.setRGB(x, y, matrix.get(x, y) ? 0 : 0xFFFFFF);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            b.images.put(code, png.toByteArray());
        } catch (WriterException | IOException e) {
            throw new Fail("二维码生成失败");
        }
        user.addProperty("PromoterCode", code);
        return code;
    }

    static JsonObject letter(Backend b, Req req) {
        for (JsonObject l : b.letters)
            if (str(l, "StationLetterId").equals(req.s("StationLetterId")) && str(l, "UserInfoCode").equals(req.s("UserInfoCode"))) return l;
        throw new Fail("站内信不存在");
    }

    static boolean matches(String key, String... fields) {
        return key.isEmpty() || String.join(" ", fields).contains(key);
    }

    static void register(Backend b) {
        b.route("Register/UpdateUser", req -> {
            JsonObject user = b.user(req);
            if (!req.s("HeadImageCode").isEmpty()) {
                if (!b.images.containsKey(req.s("HeadImageCode"))) throw new Fail("图片不存在");
                user.addProperty("HeadImageCode", req.s("HeadImageCode"));
            }
            if (!req.s("RealName").isEmpty()) user.addProperty("RealName", req.s("RealName"));
            return true;
        });
        b.route("Register/UpdatePromoterUrl", req -> obj("PromoterUrl", b.imageUrl(promoter(b, b.user(req)))));
        b.route("Promoter", req -> {
            JsonObject me = b.user(req);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject company : b.companies.values()) {
                String by = str(company, "RecommendCode");
                JsonObject user = b.users.get(str(company, "UserInfoCode"));
                if (by.isEmpty() || !(by.equals(str(me, "UserInfoCode")) || by.equals(str(me, "MobilePhone")))) continue;
                if (!matches(req.s("KeyWord"), str(company, "CompanyName"), str(user, "MobilePhone"))) continue;
                rows.add(obj("UserInfoCode", str(user, "UserInfoCode"), "ImageUrl", b.imageUrl(str(user, "HeadImageCode")),
                        "UserCategory", str(user, "UserCategory").isEmpty() ? "审核中" : "物流公司", "UserDescript", str(company, "CompanyName"),
                        "CreateTime", str(user, "CreateTime"), "MobilePhone", str(user, "MobilePhone")));
            }
            return Backend.page(req, rows);
        });
        b.route("Promoter/CompanyCustomer", req -> {
            String company = str(Accounts.owned(b, req), "CompanyId");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject user : b.users.values()) {
                if (!str(user, "UserCategory").equals("Customer") || !str(user, "CompanyId").equals(company)) continue;
                if (!matches(req.s("KeyWords"), str(user, "RealName"), str(user, "MobilePhone"))) continue;
                double total = 0;
                String last = "";
                List<JsonObject> orders = b.orders.of(o -> str(o, "Shipper").equals(str(user, "UserInfoCode")) && str(o, "CompanyId").equals(company));
                for (JsonObject order : orders) {
                    total += Double.parseDouble("0" + str(order, "TotalAmount"));
                    if (str(order, "CreateTime").compareTo(last) > 0) last = str(order, "CreateTime");
                }
                rows.add(obj("ImageUrl", b.imageUrl(str(user, "HeadImageCode")), "CompanyName", "", "RealName", str(user, "RealName"),
                        "MobilePhone", str(user, "MobilePhone"), "CreateTime", str(user, "CreateTime"), "OrderTime", last,
                        "TotalAmount", Batches.money(total), "OrderCount", String.valueOf(orders.size())));
            }
            return Backend.page(req, rows);
        });
        b.route("StationLetterInfo/FindList", req -> Backend.page(req, Money.newest(Backend.filter(b.letters,
                l -> str(l, "UserInfoCode").equals(req.s("UserInfoCode"))))));
        b.route("StationLetterInfo/Find", req -> letter(b, req));
        b.route("StationLetterInfo/Update", req -> {
            letter(b, req).addProperty("IsNew", false);
            return true;
        });
    }
}
