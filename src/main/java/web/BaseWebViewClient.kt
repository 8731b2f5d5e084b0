package web

import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.veltanix.file.manager.explorer.base.widget.BaseWebView

/**
 * Hands the page events of [webView] on to the callbacks set on it. A link opens in the same
 * view; the callback is only told of it.
 */
class BaseWebViewClient(private val webView: BaseWebView) : WebViewClient() {
    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
        webView.onPageFinished?.invoke(view, url)
    }

    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
        super.onReceivedError(view, request, error)
        webView.onReceivedError?.invoke(view, request, error)
    }

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        webView.shouldOverrideUrlLoading?.invoke(view, request)
        return false
    }
}
