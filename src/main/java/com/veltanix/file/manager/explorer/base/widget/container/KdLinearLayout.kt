/*
 * A LinearLayout decorated the same way from R.styleable.KdLinearLayout. It reads corner, stroke,
 * fill, gradient, ripple and disabled colours into its DecoratedView properties. Those properties
 * feed a single DecorationDrawables.createBackground call, and a ripple foreground is added when
 * the view is clickable on API 23+. Outside calls to set a background or foreground do nothing.
 * Only the super calls made inside this class install drawables.
 */
package com.veltanix.file.manager.explorer.base.widget.container

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.os.Build
import android.util.AttributeSet
import android.widget.LinearLayout
import com.veltanix.file.manager.explorer.R
import decoration.DecoratedView
import decoration.DecorationDrawables

class KdLinearLayout(context: Context, attrs: AttributeSet?) :
    LinearLayout(context, attrs, 0), DecoratedView {
    override var radius = 0f
    /**
     * Corner pairs in GradientDrawable order: top-left, top-right, bottom-right, bottom-left. Each
     * x value is copied into its y slot, so the corners are circular.
     */
    override var radii = FloatArray(8)
    override var strokeWidth = 0
    override var strokeColor = 0
    override var baseColor = 0
    override var gradientStartColor = 0
    override var gradientEndColor = 0
    override var gradientAngle = 0
    override var gradientType = 0
    override var pressedRippleColor = 0
    override var disabledColor = 0
    override var disabledStrokeColor = 0

    init {
        val attrs = context.obtainStyledAttributes(attrs, R.styleable.KdLinearLayout)
        // Every dimension is read in pixels and defaults to 0 when the attribute is absent.
        radius = attrs.getDimensionPixelSize(8, 0).toFloat()
        radii[0] = attrs.getDimensionPixelSize(11, 0).toFloat()
        radii[1] = radii[0]
        radii[2] = attrs.getDimensionPixelSize(12, 0).toFloat()
        radii[3] = radii[2]
        radii[4] = attrs.getDimensionPixelSize(10, 0).toFloat()
        radii[5] = radii[4]
        radii[6] = attrs.getDimensionPixelSize(9, 0).toFloat()
        radii[7] = radii[6]
        strokeColor = attrs.getColor(13, 0)
        strokeWidth = attrs.getDimensionPixelSize(14, 0)
        baseColor = attrs.getColor(0, 0)
        gradientStartColor = attrs.getColor(5, 0)
        gradientEndColor = attrs.getColor(4, 0)
        gradientAngle = attrs.getInteger(3, 0)
        gradientType = attrs.getInteger(6, 0)
        // A separate theme lookup gives the fallback ripple colour, colorControlHighlight.
        val array = context.obtainStyledAttributes(intArrayOf(android.R.attr.colorControlHighlight))
        val defaultPressedRippleColor = array.getColor(0, 0)
        array.recycle()
        pressedRippleColor = attrs.getColor(7, defaultPressedRippleColor)
        disabledColor = attrs.getColor(1, 0)
        disabledStrokeColor = attrs.getColor(2, 0)
        attrs.recycle()
        // The fields must be filled first, because createBackground reads them from this view. The
        // call goes through super because the local setBackground ignores its argument.
        super.setBackground(DecorationDrawables.createBackground(this))
        updateRipple()
    }

    /**
     * Only clickable layouts on API 23+ get a ripple. If a RippleDrawable is already the
     * foreground, nothing is rebuilt, so repeated setClickable(true) calls never stack ripples.
     */
    private fun updateRipple() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (!isClickable) return
            if (foreground is RippleDrawable) {
                return
            }
            val rippleColor = ColorStateList.valueOf(pressedRippleColor)
            // The ripple is clipped to this mask. A positive radius gives uniform corners.
            // Otherwise the radii apply if any entry is above zero, such as top-left 6 px with the
            // rest 0. If neither applies the mask stays square.
            val mask = GradientDrawable()
            mask.shape = GradientDrawable.RECTANGLE
            mask.setColor(Color.WHITE)
            if (radius > 0f) {
                mask.cornerRadius = radius
            } else {
                var hasRadii = false
                for (item in radii) {
                    if (item > 0f) {
                        hasRadii = true
                        break
                    }
                }
                if (hasRadii) mask.cornerRadii = radii
            }
            // super is needed here, because setForeground in this class ignores its argument.
            super.setForeground(RippleDrawable(rippleColor, null, mask))
        }
    }

    override fun setBackground(background: Drawable?) {
        // 忽略对background的设置。
    }

    override fun setBackgroundColor(color: Int) {
        // 忽略对background的设置。
    }

    override fun setBackgroundResource(resId: Int) {
        // 忽略对background的设置。
    }

    /**
     * updateRipple runs after the flag changes, so a click listener attached later still adds the
     * ripple.
     */
    override fun setClickable(clickable: Boolean) {
        super.setClickable(clickable)
        updateRipple()
    }

    override fun setForeground(foreground: Drawable?) {
        // 忽略外部对前景色（涟漪）的修改，只能在自身内部修改
    }
}
