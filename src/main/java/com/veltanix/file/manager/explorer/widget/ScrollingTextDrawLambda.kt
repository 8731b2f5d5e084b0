/*
 * Paints one line of text on a Canvas at the x offset held in currXState. Every value is read from
 * MutableState at draw time, so each frame uses the latest offset, paint and metrics. When the
 * text is wider than the available width, a second copy follows the first copy.
 */
package com.veltanix.file.manager.explorer.widget

import android.graphics.Paint
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.nativeCanvas
import kotlin.jvm.internal.Lambda

/** ScrollingText 中 Canvas 的绘制逻辑。 */
class ScrollingTextDrawLambda(
    private val text: String,
    private val maxScrollValue: Float,
    private val currXState: MutableState<Float>,
    private val fontMetricsState: MutableState<Paint.FontMetrics>,
    private val paintState: MutableState<Paint>,
    private val textWidthPxState: MutableState<Float>,
    private val maxWidthPxState: MutableState<Float>,
) : Lambda<Unit>(1), Function1<DrawScope, Unit> {
  /**
   * The baseline y is minus fontMetrics.top, and top is negative above the baseline. For example,
   * a top of -22 puts the baseline at 22, so the tallest glyphs touch y = 0.
   */
  override fun invoke(drawScope: DrawScope) {
    val canvas = drawScope.drawContext.canvas;
    canvas.nativeCanvas
        .drawText(
            text,
            currXState.value,
            -fontMetricsState.value.top,
            paintState.value,
        );
    // 文字超出宽度时，在其后相隔 maxScrollValue 处再绘制一份
    if (textWidthPxState.value > maxWidthPxState.value) {
      // The copy starts maxScrollValue to the right, which is the text width plus the gap, so it
      // slides into view as the first copy scrolls off.
      canvas.nativeCanvas
          .drawText(
              text,
              currXState.value + maxScrollValue,
              -fontMetricsState.value.top,
              paintState.value,
          );
    }
  }
}
