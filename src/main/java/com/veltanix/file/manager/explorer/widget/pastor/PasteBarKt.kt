/*
 * Compose bar that is drawn only while PasteController.canPasteFlow is true. It holds a close
 * button that calls PasteController.reset(), a prompt text, and a Paste button that hands clicks
 * to the caller. The Paste button is enabled only while canPasteHereFlow is true. Both flows are
 * collected as Compose state, so the bar recomposes whenever either one emits.
 */
package com.veltanix.file.manager.explorer.widget.pastor

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.ui.theme.LocalColors
import com.veltanix.file.manager.explorer.ui.theme.LocalTypography
import com.veltanix.file.manager.explorer.widget.PrimaryTextButton
import com.veltanix.file.manager.explorer.widget.TfIconButton

@Composable
internal fun pasteBar(
  modifier: Modifier = Modifier,
  extraPaddingBottom: Float = 0f,
  onClickPaste: () -> Unit = {},
) {
  val pasteController = PasteController
  val isVisible by pasteController.canPasteFlow.collectAsState()
  // Returning early hides the whole bar and skips collecting canPasteHereFlow, so that flow is
  // observed only while the bar is shown.
  if (!isVisible) return
  val canPasteHere by pasteController.canPasteHereFlow.collectAsState()
  // 添加底部内边距
  val paddedModifier = modifier.fillMaxWidth().padding(
    bottom = extraPaddingBottom.dp
  )
  // extraPaddingBottom is read as dp, so passing 16f adds 16.dp of space below this full-width
  // row.
  Row(
    modifier = paddedModifier,
    verticalAlignment = Alignment.CenterVertically
  ) {
    TfIconButton(
      modifier = Modifier.padding(start = 16.dp, top = 2.dp, bottom = 2.dp, end = 16.dp),
      size = 40.dp,
      icon = R.drawable.app_svg_close,
      iconSize = 24.dp,
      onClick = { PasteController.reset() }
    )

    Text(
      stringResource(R.string.app_Choose_a_path_to_paste),
      color = LocalColors.current.font1,
      style = LocalTypography.current.textStyleContent2
    )
    // The weighted spacer takes all leftover width, which pushes the Paste button to the right end
    // of the row.
    Spacer(Modifier.weight(1f))
    PrimaryTextButton(
      text = stringResource(R.string.app_Paste),
      modifier = Modifier
        .padding(start = 0.dp, end = 12.dp),
      cornerSize = 100.dp,
      textStyle = LocalTypography.current.textStyleContent2,
      textColor = LocalColors.current.background,
      enabled = canPasteHere,
      onClick = onClickPaste,
      verticalPadding = 4.dp,
      horizontalPadding = 24.dp,
    )
  }

}
