/*
 * Builds a tabbed screen of four DeliverGoodsBatchBase pages, one per status filter (empty string,
 * Create, Handle, Complete), each given this fragment. Any onResult call refreshes all four pages,
 * whatever its tag. The ok button stores the flag that puts AddDeliverGoodsList in its titled
 * mode, saves AddDeliverGoods under BF001 and starts DataActivity.
 */
package com.bradeno.ui.company_delivery_management

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.bradeno.R
import com.bradeno.adapter.ViewPagerAdapter
import com.bradeno.ui.BaseFragment
import com.bradeno.ui.DataActivity
import com.bradeno.utils.SaveDataUtil

import org.json.JSONObject

class DeliverGoodsBatch : BaseFragment() {

    /**
     * The pages are fields so the same instances are added to the pager and refreshed in onResult.
     */
    val all = DeliverGoodsBatchBase("", this)
    val create =DeliverGoodsBatchBase("Create", this)
    val handle = DeliverGoodsBatchBase("Handle", this)
    val complete = DeliverGoodsBatchBase("Complete", this)

    override fun onInit() {
        requireView().findViewById<Button>(R.id.ok).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.title).text = "送货批次"
        val viewPagerAdapter = ViewPagerAdapter(childFragmentManager)
        requireView().findViewById<ViewPager>(R.id.viewPager).adapter = viewPagerAdapter
        requireView().findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(requireView().findViewById(R.id.viewPager))
        viewPagerAdapter.addItem(all, "全部")
        viewPagerAdapter.addItem(create, "待送货")
        viewPagerAdapter.addItem(handle, "处理中")
        viewPagerAdapter.addItem(complete, "已完成")
    }

    /**
     * Tag, key and value are ignored, and every page reloads.
     */
    override fun onResult(tag: Int, key: String, value: String) {
        all.onRefresh()
        create.onRefresh()
        handle.onRefresh()
        complete.onRefresh()
    }

    override fun onHttpResult(tag: Int, json: JSONObject, msg: String) {
    }

    override fun onClick(v: View) {
        when (v) {
            requireView().findViewById<Button>(R.id.ok) -> {
                // AddDeliverGoodsList reads this key once when it is constructed, so the key is
                // saved before startActivity, and a list built afterwards sees true.
                SaveDataUtil.get()!!.saveBoolean("AddDeliverGoodsListTitle",true)
                SaveDataUtil.get()!!.savePerpetualString("BF001","AddDeliverGoods")
                val intent = Intent(activity, DataActivity::class.java)
                intent.action = ""
                startActivity(intent)
            }
        }
    }

    override fun onBack(): Boolean {
        return false
    }

    override fun onHttpData() {

    }

    override fun onRefresh() {

    }

    override fun onLayout(): Int = R.layout.base_tab_view_pager_bt

}
