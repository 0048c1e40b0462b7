package com.bradeno.ui.camera.mangger

import android.app.Activity
import android.content.Context
import android.media.AudioManager
import android.media.ToneGenerator
import android.os.Vibrator

/**
 * 扫码提示音: a beep, and a short vibration when asked for, after a code is read.
 */
class BeepManager(private val activity: Activity, private val vibrate: Boolean) {
    private var tone: ToneGenerator? = null

    fun updatePrefs() {
        if (tone == null) tone = ToneGenerator(AudioManager.STREAM_NOTIFICATION, 80)
    }

    @Suppress("DEPRECATION")
    fun playBeepSoundAndVibrate() {
        tone?.startTone(ToneGenerator.TONE_PROP_BEEP, 150)
        if (vibrate) (activity.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?)?.vibrate(200)
    }

    fun close() {
        tone?.release()
        tone = null
    }
}
