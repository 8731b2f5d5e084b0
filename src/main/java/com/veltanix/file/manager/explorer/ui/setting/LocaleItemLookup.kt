package com.veltanix.file.manager.explorer.ui.setting

import java.util.Locale

/**
 * Content type of each language row: null, so every row is of one type and can reuse another's
 * composition.
 */
internal class LocaleItemLookup(private val arr: List<Locale>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = null
}
