/*
 * Shows a URL from the launching intent in a web view placed inside the layout's container, and
 * the toolbar follows each loaded page's title. The web view is created lazily and reused.
 * onContentReady attaches it and loads the URL. Back presses walk the page history before leaving
 * the screen. An intent flag adds refuse and agree buttons, and both of them close the screen.
 */
package com.veltanix.file.manager.explorer.ui.web

import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.ViewGroup
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.base.ui.BaseViewModel
import com.veltanix.file.manager.explorer.base.utils.setDebouncedClickListener
import com.veltanix.file.manager.explorer.base.widget.BaseWebView
import com.veltanix.file.manager.explorer.databinding.AppLayoutSimpleWebBinding
import com.veltanix.file.manager.explorer.ui.base.VmFragment
import common.AppUtils

class SimpleWebActivity : VmFragment<AppLayoutSimpleWebBinding, BaseViewModel>() {

    /**
     * The page background is gray, and it falls back to white when the color lookup throws.
     */
    init {
        backgroundColor = try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                AppUtils.appContext().resources.getColor(R.color.app_color_bg_gray, null)
            } else {
                @Suppress("DEPRECATION")
                AppUtils.appContext().resources.getColor(R.color.app_color_bg_gray)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Color.WHITE
        }
    }

    /**
     * Created on first use, from onContentReady or onBackPressed, with the page-finished title
     * update already wired in.
     */
    private val webView by lazy {
        BaseWebView(this).apply {
            onPageFinished = PageFinishedHandler(this@SimpleWebActivity)
        }
    }

    override fun onBackPressed() {
        // Back moves to the previous web page while history exists; only after that does the
        // screen handle back itself.
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            @Suppress("DEPRECATION")
            super.onBackPressed()
        }
    }

    override fun onContentReady() {
        // Detach the web view from any previous parent before attaching it here
        (webView.parent as? ViewGroup)?.removeView(webView)
        binding.webContainer.addView(
            webView,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT,
        )
        // Without a URL the screen closes right after attaching the still-empty web view.
        val url = intent.getStringExtra(ARG_URL)
        if (url == null) {
            finish()
            return
        }
        webView.loadUrl(url)
        if (intent.getBooleanExtra(ARG_BOTTOM_BUTTON, false)) {
            binding.tvRefuse.visibility = View.VISIBLE
            binding.tvAgree.visibility = View.VISIBLE
            binding.tvRefuse.setDebouncedClickListener(RefuseClickAction(this))
            binding.tvAgree.setDebouncedClickListener(AgreeClickAction(this))
        }
    }

    companion object {
        private const val ARG_URL = "arg_url"
        private const val ARG_BOTTOM_BUTTON = "arg_show_bottom_button"
    }
}
