/*
 * Shows one carload order's details to a driver and turns the operations the server sends for that
 * order into up to four bottom buttons. onHttpData requests the order with code 75. onHttpResult
 * parses ReturnValue, refills the shared orderInfoData list that the adapter displays, and writes
 * each operate item's caption and key onto a button. A click reads the button's tag and
 * onOperateItems routes it to a request (76, 77), a dialog, the listener, or the camera-permission
 * path that opens the QR scanner. Results 76 and 77 reload the order so the buttons match its new
 * state.
 */
package com.bradeno.ui.driver

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.bradeno.R
import com.bradeno.adapter.CompanyOrderInfoAdapter
import com.bradeno.entity.ImageItemsTitleEntity
import com.bradeno.entity.OrderInfoEntity
import com.bradeno.entity.OrderInfoJsonEntity
import com.bradeno.interfaces.PageListener
import com.bradeno.interfaces.SelectListener
import com.bradeno.ui.BaseFragment
import com.bradeno.ui.LookPhotoFragment
import com.bradeno.ui.OrderSignAgreement
import com.bradeno.ui.camera.ScanningQRCodeActivity
import com.bradeno.utils.AppConfig
import com.bradeno.utils.FileUtils
import com.bradeno.utils.GetData
import com.bradeno.utils.SaveDataUtil

import org.json.JSONObject

class HomeDriversCarloadInfoDetail(private var orderId: String, private val listener: SelectListener) : BaseFragment(), PageListener {
    private var orderInfo: OrderInfoJsonEntity? = null
    /**
     * The adapter holds this same list instance, so reloads clear and refill it in place;
     * assigning a new list would leave the adapter showing the old one.
     */
    private var orderInfoData: MutableList<OrderInfoEntity> = mutableListOf()
    private var adapter: CompanyOrderInfoAdapter = CompanyOrderInfoAdapter("DRIVER", orderInfoData)
    private var loadMore: GetData = GetData(10)
    private var imgData: List<ImageItemsTitleEntity> = ArrayList() // 照片列表
    /**
     * Set from the order's customCode on each load and passed to the scanner; it stays empty until
     * the first 75 result arrives.
     */
    private var currentCustomCode = ""
    override fun onInit() {
        // This fragment is registered as the PageListener, so paging and refresh requests from
        // GetData arrive at onPageIndex.
        loadMore.setLoadMore(
            adapter,
            requireView().findViewById(R.id.recyclerView),
            requireView().findViewById(R.id.refresh), this
        )

        // All four buttons share onClick, which acts only on the tag that onHttpResult writes; an
        // untagged button yields the key "null", which matches no operation.
        requireView().findViewById<Button>(R.id.operate1).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.operate2).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.operate3).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.operate4).setOnClickListener(this)
        adapter.setOnItemClickListener { _: BaseQuickAdapter<*, *>, _: View, position: Int ->
            run {
                // Type "3" with color 0 copies operateCaption to the clipboard, type "6" opens the
                // agreement dialog, type "8" opens the photo viewer, and every other row ignores
                // the click.
                val item: OrderInfoEntity = orderInfoData[position]
                if ("3"==  item.type && item.color==0){
                    FileUtils.copyToTxt(item.operateCaption, requireContext())
                    show("已复制订单号")
                }  else if ("6"==  item.type || "8"==  item.type ){
                    if("6"==  item.type ) {   // 经济协议
                        val sign = OrderSignAgreement("DRIVER", orderId, this)
                        sign.show(requireActivity().supportFragmentManager, "OrderSignAgreement")
                    }else{  // 车辆状态照片
                        // imgData comes from the most recent order load and is empty before any
                        // load.
                        val sign = LookPhotoFragment(imgData)
                        sign.show(requireActivity().supportFragmentManager, "LookPhotoFragment")
                    }
                }
            }}
        SaveDataUtil.get()!!.saveHttpString("BigOrderCode", orderId)
    }

    override fun onHttpData() {
        // Always requests index 0, so the whole order is fetched again rather than a further page.
        onPageIndex(0)
    }

    /**
     * Index 0 shows the menu and hides operate2 to operate4, so each load starts from operate1
     * alone. With two items, operate1 and operate2 are shown and the last two stay hidden. Index 3
     * and above all return operate4, so a fifth item overwrites the fourth item's caption and tag.
     */
    private fun getOperate(position: Int): Button =
        when (position) { // 按下标取底部按钮
            0 -> { // 第一个按钮：显示底部菜单并先隐藏其余按钮
                val bottomMenu: LinearLayout = requireView().findViewById(R.id.bottomMenu)
                bottomMenu.visibility = View.VISIBLE
                requireView().findViewById<Button>(R.id.operate4).visibility = View.GONE
                requireView().findViewById<Button>(R.id.operate3).visibility = View.GONE
                requireView().findViewById<Button>(R.id.operate2).visibility = View.GONE
                requireView().findViewById(R.id.operate1)
            }
            1 -> requireView().findViewById(R.id.operate2)
            2 -> requireView().findViewById(R.id.operate3)
            3 -> requireView().findViewById(R.id.operate4)
            else -> requireView().findViewById(R.id.operate4)
        }

    override fun onHttpResult(what: Int, json: JSONObject, msg: String) {
        when (what) {
            75 -> { // 获取订单信息（加载页面）
                // Cleared before parsing so a reload replaces the rows instead of adding to them.
                orderInfoData.clear()
                orderInfo = json.optString("ReturnValue").run {
                    AppConfig.get()!!.json().fromJson(this, OrderInfoJsonEntity::class.java)
                }
                currentCustomCode = orderInfo!!.customCode // 订单号
                SaveDataUtil.get()!!.saveHttpString("OrderCategory", orderInfo!!.orderCategory)  // 保存订单类别
                orderInfo!!.initData(orderInfoData) // 加载订单信息
                val bottomMenu: LinearLayout = requireView().findViewById(R.id.bottomMenu)
                // Only getOperate(0) makes the menu visible again, so an order with no
                // operateItems keeps it hidden.
                bottomMenu.visibility = View.GONE // 隐藏底部
                orderInfo!!.operateItems.forEachIndexed { index, item ->
                    run { getOperate(index).apply {
                        text = item.operateCaption
                        // The button's tag carries the operation key that onClick reads back.
                        tag = item.operateKey
                        visibility = View.VISIBLE
                    } }
                }
                imgData = orderInfo!!.imageItems
                adapter.notifyDataSetChanged()
                loadMore.noBottomHint() // 隐藏底部提示
            }
            76 -> { // 车主接单
                show("接单成功")
                // Sets the isLoad flag, then reloads through onHttpData so the new order state
                // drives the buttons.
                SaveDataUtil.get()!!.saveBoolean("isLoad", true)
                onHttpData()
            }
            77 -> { // 车主发车
                show("发车成功")
                SaveDataUtil.get()!!.saveBoolean("isLoad", true)
                onHttpData()
            }
            else -> show(msg)
        }
    }

    override fun onResult(tag: Int, key: String, value: String) {
        when (tag) {
            // This fragment is the listener for the dialogs it opens, and tag 52 reloads the order
            // from page 0.
            52 -> onPageIndex(0) // 刷新订单信息
        }
    }


    override fun onRefresh() {
    }

    override fun onClick(view: View?)  {
        val key = view!!.tag.toString()
        onOperateItems(key.trim())
    }

    /**
     * 页数改变
     * @param index 新的页数
     */
    override fun onPageIndex(index: Int) {
        // The result of request 75 arrives in the 75 branch of onHttpResult.
        queuePost(75, index, orderId, this)
    }

    /**
     * 执行底部操作按钮
     * @param key 操作键
     */
    private fun onOperateItems(key: String) {
        // Keys that match none of these branches are ignored.
        when (key) {
            "Unload" -> listener.onResult(1, "Unload", "") // 车主卸货
            "Receive" -> { // 车主接单
                // Reply 76 is handled in onHttpResult, which shows a message and reloads.
                queuePost(76, "加载中...", orderId, this)
            }
            "Departure" -> { // 车主发车
                queuePost(77, "加载中...", orderId, this)
            }

            "SignOrder" -> { // 车主签收
                val sign = HomeDriversOrderSign(81, orderId, this)
                sign.show(requireActivity().supportFragmentManager, "HomeDriversOrderInfo")
            }
            "OtherNavigation" -> { //  第三方导航
                // Needs a loaded order, since routeItems is read from it and then serialized into
                // a JSON string for the map dialog.
                val map = HomeDriversOrderMap(toJson(orderInfo!!.routeItems).toString(),0)
                map.show(requireActivity().supportFragmentManager, "OrderInfoMap")
            }
            "ScanLoad" -> { // 扫描二维码加载
                permissions()
            }

        }
    }


    /**
     * If the camera permission is already granted the scanner opens at once; otherwise the flow
     * resumes in onRequestPermissionsResult.
     */
    private fun permissions() {
        for (i in permissions.indices) {
            if (ContextCompat.checkSelfPermission(
                    requireActivity(),
                    Manifest.permission.CAMERA
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                requestPermissions(permissions, REQUEST_CODE_ADDRESS)
            } else {
                san()
                break
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, this.permissions, grantResults)
        // Results for other request codes are passed to super only.
        if (requestCode == REQUEST_CODE_ADDRESS) {
            // 请求被中断时结果数组为空
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                san()
            } else {
                show("请开启照相权限")
            }
        }
    }

    private fun san() {
        // The scanner receives the order ID and the custom code from the most recent load.
        val intent = Intent(activity, ScanningQRCodeActivity::class.java)
        val bundle = Bundle()
        bundle.putString("OrderID", orderId)
        bundle.putString("CustomCode", currentCustomCode)

        intent.putExtras(bundle)
        startActivity(intent)
    }

    override fun onBack(): Boolean  = false

    /**
     * This layout must contain recyclerView, refresh, bottomMenu and operate1 to operate4, because
     * onInit and getOperate look them up by id.
     */
    override fun onLayout(): Int = R.layout.customer_order_list_move_info_detail

}
