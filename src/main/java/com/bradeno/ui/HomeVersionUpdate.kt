/*
 * Dialog offering an app update, with its title and text read from SaveDataUtil. On ok with
 * fromType "Download", it downloads the APK from ApkDownloadsUrl into PATH_APP_DOWNLOAD as
 * bradeno.apk while showing progress, stores the finished path under ApkFilePath, installs it and
 * closes. With any other fromType it installs straight from the path already stored under
 * ApkFilePath.
 */
package com.bradeno.ui

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bradeno.R
import com.bradeno.utils.ApkUtil
import com.bradeno.utils.AppConfig
import com.bradeno.utils.SaveDataUtil
import com.yanzhenjie.kalle.Kalle
import com.yanzhenjie.kalle.download.SimpleCallback
import org.json.JSONObject

/** 版本更新Fragment **/
class HomeVersionUpdate(type: String = "") : Base() {
    val fromType: String = type

    override fun onLayout(): Int  = R.layout.home_version_update
    override fun onHttpData() { }

    override fun onInit(savedInstanceState: Bundle?) {
        // Only text equal to "true", ignoring case, makes the update mandatory and the dialog
        // non-cancelable.
        isCancelable = !SaveDataUtil.get()!!.getString("UpdateMandatory").toBoolean()
        requireView().findViewById<TextView>(R.id.title).text = SaveDataUtil.get()!!.getString("UpdateTitle")
        requireView().findViewById<TextView>(R.id.content).text = SaveDataUtil.get()!!.getString("UpdateContent")
        requireView().findViewById<Button>(R.id.ok).setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.clUpdateLayout).setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        when(view){
            requireView().findViewById<Button>(R.id.ok) ->{
                if (fromType == "Download") {
                    // Hiding ok stops the download being started twice, and the progress row takes
                    // its place.
                    requireView().findViewById<Button>(R.id.ok).visibility = View.GONE
                    requireView().findViewById<RelativeLayout>(R.id.rlProgress).visibility = View.VISIBLE
                    Kalle.Download.get(SaveDataUtil.get()!!.getString("ApkDownloadsUrl"))
                        .directory("${AppConfig.get()!!.PATH_APP_DOWNLOAD}").fileName("bradeno.apk")
                        .onProgress { progress, _, _ ->
                            if (userVisibleHint) {
                                // Progress is shown both on the bar and as text, for example 42
                                // becomes "42%". It is updated only while userVisibleHint is true.
                                requireView().findViewById<ProgressBar>(R.id.progressbar).progress = progress
                                requireView().findViewById<TextView>(R.id.tvProgress).text = "$progress%"
                            }
                        }
                        .perform(object : SimpleCallback() {
                            override fun onFinish(path: String?) {
                                // The path is stored persistently so that the non-download branch
                                // can install the same file later. The install reads the path back
                                // from storage.
                                SaveDataUtil.get()!!.savePerpetualString("ApkFilePath", path)
                                ApkUtil.installApk(context!!, SaveDataUtil.get()!!.getPerpetualString("ApkFilePath"))
                                // The dialog closes only after the install has been started.
                                dismiss()
                            }
                            // On cancel, ok stays hidden and the progress row stays visible.
                            override fun onCancel() {}
                        })
                }else{ ApkUtil.installApk(requireContext(), SaveDataUtil.get()!!.getPerpetualString("ApkFilePath")) }
            }
        }
    }

    override fun onBack(): Boolean = false
    override fun onFull(): Boolean = false
    override fun onHttpResult(tag: Int, json: JSONObject, msg: String) {}
    override fun onResult(tag: Int, key: String, value: String) {}
}
