package com.bradeno.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.bradeno.R

/**
 * 请求框: the progress dialog shown while a request runs.
 */
class HttpHint : DialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.http_hint, container, false)

    private var showing = 0

    // One instance serves every request of a screen, so it counts the requests that show it: it
    // is shown for the first, always under its first tag (a fragment keeps its tag), and
    // dismissed when the last one ends.
    override fun show(manager: FragmentManager, tag: String?) {
        if (showing++ > 0) return
        super.show(manager, this.tag ?: tag)
    }

    override fun dismiss() {
        if (showing == 0 || --showing > 0) return
        super.dismissAllowingStateLoss()
    }
}
