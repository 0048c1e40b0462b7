/*
 * Lists the orders for one orderStatus in a paged, pull-to-refresh list and lets the user open an
 * order or act on it. onPageIndex posts request tag 97 with the page index and orderStatus. The
 * tag-97 result in onHttpResult either shows the noData view or appends the parsed ReturnValue
 * rows to the adapter and reports the count to loadMore. Tapping a row stores two preference
 * values and opens DataActivity with the order code as the intent action. The row buttons post tag
 * 101 or 102, and either result reloads from page 1.
 */
package com.bradeno.ui.company_delivery_management

import android.content.Intent
import android.view.View
import android.widget.TextView

import com.google.gson.reflect.TypeToken
import com.bradeno.R
import com.bradeno.adapter.DeliverGoodsBatchAdapter
import com.bradeno.entity.OrderListEntity
import com.bradeno.interfaces.PageListener
import com.bradeno.interfaces.SelectListener
import com.bradeno.ui.BaseFragment
import com.bradeno.ui.DataActivity
import com.bradeno.utils.GetData
import com.bradeno.utils.SaveDataUtil

import java.lang.reflect.Type

import org.json.JSONObject

class DeliverGoodsBatchBase(private val orderStatus: String, private val listener: SelectListener) : BaseFragment(),
    PageListener {
    /**
     * Passed to the adapter below. The click handlers read it by the clicked position and
     * onPageIndex(1) clears it, so it has to stay the list the adapter was built with.
     */
    private val orderData: MutableList<OrderListEntity> = ArrayList()
    private val adapter = DeliverGoodsBatchAdapter(orderData)
    var loadMore = GetData(10)


    override fun onInit() {
        // This fragment is passed as the PageListener, so paging and refresh requests made through
        // loadMore reach onPageIndex and onRefresh here.
        loadMore.setLoadMore(adapter, requireView().findViewById(R.id.baseRecyclerView), requireView().findViewById(R.id.baseRefresh), this)
        adapter.setOnItemClickListener { _, _, position ->
            val data = orderData[position]
            // Both values are written before DataActivity starts, so they are already saved when
            // the new screen begins.
            SaveDataUtil.get()!!.saveBoolean("AddDeliverGoodsListTitle", false)
            SaveDataUtil.get()!!.savePerpetualString("BF001", "DeliverGoodsBatchDetailBase")
            val intent = Intent(activity, DataActivity::class.java)
            // The order code is carried as the intent action rather than as an extra, so the
            // receiving screen has to read it from the action.
            intent.action = data.orderCode
            startActivity(intent)
        }
        // Only the ids registered here send their taps to the child click listener below.
        adapter.addChildClickViewIds(
            R.id.operateItems1,
            R.id.operateItems2,
            R.id.operateItems3,
            R.id.operateItems4,
            R.id.operateItems5
        )
        adapter.setOnItemChildClickListener { _, view, position ->
            val item = orderData[position]
            // The view's tag, trimmed, picks the operation. Untagged views give "null" and match
            // nothing in operateItems.
            operateItems(view.tag.toString().trim(),item.orderCode)
        }
    }

    /**
     * Only the "Cancel" and "ConfirmOrder" tags post a request, as tag 101 or 102 with the order
     * code. Any other tag is ignored. onHttpResult handles the same two tags.
     */
    private fun operateItems(tag: String, orderId: String) {
        when (tag) {
            "Cancel" -> {
                queuePost(101, "加载中...", orderId, this)
            }
            "ConfirmOrder" -> {
                queuePost(102, "加载中...", orderId, this)
            }
        }
    }

    override fun onHttpData() {
    }

    override fun onResume() {
        super.onResume()
        // The list reloads on every resume, including a return from DataActivity.
        loadMore.onRefresh()
    }

    override fun onHttpResult(tag: Int, json: JSONObject, msg: String) {
        val message: String

        when (tag) {
            97 -> {
                val recordCount = json.optInt("RecordCount")
                // optInt returns 0 when RecordCount is missing, so a missing count is also treated
                // as empty: nothing is added and loadMore gets the current row count.
                if (recordCount == 0) {
                    loadMore.isLoadMore(orderData.size)
                    requireView().findViewById<TextView>(R.id.noData).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<TextView>(R.id.noData).visibility = View.GONE
                    val type: Type = object : TypeToken<ArrayList<OrderListEntity>>() {}.type
                    // ReturnValue is parsed as an ArrayList<OrderListEntity> through the TypeToken
                    // above, then appended after any rows already loaded.
                    val list: List<OrderListEntity> = jsonToList(json.optString("ReturnValue"), type)
                    adapter.addData(list)
                    loadMore.isLoadMore(list.size)
                }
            }

            101 -> {
                message = "取消成功"
                show(message)
                // A successful cancel or confirm clears the list and requests page 1 again, so the
                // changed order shows its new state.
                onPageIndex(1)
            }

            102 -> {
                message = "确认成功"
                show(message)
                onPageIndex(1)
            }

            else -> show(msg)
        }
    }


    /**
     * Tag 97 from another screen reloads from page 1 and then forwards the same tag, key and value
     * to the listener given to the constructor.
     */
    override fun onResult(tag: Int, key: String, value: String) {
        when (tag) {
            97 -> {
                onPageIndex(1)
                listener.onResult(tag, key, value)
            }
        }
    }

    override fun onPageIndex(index: Int) {
        // Page 1 clears the rows and notifies the adapter before the request, so fresh results are
        // not appended after stale ones. Any other index keeps the loaded rows so the next page is
        // added after them.
        if (index == 1) {
            orderData.clear()
            adapter.notifyDataSetChanged()
        }
        queuePost(97, index, orderStatus, this)

    }

    override fun onBack(): Boolean {
        return false
    }

    override fun onClick(v: View?) {
    }

    override fun onLayout(): Int {
        return R.layout.swipe_refresh_layout
    }

    override fun onRefresh() {
        // Refreshes only while startedOnly is true; otherwise the call does nothing.
        if (startedOnly) loadMore.onRefresh()
    }

}
