/*
 * Holds one order's summary for a list entry. Its computed display fields prefer companyInfo
 * values and fall back to userInfo when the company value is empty. routeItems and operateItems
 * are nullable and can't be assigned from outside the class.
 */
package com.bradeno.entity

class OrderListEntity
{
    var selectOrder = false   // 支持多选的订单的勾选状态
    var orderCode = ""//订单编号
    var orderStatus = ""//订单状态
    var orderStatusDescript = ""//订单状态描述
    var paymentMode = ""//付款方式
    var paymentModeDescript = ""
    var totalAmount = ""//总运费
    var freight = ""//运费
    var invoiceMoney = ""//发票金额
    var warnningMsg = ""//运输风险提示
    var loadTimeDescript = ""//起运时间
    var unLoadTimeDescript = ""//到货时间
    var transferAmount = ""//转包金额
    var departureTime = ""//发车时间
    var customCode = ""// 客户代码
    var totalMileage  = ""//总里程
    var orderInfoDescript = "" // 货物描述
    var routeInfoDescript = ""//路线描述
    var sketchMapLocation = ""//示意图位置
    var orderCategory  = ""//订单类别
    var userInfo : CompanyEntity = CompanyEntity()// 托运人联系方式CompanyEntity
    var companyInfo : CompanyEntity = CompanyEntity()//托运人联系方式 CompanyEntity
    var routeItems: List<CityEntity>? = null  //路线列表
        private set
    var operateItems: List<KeyValueEntity>? = null//操作日志列表 KeyValueEntity
        private set
    var carUserInfo : CompanyEntity = CompanyEntity(); //司机信息 CompanyEntity

    var sourceOrderCode = ""    //原始订单编号
    // Each of these four getters checks its own field separately, so the results can mix sources;
    // for example, the name can come from companyInfo while the phone comes from userInfo when
    // companyInfo.mobilePhone is empty.
    val realName: String
        get() = if(companyInfo.realName.count() == 0) userInfo.realName else companyInfo.realName

    val companyName: String
        get() = if(companyInfo.companyName.count() == 0) userInfo.companyName else companyInfo.companyName

    val headImageImageUrl: String
        get() = if(companyInfo.headImageImageUrl.count() == 0) userInfo.headImageImageUrl else companyInfo.headImageImageUrl

    val mobilePhone: String
        get() = if(companyInfo.mobilePhone.count() == 0) userInfo.mobilePhone else companyInfo.mobilePhone

    // Gives two lines: customCode, then companyInfo.companyName, with no fallback to userInfo.
    val customCodeInfo: String
        get() = customCode + "\n" + companyInfo.companyName

    val carInfo: String
        get() = carUserInfo.realName + "(" + carUserInfo.plateNumber + ")"
}
