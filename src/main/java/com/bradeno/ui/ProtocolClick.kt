package com.bradeno.ui

import android.content.Intent
import android.net.Uri
import android.text.style.ClickableSpan
import android.view.View
import android.webkit.WebView
import com.bradeno.R

/**
 * 《货物运输协议》: opens the agreement page the screen shows, in the browser.
 */
open class ProtocolClick1 : ClickableSpan() {
    override fun onClick(widget: View) {
        val url = widget.rootView.findViewById<WebView>(R.id.webView).url ?: return
        widget.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
}

/**
 * 《用户服务协议》: the same agreement page.
 */
class ProtocolClick2 : ProtocolClick1()
