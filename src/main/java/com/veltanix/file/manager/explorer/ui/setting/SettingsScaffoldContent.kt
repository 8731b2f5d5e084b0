/*
 * Returns a composable lambda for a BoxScope that fills its space with a column. The column holds
 * a toolbar titled by the app_Language string and, under it, a scrolling list with one row for
 * each entry of locales. Each row gets its index and locale, plus the same currLocal state,
 * context and languageChanged callback that every other row receives.
 */
package com.veltanix.file.manager.explorer.ui.setting

import android.content.Context
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.base.ui.SystemBarSize
import com.veltanix.file.manager.explorer.base.utils.locales
import com.veltanix.file.manager.explorer.widget.toolbar.toolbar
import java.util.Locale

//                            Main Content
//                                                                                   //
//  ----------------------------------------------------------------                 //
//  |                        Toolbar                               |                 //
//  ----------------------------------------------------------------                 //
//  |                                                              |                 //
//  |                        Language                              |                 //
//  |                                                              |                 //
//  |                                                              |                 //
//  |                        LazyColumn                            |                 //
//  ----------------------------------------------------------------                 //
fun SettingsScaffoldContent(
    currLocal: MutableState<Locale>,
    context: Context,
    languageChanged: () -> Unit
): @Composable BoxScope.(SystemBarSize) -> Unit = {
    Column(modifier = Modifier.fillMaxSize()) {
        // The toolbar comes first in the column, so it stays fixed while only the list below it
        // scrolls.
        toolbar(title = stringResource(R.string.app_Language))
        // The list is built from one read of locales into arr. Because key is null, rows are
        // identified by position, so reordering locales would move row state to a different
        // language. The cast to a nullable Locale state is unchecked; it compiles through type
        // erasure and hands over the same state object. The 8dp vertical padding sits inside the
        // scrolling area, above the first row and below the last.
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(horizontal = 0.dp, vertical = 8.dp),
            content = {
                val arr = locales
                items(
                    arr.size,
                    key = null,
                    contentType = LocaleItemLookup(arr),
                    itemContent = { index ->
                        @Suppress("UNCHECKED_CAST")
                        LocaleListItemContent(
                            index,
                            arr[index],
                            currLocal as MutableState<Locale?>,
                            context,
                            languageChanged
                        )
                    }
                )
            }
        )
    }
}
