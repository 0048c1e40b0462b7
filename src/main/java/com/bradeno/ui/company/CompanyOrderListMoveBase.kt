/*
 * Lists the orders of one status page by page, posting request 18 with the page index and status
 * and appending each reply to the adapter. Page index 1 clears the list first, so a reload starts
 * over while higher pages add on. Tapping a row saves its order code through SaveDataUtil and
 * opens DataActivity with that code as the action, and a tag 0 result reloads page 1 and is passed
 * up to the parent listener.
 */
package com.bradeno.ui.company

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.google.gson.reflect.TypeToken
import com.bradeno.R
import com.bradeno.adapter.OrderListBaseAdapter
import com.bradeno.entity.OrderListEntity
import com.bradeno.interfaces.PageListener
import com.bradeno.interfaces.SelectListener
import com.bradeno.ui.BaseFragment
import com.bradeno.ui.DataActivity
import com.bradeno.utils.GetData
import com.bradeno.utils.SaveDataUtil
import org.json.JSONObject

class CompanyOrderListMoveBase constructor(
    private val orderStatus: String
    , private val listener: SelectListener
) : BaseFragment(), PageListener {
    private val orderData: MutableList<OrderListEntity> = mutableListOf()
    private val adapter: OrderListBaseAdapter = OrderListBaseAdapter(orderData)
    private var loadMore = GetData(10)

    override fun onLayout(): Int = R.layout.swipe_refresh_layout

    override fun onInit() {
        loadMore.setLoadMore(
            adapter,
            requireView().findViewById(R.id.baseRecyclerView),
            requireView().findViewById(R.id.baseRefresh),
            this
        )
        adapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.data[position] as OrderListEntity
            SaveDataUtil.get()!!.saveString("BE2001", item.orderCode)
            SaveDataUtil.get()!!.savePerpetualString("BF001", "MoveInfoDetail")
            val intent = Intent(activity, DataActivity::class.java)
            intent.action = item.orderCode
            startActivity(intent)
        }
    }

    override fun onHttpData() {
        loadMore.onRefresh()
    }

    override fun onHttpResult(tag: Int, json: JSONObject, msg: String) {
        if (json.optInt("RecordCount") == 0) {
            // With no records the helper gets the count already shown, not zero; for example, 20
            // rows from earlier pages give isLoadMore(20).
            loadMore.isLoadMore(orderData.size)
            requireView().findViewById<TextView>(R.id.noData).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.noData).visibility = View.GONE
            val result = json.optString("ReturnValue")
            val jsonToList = jsonToList<MutableList<OrderListEntity>>(
                result,
                object : TypeToken<ArrayList<OrderListEntity>>() {}.type
            )
            adapter.addData(jsonToList)
            // Here the helper gets only this reply's row count, for example 4 for a four-row page,
            // while the adapter holds the rows of all pages.
            loadMore.isLoadMore(jsonToList.size)
        }
    }

    override fun onResult(tag: Int, key: String, value: String) {
        if (tag == 0) {
            onPageIndex(1)
            listener.onResult(tag, key, value)
        }
    }

    override fun onRefresh() {
        // Reloads only when startedOnly is set, so the parent's refresh calls skip any tab where
        // it is false.
        if (startedOnly) loadMore.onRefresh()
    }

    override fun onClick(v: View) {

    }

    override fun onPageIndex(index: Int) {
        if (index == 1) {
            orderData.clear()
            adapter.notifyDataSetChanged()
        }
        queuePost(18, index, orderStatus, this)
    }

    override fun onBack(): Boolean {
        return false
    }
}
