/*
 * Runs a customer order form: it fills the shipping, receiving and company cards from values kept
 * in SaveDataUtil, gathers times, goods info and return type through pickers that report back to
 * onResult, and posts a new order. onInit wires the form's controls to onClick, which either opens
 * a picker or validates and submits. onResult writes picked values into views and the store, and
 * onHttpResult handles server replies by request tag. Tag 8 loads the company and redraws its
 * card, tag 3 stores a distance, and tag 2 resets the form after an order is created. SaveDataUtil
 * is the shared state linking these steps.
 */
package com.bradeno.ui

import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.gson.reflect.TypeToken
import com.bradeno.R
import com.bradeno.entity.CityEntity
import com.bradeno.entity.CompanyEntity
import com.bradeno.entity.OrderEntity
import com.bradeno.utils.AppConfig
import com.bradeno.utils.FileUtils
import com.bradeno.utils.SaveDataUtil
import org.json.JSONObject

class HomeCustomerMain: BaseFragment(){
    override fun onInit() {
        // A missing category becomes an empty string. Only "Company" and "Customer" change the
        // back button, so any other value keeps the layout's visibility.
        val category = SaveDataUtil.get()!!.userCategory ?: ""
        when(category){
            "Company" -> requireView().findViewById<ImageButton>(R.id.back).visibility = View.VISIBLE
            "Customer" -> requireView().findViewById<ImageButton>(R.id.back).visibility = View.GONE
        }
        // The back button closes the hosting activity directly and does not go through onClick.
        requireView().findViewById<ImageButton>(R.id.back).setOnClickListener { requireActivity().finish() }
        System.out.println("SaveDataUtil.get()!!.userCategory ${SaveDataUtil.get()!!.userCategory}")
        // Each of these views sends its click to this fragment's onClick, which tells them apart
        // by looking up the same ids again.
        requireView().findViewById<TextView>(R.id.loadTime).setOnClickListener(this)//预计装货时间
        requireView().findViewById<TextView>(R.id.unLoadTime).setOnClickListener(this)//预计应到时间
        requireView().findViewById<ConstraintLayout>(R.id.startCity).setOnClickListener(this)//地址城市选择
        requireView().findViewById<ConstraintLayout>(R.id.endCity).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.orderCaptionInfo).setOnClickListener(this)//货物信息
        requireView().findViewById<TextView>(R.id.returnOrderType).setOnClickListener(this)//回单类型
        requireView().findViewById<Button>(R.id.createOrder).setOnClickListener(this)//创建订单
        requireView().findViewById<TextView>(R.id.tvIdentifySuccessful).setOnClickListener(this)//下单成功
        requireView().findViewById<ConstraintLayout>(R.id.identifySuccessfulLayout).setOnClickListener(this)
        // Only contactName, mobilePhone and addressDetail are read from these two entries.
        val loadAddress = CityEntity(0)//发送地址
        val unloadAddress = CityEntity(1)
        // An empty detail leaves the layout's default text in place.
        if (loadAddress.addressDetail.isNotEmpty()) {
            requireView().findViewById<TextView>(R.id.startCityNamePhone).text = "${loadAddress.contactName} ${loadAddress.mobilePhone}"
            requireView().findViewById<TextView>(R.id.startCityInfo).text = loadAddress.addressDetail
        }
        if (unloadAddress.addressDetail.isNotEmpty()){
            requireView().findViewById<TextView>(R.id.endCityNamePhone).text = "${unloadAddress.contactName} ${unloadAddress.mobilePhone}"
            requireView().findViewById<TextView>(R.id.endCityInfo).text = unloadAddress.addressDetail
        }
        initShowCompany()
    }
    /**
     * Uses the company id cached under "HCM006" to choose between drawing the company card and
     * fetching it. When nothing is cached, it queues request tag 8 and returns. onHttpResult saves
     * that reply and calls back here, which then takes the drawing path. The phone number goes
     * into the name view's hint, which the skipPhone click later reads to dial.
     */
    private fun initShowCompany() {
        val companyId = SaveDataUtil.get()!!.getHttpString("HCM006")
        if (companyId!!.isEmpty()) {
            queuePost(8, "", this)
            return
        }
        requireView().findViewById<TextView>(R.id.companyName).text = SaveDataUtil.get()!!.getHttpString("HCM001")
        requireView().findViewById<TextView>(R.id.companyName).hint = SaveDataUtil.get()!!.getHttpString("HCM002")
        requireView().findViewById<TextView>(R.id.companyRealName).text = SaveDataUtil.get()!!.getHttpString("HCM003")
        AppConfig.get()!!.loadImage(requireView().findViewById<ImageView>(R.id.companyLogo), SaveDataUtil.get()!!.getHttpString("HCM004"))
        // The dial button gets its listener only once a company is shown, so before that a tap on
        // it does nothing.
        requireView().findViewById<ImageView>(R.id.skipPhone).setOnClickListener(this)
    }
    /**
     * Requests a distance only when both CE24 and CE23 hold values, returning early otherwise. The
     * reply arrives in onHttpResult as tag 3.
     */
    fun getKm(){
        val lat = SaveDataUtil.get()!!.getHttpString("CE24")
        val lon = SaveDataUtil.get()!!.getHttpString("CE23")
        if (lat!!.isEmpty()) return
        if (lon!!.isEmpty()) return
        // The signature is the MD5 of userId, the two stored values and a fixed suffix joined in
        // that order, so changing either value or the order changes CustomCode.
        val code = userId + lat + lon + "APP_CODE_PLACEHOLDER"
        queuePost(3,"","Basic/GetDistanceInfo","""
            {"LatLngs":["$lat","$lon"],"CustomCode":"${FileUtils.getMD5(code)}","UserInfoCode":"$userId"}
        """.trimIndent(),this)
    }
    override fun onHttpData() {

    }

    /**
     * Dispatches replies by the tag given to queuePost. Tag -3 is ignored, and any tag not listed
     * passes msg to show.
     */
    override fun onHttpResult(tag: Int, json: JSONObject, msg: String) {
        when(tag){
            -3 -> Unit
            8 -> {
                val data = json.optString("ReturnValue")
                // ReturnValue is parsed as a JSON array of CompanyEntity. Only the first entry is
                // used, so the reply must hold at least one.
                companyData = jsonToList(data,object : TypeToken<ArrayList<CompanyEntity>>() {}.type) as List<CompanyEntity>
                val company = companyData[0]
                SaveDataUtil.get()!!.saveHttpString("HCM001",company.companyName)
                SaveDataUtil.get()!!.saveHttpString("HCM002",company.mobilePhone)
                SaveDataUtil.get()!!.saveHttpString("HCM003",company.realName)
                SaveDataUtil.get()!!.saveHttpString("HCM005",company.userInfoCode)
                SaveDataUtil.get()!!.saveHttpString("HCM006",company.companyId)
                // If several images are tagged "Logo", each overwrites HCM004, so the last one is
                // kept.
                company.imageItems.forEach {
                    if ("Logo" == it.imageCategory){
                        SaveDataUtil.get()!!.saveHttpString("HCM004",it.imageUrl)
                    }
                }
                // Without a company id initShowCompany would only ask again.
                if (!company.companyId.isNullOrEmpty()) initShowCompany()
            }
            // Tag 2 is the CreateOrder reply. It shows the success overlay, clears the store and
            // blanks the amounts, goods info, times and return type, so the next order starts
            // empty. The address cards, radio buttons and checkboxes keep their state.
            2 -> {
                requireView().findViewById<ConstraintLayout>(R.id.identifySuccessfulLayout).visibility = View.VISIBLE
                SaveDataUtil.get()!!.clear()
                requireView().findViewById<EditText>(R.id.totalAmount).setText("")
                requireView().findViewById<EditText>(R.id.etCollectionAmount).setText("")
                requireView().findViewById<EditText>(R.id.etTransferAmount).setText("")
                requireView().findViewById<TextView>(R.id.orderCaptionInfo).text = ""
                requireView().findViewById<TextView>(R.id.loadTime).text = ""
                requireView().findViewById<TextView>(R.id.unLoadTime).text = ""
                requireView().findViewById<TextView>(R.id.returnOrderType).text = ""
            }
            // The distance is kept as text under CE25 and is not shown by this screen.
            3 -> {
                val data = json.optJSONObject("ReturnValue")
                val distance = data.optString("DistanceTotal")
                SaveDataUtil.get()!!.saveHttpString("CE25",distance)
            }
            else -> show(msg)
        }
    }

    /**
     * Holds the last company list parsed from a tag 8 reply.
     */
    var companyData: List<CompanyEntity> = ArrayList()
    override fun onRefresh() {

    }

    override fun onLayout(): Int {
        return R.layout.home_customer_main
    }

    /**
     * Finds the clicked control by comparing v with each view looked up by id. The first match
     * wins, and an unmatched view does nothing.
     */
    override fun onClick(v: View?) {
        if (v == requireView().findViewById<TextView>(R.id.loadTime)){//预计装货时间
            context?.let {
                // onResult's tag 0 branch writes the picked time into loadTime and the store.
                AppConfig.get()!!.selectTime(0, it,this)
            }
        }else if (v == requireView().findViewById<TextView>(R.id.unLoadTime)){//预计应到时间
            context?.let {
                AppConfig.get()!!.selectTime(1, it,this)
            }
        }else if (v == requireView().findViewById<TextView>(R.id.returnOrderType)){//回单类型
            // The chosen option comes back in onResult tag 2, where its value is shown and its key
            // is saved under HCM007.
            AppConfig.get()!!.selectReturnOrderType(2, requireContext(),"ReturnOrderType",this)
        } else if (v == requireView().findViewById<ImageView>(R.id.skipPhone)){//电话
            // Dials the number held in companyName's hint, which initShowCompany sets from HCM002.
            requireContext().startActivity(AppConfig.get()!!.skipPhone(requireView().findViewById<TextView>(R.id.companyName).hint.toString().trim()))
        }else if (v == requireView().findViewById<TextView>(R.id.tvIdentifySuccessful) || v == requireView().findViewById<ConstraintLayout>(R.id.identifySuccessfulLayout)){
            // Tapping either the overlay or its text hides the success overlay that tag 2 shows.
            requireView().findViewById<ConstraintLayout>(R.id.identifySuccessfulLayout).visibility = View.GONE
        }else if (v == requireView().findViewById<ConstraintLayout>(R.id.startCity)){
            // The start and end pickers differ only in the number passed to setData. onResult tags
            // 3 and 4 fill the start and end cards.
            val selectCityFragment = SelectCityMap()
            selectCityFragment.setData(1,this)
            selectCityFragment.show(requireActivity().supportFragmentManager, "")
        } else if (v == requireView().findViewById<ConstraintLayout>(R.id.endCity)){
            val selectCityFragment = SelectCityMap()
            selectCityFragment.setData(2,this)
            selectCityFragment.show(requireActivity().supportFragmentManager, "")
        }else if (v == requireView().findViewById<TextView>(R.id.orderCaptionInfo)){
            val addOrderCaptionInfo = SelectGoodsInfo()
            addOrderCaptionInfo.setListener(this)
            addOrderCaptionInfo.show(requireActivity().supportFragmentManager, "")
        }else if (v == requireView().findViewById<Button>(R.id.createOrder)){
            // The checks run in this order and stop at the first failure, with a message: shipping
            // address, receiving address, goods info, payment method, then total.
            val startCityNamePhone = this.requireView().findViewById<TextView>(R.id.startCityNamePhone).text.toString()
            if (startCityNamePhone.trim().isEmpty()){
                show("请选择发货地址")
                return
            }
            val endCityNamePhone = this.requireView().findViewById<TextView>(R.id.endCityNamePhone).text.toString()
            if (endCityNamePhone.trim().isEmpty()){
                show("请选择收货地址")
                return
            }
            val orderCaptionInfo = this.requireView().findViewById<TextView>(R.id.orderCaptionInfo).text.toString()
            if (orderCaptionInfo.trim().isEmpty()){
                show("请填写货物信息")
                return
            }
            // The nesting means this check fails only when none of the three payment buttons is
            // checked.
            if (!this.requireView().findViewById<RadioButton>(R.id.carriagePrepaid).isChecked){
                if (!this.requireView().findViewById<RadioButton>(R.id.freightCollect).isChecked){
                    if (!this.requireView().findViewById<RadioButton>(R.id.monthlyPay).isChecked){
                        show("请选择付款方式")
                        return
                    }
                }
            }
            val totalAmount = this.requireView().findViewById<EditText>(R.id.totalAmount).text.toString().trim()
            // A total that reads as no number, such as a lone ".", counts as missing.
            if (this.requireView().findViewById<EditText>(R.id.totalAmount).text.toString().trim().toDoubleOrNull() == null){
                show("请输入总费用")
                return
            }
            val etCollectionAmount = this.requireView().findViewById<EditText>(R.id.etCollectionAmount).text.toString().trim()
            val etTransferAmount = this.requireView().findViewById<EditText>(R.id.etTransferAmount).text.toString().trim()
            SaveDataUtil.get()!!.saveString("HCM008",etCollectionAmount)
            SaveDataUtil.get()!!.saveString("HCM009",etTransferAmount)
            SaveDataUtil.get()!!.saveString("HCM002",totalAmount.toDouble().toString())
            if (this.requireView().findViewById<RadioButton>(R.id.carriagePrepaid).isChecked){
                SaveDataUtil.get()!!.saveString("HCM001","CarriagePrepaid")
            }else if (this.requireView().findViewById<RadioButton>(R.id.freightCollect).isChecked){
                SaveDataUtil.get()!!.saveString("HCM001","FreightCollect")
            }else{
                SaveDataUtil.get()!!.saveString("HCM001","MonthlyPay")
            }
            // Both checkboxes are stored as "1" when checked and "0" otherwise.
            if (this.requireView().findViewById<CheckBox>(R.id.raiseType).isChecked){
                SaveDataUtil.get()!!.saveString("HCM003","1")
            }else{
                SaveDataUtil.get()!!.saveString("HCM003","0")
            }

            if (this.requireView().findViewById<CheckBox>(R.id.deliverGoodsType).isChecked){
                SaveDataUtil.get()!!.saveString("HCM004","1")
            }else{
                SaveDataUtil.get()!!.saveString("HCM004","0")
            }
            // Every value is put into SaveDataUtil before the entity is built and queued as tag 2
            // with a loading text. onHttpResult handles the reply.
            val orderEntity = OrderEntity()
            queuePost(2, "加载中...","SpecialLineOrder/CreateOrder", toJson(orderEntity).toString(),this)
        }
    }

    /**
     * Receives picker results by tag. Tags 0 and 1 show key followed directly by value and store
     * the two joined with a bar. For example, key "A" and value "B" show "AB" and store "A|B"
     * under HCM005 or HCM060.
     */
    override fun onResult(tag: Int, key: String, value: String) {
        when(tag){
            0 -> {
                requireView().findViewById<TextView>(R.id.loadTime).text = key + value
                SaveDataUtil.get()!!.saveString("HCM005","$key|$value")
            }
            1 -> {
                requireView().findViewById<TextView>(R.id.unLoadTime).text = key + value
                SaveDataUtil.get()!!.saveString("HCM060","$key|$value")
            }
            2 -> {
                requireView().findViewById<TextView>(R.id.returnOrderType).text = value
                SaveDataUtil.get()!!.saveString("HCM007",key)
            }
            3 -> {
                requireView().findViewById<TextView>(R.id.startCityNamePhone).text = key
                requireView().findViewById<TextView>(R.id.startCityInfo).text = value
                // Each address pick tries the distance request, and getKm sends nothing until both
                // coordinates are stored.
                getKm()
            }
            4 -> {
                requireView().findViewById<TextView>(R.id.endCityNamePhone).text = key
                requireView().findViewById<TextView>(R.id.endCityInfo).text = value
                getKm()
            }
            5 ->{
                // Only key is used here; the value from the goods picker is ignored.
                requireView().findViewById<TextView>(R.id.orderCaptionInfo).text = key
            }
            else -> Unit
        }
    }
    override fun onBack(): Boolean {
        return false
    }
}
