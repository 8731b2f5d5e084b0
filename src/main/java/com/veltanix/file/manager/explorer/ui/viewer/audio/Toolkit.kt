package com.veltanix.file.manager.explorer.ui.viewer.audio

import android.graphics.Bitmap

/**
 * Stand-in for the RenderScript Toolkit's blur (not published as a library): a box blur of the
 * given radius over an ARGB_8888 copy of the bitmap, horizontal then vertical pass.
 */
object Toolkit {
    fun blur(inputBitmap: Bitmap, radius: Int = 5): Bitmap {
        val source = if (inputBitmap.config == Bitmap.Config.ARGB_8888) inputBitmap
        else inputBitmap.copy(Bitmap.Config.ARGB_8888, false)
        val width = source.width
        val height = source.height
        val pixels = IntArray(width * height)
        source.getPixels(pixels, 0, width, 0, 0, width, height)
        val pass = IntArray(pixels.size)
        boxPass(pixels, pass, width, height, radius, 1, width)
        boxPass(pass, pixels, height, width, radius, width, 1)
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
    }

    /** Averages each line of [length] pixels (step [step]); lines are [lineStep] apart. */
    private fun boxPass(src: IntArray, dst: IntArray, length: Int, lines: Int, radius: Int, step: Int, lineStep: Int) {
        for (line in 0 until lines) {
            val base = line * lineStep
            for (i in 0 until length) {
                var a = 0; var r = 0; var g = 0; var b = 0; var n = 0
                for (k in maxOf(0, i - radius)..minOf(length - 1, i + radius)) {
                    val c = src[base + k * step]
                    a += c ushr 24; r += (c shr 16) and 0xFF; g += (c shr 8) and 0xFF; b += c and 0xFF; n++
                }
                dst[base + i * step] = ((a / n) shl 24) or ((r / n) shl 16) or ((g / n) shl 8) or (b / n)
            }
        }
    }
}
