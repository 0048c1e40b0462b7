/*
 * Shows a paged list of driver orders for the constructor's orderStatus and turns taps on rows or
 * their buttons into screens, dialogs or queued requests. onHttpData starts the first refresh
 * once, and onPageIndex posts the list request under tag 24. onHttpResult appends those rows to
 * orderData, the list handed to the adapter. The action tags 106, 105, 74 and 4, and onResult tags
 * 52 and 0, reload page 1. Click handlers read rows from orderData by adapter position, so the
 * list must match what is on screen.
 */
package com.bradeno.ui.driver

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.google.gson.reflect.TypeToken
import com.bradeno.R
import com.bradeno.adapter.OrderListDriversAdapter
import com.bradeno.entity.BodyEntity
import com.bradeno.entity.OrderListEntity
import com.bradeno.interfaces.PageListener
import com.bradeno.interfaces.SelectListener
import com.bradeno.ui.BaseFragment
import com.bradeno.ui.DataActivity
import com.bradeno.ui.print.PrintLabelActivity
import com.bradeno.utils.GetData
import com.bradeno.utils.SaveDataUtil
import org.json.JSONObject

class HomeDriversOrderBase(
    private val orderStatus: String,
    val listener: SelectListener
) : BaseFragment(), PageListener {

    override fun onClick(v: View?) {}
    override fun onRefresh() {}
    override fun onBack(): Boolean {
        return false
    }

    override fun onLayout(): Int {
        return R.layout.swipe_refresh_layout
    }

    /**
     * Cleared only when page 1 is requested. Otherwise it only grows through adapter.addData.
     */
    private val orderData: MutableList<OrderListEntity> = ArrayList()
    val adapter = OrderListDriversAdapter(orderData)
    var loadMore = GetData(10)
    /**
     * Makes onHttpData trigger the initial refresh only on its first call. Later calls do nothing.
     */
    var isLoad = true

    override fun onInit() {
        // requireView throws if the fragment has no view, so this must run after the layout from
        // onLayout is inflated.
        loadMore.setLoadMore(adapter, requireView().findViewById(R.id.baseRecyclerView), requireView().findViewById(R.id.baseRefresh), this)
        adapter.setOnItemClickListener { _, _, i ->
            val item = orderData[i]
            val orderCode = item.orderCode
            // Only these two categories react to a row tap. Rows with any other category ignore
            // the tap.
            when(item.orderCategory) {
                "DeliveryOrder" -> {
                    // DataActivity is also opened from the SignDeliveryOrder button, which sets
                    // IsOne to true and also saves OrderCategory. The order code travels as the
                    // intent action.
                    SaveDataUtil.get()!!.saveBoolean("IsOne", false)
                    SaveDataUtil.get()!!.savePerpetualString("BF001", "PickApGoodsBase")
                    val intent = Intent(activity, DataActivity::class.java)
                    intent.action = orderCode
                    startActivity(intent)
                }
                "RaiseOrder" -> {
                    SaveDataUtil.get()!!.saveString("RouteInfoDescript", item.routeInfoDescript)
                    SaveDataUtil.get()!!.saveString("OrderInfoDescript", item.orderInfoDescript)
                    // Passes this fragment to the dialog as its listener, so the dialog can report
                    // back to this fragment.
                    HomeDriversOrderInfo(32, item.orderCode, this)
                        .show(requireActivity().supportFragmentManager, "HomeDriversOrderInfo")
                }
            }
        }
        adapter.addChildClickViewIds(R.id.skipMap, R.id.operateItems1, R.id.operateItems2, R.id.operateItems3, R.id.operateItems4)
        adapter.setOnItemChildClickListener { _, view, i ->
            val item = orderData[i]
            // Saved for every child button before the action runs, whichever button was pressed.
            SaveDataUtil.get()!!.saveHttpString("BigOrderCode", item.sourceOrderCode)
            // The action key is the clicked view's tag. For an untagged view, Kotlin's toString
            // gives "null", which matches no branch in operateItems.
            operateItems(view.tag.toString().trim(), item.orderCode, item)
        }
    }

    override fun onHttpData() {
        if (isLoad) {
            isLoad = false
            loadMore.onRefresh()
        }
    }

    override fun onHttpResult(tag: Int, json: JSONObject, msg: String) {
        when (tag) {
            24 -> {
                // With no records nothing is appended, and isLoadMore gets the size of the rows
                // already held.
                if (json.optInt("RecordCount") == 0) {
                    loadMore.isLoadMore(orderData.size)
                    requireView().findViewById<TextView>(R.id.noData).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<TextView>(R.id.noData).visibility = View.GONE
                    val returnValue: String? = json.optString("ReturnValue")
                    val type = object : TypeToken<ArrayList<OrderListEntity?>?>() {}.type
                    // Gson's TypeToken keeps the generic element type, so ReturnValue parses into
                    // OrderListEntity rows.
                    val dataList = jsonToList(returnValue, type) as MutableList<OrderListEntity>
                    // Rows are appended, so a refresh only replaces data because onPageIndex(1)
                    // cleared the list first.
                    adapter.addData(dataList)
                    loadMore.isLoadMore(dataList.size)
                }
            }
            106 -> {
                show("送货成功")
                // After a successful action, page 1 is reloaded so each row shows its new status.
                onPageIndex(1)
            }
            105 -> {
                show("接单成功")
                onPageIndex(1)
            }
            74 -> {
                show("签收成功")
                onPageIndex(1)
            }
            4 -> {
                show("确认成功")
                onPageIndex(1)
            }
            else -> show(msg)
        }
    }

    override fun onResult(tag: Int, key: String, value: String) {
        when (tag) {
            // These result tags also reload the list from page 1.
            52, 0 -> onPageIndex(1)
        }
    }

    override fun onPageIndex(index: Int) {
        // Example: with 20 rows loaded, index 1 empties the list and redraws it, then the tag 24
        // reply fills it again. Any other index keeps the rows and appends the next page.
        if (index == 1) {
            orderData.clear()
            adapter.notifyDataSetChanged()
        }
        queuePost(24, index, orderStatus, this)
    }

    private fun operateItems(keys: String, orderCode: String, dataList: OrderListEntity) {
        if (keys == "SignOrder") {
            show("SignOrder")
            queuePost(74, "加载中...", orderCode, this)
        } else if (keys == "SureOrder") {
            SaveDataUtil.get()!!.saveString("BE004", "" )
            val bodyEntity= BodyEntity(3, orderCode)
            // Unlike the other requests, this one sends a JSON body built from BodyEntity(3,
            // orderCode) to an explicit path.
            queuePost(4, "加载中....", "SpecialLineOrderForCustomer/SureOrder", toJson(bodyEntity).toString(), this)
        } else if (keys == "SkipMap") {
            SaveDataUtil.get()!!.saveString("NavigationType", "RaiseOrder")
            HomeDriversOrderMap(orderCode, 1)
                .show(requireActivity().supportFragmentManager, "OrderInfoMap")
        } else if (keys == "Navigation") {
            SaveDataUtil.get()!!.saveString("NavigationType", "RaiseOrder")
            HomeDriversOrderMap(orderCode, 1)
                .show(requireActivity().supportFragmentManager, "OrderInfoMap")
        } else if (keys == "SignDeliveryOrder") {
            SaveDataUtil.get()!!.saveBoolean("IsOne", true)
            SaveDataUtil.get()!!.saveHttpString("OrderCategory", dataList.orderCategory)
            SaveDataUtil.get()!!.savePerpetualString("BF001", "PickApGoodsBase")
            val intent = Intent(activity, DataActivity::class.java)
            intent.action = orderCode
            startActivity(intent)
        } else if (keys == "HandleDeliveryOrder") {
            // Replies to tags 106 and 105 are handled in onHttpResult, which reloads page 1.
            queuePost(106, "加载中...", orderCode, this)
        } else if (keys == "CheckDeliveryOrder") {
            queuePost(105, "加载中...", orderCode, this)
        } else if (keys == "PrintLable") {
            val intent = Intent(activity, PrintLabelActivity::class.java)
            val orderAddress = dataList.routeInfoDescript
            val customCode = dataList.customCode
            val orderInfo = dataList.orderInfoDescript
            val companyName = dataList.companyInfo.companyName
            // Requires routeItems to be non-null with at least two entries. Index 0 supplies the
            // shipper and index 1 the consignee, otherwise this throws.
            val routeList = dataList.routeItems!!
            val shipperNamePhone = routeList[0].contactName + " " + routeList[0].mobilePhone
            val consigneeNamePhone = routeList[1].contactName + " " + routeList[1].mobilePhone
            val bundle = Bundle()
            bundle.putString("OrderID", orderCode)
            bundle.putString("OrderAddress", orderAddress)
            bundle.putString("CustomCode", customCode)
            bundle.putString("OrderInfo", orderInfo)
            bundle.putString("CompanyName", companyName)
            bundle.putString("ShipperNamePhone", shipperNamePhone)
            bundle.putString("ConsigneeNamePhone", consigneeNamePhone)
            intent.putExtras(bundle)
            startActivity(intent)
        }
    }

}
