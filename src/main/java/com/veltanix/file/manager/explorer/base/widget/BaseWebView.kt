/*
 * A WebView set up for simple page display that follows a lifecycle. It enables JavaScript and DOM
 * storage, blocks network images and mixed content, and installs a BaseWebViewClient bound to
 * itself. Lifecycle resume, pause and destroy events map to the matching WebView calls. Three
 * nullable callback properties are offered for page-finished, error and URL-override events.
 */
package com.veltanix.file.manager.explorer.base.widget

import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.veltanix.file.manager.explorer.ui.web.SimpleWebActivity
import web.BaseWebViewClient

open class BaseWebView(context: SimpleWebActivity) : WebView(
    context,
    null,
    android.R.attr.webViewStyle
), LifecycleEventObserver {

    init {
        settings.apply {
            loadWithOverviewMode = false
            setSupportZoom(true)
            builtInZoomControls = false
            displayZoomControls = false
            javaScriptEnabled = true
            // While this is true no remote images are fetched, so pages show without network
            // pictures.
            blockNetworkImage = true
            domStorageEnabled = true
            layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
            mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }

        webViewClient = BaseWebViewClient(this)
    }

    /**
     * This is a nullable hook, and null means there is no handler. The class itself never calls
     * it.
     */
    var onPageFinished: ((WebView, String) -> Unit)? = null

    var onReceivedError: ((WebView, WebResourceRequest, WebResourceError) -> Unit)? = null

    var shouldOverrideUrlLoading: ((WebView, WebResourceRequest) -> Unit)? = null

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_RESUME -> onResume()
            Lifecycle.Event.ON_PAUSE -> onPause()
            // Loading stops before destroy(), because after destroy() this WebView must not be
            // used again.
            Lifecycle.Event.ON_DESTROY -> {
                stopLoading()
                destroy()
            }
            else -> Unit
        }
    }
}
