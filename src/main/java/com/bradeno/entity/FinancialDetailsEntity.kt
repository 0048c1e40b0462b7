/*
 * Holds one balance-change record as mutable fields, and every field except the numeric ID
 * defaults to an empty string.
 */
package com.bradeno.entity

class FinancialDetailsEntity {
    var userCashBalanceHistoryID = 0
    var changeAmount = ""
    var createTime = ""
    var changeCaption = ""
    var contactName = ""
    var changeExplain = ""
    var userInfoCode = ""
    var balanceCategory = ""
    var sourceCategory = ""
    var consumeType = ""
    var sourceCode = ""
}
