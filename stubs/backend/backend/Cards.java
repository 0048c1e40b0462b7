/* Part of the backend stand-in: bank cards and withdrawals to them. */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static backend.Backend.Fail;
import static backend.Backend.obj;
import static backend.Backend.str;
import static backend.Batches.money;

final class Cards {
    private Cards() {
    }

    static void register(Backend b, Money m) {
        b.route("UserBankCard/GetUserBankList", req -> Backend.filter(m.cards, c -> str(c, "UserInfoCode").equals(req.s("UserInfoCode"))));
        b.route("UserBankCard/BankInfoList", req -> {
            List<JsonObject> banks = new ArrayList<>();
            for (JsonElement e : b.config("Banks")) banks.add(obj("BankName", e.getAsString()));
            return banks;
        });
        // Reading a card from a photo is more than this stand-in can do: it answers only with the
        // card the user added last, and refuses when there is none.
        b.route("UserBankCard/BankInfoOfPic", req -> {
            if (!b.images.containsKey(req.s("ImageFileInfoCode"))) throw new Fail("请上传银行卡照片");
            List<JsonObject> mine = Backend.filter(m.cards, c -> str(c, "UserInfoCode").equals(req.s("UserInfoCode")));
            if (mine.isEmpty()) throw new Fail("未能识别银行卡，请手动输入");
            JsonObject card = mine.get(mine.size() - 1);
            return obj("BankAccount", str(card, "BankAccount"), "BankName", str(card, "BankName"));
        });
        b.route("UserBankCard/BranchList", req -> {
            if (req.s("BankName").isEmpty() || req.s("City").isEmpty()) throw new Fail("请选择开户银行和城市");
            List<JsonObject> branches = new ArrayList<>();
            for (JsonElement e : b.config("Branches")) {
                String name = req.s("BankName") + req.s("City") + e.getAsString();
                if (name.contains(req.s("KeyWord")))
                    branches.add(obj("BranchName", name, "BranchNameCode", "BR" + Math.abs(name.hashCode()), "BankName", req.s("BankName")));
            }
            return branches;
        });
        b.route("UserBankCard/AddBankCard", req -> {
            String account = req.s("BankAccount").replace(" ", "");
            if (!account.matches("\\d{12,19}")) throw new Fail("请输入正确的银行卡号");
            if (req.s("BranchName").isEmpty()) throw new Fail("请选择支行");
            for (JsonObject c : m.cards) if (str(c, "BankAccount").equals(account)) throw new Fail("该银行卡已添加");
            m.cards.add(obj("CustomCode", "K" + b.next(), "UserInfoCode", req.s("UserInfoCode"), "BankName", req.s("BankName"),
                    "BankAccount", account, "HideBankAccount", "**** **** **** " + account.substring(account.length() - 4),
                    "CardHolderName", req.s("CardHolderName"), "Province", req.s("Province"), "City", req.s("City"),
                    "BranchName", req.s("BranchName"), "BranchNameCode", req.s("BranchNameCode")));
            return true;
        });
        b.route("CashApplyOrder/ApplyMax", req -> {
            String user = req.s("uc");
            boolean card = m.cards.stream().anyMatch(c -> str(c, "UserInfoCode").equals(user));
            double balance = m.balance(user, "Normal");
            JsonObject p = m.platform();
            return obj("IsAllow", card && balance >= p.get("ApplyMin").getAsDouble(),
                    "WarningExplain", !card ? "请先添加银行卡" : "可提现余额" + money(balance) + "元，单笔" + p.get("ApplyMin").getAsInt()
                            + "至" + p.get("ApplyMax").getAsInt() + "元，1-3个工作日到账",
                    "SingleApplyAmountMin", p.get("ApplyMin").getAsDouble(), "SingleApplyAmountMax", Math.min(p.get("ApplyMax").getAsDouble(), balance));
        });
        b.route("CashApplyOrder", req -> {
            String user = req.s("UserInfoCode");
            m.checkPassword(user, req.s("PayPassword"));
            double amount = req.d("ApplyAmount");
            JsonObject p = m.platform();
            if (amount < p.get("ApplyMin").getAsDouble() || amount > p.get("ApplyMax").getAsDouble()) throw new Fail("提现金额超出范围");
            if (amount > m.balance(user, "Normal")) throw new Fail("余额不足");
            JsonObject card = m.cards.stream().filter(c -> str(c, "UserInfoCode").equals(user) && str(c, "CustomCode").equals(req.s("CustomCode")))
                    .findFirst().orElseThrow(() -> new Fail("请选择银行卡"));
            int n = b.next();
            m.line(user, -amount, "Normal", "提现", "TX" + n, "提现到" + str(card, "BankName") + str(card, "HideBankAccount"));
            m.withdrawals.add(obj("OrderCode", "TX" + n, "CustomCode", "TX" + n, "UserInfoCode", user, "SourceCategory", req.s("SourceCategory"),
                    "OrderStatusDescript", "处理中", "TotalAmount", money(amount), "OrderInfoDescript", "提现到" + str(card, "BankName") + str(card, "HideBankAccount"),
                    "LoadTimeDescript", Backend.now(), "RouteInfoDescript", str(card, "CardHolderName")));
            return true;
        });
        b.route("CashApplyOrder/FindList", req -> {
            req.body.addProperty("PageIndex", req.s("pi"));
            req.body.addProperty("PageSize", req.s("ps"));
            return Backend.page(req, Money.newest(Backend.filter(m.withdrawals,
                    w -> str(w, "UserInfoCode").equals(req.s("uc")) && str(w, "SourceCategory").equals(req.s("sc")))));
        });
    }
}
