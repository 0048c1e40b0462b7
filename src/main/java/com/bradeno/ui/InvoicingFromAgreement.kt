/*
 * A full-screen page for one order: it loads the order's invoicing details, lets the user pick,
 * compress and upload a voucher image, then submits. onHttpData posts tag 70 with the order id,
 * and onHttpResult fills the text fields from that reply. Tapping the voucher image opens an image
 * picker that reports the chosen path to onResult. onResult compresses the file and hands it to
 * upFile, which stores the returned ImageCode in imageCode. Tapping ok saves imageCode and posts
 * tag 71; when that succeeds, the caller's listener is told and the page closes.
 */
package com.bradeno.ui

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bradeno.R
import com.bradeno.interfaces.SelectListener
import com.bradeno.utils.AppConfig
import com.bradeno.utils.FileUtils
import com.bradeno.utils.SaveDataUtil
import com.yanzhenjie.kalle.FileBinary
import com.yanzhenjie.kalle.FormBody
import com.yanzhenjie.kalle.Kalle
import com.yanzhenjie.kalle.simple.SimpleCallback
import com.yanzhenjie.kalle.simple.SimpleResponse

import java.io.File

import org.json.JSONObject

import top.zibin.luban.OnCompressListener

/**
 * The order id is the payload of both the load and submit requests; the listener is told only when
 * submission succeeds.
 */
class InvoicingFromAgreement(id:String, l: SelectListener):Base(),SelectListener {

    var orderId: String=id
    var listener: SelectListener =l
    /**
     * Overwritten by each successful upload and read when ok is tapped, so a submit sends whatever
     * code the last finished upload left here.
     */
    var imageCode = ""

    override fun onLayout(): Int {
        return R.layout.invoicing_from_agreement
    }

    override fun onBack(): Boolean = false
    override fun onFull(): Boolean = true

    override fun onInit(savedInstanceState: Bundle?) {
        findViewById<ImageButton>(R.id.back).setOnClickListener(this)
        findViewById<Button>(R.id.ok).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivVoucher).setOnClickListener(this)
    }

    /**
     * Results come back through onHttpResult under the same tag.
     */
    override fun onHttpData() {
        queuePost(70, "加载中...", orderId, this@InvoicingFromAgreement)
    }

    override fun onHttpResult(tag: Int, jsonObject: JSONObject, msg: String) {
        when (tag) {
            70 -> {
                val returnValue = jsonObject.optJSONObject("ReturnValue")
                findViewById<TextView>(R.id.companyName).text = returnValue.optString("ReceiveName")
                findViewById<TextView>(R.id.businessLicense).text = returnValue.optString("BusinessCode")
                findViewById<TextView>(R.id.companyBankName).text = returnValue.optString("CompanyBankName")
                findViewById<TextView>(R.id.companyBankAccount).text = returnValue.optString("CompanyBankCard")
                // Amounts are shown as the server's strings with a currency sign in front, with no
                // number formatting.
                findViewById<TextView>(R.id.allMoney).text = "¥"+returnValue.optString("Freight")
                findViewById<TextView>(R.id.serviceMoney).text = "¥"+returnValue.optString("InvoiceMoney")
                findViewById<TextView>(R.id.allInvoiceMoney).text = returnValue.optString("PayWarnning")
            }
            71 -> { //提交回单
                // The caller hears tag 71 before the page is dismissed.
                listener.onResult(71, "ok", "")
                show("提交成功")
                dismiss()
            }
            else -> {
                show(msg)
            }
        }
    }

    override fun onClick(v: View) {
        // Each branch compares the clicked view with the instance found by id.
        when (v) {
            findViewById<ImageButton>(R.id.back) -> dismiss()
            findViewById<ImageView>(R.id.ivVoucher) -> {
                // Passing this as the listener makes the picked image's path arrive in onResult.
                FileUtils.selectImage(0,findViewById<ConstraintLayout>(R.id.invoicingLayout),requireActivity(),this@InvoicingFromAgreement)
            }
            findViewById<Button>(R.id.ok) -> {
                var util = SaveDataUtil.get()!!
                // Saved before the submit request is queued, so the stored code is in place when
                // tag 71 is handled.
                util.saveString("BE7101", imageCode)
                queuePost(71, "加载中...", orderId, this@InvoicingFromAgreement)
            }
        }
    }

    /**
     * The picked file path arrives in value; key is ignored and an empty URL is passed on.
     */
    override fun onResult(tag: Int, key: String, value: String) {
        queuePostFile(tag, "", value)
    }

    private fun queuePostFile(tag: Int, httpUrl: String, path: String) {
        // The compression helper takes a list, so the single picked file is wrapped in one.
        val files: MutableList<File> = java.util.ArrayList<File>()
        files.add(File(path))

        FileUtils.luBanYsBitmapFile(requireActivity(), files, object : OnCompressListener {
            override fun onStart() {}
            override fun onSuccess(file: File) {
                upFile(tag,file)
            }
            // When compression fails, no upload is attempted.
            override fun onError(e: Throwable) { show("上传失败") }
        })
    }

    private fun upFile(tag: Int,file: File) {

        val binary = FileBinary(file)
        // ImageFileName appends the current milliseconds to the name so repeat uploads differ,
        // e.g. "a.jpg" at 12345 ms becomes "a.jpg12345"; AccessKey is read from persistent
        // storage.
        val body = FormBody.newBuilder()
                .param("AccessKey", "${SaveDataUtil.get()!!.getPerpetualString("key001")}")
                .param("ImageCode", "")
                .param("ImageCaption", file.name)
                .param("ImageFileName", file.name + System.currentTimeMillis())
                .binary("ImageContent", binary)
                .build()

        Kalle.post(AppConfig.get()!!.IMAGE_HTTP)
                .body(body)
                .perform(object : SimpleCallback<String>() {

                    override fun onResponse(response: SimpleResponse<String, String>) {
                        if (response.isSucceed) { //上传成功
                            val jsonObject = JSONObject(response.succeed())
                            val returnValue = jsonObject.optJSONObject("ReturnValue")

                            imageCode = returnValue.optString("ImageCode")
                            val imageUrl = returnValue.optString("ImageUrl")
                            // With no URL in the reply, the voucher view keeps its previous image
                            // even though imageCode was still updated.
                            if (imageUrl.isNotEmpty()) {
                                AppConfig.get()!!.loadImage(findViewById<ImageView>(R.id.ivVoucher), imageUrl)
                            }
                        } else { // 上传失败
                            println(" 上传 失败 ")
                            show("上传失败")
                        }
                    }

                    // A network exception gives the user the same message as a failed response.
                    override fun onException(e: java.lang.Exception) {
                        println("上传 异常 $e")
                        show("上传失败")
                    }
                })
    }
}
