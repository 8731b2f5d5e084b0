/*
 * Reads the embedded picture of the audio at uri and blurs it into the view model's coverArt
 * state. When there is no picture or it cannot be decoded, it draws the default cover drawable
 * into a bitmap and uses that instead. The retriever is released on every path, and a
 * NullPointerException anywhere is logged rather than thrown.
 */
package com.veltanix.file.manager.explorer.ui.viewer.audio

import android.app.Application
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import androidx.compose.ui.graphics.asImageBitmap
import androidx.core.content.ContextCompat
import com.veltanix.file.manager.explorer.R
import common.AppUtils
import java.io.File

internal class CoverArtLoaderCoroutine(
    private val viewModel: AudioPlayerViewModel,
    private val uri: Uri?
) {

    suspend fun run() {
        try {
            val retriever = MediaMetadataRetriever()
            val context: Application = viewModel.getApplication()
            val bitmapAsync = try {
                var rawData: ByteArray? = null
                try {
                    // Content URIs go to the retriever as they are; anything else is treated as a
                    // file path string and wrapped in a file URI.
                    if (uri?.scheme == "content") {
                        retriever.setDataSource(context, uri)
                    } else {
                        retriever.setDataSource(context, Uri.fromFile(File(uri.toString())))
                    }
                    rawData = retriever.getEmbeddedPicture()
                } catch (e: Exception) {
                    // No readable embedded picture: the default cover is used below
                }

                // decodeByteArray returns null for data it cannot decode, so a corrupt picture
                // takes the same fallback as a missing one.
                val decodedBitmap = rawData?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }
                if (decodedBitmap == null) {
                    val placardDrawable =
                        ContextCompat.getDrawable(context, R.drawable.app_svg_audio_cover_default)!!
                    val placardBitmap = Bitmap.createBitmap(
                        placardDrawable.getIntrinsicWidth(),
                        placardDrawable.getIntrinsicHeight(),
                        Bitmap.Config.ARGB_8888
                    )
                    val canvas = Canvas(placardBitmap)
                    // The bounds match the bitmap's intrinsic size so the drawable fills the whole
                    // canvas.
                    placardDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight())
                    placardDrawable.draw(canvas)
                    placardBitmap
                } else {
                    decodedBitmap
                }
            } finally {
                // close() is available from API 29; older releases use release().
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    retriever.close()
                } else {
                    @Suppress("DEPRECATION")
                    retriever.release()
                }
            }

            val blurredBitmap = Toolkit.blur(bitmapAsync)
            val blurredArtwork = blurredBitmap.asImageBitmap()
            viewModel.coverArt.value = blurredArtwork
        } catch (npe: NullPointerException) {
            AppUtils.logger().log(6, AppUtils.stackTraceString(npe))
        }
    }
}
