/*
 * Holds one address record as mutable fields, each an empty string by default except isDeafult,
 * which stays null until set.
 */
package com.bradeno.entity

class InvoiceCityEntity {
    var addressDetail = ""
    var areaCode = ""
    var cityCode = ""
    var id = ""
    var mobilePhone = ""
    var preAddress = ""
    var provinceCode = ""
    var realName = ""
    var userInfoCode = ""
    var useStatus = ""
    var addressType = ""
    var isDeafult: Int? = null
}
