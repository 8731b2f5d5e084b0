package com.veltanix.file.manager.explorer.ui.viewer.text

import com.veltanix.file.manager.explorer.base.utils.getDataStore2
import com.veltanix.file.manager.explorer.base.utils.setData

/**
 * Persists whether the character count is shown.
 */
suspend fun storeShowCharCountSetting(check:Boolean){
    // Renaming this key loses values already stored for this setting.
    getDataStore2().setData("SP_KEY_SHOW_CHARACTER_COUNT", check)
}
