/*
 * A horizontal LinearLayout that can paint a thin divider across its bottom edge underneath its
 * children. Setting showDivider schedules a redraw, so the line appears or disappears without any
 * other call.
 */
package com.veltanix.file.manager.explorer.widget.menu.image

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.LinearLayout

import android.util.TypedValue

class ImageOperateMenu(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

  init {
    orientation = HORIZONTAL
    // A LinearLayout without a background can skip onDraw, so the divider would never be painted
    // without this.
    setWillNotDraw(false)
  }

  var showDivider: Boolean = false
    set(value) {
      field = value
      postInvalidate()
    }

  private val dividerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
    color = 0x08C07202
  }

  override fun draw(canvas: Canvas?) {
    super.draw(canvas)
  }

  override fun onDraw(canvas: Canvas) {
    // The height is 0.5dp converted to pixels and truncated, so density 2 gives a 1px line while
    // density 1 gives 0px and nothing visible.
    if (showDivider) {
      // Divider line along the bottom edge
      canvas.drawRect(0f, (height - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.5f, resources.displayMetrics).toInt()).toFloat(), width.toFloat(), height.toFloat(), dividerPaint)
    }
    super.onDraw(canvas)
  }

  override fun setVisibility(visibility: Int) {
    super.setVisibility(visibility)
    getVisibility()
  }
}
