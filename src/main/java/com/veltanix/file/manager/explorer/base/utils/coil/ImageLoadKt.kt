/*
 * Loads any Coil data into an ImageView with the context's shared loader. One drawable resource is
 * shown while loading, on error and for null data, and the image fills the bounds.
 */
package com.veltanix.file.manager.explorer.base.utils.coil

import android.widget.ImageView
import coil.imageLoader
import coil.load
import coil.size.Scale

fun ImageView.loadImage(image: Any?, placeholder: Int) {
    load(image, imageLoader = context.imageLoader, builder = {
        placeholder(placeholder)
        error(placeholder)
        fallback(placeholder)
        scale(Scale.FILL)
    })
}
