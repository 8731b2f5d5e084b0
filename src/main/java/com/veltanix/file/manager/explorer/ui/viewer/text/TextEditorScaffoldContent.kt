/*
 * Builds the settings page body as one full-size column on the theme background: a toolbar with
 * the settings title, an 8 dp gap, then switch rows for line numbers, word wrap and character
 * count. Each row's checked value is read from a view model field. The row's handler object writes
 * the new value back to that same field and then persists it through a suspending store call. The
 * three rows and the view model therefore work from one shared set of values.
 */
package com.veltanix.file.manager.explorer.ui.viewer.text

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.veltanix.file.manager.explorer.base.ui.SystemBarSize
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.ui.theme.LocalColors
import com.veltanix.file.manager.explorer.widget.toolbar.toolbar

/**
 * Content of the text editor settings page: toolbar and the three switch settings.
 */
class TextEditorScaffoldContent(
    private val activityVm: TextEditorActivityViewModel
) {
    @Composable
    fun Content(
        it: ColumnScope,
        p1: SystemBarSize
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(LocalColors.current.background),
            horizontalAlignment = Alignment.Start
        ) {

            toolbar(
                title = stringResource(R.string.app_Settings)
            )

            Spacer(modifier = Modifier.height(8.dp))

            // No enabled argument is passed here, so this row and the character-count row fall
            // back to LineNumbersToggle's default.
            LineNumbersToggle(
                stringResource(R.string.app_Show_line_numbers),
                activityVm.showLineNumber.value,
                onClick = ShowLineNumbersToggle(activityVm)
            )
            // Word wrap is disabled for large texts
            LineNumbersToggle(
                stringResource(R.string.app_Word_wrap),
              activityVm.wordWrap.value,
                !activityVm.isLargeText.value,
                onClick = WordWrapToggle(activityVm)
            )
            LineNumbersToggle(
                stringResource(R.string.app_Show_character_count),
                activityVm.showCharacterCount.value,
                onClick = ShowCharCountToggle(activityVm)
            )
        }
    }
}
