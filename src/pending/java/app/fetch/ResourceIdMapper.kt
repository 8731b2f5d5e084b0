package app.fetch

import android.content.ContentResolver
import android.content.Context
import android.content.res.Resources
import android.net.Uri

import androidx.core.net.toUri

import coil.request.m_2

/**
 * A [Mapper] that converts a resource id [Int] to a
 * `android.resource://${context.packageName}/$resId` [Uri], or to null if no such resource exists.
 */
class ResourceIdMapper : Mapper<Int, Uri?> {

    override fun map(data: Int, options: m_2): Uri? {
        return if (data.isValidResId(options.a)) {
            val contentFileUri = ContentResolver.SCHEME_ANDROID_RESOURCE + "://" +
                    options.a.packageName + '/' + data
            contentFileUri.toUri()
        } else {
            null
        }
    }

    private fun Int.isValidResId(context: Context): Boolean {
        return try {
            // Unknown ids throw Resources.NotFoundException, which maps to false. Any other
            // exception propagates to the caller.
            context.getResources().getResourceEntryName(this) != null
        } catch (_: Resources.NotFoundException) {
            false
        }
    }
}
