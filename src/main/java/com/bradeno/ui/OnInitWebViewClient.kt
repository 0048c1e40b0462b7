package com.bradeno.ui

import android.webkit.WebViewClient

/**
 * Keeps the links of the agreement page inside the page's WebView.
 */
class OnInitWebViewClient : WebViewClient()
