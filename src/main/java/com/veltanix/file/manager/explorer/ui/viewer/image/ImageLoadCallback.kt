package com.veltanix.file.manager.explorer.ui.viewer.image

import android.graphics.drawable.Drawable

class ImageLoadCallback(
    private val activity: ImageViewerActivity
) : DrawableNotifyingImageView.OnDrawableChangeListener {
    /**
     * Mirrors every new drawable, null included, into the imageView preview.
     */
    override fun onDrawableChanged(drawable: Drawable?) {
        activity.binding.imageView.setImageDrawable(drawable)
    }
}
