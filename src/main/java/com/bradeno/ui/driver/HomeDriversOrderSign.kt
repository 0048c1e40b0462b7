/*
 * Shows an order for signing off, lets the driver call either contact, copy the order code, upload
 * two photos and submit the sign-off. onHttpData posts the order query under httpTag, and
 * onHttpResult fills the view from tag 80 or 81 results. onResult takes a picked image path,
 * compresses it, uploads it, and keeps the returned ImageCode in imagePzCode or imageZpCode. The
 * sign button saves both codes through SaveDataUtil and then posts 107 or 78 depending on httpTag.
 * A successful sign-off reports tag 52 to the listener and closes the page.
 */
package com.bradeno.ui.driver

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import com.bradeno.R
import com.bradeno.interfaces.PageListener
import com.bradeno.interfaces.SelectListener
import com.bradeno.ui.Base
import com.bradeno.utils.AppConfig
import com.bradeno.utils.FileUtils
import com.bradeno.utils.SaveDataUtil
import com.yanzhenjie.kalle.Binary
import com.yanzhenjie.kalle.FileBinary
import com.yanzhenjie.kalle.FormBody
import com.yanzhenjie.kalle.Kalle
import com.yanzhenjie.kalle.RequestBody
import com.yanzhenjie.kalle.simple.SimpleCallback
import com.yanzhenjie.kalle.simple.SimpleResponse

import java.io.File

import org.json.JSONObject

import top.zibin.luban.OnCompressListener

/**
 * httpTag decides both the detail query and the sign request: 80 leads to 107, and 81 leads to 78.
 */
class HomeDriversOrderSign(
    private val httpTag: Int,
    private val orderId: String,
    private val listener: SelectListener
) : Base(), PageListener, SelectListener {
    /**
     * phone1 and phone2 come from the first and second route items. They stay empty until the
     * detail result arrives, so an early tap on a call icon passes an empty number.
     */
    private var phone1: String = ""
    private var phone2: String = ""
    private var customCode: String = ""
    /**
     * Both codes stay empty until an upload succeeds, and the sign button sends whatever they hold
     * at that moment.
     */
    var imagePzCode: String = ""
    var imageZpCode: String = ""

    override fun onInit(savedInstanceState: Bundle?) {
        requireView().findViewById<ImageButton>(R.id.back).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.ivPhoneFh).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.ivPhoneSh).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.ivShPz).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.ivHwZp).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.btSign).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.copyOrderId).setOnClickListener(this)
    }

    override fun onHttpData() {
        // The second argument is the page slot; onPageIndex passes a real index in the same place.
        queuePost(httpTag, 0, orderId, this)
    }

    override fun onHttpResult(tag: Int, json: JSONObject, msg: String) {
        when (tag) {
            // Expects a ReturnValue object with at least two RouteItems. Item 0 fills the first
            // address block and phone1, and item 1 fills the second block and phone2.
            80, 81 -> {
                val returnValue = json.optJSONObject("ReturnValue")
                val jsonArray = returnValue.optJSONArray("RouteItems")
                customCode = returnValue.optString("CustomCode")
                requireView().findViewById<TextView>(R.id.orderValue).text = customCode
                requireView().findViewById<TextView>(R.id.costValue).text = returnValue.optString("TotalMileage")
                requireView().findViewById<TextView>(R.id.addressDetail).text = jsonArray.optJSONObject(0).optString("ShortAddress")
                requireView().findViewById<TextView>(R.id.contactName).text = jsonArray.optJSONObject(0).optString("AddressDetail")
                requireView().findViewById<TextView>(R.id.addressDetail2).text = jsonArray.optJSONObject(1).optString("ShortAddress")
                requireView().findViewById<TextView>(R.id.contactName2).text = jsonArray.optJSONObject(1).optString("AddressDetail")
                requireView().findViewById<TextView>(R.id.tvSn).text = jsonArray.optJSONObject(0).optString("ContactName")
                requireView().findViewById<TextView>(R.id.tvSn2).text = jsonArray.optJSONObject(1).optString("ContactName")
                phone1 = jsonArray.optJSONObject(0).optString("MobilePhone")
                phone2 = jsonArray.optJSONObject(1).optString("MobilePhone")
            }
            // Re-runs the detail query so the shown order reflects the new state.
            74 -> {
                show("签收成功")
                onHttpData()
            }
            // These are the two sign requests queued by onClick. Tag 52 tells the opener that
            // signing finished before this page closes.
            78, 107 -> {
                show("签收成功")
                listener.onResult(52, "", "")
                dismiss()
            }
            else -> show(msg)
        }
    }

    override fun onClick(i: View?) {
        // Each clicked view is matched by reference against a fresh lookup, and the first matching
        // branch runs.
        when (i) {
            requireView().findViewById<ImageButton>(R.id.back) -> dismiss()
            requireView().findViewById<ImageView>(R.id.ivPhoneFh) -> startActivity(AppConfig.get()!!.skipPhone(phone1))
            requireView().findViewById<ImageView>(R.id.ivPhoneSh) -> startActivity(AppConfig.get()!!.skipPhone(phone2))
            requireView().findViewById<TextView>(R.id.copyOrderId) -> {
                FileUtils.copyToTxt(customCode, requireContext())
                show("复制开成功")
            }
            // The slot numbers 0 and 1 come back as the tag in onResult, which upFile maps to the
            // receipt and goods photos.
            requireView().findViewById<ImageView>(R.id.ivShPz) -> FileUtils.selectImage(0, requireView().findViewById(R.id.hdosLayout), requireActivity(), this)
            requireView().findViewById<ImageView>(R.id.ivHwZp) -> FileUtils.selectImage(1, requireView().findViewById(R.id.hdosLayout), requireActivity(), this)
            requireView().findViewById<Button>(R.id.btSign) -> {
                // The codes are saved before the request is queued. Any httpTag other than 80 or
                // 81 saves them but posts nothing.
                SaveDataUtil.get()!!.saveHttpString("ReceiptImageCode", imagePzCode)
                SaveDataUtil.get()!!.saveHttpString("GoodsImageCode", imageZpCode)
                if (httpTag == 80) {
                    queuePost(107, "加载中...", orderId, this)
                } else if (httpTag == 81) {
                    queuePost(78, "加载中...", orderId, this)
                }
            }
        }
    }

    override fun onPageIndex(index: Int) {
        // Paging reuses the same query tag with the requested index.
        queuePost(httpTag, index, orderId, this)
    }

    override fun onResult(tag: Int, key: String, value: String) {
        // The key is ignored; the tag picks the photo slot and the value is the local file path.
        queuePostFile(tag, "", value)
    }

    private fun queuePostFile(tag: Int, httpUrl: String, path: String) {
        // The compressor gets a one-element list, and only onSuccess goes on to upload.
        val lubanList = mutableListOf(File(path))
        FileUtils.luBanYsBitmapFile(requireActivity(), lubanList, object : OnCompressListener {
            override fun onSuccess(file: File) {
                upFile(tag, file)
            }

            override fun onStart() {}
            // If compression fails nothing is uploaded, and the previous image code stays as it
            // was; the user is told.
            override fun onError(e: Throwable) { show("上传失败") }
        })
    }

    // tag 0: receipt photo, tag 1: goods photo
    private fun upFile(tag: Int, file: File) {
        // The file goes up as a multipart form with an empty ImageCode. Appending the current
        // milliseconds makes the stored name differ per upload, for example "a.jpg" becomes
        // "a.jpg1234".
        val binary: Binary = FileBinary(file)
        val body: RequestBody = FormBody.newBuilder()
                .param("AccessKey", "${SaveDataUtil.get()!!.getPerpetualString("key001")}")
                .param("ImageCode", "")
                .param("ImageCaption", file.name)
                .param("ImageFileName", "${file.name}${System.currentTimeMillis()}")
                .binary("ImageContent", binary)
                .build()
        Kalle.post(AppConfig.get()!!.IMAGE_HTTP)
                .body(body)
                .perform(object : SimpleCallback<String>() {
                    override fun onResponse(response: SimpleResponse<String, String>) {
                        if (response.isSucceed) {
                            // ImageCode is stored even when ImageUrl is empty, in which case the
                            // preview is simply not refreshed. A tag other than 0 or 1 is parsed
                            // but changes nothing.
                            val jsonObject = JSONObject(response.succeed()!!)
                            val returnValue = jsonObject.optJSONObject("ReturnValue")
                            val imageUrl = returnValue.optString("ImageUrl")
                            when (tag) {
                                0 -> {
                                    imagePzCode = returnValue.optString("ImageCode")
                                    if (imageUrl.isNotEmpty()) {
                                        AppConfig.get()!!.loadImage(requireView().findViewById(R.id.ivShPz), imageUrl)
                                    }
                                }
                                1 -> {
                                    imageZpCode = returnValue.optString("ImageCode")
                                    if (imageUrl.isNotEmpty()) {
                                        AppConfig.get()!!.loadImage(requireView().findViewById(R.id.ivHwZp), imageUrl)
                                    }
                                }
                            }
                        } else {
                            // On a failed or thrown upload the stored code is left unchanged, and the
                            // user is told.
                            println(" 上传 失败 ")
                            show("上传失败")
                        }
                    }

                    // A thrown request is treated like a failed response.
                    override fun onException(e: Exception?) {
                        println("上传 异常 $e")
                        show("上传失败")
                    }
                })
    }

    override fun onLayout(): Int = R.layout.home_drivers_order_sign

    override fun onBack(): Boolean = false

    override fun onFull(): Boolean = true

    override fun onDestroy() {
        super.onDestroy()
        // Clears the stored BigOrderCode whenever this page is destroyed, whether or not signing
        // completed.
        SaveDataUtil.get()!!.saveHttpString("BigOrderCode", "")
    }
}
