/*
 * Shows and edits the signed-in user's profile: name, phone, avatar and promotion QR image.
 * Loading starts in onHttpData, which posts a login request under tag 101, and the tag 101 branch
 * of onHttpResult fills the views, caches the values and notifies the listener. A name change and
 * an avatar change both end in a tag 86 post. Before that post the new value is saved under PD8601
 * or PD8602 and type records which kind it was, and a successful reply clears both keys and
 * reloads the profile. An avatar change first goes through image selection, onResult, compression
 * and a multipart upload, and then changeImg sends tag 86.
 */
package com.bradeno.ui.my

import android.os.Bundle
import android.text.Editable
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.bradeno.R
import com.bradeno.interfaces.SelectListener
import com.bradeno.ui.Base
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
 * After each successful profile load, the listener gets onResult(86, "", "").
 */
class PersonalDetails(val listener: SelectListener) : Base() {

    /**
     * Read once at construction through SaveDataUtil.get()!!, so a null SaveDataUtil instance
     * throws here.
     */
    val userId: String
    var realName = ""
    /**
     * Set from the upload reply's ImageCode and handed to the profile update through the PD8602
     * key.
     */
    var headImageCode = ""
    /**
     * Set to 1 for a name change and 2 for an avatar change. The tag 86 branch reads it to decide
     * whether to close the name panel.
     */
    var type = 1

    init {
        userId = SaveDataUtil.get()!!.userId.toString()
    }

    override fun onLayout(): Int {
        return R.layout.personal_details_fragment
    }

    override fun onInit(savedInstanceState: Bundle?) {

        // Every tappable view is routed to this class's onClick, which tells them apart by view
        // identity.
        view!!.findViewById<ImageButton>(R.id.back).setOnClickListener(this)
        view!!.findViewById<ImageView>(R.id.userHeadImage).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.tvName).setOnClickListener(this)
        view!!.findViewById<ImageView>(R.id.userQr).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.tvResult).setOnClickListener(this)
        view!!.findViewById<RelativeLayout>(R.id.changeQrLayout).setOnClickListener(this)
        view!!.findViewById<LinearLayout>(R.id.changeNameLayout).setOnClickListener(this)
        view!!.findViewById<ImageButton>(R.id.backChangeName).setOnClickListener(this)
        view!!.findViewById<Button>(R.id.btSuccess).setOnClickListener(this)
        view!!.findViewById<ImageButton>(R.id.backQr).setOnClickListener(this)
        view!!.findViewById<ImageButton>(R.id.backChangeName).setOnClickListener(this)
    }

    /**
     * Consumes the back press only when the QR panel is open. An open name panel is left to the
     * default handling.
     */
    override fun onBack(): Boolean {

        if (view!!.findViewById<RelativeLayout>(R.id.changeQrLayout).visibility == View.VISIBLE) {

            view!!.findViewById<RelativeLayout>(R.id.changeQrLayout).visibility = View.GONE

            return true
        }

        return false
    }

    override fun onFull(): Boolean {
        return true
    }

    override fun onHttpData() {

        // With an empty userId no request is sent and the views keep their layout defaults.
        if (userId.isNotEmpty()) {

            val jsonB = "{\"UserInfoCode\":\"" + userId +
                    "\",\"DeviceCustomCode\":\"" + SaveDataUtil.get()!!.jPushId + "\"}"

            queuePost(101, "", "Register/Login", jsonB, this)
        }
    }

    override fun onHttpResult(tag: Int, json: JSONObject, msg: String) {

        when (tag) {

            101 -> {

                val returnValueJsonOb = json.optJSONObject("ReturnValue")

                realName = returnValueJsonOb.optString("RealName")

                val mobilePhone = returnValueJsonOb.optString("MobilePhone")

                view!!.findViewById<TextView>(R.id.tvName).text = realName
                view!!.findViewById<TextView>(R.id.tvPhone).text = mobilePhone
                // Prefills the edit field, so the name panel opens showing the current name.
                view!!.findViewById<EditText>(R.id.etNewName).text = Editable.Factory.getInstance().newEditable(realName)

                val headImageUrl = returnValueJsonOb.optString("HeadImageUrl")
                val promoterUrl = returnValueJsonOb.optString("PromoterUrl")

                // These cached values are kept under fixed keys, and the avatar URL is stored
                // under UserHeadImageUrl.
                SaveDataUtil.get()!!.savePerpetualString("MY01", realName)
                SaveDataUtil.get()!!.savePerpetualString("MY02", mobilePhone)
                SaveDataUtil.get()!!.savePerpetualString("UserHeadImageUrl", headImageUrl)

                AppConfig.get()!!.loadImage(view!!.findViewById(R.id.userHeadImage), headImageUrl)

                AppConfig.get()!!.loadImage(view!!.findViewById(R.id.ivQrCode), promoterUrl)

                listener.onResult(86, "", "")
            }

            // Requested by tapping tvResult, and refreshes only the QR image.
            87 -> {

                val returnValueJsonOb = json.optJSONObject("ReturnValue")

                val promoterUrl = returnValueJsonOb.optString("PromoterUrl")

                AppConfig.get()!!.loadImage(view!!.findViewById(R.id.ivQrCode), promoterUrl)

            }

            // Shared by both kinds of edit. Calling onHttpData reloads the profile, so the new
            // name or avatar comes back through the tag 101 branch. With type 1 the name panel
            // closes; with type 2 (avatar) it stays as it was.
            86 -> {

                show("已更新")

                onHttpData()

                if (type == 1) view!!.findViewById<LinearLayout>(R.id.changeNameLayout).visibility = View.GONE

                // Both pending values are cleared, so the next tag 86 request starts with no
                // leftover name or image code.
                SaveDataUtil.get()!!.saveHttpString("PD8601", "")
                SaveDataUtil.get()!!.saveHttpString("PD8602", "")
            }

            else -> show(msg)
        }
    }

    override fun onClick(i: View) {
        // Each branch looks the view up again and compares it with the clicked view. Only clicks
        // on views registered in onInit can match.
        when (i) {

            view!!.findViewById<ImageButton>(R.id.back) -> {
                dismiss()
            }

            view!!.findViewById<ImageView>(R.id.userHeadImage) -> {
                // 头像
                FileUtils.selectImage(0, view!!.findViewById<RelativeLayout>(R.id.pdfLayout), requireActivity(), this)
            }

            view!!.findViewById<TextView>(R.id.tvName) -> {
                // 修改昵称
                view!!.findViewById<LinearLayout>(R.id.changeNameLayout).visibility = View.VISIBLE
            }

            view!!.findViewById<ImageButton>(R.id.backChangeName) -> {
                // 关闭修改昵称
                view!!.findViewById<LinearLayout>(R.id.changeNameLayout).visibility = View.GONE
            }

            view!!.findViewById<ImageView>(R.id.userQr) -> {
                // 展开二维码
                view!!.findViewById<RelativeLayout>(R.id.changeQrLayout).visibility = View.VISIBLE
            }

            view!!.findViewById<ImageButton>(R.id.backQr) -> {
                // 关闭二维码
                view!!.findViewById<RelativeLayout>(R.id.changeQrLayout).visibility = View.GONE
            }

            view!!.findViewById<TextView>(R.id.tvResult) -> {

                // Its reply is handled by the tag 87 branch, which reloads the QR image.
                queuePost(87, "", this)
            }

            view!!.findViewById<Button>(R.id.btSuccess) -> {
                // 修改昵称
                val name = view!!.findViewById<EditText>(R.id.etNewName).text.toString().trim()

                // The text is trimmed first, so input made only of spaces counts as empty.
                if (name.isEmpty()) {

                    show("请输入新名字")

                } else {

                    // The name is stored under PD8601 before the tag 86 post that sends it.
                    type = 1
                    SaveDataUtil.get()!!.saveHttpString("PD8601", name)

                    queuePost(86, "", userId, this)
                }
            }

        }
    }

    /**
     * The tag is passed through unchanged, and value is used as the local path of the picked
     * image.
     */
    override fun onResult(tag: Int, key: String, value: String) {

        // 上传图片
        queuePostFile(tag, "", value)
    }

    /**
     *  压缩图片后上传
     */
    private fun queuePostFile(tag: Int, httpUrl: String, path: String) {

        // A one-element list is built because the compressor takes a list of files. onSuccess then
        // uploads the compressed file.
        val files = ArrayList<File>()
        files.add(File(path))

        FileUtils.luBanYsBitmapFile(
            requireActivity(),
            files,
            object : OnCompressListener {
                override fun onStart() {
                }

                override fun onSuccess(file: File) {

                    upFile(tag, file)
                }

                // After a failed compression nothing is uploaded and the avatar stays as it was; the
                // user is told.
                override fun onError(e: Throwable) {
                    show("上传失败")
                }
            }
        )
    }

    private fun upFile(tag: Int, file: File) {

        val binary = FileBinary(file)

        // The multipart form carries an access key read from the key001 store entry. ImageFileName
        // adds the current millisecond clock to the file name, so picture.jpg becomes picture.jpg
        // followed by that number, which varies between uploads.
        val body = FormBody.newBuilder()
            .param("AccessKey", SaveDataUtil.get()!!.getPerpetualString("key001").toString())
            .param("ImageCode", "")
            .param("ImageCaption", file.name)
            .param("ImageFileName", file.name + System.currentTimeMillis())
            .binary("ImageContent", binary)
            .build()

        // The upload bypasses queuePost, so its reply arrives in this callback and not in
        // onHttpResult.
        Kalle.post(AppConfig.get()!!.IMAGE_HTTP)
            .body(body).perform(object : SimpleCallback<String>() {
                override fun onException(e: Exception?) {

                    println("上传 异常 $e")
                    show("上传失败")
                }

                override fun onResponse(response: SimpleResponse<String, String>) {
                    if (response.isSucceed) {

                        val result = response.succeed()

                        val returnValue = JSONObject(result).optJSONObject("ReturnValue")

                        // The image code is stored before the URL check, and changeImg later reads
                        // it.
                        headImageCode = returnValue.optString("ImageCode")

                        val headImageUrl = returnValue.optString("ImageUrl")

                        // An empty ImageUrl ends the flow here: no image is shown and no profile
                        // change is sent.
                        if (headImageUrl.isNotEmpty()) {

                            // The screen may have been closed while the upload ran; the profile is
                            // still changed.
                            if (isAdded) AppConfig.get()!!.loadImage(view!!.findViewById(R.id.userHeadImage), headImageUrl)

                            // changeImg is reached only after a successful upload with a non-empty
                            // image URL.
                            changeImg()
                        }

                    } else {

                        println(" 上传 失败 ")
                        show("上传失败")
                    }
                }

            })
    }

    private fun changeImg() {

        // type 2 makes the tag 86 success branch leave the name panel as it is.
        type = 2
        SaveDataUtil.get()!!.saveHttpString("PD8602", headImageCode)

        queuePost(86, "", userId, this)
    }
}
