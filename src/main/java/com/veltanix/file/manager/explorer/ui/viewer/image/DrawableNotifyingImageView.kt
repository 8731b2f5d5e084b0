/*
 * An image view that tells its one listener, if set, every time setImageDrawable runs, passing the
 * new drawable, which may be null.
 */
package com.veltanix.file.manager.explorer.ui.viewer.image

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.appcompat.widget.AppCompatImageView

class DrawableNotifyingImageView : AppCompatImageView {
    constructor(context: Context) : super(context, null)

    interface OnDrawableChangeListener {
        fun onDrawableChanged(drawable: Drawable?)
    }

    var drawableChangeListener: OnDrawableChangeListener? = null

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        drawableChangeListener?.onDrawableChanged(drawable)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Clearing the listener on detach drops the view's reference to it. If the view is
        // attached again, it reports nothing until a listener is set again.
        drawableChangeListener = null
    }
}
