/*
 * Shows one company order's details and lets the user act on it. The order is fetched through
 * queuePost with the tag given to the constructor. Each reply refills the shared list, four
 * editable amount fields and up to four action buttons. onHttpResult routes replies by tag: the
 * constructor tag loads the details, 10, 22 and 19 confirm the accept, edit and confirm actions
 * and then reload page 1, and any other tag just shows the message. Each action button holds a key
 * in its tag; onClick passes that key to onOperateItems, which posts a request, shows an overlay
 * or opens a child dialog. Request parameters are written to SaveDataUtil under fixed keys before
 * queuePost runs, and child dialogs get this screen as their listener so that their onResult
 * reloads the order.
 */
package com.bradeno.ui.company

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bradeno.R
import com.bradeno.adapter.CompanyOrderInfoAdapter
import com.bradeno.entity.AlterItemEntity
import com.bradeno.entity.ImageItemsTitleEntity
import com.bradeno.entity.OrderInfoEntity
import com.bradeno.entity.OrderInfoJsonEntity
import com.bradeno.interfaces.PageListener
import com.bradeno.interfaces.SelectListener
import com.bradeno.ui.Base
import com.bradeno.ui.InvalidCancelOrderFragment
import com.bradeno.ui.LookPhotoFragment
import com.bradeno.utils.AppConfig
import com.bradeno.utils.FileUtils
import com.bradeno.utils.GetData
import com.bradeno.utils.SaveDataUtil

import org.json.JSONObject

class CompanyOrderListUpdateInfo(
    tags: Int,
    private val orderId: String,
    private val listener: SelectListener
) : Base(), PageListener {
    /**
     * Http 标识
     */
    private val httpTag: Int = tags
    /**
     * Replaced by each detail reply and sent under BE1902 when the confirm overlay is accepted.
     */
    private var alterId: String = ""
    /**
     * Latitude and longitude are kept as strings from the first route item and saved for the
     * ApointCarOwner dialog.
     */
    private var latitude: String = ""
    private var longitude: String = ""
    /**
     * The adapter holds this exact list instance, so replies clear and refill it in place;
     * assigning a new list here would leave the adapter showing the old one.
     */
    private var orderInfoData: MutableList<OrderInfoEntity> = mutableListOf()
    private val adapter = CompanyOrderInfoAdapter("COMPANY", orderInfoData)
    /**
     * In onInit this object is given the recycler, the refresh view and this screen as page
     * listener, so page requests come back through onPageIndex.
     */
    private val loadMore = GetData(10)

    override fun onLayout(): Int {
        return R.layout.company_order_info
    }

    override fun onInit(savedInstanceState: Bundle?) {
        findViewById<Button>(R.id.operate1).setOnClickListener(this)
        findViewById<Button>(R.id.operate2).setOnClickListener(this)
        findViewById<Button>(R.id.operate3).setOnClickListener(this)
        findViewById<Button>(R.id.operate4).setOnClickListener(this)
        findViewById<ImageButton>(R.id.back).setOnClickListener(this)
        // Tapping the dimmed outer layout closes the overlay. The inner LinearLayout also gets
        // this listener, but onClick has no branch for it, so taps inside the card are taken and
        // do nothing.
        findViewById<ConstraintLayout>(R.id.updateOrderLayout).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.updateOrder).setOnClickListener(this)
        findViewById<Button>(R.id.noUpdateOrder).setOnClickListener(this)
        findViewById<Button>(R.id.okUpdateOrder).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.sureOrderLayout).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.sureOrder).setOnClickListener(this)
        findViewById<Button>(R.id.noSureOrder).setOnClickListener(this)
        findViewById<Button>(R.id.okSureOrder).setOnClickListener(this)
        loadMore.setLoadMore(
            adapter,
            findViewById(R.id.recyclerView),
            findViewById(R.id.refresh),
            this
        )
        // Stored before any request is queued, under a key the order request can read.
        SaveDataUtil.get()!!.saveString("BE0301", "OrderPage")
        // Only two item types react. Type "3" copies its caption when its color is 0, and type "8"
        // opens the photo viewer with imgData from the last reply. All other types ignore the tap.
        adapter.setOnItemClickListener { _, _, i ->
            val info = orderInfoData[i]
            val eventKey = info.type
            if ("3" == eventKey) {
                if (info.color == 0) {
                    FileUtils.copyToTxt(info.operateCaption, requireContext())
                    show("已复制订单号")
                }
            } else if ("8" == eventKey) {
                // imgData stays an empty list until the first detail reply arrives.
                val fragment = LookPhotoFragment(imgData)
                fragment.show(requireActivity().supportFragmentManager, "LookPhotoFragment")
            }
        }
    }

    /**
     * Requests the order with page index 0; onPageIndex sends the same request with the index it
     * is given.
     */
    override fun onHttpData() {
        queuePost(httpTag, 0, orderId, this)
    }

    /**
     * Child dialogs (car owner, big car, cancel) call this when they finish. The arguments are
     * ignored and the details are fetched again.
     */
    override fun onResult(tag: Int, key: String, value: String) {
        onHttpData()
    }

    override fun onHttpResult(tag: Int, json: JSONObject, msg: String) {
        if (tag == httpTag) {
            // Cleared before initData so that the list holds only the latest reply.
            orderInfoData.clear()
            val entity: OrderInfoJsonEntity =
                AppConfig.get()!!.json().fromJson(
                    json.optString("ReturnValue"),
                    OrderInfoJsonEntity::class.java
                )
            entity.initData(orderInfoData)
            adapter.notifyDataSetChanged()
            loadMore.noBottomHint()
            // Each field's tag keeps the loaded value and its text is what the user edits. Typing
            // changes the text only, so the tag still holds the server value.
            val packageAmount = findViewById<EditText>(R.id.packageAmount)
            packageAmount.tag = entity.packageAmount
            packageAmount.setText(entity.packageAmount)
            val loadWeight = findViewById<EditText>(R.id.loadWeight)
            loadWeight.tag = entity.loadWeight
            loadWeight.setText(entity.loadWeight)
            val loadCapacity = findViewById<EditText>(R.id.loadCapacity)
            loadCapacity.tag = entity.loadCapacity
            loadCapacity.setText(entity.loadCapacity)
            val freight = findViewById<EditText>(R.id.freight)
            freight.tag = entity.freight
            freight.setText(entity.freight)
            // Hidden first; getOperate(0) shows it again, so the menu appears only when
            // operateItems is not empty.
            findViewById<LinearLayout>(R.id.bottomMenu).visibility = View.GONE
            // This requires at least one route item. Its coordinates are kept for the
            // ApointCarOwner action.
            latitude = entity.routeItems[0].latitude.toString()
            longitude = entity.routeItems[0].longitude.toString()
            alterId = entity.alterId
            findViewById<TextView>(R.id.warnningContent).text = entity.warnningContent
            // The first item's call also hides all four buttons, so stale ones disappear. For
            // example, two items show operate1 and operate2 and leave operate3 and operate4
            // hidden. A fifth item or later reuses operate4, and the last one wins.
            var index: Int = 0
            for (item in entity.operateItems) {
                val operate: Button = getOperate(index)
                operate.text = item.operateCaption
                operate.tag = item.operateKey
                operate.visibility = View.VISIBLE
                index++
            }
            this.imgData = entity.imageItems
        } else if (tag == 10) {
            show("接单成功")
            // After these actions the details are reloaded from page 1. The parent listener is
            // told for accept (10) and edit (22) but not for confirm (19).
            onPageIndex(1)
            listener.onResult(0, "", "")
        } else if (tag == 22) {
            findViewById<ConstraintLayout>(R.id.updateOrderLayout).visibility = View.GONE
            show("修改成功")
            onPageIndex(1)
            listener.onResult(0, "", "")
        } else if (tag == 19) {
            show("确认成功")
            onPageIndex(1)
            findViewById<ConstraintLayout>(R.id.sureOrderLayout).visibility = View.GONE
        } else {
            show(msg)
        }
    }

    /**
     * 获取操作按钮
     */
    private fun getOperate(index: Int): Button {
        when (index) {
            0 -> {
                findViewById<LinearLayout>(R.id.bottomMenu).visibility = View.VISIBLE
                findViewById<Button>(R.id.operate1).visibility = View.GONE
                findViewById<Button>(R.id.operate2).visibility = View.GONE
                findViewById<Button>(R.id.operate3).visibility = View.GONE
                findViewById<Button>(R.id.operate4).visibility = View.GONE
                return findViewById(R.id.operate1)
            }

            1 -> {
                return findViewById(R.id.operate2)
            }

            2 -> {
                return findViewById(R.id.operate3)
            }

            else -> {
                return findViewById(R.id.operate4)
            }
        }
    }

    /**
     * The clicked view is matched by identity against a fresh findViewById lookup for each branch,
     * tried in order. Views with no branch do nothing.
     */
    override fun onClick(v: View) {
        if (v == findViewById<ImageButton>(R.id.back)) {
            dismiss()
        } else if (v == findViewById<ConstraintLayout>(R.id.sureOrderLayout)) {
            findViewById<ConstraintLayout>(R.id.sureOrderLayout).visibility = View.GONE
        } else if (v == findViewById<Button>(R.id.noSureOrder)) {
            findViewById<ConstraintLayout>(R.id.sureOrderLayout).visibility = View.GONE
        } else if (v == findViewById<Button>(R.id.okUpdateOrder)) {
            // The edited values are sent as four name/field pairs serialised by toJson, stored
            // with the order id, and posted under tag 22. The overlay closes only when the tag 22
            // reply arrives.
            val alter = mutableListOf<AlterItemEntity>()
            alter.add(AlterItemEntity("PackageAmount", findViewById(R.id.packageAmount)))
            alter.add(AlterItemEntity("LoadWeight", findViewById(R.id.loadWeight)))
            alter.add(AlterItemEntity("LoadCapacity", findViewById(R.id.loadCapacity)))
            alter.add(AlterItemEntity("Freight", findViewById(R.id.freight)))
            SaveDataUtil.get()!!.saveString("BE2201", orderId)
            SaveDataUtil.get()!!.saveString("BE2202", toJson(alter))
            queuePost(22, "加载中...", this)
        } else if (v == findViewById<Button>(R.id.noUpdateOrder)) {
            findViewById<ConstraintLayout>(R.id.updateOrderLayout).visibility = View.GONE
        } else if (v == findViewById<ConstraintLayout>(R.id.updateOrderLayout)) {
            findViewById<ConstraintLayout>(R.id.updateOrderLayout).visibility = View.GONE
        } else if (v == findViewById<Button>(R.id.okSureOrder)) {
            // The order id and the alterId from the last detail reply are stored, then the confirm
            // request is posted under tag 19.
            SaveDataUtil.get()!!.saveString("BE1901", orderId)
            SaveDataUtil.get()!!.saveString("BE1902", alterId)
            queuePost(19, "加载中...", this)
        } else if (v == findViewById<Button>(R.id.operate1)) {
            // The button's tag is set only by a detail reply. Before that it is null, becomes the
            // string "null", and matches no key in onOperateItems.
            onOperateItems(findViewById<Button>(R.id.operate1).tag.toString().trim())
        } else if (v == findViewById<Button>(R.id.operate2)) {
            onOperateItems(findViewById<Button>(R.id.operate2).tag.toString().trim())
        } else if (v == findViewById<Button>(R.id.operate3)) {
            onOperateItems(findViewById<Button>(R.id.operate3).tag.toString().trim())
        } else if (v == findViewById<Button>(R.id.operate4)) {
            onOperateItems(findViewById<Button>(R.id.operate4).tag.toString().trim())
        }
    }

    /**
     * 操作菜单
     */
    private fun onOperateItems(key: String) {
        // Any key not listed here is ignored.
        when (key) {
            "ApointCarOwner" -> {
                // The order id and the saved coordinates are stored before the dialog opens. This
                // screen is passed as the dialog's listener, so a result reloads the order.
                SaveDataUtil.get()!!.saveString("BE1106", orderId)
                SaveDataUtil.get()!!.saveString("BE0302", latitude)
                SaveDataUtil.get()!!.saveString("BE0303", longitude)
                val owner = CompanyOrderCarOwner(orderId, this)
                owner.show(requireActivity().supportFragmentManager, "ApointCarOwner")
            }

            "CheckOrder" -> {
                // Posts the accept request as tag 10 with index 0. Success arrives in
                // onHttpResult, which reloads the order and notifies the parent.
                queuePost(10, 0, orderId, this)
            }

            "UpdateOrder" -> {
                // Only shows the edit overlay; nothing is sent until okUpdateOrder is tapped.
                findViewById<ConstraintLayout>(R.id.updateOrderLayout).visibility = View.VISIBLE
            }

            "SureOrder" -> {
                findViewById<ConstraintLayout>(R.id.sureOrderLayout).visibility = View.VISIBLE
            }

            "BigCarDirect" -> {
                val fragment = BigCarDirectFragment(orderId, this)
                fragment.show(requireActivity().supportFragmentManager, "BigCarDirect")
            }

            "Cancel" -> {
                val fragment = InvalidCancelOrderFragment(orderId, "Cancel", this)
                fragment.show(requireActivity().supportFragmentManager, "InvalidCancelOrderFragment")
            }
        }
    }

    /**
     * Called by the load-more helper and after successful actions. It posts the detail request
     * with the given index under httpTag, so the reply refills the list.
     */
    override fun onPageIndex(index: Int) {
        queuePost(httpTag, index, orderId, this)
    }

    /**
     * A fixed value returned to Base; onBack likewise always returns false.
     */
    override fun onFull(): Boolean {
        return true
    }

    override fun onBack(): Boolean {
        return false
    }

    /**
     * 图片数据
     */
    private var imgData: List<ImageItemsTitleEntity> = mutableListOf()
}
