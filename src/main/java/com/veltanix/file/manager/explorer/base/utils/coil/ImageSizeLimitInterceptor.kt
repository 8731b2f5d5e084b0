/*
 * Stops Coil from loading very large local image files. Before the chain continues, it resolves a
 * String path, a File or a file Uri. If the name's extension maps to an image type, the file
 * exists and it is larger than 30 MB, it returns an ErrorResult instead of decoding. Any other
 * data, any failed check or any exception lets the request go on unchanged.
 */
package com.veltanix.file.manager.explorer.base.utils.coil

import android.net.Uri
import androidx.core.net.toFile
import coil.intercept.Interceptor
import coil.request.ErrorResult
import coil.request.ImageResult
import com.veltanix.file.manager.explorer.base.utils.getFileExtension
import extensions.CoroutineExtensions
import java.io.File

class ImageSizeLimitInterceptor : Interceptor {

    override suspend fun intercept(chain: Interceptor.Chain): ImageResult {
        val request = chain.request
        try {

            when (val data = request.data) {
                is String -> {
                    val realFile =
                        File(data).name.getFileExtension()
                    // The extension category must contain "image" with exact case; other
                    // extensions skip the size check.
                    if (CoroutineExtensions.normalizeExtension(realFile).contains(
                            "image", false
                        )
                    ) {
                        var file = File(data)
                        if (file.exists() == false) {
                            // Falls back to the percent-decoded path, so a string like
                            // "/a/b%20c.jpg" is checked as "/a/b c.jpg".
                            file = File(Uri.decode(data))
                        }
                        // 30 * 1024 * 1024 is 31,457,280 bytes; only a length strictly above that
                        // is rejected.
                        if (file.exists() && file.exists() && file.length() > 30 * 1024 * 1024) {
                            val error =
                                ErrorResult(request.error, request, Throwable("图片超过限制，超过 30 MB: $data"))
                            // Returning here skips chain.proceed, so no fetch or decode happens
                            // for this request.
                            return error
                        }
                    }
                }

                is File -> {
                    val realFile =
                        File(data.name).name.getFileExtension()
                    if (CoroutineExtensions.normalizeExtension(realFile).contains(
                            "image", false
                        )
                    ) {
                        if (data.exists() && data.length() > 30 * 1024 * 1024) {
                            val error = ErrorResult(
                                request.error, request, Throwable("图片超过限制，超过 30 MB: ${data.absolutePath}")
                            )
                            return error
                        }
                    }
                }

                is Uri -> {
                    try {
                        // toFile throws for a Uri whose scheme is not "file", such as a content
                        // Uri; the catch below then lets the request through without a size check.
                        val file = data.toFile()
                        val realFile =
                            file.name.getFileExtension()
                        if (CoroutineExtensions.normalizeExtension(realFile).contains(
                                "image", false
                            )
                        ) {
                            if (file.exists() && file.length() > 30 * 1024 * 1024) {
                                val error =
                                    ErrorResult(request.error, request, Throwable("图片超过限制，超过 30 MB: ${data}"))
                                return error
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        } catch (e: Exception) {
            // Failures while checking are logged and treated as a pass, so an error in the check
            // itself does not stop the load.
            e.printStackTrace()
        }
        return chain.proceed(request)
    }
}
