/*
 * Shows a list of invoice history entries the user can tick, and totals the ticked amounts. The
 * list arrives from request tag 48 and fills a shared list behind the adapter. Each tap or
 * select-all change calls sum, which rebuilds the selected count, the four amount labels and the
 * selected invoice codes. When at least one entry is selected, sum also sends request 562, whose
 * reply overwrites the local totals. The open button copies the displayed totals and codes into
 * SaveDataUtil before showing CompanyInvoiceGetAsk, which only works once size is above zero.
 */
package com.bradeno.ui.company

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.google.gson.reflect.TypeToken
import com.bradeno.R
import com.bradeno.adapter.InvoiceGetAdapter
import com.bradeno.entity.InvoiceHistoryEntity
import com.bradeno.interfaces.ResultListener
import com.bradeno.interfaces.SelectListener
import com.bradeno.ui.Base
import com.bradeno.utils.SaveDataUtil
import java.lang.reflect.Type
import java.text.DecimalFormat
import org.json.JSONObject

class CompanyInvoiceGet : Base() {
    /**
     * Prints at most two decimals and drops trailing zeros, so 3.0 shows as "3" and 10.456 shows
     * as "10.46".
     */
    private val format = DecimalFormat("##.##")
    /**
     * The adapter holds this same list, so clearing or editing it here changes what the adapter
     * shows once it is notified.
     */
    private val adapterData: MutableList<InvoiceHistoryEntity> = ArrayList()
    private val adapter = InvoiceGetAdapter(adapterData)
    /**
     * Set only by sum and the unselect-all branch; onClick reads it to decide whether anything is
     * selected.
     */
    var size = 0//记录选中个数

    override fun onLayout(): Int {
        return R.layout.company_invoice_get
    }

    override fun onInit(savedInstanceState: Bundle?) {
        val ins = SaveDataUtil.get()!!
        // Resets the SUCCEED flag to false each time this screen is initialised.
        ins.saveBoolean("SUCCEED", false)

        requireView().findViewById<ImageButton>(R.id.back).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.open).setOnClickListener(this)

        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.setAdapter(adapter)
        adapter.setOnItemClickListener { adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
            val bean = adapterData[position]
            // Flips only the tapped entry; sum(false) then recomputes everything from every
            // entry's isSelect.
            bean.isSelect = !bean.isSelect
            adapter.notifyItemChanged(position)
            sum(false)
        }
        (requireView().findViewById<CheckBox>(R.id.allSelect)).setOnCheckedChangeListener { checkBox: CompoundButton?, isChecked: Boolean ->
            if (isChecked) {//全选
                // sum(true) marks every entry selected before totalling, so the adapter needs a
                // full refresh afterward.
                sum(true)
                adapter.notifyDataSetChanged()
            } else {//全部取消
                // sum sets this checkbox to false as soon as one entry is deselected, and that
                // fires this listener. Clearing only when every entry was selected keeps the other
                // ticks in that case.
                if (size == adapterData.size) {//全选
                    size = 0
                    for (datum in adapterData) {
                        datum.isSelect = false
                    }
                    adapter.notifyDataSetChanged()
                    (requireView().findViewById<TextView>(R.id.allMoney)).setText("￥0")
                    (requireView().findViewById<TextView>(R.id.serviceMoney)).setText("￥0")
                    (requireView().findViewById<TextView>(R.id.discountMoney)).setText("￥0")
                    (requireView().findViewById<TextView>(R.id.allInvoiceMoney)).setText("￥0")
                    (requireView().findViewById<TextView>(R.id.number)).setText("")
                    // Keeps the saved code list in step with the cleared selection.
                    selTaxList.clear()
                }
            }
        }
    }

    /**
     * 计算总和
     */
    private fun sum(isSelect: Boolean) {
        // Every total is rebuilt from scratch on each call, so calling it twice gives the same
        // result.
        size = 0
        selTaxList.clear()
        var allMoney = 0.0
        var discountMoneyD = 0.0
        var serviceMoney = 0.0
        var invoiceT = 0.0

        for (datum in adapterData) {
            // With true, entries are marked as they are reached, so every entry counts toward the
            // totals.
            if (isSelect) {
                datum.isSelect = true
            }
            if (datum.isSelect) {
                size++
                allMoney += datum.invoiceTotal.toDouble()
                discountMoneyD += datum.invoiceShipperDiscount.toDouble()
                //服务费初始值
                serviceMoney += datum.invoiceMoney.toDouble()
                invoiceT += datum.invoiceShipperPayTotalAmount.toDouble()

                // The codes are collected in list order and later stored as JSON under
                // InvoiceCodeArr.
                selTaxList.add(datum.invoiceCode)
            }
        }
        (requireView().findViewById<TextView>(R.id.allMoney)).setText("￥" + format.format(allMoney))
        (requireView().findViewById<TextView>(R.id.serviceMoney)).setText(
            "￥" + format.format(
                serviceMoney
            )
        )
        (requireView().findViewById<TextView>(R.id.discountMoney)).setText(
            "￥" + format.format(
                discountMoneyD
            )
        )
        (requireView().findViewById<TextView>(R.id.allInvoiceMoney)).setText(
            "￥" + format.format(
                invoiceT
            )
        )
        (requireView().findViewById<TextView>(R.id.number)).setText("已选择" + size + "笔账单")
        (requireView().findViewById<CheckBox>(R.id.allSelect)).isChecked = size == adapterData.size
        // Cleared first so that an empty selection leaves "0" rather than the previous service
        // total.
        SaveDataUtil.get()!!.saveString("CIG56201", "0")
        if (size > 0) {//获取折扣后发票金额
            SaveDataUtil.get()!!.saveString("CIG56201", serviceMoney.toString())
            // The reply to 562 replaces all four labels with server values, so the local totals
            // show only until it arrives.
            queuePost(562, "", allMoney.toString(), this)
        }
    }

    override fun onHttpData() {
        // Loads the invoice list under tag 48 with a loading message.
        queuePost(48, "加载中...", this)
    }

    override fun onHttpResult(tag: Int, json: JSONObject, msg: String) {
        when (tag) {
            // With zero records the list is emptied and the no-data label is shown. The
            // open-invoice layout is left as it was.
            48 -> if (json.optInt("RecordCount") == 0) {
                adapterData.clear()
                adapter.notifyDataSetChanged()
                (requireView().findViewById<TextView>(R.id.noData)).setVisibility(View.VISIBLE)
            } else {
                (requireView().findViewById<TextView>(R.id.noData)).setVisibility(View.GONE)
                (requireView().findViewById<ConstraintLayout>(R.id.openInvoiceLayout)).setVisibility(
                    View.VISIBLE
                )
                adapterData.clear()
                // Empties the adapter before addData so that a repeated load replaces the rows
                // rather than appending to them.
                adapter.notifyDataSetChanged()
                val data = json.optString("ReturnValue")
                // A Gson TypeToken keeps the generic element type, so jsonToList can build
                // InvoiceHistoryEntity items from the ReturnValue string.
                val type: Type = object : TypeToken<ArrayList<InvoiceHistoryEntity?>?>() {}.type
                adapter.addData(jsonToList<MutableList<InvoiceHistoryEntity>>(data, type))
            }
            562 -> {
                val returnValue = json.optJSONObject("ReturnValue")
                (requireView().findViewById<TextView>(R.id.allMoney))
                    .setText("￥" + returnValue.optString("InvoiceShipperBaseMoney"))
                (requireView().findViewById<TextView>(R.id.serviceMoney))
                    .setText("￥" + returnValue.optString("InvoiceMoney"))
                (requireView().findViewById<TextView>(R.id.discountMoney))
                    .setText("￥" + returnValue.optString("InvoiceShipperDiscount"))
                (requireView().findViewById<TextView>(R.id.allInvoiceMoney))
                    .setText("￥" + returnValue.optString("InvoiceShipperPayTotalAmount"))
            }
            else -> show(msg)
        }
    }

    override fun onResult(tag: Int, key: String, value: String) {
        // Reloads the list, clears every tick and zeroes the labels. The explicit "￥0" texts
        // overwrite what sum(false) just wrote.
        if (tag == 73) {
            queuePost(48, "", this)
            adapterData.forEach { it.isSelect = false }
            sum(false)
            (requireView().findViewById<TextView>(R.id.allMoney)).setText("￥0")
            (requireView().findViewById<TextView>(R.id.serviceMoney)).setText("￥0")
            (requireView().findViewById<TextView>(R.id.discountMoney)).setText("￥0")
            (requireView().findViewById<TextView>(R.id.allInvoiceMoney)).setText("￥0")
            (requireView().findViewById<TextView>(R.id.number)).setText("已选择0笔账单")
        }
    }

    override fun onClick(v: View?) {
        // Compares by reference against the views looked up again from the layout.
        if (v === requireView().findViewById<ImageButton>(R.id.back)) {
            dismiss()
        } else if (v === requireView().findViewById<Button>(R.id.open)) {
            if (size > 0) {//已选择
                SaveDataUtil.get()!!
                    .saveString("Ask01", (requireView().findViewById<TextView>(R.id.allMoney)).text.toString().trim())//总金额
                SaveDataUtil.get()!!
                    .saveString("Ask02", (requireView().findViewById<TextView>(R.id.serviceMoney)).text.toString().trim())//服务费
                SaveDataUtil.get()!!
                    .saveString("Ask03", (requireView().findViewById<TextView>(R.id.discountMoney)).text.toString().trim())//优惠减免
                SaveDataUtil.get()!!
                    .saveString("Ask04", (requireView().findViewById<TextView>(R.id.allInvoiceMoney)).text.toString().trim())//应开发票金额
                // Saves the codes gathered by the last sum call.
                SaveDataUtil.get()!!.saveString("InvoiceCodeArr", listToJsonString(selTaxList))
                CompanyInvoiceGetAsk(this).show(requireActivity().supportFragmentManager, "GetAsk")
            } else {//未选择
                show("未勾选账单")
            }
        }
    }

    override fun onBack(): Boolean {
        return false
    }

    override fun onFull(): Boolean {
        return true
    }

    /**
     * Filled only by sum and cleared whenever all selection is dropped.
     */
    private val selTaxList: MutableList<String> = ArrayList()//已选账单ID
}
