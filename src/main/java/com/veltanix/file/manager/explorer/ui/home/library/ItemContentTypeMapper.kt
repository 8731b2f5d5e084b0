/*
 * Maps a grid index to a content type by applying NullMapper, so every index yields null.
 */
package com.veltanix.file.manager.explorer.ui.home.library

class ItemContentTypeMapper(private val items: List<*>, private val contentType: NullMapper) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
