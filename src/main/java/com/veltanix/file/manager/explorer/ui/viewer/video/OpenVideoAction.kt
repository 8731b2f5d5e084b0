package com.veltanix.file.manager.explorer.ui.viewer.video

import android.app.Activity
import android.net.Uri
import com.veltanix.file.manager.explorer.base.utils.shareFiles
import com.veltanix.file.manager.explorer.data.TrustFileProvider
import extensions.getMimeType

class OpenVideoAction(
    private val uri: Uri,
    private val activity: Activity,
    private val vm: VideoPlayerViewModel
) {
    suspend operator fun invoke() {
        // Remote and content uris are used as they are, anything else goes through the provider
        val targetUri = when (uri.scheme) {
            "http", "https", "content" -> uri
            else -> TrustFileProvider.getUri(uri.toString())
        }
        val mimeType = activity.getMimeType(targetUri.toString()) ?: "video/*"

        // isHttp is true only for http and https, so content and provider uris pass false.
        val isHttp = targetUri?.scheme == "http" || targetUri?.scheme == "https"

        activity.shareFiles(
            listOfNotNull(targetUri),
            mimeType,
            vm.subtitle.value,
            isHttp
        )
    }
}
