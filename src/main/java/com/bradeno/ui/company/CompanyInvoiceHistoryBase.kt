/*
 * Shows one page-by-page list of invoice history records for a single status filter. `GetData` is
 * given the adapter, the recycler view, the refresh layout and this fragment as its
 * `PageListener`. It calls back `onPageIndex`, which clears the list on page 1 and queues request
 * 49 for that page. Each reply arrives in `onHttpResult`, where the records are appended and their
 * count is reported back to `GetData`. Results from other screens are passed on unchanged to the
 * `SelectListener` given at construction.
 */
package com.bradeno.ui.company

import android.view.View
import android.widget.TextView

import com.google.gson.reflect.TypeToken
import com.bradeno.R
import com.bradeno.adapter.InvoiceHistoryAdapter
import com.bradeno.entity.InvoiceHistoryEntity
import com.bradeno.interfaces.PageListener
import com.bradeno.interfaces.SelectListener
import com.bradeno.ui.BaseFragment
import com.bradeno.utils.GetData

import org.json.JSONObject

class CompanyInvoiceHistoryBase(status: String, l: SelectListener) : BaseFragment(), PageListener {

    private val listener: SelectListener = l;
    /**
     * The same list object is passed to the adapter below, and `onPageIndex` clears it directly
     * before page 1 is reloaded.
     */
    private val orderData = mutableListOf<InvoiceHistoryEntity>()
    private val adapter = InvoiceHistoryAdapter(orderData);
        /**
         * The status string sent with every page request; this is what makes each instance list a
         * different subset.
         */
        private val orderStatus = status
    var loadMore = GetData(10)

    override fun onLayout(): Int {

        return R.layout.swipe_refresh_layout
    }

    override fun onInit() {

        // Both views must exist before this call, which is why it runs in `onInit` and not in the
        // constructor.
        loadMore.setLoadMore(adapter, requireView().findViewById(R.id.baseRecyclerView), requireView().findViewById(R.id.baseRefresh), this)
        adapter.setOnItemClickListener { _, _, position ->
        }
    }

    override fun onRefresh() {

    }

    override fun onHttpData() {

        // Starts loading from the `GetData` helper rather than queuing request 49 here, so page
        // numbering stays with the helper.
        loadMore.onRefresh()
    }

    override fun onHttpResult(tag: Int, json: JSONObject, msg: String) {

        // A missing `RecordCount` also reads as 0, so a malformed reply shows the empty-state
        // text; the current list size is still reported so the helper can stop paging.
        if (json.optInt("RecordCount")==0) {
            loadMore.isLoadMore(orderData.size)
            requireView().findViewById<TextView>(R.id.noData).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.noData).visibility = View.GONE
            // `ReturnValue` holds the record array as a JSON string, which is parsed with a
            // generic type token because a plain class literal would lose the element type.
            val array = json.optString("ReturnValue")
            val type = object : TypeToken<ArrayList<InvoiceHistoryEntity>>() {}.type
            val entity: MutableList<InvoiceHistoryEntity> = jsonToList(array, type)
            adapter.addData(entity)
            loadMore.isLoadMore(entity.size)
        }
    }

    override fun onResult(tag: Int, key: String, value: String) {

        listener.onResult(tag, key, value)
    }

    override fun onPageIndex(index: Int) {

        if (index == 1) {
            // Page 1 means a fresh load, so old rows are dropped and the adapter is told before
            // new data arrives.
            orderData.clear()
            adapter.notifyDataSetChanged()
        }
        queuePost(49, index, orderStatus, this)
    }

    override fun onBack(): Boolean {

        return false
    }

    override fun onClick(v: View) {

    }
}
