/*
 * Part of the backend stand-in: wallets, pay passwords, bank cards, payments, top-ups, withdrawals
 * and invoices. A balance is the sum of its user's ledger lines; a payment, a release or an
 * approved top-up adds lines, so every figure shown is computed from them.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static backend.Backend.Fail;
import static backend.Backend.Req;
import static backend.Backend.obj;
import static backend.Backend.str;
import static backend.Batches.money;

final class Money {
    final Backend b;
    final List<JsonObject> ledger = new ArrayList<>();
    final List<JsonObject> recharges = new ArrayList<>();
    final List<JsonObject> withdrawals = new ArrayList<>();
    final List<JsonObject> cards = new ArrayList<>();
    final List<JsonObject> bills = new ArrayList<>();
    final List<JsonObject> invoices = new ArrayList<>();
    final Map<String, JsonObject> addresses = new LinkedHashMap<>();

    Money(Backend b) {
        this.b = b;
        for (Map.Entry<String, JsonElement> e : b.config.getAsJsonObject("Balances").entrySet())
            line(e.getKey(), e.getValue().getAsDouble(), "Normal", "期初余额", "", "开户存入");
    }

    JsonObject platform() {
        return b.config.getAsJsonObject("Platform");
    }

    static double service(Backend b, double freight) {
        return Math.round(freight * b.config.getAsJsonObject("Platform").get("ServiceRate").getAsDouble() * 100) / 100.0;
    }

    void line(String user, double amount, String category, String caption, String source, String explain) {
        ledger.add(obj("UserCashBalanceHistoryID", String.valueOf(b.next()), "UserInfoCode", user, "BalanceCategory", category,
                "ChangeAmount", (amount > 0 ? "+" : "") + money(amount), "Amount", amount, "ChangeCaption", caption,
                "SourceCode", source, "ChangeExplain", explain, "CreateTime", Backend.now()));
    }

    double balance(String user, String category) {
        double sum = 0;
        for (JsonObject l : ledger)
            if (str(l, "UserInfoCode").equals(user) && str(l, "BalanceCategory").equals(category)) sum += l.get("Amount").getAsDouble();
        return Math.round(sum * 100) / 100.0;
    }

    /** The user's pay password must be set and match. */
    void checkPassword(String user, String password) {
        JsonObject u = b.users.get(user);
        if (u == null) throw new Fail("用户不存在，请重新登录");
        if (str(u, "PayPassword").isEmpty()) throw new Fail("请先设置支付密码");
        if (!str(u, "PayPassword").equals(password)) throw new Fail("支付密码错误");
    }

    /** A paid batch's freight waits frozen for the driver until the batch is complete. */
    static void release(Backend b, JsonObject batch) {
        if (!batch.get("Paid").getAsBoolean()) return;
        double freight = batch.get("Freight").getAsDouble();
        b.money.line(str(batch, "Driver"), -freight, "FreezeAmount", "运费解冻", str(batch, "CustomCode"), "批次完成");
        b.money.line(str(batch, "Driver"), freight, "Normal", "运费收入", str(batch, "CustomCode"), "批次完成，运费到账");
    }

    JsonObject cost(double base, double service) {
        double discount = Math.round(service * platform().get("DiscountRate").getAsDouble() * 100) / 100.0;
        return obj("InvoiceShipperBaseMoney", money(base), "InvoiceMoney", money(service), "InvoiceShipperDiscount", money(discount),
                "InvoiceShipperPayTotalAmount", money(base + service - discount));
    }

    List<JsonObject> open(String companyId) {
        return Backend.filter(bills, x -> str(x, "CompanyId").equals(companyId) && !x.get("Invoiced").getAsBoolean());
    }

    static <T> List<T> newest(List<T> list) {
        List<T> copy = new ArrayList<>(list);
        Collections.reverse(copy);
        return copy;
    }

    static void register(Backend b) {
        Money m = new Money(b);
        b.money = m;
        b.route("UserCashBalance/GetBalance", req -> {
            String user = b.user(req).get("UserInfoCode").getAsString();
            return obj("NormalBalance", m.balance(user, "Normal"), "FreezeAmountBalance", m.balance(user, "FreezeAmount"),
                    "SecurityDepositBalance", 0.0);
        });
        b.route("UserCashBalance/BalanceList", req -> Backend.page(req, newest(Backend.filter(m.ledger,
                l -> str(l, "UserInfoCode").equals(req.s("UserInfoCode")) && str(l, "BalanceCategory").equals(req.s("BalanceCategory"))))));
        b.route("UserCashBalance/RechargeList", req -> Backend.page(req, newest(Backend.filter(m.recharges,
                r -> str(r, "UserInfoCode").equals(req.s("UserInfoCode"))))));
        b.route("Register/UpdatePayPwd", req -> {
            JsonObject user = b.user(req);
            String code = b.codes.get("UpdatePayPwd" + str(user, "MobilePhone"));
            if (code == null || !code.equals(req.s("CustomCode"))) throw new Fail("验证码错误");
            if (!req.s("PayPassword").matches("\\d{6}")) throw new Fail("支付密码为6位数字");
            if (!req.s("PayPassword").equals(req.s("ConfirmPayPassword"))) throw new Fail("二次密码输入不一致");
            b.codes.remove("UpdatePayPwd" + str(user, "MobilePhone"));
            user.addProperty("PayPassword", req.s("PayPassword"));
            return true;
        });
        b.route("Register/CheckPayPwd", req -> {
            m.checkPassword(req.s("UserInfoCode"), req.s("PayPassword"));
            return true;
        });
        b.route("Payment/FindPay", req -> {
            JsonObject batch = b.batches.batch(req, "OrderCode");
            double freight = batch.get("Freight").getAsDouble();
            double service = service(b, freight);
            List<JsonObject> items = List.of(obj("KeyName", "批次号", "KeyValue", str(batch, "CustomCode")),
                    obj("KeyName", "运费", "KeyValue", money(freight) + "元"), obj("KeyName", "服务费", "KeyValue", money(service) + "元"));
            return obj("OrderCode", 0, "PayTitle", "支付运费", "PayAmount", money(freight + service), "PayCategory", "Invoice",
                    "PayWarnning", "", "BalanceAmount", money(m.balance(req.s("UserInfoCode"), "Normal")), "IsShowOfflinePay", false,
                    "PayDicItems", items, "PayDescriptItem", obj("KeyName", "说明",
                            "PayDicItems", List.of(obj("KeyName", "", "KeyValue", "运费在批次完成后付给司机，服务费付给平台"))));
        });
        b.route("Payment/Pay", req -> {
            String user = req.s("UserInfoCode");
            if (req.s("PayMethod").equals("Union")) {
                double amount = req.d("PayAmount");
                if (amount <= 0) throw new Fail("充值金额必须大于0");
                m.recharges.add(obj("RechargeId", String.valueOf(b.next()), "UserInfoCode", user, "Amount", amount,
                        "PaymentAmount", money(amount), "PaymentCatpion", "企业充值", "OrderStatus", "Check", "OrderStatusCN", "待审核",
                        "ResultExplain", "", "CreateTime", Backend.now()));
                return obj("PursePaySuccess", false);
            }
            JsonObject batch = b.batches.batch(req, "OrderCode");
            if (batch.get("Paid").getAsBoolean()) throw new Fail("该批次已支付");
            m.checkPassword(user, req.s("PayPassword"));
            double freight = batch.get("Freight").getAsDouble();
            double service = service(b, freight);
            if (Math.abs(req.d("PayAmount") - (freight + service)) > 0.001) throw new Fail("支付金额不符");
            if (m.balance(user, "Normal") < freight + service) throw new Fail("余额不足");
            m.line(user, -(freight + service), "Normal", "支付运费", str(batch, "CustomCode"), "运费" + money(freight) + "元，服务费" + money(service) + "元");
            m.line(str(batch, "Driver"), freight, "FreezeAmount", "运费冻结", str(batch, "CustomCode"), "批次完成后到账");
            batch.addProperty("Paid", true);
            double base = freight;
            JsonObject bill = m.cost(base, service);
            bill.addProperty("InvoiceCode", "BL" + b.next());
            bill.addProperty("InvoiceCaption", "批次" + str(batch, "CustomCode") + "运费");
            bill.addProperty("InvoiceTotal", money(freight));
            bill.addProperty("CompanyId", str(batch, "CompanyId"));
            bill.addProperty("CreateTime", Backend.now());
            bill.addProperty("Invoiced", false);
            m.bills.add(bill);
            return obj("PursePaySuccess", true);
        });
        // The platform's review of a top-up request, which no screen of the app does.
        b.route("Admin/Recharge", req -> {
            for (JsonObject r : m.recharges) {
                if (!str(r, "RechargeId").equals(req.s("RechargeId")) || !str(r, "OrderStatus").equals("Check")) continue;
                boolean ok = req.s("OrderStatus").equals("Complete");
                r.addProperty("OrderStatus", req.s("OrderStatus"));
                r.addProperty("OrderStatusCN", ok ? "已到账" : "未通过");
                r.addProperty("ResultExplain", req.s("ResultExplain"));
                if (ok) m.line(str(r, "UserInfoCode"), r.get("Amount").getAsDouble(), "Normal", "充值", str(r, "RechargeId"), "企业充值到账");
                return true;
            }
            throw new Fail("没有待审核的充值");
        });
        b.route("InvoiceInfo/GetInvoiceOfCost", req -> {
            JsonObject cost;
            if (req.d("InvoiceShipperBaseMoney") < 0) {
                double base = 0, service = 0;
                for (JsonObject bill : m.open(str(Accounts.owned(b, req), "CompanyId"))) {
                    base += Double.parseDouble(str(bill, "InvoiceTotal"));
                    service += Double.parseDouble(str(bill, "InvoiceMoney"));
                }
                cost = m.cost(base, service);
            } else {
                cost = m.cost(req.d("InvoiceShipperBaseMoney"), req.d("InvoiceMoney"));
            }
            for (String key : new String[]{"EnterpriseName", "EnterpriseTax", "EnterpriseBankName", "EnterpriseBankCard"})
                cost.addProperty(key, str(m.platform(), key));
            return cost;
        });
        b.route("InvoiceInfo/GetInvoiceList", req -> newest(m.open(str(Accounts.owned(b, req), "CompanyId"))));
        b.route("InvoiceInfo/AddInvoiceHistory", req -> {
            JsonObject company = Accounts.owned(b, req);
            JsonArray codes = req.body.getAsJsonArray("InvoiceCodes");
            if (codes == null || codes.size() == 0) throw new Fail("未勾选账单");
            if (req.s("DeliveryId").isEmpty() || !m.addresses.containsKey(req.s("DeliveryId"))) throw new Fail("请选择邮寄地址");
            double base = 0, service = 0;
            List<JsonObject> chosen = new ArrayList<>();
            for (JsonElement e : codes) {
                JsonObject bill = m.open(str(company, "CompanyId")).stream().filter(x -> str(x, "InvoiceCode").equals(e.getAsString()))
                        .findFirst().orElseThrow(() -> new Fail("账单已开票或不存在"));
                chosen.add(bill);
                base += Double.parseDouble(str(bill, "InvoiceTotal"));
                service += Double.parseDouble(str(bill, "InvoiceMoney"));
            }
            for (JsonObject bill : chosen) bill.addProperty("Invoiced", true);
            JsonObject invoice = m.cost(base, service);
            invoice.addProperty("InvoiceCode", "FP" + b.next());
            invoice.addProperty("CompanyId", str(company, "CompanyId"));
            invoice.addProperty("InvoiceTitle", req.s("InvoiceTitle"));
            invoice.addProperty("OrderStatus", "2");
            invoice.addProperty("DeliveryId", req.s("DeliveryId"));
            invoice.addProperty("LastTime", Backend.now());
            m.invoices.add(invoice);
            return obj("InvoiceCode", str(invoice, "InvoiceCode"));
        });
        b.route("InvoiceInfo/GetInvoiceHistoryList", req -> Backend.page(req, newest(Backend.filter(m.invoices,
                i -> str(i, "CompanyId").equals(str(Accounts.owned(b, req), "CompanyId"))
                        && (req.s("OrderStatus").equals("0") || str(i, "OrderStatus").equals(req.s("OrderStatus")))))));
        b.route("InvoiceInfo/GetInvoicePay", req -> {
            JsonObject batch = b.batches.batch(req, "OrderCode");
            double freight = batch.get("Freight").getAsDouble();
            return obj("ReceiveName", str(m.platform(), "EnterpriseName"), "BusinessCode", str(m.platform(), "EnterpriseTax"),
                    "CompanyBankName", str(m.platform(), "EnterpriseBankName"), "CompanyBankCard", str(m.platform(), "EnterpriseBankCard"),
                    "Freight", money(freight), "InvoiceMoney", money(service(b, freight)),
                    "PayWarnning", "请向以上账户转账" + money(freight + service(b, freight)) + "元，并上传付款凭证");
        });
        b.route("InvoiceInfo/AddInvoice", req -> {
            JsonObject batch = b.batches.batch(req, "OrderCode");
            if (!b.images.containsKey(req.s("SuccessPayImageCode"))) throw new Fail("请上传付款凭证");
            batch.addProperty("PayVoucher", req.s("SuccessPayImageCode"));
            return true;
        });
        b.route("Certification/AlterOther", req -> {
            JsonObject company = Accounts.owned(b, req);
            company.addProperty("CompanyTel", req.s("CompanyTel"));
            company.addProperty("CompanyBankName", req.s("BankName"));
            company.addProperty("CompanyBankAccount", req.s("BankAccount"));
            return true;
        });
        b.route("Address/FindDeliveryAddressList", req -> Backend.filter(m.addresses.values(),
                a -> str(a, "UserInfoCode").equals(req.s("UserInfoCode")) && str(a, "SourceCategory").equals(req.s("SourceCategory"))));
        b.route("Address/UpdateDeliveryAddress", req -> {
            String id = req.s("Id").equals("0") || req.s("Id").isEmpty() ? String.valueOf(b.next()) : req.s("Id");
            if (req.s("UseStatus").equals("0")) {
                if (m.addresses.remove(id) == null) throw new Fail("地址不存在");
                return true;
            }
            if (!m.addresses.containsKey(id) && !req.s("Id").equals("0")) throw new Fail("地址不存在");
            if (req.s("IsDeafult").equals("1"))
                for (JsonObject a : m.addresses.values()) if (str(a, "UserInfoCode").equals(req.s("UserInfoCode"))) a.addProperty("IsDeafult", 0);
            JsonObject address = obj("Id", id, "UserInfoCode", req.s("UserInfoCode"), "SourceCategory", req.s("SourceCategory"),
                    "RealName", req.s("RealName"), "MobilePhone", req.s("MobilePhone"), "PreAddress", req.s("PreAddress"),
                    "AddressDetail", req.s("AddressDetail"), "ProvinceCode", req.s("ProvinceCode"), "CityCode", req.s("CityCode"),
                    "AreaCode", req.s("AreaCode"), "AddressType", req.s("AddressType"), "IsDeafult", (int) req.d("IsDeafult"));
            m.addresses.put(id, address);
            return obj("Id", id);
        });
        Cards.register(b, m);
    }
}
