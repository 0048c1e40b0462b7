/*
 * Order-details screen: a tab pager holds three child fragments built for one orderId. A result
 * callback resets two of them to page 1 and refreshes the third.
 */
package com.bradeno.ui

import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.bradeno.R
import com.bradeno.adapter.ViewPagerAdapter
import org.json.JSONObject

class CustomerOrderInfo(val orderId: String = "") : BaseFragment() {

    /**
     * The pages are built eagerly and each receives this fragment. When the framework recreates it
     * through the no-arg constructor, orderId is empty.
     */
    val detail = CustomerOrderInfoDetail(orderId, this)
    val track = CustomerOrderInfoTrack(orderId, this)
    val record = CustomerOrderInfoRecord(orderId, this)

    override fun onLayout(): Int = R.layout.base_tab_view_pager

    override fun onInit() {
        requireView().findViewById<TextView>(R.id.title).text = "运单详情"
        // childFragmentManager is used because the pages are nested inside this fragment.
        val viewPagerAdapter = ViewPagerAdapter(childFragmentManager)
        requireView().findViewById<ViewPager>(R.id.viewPager).adapter = viewPagerAdapter
        requireView().findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(requireView().findViewById<ViewPager>(R.id.viewPager))
        viewPagerAdapter.addItem(detail, "运单信息")
        viewPagerAdapter.addItem(track, "运单跟踪")
        viewPagerAdapter.addItem(record, "处理记录")
    }

    override fun onHttpData() {}

    override fun onRefresh() { }

    //返回
    override fun onBack(): Boolean = false

    /**
     * Ignores tag, key and value, so any result triggers the same reset of all three pages.
     */
    override fun onResult(tag: Int, key: String, value: String) {
        detail.onPageIndex(1)
        track.onPageIndex(1)
        record.onRefresh()
    }

    override fun onClick(v: View?) {
    }

    override fun onHttpResult(tag: Int, json: JSONObject, msg: String) {}
}
