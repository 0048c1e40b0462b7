/*
 * Shows the tracking rows of one order, fetched by posting request 44 with the order id, in a
 * recycler view wired to a GetData helper that also owns the pull-to-refresh and paging callbacks.
 * Each response replaces the whole list, so the view holds only the latest reply. The add-track
 * button stores two values through SaveDataUtil and opens DataActivity with the order id as the
 * intent action.
 */
package com.bradeno.ui.company

import android.content.Intent
import android.view.View
import android.widget.Button
import com.google.gson.reflect.TypeToken
import com.bradeno.R
import com.bradeno.adapter.CustomerOrderInfoTrackAdapter
import com.bradeno.entity.OrderInfoEntity
import com.bradeno.interfaces.PageListener
import com.bradeno.interfaces.SelectListener
import com.bradeno.ui.BaseFragment
import com.bradeno.ui.DataActivity
import com.bradeno.utils.GetData
import com.bradeno.utils.SaveDataUtil
import org.json.JSONObject

class CompanyOrderListLoadInfoTrack constructor(var orderId: String, val listener: SelectListener) :
    BaseFragment(), PageListener {
    var data: MutableList<OrderInfoEntity> = mutableListOf()
    /**
     * The adapter wraps this same list instance, so clearing the list must be followed by a notify
     * before new rows are added.
     */
    var adapter: CustomerOrderInfoTrackAdapter = CustomerOrderInfoTrackAdapter(data)
    var loadMore = GetData(10)

    override fun onLayout(): Int = R.layout.company_order_list_move_info_track

    override fun onInit() {
        loadMore.setLoadMore(
            adapter,
            requireView().findViewById(R.id.baseRecyclerView),
            requireView().findViewById(R.id.baseRefresh),
            this
        )
        requireView().findViewById<Button>(R.id.addTrack).setOnClickListener(this)
    }

    /**
     * The first load asks for index 0, unlike the status lists, which clear their rows on index 1.
     */
    override fun onHttpData() = onPageIndex(0)

    override fun onHttpResult(tag: Int, json: JSONObject, msg: String) {
        data.clear()
        adapter.notifyDataSetChanged()
        // ReturnValue carries the rows as a JSON string, which is parsed into OrderInfoEntity
        // objects through the Gson type token below.
        val result = json.optString("ReturnValue")
        val jsonData = jsonToList<MutableList<OrderInfoEntity>>(
            result, object : TypeToken<ArrayList<OrderInfoEntity>>() {}.type
        )
        adapter.addData(jsonData)
        loadMore.noBottomHint()
    }

    override fun onResult(tag: Int, key: String, value: String) {
    }

    override fun onRefresh() {
    }

    override fun onClick(v: View) {
        when (v) {
            // The clicked view is matched against the button looked up again by id, so any other
            // view falls through to the empty branch.
            requireView().findViewById<Button>(R.id.addTrack) -> {
                SaveDataUtil.get()!!.saveString("BE3107", "1")
                SaveDataUtil.get()!!.savePerpetualString("BF001", "AddTrack")
                val intent = Intent(activity, DataActivity::class.java)
                intent.action = orderId
                startActivity(intent)
            }
            else -> {
            }
        }
    }

    override fun onPageIndex(index: Int) {
        queuePost(44, index, orderId, this)
    }

    override fun onBack(): Boolean {
        return false
    }
}
