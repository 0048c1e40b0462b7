/*
 * Hosts five order lists as tabs of a ViewPager, each an OrderListBase built with a status string
 * ("" for all orders) and this fragment. onResult refreshes all five pages together.
 */
package com.bradeno.ui

import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.bradeno.R
import com.bradeno.adapter.ViewPagerAdapter
import org.json.JSONObject

/** 主页 - 客戶 - 訂單tab Fragment **/

class HomeCustomerOrderList : BaseFragment(){
    /**
     * The same five instances are added to the pager and refreshed in onResult, so they must exist
     * before onInit runs.
     */
    val orderAll = OrderListBase("", this)
    val handle = OrderListBase("Handle",this)
    val invalid = OrderListBase("Invalid",this)
    val complete = OrderListBase("Complete",this)
    val check = OrderListBase("Check",this)

    override fun onLayout(): Int = R.layout.base_tab_view_pager
    override fun onHttpData() {}

    override fun onInit() {
        requireView().findViewById<ImageButton>(R.id.back).visibility = View.GONE
        val vpAdapter = ViewPagerAdapter(childFragmentManager)
        requireView().findViewById<TextView>(R.id.title).text = "运单"
        requireView().findViewById<ViewPager>(R.id.viewPager).adapter = vpAdapter
        requireView().findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(requireView().findViewById(R.id.viewPager))
        // The tab order (all, handle, complete, invalid, check) differs from the field order.
        vpAdapter.addItem(orderAll, "全部")
        vpAdapter.addItem(handle, "处理中")
        vpAdapter.addItem(complete, "已完成")
        vpAdapter.addItem(invalid, "已撤销")
        vpAdapter.addItem(check, "待确定")
    }

    override fun onResult(tag: Int, key: String, value: String) {
        // tag, key and value are ignored: any result refreshes every page.
        orderAll.onRefresh()
        check.onRefresh()
        handle.onRefresh()
        complete.onRefresh()
        invalid.onRefresh()
    }

    override fun onHttpResult(tag: Int, json: JSONObject, msg: String) {}
    override fun onBack(): Boolean  = false
    override fun onClick(view: View?) {}
    override fun onRefresh() {}
}
