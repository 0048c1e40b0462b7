/*
 * Holds the data for one payment: title, amount, balance, the offline-pay flag, a top-level list
 * of key/value entries, and a titled description item with its own key/value list.
 */
package com.bradeno.entity

class PayEntity {
    var orderCode =0                 // Key orderCode
    var payTitle = ""                 // 标题
    var payAmount = ""                // 支付金额
    var payCategory = ""              //  支付分类
    var payWarnning = ""              // 风险提示
    var balanceAmount = ""            // 账户余额
    var isShowOfflinePay = false      // 是否展示线下支付
    var payDicItems: List<PayDicItemsBean> = mutableListOf<PayDicItemsBean>()
    var payDescriptItem: PayDescriptItemBean = PayDescriptItemBean()

    /**
     * Groups key/value pairs under one keyName. PayDicItemsBeanP has the same fields as
     * PayDicItemsBean but is a separate type.
     */
    class PayDescriptItemBean {
        var keyName = ""
        var payDicItems: List<PayDicItemsBeanP> = mutableListOf<PayDicItemsBeanP>()
    }

    class PayDicItemsBeanP {
        var keyName = ""
        var keyValue = ""
    }

    class PayDicItemsBean {
        var keyName = ""
        var keyValue = ""
    }
}
