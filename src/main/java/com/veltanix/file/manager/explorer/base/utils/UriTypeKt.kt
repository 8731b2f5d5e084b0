package com.veltanix.file.manager.explorer.base.utils

import android.net.Uri
import com.renrafen.lib.filemanager.net.Protocol
import com.veltanix.file.manager.explorer.data.TrustFileProvider
import com.veltanix.file.manager.explorer.utils.file.net.NetClientManager

/**
 * Returns the kind of this path or uri:
 * 1 absolute path, 2 app file provider, 3 other content, 4 media content,
 * 5 external storage documents, 6 file, 7 FTP/SFTP/SMB,
 * 8 http(s) under the network client's base url, 9 other http(s), 0 anything else.
 */
fun String.classifyUri(): Int {
    val uri = Uri.parse(this)
    // An absolute path is checked before the scheme, so "/x" returns 1 even though Uri.parse gives
    // it no scheme.
    return if (startsWith("/")) {
        1
    } else if (uri.scheme == "content") {
        when {
            uri.authority == TrustFileProvider.authority -> {
                2
            }

            uri.authority == "media" -> {
                4
            }

            uri.authority == "com.android.externalstorage.documents" -> {
                5
            }

            else -> {
                3
            }
        }
    } else if (uri.scheme == "file") {
        6
    } else if (uri.scheme == Protocol.FTP.value
        || uri.scheme == Protocol.SFTP.value
        || uri.scheme == Protocol.SMB.value
    ) {
        7
    } else if (uri.scheme == "http" || uri.scheme == "https") {
        val baseUrl = NetClientManager.config?.baseUrl
        // The base url match ignores case. With no network config, every http(s) uri returns 9.
        if (baseUrl != null && startsWith(baseUrl, true)) {
            8
        } else {
            9
        }
    } else {
        0
    }
}
