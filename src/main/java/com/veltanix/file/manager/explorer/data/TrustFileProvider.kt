package com.veltanix.file.manager.explorer.data

import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import common.AppUtils

class TrustFileProvider() : FileProvider() {
    companion object {
        val authority by lazy {
            AppUtils.getContext().packageName + ".fileProvider"
        }

        /**
         * Runs on Dispatchers.IO and returns null, not an exception, when the file cannot be
         * mapped.
         */
        suspend fun getUri(path: String) = withContext(Dispatchers.IO) getUri@ {
            // Content URIs are already shareable and are passed through unchanged.
            if (path.startsWith("content://")) {
                return@getUri Uri.parse(path)
            }
            val fullPath = if (path.startsWith("file://")) path.removePrefix("file://") else path
            return@getUri try {
                getUriForFile(AppUtils.getContext(), authority, File(fullPath))
            } catch (t: Exception){
                t.printStackTrace()
                null
            }
        }
    }
}
