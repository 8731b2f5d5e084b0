/*
 * Suspends while the line-number flag is written under a fixed string key to the store from
 * getDataStore2.
 */
package com.veltanix.file.manager.explorer.ui.viewer.text

import com.veltanix.file.manager.explorer.base.utils.getDataStore2
import com.veltanix.file.manager.explorer.base.utils.setData

/**
 * Persists whether line numbers are shown.
 */
suspend fun storeShowLineNumberSetting(check:Boolean){
    getDataStore2().setData("SP_KEY_SHOW_LINE_NUMBER", check)
}
