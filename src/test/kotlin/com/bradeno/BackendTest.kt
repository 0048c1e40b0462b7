package com.bradeno

import backend.Backend
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

/** The backend's own rules, over HTTP as the app calls it. */
class BackendTest {
    lateinit var backend: Backend

    @Before
    fun start() {
        backend = Backend.start(Backend.PORT)
    }

    @After
    fun stop() = backend.stop()

    fun error(answer: JsonObject) = if (answer["ErrorInfo"].asJsonObject["Status"].asBoolean) answer["ErrorInfo"].asJsonObject["Message"].asString else ""

    @Test
    fun loginCodeIsCheckedAndUsedOnce() {
        assertFalse(post("Register/SendMsg", """{"MobilePhone":"13900000000","VerifyCategory":"Login"}""")["ReturnValue"].asJsonObject["IsSuccess"].asBoolean)
        val code = post("Register/SendMsg", """{"MobilePhone":"13800000002","VerifyCategory":"Login"}""")["ReturnValue"].asJsonObject["VerifyCode"].asString
        assertEquals("验证码错误", error(post("Register/Login", """{"MobilePhone":"13800000002","CustomCode":"0"}""")))
        val user = post("Register/Login", """{"MobilePhone":"13800000002","CustomCode":"$code"}""")
        assertEquals("Company", user["ReturnValue"].asJsonObject["UserCategory"].asString)
        assertEquals("验证码错误", error(post("Register/Login", """{"MobilePhone":"13800000002","CustomCode":"$code"}""")))
    }

    @Test
    fun unknownPathsAndUsersAnswerWithAnError() {
        val answer = post("No/Such", "{}")
        assertTrue(answer["ErrorInfo"].asJsonObject["Status"].asBoolean)
        assertEquals(0, answer["RecordCount"].asInt)
        assertEquals("用户不存在，请重新登录", error(post("Function", """{"UserInfoCode":"nobody"}""")))
    }

    @Test
    fun pagesCountAllAndStartAtOne() {
        val all = (1..23).toList()
        fun page(index: String, size: String): List<Int> {
            val req = JsonObject()
            req.addProperty("PageIndex", index)
            req.addProperty("PageSize", size)
            return Backend.page(Backend.Req("x", req), all)
        }
        assertEquals((1..10).toList(), page("0", "10"))
        assertEquals((1..10).toList(), page("1", "10"))
        assertEquals((21..23).toList(), page("3", "10"))
        assertEquals(emptyList<Int>(), page("4", "10"))
    }

    @Test
    fun distanceIsMeasuredBetweenThePoints() {
        val answer = post("Basic/GetDistanceInfo", """{"LatLngs":["31.8,119.9","31.7,119.9"]}""")
        assertEquals("11.1", answer["ReturnValue"].asJsonObject["DistanceTotal"].asString)
        assertEquals("坐标错误：x", error(post("Basic/GetDistanceInfo", """{"LatLngs":["x","31.7,119.9"]}""")))
    }

    @Test
    fun anOrderNeedsGoodsAmountAndBothAddresses() {
        val base = """"UserInfoCode":"U1001","CompanyInfoId":"C1","PaymentMode":"MonthlyPay""""
        assertEquals("请填写货物信息", error(post("SpecialLineOrder/CreateOrder", "{$base,\"TotalAmount\":\"1\"}")))
        assertEquals("请选择发货和收货地址", error(post("SpecialLineOrder/CreateOrder", "{$base,\"TotalAmount\":\"1\",\"OrderCaption\":\"a\",\"RouteItems\":[{}]}")))
    }

    private fun order(): String {
        val stop = """{"CityName":"常州市","AddressName":"a","AddressDetail":"a 1号","Latitude":31.8,"Longitude":119.9}"""
        return post("SpecialLineOrder/CreateOrder", """{"UserInfoCode":"U1001","OrderCaption":"a","TotalAmount":"1","PaymentMode":"MonthlyPay","RouteItems":[$stop,$stop]}""")["ReturnValue"].asJsonObject["OrderCode"].asString
    }

    @Test
    fun aShipperVoidsOnlyUntilTheCompanyTakesTheOrder() {
        val order = order()
        assertEquals("", error(post("SpecialLineOrder/Receive", """{"UserInfoCode":"U1002","OrderCode":"$order"}""")))
        assertEquals("该运单已被处理", error(post("SpecialLineOrder/Receive", """{"UserInfoCode":"U1002","OrderCode":"$order"}""")))
        assertEquals("物流公司已接单，不能撤销", error(post("SpecialLineOrderForCustomer/Invalid", """{"UserInfoCode":"U1001","OrderCode":"$order"}""")))
        assertEquals("运单不存在", error(post("SpecialLineOrderForCustomer/OrderDetail", """{"UserInfoCode":"U1003","OrderCode":"$order"}""")))
    }

    @Test
    fun aChangeWaitsForTheOtherSide() {
        val order = order()
        val change = """"OrderCode":"$order","AlterItems":[{"OperateKey":"PackageAmount","OldValue":"","NewValue":"9"}]"""
        assertTrue(post("SpecialLineOrderForCustomer/AlterOrder", "{\"UserInfoCode\":\"U1001\",$change}")["ReturnValue"].asJsonObject["Applied"].asBoolean)
        post("SpecialLineOrder/Receive", """{"UserInfoCode":"U1002","OrderCode":"$order"}""")
        val held = post("SpecialLineOrderForCustomer/AlterOrder", "{\"UserInfoCode\":\"U1001\",${change.replace("\"9\"", "\"7\"").replace("\"\",", "\"9\",")}}")["ReturnValue"].asJsonObject
        assertFalse(held["Applied"].asBoolean)
        val sure = """{"UserInfoCode":"%s","OrderCode":"$order","AlterId":"${held["AlterId"].asString}","UserCategory":"%s"}"""
        assertEquals("没有待确认的修改", error(post("SpecialLineOrderForCustomer/SureOrder", sure.format("U1001", "Customer"))))
        assertEquals("", error(post("SpecialLineOrderForCustomer/SureOrder", sure.format("U1002", "Company"))))
        assertEquals("没有修改内容", error(post("SpecialLineOrder/AlterOrder", """{"UserInfoCode":"U1002","OrderCode":"$order","AlterItems":[]}""")))
    }

    private fun pay(batch: String, password: String, amount: String) = error(post("Payment/Pay",
        """{"UserInfoCode":"U1002","OrderCode":"$batch","PayMethod":"Purse","PayPassword":"$password","PayAmount":"$amount"}"""))

    private fun balance(user: String) = post("UserCashBalance/GetBalance", """{"UserInfoCode":"$user"}""")["ReturnValue"].asJsonObject

    @Test
    fun aPaymentChecksPasswordAmountAndBalanceAndFreezesTheFreight() {
        val big = batch(20000)
        assertEquals("支付密码错误", pay(big, "111111", "21200"))
        assertEquals("余额不足", pay(big, "123456", "21200"))
        val small = batch(1000)
        assertEquals("支付金额不符", pay(small, "123456", "1000"))
        assertEquals("", pay(small, "123456", "1060"))
        assertEquals("该批次已支付", pay(small, "123456", "1060"))
        assertEquals(8940.0, balance("U1002")["NormalBalance"].asDouble, 0.001)
        assertEquals(1000.0, balance("U1003")["FreezeAmountBalance"].asDouble, 0.001)
    }

    @Test
    fun aWithdrawalChecksPasswordLimitsBalanceAndCard() {
        fun withdraw(password: String, amount: String, card: String) = error(post("CashApplyOrder",
            """{"UserInfoCode":"U1002","SourceCategory":"Company","PayPassword":"$password","ApplyAmount":"$amount","CustomCode":"$card"}"""))
        assertEquals("支付密码错误", error(post("Register/CheckPayPwd", """{"UserInfoCode":"U1002","PayPassword":"111111"}""")))
        assertEquals("", error(post("Register/CheckPayPwd", """{"UserInfoCode":"U1002","PayPassword":"123456"}""")))
        assertEquals("支付密码错误", withdraw("111111", "100", ""))
        assertEquals("提现金额超出范围", withdraw("123456", "5", ""))
        assertEquals("提现金额超出范围", withdraw("123456", "60000", ""))
        assertEquals("余额不足", withdraw("123456", "20000", ""))
        assertEquals("请选择银行卡", withdraw("123456", "100", ""))
        post("UserBankCard/AddBankCard", """{"UserInfoCode":"U1002","BankName":"中国银行","BankAccount":"6216600000000001234","BranchName":"新北支行"}""")
        val card = post("UserBankCard/GetUserBankList", """{"UserInfoCode":"U1002"}""")["ReturnValue"].asJsonArray[0].asJsonObject["CustomCode"].asString
        assertEquals("", withdraw("123456", "10000", card))
        assertEquals("余额不足", withdraw("123456", "10", card))
        assertEquals(0.0, balance("U1002")["NormalBalance"].asDouble, 0.001)
    }

    @Test
    fun invoiceTotalsAddTheServiceFeeLessTheDiscountAndABillIsInvoicedOnce() {
        listOf(1000, 500).forEach { pay(batch(it), "123456", "${it * 1.06}") }
        val all = post("InvoiceInfo/GetInvoiceOfCost", """{"UserInfoCode":"U1002","InvoiceShipperBaseMoney":"-10","InvoiceMoney":"0"}""")["ReturnValue"].asJsonObject
        assertEquals(listOf("1500.00", "90.00", "9.00", "1581.00"), listOf("InvoiceShipperBaseMoney", "InvoiceMoney", "InvoiceShipperDiscount",
            "InvoiceShipperPayTotalAmount").map { all[it].asString })
        val bill = post("InvoiceInfo/GetInvoiceList", """{"UserInfoCode":"U1002"}""")["ReturnValue"].asJsonArray[0].asJsonObject["InvoiceCode"]
        val apply = """{"UserInfoCode":"U1002","InvoiceCodes":[$bill],"DeliveryId":"%s"}"""
        assertEquals("请选择邮寄地址", error(post("InvoiceInfo/AddInvoiceHistory", apply.format("9"))))
        val address = post("Address/UpdateDeliveryAddress", """{"UserInfoCode":"U1002","SourceCategory":"InvoiceInfo","Id":"0","UseStatus":"1"}""")
        val id = address["ReturnValue"].asJsonObject["Id"].asString
        assertEquals("", error(post("InvoiceInfo/AddInvoiceHistory", apply.format(id))))
        assertEquals("账单已开票或不存在", error(post("InvoiceInfo/AddInvoiceHistory", apply.format(id))))
    }

    @Test
    fun aWaybillIsAssignedOnlyOnceTakenAndCancelledOnlyBeforeThat() {
        val order = order()
        val appoint = """{"UserInfoCode":"U1002","OrderCode":"$order","CarOwnerUserInfoCode":"%s","CompanyRouteId":"%s","Freight":"100"}"""
        assertEquals("运单待确定，不能指派", error(post("SpecialLineOrder/Appoint", appoint.format("U1003", "1"))))
        assertEquals("", error(post("SpecialLineOrder/ConfirmOrder", """{"UserInfoCode":"U1002","OrderCode":"$order"}""")))
        assertEquals("该运单已被处理", error(post("SpecialLineOrder/ConfirmOrder", """{"UserInfoCode":"U1002","OrderCode":"$order"}""")))
        assertEquals("请选择网点", error(post("SpecialLineOrder/Appoint", appoint.format("U1003", ""))))
        assertEquals("请选择车辆", error(post("SpecialLineOrder/Appoint", appoint.format("U1001", "1"))))
        val batch = post("SpecialLineOrder/Appoint", appoint.format("U1003", "1"))["ReturnValue"].asJsonObject["OrderCode"].asString
        assertEquals("运单已安排车辆，不能取消", error(post("SpecialLineOrder/Cancel", """{"UserInfoCode":"U1002","OrderCode":"$order"}""")))
        assertEquals("运单已指派，不能直配", error(post("SpecialLineOrder/BigCarDirect", """{"UserInfoCode":"U1002","OrderCode":"$order","CarOwnerUserInfoCode":"U1003"}""")))
        // Cancelling the batch before the driver takes it hands the waybill back.
        assertEquals("", error(post("SpecialLineOrder/Cancel", """{"UserInfoCode":"U1002","OrderCode":"$batch"}""")))
        assertEquals("Taken", backend.orderState(order))
        assertEquals("", error(post("SpecialLineOrder/Cancel", """{"UserInfoCode":"U1002","OrderCode":"$order"}""")))
        fun tab(status: String) = post("SpecialLineOrder/ReceiveList", """{"UserInfoCode":"U1002","CompanyId":"C1","OrderStatus":"$status","PageIndex":"1","PageSize":"10"}""")["RecordCount"].asInt
        assertEquals(listOf(1, 0, 0, 0), listOf("", "Create", "Check", "Handle").map(::tab))
    }

    @Test
    fun aBatchDepartsOnceTakenArrivesOnceDepartedAndDeliversOnlyArrivedWaybills() {
        val order = order()
        post("SpecialLineOrder/Receive", """{"UserInfoCode":"U1002","OrderCode":"$order"}""")
        val batch = post("SpecialLineOrder/Appoint", """{"UserInfoCode":"U1002","OrderCode":"$order","CarOwnerUserInfoCode":"U1003","CompanyRouteId":"1","Freight":"100"}""")["ReturnValue"].asJsonObject["OrderCode"].asString
        val driver = """{"UserInfoCode":"U1003","OrderCode":"$batch"}"""
        val company = """{"UserInfoCode":"U1002","OrderCode":"$batch"}"""
        assertEquals("请先接单", error(post("SpecialLineLoadOrderForCar/Departure", driver)))
        assertEquals("", error(post("SpecialLineLoadOrderForCar/Receive", driver)))
        assertEquals("车辆尚未发车", error(post("SpecialLineOrderForArrive/ConfirmGoods", company)))
        val delivery = """{"UserInfoCode":"U1002","CarOwnerUserInfoCode":"U1003","SmallOrderCodeItems":["$order"]}"""
        assertEquals("运单不能送货：$order", error(post("SpecialLineDeliveryOrder/CreateOrder", delivery)))
        assertEquals("", error(post("SpecialLineLoadOrderForCar/Departure", driver)))
        assertEquals("批次已发车，不能再装车", error(post("SpecialLineLoadOrder/ScanCode", """{"UserInfoCode":"U1002","OrderCode":"$batch","SmallOrderCode":"$order"}""")))
        assertEquals("", error(post("SpecialLineOrderForArrive/ConfirmGoods", company)))
        assertEquals("车辆尚未发车", error(post("SpecialLineLoadOrder/ConfirmGoods", company)))
        val code = post("SpecialLineDeliveryOrder/CreateOrder", delivery)["ReturnValue"].asJsonObject["OrderCode"].asString
        assertEquals("Delivering", backend.orderState(order))
        assertEquals("车辆尚未发车", error(post("SpecialLineDeliveryOrder/ConfirmGoods", """{"UserInfoCode":"U1002","OrderCode":"$code"}""")))
        assertEquals("", error(post("SpecialLineOrderForCar/CheckDeliveryOrder", """{"UserInfoCode":"U1003","OrderCode":"$code"}""")))
        assertEquals("司机已接单，不能取消", error(post("SpecialLineDeliveryOrder/Cancel", """{"UserInfoCode":"U1002","OrderCode":"$code"}""")))
    }

    @Test
    fun theDriverIsOfferedHisNextOrderAndSignsOnlyWhatHeCarries() {
        val order = order()
        post("SpecialLineOrder/Receive", """{"UserInfoCode":"U1002","OrderCode":"$order"}""")
        val driver = """{"UserInfoCode":"U1003"}"""
        assertTrue(post("SpecialLineOrderForCar/ReserveOrder", driver)["ReturnValue"].isJsonNull)
        post("SpecialLineOrder/BigCarDirect", """{"UserInfoCode":"U1002","OrderCode":"$order","CarOwnerUserInfoCode":"U1003","Freight":"600"}""")
        assertEquals(order, post("SpecialLineOrderForCar/ReserveOrder", driver)["ReturnValue"].asJsonObject["OrderCode"].asString)
        assertTrue(post("SpecialLineOrderForCar/ProgressOrder", driver)["ReturnValue"].isJsonNull)
        val sign = """{"UserInfoCode":"%s","OrderCode":"$order"}"""
        assertEquals("运单已指派", error(post("SpecialLineOrderForCar/SignOrder", sign.format("U1003"))))
        val sure = """{"UserInfoCode":"%s","OrderCode":"$order","UserCategory":"DriversForBig"}"""
        assertEquals("运单已确认", error(post("SpecialLineOrderForCustomer/SureOrder", sure.format("U1001"))))
        assertEquals("", error(post("SpecialLineOrderForCustomer/SureOrder", sure.format("U1003"))))
        assertEquals(order, post("SpecialLineOrderForCar/ProgressOrder", driver)["ReturnValue"].asJsonObject["OrderCode"].asString)
        assertEquals("运单不存在", error(post("SpecialLineOrderForCar/SignOrder", sign.format("U1001"))))
        assertEquals("", error(post("SpecialLineOrderForCar/SignOrder", sign.format("U1003"))))
        assertEquals("Signed", backend.orderState(order))
    }
}
