/*
 * Renders one row of the language list plus the divider under it. A click on a different locale
 * updates the shared selection and saves it at once.
 */
package com.veltanix.file.manager.explorer.ui.setting

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.veltanix.file.manager.explorer.base.utils.locales
import com.veltanix.file.manager.explorer.ui.theme.LocalColors
import java.util.Locale
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.runBlocking

@Composable
internal fun LazyItemScope.LocaleListItemContent(
    index: Int,
    locale: Locale,
    currLocal: MutableState<Locale?>,
    context: Context,
    languageChanged: () -> Unit
) {
    // Selection compares language codes only, so a null current value marks no row.
    LanguageSettingItem(locale, locale.language == currLocal.value?.language) {
        if (it != currLocal.value) {
            // The state is set before saving because the save reads the chosen locale from it and
            // throws on null.
            currLocal.value = it
            // runBlocking wraps a plain call here, so the save, locale reload and callback all
            // finish on the thread handling the click before it returns.
            runBlocking(EmptyCoroutineContext) { saveLanguageCoroutine(context, languageChanged, currLocal) }
        }
    }
    // Divider between entries, none after the last one
    if (index < locales.size - 1) {
        Spacer(
            Modifier
                .fillMaxWidth()
                .height(0.5f.dp)
                .background(LocalColors.current.divider)
        )
    }
}
