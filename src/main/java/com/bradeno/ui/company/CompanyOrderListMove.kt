/*
 * Hosts five order lists in tabs, each a CompanyOrderListMoveBase filtered by a status string,
 * with an empty status for the all tab. Every child gets this fragment as its listener, and a
 * result from any of them makes the parent refresh the four status tabs.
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

class CompanyOrderListMove : BaseFragment() {
    /**
     * The children are created once with the parent, so the same instances are added to the pager
     * on every onInit.
     */
    val all = CompanyOrderListMoveBase("", this)
    val create = CompanyOrderListMoveBase("Create", this)
    val check = CompanyOrderListMoveBase("Check", this)
    val handle = CompanyOrderListMoveBase("Handle", this)
    val complete = CompanyOrderListMoveBase("Complete", this)

    override fun onLayout(): Int = R.layout.base_tab_view_pager

    override fun onInit() {
        requireView().findViewById<TextView>(R.id.title).text = "运单列表"

        val pagerAdapter = ViewPagerAdapter(childFragmentManager)
        requireView().apply {
            findViewById<ViewPager>(R.id.viewPager).adapter = pagerAdapter
            findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(findViewById(R.id.viewPager))
        }

        pagerAdapter.apply {
            addItem(all, "全部")
            addItem(create, "开单")
            addItem(check, "待配")
            addItem(handle, "预到")
            addItem(complete, "已到")
        }
    }

    override fun onResult(tag: Int, key: String, value: String) {
        // The all tab is not refreshed here, and a child that reports tag 0 has already reloaded
        // its own first page before calling this.
        create.onRefresh()
        check.onRefresh()
        handle.onRefresh()
        complete.onRefresh()
    }

    override fun onRefresh() {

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
