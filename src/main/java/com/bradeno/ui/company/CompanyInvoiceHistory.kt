/*
 * Hosts the invoice history as four tabbed pages in a ViewPager. Each page is a
 * CompanyInvoiceHistoryBase built with its own status code and this fragment. The request, result,
 * refresh and click hooks are empty, so this fragment makes no requests of its own.
 */
package com.bradeno.ui.company

import android.view.View
import android.widget.TextView

import com.google.android.material.tabs.TabLayout
import com.bradeno.R
import com.bradeno.adapter.ViewPagerAdapter
import com.bradeno.ui.BaseFragment

import androidx.viewpager.widget.ViewPager

import org.json.JSONObject

/**
 * 开票历史
 */
class CompanyInvoiceHistory : BaseFragment() {
    /**
     * Each page is created once with this fragment as host, and these same instances are added to
     * the adapter in onInit.
     */
    private val all = CompanyInvoiceHistoryBase("0",this)

    private val open = CompanyInvoiceHistoryBase("2",this)

    private val city = CompanyInvoiceHistoryBase("3",this)

    private val no = CompanyInvoiceHistoryBase("5",this)

    override fun onInit() {
        getView().findViewById<TextView>(R.id.title).text = "开票历史"

        //页面选项卡
        val adapter = ViewPagerAdapter(childFragmentManager)
        getView().findViewById<ViewPager>(R.id.viewPager).adapter = adapter
        // setupWithViewPager links the tabs to the pager, so the tab titles come from the adapter
        // and tab selection follows page swipes.
        getView().findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(getView().findViewById(R.id.viewPager))

        // The order of addItem calls sets the tab order: codes 0, 2, 3 and 5 from first to last.
        adapter.addItem(all,"全部")
        adapter.addItem(open,"已开票")
        adapter.addItem(city,"已邮寄")
        adapter.addItem(no,"已撤销")
    }

    override fun onResult(tag: Int, key: String, value: String) {}

    override fun onLayout(): Int = R.layout.base_tab_view_pager

    override fun onHttpData() {

    }

    override fun onHttpResult(tag: Int, json: JSONObject, msg: String) {
    }

    override fun onRefresh() {

    }

    override fun onClick(v: View) {

    }

    override fun onBack(): Boolean = false
}
