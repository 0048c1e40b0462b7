/*
 * Shows four tabs of dispatch batch lists, each a `CompanyOrderListLoadBase` with its own status
 * filter. When any of them reports a result, all four lists are reloaded.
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

class CompanyOrderListLoad : BaseFragment() {

    override fun onLayout(): Int {

        return R.layout.base_tab_view_pager
    }

    override fun onInit() {

        requireView().findViewById<TextView>(R.id.title).text = "发车批次"
        // The child fragment manager is used because these pages are nested inside this fragment.
        val adapter = ViewPagerAdapter(childFragmentManager)
        requireView().findViewById<ViewPager>(R.id.viewPager).adapter = adapter
        requireView().findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(requireView().findViewById(R.id.viewPager))
        // Tab order follows this sequence: no filter first, then `Create`, `Handle` and
        // `Complete`.
        adapter.addItem(all, "全部")
        adapter.addItem(create, "待装车")
        adapter.addItem(handle, "处理中")
        adapter.addItem(complete, "已完成")
    }

    override fun onRefresh() {

    }

    override fun onHttpData() {

    }

    /**
     * These are built when the fragment is constructed, before `onInit` runs, and each one is
     * passed this fragment as its listener.
     */
    val all = CompanyOrderListLoadBase("", this)
    val create = CompanyOrderListLoadBase("Create", this)
    val handle = CompanyOrderListLoadBase("Handle", this)
    val complete = CompanyOrderListLoadBase("Complete", this)

    /**
     * Any result, whatever its tag, key or value, reloads every tab, including the unfiltered one,
     * so each list shows the latest state after an action on one of them.
     */
    override fun onResult(tag: Int, key: String, value: String) {

        all.onRefresh()
        create.onRefresh()
        handle.onRefresh()
        complete.onRefresh()
    }

    override fun onHttpResult(tag: Int, json: JSONObject, msg: String) {

    }

    override fun onBack(): Boolean {

        return false
    }

    override fun onClick(v: View) {

    }
}
