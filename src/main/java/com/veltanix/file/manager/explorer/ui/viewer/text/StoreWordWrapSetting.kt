/*
 * Suspends while the word-wrap flag is written under a fixed key to the store from getDataStore2.
 */
package com.veltanix.file.manager.explorer.ui.viewer.text

import com.veltanix.file.manager.explorer.base.utils.getDataStore2
import com.veltanix.file.manager.explorer.base.utils.setData

/**
 * Persists the word wrap setting.
 */
suspend fun storeWordWrapSetting(check:Boolean){
    getDataStore2().setData("SP_KEY_WORD_WRAP", check)
}
