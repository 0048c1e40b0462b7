/*
 * Shows the details of one order as rows, plus up to four action buttons, both loaded by request
 * tag 100 for orderId. onHttpData requests index 0. The tag-100 result rebuilds the rows from
 * ReturnValue parsed as OrderInfoJsonEntity and gives each entry of operateItems to a button
 * through getOperate, storing its operateKey in the button's tag. onClick reads that tag to post
 * tag 101 or 102. Those results reload the details and report tag 97 to the listener. Images from
 * the latest load back the photo viewer opened from a type "8" row.
 */
package com.bradeno.ui.company_delivery_management

import android.view.View
import android.widget.Button
import android.widget.LinearLayout

import com.bradeno.R
import com.bradeno.adapter.CompanyOrderInfoAdapter
import com.bradeno.entity.ImageItemsTitleEntity
import com.bradeno.entity.OrderInfoEntity
import com.bradeno.entity.OrderInfoJsonEntity
import com.bradeno.interfaces.PageListener
import com.bradeno.interfaces.SelectListener
import com.bradeno.ui.BaseFragment
import com.bradeno.ui.LookPhotoFragment
import com.bradeno.utils.AppConfig
import com.bradeno.utils.FileUtils
import com.bradeno.utils.GetData

import org.json.JSONObject

class DeliverGoodsBatchDetail(id: String, private val listener: SelectListener) : BaseFragment(),
    PageListener {
    /**
     * Every request made here (100, 101 and 102) sends this id.
     */
    private var orderId: String = id
    private var orderInfoData: MutableList<OrderInfoEntity> = ArrayList()
    private var adapter = CompanyOrderInfoAdapter("COMPANY_TIME", orderInfoData)
    private var loadMore = GetData(10)
    /**
     * Replaced by each tag-100 result. Before the first load it is an empty list, so the photo
     * viewer would receive no images.
     */
    private var imgData:MutableList<ImageItemsTitleEntity> =ArrayList()

    override fun onInit() {
        loadMore.setLoadMore(adapter, requireView().findViewById(R.id.recyclerView), requireView().findViewById(R.id.refresh), this)
        // All four buttons share onClick, which acts only on the operateKey stored in the tag.
        requireView().findViewById<Button>(R.id.operate1).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.operate2).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.operate3).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.operate4).setOnClickListener(this)
        adapter.setOnItemClickListener { _, _, position ->
            val data = orderInfoData[position]
            // A type "3" row copies its operateCaption and shows a notice only when color is 0.
            // Rows of that type with any other color do nothing.
            if ("3" == data.type) {
                if (data.color == 0) {
                    FileUtils.copyToTxt(data.operateCaption, requireContext())
                    show("已复制订单号")
                }
            } else if (data.type == "8") {
                // The viewer gets whatever imgData holds at tap time, which is the image list from
                // the latest tag-100 result.
                LookPhotoFragment(imgData).show(requireActivity().supportFragmentManager, "LookPhotoFragment")
            }
        }
    }

    override fun onHttpData() {
        // Details are requested with index 0, not 1; every call to onPageIndex from this class
        // also passes 0.
        onPageIndex(0)
    }

    override fun onResult(tag: Int, key: String, value: String) {
        when (tag) {
            // Tag 52 reloads the details; all other tags are ignored.
            52 -> {
                onPageIndex(0)
            }
        }
    }

    override fun onHttpResult(tag: Int, json: JSONObject, msg: String) {
        when (tag) {
            100 -> {
                // The rows are cleared before initData fills them again, so each reload replaces
                // the rows instead of adding to them.
                orderInfoData.clear()
                val orderInfo = AppConfig.get()!!.json().fromJson(
                    json.optString("ReturnValue"),
                    OrderInfoJsonEntity::class.java
                )
                orderInfo.initData(orderInfoData)
                // The menu is hidden first and stays hidden if operateItems is empty.
                // getOperate(0) makes it visible again when there is at least one entry.
                requireView().findViewById<LinearLayout>(R.id.bottomMenu).visibility = View.GONE
                // Indices 0, 1 and 2 go to operate1 through operate3, and every later index goes
                // to operate4. With five entries, operate4 ends with the fifth entry's caption and
                // key.
                orderInfo.operateItems.forEachIndexed { index, operate ->
                    when (index) {
                        0 -> {
                            val operate1 = getOperate(0)
                            operate1.text = operate.operateCaption
                            operate1.tag = operate.operateKey
                            operate1.visibility = View.VISIBLE
                        }

                        1 -> {
                            val operate2 = getOperate(1)
                            operate2.text = operate.operateCaption
                            operate2.tag = operate.operateKey
                            operate2.visibility = View.VISIBLE
                        }

                        2 -> {
                            val operate3 = getOperate(2)
                            operate3.text = operate.operateCaption
                            operate3.tag = operate.operateKey
                            operate3.visibility = View.VISIBLE
                        }

                        else -> {
                            val operate4 = getOperate(3)
                            operate4.text = operate.operateCaption
                            operate4.tag = operate.operateKey
                            operate4.visibility = View.VISIBLE
                        }
                    }
                }
                // initData changed the adapter's list outside the adapter, so a full refresh is
                // needed here.
                adapter.notifyDataSetChanged()
                loadMore.noBottomHint()
                // imgData is assigned after the rows are built, so only taps after this point see
                // the new images.
                imgData = orderInfo.imageItems
            }

            101 -> {
                show("取消成功")
                onHttpData()
                // Tag 97 goes to the SelectListener. When DeliverGoodsBatchDetailBase creates this
                // fragment, that listener is the host, whose onResult is empty.
                listener.onResult(97,"","")
            }

            102 -> {
                show("确认成功")
                onHttpData()
                listener.onResult(97,"","")
            }

            else -> show(msg)
        }
    }

    /**
     * Calling it with 0 resets the menu: bottomMenu becomes visible and operate2 through operate4
     * are hidden. For example, with two entries the result is operate1 and operate2 shown and the
     * other two hidden. The loop always asks for 0 first, so buttons left visible by an earlier
     * load are hidden again.
     */
    private fun getOperate(i: Int): Button {
        val operate: Button = when (i) {
            0 -> {
                // The first operation shows the bottom menu and hides the other buttons
                requireView().findViewById<LinearLayout>(R.id.bottomMenu).visibility = View.VISIBLE
                requireView().findViewById<Button>(R.id.operate4).visibility = View.GONE
                requireView().findViewById<Button>(R.id.operate3).visibility = View.GONE
                requireView().findViewById<Button>(R.id.operate2).visibility = View.GONE
                requireView().findViewById<Button>(R.id.operate1)
            }
            1 -> {
                requireView().findViewById<Button>(R.id.operate2)
            }
            2 -> {
                requireView().findViewById<Button>(R.id.operate3)
            }
            3 -> {
                requireView().findViewById<Button>(R.id.operate4)
            }
            else -> {
                // Indices above 3 fall back to operate4, the same as 3.
                requireView().findViewById<Button>(R.id.operate4)
            }
        }
        return operate
    }

    override fun onRefresh() {
    }

    override fun onLayout(): Int {
        return R.layout.customer_order_list_move_info_detail
    }

    override fun onBack(): Boolean {
        return false
    }


    override fun onClick(v: View?) {
        // tag.toString() on a null tag gives "null", so a button without an operateKey matches
        // neither case and does nothing.
        when (v!!.tag.toString().trim()) {
            "Cancel" -> {
                queuePost(101, "加载中...", orderId, this)
            }
            "ConfirmOrder" -> {
                queuePost(102, "加载中...", orderId, this)
            }
        }
    }

    override fun onPageIndex(index: Int) {
        // The given index is posted with orderId under tag 100, and the result is handled in
        // onHttpResult.
        queuePost(100, index, orderId, this)
    }

}
