package com.veltanix.file.manager.explorer.ui.home.library.category.base

import androidx.recyclerview.widget.RecyclerView

/**
 * MultiTypeAdapter.registerDelegate looks the delegate up by the view holder's class when it
 * binds, but declares that parameter as Class<out T>; this passes the holder class through it.
 */
@Suppress("UNCHECKED_CAST")
fun <T> holderClass(clazz: Class<out RecyclerView.ViewHolder>): Class<out T> = clazz as Class<out T>
