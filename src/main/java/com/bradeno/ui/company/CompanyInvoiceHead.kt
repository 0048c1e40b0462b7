/*
 * Lets the user view company details and edit the company's phone, bank name and bank account. The
 * request tagged 8 loads the first company entry, stores its id under BE6104, shows the fixed
 * fields as text and fills three edit fields. The ok button validates the edits, stores them under
 * BE6101–BE6103 and queues tag 61. Any reply tag other than 8 or 61 shows the message that came
 * with it.
 */
package com.bradeno.ui.company

import android.os.Bundle
import android.text.Editable
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView

import com.google.gson.reflect.TypeToken
import com.bradeno.R
import com.bradeno.entity.CompanyEntity
import com.bradeno.ui.Base
import com.bradeno.utils.SaveDataUtil

import java.lang.reflect.Type

import org.json.JSONObject

/**
企业-信息维护
 */
class CompanyInvoiceHead : Base() {
    /**
     * Values loaded from the company entry in onHttpResult, used there to seed the three editable
     * fields.
     */
    var tel = ""
    var bank = ""
    var card = ""

    override fun onInit(savedInstanceState: Bundle?) {
        // Clears BE6103 at start so an account value stored by an earlier edit does not remain in
        // storage.
        SaveDataUtil.get()!!.saveString("BE6103","")
        getView().findViewById<Button>(R.id.ok).setOnClickListener(this)
        getView().findViewById<ImageButton>(R.id.back).setOnClickListener(this)
    }

    override fun onHttpData() {
        queuePost(8,"加载中...",this)
    }

    override fun onHttpResult(tag: Int, json: JSONObject, msg: String) {
        when(tag){
            8->{
                //公司信息
                val str = json.optString("ReturnValue")
                val type: Type = object : TypeToken<java.util.ArrayList<CompanyEntity>>() {}.type
                val list = jsonToList<List<CompanyEntity>>(str, type)
                // Uses only the first entry; an empty list makes list[0] throw.
                val entity = list[0]

                tel = entity.companyTel.toString()
                bank = entity.companyBankName.toString()
                card = entity.companyBankAccount.toString()

                SaveDataUtil.get()!!.saveString("BE6104",entity.companyId)

                getView().findViewById<TextView>(R.id.companyName).text = entity.companyName
                getView().findViewById<TextView>(R.id.recommendCode).text = entity.businessLicense
                getView().findViewById<TextView>(R.id.companyAddress).text = entity.companyAddress


                // In Kotlin the EditText text property takes an Editable, so each string is
                // wrapped by the factory before it is assigned.
                getView().findViewById<EditText>(R.id.companyBankAccount).text = Editable.Factory.getInstance().newEditable(card)
                getView().findViewById<EditText>(R.id.companyBankName).text = Editable.Factory.getInstance().newEditable(bank)
                getView().findViewById<EditText>(R.id.companyTel).text = Editable.Factory.getInstance().newEditable(tel)
            }
            61->{
                show("修改成功")
            }
            else->{
                // Shows the message passed with any result whose tag is neither 8 nor 61.
                show(msg)
            }
        }
    }

    override fun onResult(tag: Int, key: String, value: String) {}

    override fun onFull(): Boolean = true

    override fun onClick(v: View) {
        when(v){
            getView().findViewById<ImageButton>(R.id.back)->{
                dismiss()
            }
            getView().findViewById<Button>(R.id.ok)->{
                // Going by the views read, address holds the bank name and tel holds the bank
                // account; all three are trimmed of surrounding whitespace.
                val bankTel = getView().findViewById<EditText>(R.id.companyTel).editableText.trim().toString()
                val address = getView().findViewById<EditText>(R.id.companyBankName).editableText.trim().toString()
                val tel = getView().findViewById<EditText>(R.id.companyBankAccount).editableText.trim().toString()

                // Checks run in order and stop at the first failure. The phone needs at least 9
                // characters after trimming, so "12345678" is rejected and "123456789" passes; the
                // bank name and account only need to be non-empty.
                if(bankTel.length<9){
                    show("请输入正确的固定电话")
                }else if(address.isEmpty()){
                    show("请输入开户银行")
                }else if(tel.isEmpty()){
                    show("请输入银行卡号")
                }else{
                    // All three values are stored before the tag 61 request is queued, and that
                    // call passes no body here.
                    SaveDataUtil.get()!!.saveString("BE6101",bankTel)
                    SaveDataUtil.get()!!.saveString("BE6102",address)
                    SaveDataUtil.get()!!.saveString("BE6103",tel)
                    queuePost(61,"加载中...",this)
                }
            }
        }
    }

    override fun onLayout(): Int = R.layout.company_invoice_head

    override fun onBack(): Boolean = false
}
