/*
 * Supplies Coil with icons of installed apps: the Factory turns a PackageName wrapper into an
 * AppIconFetcher, which asks PackageManager for the icon and returns it as an in-memory drawable.
 * ExternalPathResolver strips a known root prefix from a path and keeps what remains only when it
 * has package-name form.
 */
package com.veltanix.file.manager.explorer.base.utils.coil

import android.content.Context
import coil.ImageLoader
import coil.decode.DataSource
import coil.fetch.DrawableResult
import coil.fetch.FetchResult
import coil.fetch.Fetcher
import coil.request.Options
import com.renrafen.lib.filemanager.local.manager.LocalFileManagerProvider

class AppIconFetcher(
    val context: Context,
    val packageName: String,
) : Fetcher {

    override suspend fun fetch(): FetchResult? {
        // getApplicationIcon throws NameNotFoundException for a package that is not installed, so
        // the request fails instead of returning null.
        return DrawableResult(context.packageManager.getApplicationIcon(packageName), false, DataSource.MEMORY)
    }

    data class PackageName(val value: String?)

    class Factory(
        private val context: Context,
    ) : Fetcher.Factory<PackageName> {
        override fun create(
            data: PackageName,
            options: Options,
            imageLoader: ImageLoader,
        ): Fetcher? {

            // A null value returns null, which lets Coil try its other fetchers.
            val packageName = data.value ?: return null

            return AppIconFetcher(context, packageName)
        }

        object ExternalPathResolver {
            private val PACKAGE_NAME_REGEX = Regex("^([a-zA-Z_][a-zA-Z0-9_]*)([.][a-zA-Z_][a-zA-Z0-9_]*)+$")

            /**
             * Checks [path] against each storage root and returns the first result that
             * looks like a package name, or null.
             */
            fun findExistingPath(path: String): String? {
                val excludedPaths = LocalFileManagerProvider.excludedPaths

                for (root in excludedPaths) {
                    val newPath = path.removePrefix("${root}/")
                    // newPath != path shows the prefix was present. For example, root "/a/data"
                    // with path "/a/data/com.x.app" gives "com.x.app", while
                    // "/a/data/com.x.app/files" fails the regex because of the slash.
                    if (newPath != path && !newPath.endsWith("/") && newPath.matches(PACKAGE_NAME_REGEX)) {
                        return newPath
                    }
                }

                return null
            }
        }
    }
}
