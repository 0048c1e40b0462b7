/*
 * Shows a driver's orders as tabbed pages, one per status, and a header toggle swaps the whole tab
 * set between order pages and carload pages. A request is posted on the first data load and then
 * once a minute while the fragment is resumed. Any response carrying ReturnValue re-shows a single
 * progress dialog filled with that data. The polling timer is created in onResume and cancelled in
 * onPause or onDestroy, so requests are only sent while the screen is in the foreground.
 */
package com.bradeno.ui.driver

import android.view.View
import android.widget.ImageView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.bradeno.R
import com.bradeno.adapter.ViewPagerAdapter
import com.bradeno.ui.BaseFragment
import java.util.Timer
import kotlin.concurrent.fixedRateTimer
import org.json.JSONObject

class HomeDriversOrder : BaseFragment() {

    private var viewPagerAdapter: ViewPagerAdapter? = null

    /**
     * These five order pages are created once, with the fragment, and reused each time the order
     * tabs are rebuilt; carload pages are instead created anew on every toggle. The empty status
     * string backs the "all" tab.
     */
    private val all = HomeDriversOrderBase("", this)
    private val create = HomeDriversOrderBase("Create", this)
    private val handle = HomeDriversOrderBase("Handle", this)
    private val invalid = HomeDriversOrderBase("Invalid", this)
    private val complete = HomeDriversOrderBase("Complete", this)

    override fun onInit() {
        viewPagerAdapter = ViewPagerAdapter(childFragmentManager)
        requireView().findViewById<ViewPager>(R.id.viewPager).adapter = viewPagerAdapter
        requireView().findViewById<TabLayout>(R.id.tabLayout)
                .setupWithViewPager(requireView().findViewById(R.id.viewPager))
        requireView().findViewById<ImageView>(R.id.change).setOnClickListener(this)
        // This tab order must match the order branch in onClick so that toggling back restores the
        // same layout.
        viewPagerAdapter!!.addItem(all, "全部")
        viewPagerAdapter!!.addItem(create, "待处理")
        viewPagerAdapter!!.addItem(handle, "运输中")
        viewPagerAdapter!!.addItem(complete, "已完成")
        viewPagerAdapter!!.addItem(invalid, "已撤销")
    }

    override fun onHttpData() {
        queuePost(95, "", this)
    }

    override fun onRefresh() {

    }

    override fun onResult(tag: Int, key: String, value: String) {

    }

    var jsonData: JSONObject? = null

    override fun onHttpResult(tag: Int, json: JSONObject, msg: String) {
        when (tag) {
            // Tag 95 comes from the first data load and tag 40 from the timer poll; both are
            // handled the same way.
            40, 95 -> {
                // A response without ReturnValue also clears jsonData and shows nothing.
                jsonData = json.optJSONObject("ReturnValue")
                if (jsonData != null) {
                    // Dismissing first lets the one dialog instance be shown again with each new
                    // response.
                    if (dialogFragment.isVisible) {
                        dialogFragment.dismiss()
                    }
                    dialogFragment.show(requireActivity().supportFragmentManager, "HomeProgressOrderFragment")
                    dialogFragment.initData(jsonData!!)
                }
            }
        }
    }

    /**
     * The dialog is built while jsonData is still null, so fresh data reaches it only through
     * initData after show.
     */
    var dialogFragment = HomeProgressOrderFragment(jsonData)

    override fun onBack(): Boolean {
        return false
    }

    override fun onLayout(): Int {
        return R.layout.home_drivers_order
    }

    override fun onClick(v: View?) {
        when (v) {
            requireView().findViewById<ImageView>(R.id.change) -> {
                // False means the order tabs are showing, so the first tap switches to carload
                // tabs. The carload set uses "Cancel" for its last tab where the order set uses
                // "Invalid".
                if (isChecked) {
                    isChecked = false
                    requireView().findViewById<ImageView>(R.id.change).setImageResource(R.mipmap.select_drivers_title_p)
                    viewPagerAdapter!!.delItemAll()
                    viewPagerAdapter!!.addItem(all, "全部")
                    viewPagerAdapter!!.addItem(create, "待处理")
                    viewPagerAdapter!!.addItem(handle, "运输中")
                    viewPagerAdapter!!.addItem(complete, "已完成")
                    viewPagerAdapter!!.addItem(invalid, "已撤销")
                } else {
                    isChecked = true
                    requireView().findViewById<ImageView>(R.id.change).setImageResource(R.mipmap.select_drivers_title_d)
                    viewPagerAdapter!!.delItemAll()
                    viewPagerAdapter!!.addItem(HomeDriversCarloadBase("", this), "全部")
                    viewPagerAdapter!!.addItem(HomeDriversCarloadBase("Create", this), "待处理")
                    viewPagerAdapter!!.addItem(HomeDriversCarloadBase("Handle", this), "运输中")
                    viewPagerAdapter!!.addItem(HomeDriversCarloadBase("Complete", this), "已完成")
                    viewPagerAdapter!!.addItem(HomeDriversCarloadBase("Cancel", this), "已取消")
                }
            }
        }
    }

    private var isChecked = false

    lateinit var timer: Timer

    // Polls the server once a minute, starting one minute from now
    private fun startTimer() {
        // Both the delay and the period are 1000 * 60 = 60000 ms. getData runs on the timer's own
        // background thread, not the main thread.
        timer = fixedRateTimer("", false, 1000 * 60.toLong(), 1000 * 60.toLong()) {
            getData()
        }
    }

    private fun stopTimer() {
        // The timer is set on the first resume, which a destroyed fragment may never have had.
        if (::timer.isInitialized) timer.cancel()
    }

    override fun onDestroy() {
        super.onDestroy()
        stopTimer()
    }

    private fun getData() {
        queuePost(40, "", this)
    }

    override fun onResume() {
        super.onResume()
        startTimer()
    }

    override fun onPause() {
        super.onPause()
        // Because each resume creates a new timer, returning to the screen restarts the full
        // one-minute wait.
        stopTimer()
    }

}
