/*
 * A full-screen dialog that assigns an order, identified by `orderId`, to a route and a car owner,
 * with an optional total amount. Tapping the city or car row opens a picker dialog with this
 * dialog as its listener. Each picker reports back through `onResult`, and the fields are then
 * refilled from values kept in `SaveDataUtil`. Confirming stores the amount and queues request 11.
 * Its reply shows a message, notifies the parent listener with tag 90 and closes the dialog.
 */
package com.bradeno.ui.company

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bradeno.R
import com.bradeno.interfaces.SelectListener
import com.bradeno.ui.Base
import com.bradeno.utils.SaveDataUtil

import org.json.JSONObject

class CompanyOrderCarOwner(orderId: String, l: SelectListener) : Base() {

    val orderId = orderId
    val listener: SelectListener = l

    override fun onLayout(): Int {

        return R.layout.company_order_car_owner
    }

    override fun onInit(savedInstanceState: Bundle?) {

        requireView().findViewById<Button>(R.id.carOwnerOK).setOnClickListener(this)
        requireView().findViewById<ImageButton>(R.id.back).setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.city).setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.car).setOnClickListener(this)
        // The owner keys are blanked each time the dialog opens, so a choice left from an earlier
        // assignment is not shown or sent with this one.
        SaveDataUtil.get()!!.saveString("BE1101", "")
        SaveDataUtil.get()!!.saveString("BE1102", "")
        SaveDataUtil.get()!!.saveString("BE1103", "")
        SaveDataUtil.get()!!.saveString("BE1104", "")
        SaveDataUtil.get()!!.saveString("BE1105", "")
        SaveDataUtil.get()!!.saveString("BE1107", "")
        SaveDataUtil.get()!!.saveString("BE1108", "")
    }

    override fun onHttpData() {

    }

    override fun onResult(tag: Int, key: String, value: String) {

        when(tag) {

            // Tag 1 fills the route block from the `COS02`–`COS05` keys.
            1 -> {

                requireView().findViewById<TextView>(R.id.cityRouteName).text = SaveDataUtil.get()!!.getString("COS02")
                requireView().findViewById<TextView>(R.id.cityMobilePhone).text = SaveDataUtil.get()!!.getString("COS03")
                requireView().findViewById<TextView>(R.id.cityContactName).text = SaveDataUtil.get()!!.getString("COS04")
                requireView().findViewById<TextView>(R.id.cityAddressDetail).text = SaveDataUtil.get()!!.getString("COS05")
            }

            // Tag 2 fills the owner and vehicle fields from the same `BE11xx` keys that were
            // blanked in `onInit`.
            2 -> {

                requireView().findViewById<TextView>(R.id.realName).text = SaveDataUtil.get()!!.getString("BE1107")
                requireView().findViewById<TextView>(R.id.mobilePhone).text = SaveDataUtil.get()!!.getString("BE1108")
                requireView().findViewById<TextView>(R.id.plateNumber).text = SaveDataUtil.get()!!.getString("BE1103")
                requireView().findViewById<TextView>(R.id.vehicleTypeName).text = SaveDataUtil.get()!!.getString("BE1105")
            }
        }
    }

    override fun onHttpResult(tag: Int, json: JSONObject, msg: String) {

        when (tag) {
            11 -> {

                // After a successful assignment the parent gets tag 90 with empty key and value,
                // and the dialog closes itself.
                show("指派成功")
                listener.onResult(90, "", "")
                dismiss()
            }

            else -> show(msg)
        }
    }

    override fun onClick(v: View) {

        // `when` compares `v` with each view found here; these are the same instances that had
        // this listener set in `onInit`, so the match is by identity.
        when(v) {

            requireView().findViewById<ImageButton>(R.id.back) -> dismiss()
            requireView().findViewById<ConstraintLayout>(R.id.city) -> {

                SelectCompanyCity(this).show(requireActivity().supportFragmentManager, "SelectCompanyCity")
            }

            requireView().findViewById<ConstraintLayout>(R.id.car) -> {

                SelectCarOwner(this).show(requireActivity().supportFragmentManager, "SelectCarOwner")
            }

            requireView().findViewById<Button>(R.id.carOwnerOK) -> {

                // Example: an input of " 150 " is stored as "150", while an empty or all-space
                // field is stored as "0", so the key always holds a value before the request.
                val totalAmount = requireView().findViewById<EditText>(R.id.totalAmount).text.toString().trim()
                if (totalAmount.isEmpty()) {

                    SaveDataUtil.get()!!.saveString("BE1109", "0")
                } else {

                    SaveDataUtil.get()!!.saveString("BE1109", totalAmount)
                }

                // The amount is not passed as an argument; it is read back from the `BE1109` key
                // that was just saved.
                queuePost(11, "加载中...", orderId, this)
            }
        }
    }

    override fun onBack(): Boolean {

        return false
    }

    override fun onFull(): Boolean {

        return true
    }
}
