/*
 * Shows an order's transport agreement on a Base screen. onInit wires the click and radio
 * listeners, loads an HTML agreement page into the web view and builds the clickable consent text.
 * onHttpData requests the order with tag 41 for roleType COMPANY, or with tag 75 for any other
 * role. onHttpResult passes either reply to initData, which fills the order, route, shipper and
 * driver fields and picks the visible controls from roleType and signAgreementStatus. Signing
 * posts tag 72, either straight from a click or from onResume after the invoicing dialog was
 * opened; its reply hides rlLayout, reloads the order and reports tag 71 to the listener.
 */
package com.bradeno.ui

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.View
import android.webkit.WebSettings
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView

import com.bradeno.R
import com.bradeno.entity.OrderInfoEntity
import com.bradeno.entity.OrderInfoJsonEntity
import com.bradeno.interfaces.SelectListener
import com.bradeno.utils.AppConfig
import com.bradeno.view.NoScrollWebView

import org.json.JSONObject

/**
 * 签署协议
 */

@SuppressLint("SetJavaScriptEnabled")
class OrderSignAgreement(val roleType: String, var orderId: String,val listener: SelectListener) : Base(),RadioGroup.OnCheckedChangeListener, SelectListener {
    private val webUrl = "http://freight-portal.example\\m\\help\\ownerServiceToczApp.html"
    /**
     * Passed to OrderInfoJsonEntity.initData on every order reply.
     */
    private var orderInfoData: MutableList<OrderInfoEntity> = mutableListOf()
    var agreeInfo="您是企业用户，具有开发票的权限，如开发票需向企业公账支付运费和服务费，点击【申请开票】填写开票信息，点击【继续签约】同意货物运输协议。"
    /**
     * Set by initData from companyInfo and read by the phone-row click, so it stays empty until
     * the first order reply arrives.
     */
    var companyMobilePhone = ""


    override fun onBack(): Boolean {
        return false
    }

    override fun onFull(): Boolean {
        return true
    }

    override fun onLayout(): Int {
        return R.layout.order_sign_agreement
    }

    override fun onInit(savedInstanceState: Bundle?) {
        findViewById<View>(R.id.back).setOnClickListener(this)
        findViewById<RadioGroup>(R.id.rgRole).setOnCheckedChangeListener(this)
        findViewById<TextView>(R.id.tvShipperOk).setOnClickListener(this)
        findViewById<View>(R.id.closeWid).setOnClickListener(this)
        findViewById<TextView>(R.id.tvPaymentInvoice).setOnClickListener(this)
        findViewById<TextView>(R.id.tvPaymentCancel).setOnClickListener(this)
        findViewById<TextView>(R.id.tvShipperReject).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rlPhone).setOnClickListener(this)
        findViewById<NoScrollWebView>(R.id.webView).run {
            // JavaScript and DOM storage are turned on for the agreement page, and LOAD_NO_CACHE,
            // with app cache and database off, makes each load fetch from the network.
            settings.run {
                javaScriptEnabled = true
                setAppCacheEnabled(false)
                databaseEnabled = false
                domStorageEnabled = true
            }
            settings.loadWithOverviewMode = true
            settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
            settings.cacheMode = WebSettings.LOAD_NO_CACHE
            webViewClient = OnInitWebViewClient()
        }
        findViewById<NoScrollWebView>(R.id.webView).loadUrl(webUrl)
        protocolInfo()
        findViewById<TextView>(R.id.tvTsInfo).text=agreeInfo

    }

    override fun onHttpData() {
        // COMPANY asks with tag 41 and 1, and every other role asks with tag 75 and 0. Both
        // replies go through initData, so they must share one JSON shape.
        if (roleType=="COMPANY")queuePost(41, 1,orderId,this) else queuePost(75, 0,orderId,this)
    }

    override fun onHttpResult(tag: Int, json: JSONObject, msg: String) {
        when (tag) {
            41 -> {
                initData(json)
            }
            75 -> {
                initData(json)
            }
            72->{
                findViewById<RelativeLayout>(R.id.rlLayout).visibility=View.GONE
                show("协议签订成功")
                // Re-requests with tag 41 and 1 whatever roleType is, so the status texts refresh
                // after signing. The caller is then told through tag 71.
                queuePost(41, 1,orderId,this)
                listener.onResult(71,"","")

            }
            else -> {
                // Any unlisted tag only shows msg.
                show(msg)
            }
        }


    }
    private  fun initData(json: JSONObject){
        // ReturnValue is read as a JSON string and parsed into OrderInfoJsonEntity. The route
        // lines below use index 0 for loading and index 1 for unloading, so fewer than two route
        // items would throw.
        val orderInfoJson=json.optString("ReturnValue").json(OrderInfoJsonEntity::class.java)
        orderInfoJson.initData(orderInfoData)
        findViewById<TextView>(R.id.tvOrderNum).text = "运单编号：${orderInfoJson.customCode}"
        findViewById<TextView>(R.id.tvShortAddress).text="${orderInfoJson.routeItems[0].shortAddress} → ${orderInfoJson.routeItems[1].shortAddress}"
        findViewById<TextView>(R.id.tvLoadAddress).text=orderInfoJson.routeItems[0].addressDetail
        findViewById<TextView>(R.id.tvUnLoadAddress).text=orderInfoJson.routeItems[1].addressDetail
        findViewById<TextView>(R.id.tvLoadTime).text=orderInfoJson.routeItems[0].timeDescript
        findViewById<TextView>(R.id.tvUnLoadTime).text=orderInfoJson.routeItems[1].timeDescript
        findViewById<TextView>(R.id.tvTotalMileage).text=orderInfoJson.totalMileage
        // If several order items carry this caption, the last one's operateKey is the one shown.
        for (index in orderInfoJson.orderItems){
            if (index.operateCaption=="货物信息"){
                findViewById<TextView>(R.id.tvHandlingMode).text=index.operateKey
            }

        }
        // carUserInfo is nullable, so each driver field falls back to empty text, while
        // companyInfo is used without a null check.
        findViewById<TextView>(R.id.tvCarNameType).text=orderInfoJson.carUserInfo?.vehicleTypeName?:""
        companyMobilePhone=orderInfoJson.companyInfo.mobilePhone
        findViewById<TextView>(R.id.tvShipperName).text=orderInfoJson.companyInfo.realName
        findViewById<TextView>(R.id.tvShipperPhone).text=companyMobilePhone
        findViewById<TextView>(R.id.tvShipperTime).text=orderInfoJson.signTime
        findViewById<TextView>(R.id.tvDriverName).text=orderInfoJson.carUserInfo?.realName?:""
        findViewById<TextView>(R.id.tvDriverPhone).text=orderInfoJson.carUserInfo?.mobilePhone?:""
        findViewById<TextView>(R.id.tvDriverPlate).text=orderInfoJson.carUserInfo?.plateNumber?:""
        findViewById<TextView>(R.id.tvDriverTime).text=orderInfoJson.checkOrderTime
        val signAgreementStatus = orderInfoJson.signAgreementStatus//协议状态，0：未生效
        findViewById<TextView>(R.id.tvTotalAmount).text="${orderInfoJson.totalAmount} 元"
        // The company role sees freight and service fee separately, and sees the shipper buttons
        // only while signAgreementStatus is 0. Any other value, not just 1, is shown as in effect.
        if (roleType=="COMPANY"){
            findViewById<TextView>(R.id.tvFreightAmount).text="到付：${orderInfoJson.freight} 元"
            findViewById<TextView>(R.id.tvInvoiceMoney).text="服务费：${orderInfoJson.invoiceMoney} 元"
            findViewById<TextView>(R.id.tvFreightTitle).visibility=View.GONE
            findViewById<RelativeLayout>(R.id.rlPhone).visibility=View.GONE
            if (signAgreementStatus==0){
                findViewById<LinearLayout>(R.id.llShipperLayout).visibility=View.VISIBLE
                findViewById<TextView>(R.id.tvCarAndState).text = "协议尚未生效，请尽快电话联系对方！"
            }else{
                findViewById<LinearLayout>(R.id.llShipperLayout).visibility=View.GONE
                findViewById<TextView>(R.id.tvCarAndState).text = "协议已生效！"
            }
        }
        else{
            // Other roles see a single freight figure, plus the call row only while the status is
            // 0.
            findViewById<TextView>(R.id.tvTotalFreightTitle).text="总运费　"
            findViewById<TextView>(R.id.tvFreightTitle).visibility=View.VISIBLE
            findViewById<TextView>(R.id.tvInvoiceMoney).visibility=View.GONE
            findViewById<TextView>(R.id.tvFreightAmount).text="${orderInfoJson.freight} 元"
            findViewById<LinearLayout>(R.id.llShipperLayout).visibility=View.GONE
            if (signAgreementStatus==0){
                findViewById<RelativeLayout>(R.id.rlPhone).visibility=View.VISIBLE
                findViewById<TextView>(R.id.tvCarAndState).text = "协议尚未生效，请尽快电话联系对方！"
            }else{
                findViewById<TextView>(R.id.tvCarAndState).text = "协议已生效！"
                findViewById<RelativeLayout>(R.id.rlPhone).visibility=View.GONE
            }
        }
    }

    override fun onClick(v: View) {
        // Each branch matches the clicked view by identity against a fresh findViewById lookup.
        if (v === findViewById<View>(R.id.back)) {
            dismiss()
        }else if (v === findViewById<View>(R.id.closeWid)) {
            findViewById<RelativeLayout>(R.id.rlLayout).visibility=View.GONE
        }else if (v === findViewById<View>(R.id.tvShipperOk)) {
          findViewById<RelativeLayout>(R.id.rlLayout).visibility=View.VISIBLE

        }else if (v === findViewById<View>(R.id.tvShipperReject)) {
            show("还是同意了吧")
        }else if (v === findViewById<View>(R.id.tvPaymentInvoice)) {//申请开票
            // Opening the invoicing dialog sets isInvoice, which makes the next onResume post the
            // signing request.
            InvoicingFromAgreement(orderId,this).show(requireActivity().supportFragmentManager,"InvoicingFromAgreement")
            isInvoice=true
        } else if (v === findViewById<View>(R.id.tvPaymentCancel)) {//签订协议
            queuePost(72, "加载中...",orderId,this)
        }else if (v === findViewById<View>(R.id.rlPhone)&&companyMobilePhone.isNullOrEmpty().not()) {//企业电话
            startActivity(AppConfig.get()!!.skipPhone(companyMobilePhone))
        }
    }

    override fun onResult(tag: Int, key: String, value: String) {

    }
    var isInvoice = false
    override fun onResume() {
        super.onResume()
        // The flag is cleared before posting, so the request goes out once per dialog opening.
        if (isInvoice) {
            isInvoice = false
            queuePost(72, "加载中...",orderId,this)
        }
    }

    private fun protocolInfo(){
        val s="我已阅读并同意《货物运输协议》和《星河物流通用户服务协议》。"
        val style: Spannable = Spannable.Factory.getInstance().newSpannable(s)
        // Offsets count characters in s, and 7 and 16 are the positions of the two opening 《
        // brackets. The first link covers 7 until 14 and the second covers 16 until 29, so any
        // edit to the sentence means counting them again.
        style.setSpan(ProtocolClick1(), 7, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        style.setSpan(ProtocolClick2(), 16, 29, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        style.setSpan(ForegroundColorSpan(Color.parseColor("#ee6a12")), 7, 14+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        style.setSpan(ForegroundColorSpan(Color.parseColor("#ee6a12")), 16, 29, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(R.id.tvProtocolInfo).text = style
        // The clickable spans only receive taps when LinkMovementMethod is set.
        findViewById<TextView>(R.id.tvProtocolInfo).movementMethod = LinkMovementMethod.getInstance()
    }
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        // Switches between the shipper and driver panels, and any other id leaves both panels
        // unchanged.
        when(checkedId){
            R.id.rbShipper->{
                findViewById<LinearLayout>(R.id.llShipper).visibility=View.VISIBLE
                findViewById<LinearLayout>(R.id.llDriver).visibility=View.GONE
            }
            R.id.rbDriver->{
                findViewById<LinearLayout>(R.id.llDriver).visibility=View.VISIBLE
                findViewById<LinearLayout>(R.id.llShipper).visibility=View.GONE
            }
        }
    }

}
