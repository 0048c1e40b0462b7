/*
 * Collects the last details of a delivery order (route city, car owner, loading time, payment
 * mode, freight and remark) and posts them to SpecialLineDeliveryOrder/CreateOrder. The city and
 * car-owner choices travel through SaveDataUtil. onInit blanks the BE11xx keys, and the two
 * selection dialogs are built with this screen as their argument. onResult copies stored values
 * into the labels, and the confirm click reads the same keys into an AddDeliverGoodsAffirmEntity.
 * The loading time and payment mode live in the fields times and payType instead. A tag-99 HTTP
 * result tells the caller's listener and closes the screen.
 */
package com.bradeno.ui.company_delivery_management

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bradeno.R
import com.bradeno.entity.AddDeliverGoodsAffirmEntity
import com.bradeno.interfaces.SelectListener
import com.bradeno.ui.Base
import com.bradeno.ui.company.SelectCarOwner
import com.bradeno.ui.company.SelectCompanyCity
import com.bradeno.utils.AppConfig
import com.bradeno.utils.SaveDataUtil

import java.text.SimpleDateFormat
import java.util.Date

import org.json.JSONObject

/**
 * Also acts as the payment RadioGroup's listener, so checked changes arrive in onCheckedChanged
 * while clicks and selection results arrive through the Base overrides below.
 */
class AddDeliverGoodsAffirm(val orderId:String, l: SelectListener) : Base(),RadioGroup.OnCheckedChangeListener{

    override fun onLayout(): Int {
        return R.layout.add_deliver_goods_affirm
    }

    override fun onBack(): Boolean {
        return false
    }

    override fun onFull(): Boolean {
        return true
    }

    /**
     * Every clickable row and the confirm button are routed to onClick, which tells them apart by
     * comparing the clicked view with each looked-up view.
     */
    override fun onInit(savedInstanceState: Bundle?) {
        view!!.findViewById<Button>(R.id.carOwnerOK).setOnClickListener(this)
        view!!.findViewById<ImageButton>(R.id.back).setOnClickListener(this)
        view!!.findViewById<RadioGroup>(R.id.rgPayType).setOnCheckedChangeListener(this)
        view!!.findViewById<ConstraintLayout>(R.id.city).setOnClickListener(this)
        view!!.findViewById<ConstraintLayout>(R.id.car).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.tvTime).setOnClickListener(this)

        // The confirm click reads these keys whether or not a route or car owner was picked, so
        // they are blanked first; otherwise values left from an earlier order would be submitted.
        SaveDataUtil.get()!!.saveString("BE1101","")
        SaveDataUtil.get()!!.saveString("BE1102","")
        SaveDataUtil.get()!!.saveString("BE1103","")
        SaveDataUtil.get()!!.saveString("BE1104","")
        SaveDataUtil.get()!!.saveString("BE1105","")
        SaveDataUtil.get()!!.saveString("BE1107","")
        SaveDataUtil.get()!!.saveString("BE1108","")
    }

    override fun onHttpData() {

    }

    /**
     * Server value for the payment mode; it changes only through onCheckedChanged, and confirm
     * still refuses to submit unless one of the three radio buttons is checked.
     */
    var payType = "CarriagePrepaid"

    /**
     * Each branch looks the view up again and matches it by identity, so a view not registered in
     * onInit falls through with no effect.
     */
    override fun onClick(v: View) {
        if(v==view!!.findViewById(R.id.back)){
            dismiss()
        }else if(v==view!!.findViewById(R.id.city)){
            SelectCompanyCity(this).show(requireActivity().supportFragmentManager,"SelectCompanyCity")
        }else if(v==view!!.findViewById(R.id.car)){
            SelectCarOwner(this).show(requireActivity().supportFragmentManager,"SelectCarOwner")
        }else if(v==view!!.findViewById(R.id.tvTime)){
            initTimePicker()
        }else if(v==view!!.findViewById<Button>(R.id.carOwnerOK)){
            var affirm = AddDeliverGoodsAffirmEntity()
            // Trimmed before parsing, so an entry of " 12.5 " becomes 12.5.
            val freight = view!!.findViewById<EditText>(R.id.totalAmount).text.toString().trim()
            val remark = view!!.findViewById<EditText>(R.id.tvRemark).text.toString().trim()
            // An empty freight field is sent as 0.0 rather than rejected; one that reads as no
            // number, such as a lone ".", is rejected.
            affirm.freight = if(freight.isEmpty())0.0 else freight.toDoubleOrNull() ?: return show("请输入正确的运费")

            // times is set only by the picker callback, so an empty value means no loading time
            // has been chosen yet.
            if(times.isEmpty()){
                show("请选择装货时间")
                return
            }

            if (!view!!.findViewById<RadioButton>(R.id.carriagePrepaid).isChecked&&
                !view!!.findViewById<RadioButton>(R.id.freightCollect).isChecked&&
                !view!!.findViewById<RadioButton>(R.id.monthlyPay).isChecked){
                show("请选择付款方式")
                return
            }

            affirm.specialLineUserInfoCode = SaveDataUtil.get()!!.getHttpString("HCM005").toString()//	[Web或App的header信息] 客户编号
            affirm.companyId = SaveDataUtil.get()!!.getHttpString("HCM006").toString()	//[Web或App的header信息] 业务机构Id
            affirm.userInfoCode = SaveDataUtil.get()!!.getPerpetualString("key001").toString()//	[Web或App的header信息] 用户编号
            // Filled by the selection dialogs or left blank by onInit; a route or car owner that
            // was never chosen is sent as whatever getString gives for a blank key rather than
            // refused.
            affirm.companyRouteId = SaveDataUtil.get()!!.getString("BE1101").toString()
            affirm.carOwnerUserInfoCode = SaveDataUtil.get()!!.getString("BE1102").toString()
            affirm.plateNumber = SaveDataUtil.get()!!.getString("BE1103").toString()
            affirm.vehicleType = SaveDataUtil.get()!!.getString("BE1104").toString()
            affirm.vehicleTypeName = SaveDataUtil.get()!!.getString("BE1105").toString()
            affirm.realName = SaveDataUtil.get()!!.getString("BE1107").toString()
            affirm.mobilePhone = SaveDataUtil.get()!!.getString("BE1108").toString()
            // Sent in the seconds format from getTimesAll, while the on-screen label uses the
            // minutes-only format from getTimes.
            affirm.reserveTime = times
            affirm.paymentMode = payType
            affirm.remark = remark
            // Invoice codes come from a JSON array string stored under InvoiceCodeArr, read with
            // an empty-string default; each parsed element is added as text.
            val invoiceCodeArr = SaveDataUtil.get()!!.getString("InvoiceCodeArr", "")
            for (obj in AppConfig.get()!!.JsonStringToList(invoiceCodeArr)){
                affirm.smallOrderCodeItems.add(obj.toString())
            }

            // Tag 99 ties this request to the success branch in onHttpResult.
            queuePost(99,"加载中...","SpecialLineDeliveryOrder/CreateOrder",toJson(affirm).toString(),this)

        }
    }

    /**
     * Caller's callback, told with tag 99 once the order is created.
     */
    val listener = l
    /**
     * A new picker is built on every tap of the time row; the type array turns on year, month,
     * day, hour and minute and leaves seconds off.
     */
    private fun initTimePicker() {//Dialog 模式下，在底部弹出
        val pvTime = TimePickerBuilder(activity, OnTimeSelectListener { date, v ->//选中事件回调
            view!!.findViewById<TextView>(R.id.tvTime).text = getTimes(date)
            times = getTimesAll(date)
        }).setType(booleanArrayOf(true, true, true, true, true, false))
            .isDialog(true) //默认设置false ，内部实现将DecorView 作为它的父控件。
            .addOnCancelClickListener { }
            .setItemVisibleCount(7) //若设置偶数，实际值会加1（比如设置6，则最大可见条目为7）
            .setLineSpacingMultiplier(2.0f)
            .setTitleText("装货时间选择")
            .isAlphaGradient(true)
            .build()
        val mDialog = pvTime.dialog
        if (mDialog != null) {
            // Stretches the picker container across the full width and pins it to the bottom with
            // no side margins.
            val params = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM
            )
            params.leftMargin = 0
            params.rightMargin = 0
            pvTime.dialogContainerLayout.layoutParams = params
            // The window can be null, so the animation, bottom gravity and 0.3 dim are applied
            // only when it exists.
            val dialogWindow = mDialog.window
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim) //修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM) //改成Bottom,底部显示
                dialogWindow.setDimAmount(0.3f)
            }
        }
        pvTime.show()
    }

    @SuppressLint("SimpleDateFormat")
    private fun getTimes(date: Date): String {//可根据需要自行截取数据显示
        // Minute precision, used only for the visible label.
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm")
        return format.format(date)
    }

    /**
     * Holds the loading time in second precision for the request; it stays empty until a time is
     * picked.
     */
    var times=""
    @SuppressLint("SimpleDateFormat")
    private fun getTimesAll(date: Date): String {//可根据需要自行截取数据显示
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        return format.format(date)
    }

    //回调
    override fun onResult(tag: Int, key: String, value: String) {
        // Tag 1 refreshes the route city labels from the COS keys; key and value are not used.
        if(tag==1){
            view!!.findViewById<TextView>(R.id.cityRouteName).text = SaveDataUtil.get()!!.getString("COS02")
            view!!.findViewById<TextView>(R.id.cityMobilePhone).text = SaveDataUtil.get()!!.getString("COS03")
            view!!.findViewById<TextView>(R.id.cityContactName).text = SaveDataUtil.get()!!.getString("COS04")
            view!!.findViewById<TextView>(R.id.cityAddressDetail).text = SaveDataUtil.get()!!.getString("COS05")
        }
        // Tag 2 shows the chosen car owner from the same BE11xx keys that confirm later sends.
        if(tag==2){
            view!!.findViewById<TextView>(R.id.realName).text = SaveDataUtil.get()!!.getString("BE1107")
            view!!.findViewById<TextView>(R.id.mobilePhone).text = SaveDataUtil.get()!!.getString("BE1108")
            view!!.findViewById<TextView>(R.id.plateNumber).text = SaveDataUtil.get()!!.getString("BE1103")
            view!!.findViewById<TextView>(R.id.vehicleTypeName).text = SaveDataUtil.get()!!.getString("BE1105")
        }
    }

    /**
     * Only tag 99 counts as success: toast, notify the caller, then close. Any other tag just
     * shows the message.
     */
    override fun onHttpResult(tag: Int, json: JSONObject, msg: String) {
        if(tag==99){
            show("操作成功")
            listener.onResult(99,"","")
            dismiss()
        }else{
            show(msg)
        }
    }

    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        // Maps each radio id to the server's payment string; an unknown id leaves payType as it
        // was.
        when(checkedId){
            R.id.carriagePrepaid->{
                payType = "CarriagePrepaid"
            }
            R.id.freightCollect->{
                payType = "FreightCollect"
            }
            R.id.monthlyPay->{
                payType = "MonthlyPay"
            }
        }
    }

}
