package com.veltanix.file.manager.explorer.ui.home.network

import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import com.veltanix.file.manager.explorer.ui.main.FileSelectionViewModel
import com.veltanix.file.manager.explorer.ui.theme.TFTheme
import com.veltanix.file.manager.explorer.ui.theme.LocalColors
import com.veltanix.file.manager.explorer.ui.theme.LocalTypography
import com.veltanix.file.manager.explorer.widget.SquareIcon
import com.veltanix.file.manager.explorer.widget.StyledText
import app.filetype.NetworkType

/**
 * Clickable card showing an icon and a label for a connection type.
 */
@Composable
fun ViewOnPcButton(
    modifier: Modifier = Modifier,
    type: NetworkType = NetworkType.ViewOnPC,
    @DrawableRes iconRes: Int = 2131165374,
    text: String = "View on PC",
    onTypeClick: (NetworkType) -> Unit = {}
) {
    // Clip comes before background and clickable so the fill and the click ripple stay inside the
    // 8dp rounded corners. Padding comes last, so the padded area is clickable too.
    Column(
        modifier = modifier
            .clip(RoundedCornerShape(8.dp))
            .background(LocalColors.current.background)
            .clickable { onTypeClick(type) }
            .padding(12.dp)
    ) {
        SquareIcon(
            iconResId = iconRes,
            dimensionSize = 36.dp,
            modifier = Modifier.padding(bottom = 2.dp)
        )
        StyledText(
            text = text,
            color = LocalColors.current.font2,
            style = LocalTypography.current.textStyleContent1
        )
    }
}

/**
 * Network Screen Route
 *
 * Host composable for network connection.
 */
@Composable
fun NetworkRoute() {
    // The hosting context acts as the view model store owner
    val owner = LocalContext.current as ViewModelStoreOwner
    // The context must be a ViewModelStoreOwner or the cast above throws. Composables scoped to
    // the same owner share one FileSelectionViewModel.
    val fileViewModel: FileSelectionViewModel = viewModel(viewModelStoreOwner = owner)
    val view = androidx.compose.ui.platform.LocalView.current
    TFTheme {
        NetworkScreenContent(
            fileViewModel = fileViewModel,
            view = view
        ).Content()
    }
}
