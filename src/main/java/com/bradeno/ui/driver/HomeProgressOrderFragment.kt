/*
 * Shows a pushed order as a dialog that the user cannot cancel, listing the company, the customer
 * code, the route stops and the order steps from a JSON payload. onInit wires the close and ok
 * buttons and, when a payload was passed in, calls initData. initData rebuilds the shared row
 * list, records the order code and the first operate key, and refreshes the adapter. onClick then
 * uses those two fields to pick what the ok button opens. As a side effect, the first route stop's
 * coordinates are written to SaveDataUtil.
 */
package com.bradeno.ui.driver

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bradeno.R
import com.bradeno.adapter.JPushCompanyOrderAdapter
import com.bradeno.entity.OrderInfoEntity
import com.bradeno.ui.Base
import com.bradeno.utils.SaveDataUtil
import org.json.JSONObject

class HomeProgressOrderFragment(val data: JSONObject? = null) : Base() {
    override fun onLayout(): Int {
        return R.layout.j_push_company_order
    }

    override fun onInit(savedInstanceState: Bundle?) {
        requireView().findViewById<ImageView>(R.id.close).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.ok).setOnClickListener(this)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // Outside taps and the back key cannot close the dialog, so the close and ok buttons are
        // the only exits handled here.
        dialog!!.setCanceledOnTouchOutside(false)
        dialog!!.setCancelable(false)
        requireView()
            .findViewById<Button>(R.id.ok).text = "查看订单"

        // With no payload the list stays empty and orderType stays "", so ok does nothing.
        if (data != null)
            initData(data)

    }

    /**
     * The adapter is built with this same list object, and initData refills that list in place
     * rather than replacing it.
     */
    var orderInfoData: MutableList<OrderInfoEntity> = mutableListOf()
    var adapter: JPushCompanyOrderAdapter =
        JPushCompanyOrderAdapter("ZP", orderInfoData)

    fun initData(data: JSONObject) {
        // Clearing first keeps a repeated call from appending a second copy of the rows.
        orderInfoData.clear()

        val totalMileage = data.optString("TotalMileage")

        // A payload without CompanyInfo gives a blank company row.
        val companyInfo = data.optJSONObject("CompanyInfo") ?: JSONObject()
        orderId = data.optString("OrderCode")
        // Rows go in a fixed order: the company row, then the customer code, then one row per
        // route stop, then one per order item. For example, 2 stops and 3 order items give 1 + 1 +
        // 2 + 3 = 7 rows.
        orderInfoData.add(
            OrderInfoEntity(
                companyInfo.optString("RealName"),
                companyInfo.optString("MobilePhone"),
                companyInfo.optString("ImageUrl"),
                companyInfo.optString("CompanyName"),
                companyInfo.optString("WarnningMsg")
            )
        )
        orderInfoData.add(
            OrderInfoEntity(
                data.optString("CustomCode")
            )
        )

        val routeItems = data.optJSONArray("RouteItems")
        for (i in 0 until routeItems.length()) {
            val routeInfo = routeItems.optJSONObject(i)
            // Only the first stop's latitude and longitude are stored, under BE002 and BE003, and
            // each later payload overwrites them.
            if (i == 0) {
                SaveDataUtil.get()!!.saveString("BE002", routeInfo.optString("Latitude"))
                SaveDataUtil.get()!!.saveString("BE003", routeInfo.optString("Longitude"))
            }
            // Every route row carries the same order-wide TotalMileage.
            orderInfoData.add(
                OrderInfoEntity(
                    routeInfo.optString("ShortAddress"),
                    routeInfo.optString("AddressDetail"),
                    routeInfo.optString("ContactName"),
                    routeInfo.optString("MobilePhone"),
                    routeInfo.optString("TimeDescript"),
                    routeInfo.optInt("LoadAndUnload"),
                    totalMileage
                )
            )
        }

        val orderItems = data.optJSONArray("OrderItems")
        for (i in 0 until orderItems.length()) {
            val orderItem = orderItems.optJSONObject(i)
            // i == 0 flags only the first order item, and i passes each item's position.
            orderInfoData.add(
                OrderInfoEntity(
                    orderItem.optString("OperateCaption"),
                    orderItem.optString("OperateKey"),
                    i == 0,
                    i,
                    ""
                )
            )
        }

        // Only the first OperateItems entry counts; its key picks what the ok button opens, and
        // with none the key is empty.
        orderType = data.optJSONArray("OperateItems")?.optJSONObject(0)?.optString("OperateKey") ?: ""

        // A single full refresh runs after all rows are added.
        adapter.notifyDataSetChanged()
    }

    override fun onHttpData() {

    }

    override fun onHttpResult(tag: Int, json: JSONObject, msg: String) {

    }

    override fun onResult(tag: Int, key: String, value: String) {

    }

    override fun onClick(v: View?) {
        if (v == requireView().findViewById<ImageView>(R.id.close)) {
            dismiss()
        } else if (v == requireView().findViewById<Button>(R.id.ok)) {
            // Any key other than these three leaves the ok button without effect.
            when (orderType) {
                "DeliveryOrder" -> {
                    startDataActivity(orderId, "PickApGoodsBase")
                }
                "SpecialLineLoadOrder" -> {
                    startDataActivity(orderId, "CarloadInfo")
                }
                "RaiseOrder" -> {
                    val driversOrderInfo =
                        HomeDriversOrderInfo(32, orderId, this)
                    driversOrderInfo.show(
                        requireActivity().supportFragmentManager,
                        "HomeDriversOrderInfo"
                    )
                }
                else -> {

                }
            }
        }
    }

    override fun onBack(): Boolean {
        return true
    }

    override fun onFull(): Boolean {
        return true
    }

    /**
     * orderType and orderId are written only by initData and read only by onClick.
     */
    var orderType: String = ""
    var orderId: String = ""
}
