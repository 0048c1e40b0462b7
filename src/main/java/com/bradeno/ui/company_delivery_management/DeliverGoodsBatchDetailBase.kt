/*
 * Shows two tabs in a ViewPager linked to a TabLayout: the delivery detail page, then
 * AddDeliverGoodsList for the same id. The detail page is given this fragment as its listener, and
 * since onResult here is empty, reports from that page go no further.
 */
package com.bradeno.ui.company_delivery_management

import android.view.View
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.bradeno.R
import com.bradeno.adapter.ViewPagerAdapter
import com.bradeno.ui.BaseFragment

import org.json.JSONObject

class DeliverGoodsBatchDetailBase(id: String = "") : BaseFragment() {

    /**
     * Both pages are created once per host fragment, so the tabs keep the same fragment instances
     * for its whole lifetime.
     */
    private val carloadInfoDetail = DeliverGoodsBatchDetail(id, this)
    private val unloadStatus0 = AddDeliverGoodsList(id)

    override fun onInit() {
        requireView().findViewById<TextView>(R.id.title).text = "送货运单详情"
        val viewPagerAdapter = ViewPagerAdapter(childFragmentManager)
        requireView().findViewById<ViewPager>(R.id.viewPager).adapter = viewPagerAdapter
        requireView().findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(requireView().findViewById(R.id.viewPager))
        // Tabs appear in the order they are added: details first, then the waybill list.
        viewPagerAdapter.addItem(carloadInfoDetail, "送货详情")
        viewPagerAdapter.addItem(unloadStatus0, "送货运单")
    }

    override fun onResult(tag: Int, key: String, value: String) {
    }

    override fun onHttpData() {
    }

    override fun onHttpResult(tag: Int, json: JSONObject, msg: String) {
    }

    override fun onRefresh() {
    }

    override fun onLayout(): Int {
        return R.layout.base_tab_view_pager
    }

    override fun onBack(): Boolean {
        return false
    }

    override fun onClick(v: View?) {
    }


}
