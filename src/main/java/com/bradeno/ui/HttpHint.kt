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

    private var showing = false

    // One instance serves every request of a screen, so it is shown and dismissed once at a time,
    // always under its first tag (a fragment keeps its tag).
    override fun show(manager: FragmentManager, tag: String?) {
        if (showing) return
        showing = true
        super.show(manager, this.tag ?: tag)
    }

    override fun dismiss() {
        if (!showing) return
        showing = false
        super.dismissAllowingStateLoss()
    }
}
