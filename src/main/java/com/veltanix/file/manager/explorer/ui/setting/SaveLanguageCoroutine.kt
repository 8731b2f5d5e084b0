/*
 * Persists the chosen language code and reloads the locale on both the given and the application
 * context. It then announces the change on the event bus with an empty payload and calls the
 * screen's callback.
 */
package com.veltanix.file.manager.explorer.ui.setting

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.core.content.edit
import com.jeremyliao.liveeventbus.LiveEventBus
import com.veltanix.file.manager.explorer.base.utils.loadSavedLocale
import java.util.Locale

internal fun saveLanguageCoroutine(
    context: Context,
    languageChanged:() -> Unit,
    currLocal: MutableState<Locale?>
) {
    // Requires a non-null selection; a null value throws here.
    val language = currLocal.value!!.language

    val spVal = context.getSharedPreferences("lang-set", Context.MODE_PRIVATE)
    // commit writes synchronously, so the code is stored before the reload calls below run.
    spVal.edit(commit = true) {
        putString("SP_KEY_CURR_LANGUAGE_CODE", language)
    }

    context.loadSavedLocale()
    context.applicationContext.loadSavedLocale()

    LiveEventBus.get<String>("BUS_EVENT_LANGUAGE_CHANGE").post("")

    languageChanged()
}
