/*
 * Runs a full-screen camera scanner for QR labels and also decodes an image picked from the
 * gallery. The lifecycle callbacks and SurfaceHolder callbacks share the hasSurface flag, so the
 * camera opens through initCamera only once a surface exists. initCamera builds a
 * ScanningQRCodeHandler that calls back into handleDecode. handleDecode checks the JSON payload,
 * stores the order code and posts request 109, whose reply arrives in onHttpResult. A picked photo
 * is held as JPEG bytes in datas until the next initCamera passes them to the new handler.
 */
package com.bradeno.ui.camera

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.provider.MediaStore
import android.view.SurfaceHolder
import android.view.Window
import android.view.WindowManager

import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.bradeno.R
import com.bradeno.ui.BaseActivity
import com.bradeno.ui.camera.handler.ScanningQRCodeHandler
import com.bradeno.ui.camera.mangger.AmbientLightManager
import com.bradeno.ui.camera.mangger.BeepManager
import com.bradeno.ui.camera.mangger.CameraManager
import com.bradeno.ui.camera.widget.ViewfinderView
import com.bradeno.utils.AppConfig
import com.bradeno.utils.SaveDataUtil

import java.io.ByteArrayOutputStream
import java.io.FileNotFoundException
import java.io.IOException

import kotlinx.android.synthetic.main.scanning_qr_code_activity.*

import org.json.JSONException
import org.json.JSONObject

class ScanningQRCodeActivity: BaseActivity(), SurfaceHolder.Callback {

    private val cropWight = -1.0
    private val cropHeight = -1.0

    /**
     * True only between surfaceCreated and surfaceDestroyed; onResume and onPause use it to choose
     * between opening the camera directly and waiting on the holder callback.
     */
    private var hasSurface = false
    private var beepManager: BeepManager? = null
    private var ambientLightManager: AmbientLightManager? = null
    private var cameraManager: CameraManager? = null

    private var handler: ScanningQRCodeHandler? = null
    private var decodeFormats: Collection<BarcodeFormat>? = null
    private var characterSet: String? = null

    private var surfaceHolder: SurfaceHolder? = null
    private var orderId: String? = null

    /**
     * JPEG bytes of a gallery image, set in onActivityResult and cleared after initCamera sends
     * them, so each pick is decoded only once.
     */
    private var datas: ByteArray? = null

    /**
     * Request code that onActivityResult matches to recognise the gallery pick started by ivImage.
     */
    val RC_CHOOSE_PHOTO = 2000

    override fun onCreate(icicle: Bundle?) {
        super.onCreate(icicle)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setContentView(R.layout.scanning_qr_code_activity)
        hasSurface = false
        beepManager = BeepManager(this, true)
        ambientLightManager = AmbientLightManager(this)
        cameraManager = CameraManager(application)
        viewfinderView.setCameraManager(cameraManager)
        surfaceHolder = previewView.holder
        // Flips the torch, then sets the icon from the state read back: the torch on shows the
        // flash-off icon, and the torch off shows the flash-on icon.
        ivFlash.setOnClickListener {
            if (cameraManager!!.torchState) {// 关闭闪光灯
                cameraManager!!.setTorch(false)
            } else {// 打开闪光灯
                cameraManager!!.setTorch(true)
            }
            ivFlash.setImageResource(if (cameraManager!!.torchState) R.drawable.ic_baseline_flash_off_24 else R.drawable.ic_baseline_flash_on_24)
        }
        ivImage.setOnClickListener {
            val intent = Intent(Intent.ACTION_PICK, null)
            intent.setDataAndType(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*"
            )
            startActivityForResult(intent, RC_CHOOSE_PHOTO)
        }
        ivClose.setOnClickListener {
            finish()
        }
        // Extras are required; OrderID is later force-unwrapped in handleDecode, and CustomCode is
        // only shown on screen.
        intent.extras!!.also {
            orderId = it.getString("OrderID")
            val customCode = it.getString("CustomCode")
            tvOrderCode.text = "当前装车批次：$customCode"
        }
    }

    /**
     * Tears down in order: decoding handler first, then the light sensor, the beeper and the
     * camera driver. The holder callback is removed only when no surface is live.
     */
    override fun onPause() {
        if (handler != null) {
            handler!!.quitSynchronously()
            handler = null
        }
        ambientLightManager!!.stop()
        beepManager!!.close()
        cameraManager!!.closeDriver()
        if (!hasSurface) {
            surfaceHolder!!.removeCallback(this)
        }
        super.onPause()
    }

    /**
     * Clears the handler and the decode hints so initCamera builds a fresh handler with default
     * formats.
     */
    override fun onResume() {
        super.onResume()
        handler = null
        beepManager!!.updatePrefs()
        ambientLightManager!!.start(cameraManager)
        decodeFormats = null
        characterSet = null
        if (hasSurface) {
            initCamera(surfaceHolder)
        } else {
            surfaceHolder!!.addCallback(this)
        }
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        if (!hasSurface) {
            hasSurface = true
            initCamera(holder)
        }
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        hasSurface = false
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

    /**
     * Beeps only when a barcode bitmap came with the result. The four calls that follow close the
     * camera, mark the surface gone, re-register the callback, then reopen through initCamera with
     * a new handler, which restarts scanning. The payload must be JSON holding both OrderCode and
     * CustomCode, with a non-empty OrderCode. For example, {"OrderCode":"A1","CustomCode":"B"} is
     * stored and posted. {"OrderCode":"","CustomCode":"B"} goes to failureHint, and so does
     * non-JSON text, through JSONException.
     */
    fun handleDecode(rawResult: Result, barcode: Bitmap?, scaleFactor: Float) {
        if (barcode != null) {
            beepManager!!.playBeepSoundAndVibrate()
        }
        onPause()
        surfaceDestroyed(surfaceHolder!!)
        onResume()
        surfaceCreated(surfaceHolder!!)
        try {
            val jsonObject = JSONObject(rawResult.text)
            if (jsonObject.has("OrderCode") && jsonObject.has("CustomCode")) {
                val orderCode = jsonObject.optString("OrderCode")
                if (orderCode.length > 0) {
                    AppConfig.get()!!.playText("识别成功")
                    SaveDataUtil.get()!!.saveString("QROrderCode", orderCode)
                    // Tag 109 is what onHttpResult matches to handle the reply; the scanned order
                    // code travels through SaveDataUtil rather than as an argument.
                    queuePost(109, 0, "请求中...", orderId!!, this)
                } else {
                    failureHint()
                }
            } else {
                failureHint()
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            failureHint()
        }
    }

    fun failureHint() {
        show("请扫描千城运易易物流标签二维码")
        AppConfig.get()!!.playText("请扫描千城运易易物流标签二维码")
    }

    /**
     * Returns early when the driver is already open, so repeated calls from onResume and
     * surfaceCreated do not reopen it. Camera failures show a dialog instead of crashing.
     */
    private fun initCamera(surfaceHolder: SurfaceHolder?) {
        if (surfaceHolder == null) {
            throw IllegalStateException("No SurfaceHolder provided")
        }
        if (cameraManager!!.isOpen) {
            return
        }
        try {
            cameraManager!!.openDriver(surfaceHolder)
            ivFlash.setImageResource(if (cameraManager!!.torchState) R.drawable.ic_baseline_flash_off_24 else R.drawable.ic_baseline_flash_on_24)
            if (handler == null) {
                // The decode hints are passed as set by onResume, which leaves them null.
                handler = ScanningQRCodeHandler(Looper.myLooper()!!, this, decodeFormats, null, characterSet, cameraManager)
                // A picked image is decoded once by sending its bytes to the new handler.
                if (datas != null) {
                    handler!!.sendMessage(Message.obtain(handler, R.id.decode_image, datas))
                    datas = null
                }
            }
        } catch (e: IOException) {
            displayFrameworkBugMessageAndExit()
        } catch (e: RuntimeException) {
            displayFrameworkBugMessageAndExit()
        }
    }

    override fun onLayout(): Int {
        return 0
    }

    override fun onKeyDown(): Boolean {
        show("按左上角返回")
        return true
    }

    override fun onInit() {

    }

    /**
     * Only tag 109 is read as a load result, taking WarnningMsg from the ReturnValue object. Every
     * other tag just shows msg.
     */
    override fun onHttpResult(tag: Int, json: JSONObject, msg: String) {
        when (tag) {
            109 -> {
                val warnningMsg = json.optJSONObject("ReturnValue").optString("WarnningMsg")
                show(warnningMsg)
                AppConfig.get()!!.playText("扫码装车成功")
            }
            else -> {
                show(msg)
            }
        }
    }

    override fun onHttpData() {

    }

    override fun onRefresh() {

    }

    /**
     * Android delivers this before onResume, so the bytes stored here are picked up when the
     * camera reopens in initCamera.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == RC_CHOOSE_PHOTO && resultCode == Activity.RESULT_OK) {
            val selectedImage = data!!.data
            var bitmap: Bitmap? = null
            try {
                bitmap = contentResolver
                        .openInputStream(selectedImage!!)?.use { BitmapFactory.decodeStream(it) }
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            }
            // A picked item that can't be opened or read as a picture has no code to find.
            if (bitmap == null) return decodeImageFailed()
            val stream = ByteArrayOutputStream()
            // Re-encodes at full quality so the handler receives one compressed byte form whatever
            // the source format was.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
            datas = stream.toByteArray()
        }
    }

    /**
     * Informs only: the OK button does nothing, and scanning carries on.
     */
    fun decodeImageFailed() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(getString(R.string.app_name))
        builder.setMessage("未发现二维码")
        builder.setPositiveButton("确定") { dialogInterface, i -> }
        builder.show()
    }

    /**
     * Only shows the dialog; its button and cancel listeners are empty, so the activity stays
     * open.
     */
    private fun displayFrameworkBugMessageAndExit() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(getString(R.string.app_name))
        builder.setMessage("很遗憾，Android 相机出现问题。你可能需要重启设备")
        builder.setPositiveButton("确定") { dialogInterface, i -> }
        builder.setOnCancelListener { dialog -> }
        builder.show()
    }

    /**
     * Accessors for objects set up in onCreate and initCamera; getHandler returns null while the
     * activity is paused.
     */
    fun getViewfinderView(): ViewfinderView {
        return viewfinderView
    }

    fun getHandler(): Handler? {
        return handler
    }

    fun getCameraManager(): CameraManager? {
        return cameraManager
    }

}
