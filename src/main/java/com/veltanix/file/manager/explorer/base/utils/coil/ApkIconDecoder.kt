/*
 * Decodes the app icon inside an APK file for Coil. The nested factory hands a decoder to any
 * source whose file path ends in .apk. decode has PackageManager parse that archive, loads its
 * application icon and rasterizes it at its intrinsic size. It then redraws the bitmap when the
 * requested size or config calls for it. Sizes follow DecodeUtils.computeSizeMultiplier, and the
 * result is marked sampled when the output is smaller than the rasterized icon.
 */
package com.veltanix.file.manager.explorer.base.utils.coil

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.os.Build
import androidx.core.graphics.applyCanvas
import androidx.core.graphics.createBitmap
import androidx.core.graphics.drawable.toBitmap
import androidx.core.graphics.drawable.toDrawable
import coil.ImageLoader
import coil.decode.DecodeResult
import coil.decode.DecodeUtils
import coil.decode.Decoder
import coil.decode.ImageSource
import coil.fetch.SourceResult
import coil.request.Options
import coil.size.Size
import coil.size.isOriginal
import coil.size.pxOrElse
import kotlin.math.roundToInt

class ApkIconDecoder(
    private val packageManager: PackageManager,
    private val source: ImageSource,
    private val options: Options,
) : Decoder {

    override suspend fun decode(): DecodeResult {
        // Only file-backed sources can be read; a source without a file fails the next check with
        // IllegalStateException.
        val filePath = source.fileOrNull()?.toString()
        checkNotNull(filePath) {
            "Failed to decode apk icon -> can't find: $filePath."
        }
        var drawable: Drawable? = null
        // Flags 0 ask only for basic package info. A file that can't be parsed as a package gives
        // null, so drawable stays null and the check below throws.
        val info = packageManager.getPackageArchiveInfo(filePath, 0)
        if (info != null) {
            val applicationInfo = info.applicationInfo
            // loadIcon reads resources through these directories, so both are pointed at the
            // archive path first.
            applicationInfo.sourceDir = filePath
            applicationInfo.publicSourceDir = filePath
            drawable = applicationInfo.loadIcon(packageManager)
        }

        checkNotNull(drawable) {
            "Failed to decode apk icon: $filePath."
        }

        // The width and height of this bitmap are the source dimensions for all the size math
        // below.
        var result: Bitmap = drawable.toBitmap(
            width = drawable.intrinsicWidth,
            height = drawable.intrinsicHeight,
        )

        val originalWidth: Int = result.width
        val originalHeight: Int = result.height

        // Convert the dst size to pixels.
        val dstSize: Size = if (originalWidth > 0 && originalHeight > 0) {
            val dstWidth: Int
            val dstHeight: Int

            // An original-size request keeps that axis at the source dimension; otherwise the
            // requested dimension is converted to pixels.
            if (options.size.isOriginal) {
                dstWidth = originalWidth
            } else {
                dstWidth = options.size.width.toPx(options.scale)
            }

            if (options.size.isOriginal) {
                dstHeight = originalHeight
            } else {
                dstHeight = options.size.height.toPx(options.scale)
            }

            // The multiplier fits or fills the destination, following options.scale. Example: a
            // 192x192 icon for a 96x96 request gives 0.5, so dstSize becomes 96x96.
            val scale: Double = DecodeUtils.computeSizeMultiplier(
                srcWidth = originalWidth,
                srcHeight = originalHeight,
                dstWidth = dstWidth,
                dstHeight = dstHeight,
                scale = options.scale,
            )

            val dstWidthPx: Int
            val dstHeightPx: Int
            // With inexact size allowed, the icon is never enlarged. Example: a 96x96 icon for a
            // 192x192 request gives scale 2.0 and stays 96x96.
            if (options.allowInexactSize && scale > 1) {
                dstWidthPx = originalWidth
                dstHeightPx = originalHeight
            } else {
                dstWidthPx = (originalWidth * scale).roundToInt()
                dstHeightPx = (originalHeight * scale).roundToInt()
            }
            Size(dstWidthPx, dstHeightPx)
        } else {
            // Without a positive source size there is nothing to scale against, so the original
            // size is kept.
            Size.ORIGINAL
        }

        // Redraw the bitmap when its config or size doesn't fit the request.
        run decodeBitmap@{
            // With allowInexactSize the redraw is skipped unless the config must change, so the
            // icon keeps its rasterized size even when dstSize is smaller.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                result.config == Bitmap.Config.HARDWARE &&
                options.config != Bitmap.Config.HARDWARE
            ) {
                // A hardware bitmap is always redrawn into the requested config.
            } else {
                // Skip if no resizing is required.
                if (options.allowInexactSize ||
                    DecodeUtils.computeSizeMultiplier(
                        srcWidth = result.width,
                        srcHeight = result.height,
                        dstWidth = dstSize.width.pxOrElse { result.width },
                        dstHeight = dstSize.height.pxOrElse { result.height },
                        scale = options.scale,
                    ) == 1.0
                ) {
                    return@decodeBitmap
                }
            }

            // Calculate the dimensions to render to.
            val multiplier: Float = DecodeUtils.computeSizeMultiplier(
                srcWidth = result.width,
                srcHeight = result.height,
                dstWidth = dstSize.width.pxOrElse { result.width },
                dstHeight = dstSize.height.pxOrElse { result.height },
                scale = options.scale,
            ).toFloat()
            // Example: a 192x192 result with dstSize 96x96 gets multiplier 0.5 and is redrawn at
            // 96x96.
            val dstWidth: Int = (result.width * multiplier).roundToInt()
            val dstHeight: Int = (result.height * multiplier).roundToInt()

            // Since software rendering doesn't support hardware bitmaps, change the config.
            val outConfig: Bitmap.Config =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && options.config == Bitmap.Config.HARDWARE) {
                    Bitmap.Config.ARGB_8888
                } else {
                    options.config
                }

            // Filtering smooths the pixels when the canvas scales the bitmap.
            val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
            // Draw the bitmap at the scaled size.
            val scaled = createBitmap(width = dstWidth, height = dstHeight, config = outConfig)
                .applyCanvas {
                    // Scaling the canvas lets the full-size bitmap, drawn at the origin, exactly
                    // cover the new target.
                    scale(multiplier, multiplier)
                    drawBitmap(result, 0f, 0f, paint)
                }
            // The source bitmap is recycled once it has been copied, because only scaled is kept
            // from here on.
            result.recycle()
            result = scaled
        }

        // isSampled compares the final bitmap with the rasterized size; an unknown source size
        // counts as sampled.
        val isSampled = originalWidth <= 0 || originalHeight <= 0 ||
                DecodeUtils.computeSizeMultiplier(
                    srcWidth = originalWidth,
                    srcHeight = originalHeight,
                    dstWidth = result.width,
                    dstHeight = result.height,
                    scale = options.scale,
                ) < 1.0
        // The request context's resources give the BitmapDrawable that context's display density.
        val resource = options.context.resources
        return DecodeResult(
            drawable = result.toDrawable(resource),
            isSampled = isSampled,
        )
    }

    /**
     * Coil asks this factory about each fetched source. It claims only paths ending in .apk,
     * matched case-sensitively, and returns null so other decoders can try.
     */
    class ApkIconDecoderFactory(
        private val context: Context
    ) : Decoder.Factory {

        override fun create(result: SourceResult, options: Options, imageLoader: ImageLoader): Decoder? {
            val source = result.source
            // A null file still turns into the text null, which never ends in .apk.
            val fileAbsolutePath = source.fileOrNull().toString()
            if (fileAbsolutePath.endsWith(".apk")) {
                return ApkIconDecoder(
                    context.packageManager,
                    source,
                    options
                )
            }
            return null
        }
    }
}
