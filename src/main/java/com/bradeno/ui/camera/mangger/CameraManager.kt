package com.bradeno.ui.camera.mangger

import android.app.Application
import android.hardware.Camera
import android.os.Handler
import android.view.SurfaceHolder
import java.io.IOException

/**
 * 相机: opens the back camera on the preview surface, hands out preview frames and drives the torch.
 */
@Suppress("DEPRECATION")
class CameraManager(private val application: Application) {
    private var camera: Camera? = null

    val isOpen: Boolean get() = camera != null

    val torchState: Boolean get() = camera?.parameters?.flashMode == Camera.Parameters.FLASH_MODE_TORCH

    @Throws(IOException::class)
    fun openDriver(holder: SurfaceHolder) {
        val opened = Camera.open() ?: throw IOException("No camera")
        opened.setPreviewDisplay(holder)
        opened.setDisplayOrientation(90)
        opened.startPreview()
        camera = opened
    }

    fun closeDriver() {
        camera?.stopPreview()
        camera?.release()
        camera = null
    }

    fun setTorch(on: Boolean) {
        val parameters = camera?.parameters ?: return
        parameters.flashMode = if (on) Camera.Parameters.FLASH_MODE_TORCH else Camera.Parameters.FLASH_MODE_OFF
        camera!!.parameters = parameters
    }

    /** The next preview frame goes to the handler as message what, with the frame and its size. */
    fun requestPreviewFrame(handler: Handler, what: Int) {
        camera?.setOneShotPreviewCallback { data, cam ->
            val size = cam.parameters.previewSize
            handler.obtainMessage(what, size.width, size.height, data).sendToTarget()
        }
    }
}
