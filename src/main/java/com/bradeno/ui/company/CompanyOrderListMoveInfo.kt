/*
 * Shows one order in three tabs (detail, tracking and record), each built with the order id and
 * with this fragment as its listener. A refresh from outside reloads only the tracking tab through
 * its onHttpData, while the detail and record tabs keep their loaded data.
 */
package com.bradeno.ui.company

import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.bradeno.R
import com.bradeno.adapter.ViewPagerAdapter
import com.bradeno.ui.BaseFragment
import org.json.JSONObject

/**
 * orderId defaults to an empty string, which is passed unchanged to all three tabs.
 */
class CompanyOrderListMoveInfo(private val orderId: String = "") : BaseFragment() {
    private val detail = CompanyOrderListMoveInfoDetail(orderId, this)
    private val track = CompanyOrderListMoveInfoTrack(orderId, this)
    private val record = CompanyOrderListMoveInfoRecord(orderId, this)

    override fun onLayout(): Int = R.layout.base_tab_view_pager

    override fun onInit() {
        requireView().findViewById<TextView>(R.id.title).text = "运单详情"

        val adapter = ViewPagerAdapter(childFragmentManager)
        requireView().apply {
            findViewById<ViewPager>(R.id.viewPager).adapter = adapter
            findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(findViewById(R.id.viewPager))
        }

        adapter.apply {
            addItem(detail, "运单信息")
            addItem(track, "运单跟踪")
            addItem(record, "处理记录")
        }
    }

    /**
     * Results reported by the child tabs are ignored here.
     */
    override fun onResult(tag: Int, key: String, value: String) {

    }

    override fun onRefresh() {
        track.onHttpData()
    }

    override fun onBack(): Boolean {
        return false
    }

    override fun onClick(v: View) {

    }

    override fun onHttpData() {

    }

    override fun onHttpResult(tag: Int, json: JSONObject, msg: String) {

    }
}
