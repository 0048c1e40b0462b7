/*
 * Holds one invoice record with its amounts kept as strings, plus an isSelect flag that starts
 * false and an isTax flag that starts true.
 */
package com.bradeno.entity

class InvoiceHistoryEntity {
    var isSelect = false
    var invoiceShipperDiscount = ""
    var invoiceShipperPayTotalAmount = ""
    var invoiceTotal = ""
    var invoiceMoney = ""
    var createTime = ""
    var invoiceCaption = ""
    var invoiceCode = ""
    var invoiceType = ""
    var invoiceTypeCaption = ""
    var isTax = true
    var taxCaption = ""
    var invoiceTitle = ""
    var lastTime = ""
    var invoiceShipperBaseMoney = ""

}
