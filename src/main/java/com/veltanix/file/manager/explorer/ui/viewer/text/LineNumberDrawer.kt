package com.veltanix.file.manager.explorer.ui.viewer.text

import android.graphics.Paint
import android.graphics.RectF
import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import androidx.core.graphics.withClip
import kotlin.math.log10

internal class LineNumberDrawer(
    private val showLineNumber: Boolean,
    private val lineNumberAreaWidth: MutableState<Float>,
    private val lineNumberBoxList: MutableState<List<Rect>>,
    private val scrollerPosition: ScrollState,
    private val density: Density,
    private val lineNumberMinWidth: MutableState<Float>,
    private val lineNumberPaint: MutableState<Paint>,
    private val currSelectedParagraphNumber: MutableState<Int>,
    private val fontMetrics: MutableState<Paint.FontMetrics>
) : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) {
        if (!showLineNumber) return
        val canvas = scope.drawContext.canvas.nativeCanvas
        val canvasHeight = canvas.height.toFloat()
        // Everything is clipped to the gutter strip, so the fill and the labels never spill into
        // the text area.
        val lineNumberRect = RectF(0f, 0f, lineNumberAreaWidth.value, canvasHeight)
        canvas.withClip(lineNumberRect) {
            canvas.drawColor(0xFFF8FDFF.toInt())
            // Boxes are walked in list order and any box whose bottom is above the scroll offset
            // is skipped. The early return leaves invoke entirely, which relies on the list being
            // sorted top to bottom; withClip still restores the canvas on the way out.
            lineNumberBoxList.value.forEachIndexed { index, textBoxInfo ->
                if (textBoxInfo.bottom > scrollerPosition.value) {
                    // Boxes below the visible area: nothing further to draw
                    if (textBoxInfo.top > scrollerPosition.value + canvasHeight) {
                        return
                    }
                    val lineNumber = index + 1
                    val startX =
                        (lineNumberAreaWidth.value -
                                (log10(lineNumber.toDouble()) + 1).toInt() *
                                lineNumberMinWidth.value -
                                with(this@LineNumberDrawer.density) { 4.dp.toPx() })

                    // These colour ints carry no alpha byte, so the alpha set just below is what
                    // makes them visible: 255 for the current line and 205 for the others.
                    lineNumberPaint.value.color =
                        if (currSelectedParagraphNumber.value == lineNumber) {
                            0x0285FE
                        } else {
                            0x1F475A
                        }
                    lineNumberPaint.value.alpha =
                        if (currSelectedParagraphNumber.value == lineNumber) {
                            255
                        } else {
                            205
                        }
                    // The baseline is the box bottom shifted into view by the scroll offset,
                    // lifted by fontMetrics.bottom (the depth below the baseline) and then lowered
                    // by 4 dp.
                    canvas.drawText(
                        "$lineNumber",
                        startX,
                        textBoxInfo.bottom -
                                scrollerPosition.value -
                                fontMetrics.value.bottom + with(scope) { 4.dp.toPx() },
                        lineNumberPaint.value
                    )
                }
            }
        }
    }
}
