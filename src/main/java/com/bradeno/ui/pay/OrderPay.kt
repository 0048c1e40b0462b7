/*
 * Shows a full-screen payment page for one order: it loads the payment details, takes a wallet
 * password and submits the payment. onHttpData queues request 82 with orderId, and its result
 * fills the amount, balance and detail rows and sets payAmount. Clicking tvPayMoney saves
 * payAmount and the password through SaveDataUtil and queues request 46. Its reply switches the
 * page to the success panel on success and reports tag 71 to the listener passed in.
 */
package com.bradeno.ui.pay

import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView

import com.bradeno.R
import com.bradeno.entity.PayEntity
import com.bradeno.interfaces.SelectListener
import com.bradeno.ui.Base
import com.bradeno.utils.AppConfig
import com.bradeno.utils.SaveDataUtil

import org.json.JSONObject

class OrderPay(id: String, l: SelectListener):Base(), SelectListener{
    var orderId = id
    var listener = l
    /**
     * Empty until the tag 82 result arrives, so a password submitted before then saves an empty
     * amount under BE4601.
     */
    var payAmount = ""
    override fun onBack(): Boolean {
        return false
    }
    override fun onFull(): Boolean {
        return true
    }
    override fun onLayout(): Int {
        return R.layout.order_pay;
    }
    /**
     * Both panel layouts also send clicks to onClick, but they match no branch there, so clicking
     * them changes nothing.
     */
    override fun onInit(savedInstanceState: Bundle?) {
        view!!.findViewById<ImageButton>(R.id.back).setOnClickListener(this)
        view!!.findViewById<Button>(R.id.ok).setOnClickListener(this)
        view!!.findViewById<RelativeLayout>(R.id.PayMoneyLayout).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.tvPayMoney).setOnClickListener(this)
        view!!.findViewById<ImageButton>(R.id.closeWid).setOnClickListener(this)
        view!!.findViewById<RelativeLayout>(R.id.successLayout).setOnClickListener(this)
        view!!.findViewById<Button>(R.id.btSuccess).setOnClickListener(this)
        view!!.findViewById<ImageButton>(R.id.backSuccess).setOnClickListener(this)
    }

    override fun onHttpData() {
        queuePost(82,"加载中...",orderId,this)
    }

    override fun onHttpResult(tag: Int, json: JSONObject, msg: String) {
        when(tag){
            82->{
                //支付信息
                val returnValue = json.optString("ReturnValue")
                // Here ReturnValue is read as a JSON string and parsed into PayEntity with the
                // JSON instance from AppConfig. The tag 46 reply reads it as an object instead.
                val entity =AppConfig.get()!!.json().fromJson(returnValue,PayEntity::class.java)
                val balanceAmount = entity.balanceAmount
                payAmount = entity.payAmount
                view!!.findViewById<TextView>(R.id.tvSuccessAmount).text = payAmount
                view!!.findViewById<TextView>(R.id.tvSuccessAmount2).text = payAmount
                //支付信息：
                view!!.findViewById<TextView>(R.id.tvShippingAmount).text = payAmount
                view!!.findViewById<TextView>(R.id.tvShippingAmount2).text = "支付金额："+payAmount+"元"
                view!!.findViewById<TextView>(R.id.tvBalanceAmount).text = "余额："+balanceAmount+"元)"
                view!!.findViewById<TextView>(R.id.payTitle).text = entity.payTitle

                val payMoneyS ="企业钱包 (余额：${balanceAmount}元)"
                view!!.findViewById<RadioButton>(R.id.tvOrderPayMoney).text = payMoneyS
                val payDicItems = entity.payDicItems
                val payDescriptItem = entity.payDescriptItem
                val payDicItemsP = payDescriptItem.payDicItems
                // Adds one order_pay_item row per payDicItems entry to returnValueLayout, in list
                // order. invoicingLayout is passed only as the parent for layout params, since
                // attachToRoot is false.
                for (i in 0 until payDicItems.size){
                    val inflate = LayoutInflater.from(activity).inflate(
                        R.layout.order_pay_item,
                        view!!.findViewById<RelativeLayout>(R.id.invoicingLayout),
                        false
                    )
                    val keyName = inflate.findViewById<TextView>(R.id.KeyName)
                    val keyValue =  inflate.findViewById<TextView>(R.id.KeyValue)
                    keyName.text=payDicItems[i].keyName
                    keyValue.text=payDicItems[i].keyValue
                    view!!.findViewById<LinearLayout>(R.id.returnValueLayout).addView(inflate)
                }
                // The description's items become a single row: their keyValues are joined with no
                // separator, so "A" and "B" show as "AB" beside payDescriptItem.keyName.
                var str = ""
                for (i in 0 until payDicItemsP.size){
                    str +=payDicItemsP[i].keyValue
                }
                val inflate = LayoutInflater.from(activity).inflate(
                    R.layout.order_pay_item,
                    view!!.findViewById<RelativeLayout>(R.id.invoicingLayout),
                    false
                )
                val keyName = inflate.findViewById<TextView>(R.id.KeyName)
                val keyValue = inflate.findViewById<TextView>(R.id.KeyValue)
                keyName.text= payDescriptItem.keyName
                keyValue.text=str
                view!!.findViewById<LinearLayout>(R.id.returnValueLayout).addView(inflate)

            }
            46->{
                //支付
                val returnValue = json.optJSONObject("ReturnValue")
                // Both stored keys are blanked as soon as any tag 46 reply is handled, whether or
                // not the payment succeeded.
                SaveDataUtil.get()!!.saveString("BE4601", "")
                SaveDataUtil.get()!!.saveString("BE4606", "")
              // On failure the page stays as it was, with the password panel still open.
              if(returnValue.optBoolean("PursePaySuccess")){
                  view!!.findViewById<Button>(R.id.ok).visibility = View.GONE
                  view!!.findViewById<RelativeLayout>(R.id.PayMoneyLayout).visibility =View.GONE;
                  view!!.findViewById<RelativeLayout>(R.id.successLayout).visibility =View.VISIBLE
                  view!!.findViewById<EditText>(R.id.etPayPassword).text = Editable.Factory.getInstance().newEditable("")
              }
                // Reached after every tag 46 reply, successful or not.
                listener.onResult(71,"ok","")
            }else->{
            show(msg)
        }

        }
    }

    override fun onClick(v: View) {
        // Each branch compares the clicked view with a fresh findViewById lookup. back, btSuccess
        // and backSuccess all just dismiss the page.
        if(v==view!!.findViewById<ImageButton>(R.id.back)){
            dismiss()
        }else if (v==view!!.findViewById<Button>(R.id.btSuccess)){
            dismiss()
        }else if (v==view!!.findViewById<ImageButton>(R.id.backSuccess)){
            dismiss()
        }else if (v==view!!.findViewById<Button>(R.id.ok)){  //确认支付
            // Only opens the password panel; nothing is sent until tvPayMoney is clicked.
            view!!.findViewById<RelativeLayout>(R.id.PayMoneyLayout).visibility =View.VISIBLE;
        }  else if (v==view!!.findViewById<ImageButton>(R.id.closeWid)){ //key close
            view!!.findViewById<RelativeLayout>(R.id.PayMoneyLayout).visibility =View.GONE;
            // Closing the panel also erases the typed password, so it does not carry over to the
            // next opening.
            view!!.findViewById<EditText>(R.id.etPayPassword).text = Editable.Factory.getInstance().newEditable("")
        }else if(v==view!!.findViewById<TextView>(R.id.tvPayMoney)){
            val payPassword =view!!.findViewById<EditText>(R.id.etPayPassword).text.toString()
            // Amount and password are stored under these keys just before tag 46 is queued; the
            // password is cleared again once the request body holds it.
            SaveDataUtil.get()!!.saveString("BE4601", payAmount)
            SaveDataUtil.get()!!.saveString("BE4606", payPassword)
            queuePost(46,"加载中",orderId,this)
            SaveDataUtil.get()!!.saveString("BE4606", "")
        }
    }

    /**
     * Required by SelectListener; this page ignores results sent to it.
     */
    override fun onResult(tag: Int, key: String, value: String) {
    }
}
