/*
 * Shows a titled, scrollable list of strings and reports the index of the tapped item. ListDialog
 * places the items in a TfDialog whose visibility the caller controls through expanded and
 * onDismissRequest. showListDialog instead hosts the content in a ComposeDialog shown through a
 * FragmentManager. ListDialogItems draws the title and one clickable row per string.
 */
package com.veltanix.file.manager.explorer.widget.dialog

import android.content.res.Resources
import android.util.TypedValue
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.fragment.app.FragmentManager
import com.veltanix.file.manager.explorer.base.widget.dialog.ComposeDialog
import com.veltanix.file.manager.explorer.base.widget.dialog.TfDialog
import com.veltanix.file.manager.explorer.ui.theme.LocalColors
import com.veltanix.file.manager.explorer.ui.theme.LocalTypography
import com.veltanix.file.manager.explorer.ui.theme.TFTheme

/**
 * Insets the dialog 20 dp horizontally and 55 dp vertically, and passes dismiss requests straight
 * to the caller.
 */
@Composable
fun ListDialog(
    expanded: Boolean,
    title: String,
    itemList: List<String>,
    onClick: (Int) -> Unit,
    onDismissRequest: () -> Unit
) {
    TfDialog(
        modifier = Modifier
            .padding(horizontal = 20.dp, vertical = 55.dp),
        expanded = expanded,
        onDismissRequest = onDismissRequest,
    ) {
        ListDialogItems(title, itemList, onClick)
    }
}

/**
 * Draws the title above an inner column that scrolls on its own, so the title stays put while a
 * long list scrolls.
 */
@Composable
fun ListDialogItems(title: String, itemList: List<String>, onClick: (Int) -> Unit) {
    Column(
        Modifier
            .fillMaxWidth()
            .background(LocalColors.current.background, RoundedCornerShape(20.dp)),
    ) {
        Text(
            title,
            Modifier.padding(start = 24.dp, top = 24.dp),
            color = LocalColors.current.font2,
            style = LocalTypography.current.textStyleHeadDisplay1
        )

        Column(
            Modifier
                .padding(vertical = 8.dp)
                .verticalScroll(rememberScrollState())
        ) {
            // Each row reports its own position in itemList, so repeated strings still map to
            // different indices. An empty list leaves only the title.
            itemList.forEachIndexed { index, s ->
                Box(
                    Modifier
                        .clickable { onClick(index) }
                        .fillMaxWidth()
                        .padding(horizontal = 24.dp, vertical = 12.dp),
                ) {
                    Text(s, style = LocalTypography.current.textStyleContent1, color = LocalColors.current.font2)
                }
            }

        }
    }
}

fun showListDialog(manager: FragmentManager, title: String, itemList: List<String>, onClick: (Int) -> Unit) {
    val dialog = ComposeDialog().apply {
        // Uses the same 24 dp width margin as the input dialog, for example 48 px at density 2.0.
        widthMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24f, Resources.getSystem().displayMetrics).toInt()
        content = {
            TFTheme {
                // ListDialogContent returns a function value, which is called at once inside the
                // theme.
                ListDialogContent(title, itemList, this, onClick)()
            }
        }
    }
    dialog.showSafely(manager)
}
