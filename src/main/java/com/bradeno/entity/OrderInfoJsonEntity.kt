/*
 * Holds the full detail of one order and turns it into an ordered list of OrderInfoEntity rows
 * through initData. Rows are appended in a fixed order: shipper user card, shipper company card,
 * one row per route stop, the order detail rows, the cost rows, the driver row, one image row and
 * a final agreement row. Each kind of row is built with a different OrderInfoEntity argument list.
 * Some order-wide values (warnningMsg, totalMileage, loadTimeDescript) are copied into every row
 * of their group.
 */
package com.bradeno.entity

class OrderInfoJsonEntity
{
    var selectOrder = false//支持多选的订单的勾选状态
    var customCode = ""// 客户代码
    var orderCaption = ""//订单抬头
    var orderInfoDescript = ""// 货物描述
    var routeItems :List<CityEntity> =  mutableListOf<CityEntity>()//路线列表
    var orderItems: List<KeyValueEntity> = mutableListOf<KeyValueEntity>()//KeyValueEntity 订单详细信息
    var operateItems : List<KeyValueEntity> = mutableListOf<KeyValueEntity>()//操作日志列表 KeyValueEntity
    var imageItems : MutableList<ImageItemsTitleEntity> = mutableListOf<ImageItemsTitleEntity>()//图片列表 ImageItemsTitleEntity
    var orderStatus = ""//订单状态
    var orderStatusDescript = ""//订单状态描述
    var paymentModeDescript = ""//付款方式描述
    var totalAmount = ""//总运费
    var freight = ""//运费
    var invoiceMoney = ""//发票金额
    var costItems :List<KeyValueEntity> = mutableListOf<KeyValueEntity>()//费用列表 KeyValueEntity
    var warnningMsg = ""//运输风险提示
    var totalMileage = ""//总里程
    var loadTimeDescript = ""//起运时间
    var unLoadTimeDescript = ""//到货时间
    var checkOrderTime = ""//核对时间
    var orderCode = ""//订单编号
    var packageAmount = ""//卸货件数
    var loadWeight = ""//货物重量
    var loadCapacity = ""// 货物体积
    var sourceOrderCode = ""//原始订单编号
    var warnningContent = ""//警告内容
    var signAgreementStatus = 0//电子协议签名状态

    var orderCategory = ""//订单类别
    var companyInfo = CompanyEntity()//托运人联系方式 CompanyEntity
    var userInfo = CompanyEntity()// 托运人联系方式CompanyEntity
    var carUserInfo : CompanyEntity? = null//司机信息 CompanyEntity 可能为nil
    var signTime = ""//签收时间
    var alterId = ""//签收异议

    // Appends to the caller's list and never clears it, so calling it twice on the same list
    // duplicates every row.
    fun initData(orderInfoData:MutableList<OrderInfoEntity>)
    {
        // A contact card is added only when realName is non-empty; a userInfo with a phone but an
        // empty realName adds no row.
        if(userInfo.realName.count() > 0)
        {
            orderInfoData.add(OrderInfoEntity(
                    userInfo.realName,
                    userInfo.mobilePhone,
                    userInfo.headImageImageUrl,
                    userInfo.companyName,
                    warnningMsg))
        }

        if(companyInfo.realName.count() > 0)
        {
            orderInfoData.add(OrderInfoEntity(
                    companyInfo.realName,
                    companyInfo.mobilePhone,
                    companyInfo.headImageImageUrl,
                    companyInfo.companyName,
                    warnningMsg))
        }
        // One row per stop in routeItems order, and each of these rows repeats the same
        // totalMileage.
        for (items in routeItems)
        {
            orderInfoData.add(OrderInfoEntity(
                    items.shortAddress,
                    items.addressDetail,
                    items.contactName,
                    items.mobilePhone,
                    items.timeDescript,
                    items.loadAndUnload,
                    totalMileage))
        }
        // The index lets the first detail row get true for the index == 0 argument; three items
        // give flags true, false, false with indices 0, 1, 2.
        var index = 0
        for (items in orderItems)
        {
            orderInfoData.add(OrderInfoEntity(
                    items.operateCaption,
                    items.operateKey,
                    index == 0,
                    index,
                    loadTimeDescript))
            index += 1
        }

        // Reset so that cost rows are numbered from 0, separately from the detail rows.
        index = 0
        for (items in costItems)
        {
            orderInfoData.add(OrderInfoEntity(
                    items.costCaption,
                    items.costDescription,
                    index))
            index += 1
        }

        // The driver row is added only when carUserInfo is set, and its name is shown as
        // realName(plateNumber).
        if(carUserInfo != null)
        {
            orderInfoData.add(OrderInfoEntity(
                    carUserInfo!!.realName + "(" + carUserInfo!!.plateNumber + ")",
                    carUserInfo!!.mobilePhone,
                    carUserInfo!!.headImageImageUrl))
        }

        // One row with two empty strings stands for the whole image list, however many images it
        // holds; no image data is passed into it.
        if(imageItems.count() > 0)
        {
            orderInfoData.add(OrderInfoEntity("", ""))
        }
        // Always appended last, even when every list is empty, so the result always grows by at
        // least this row.
        orderInfoData.add(OrderInfoEntity(signAgreementStatus = signAgreementStatus))
    }
}
