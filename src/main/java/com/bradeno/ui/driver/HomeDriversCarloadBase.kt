/*
 * Shows a paged, pull-to-refresh list of carload orders for one order status, and sends each row's
 * actions to map or sign dialogs, label printing, accept or depart requests, or the batch detail
 * screen. The fragment is passed to GetData as its PageListener. onPageIndex clears the list on
 * page 1 and queues request 52 with the status, and onHttpResult appends each returned page and
 * reports its row count back to GetData. A shared "isLoad" preference lets other screens force a
 * reload, and it is checked in both onHttpData and onResume.
 */
package com.bradeno.ui.driver

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.google.gson.reflect.TypeToken
import com.bradeno.R
import com.bradeno.adapter.OrderListDriversAdapter
import com.bradeno.entity.OrderListEntity
import com.bradeno.interfaces.PageListener
import com.bradeno.interfaces.SelectListener
import com.bradeno.ui.BaseFragment
import com.bradeno.ui.print.PrintLabelActivity
import com.bradeno.utils.GetData
import com.bradeno.utils.SaveDataUtil

import java.util.ArrayList

import org.json.JSONObject

class HomeDriversCarloadBase(status: String, l: SelectListener) : BaseFragment(), PageListener {

    private val orderStatus: String = status
    /**
     * Backing list handed to the adapter, so the click handlers can index it by position.
     */
    private val orderData = mutableListOf<OrderListEntity>()
    val listener: SelectListener = l
    val adapter = OrderListDriversAdapter(orderData)
    var loadMore: GetData = GetData(10)
    /**
     * Starts true so the first onHttpData refreshes even when the shared flag is false.
     */
    var isLoad: Boolean = true

    override fun onLayout(): Int {
        return R.layout.swipe_refresh_layout
    }

    override fun onInit() {
        loadMore.setLoadMore(adapter, requireView().findViewById(R.id.baseRecyclerView), requireView().findViewById(R.id.baseRefresh), this)
        adapter.setOnItemClickListener { _, _, position ->
            val item = orderData[position]
            // False opens HomeDriversCarloadInfo on its first tab, while the "Unload" action sets
            // it true to open on the second tab.
            SaveDataUtil.get()!!.saveBoolean("IsOne", false)
            skipData(item.orderCode, "CarloadInfo")
        }
        // Only these child views fire child clicks, and the action comes from each view's tag text
        // rather than its id.
        adapter.addChildClickViewIds(R.id.skipMap, R.id.operateItems1, R.id.operateItems2, R.id.operateItems3, R.id.operateItems4)
        adapter.setOnItemChildClickListener { _, view, position ->
            val item = orderData[position]
            // Saved before every child action, including actions that never read it.
            SaveDataUtil.get()!!.saveHttpString("BigOrderCode", item.sourceOrderCode)
            operateItems(view.tag.toString().trim(), item.orderCode, item)
        }
    }

    override fun onHttpData() {
        // Refresh on first load, or when another screen has flagged a reload
        if (isLoad || SaveDataUtil.get()!!.getBoolean("isLoad", true)) {
            // Both flags are cleared before refreshing, so later calls skip the reload until
            // someone sets one again.
            SaveDataUtil.get()!!.saveBoolean("isLoad", false)
            isLoad = false
            loadMore.onRefresh()
        }
    }

    override fun onHttpResult(tag: Int, json: JSONObject, msg: String) {
        when (tag) {
            52 -> {
                // For an empty result, GetData gets the count already shown rather than zero, and
                // the empty label appears.
                if (json.optInt("RecordCount") == 0) {
                    loadMore.isLoadMore(orderData.size)
                    requireView().findViewById<TextView>(R.id.noData).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<TextView>(R.id.noData).visibility = View.GONE
                    val mListData: MutableList<OrderListEntity> = jsonToList(
                        json.optString("ReturnValue"),
                        object : TypeToken<ArrayList<OrderListEntity>>() {}.type
                    )
                    adapter.addData(mListData)
                    // Reports how many rows this page held.
                    loadMore.isLoadMore(mListData.size)
                }
            }
            76 -> {
                show("接单成功")
                // Forcing isLoad makes onHttpData reload from page 1, so the accepted order shows
                // its new state.
                isLoad = true
                onHttpData()
            }
            77 -> {
                show("发车成功")
                isLoad = true
                onHttpData()
            }
            else -> show(msg)
        }
    }

    override fun onResult(tag: Int, key: String, value: String) {
        when (tag) {
            // A result tagged 52 reloads the list from the first page.
            52 -> onPageIndex(1)
        }
    }

    override fun onPageIndex(index: Int) {
        if (index == 1) {
            // Page 1 is a fresh load, so the old rows are dropped; otherwise the appended pages
            // would repeat them.
            orderData.clear()
            adapter.notifyDataSetChanged()
        }
        queuePost(52, index, orderStatus, this)
    }

    /**
     * key is the tapped view's tag and s is the order code, and an unknown key does nothing.
     */
    private fun operateItems(key: String, s: String, dataList: OrderListEntity) {
        when (key) {
            "SkipMap" -> {
                SaveDataUtil.get()!!.saveString("NavigationType", "SpecialLineLoadOrder")
                HomeDriversOrderMap(s, 1).show(requireActivity().supportFragmentManager, "OrderInfoMap")
            }
            "Navigation" -> {
                SaveDataUtil.get()!!.saveString("NavigationType", "SpecialLineLoadOrder")
                HomeDriversOrderMap(s, 1).show(requireActivity().supportFragmentManager, "OrderInfoMap")
            }
            "OtherNavigation" -> {
                // Unlike the two map cases above, this passes the route items as JSON instead of
                // the order code.
                HomeDriversOrderMap(dataList.routeItems.toJson().toString(), 0).show(requireActivity().supportFragmentManager, "OrderInfoMap")
            }
            "SignOrder" -> {
                HomeDriversOrderSign(81, s, this).show(requireActivity().supportFragmentManager, "HomeDriversOrderInfo")
            }
            "SignSmallOrder" -> {
                HomeDriversOrderSign(81, s, this).show(requireActivity().supportFragmentManager, "HomeDriversOrderInfo")
            }
            "PrintLable" -> {
                val intent = Intent(activity, PrintLabelActivity::class.java)
                val routeInfoDescript = dataList.routeInfoDescript
                val customCode = dataList.customCode
                val orderInfoDescript = dataList.orderInfoDescript
                val bundle = Bundle()
                bundle.putString("OrderID", s)
                bundle.putString("OrderAddress", routeInfoDescript)
                bundle.putString("CustomCode", customCode)
                bundle.putString("OrderInfo", orderInfoDescript)
                // Needs a non-null routeItems with at least two entries, because entry 0 fills the
                // shipper and entry 1 fills the consignee.
                val routeList = dataList.routeItems!!
                bundle.putString("CompanyName", dataList.companyInfo.companyName)
                bundle.putString("ShipperNamePhone", routeList[0].contactName + " " + routeList[0].mobilePhone)
                bundle.putString("ConsigneeNamePhone", routeList[1].contactName + " " + routeList[1].mobilePhone)
                intent.putExtras(bundle)
                startActivity(intent)
            }
            "Receive" -> {
                // Accept request, and its reply (tag 76) shows a message and reloads the list.
                queuePost(76, "加载中...", s, this)
            }
            "Departure" -> {
                queuePost(77, "加载中...", s, this)
            }
            "Unload" -> {
                // Makes the detail screen open on its second tab.
                SaveDataUtil.get()!!.saveBoolean("IsOne", true)
                skipData(s, "CarloadInfo")
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Reloads on return only when the shared flag is set, and a flag that was never saved
        // counts as set.
        if (SaveDataUtil.get()!!.getBoolean("isLoad", true)) {
            SaveDataUtil.get()!!.saveBoolean("isLoad", false)
            loadMore.onRefresh()
        }
    }

    override fun onRefresh() {}

    override fun onClick(v: View?) {}

    override fun onBack(): Boolean {
        return false
    }
}
