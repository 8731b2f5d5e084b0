/*
 * Builds the audio player's Compose UI. The themed root passes the player and file view models, a
 * composition-bound coroutine scope and the activity's fragment manager to a content wrapper. The
 * other pieces take plain values and lambdas: the blurred background, toolbar, cover header, scan
 * progress, controls, queue sheet and its rows. Values flow down as parameters, and taps flow back
 * up through callbacks. The queue sheet is the one piece that remembers list state: its scroll
 * position and the scroll bar's alpha, which its effects and its draw step share.
 */
package com.veltanix.file.manager.explorer.ui.viewer.audio

import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.SliderDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.viewmodel.compose.viewModel
import app.filetype.FileAction
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.ui.theme.LocalColors
import com.veltanix.file.manager.explorer.ui.theme.LocalTypography
import com.veltanix.file.manager.explorer.ui.theme.TFTheme
import com.veltanix.file.manager.explorer.utils.file.FileModifierViewModel
import com.veltanix.file.manager.explorer.widget.Slider
import com.veltanix.file.manager.explorer.widget.TfButton
import com.veltanix.file.manager.explorer.widget.toolbar.toolbar

/*
 * The audio player's composables. Their bodies were not in the sources; each is written from the
 * pieces that were (the content classes of this package that call or are called by it) and takes
 * the parameters its callers pass.
 */

/** The whole player screen, hosted by AudioPlayerActivity. */
@Composable
fun AudioPlaylistScreen(
    vm: AudioPlayerViewModel = viewModel(),
    fileModifier: FileModifierViewModel = viewModel(),
) {
    TFTheme {
        // The scope belongs to this composition, so work launched in it is cancelled when the
        // screen leaves composition.
        val scope = rememberCoroutineScope()
        // The cast needs the composition's context to be a FragmentActivity; any other host
        // context throws ClassCastException here.
        val fragmentManager = (LocalContext.current as FragmentActivity).supportFragmentManager
        // The wrapper is built with its dependencies and then invoked at once to emit the screen's
        // content.
        AudioPlayerContentWrapper(vm, scope, fileModifier, fragmentManager)()
    }
}

/** The blurred cover filling the screen behind the player. */
@Composable
fun PlaceholderArtwork(blurBackground: ImageBitmap?) {
    // BoxWithConstraints measures the full screen and passes its scope on, so the background
    // content can read the max width and height.
    BoxWithConstraints(modifier = Modifier.fillMaxSize()) {
        BlurBackgroundContent(blurBackground)(this)
    }
}

/** Toolbar with the title, the playlist button and the file menu. */
@Composable
fun AudioToolbar(
    title: String,
    menuPopExpand: Boolean,
    enable: Boolean,
    menuList: List<FileAction>,
    showMenuPop: () -> Unit,
    dismissMenuPop: () -> Unit,
    onCLickPlayList: () -> Unit,
    onClickPop: (FileAction) -> Unit,
) {
    // A transparent background lets whatever is drawn behind the toolbar show through.
    toolbar(title = title, background = Color.Transparent) {
        // The action content gets the toolbar's scope. Whether the file menu is open comes in as
        // menuPopExpand, and opening or dismissing it only calls back, so the caller owns that
        // state.
        TopNavBarContent(enable, onCLickPlayList, showMenuPop, menuPopExpand, dismissMenuPop, menuList, onClickPop)(this)
    }
}

/** The cover (or the error over it), then the title and the artist. */
@Composable
fun AudioInfoHeader(
    modifier: Modifier,
    coverPath: String,
    title: String,
    artist: String,
    errorText: String,
) {
    Column(modifier = modifier.padding(horizontal = 24.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        // weight(1f) gives the cover box the height left after the two one-line texts are
        // measured, so the texts keep their size and the cover area absorbs the rest.
        BoxWithConstraints(modifier = Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.Center) {
            CoverAndErrorContent(coverPath, errorText)(this)
        }
        // One line with an ellipsis keeps the title's height fixed however long it is, which the
        // weighted cover box relies on; the artist line below does the same.
        Text(
            text = title,
            modifier = Modifier.padding(top = 24.dp),
            color = LocalColors.current.font1,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            style = LocalTypography.current.textStyleHeadDisplay2
        )
        Text(
            text = artist,
            modifier = Modifier.padding(top = 6.dp),
            color = LocalColors.current.font2,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            style = LocalTypography.current.textStyleContent2
        )
    }
}

/** Shown while the media store scans the playlist's files: how many of them are done. */
@Composable
fun AudioDurationRow(modifier: Modifier, mediaIndex: Int, mediaCount: Int) {
    // coerceAtLeast(1) keeps the division defined: with 0 files the progress is 0/1 = 0 instead of
    // NaN, and 3 of 12 done gives 0.25.
    Column(modifier = modifier, verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
        // Determinate: the share of the files already scanned.
        CircularProgressIndicator(
            progress = mediaIndex.toFloat() / mediaCount.coerceAtLeast(1),
            color = LocalColors.current.primary600
        )
        Text(
            text = "$mediaIndex/$mediaCount",
            modifier = Modifier.padding(top = 12.dp),
            color = LocalColors.current.font2,
            style = LocalTypography.current.textStyleContent2
        )
    }
}

/** Progress slider with the times under it, then previous / play-pause / next. */
@Composable
fun PlayerControls(
    modifier: Modifier = Modifier,
    errorText: String? = "",
    onSliderPositionChange: (LayoutCoordinates) -> Unit = IgnoreLayoutCoordinates,
    currSliderFractionProvider: () -> Float = ZeroFloatProvider,
    onSliderValueChange: (Float) -> Unit = IgnoreFloatChange,
    onValueChangeFinished: () -> Unit = NoOpAction,
    currTimeStrProvider: () -> String = ZeroTimeProvider,
    totalTimeStrProvider: () -> String = HourTimeProvider,
    hasPrev: Boolean = true,
    hasNext: Boolean = true,
    playing: Boolean = false,
    controllerEnable: Boolean = errorText.isNullOrEmpty(),
    onClickPrev: () -> Unit = NoOpAction2,
    onClickNext: () -> Unit = NoOpCallback,
    onClickStart: () -> Unit = NoOpUnitAction,
) {
    val iconTint = LocalColors.current.iconTint
    val disabled = LocalColors.current.disabled
    // By default controllerEnable is true only for a null or empty errorText, so any error text
    // disables the slider and all three buttons.
    Column(modifier = modifier) {
        // The fraction is read from the provider on each recomposition. Drag moves go to
        // onSliderValueChange and the release goes to onValueChangeFinished, while
        // onGloballyPositioned reports the slider's layout coordinates to the caller.
        Slider(
            currSliderFractionProvider(),
            onSliderValueChange,
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .fillMaxWidth()
                .onGloballyPositioned(onSliderPositionChange),
            enabled = controllerEnable,
            trackHeight = 2,
            thumbRadius = 6,
            thumbPadding = 9.dp,
            onValueChangeFinished = onValueChangeFinished,
            colors = SliderDefaults.colors(
                thumbColor = LocalColors.current.primary600,
                activeTrackColor = LocalColors.current.primary600,
                inactiveTrackColor = LocalColors.current.divider
            )
        )
        // A Box rather than a Row: the current time sits at the start by default and the total is
        // aligned to CenterEnd, so both reach the edges without a spacer.
        Box(modifier = Modifier.padding(horizontal = 24.dp).fillMaxWidth()) {
            Text(
                text = currTimeStrProvider(),
                color = LocalColors.current.font2,
                style = LocalTypography.current.textStyleComment1
            )
            Text(
                text = totalTimeStrProvider(),
                modifier = Modifier.align(Alignment.CenterEnd),
                color = LocalColors.current.font2,
                style = LocalTypography.current.textStyleComment1
            )
        }
        Row(
            modifier = Modifier.padding(top = 16.dp).fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // tint and enabled use the same condition, so previous looks disabled exactly when it
            // is disabled: when there is no previous item or controllerEnable is false. Next below
            // follows the same rule with hasNext.
            TfButton(
                width = 48.dp,
                height = 48.dp,
                icon = R.drawable.app_svg_play_prev,
                iconWidth = 28.dp,
                iconHeight = 28.dp,
                tint = if (hasPrev && controllerEnable) iconTint else disabled,
                enabled = hasPrev && controllerEnable,
                onClick = onClickPrev
            )
            // Play/pause depends only on controllerEnable; playing picks the pause icon, otherwise
            // the start icon.
            TfButton(
                width = 64.dp,
                height = 64.dp,
                icon = if (playing) R.drawable.app_svg_play_pause else R.drawable.app_svg_play_start,
                iconWidth = 44.dp,
                iconHeight = 44.dp,
                tint = if (controllerEnable) LocalColors.current.primary600 else disabled,
                enabled = controllerEnable,
                onClick = onClickStart
            )
            TfButton(
                width = 48.dp,
                height = 48.dp,
                icon = R.drawable.app_svg_play_next,
                iconWidth = 28.dp,
                iconHeight = 28.dp,
                tint = if (hasNext && controllerEnable) iconTint else disabled,
                enabled = hasNext && controllerEnable,
                onClick = onClickNext
            )
        }
    }
}

/**
 * The queue as a sheet over the lower part of the screen; tapping outside closes it. It scrolls
 * to the current item when it opens and shows a fading scroll bar while scrolled.
 */
@Composable
fun Playlist(
    expanded: Boolean,
    data: List<MediaEntity>,
    currentMediaId: String,
    onDismiss: () -> Unit,
    onClickItem: (MediaEntity) -> Unit,
) {
    // Returning while collapsed removes the sheet from composition, so its remembered list state
    // and alpha start fresh each time it opens.
    if (!expanded) return
    val playListState = rememberLazyListState()
    // Scroll bar alpha, starting at 0; the fade coroutine writes it and the drawer reads it.
    val scrollBarAlpha = remember { mutableStateOf(0f) }
    // Keyed on expanded and data, so it runs on opening and again if the list changes while open;
    // a new currentMediaId alone does not restart it.
    LaunchedEffect(expanded, data) {
        playlistScrollCoroutine(expanded, data, playListState, currentMediaId)
    }
    // Keyed on isScrollInProgress: each start or stop of scrolling cancels the running fade and
    // launches it again.
    LaunchedEffect(playListState.isScrollInProgress) {
        ScrollBarFadeCoroutine(playListState, scrollBarAlpha).run()
    }
    // The dim layer fills the screen and calls onDismiss on a tap; the sheet is laid over it.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0x66000000))
            .clickable(onClick = onDismiss)
    ) {
        // Anchored to the bottom at 60% of the screen's height; playListState is the same state
        // the two effects above use.
        LazyColumn(
            state = playListState,
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .fillMaxHeight(0.6f)
                .background(LocalColors.current.background)
                .drawWithContent {
                    // Rows are drawn first and the bar after, so the bar sits on top of them.
                    drawContent()
                    ScrollBarDrawer(playListState, scrollBarAlpha)(this)
                },
            content = PlaylistBuilder(currentMediaId, data, onClickItem)
        )
    }
}

/** One playlist row: title, then artist and duration; the current item is highlighted. */
@Composable
fun AudioListItem(item: MediaEntity, selected: Boolean, onClick: (MediaEntity) -> Unit) {
    // Selection changes only the title colour; artist and duration stay font2.
    val color = if (selected) LocalColors.current.primary600 else LocalColors.current.font1
    // clickable comes before padding, so the padded area is part of the tap target too.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onClick(item) }
            .padding(horizontal = 16.dp, vertical = 10.dp)
    ) {
        Text(
            text = item.title,
            color = color,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            style = LocalTypography.current.textStyleContent1
        )
        Row(modifier = Modifier.padding(top = 2.dp)) {
            // weight(1f) gives the artist the width the duration leaves, so a long artist name is
            // cut with an ellipsis instead of pushing the duration out.
            Text(
                text = item.artist,
                modifier = Modifier.weight(1f),
                color = LocalColors.current.font2,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                style = LocalTypography.current.textStyleComment1
            )
            Text(
                text = item.durationStr,
                color = LocalColors.current.font2,
                textAlign = TextAlign.End,
                style = LocalTypography.current.textStyleComment1
            )
        }
    }
}
