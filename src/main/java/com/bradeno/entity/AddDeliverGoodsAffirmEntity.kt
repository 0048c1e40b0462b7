/*
 * Holds the fields of a delivery order confirmation: strings default to empty, freight stays null
 * until set, and small order codes start as an empty list.
 */
package com.bradeno.entity

class AddDeliverGoodsAffirmEntity {
    var companyId = ""
    var userInfoCode = ""
    var companyRouteId = ""
    var freight:Double? = null
    var carOwnerUserInfoCode = ""
    var plateNumber = ""
    var vehicleType = ""
    var vehicleTypeName = ""
    var realName = ""
    var mobilePhone = ""
    var reserveTime = ""
    var paymentMode = ""
    var remark = ""
    var smallOrderCodeItems: MutableList<String> = mutableListOf<String>()
    var specialLineUserInfoCode = ""
}
