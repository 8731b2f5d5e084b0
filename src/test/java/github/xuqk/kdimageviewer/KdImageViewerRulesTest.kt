/*
 * Checks the image viewer's top-level functions with plain values and no view. It runs
 * constrainBounds and zoomBounds against a 1000x1000 canvas, and loadImageType on streams built
 * from given leading bytes. A supplier that returns null yields UNKNOWN.
 */
package github.xuqk.kdimageviewer

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import java.io.ByteArrayInputStream

/** The viewer's bounds rules (as their comments state them) and the type read from a file's first bytes. */
class KdImageViewerRulesTest {
    private val canvas = Size(1000f, 1000f)

    @Test
    fun boundsAreCentredWhenSmallerAndKeptEdgeToEdgeWhenLarger() {
        // The 800x100 rect fits, so it is centred: left (1000 - 800) / 2 = 100, top (1000 - 100) /
        // 2 = 450.
        assertEquals(Rect(100f, 450f, 900f, 550f), constrainBounds(canvas, Rect(-100f, 0f, 700f, 100f)))
        // At 1500 wide the rect is larger than the canvas, and a left edge at 50 would leave a
        // gap, so it is moved back to 0.
        assertEquals(Rect(0f, 0f, 1500f, 1000f), constrainBounds(canvas, Rect(50f, 0f, 1550f, 1000f)))
        // A right edge at 900 would leave a gap, so the rect moves right by 100 until it ends at
        // 1000.
        assertEquals(Rect(-500f, 0f, 1000f, 1000f), constrainBounds(canvas, Rect(-600f, 0f, 900f, 1000f)))
        // Zoom keeps the point under the fingers: twice the size about (300, 500), then constrained.
        assertEquals(Rect(-100f, 0f, 1100f, 1000f), zoomBounds(Rect(100f, 250f, 700f, 750f), androidx.compose.ui.geometry.Offset(300f, 500f), 2f, canvas))
    }

    @Test
    fun typeFromTheFirstBytes() = runBlocking {
        // Each int is narrowed to a byte, so values above 127 keep only their low 8 bits.
        fun type(vararg head: Int) = runBlocking { loadImageType { ByteArrayInputStream(ByteArray(head.size) { head[it].toByte() }) } }
        fun ascii(s: String) = s.map { it.code }.toIntArray()
        assertEquals(ImageType.JPG, type(0xFF, 0xD8, 0xFF, 0xE0))
        assertEquals(ImageType.PNG, type(0x89, *ascii("PNG\r\n")))
        assertEquals(ImageType.GIF, type(*ascii("GIF89a")))
        val webp = ascii("RIFF") + intArrayOf(0, 0, 0, 0) + ascii("WEBPVP8X") + intArrayOf(0, 0, 0, 0)
        assertEquals(ImageType.WEBP, type(*webp, 0x00))
        assertEquals(ImageType.WEBP_ANIMATE, type(*webp, 0x02))
        assertEquals(ImageType.HEIF, type(0, 0, 0, 0x18, *ascii("ftypheic")))
        assertEquals(ImageType.SVG, type(*ascii("<?xml version=\"1.0\"?><svg xmlns=\"\"/>")))
        assertEquals(ImageType.UNKNOWN, loadImageType { null })
    }
}
