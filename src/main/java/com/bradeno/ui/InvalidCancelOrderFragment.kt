/*
 * Dialog that collects a reason to revoke ("Invalid") or cancel ("Cancel") an order. On ok it
 * stores the typed text under ResultExplain and posts request 110 or 111 with the order id. On
 * success it clears ResultExplain, notifies the listener with tag 71 and closes; on failure it
 * shows the message and stays open.
 */
package com.bradeno.ui

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.bradeno.R
import com.bradeno.interfaces.SelectListener
import com.bradeno.utils.SaveDataUtil
import org.json.JSONObject

/** 作废/取消订单
 * type Cancel 取消订单 Invalid 作废订单
 **/

class InvalidCancelOrderFragment(
    id: String,
    tp: String,
    l: SelectListener
) : Base()  {
    /**
     * Any type other than "Invalid" or "Cancel" shows the dialog, but ok posts nothing.
     */
    private val type = tp
    private val orderId = id
    private val listener = l

    override fun onLayout(): Int = R.layout.invalid_cancel_order_fragment
    override fun onHttpData() {}
    override fun onResult(tag: Int, key: String, value: String) {}
    override fun onBack(): Boolean = true
    override fun onFull(): Boolean = true

    override fun onInit(savedInstanceState: Bundle?) {
        requireView().findViewById<ImageView>(R.id.close).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.ok).setOnClickListener(this)
        // With both settings, neither an outside tap nor back closes the dialog, so only the close
        // button or a successful request does.
        dialog!!.setCanceledOnTouchOutside(false)
        dialog!!.setCancelable(false)
        // For "Cancel" the title from the layout is kept.
        if (type == "Invalid") requireView().findViewById<TextView>(R.id.tvTitle).text = "撤销原因"
    }

    override fun onHttpResult(tag: Int, json: JSONObject, msg: String) {
        when(tag){
            110 -> { show("撤销成功");event() }
            111 -> { show("取消成功");event() }
            else -> show(msg)
        }
    }

    private fun event(){
        // The reason stored before the request is cleared once it succeeds. After a failure it
        // stays stored.
        SaveDataUtil.get()!!.saveString("ResultExplain", "")
        // Tag 71 tells the listener that the order changed. Key and value are empty.
        listener.onResult(71, "", "")
        dismiss()
    }

    override fun onClick(view: View?){
        when(view){
            requireView().findViewById<ImageView>(R.id.close) ->{ dismiss() }
            requireView().findViewById<Button>(R.id.ok) ->{
                // The reason is stored before the request is queued, each time ok is pressed.
                SaveDataUtil.get()!!.saveString("ResultExplain", requireView().findViewById<EditText>(R.id.etText).text.toString())
                when (type) {
                    "Invalid" -> queuePost(110, "请求中...", orderId, this)
                    "Cancel" -> queuePost(111, "请求中...", orderId, this)
                }
            }
        }
    }
}
