/*
 * Installs a DebouncedClickListener that ignores repeat clicks within 300 ms and forwards the view
 * to onClick.
 */
package com.veltanix.file.manager.explorer.base.utils

import android.view.View

fun View.setDebouncedClickListener(
    onClick: (View) -> Unit,
) {
    val listener = DebouncedClickListener(300L, this) {
        onClick.invoke(it)
    }
    setOnClickListener(listener)
}
