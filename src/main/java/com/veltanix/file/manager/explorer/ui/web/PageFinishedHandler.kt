/*
 * When a page finishes loading, its title is copied into the activity toolbar, or an empty title
 * is shown when the page has none.
 */
package com.veltanix.file.manager.explorer.ui.web

import android.webkit.WebView

class PageFinishedHandler(private val activity: SimpleWebActivity) : (WebView, String?) -> Unit {
    override fun invoke(view: WebView, url: String?) {
        activity.binding.toolbar.title = view.title.orEmpty()
    }
}
