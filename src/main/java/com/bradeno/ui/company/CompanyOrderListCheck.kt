/*
 * Shows four tabs of order lists, each an `OrderListBase` with its own status filter. When any of
 * them reports a result, the three filtered lists are reloaded.
 */
package com.bradeno.ui.company

import android.view.View
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.bradeno.R
import com.bradeno.adapter.ViewPagerAdapter
import com.bradeno.ui.BaseFragment
import com.bradeno.ui.OrderListBase

import org.json.JSONObject

class CompanyOrderListCheck : BaseFragment() {

    override fun onLayout(): Int {

        return R.layout.base_tab_view_pager
    }

    override fun onInit() {

        requireView().findViewById<TextView>(R.id.title).text = "接单"
        // The child fragment manager is used because the pages are nested inside this fragment.
        val adapter = ViewPagerAdapter(childFragmentManager)
        requireView().findViewById<ViewPager>(R.id.viewPager).adapter = adapter
        requireView().findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(requireView().findViewById(R.id.viewPager))
        // Tabs appear in the order they are added: no filter first, then `Create`, `Check` and
        // `Handle`.
        adapter.addItem(all, "全部")
        adapter.addItem(create, "待接")
        adapter.addItem(check, "已接")
        adapter.addItem(handle, "已指派")
    }

    override fun onRefresh() {

    }

    override fun onHttpData() {

    }

    /**
     * Property initializers run at construction, so these pages already exist when `onInit` adds
     * them, even though they are declared below it.
     */
    val all = OrderListBase("", this)
    val create = OrderListBase("Create", this)
    val check = OrderListBase("Check", this)
    val handle = OrderListBase("Handle", this)

    /**
     * The tag, key and value are ignored; any result triggers the reload, which refreshes the
     * `Create`, `Check` and `Handle` pages but not the unfiltered one.
     */
    override fun onResult(tag: Int, key: String, value: String) {

        create.onRefresh()
        check.onRefresh()
        handle.onRefresh()
    }

    override fun onHttpResult(tag: Int, json: JSONObject, msg: String) {

    }

    override fun onBack(): Boolean {

        return false
    }

    override fun onClick(v: View) {

    }
}
