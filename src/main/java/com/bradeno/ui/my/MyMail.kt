/*
 * Shows a paged list of mail entries plus a detail panel for the one tapped. GetData drives paging
 * from the list's RecyclerView and SwipeRefreshLayout and calls back into onPageIndex, which saves
 * the page number under "BE1601" and queues request 16. Tag 16 results are appended to the
 * adapter. A tap saves the entry's id under "BE1501", queues request 15 if the entry is still new,
 * and always queues request 17. Tag 17 fills and shows the detail panel, which the back button and
 * onBack hide again.
 */
package com.bradeno.ui.my

import android.view.View
import android.widget.ImageButton
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.gson.reflect.TypeToken
import com.bradeno.R
import com.bradeno.adapter.MailAdapter
import com.bradeno.entity.MailEntity
import com.bradeno.interfaces.PageListener
import com.bradeno.ui.BaseFragment
import com.bradeno.utils.GetData
import com.bradeno.utils.SaveDataUtil

import org.json.JSONObject

/**
 * 消息中心
 */
class MyMail : BaseFragment(), PageListener {

    var adapterData: MutableList<MailEntity>? = mutableListOf()
    var adapter = MailAdapter(adapterData)
    var getData = GetData(10)

    override fun onInit() {
        getData.setLoadMore(adapter, requireView().findViewById<RecyclerView>(R.id.baseRecyclerView), requireView().findViewById<SwipeRefreshLayout>(R.id.baseRefresh), this)
        adapter.setOnItemClickListener { adapter, _, position ->
            val entity = adapterData!![position]
            SaveDataUtil.get()!!.saveString("BE1501", "${entity.stationLetterId}")
            // The flag is cleared and the row redrawn before any reply arrives, so request 15 is
            // queued only on the first tap of a new entry.
            if (entity.isNew) {
                entity.isNew = false
                adapter.notifyItemChanged(position)
                queuePost(15, "", this)
            }
            // The detail request goes out on every tap; the panel only becomes visible once its
            // tag 17 reply is handled.
            queuePost(17, "", this)
        }
        requireView().findViewById<ImageButton>(R.id.back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                requireView().findViewById<ConstraintLayout>(R.id.infoLayout).visibility = View.GONE
            }
        })
        // Swallow clicks so they don't reach the list beneath the detail panel
        requireView().findViewById<ConstraintLayout>(R.id.infoLayout).setOnClickListener {

        }

    }


    override fun onRefresh() {

    }

    override fun onLayout(): Int {
        return R.layout.home_my_mail
    }

    /**
     * Loading starts through GetData rather than by calling onPageIndex directly.
     */
    override fun onHttpData() {
        getData.onRefresh()
    }

    override fun onClick(v: View?) {

    }

    override fun onResult(tag: Int, key: String, value: String) {

    }

    override fun onBack(): Boolean {
        // Returns true only when it has just hidden a visible detail panel, so the back press is
        // consumed; otherwise false leaves it to the caller.
        if (requireView().findViewById<ConstraintLayout>(R.id.infoLayout).isVisible) {
            requireView().findViewById<ConstraintLayout>(R.id.infoLayout).visibility = View.GONE
            return true
        }
        return false
    }

    override fun onHttpResult(tag: Int, json: JSONObject, msg: String) {
        when (tag) {
            // The new flag was already cleared locally, so this reply needs no handling.
            15 -> {}

            16 -> {
                val list: MutableList<MailEntity> = jsonToList(json.optString("ReturnValue"), object : TypeToken<ArrayList<MailEntity>>() {}.type)
                adapter.addData(list)
                // The number of items received is reported to GetData after appending.
                getData.isLoadMore(list.size)
            }

            17 -> {
                val jsonObject = json.optJSONObject("ReturnValue")
                // The !! throws if ReturnValue is missing or not an object; LetterCaption fills
                // both the title and the caption field.
                requireView().findViewById<TextView>(R.id.letterCaptionTitle).text = jsonObject!!.optString("LetterCaption").trim()
                requireView().findViewById<TextView>(R.id.letterCaptionTextView).text = jsonObject.optString("LetterCaption").trim()
                requireView().findViewById<TextView>(R.id.createTimeTextView).text = jsonObject.optString("CreateTime").trim()
                requireView().findViewById<TextView>(R.id.letterContent).text = jsonObject.optString("LetterContent")
                requireView().findViewById<ConstraintLayout>(R.id.infoLayout).visibility = View.VISIBLE
            }

            else -> show(msg)
        }
    }

    override fun onPageIndex(index: Int) {
        // Page 1 means a fresh load, so old rows are dropped before the request; later pages
        // append to them.
        if (index == 1) {
            adapterData!!.clear()
            adapter.notifyDataSetChanged()
        }
        SaveDataUtil.get()!!.saveString("BE1601", "$index")
        queuePost(16, "", this)
    }

}
