package com.bradeno

import backend.Backend
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import java.net.HttpURLConnection
import java.net.URL

/** The backend's own rules, over HTTP as the app calls it. */
class BackendTest {
    lateinit var backend: Backend

    @Before
    fun start() {
        backend = Backend.start(Backend.PORT)
    }

    @After
    fun stop() = backend.stop()

    fun post(path: String, body: String): JsonObject {
        val connection = URL("http://127.0.0.1:${Backend.PORT}/$path").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.outputStream.use { it.write(body.toByteArray()) }
        return JsonParser.parseString(connection.inputStream.reader().readText()).asJsonObject
    }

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
}
