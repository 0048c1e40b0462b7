/*
 * Builds an invoice request whose fields are filled in at construction from values stored through
 * SaveDataUtil. The init block reads each field under its own key and turns the stored invoice
 * code array into the invoiceCodes list. Because of this, the entity only reflects values that
 * were saved before it was created.
 */
package com.bradeno.entity

import com.bradeno.utils.AppConfig
import com.bradeno.utils.SaveDataUtil

class MadeInvoiceEntity {
    var userInfoCode = ""
    var invoiceEmail = ""
    var invoiceTitleType = ""
    var invoiceTitle = ""
    var taxNumber = ""
    var invoiceRemark = ""
    var bankName = ""
    var bankAccount = ""
    var deliveryId = ""
    var invoiceCodes: MutableList<String> = ArrayList()
    var changePerson = ""

    /**
     * SaveDataUtil.get() and AppConfig.get() must both return non-null before construction,
     * because each !! throws otherwise.
     */
    init {
        userInfoCode = SaveDataUtil.get()!!.getHttpString("HCM005").toString()
        invoiceEmail = SaveDataUtil.get()!!.getString("InvoiceEmail").toString()
        invoiceTitleType = SaveDataUtil.get()!!.getString("InvoiceTitleType").toString()
        invoiceTitle = SaveDataUtil.get()!!.getString("InvoiceTitle").toString()
        taxNumber = SaveDataUtil.get()!!.getString("TaxNumber").toString()
        invoiceRemark = SaveDataUtil.get()!!.getString("InvoiceRemark").toString()
        bankName = SaveDataUtil.get()!!.getString("BankName").toString()
        bankAccount = SaveDataUtil.get()!!.getString("BankAccount").toString()
        deliveryId = SaveDataUtil.get()!!.getString("DeliveryId").toString()
        changePerson = SaveDataUtil.get()!!.getPerpetualString("key001").toString()
        val arr = SaveDataUtil.get()!!.getString("InvoiceCodeArr", "")
        // stored as a JSON array string; each entry becomes one invoice code
        for (s in AppConfig.get()!!.JsonStringToList(arr)) {
            invoiceCodes.add(s.toString())
        }
    }

}
