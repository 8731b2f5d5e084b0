/*
 * Supplies the drawWithCache block for the top-edge shadow. It loads the shadow drawable and
 * returns a draw-behind step that TopEdgeShadowDrawLambda paints.
 */
package com.veltanix.file.manager.explorer.widget

import android.content.Context
import androidx.compose.ui.draw.CacheDrawScope
import androidx.compose.ui.draw.DrawResult
import androidx.core.content.ContextCompat
import com.veltanix.file.manager.explorer.R
import kotlin.jvm.internal.Lambda

/** 在 drawWithCache 中加载顶部阴影图片，并绘制在内容后方。 */
class TopEdgeShadowModifierLambda(
    private val context: Context,
    ) : Lambda<DrawResult>(1), Function1<CacheDrawScope, DrawResult> {
  override fun invoke(drawWithCache: CacheDrawScope): DrawResult {
    // This runs when the drawWithCache cache is built, such as on a size change, not on every
    // frame. The !! throws if getDrawable returns null.
    val topEdgeShadow =
        ContextCompat.getDrawable(
            context,
            R.drawable.app_bg_shadow_top_edge,
        )!!
    // onDrawBehind paints before the content, so the content covers any part of the shadow it
    // overlaps.
    return drawWithCache.onDrawBehind(TopEdgeShadowDrawLambda(topEdgeShadow));
  }
}
