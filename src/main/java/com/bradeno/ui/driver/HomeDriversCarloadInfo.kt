/*
 * Hosts a three-tab pager for one batch: a detail tab plus two state tabs built with request tags
 * 54 and 55, labelled pending unload and unloaded. All three child fragments are created with the
 * instance, sharing the same id and this fragment as host, and onInit adds them to the adapter.
 * The "IsOne" preference, which the list screen sets before opening this one, or an onResult with
 * tag 1, switches to the pending-unload tab.
 */
package com.bradeno.ui.driver

import android.view.View
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.bradeno.R
import com.bradeno.adapter.ViewPagerAdapter
import com.bradeno.ui.BaseFragment
import com.bradeno.utils.SaveDataUtil

import org.json.JSONObject

class HomeDriversCarloadInfo(id: String = "") : BaseFragment() {

    override fun onLayout(): Int {
        return R.layout.base_tab_view_pager
    }

    /**
     * Built as fields, so each tab is a single instance for this fragment's lifetime.
     */
    private val carloadInfoDetail = HomeDriversCarloadInfoDetail(id, this)
    private val unloadStatus0 = HomeDriversCarloadInfoState(54, id, this)
    private val unloadStatus1 = HomeDriversCarloadInfoState(55, id, this)

    override fun onInit() {
        requireView().findViewById<TextView>(R.id.title).text = "批次详情"

        val adapter = ViewPagerAdapter(childFragmentManager)
        requireView().findViewById<ViewPager>(R.id.viewPager).adapter = adapter
        requireView().findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(requireView().findViewById(R.id.viewPager))

        adapter.addItem(carloadInfoDetail, "批次详情")
        adapter.addItem(unloadStatus0, "待卸车")
        adapter.addItem(unloadStatus1, "已卸车")

        // Defaults to false, so the detail tab shows unless the caller chose the unload action.
        if (SaveDataUtil.get()!!.getBoolean("IsOne", false)) {
            requireView().findViewById<ViewPager>(R.id.viewPager).setCurrentItem(1)
        }
    }

    override fun onHttpData() {}

    override fun onHttpResult(tag: Int, json: JSONObject, msg: String) {}

    override fun onResult(tag: Int, key: String, value: String) {
        // Only tag 1 has any effect, and it jumps to the pending-unload tab.
        if (tag == 1) {
            requireView().findViewById<ViewPager>(R.id.viewPager).setCurrentItem(1)
        }
    }

    override fun onRefresh() {}

    override fun onClick(v: View?) {}

    override fun onBack(): Boolean {
        return false
    }
}
