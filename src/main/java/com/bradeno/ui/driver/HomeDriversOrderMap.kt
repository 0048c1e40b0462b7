/*
 * Shows a dialog for one order that lets the user pick its loading or unloading point and navigate
 * there, either in the in-app AMap navigation page or in an installed Tencent, AMap or Baidu map
 * app. The selected point's coordinates, address and contact details live in shared fields. For
 * type 0 they are filled by parsing the constructor string as a JSON list; for other types they
 * come from a queuePost reply, which onHttpResult hands to jsonData. onHttpData fills the start
 * point first, and onCheckedChanged refills the fields whenever the radio selection changes. The
 * in-app route builds viewBottom before opening the navigation page, which later asks this class
 * for that view through getCustomNaviBottomView.
 */
package com.bradeno.ui.driver

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView

import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Poi
import com.amap.api.navi.AmapNaviPage
import com.amap.api.navi.AmapNaviParams
import com.amap.api.navi.AmapNaviType
import com.amap.api.navi.AmapPageType
import com.amap.api.navi.INaviInfoCallback
import com.amap.api.navi.model.AMapNaviLocation
import com.google.gson.reflect.TypeToken
import com.bradeno.R
import com.bradeno.entity.CityEntity
import com.bradeno.ui.Base
import com.bradeno.utils.AppConfig
import com.bradeno.utils.MapUtil
import com.bradeno.utils.SaveDataUtil

import org.json.JSONObject

/**
 * 功能描述: 运单导航
 */
class HomeDriversOrderMap(
    id: String = "",
    tag: Int = 0,
) : Base(), INaviInfoCallback,
    RadioGroup.OnCheckedChangeListener {

    /**
     * When type is 0 this string is parsed as a JSON array of CityEntity, with element 0 read for
     * the start choice and element 1 for the end; otherwise it is sent with queuePost to request
     * the point.
     */
    val orderId: String = id
    /**
     * 0 selects local JSON parsing; any other value selects the network requests with tags 37 and
     * 38 and also lets customView include viewBottom.
     */
    private val type: Int = tag

    private var routeData: MutableList<CityEntity>? = null
    /**
     * 0 while the start radio button is chosen, 1 for the end; only used to label the destination
     * POI in the in-app navigation.
     */
    private var addressType = 0
    /**
     * Destination coordinates of the selected point; they stay 0.0 until onHttpData or a server
     * reply has filled them.
     */
    private var latitude = 0.0
    private var longitude = 0.0
    /**
     * Inflated on each appMap click and read back by customView, so it is null before the first
     * in-app navigation.
     */
    var viewBottom: View? = null
    /**
     * Name passed to the external map apps; it equals addressDetail for type 0 but comes from
     * AddressDetail2 in server replies.
     */
    private var address = ""
    private var addressDetail = ""
    private var totalAmount = ""
    private var realName = ""
    private var mobilePhone = ""
    private var headImageImageUrl = ""
    private var companyName = ""

    override fun onLayout(): Int {
        return R.layout.home_drivers_order_map
    }

    override fun onHttpData() {

        // For type 0 the start point is read at once, so the fields match the default addressType
        // of 0; the decoded list must hold at least one entry or the index throws.
        if (type == 0) {
            routeData =
                jsonToList<MutableList<CityEntity>>(orderId, object : TypeToken<ArrayList<CityEntity>>() {
                    }.type)
            addressDetail = routeData!![0].addressDetail
            realName = routeData!![0].contactName
            mobilePhone = routeData!![0].mobilePhone
            latitude = routeData!![0].latitude
            longitude = routeData!![0].longitude
            address = addressDetail
        } else {
            // Tag 37 asks for the start point; the reply arrives later in onHttpResult, so the
            // fields stay at their defaults until then.
            queuePost(37, "加载中...", orderId, this)
        }
    }

    override fun onInit(savedInstanceState: Bundle?) {

        // All five controls share this class as listener, and onClick tells them apart by
        // comparing the clicked view with the looked-up views.
        view!!.findViewById<TextView>(R.id.tvClose).setOnClickListener(this)
        view!!.findViewById<Button>(R.id.txMap).setOnClickListener(this)
        view!!.findViewById<Button>(R.id.gdMap).setOnClickListener(this)
        view!!.findViewById<Button>(R.id.bdMap).setOnClickListener(this)
        view!!.findViewById<Button>(R.id.appMap).setOnClickListener(this)
        view!!.findViewById<RadioGroup>(R.id.rgAddress).setOnCheckedChangeListener(this)
    }

    override fun onClick(v: View?) {

        if (v == view!!.findViewById<TextView>(R.id.tvClose)) {
            dismiss()
        } else if (v == view!!.findViewById<Button>(R.id.appMap)) {

            // These locals shadow the destination fields: the saved values give the starting point
            // and its name, while this.latitude and this.longitude below give the target.
            val latitude = SaveDataUtil.get()!!.getPerpetualString("ML01")!!.toDouble()
            val longitude = SaveDataUtil.get()!!.getPerpetualString("ML02")!!.toDouble()
            val addressName = SaveDataUtil.get()!!.getPerpetualString("ML03")

            // Built before showRouteActivity so that getCustomNaviBottomView, called by the
            // navigation page, finds it filled with the current contact details and amount.
            viewBottom = View.inflate(context, R.layout.map_hint, null)

            val mainImage = viewBottom!!.findViewById<ImageView>(R.id.mainImage)
            AppConfig.get()!!.loadImage(mainImage, headImageImageUrl)

            viewBottom!!.findViewById<ImageView>(R.id.ivPhone).setOnClickListener(object : View.OnClickListener {

                override fun onClick(v: View?) {
                    // Reads mobilePhone at click time, so it dials the contact of whichever point
                    // was selected last.
                    requireContext().startActivity(AppConfig.get()!!.skipPhone(mobilePhone))
                }
            })

            viewBottom!!.findViewById<TextView>(R.id.title).text = addressDetail
            viewBottom!!.findViewById<TextView>(R.id.companyRealName).text = realName
            viewBottom!!.findViewById<TextView>(R.id.companyName).text = companyName
            viewBottom!!.findViewById<TextView>(R.id.totalAmount).text = totalAmount

            // Example: with the end radio chosen addressType is 1, so the target POI is labelled
            // 卸货点 and placed at the end point's coordinates.
            val toPoi = Poi(if (addressType == 0) "装货点" else "卸货点", LatLng(this.latitude, this.longitude), "")
            val params = AmapNaviParams(
                Poi(addressName, LatLng(latitude, longitude), ""),
                null,
                toPoi,
                AmapNaviType.DRIVER,
                AmapPageType.NAVI
            )
            params.setUseInnerVoice(true)
            // Passing this registers the class as the INaviInfoCallback, which is how the page
            // reaches the custom views defined below.
            AmapNaviPage.getInstance().showRouteActivity(requireContext(), params, this);
        } else if (v == view!!.findViewById<Button>(R.id.txMap)) {
            // The first three arguments are fixed as 0.0, 0.0 and null, and only the selected
            // point's coordinates and address vary; the dialog closes only when the app was found,
            // otherwise a message is shown and it stays open.
            if (MapUtil.isTencentMapInstalled()) {
                MapUtil.openTencentMap(
                    activity, 0.0, 0.0, null, latitude, longitude, address
                )
                dismiss()
            } else {
                show("未找到腾讯地图")
            }
        } else if (v == view!!.findViewById<Button>(R.id.gdMap)) {
            // Same pattern as the Tencent branch, here and in the Baidu branch below, each with
            // its own installed-app check and launcher.
            if (MapUtil.isGdMapInstalled()) {
                MapUtil.openGaoDeNavi(
                    activity, 0.0, 0.0, null, latitude, longitude, address
                )
                dismiss()
            } else {
                show("未找到高德地图")
            }
        } else if (v == view!!.findViewById<Button>(R.id.bdMap)) {
            if (MapUtil.isBaiduMapInstalled()) {
                MapUtil.openBaiDuNavi(
                    activity, 0.0, 0.0, null, latitude, longitude, address
                )
                dismiss()
            } else {
                show("未找到百度地图")
            }
        }
    }

    override fun onHttpResult(tag: Int, json: JSONObject, msg: String) {

        // Both replies overwrite the same fields, so if the radio is toggled quickly, the reply
        // that arrives last decides the point used.
        if (tag == 37) {
            jsonData(json, "装货点")
        } else if (tag == 38) {
            jsonData(json, "卸货点")
        }
    }

    override fun onResult(tag: Int, key: String, value: String) {

    }

    private fun jsonData(jsonObject: JSONObject, addressName: String) {

        // ReturnValue must carry RouteItem and UserInfo objects, since the reads below dereference
        // what optJSONObject returns.
        val returnValue = jsonObject.optJSONObject("ReturnValue")
        val routeItem = returnValue.optJSONObject("RouteItem")
        val userInfo = returnValue.optJSONObject("UserInfo")

        // optDouble yields NaN for a missing key, and that value then flows into the navigation
        // target.
        latitude = routeItem.optDouble("Latitude")
        longitude = routeItem.optDouble("Longitude")
        addressDetail = routeItem.optString("AddressDetail")
        address = routeItem.optString("AddressDetail2")

        // 估算金额
        totalAmount = returnValue.optString("TotalAmount")
        // Contact details and the image URL feed viewBottom and the phone button when in-app
        // navigation starts.
        realName = userInfo.optString("RealName")
        mobilePhone = userInfo.optString("MobilePhone")
        headImageImageUrl = userInfo.optString("HeadImageImageUrl")
        companyName = userInfo.optString("CompanyName")
    }

    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {

        // Each selection re-reads the point: type 0 re-parses orderId and takes index 0 or 1, so
        // the end choice needs a list of at least two entries, while other types request tag 37 or
        // 38.
        if (checkedId == R.id.start) {
            if (type == 0) {
                routeData =
                    jsonToList<MutableList<CityEntity>>(orderId, object : TypeToken<ArrayList<CityEntity>>() {
                        }.type)
                addressDetail = routeData!![0].addressDetail
                realName = routeData!![0].contactName
                mobilePhone = routeData!![0].mobilePhone
                latitude = routeData!![0].latitude
                longitude = routeData!![0].longitude
                address = addressDetail
            } else {
                queuePost(37, "加载中...", orderId, this)
            }
            // Set right away, before any reply arrives, so the in-app label follows the radio even
            // while a request is pending.
            addressType = 0
        } else if (checkedId == R.id.end) {
            if (type == 0) {
                routeData =
                    jsonToList<MutableList<CityEntity>>(orderId, object : TypeToken<ArrayList<CityEntity>>() {
                        }.type)
                addressDetail = routeData!![1].addressDetail
                realName = routeData!![1].contactName
                mobilePhone = routeData!![1].mobilePhone
                latitude = routeData!![1].latitude
                longitude = routeData!![1].longitude
                address = addressDetail
            } else {
                queuePost(38, "加载中...", orderId, this)
            }
            addressType = 1
        }
    }

    /**
     * Returns a fresh layout on every call, built from viewBottom as it stands at that moment.
     */
    override fun getCustomNaviBottomView(): View? {
        // bottom view
        return customView
    }

    override fun getCustomNaviView(): View? {
        // navi container view
        return null
    }

    override fun getCustomMiddleView(): View? {
        // middle container view
        return null
    }

    /**
     * Navigation events from here through onStopSpeaking are received but not acted on.
     */
    override fun onArriveDestination(naviType: Boolean) {

    }

    override fun onStartNavi(type: Int) {

    }

    override fun onCalculateRouteSuccess(ints: IntArray?) {

    }

    override fun onCalculateRouteFailure(errorInfo: Int) {

    }

    override fun onDayAndNightModeChanged(i: Int) {

    }

    override fun onBroadcastModeChanged(i: Int) {

    }

    override fun onScaleAutoChanged(b: Boolean) {

    }

    override fun onExitPage(i: Int) {

    }

    override fun onStrategyChanged(i: Int) {

    }

    override fun onArrivedWayPoint(i: Int) {

    }

    override fun onGetNavigationText(s: String) {

    }

    override fun onReCalculateRoute(i: Int) {


    }

    override fun onMapTypeChanged(i: Int) {

    }

    override fun onInitNaviFailure() {

    }

    override fun onLocationChange(aMapNaviLocation: AMapNaviLocation?) {


    }

    override fun onNaviDirectionChanged(i: Int) {

    }

    override fun onStopSpeaking() {

    }

    override fun onBack(): Boolean {
        return false
    }

    override fun onFull(): Boolean {
        return false
    }

    private val customView: View
        get() {
            // For type 0 viewBottom is not added, so the navigation page gets an empty white
            // strip; any exception while building it is caught and the layout is still returned.
            val linearLayout = LinearLayout(context)
            try {
                linearLayout.orientation = LinearLayout.HORIZONTAL
                if (type != 0) linearLayout.addView(viewBottom)
                val params =
                    ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                linearLayout.setBackgroundColor(Color.WHITE)
                linearLayout.layoutParams = params
            } catch (e: Throwable) {
            }
            return linearLayout
        }
}
