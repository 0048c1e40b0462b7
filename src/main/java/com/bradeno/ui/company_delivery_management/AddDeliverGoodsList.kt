/*
 * Lists orders in a paged, refreshable list, lets the user pick some, and passes the picked order
 * codes to a confirmation dialog. A stored flag read at construction sets the mode: it picks the
 * adapter type, whether the title bar shows, and whether requests use tag 96 or tag 98 with
 * orderId. Pages are requested in onPageIndex, and the replies reach initData through
 * onHttpResult. Every change of selection is recounted by sum, which keeps size, selTaxList, the
 * count label and the select-all box in step.
 */
package com.bradeno.ui.company_delivery_management

import android.annotation.SuppressLint
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.google.gson.reflect.TypeToken
import com.bradeno.R
import com.bradeno.adapter.PickUpGoodsListAdapter
import com.bradeno.entity.OrderInfoJsonEntity
import com.bradeno.interfaces.PageListener
import com.bradeno.ui.BaseFragment
import com.bradeno.utils.GetData
import com.bradeno.utils.SaveDataUtil

import java.lang.reflect.Type

import org.json.JSONObject

class AddDeliverGoodsList(val orderId: String = "") : BaseFragment(), PageListener {

    /**
     * Rows shown in the list. onPageIndex clears it for page 1, and positions from adapter clicks
     * index straight into it.
     */
    private val orderData: MutableList<OrderInfoJsonEntity> = ArrayList()
    private var adapter: PickUpGoodsListAdapter = PickUpGoodsListAdapter("COMPANY", orderData)
    /**
     * Read once when the fragment is built, so a later change to the stored flag does not affect
     * this instance. DeliverGoodsBatch's ok button stores true under this key.
     */
    val isShow = SaveDataUtil.get()!!.getBoolean("AddDeliverGoodsListTitle", false)
    /**
     * Order codes of the selected rows. sum rebuilds it, and delData and the select-all reset
     * empty it. onClick saves it only when it is not empty.
     */
    private val selTaxList:MutableList<String> = ArrayList()
    /**
     * Number of selected rows, kept equal to selTaxList.size.
     */
    var size = 0
    var loadMore = GetData(10)

    @SuppressLint("SetTextI18n")
    override fun onInit() {
        if (isShow) {
            requireView().findViewById<ConstraintLayout>(R.id.titleLayout).visibility = View.VISIBLE
            requireView().findViewById<Button>(R.id.btOpen).text = "送货"
            requireView().findViewById<TextView>(R.id.title).text = "送货运单"
        } else {
            requireView().findViewById<RelativeLayout>(R.id.openInvoiceLayout).visibility = View.GONE
            // The adapter must be replaced before setLoadMore and the listeners below, or they
            // would be bound to the discarded COMPANY adapter.
            adapter = PickUpGoodsListAdapter("COMPANY_NO", orderData)
        }
        requireView().findViewById<Button>(R.id.btOpen).setOnClickListener(this)
        requireView().findViewById<ImageButton>(R.id.back).setOnClickListener(this)
        loadMore.setLoadMore(adapter,
            requireView().findViewById(R.id.baseRecyclerView),
            requireView().findViewById(R.id.baseRefresh),
            this)
        adapter.addChildClickViewIds(R.id.skipMap, R.id.operateItems1, R.id.operateItems2, R.id.operateItems3, R.id.operateItems4)
        // Child views are registered, but clicking them only looks up the item
        adapter.setOnItemChildClickListener { _, _, position ->
            orderData[position]
        }
        // The local orderData shadows the field. Toggling one row and then calling sum keeps the
        // count label and the select-all box consistent.
        adapter.setOnItemClickListener { a, _, position ->
            val orderData = orderData[position]
            orderData.selectOrder = !orderData.selectOrder
            a.notifyItemChanged(position)
            sum(false)
        }
        requireView().findViewById<CheckBox>(R.id.allSelect).setOnCheckedChangeListener { _, b ->
            if (b) {
                sum(true)
                adapter.notifyDataSetChanged()
            } else {
                // sum also unchecks the box when a row of a fully selected list is deselected, so
                // the rows are cleared only while size still equals the row count. Example: 5 rows
                // are selected and one is deselected; sum sets size to 4 and unchecks the box; 4
                // != 5, so the other four stay selected.
                if(size==orderData.size){
                    size=0
                    for(order in orderData){
                        order.selectOrder=false
                    }
                    adapter.notifyDataSetChanged()
                    selTaxList.clear()
                    requireView().findViewById<TextView>(R.id.allMoney).text = "${size}单"
                }
            }

        }
    }

    @SuppressLint("SetTextI18n")
    private fun delData() {
        // Used instead of sum for an empty list, because sum would compute 0 == 0 and tick
        // select-all.
        size = 0
        selTaxList.clear()
        requireView().findViewById<TextView>(R.id.allMoney).text = "${size}单"
        requireView().findViewById<CheckBox>(R.id.allSelect).isChecked = false
    }

    @SuppressLint("SetTextI18n")
    private fun sum(isSelect:Boolean) {
        size = 0
        selTaxList.clear()
        for (order in orderData) {
            if(isSelect){
                order.selectOrder=true
            }
            if (order.selectOrder) {
                size += 1
                selTaxList.add(order.orderCode)
            }
        }
        requireView().findViewById<TextView>(R.id.allMoney).text = "${size}单"
        requireView().findViewById<CheckBox>(R.id.allSelect).isChecked = size==orderData.size
    }

    override fun onHttpData() {
        loadMore.onRefresh()
    }

    override fun onHttpResult(tag: Int, json: JSONObject, msg: String) {
        // Tag 88 reloads the list from page 1 after its message. Tags 96 and 98 are the two list
        // requests sent by onPageIndex. Any other tag only shows its message.
        when (tag) {
            88 -> {
                show("卸车成功")
                onPageIndex(1)
            }
            96, 98 -> initData(json)
            else ->show(msg)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun initData(json: JSONObject) {
        // With no records the current rows stay and the empty notice shows, and loadMore receives
        // the current row count instead of a page's count.
        if (json.optInt("RecordCount") == 0) {
            loadMore.isLoadMore(orderData.size)
            requireView().findViewById<TextView>(R.id.noData).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.noData).visibility = View.GONE
            val returnValue = json.optString("ReturnValue")
            val typeToken: Type = object : TypeToken<ArrayList<OrderInfoJsonEntity>>() {}.type
            val orderDataList = jsonToList<MutableList<OrderInfoJsonEntity>>(returnValue, typeToken)
            adapter.addData(orderDataList)
            loadMore.isLoadMore(orderDataList.size)
        }
        // The count and codes are taken again from the rows, so a later page keeps the selection;
        // an empty list starts with none.
        if (orderData.isEmpty()) delData() else sum(false)
    }

    override fun onResult(tag: Int, key: String, value: String) {
        // Only tag 99 reloads the list from the first page.
        if(tag==99){
            onPageIndex(1)
        }
    }

    override fun onClick(v: View) {
        when (v) {
            requireView().findViewById<Button>(R.id.btOpen) -> {
                // With nothing selected the dialog is not opened. Otherwise the codes are stored
                // as a JSON string under InvoiceCodeArr before the dialog is shown.
                if (selTaxList.size == 0) {
                    show("未选择订单")
                } else {
                    SaveDataUtil.get()!!.saveString("InvoiceCodeArr", listToJsonString(selTaxList))
                    AddDeliverGoodsAffirm("",this).show(requireActivity().supportFragmentManager, "AddDeliverGoodsAffirm")
                }
            }
            requireView().findViewById<ImageButton>(R.id.back) -> {
                requireActivity().finish()
            }
        }
    }

    override fun onPageIndex(index: Int) {
        // Page 1 starts a fresh load, so the old rows are dropped. Later pages are appended in
        // initData.
        if (index == 1) {
            orderData.clear()
            adapter.notifyDataSetChanged()
        }
        // isShow picks the request: tag 96 with a loading text, or tag 98 carrying orderId.
        if (isShow) {
            queuePost(96, index, "加载中...",this)
        } else {
            queuePost(98, index, orderId,this)
        }
    }

    override fun onBack(): Boolean {
        return false
    }

    override fun onRefresh() {
    }

    override fun onLayout(): Int = R.layout.base_head_foot_layout
}
