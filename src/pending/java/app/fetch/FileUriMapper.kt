package app.fetch

import android.content.ContentResolver
import android.net.Uri

import coil.request.m_2

import java.io.File

/**
 * A [Mapper] that converts a [Uri] to a [File] if it looks like a file URI.
 *
 * Supported formats:
 * - `file:///path/to/image.jpg`
 * - Absolute file paths. E.g: `/path/to/image.jpg`.
 *
 * Unsupported formats:
 * - Non-`file` scheme URIs. E.g, `https://www.example.com`
 * - `android_asset` URIs. E.g, `file:///android_asset/example.jpg`.
 */
class FileUriMapper : Mapper<Uri, File?> {

    override fun map(data: Uri, options: m_2): File? {
        // Null means the Uri is not a local file path.
        return if (data.isFileUri()) {
            val filePathUri = data.getFilePathUri()
            File(filePathUri.toString())
        } else {
            null
        }
    }

    private fun Uri.isFileUri(): Boolean {
        return !(scheme == ContentResolver.SCHEME_FILE && pathSegments.firstOrNull() == "android_asset") &&
                (scheme == null || scheme == ContentResolver.SCHEME_FILE) &&
                path.orEmpty().startsWith('/') && pathSegments.firstOrNull() != null
    }

    private fun Uri.getFilePathUri(): Uri {
        return if (scheme != null) {
            // The scheme is dropped so File gets only the path part. A scheme-less Uri is used as
            // is.
            buildUpon().scheme(null).build()
        } else {
            this
        }
    }
}
