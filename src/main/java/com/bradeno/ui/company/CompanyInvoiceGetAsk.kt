/*
 * Shows the company's invoice amounts and details, then submits an invoice request once a mailing
 * address is chosen. On init, four amount fields are filled from stored keys Ask01–Ask04 and the
 * address parts are cleared. The request tagged 8 then loads company data, displays it and stores
 * it under the invoice keys. Tapping the address opens CompanyInvoiceCity, and on return onResume
 * reads the delivery id and address parts from storage. The ok button needs a non-empty delivery
 * id; a successful submit clears the stored id, reports tag 73 to the listener and closes the
 * view.
 */
package com.bradeno.ui.company

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView

import com.google.gson.reflect.TypeToken
import com.bradeno.R
import com.bradeno.entity.CompanyEntity
import com.bradeno.entity.MadeInvoiceEntity
import com.bradeno.interfaces.SelectListener
import com.bradeno.ui.Base
import com.bradeno.utils.SaveDataUtil

import java.lang.reflect.Type

import org.json.JSONObject

/**
企业-立即开票
 */
class CompanyInvoiceGetAsk(var listener:SelectListener) : Base() {
    /**
     * Delivery id read from key CIGA05 in onResume; while it is an empty string, the ok button
     * only shows a prompt.
     */
    private var deliveryId = ""

    override fun onInit(savedInstanceState: Bundle?) {
        getView().findViewById<ImageButton>(R.id.back).setOnClickListener(this)
        getView().findViewById<Button>(R.id.ok).setOnClickListener(this)
        getView().findViewById<TextView>(R.id.tvAddress).setOnClickListener(this)

        //金额
        getView().findViewById<TextView>(R.id.allMoney).setText(SaveDataUtil.get()!!.getString("Ask01"))
        getView().findViewById<TextView>(R.id.serviceMoney).setText(SaveDataUtil.get()!!.getString("Ask02"))
        getView().findViewById<TextView>(R.id.discountMoney).setText(SaveDataUtil.get()!!.getString("Ask03"))
        getView().findViewById<TextView>(R.id.allInvoiceMoney).setText(SaveDataUtil.get()!!.getString("Ask04"))

        // Clears leftover address parts from an earlier visit so that onResume only displays parts
        // stored after this point.
        delData()
    }

    override fun onHttpData() {
        // Requests company data under tag 8; the reply comes back through onHttpResult with the
        // same tag.
        queuePost(8,"加载中...",this)
    }

    override fun onHttpResult(tag: Int, json: JSONObject, msg: String) {
        when(tag){
            8->{
                //公司信息
                val str = json.optString("ReturnValue")
                // TypeToken keeps the generic element type, so the ReturnValue string parses as a
                // list of CompanyEntity instead of untyped maps.
                val type: Type = object : TypeToken<java.util.ArrayList<CompanyEntity>>() {}.type
                val list = jsonToList<List<CompanyEntity>>(str, type)
                // Only the first company entry is used; list[0] throws if the parsed list is
                // empty.
                val entity = list[0]

                getView().findViewById<TextView>(R.id.companyName).text = entity.companyName
                getView().findViewById<TextView>(R.id.businessLicense).text = entity.businessLicense
                getView().findViewById<TextView>(R.id.companyBankAccount).text = entity.companyBankAccount
                getView().findViewById<TextView>(R.id.companyBankName).text = entity.companyBankName
                getView().findViewById<TextView>(R.id.companyTel).text = entity.companyTel
                getView().findViewById<TextView>(R.id.companyAddress).text = entity.companyAddress

                //修改开票信息
                SaveDataUtil.get()!!.saveString("UserInfoCode",entity.companyId)
                // Email and remark are reset to empty and the title type is fixed to Enterprise,
                // while the title, tax number and bank fields come from the loaded company.
                SaveDataUtil.get()!!.saveString("InvoiceEmail","")
                SaveDataUtil.get()!!.saveString("InvoiceTitleType","Enterprise")
                SaveDataUtil.get()!!.saveString("InvoiceTitle",entity.companyName)
                SaveDataUtil.get()!!.saveString("TaxNumber",entity.businessLicense)
                SaveDataUtil.get()!!.saveString("InvoiceRemark","")
                SaveDataUtil.get()!!.saveString("BankName",entity.companyBankName)
                SaveDataUtil.get()!!.saveString("BankAccount",entity.companyBankAccount)

            }
            // Tag 73 is the invoice submission. Clearing CIGA05 means the next onResume sees no
            // delivery id, and the listener receives 73 before dismiss closes this view.
            73-> {
                show("提交成功")
                SaveDataUtil.get()!!.saveString("CIGA05","")
                listener.onResult(73,"ok","")
                dismiss()
            }
        }
    }

    override fun onResult(tag: Int, key: String, value: String) {}

    override fun onFull(): Boolean = true

    override fun onClick(v: View) {
        when(v){
            // Each branch looks its widget up again and compares it with the clicked view by
            // equality.
            getView().findViewById<ImageButton>(R.id.back)->{
                dismiss()
            }
            getView().findViewById<TextView>(R.id.tvAddress)->{
                //地址
                SaveDataUtil.get()!!.saveBoolean("FromCompanyInvoice",true)
                // Sets the FromCompanyInvoice flag before opening CompanyInvoiceCity; the chosen
                // address is read back from storage in onResume, not passed back directly.
                startActivity(Intent(activity,CompanyInvoiceCity::class.java))
            }
            getView().findViewById<Button>(R.id.ok)->{
                // With an empty deliveryId nothing is stored or sent.
                if(deliveryId==""){
                    show("请选择邮寄地址")
                }else {
                    // The id is stored under DeliveryId before a new MadeInvoiceEntity is
                    // serialized and posted to InvoiceInfo/AddInvoiceHistory under tag 73.
                    SaveDataUtil.get()!!.saveString("DeliveryId",deliveryId)

                    val entity = MadeInvoiceEntity()
                    queuePost(73,"加载中...","InvoiceInfo/AddInvoiceHistory",toJson(entity).toString(),this)
                }
            }
        }
    }

    override fun onLayout(): Int = R.layout.company_invoice_get_ask

    override fun onResume() {
        super.onResume()

        // Re-read on every resume, so a value stored while CompanyInvoiceCity was open is picked
        // up when this view returns.
        deliveryId = SaveDataUtil.get()!!.getString("CIGA05").toString()
        // The parts are cleared once shown, so a later resume keeps the shown address.
        if (deliveryId != "" && SaveDataUtil.get()!!.getString("CIGA01") != "") {
            //快递地址
            val addr01 = SaveDataUtil.get()!!.getString("CIGA01") + "   " + SaveDataUtil.get()!!.getString("CIGA02")
            val addr02 = SaveDataUtil.get()!!.getString("CIGA03") + "   " + SaveDataUtil.get()!!.getString("CIGA04")
            // CIGA01 and CIGA02 form the first line and CIGA03 and CIGA04 the second, each pair
            // joined by three spaces; for example, parts A, B, C and D show as "A   B" above "C
            // D".
            getView().findViewById<TextView>(R.id.tvAddress).text = "$addr01\r\n$addr02"

            delData()
        }
    }

    /**
     * Empties only the four address-part keys and leaves CIGA05 alone, so the delivery id stays
     * set until a successful submit clears it.
     */
    private fun delData(){
        SaveDataUtil.get()!!.saveString("CIGA01","")
        SaveDataUtil.get()!!.saveString("CIGA02","")
        SaveDataUtil.get()!!.saveString("CIGA03","")
        SaveDataUtil.get()!!.saveString("CIGA04","")
    }

    override fun onBack(): Boolean = false
}
