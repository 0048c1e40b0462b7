/*
 * Hosts a ViewPager with two tabs: a delivery detail page and a delivery list page, both built for
 * the same id and handed this fragment. A one-shot "IsOne" flag in SaveDataUtil, or an onResult
 * call with tag 1, moves the pager to the list tab.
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

class PickUpGoodsBase(id: String = "") : BaseFragment() {
    override fun onLayout(): Int {
        return R.layout.base_tab_view_pager
    }

    override fun onInit() {
        requireView().findViewById<TextView>(R.id.title).text = "送货信息"

        val viewPagerAdapter = ViewPagerAdapter(childFragmentManager)
        requireView().findViewById<ViewPager>(R.id.viewPager).adapter = viewPagerAdapter
        requireView().findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(requireView().findViewById(R.id.viewPager))

        viewPagerAdapter.addItem(carloadInfoDetail, "送货详情")
        viewPagerAdapter.addItem(unloadStatus0 , "送货运单")
        // The flag is cleared before switching, so only the next opening lands on the list tab.
        // Index 1 is the second page added.
        if (SaveDataUtil.get()!!.getBoolean("IsOne", false)) {
            SaveDataUtil.get()!!.saveBoolean("IsOne", false)
            requireView().findViewById<ViewPager>(R.id.viewPager).currentItem = 1
        }

    }

    override fun onResult(tag: Int, key: String, value: String) {
        // Other tags are ignored.
        if (tag == 1) {
            requireView().findViewById<ViewPager>(R.id.viewPager).currentItem = 1
        }
    }

    override fun onHttpData() {

    }

    override fun onHttpResult(tag: Int, json: JSONObject, msg: String) {

    }

    override fun onRefresh() {

    }

    override fun onBack(): Boolean {
        return false
    }

    override fun onClick(v: View?) {

    }

    /**
     * Both pages are created when this fragment is constructed, from the constructor id, so they
     * exist before onInit adds them to the pager.
     */
    private val carloadInfoDetail = PickUpGoodsDetail(id, this)

    private val unloadStatus0 = PickUpGoodsList(id, this)
}
