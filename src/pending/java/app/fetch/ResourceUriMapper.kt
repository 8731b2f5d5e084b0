/*
 * Rewrites an android.resource URI that names a resource by type and name into one that names it
 * by numeric id. Non-matching URIs give null, and a matching URI whose name does not resolve
 * raises an error.
 */
package app.fetch

import android.content.ContentResolver
import android.net.Uri

import androidx.core.net.toUri

import coil.request.m_2

/**
 * A [Mapper] that resolves [Uri]s with the scheme `android.resource` to a standard format:
 *
 * `android.resource://$packageName/$resourceId`
 *
 * Supported formats:
 * - `android.resource://$packageName/$resType/$resName`
 *
 * Unsupported formats:
 * - Non-`android.resource` scheme URIs. E.g, `https://www.example.com`
 */
class ResourceUriMapper : Mapper<Uri, Uri?> {

    override fun map(data: Uri, options: m_2): Uri? {
        if (data.isResourceUri()) {
            val packageName = data.authority.orEmpty()
            val packageManager = options.a.getPackageManager()
            // getResourcesForApplication throws PackageManager.NameNotFoundException when the
            // authority is not an installed package; nothing here catches it.
            val resources = packageManager.getResourcesForApplication(packageName)
            val pathSegments = data.pathSegments
            val resourceType = pathSegments[0]
            val resourceName = pathSegments[1]
            
            val resId = resources.getIdentifier(resourceName, resourceType, packageName)
            if (resId != 0) {
                val resUri = ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + packageName + '/' + resId
                return resUri.toUri()
            } else {
                error("Invalid android.resource URI: $data")
            }
        }
        return null
    }

    /**
     * Exactly two path segments are required, so pathSegments[0] and [1] in map always exist.
     */
    private fun Uri.isResourceUri(): Boolean {
        return scheme == ContentResolver.SCHEME_ANDROID_RESOURCE &&
                !authority.isNullOrBlank() &&
                pathSegments.size == 2
    }
}
