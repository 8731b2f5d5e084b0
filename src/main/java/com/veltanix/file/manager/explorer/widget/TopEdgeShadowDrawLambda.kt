/*
 * Paints a shadow drawable as a strip directly above the top edge of the drawing area, stretched
 * to the area's width.
 */
package com.veltanix.file.manager.explorer.widget

import android.graphics.drawable.Drawable
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.core.graphics.drawable.toBitmap
import kotlin.jvm.internal.Lambda

/** 在绘制区域的上方画出顶部边缘阴影。 */
class TopEdgeShadowDrawLambda(
    private val topEdgeShadow: Drawable,
) : Lambda<Unit>(1), Function1<DrawScope, Unit> {
  override fun invoke(drawScope: DrawScope) {
    // The drawable is rasterized on every draw call. For example, a width of 1080 px and an
    // intrinsic height of 12 give a 1080×12 bitmap.
    val topEdgeShadowBitmap =
        topEdgeShadow.toBitmap(
            width = drawScope.size.width.toInt(),
            height = topEdgeShadow.intrinsicHeight,
        );
    // The negative y places the whole bitmap above the area's top edge, so it shows only where the
    // parent does not clip.
    drawScope.drawImage(
        image = topEdgeShadowBitmap.asImageBitmap(),
        topLeft = Offset(
            0.0f,
            -(topEdgeShadow.intrinsicHeight.toFloat()),
        ),
    );
  }
}
