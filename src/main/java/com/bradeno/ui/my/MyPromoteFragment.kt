/*
 * Shows a paged list of promotion records filtered by a search keyword. GetData handles the
 * RecyclerView and refresh layout and calls onPageIndex for further pages, while onHttpData and
 * the search button restart at page 1. Each page posts request 92 with the page index and the
 * current keyword. Tag 92 replies either show the empty label or append records to the adapter.
 */
package com.bradeno.ui.my

import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView

import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.gson.reflect.TypeToken
import com.bradeno.R
import com.bradeno.adapter.MyPromoteAdapter
import com.bradeno.entity.MyPromoteEntity
import com.bradeno.interfaces.PageListener
import com.bradeno.ui.BaseFragment
import com.bradeno.utils.GetData

import org.json.JSONObject

/**
 *我的推广
 */
class MyPromoteFragment : BaseFragment(), PageListener {

    val orderData = mutableListOf<MyPromoteEntity>()
    var adapter: MyPromoteAdapter = MyPromoteAdapter(orderData)
    var getData = GetData(10)
    /**
     * Holds the last submitted search text; later pages reuse it, so typing without tapping search
     * does not change paging.
     */
    var keyWord = ""

    override fun onInit() {
        requireView().findViewById<TextView>(R.id.title).text = "我的推广"
        requireView().findViewById<TextView>(R.id.tvSearch).setOnClickListener(this)
        requireView().findViewById<ImageButton>(R.id.back).setOnClickListener(this)
        getData.setLoadMore(adapter, requireView().findViewById<RecyclerView>(R.id.baseRecyclerView), requireView().findViewById<SwipeRefreshLayout>(R.id.baseRefresh), this)
    }

    override fun onRefresh() {

    }

    override fun onLayout(): Int {
        return R.layout.my_car_owner
    }

    override fun onHttpData() {
        // The first load uses page 1 with the empty keyword.
        onPageIndex(1)
    }

    override fun onClick(v: View?) {
        // Each branch compares v with a view looked up at the time of the click.
        when (v) {
            requireView().findViewById<ImageButton>(R.id.back) -> {
                // Back ends the whole activity, since onBack always returns false.
                requireActivity().finish()
            }

            requireView().findViewById<TextView>(R.id.tvSearch) -> {
                // The keyword is trimmed and then the list restarts from page 1, clearing earlier
                // results.
                keyWord = requireView().findViewById<EditText>(R.id.etSearch).text.toString().trim()
                onPageIndex(1)
            }
        }
    }

    override fun onResult(tag: Int, key: String, value: String) {

    }

    override fun onBack(): Boolean {
        return false
    }

    override fun onHttpResult(tag: Int, json: JSONObject, msg: String) {
        when (tag) {
            92 -> {
                // optInt gives 0 when RecordCount is missing, so that case also shows the empty
                // label and skips both the adapter and GetData.
                if (json.optInt("RecordCount") == 0) {
                    requireView().findViewById<TextView>(R.id.noData).isVisible = true
                } else {
                    requireView().findViewById<TextView>(R.id.noData).isVisible = false
                    val list = jsonToList<MutableList<MyPromoteEntity>>(json.optString("ReturnValue"), object : TypeToken<ArrayList<MyPromoteEntity>>() {}.type)
                    adapter.addData(list)
                    getData.isLoadMore(list.size)
                }
            }

            else -> show(msg)
        }
    }

    override fun onPageIndex(index: Int) {
        if (index == 1) {
            orderData.clear()
            adapter.notifyDataSetChanged()
        }
        // The page index and keyword go straight into the request; nothing is stored in
        // SaveDataUtil here.
        queuePost(92, index, keyWord, this)
    }

}
