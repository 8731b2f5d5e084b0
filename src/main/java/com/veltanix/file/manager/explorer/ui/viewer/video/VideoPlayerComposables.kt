package com.veltanix.file.manager.explorer.ui.viewer.video

import android.view.TextureView
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.SliderDefaults
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.DisposableEffect
import androidx.lifecycle.Observer
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.BiasAlignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.veltanix.file.manager.explorer.base.ui.SystemBarSize
import com.veltanix.file.manager.explorer.widget.dialog.FileInfoDialog
import kotlinx.coroutines.CoroutineScope
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.media3.exoplayer.ExoPlayer
import com.veltanix.file.manager.explorer.R
import app.filetype.FileAction
import com.veltanix.file.manager.explorer.ui.base.SystemBars
import com.veltanix.file.manager.explorer.ui.theme.LocalColors
import com.veltanix.file.manager.explorer.ui.theme.LocalTypography
import com.veltanix.file.manager.explorer.ui.theme.TFTheme
import com.veltanix.file.manager.explorer.utils.file.FileModifierViewModel
import com.veltanix.file.manager.explorer.widget.Slider
import com.veltanix.file.manager.explorer.widget.TfButton
import com.veltanix.file.manager.explorer.widget.toolbar.toolbar

/**
 * Draws the video surface and, when the view model's title is non-empty, a full-screen error
 * placeholder over it. The title doubles as the error signal: empty means playable, and any text
 * means an error message to show.
 */
@Composable
fun VideoPlayerScreen(
    exoPlayerProvider: (() -> ExoPlayer)? = null,
    viewModel: VideoPlayerViewModel = viewModel(),
) {
    // On the path through VideoPlayerRoute this theme is nested inside the route's own TFTheme,
    // because VideoPlayerScaffoldContent calls this function from within that theme.
    TFTheme {
        // The click handler is enabled only while the title is empty, so taps on the video reach
        // ToggleFlagAction but taps on the error placeholder do nothing.
        Box(
            modifier = Modifier
                .clickable(enabled = viewModel.getTitle().isEmpty(), onClick = ToggleFlagAction(viewModel))
                .fillMaxSize()
                .background(Color.Black)
        ) {
            // Density converts the viewport size, which is in pixels, to dp. For example, 1920 ×
            // 1080 px at density 3.0 becomes 640 × 360 dp, so the view covers exactly the video's
            // pixels.
            val density = LocalDensity.current
            // With no provider there is no TextureView at all, and only the black box and any
            // error placeholder are drawn. AndroidView calls the factory once, when the view is
            // first created, not on every recomposition.
            if (exoPlayerProvider != null) {
                // Sized to the video's pixel size, centered in the screen
                AndroidView(
                    factory = TextureViewFactory(exoPlayerProvider),
                    modifier = with(density) {
                        // The width and height are read from viewportSize during composition. A
                        // new size is applied only when this composable recomposes after that
                        // change.
                        Modifier
                            .align(Alignment.Center)
                            .width(viewModel.viewportSize.value.width.toDp())
                            .height(viewModel.viewportSize.value.height.toDp())
                    },
                )
            }
            // Play error placeholder
            if (viewModel.getTitle().isNotEmpty()) {
                // Declared after the AndroidView in the same Box, so it is drawn on top. Its
                // opaque black background hides any last video frame behind the message.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Color.Black)
                ) {
                    // The branch depends on exact string equality with the localized resource. The
                    // title must be set from that same string resource in the current locale, or
                    // the generic error layout is shown instead.
                    if (viewModel.getTitle() == stringResource(R.string.app_The_video_format_is_not_supported)) {
                        // A vertical bias of -0.188 lifts the column above centre. In a 1000 px
                        // tall box with a 200 px column, the top offset is (1000−200)/2 ×
                        // (1−0.188) ≈ 325 px instead of 400 px.
                        Column(modifier = Modifier.align(BiasAlignment(0f, -0.188f))) {
                            // The unsupported-format icon, sized 60 × 76 dp to match the generic
                            // error icon, so both layouts line up.
                            Image(
                                painter = painterResource(R.drawable.app_svg_format_nonsupport_1),
                                contentDescription = null,
                                modifier = Modifier
                                    .size(60.dp, 76.dp)
                                    .align(Alignment.CenterHorizontally)
                            )
                            // The title itself is the message here, limited to 180 dp wide and
                            // centred so long text wraps into a narrow block.
                            Text(
                                text = viewModel.getTitle(),
                                modifier = Modifier
                                    .padding(top = 24.dp)
                                    .width(180.dp)
                                    .align(Alignment.CenterHorizontally),
                                color = Color(0xB2FFFFFF),
                                textAlign = TextAlign.Center,
                                style = LocalTypography.current.textStyleContent2
                            )
                        }
                    } else {
                        // Same position and icon size as the unsupported-format branch, but this
                        // branch adds a heading above the message.
                        Column(modifier = Modifier.align(BiasAlignment(0f, -0.188f))) {
                            Image(
                                painter = painterResource(R.drawable.app_svg_media_play_error_1),
                                contentDescription = null,
                                modifier = Modifier
                                    .size(60.dp, 76.dp)
                                    .align(Alignment.CenterHorizontally)
                            )
                            // A fixed "Error" heading. The fontSize argument overrides the size
                            // from the display text style.
                            Text(
                                text = stringResource(R.string.app_Error),
                                modifier = Modifier
                                    .padding(top = 24.dp)
                                    .align(Alignment.CenterHorizontally),
                                color = Color(0xB2FFFFFF),
                                fontSize = 20.sp,
                                style = LocalTypography.current.textStyleHeadDisplay1
                            )
                            // The title is shown as the detail line under the heading, with a
                            // smaller top gap (6 dp) than the single-message layout (24 dp).
                            Text(
                                text = viewModel.getTitle(),
                                modifier = Modifier
                                    .padding(top = 6.dp)
                                    .width(180.dp)
                                    .align(Alignment.CenterHorizontally),
                                color = Color(0xB2FFFFFF),
                                textAlign = TextAlign.Center,
                                style = LocalTypography.current.textStyleContent2
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Entry point for the player: it connects the activity's fragment manager and the view model's
 * full-screen LiveData to the scaffold inside system-bar handling.
 */
@Composable
fun VideoPlayerRoute(
    viewModel: VideoPlayerViewModel = viewModel(),
    fileModifier: FileModifierViewModel = viewModel(),
) {
    // The context must be a FragmentActivity. Any other context makes this cast throw a
    // ClassCastException at composition.
    val context = LocalContext.current
    val fragmentManager = (context as FragmentActivity).supportFragmentManager
    // The full-screen event is a LiveData; it is followed as state while the screen is shown.
    val lifecycleOwner = LocalLifecycleOwner.current
    // Seeded with the LiveData's current value, which can be null before anything is posted. The
    // value therefore stays Boolean?, and null is treated later as "not full screen".
    val fullScreenState = remember { mutableStateOf(viewModel.controlsVisibleEvent.value) }
    // Keyed on the lifecycle owner: if the owner changes, the old observer is removed before a new
    // one is added. With observe, updates arrive only while the owner is at least started.
    DisposableEffect(lifecycleOwner) {
        val observer = Observer<Boolean> { fullScreenState.value = it }
        viewModel.controlsVisibleEvent.observe(lifecycleOwner, observer)
        onDispose { viewModel.controlsVisibleEvent.removeObserver(observer) }
    }
    val isFullScreen by fullScreenState
    // This scope belongs to the composition and is cancelled when the route leaves it. Work
    // launched through the menu handler stops with the screen.
    val scope = rememberCoroutineScope()

    TFTheme {
        // Both the status bar and the navigation bar are hidden. The measured bar sizes are still
        // passed down so the overlays can pad around the navigation area.
        SystemBars(
            background = Color.Black,
            showStatusBar = false,
            showNavBar = false,
            lightNavBar = false,
        ) { systemBars ->
            VideoPlayerScaffoldContent(viewModel, isFullScreen, scope, fileModifier, fragmentManager, systemBars)
        }
    }
}

/**
 * Stateless control bar: every value comes in through a parameter or provider lambda, and every
 * action goes out through a callback. The providers are called on each recomposition of this
 * function.
 */
@Composable
fun PlayerControls(
    modifier: Modifier = Modifier,
    title: String = "",
    onRowPositioned: (LayoutCoordinates) -> Unit = EmptyLayoutCallback,
    progressProvider: () -> Float = ZeroFloatProvider,
    onProgressChange: (Float) -> Unit = NoOpFloatConsumer,
    onProgressChangeFinished: () -> Unit = NoOpLambda,
    positionProvider: () -> String = ZeroTimeStringProvider,
    durationProvider: () -> String = HourTimeStringProvider,
    canPrevious: Boolean = true,
    canNext: Boolean = true,
    isPlaying: Boolean = true,
    onPrevious: () -> Unit = NoOpAction,
    onNext: () -> Unit = EmptyAction,
    onPlayPause: () -> Unit = IdleAction,
    onRotate: () -> Unit = SilentAction,
    progressHeight: Dp = 300.dp,
) {
    // Used only as the ripple colour of the buttons; the icon tints are set per button.
    val iconTintColors = LocalColors.current.primary600
    Box(modifier = modifier) {
        Column {
            // After each layout, onGloballyPositioned hands this row's coordinates to
            // onRowPositioned, so a caller can learn where the progress area sits on screen.
            Row(
                modifier = Modifier
                    .fillMaxWidth(1f)
                    .onGloballyPositioned(onRowPositioned)
            ) {
                // The 56 dp end padding equals the rotate button's 46 dp width plus its 5 dp
                // padding on each side, so the slider never runs under that button.
                Column(
                    modifier = Modifier
                        .padding(start = 16.dp, top = 9.dp, end = 56.dp)
                        .weight(1f)
                ) {
                    // Progress
                    Slider(
                        progressProvider(),
                        onProgressChange,
                        enabled = title.isEmpty(),
                        trackHeight = 1,
                        thumbRadius = 3,
                        thumbPadding = 9.dp,
                        onValueChangeFinished = onProgressChangeFinished,
                        colors = SliderDefaults.colors(
                            thumbColor = Color.White,
                            activeTrackColor = Color.White,
                            inactiveTrackColor = Color(0x33FFFFFF)
                        )
                    )

                    // Position and duration
                    Box(
                        modifier = Modifier
                            .padding(top = 2.dp)
                            .fillMaxWidth()
                    ) {
                        // Position sits at the start and duration at the end of one full-width
                        // Box, so both fit on a single line.
                        Text(
                            text = positionProvider(),
                            color = Color.White,
                            style = LocalTypography.current.textStyleComment1
                        )
                        Text(
                            text = durationProvider(),
                            modifier = Modifier.align(Alignment.CenterEnd),
                            color = Color.White,
                            style = LocalTypography.current.textStyleComment1
                        )
                    }
                }
            }

            // Here remember has no key, so the width is fixed from the first composition's
            // progressHeight. With the 300 dp default, that gives 180 dp.
            val controlsWidth by remember { mutableStateOf(progressHeight * 0.6f) }

            // Controls: Prev / Play/Pause / Next
            Box(
                modifier = Modifier
                    .width(controlsWidth)
                    .padding(bottom = 10.dp)
                    .align(Alignment.CenterHorizontally)
            ) {
                // When there is no previous item, the button is disabled and its icon drops to 50%
                // alpha (0x80). The next button follows the same rule with canNext.
                TfButton(
                    Modifier.align(Alignment.CenterStart),
                    40.dp,
                    40.dp,
                    R.drawable.app_svg_play_prev,
                    26.dp,
                    26.dp,
                    if (canPrevious) Color.White else Color(0x80FFFFFF),
                    rippleColor = iconTintColors,
                    enabled = canPrevious,
                    onClick = onPrevious
                )

                // The icon shows what the button will do next: pause while playing, start while
                // stopped.
                TfButton(
                    Modifier.align(Alignment.Center),
                    60.dp,
                    60.dp,
                    if (isPlaying) R.drawable.app_svg_play_pause else R.drawable.app_svg_play_start,
                    40.dp,
                    40.dp,
                    Color.White,
                    rippleColor = iconTintColors,
                    // Stays enabled over an error: play prepares the file again (retry).
                    enabled = true,
                    onClick = onPlayPause
                )

                // Sits at CenterEnd of the 180 dp controls box, mirroring the previous button at
                // CenterStart, with play/pause centred between them.
                TfButton(
                    Modifier.align(Alignment.CenterEnd),
                    40.dp,
                    40.dp,
                    R.drawable.app_svg_play_next,
                    26.dp,
                    26.dp,
                    if (canNext) Color.White else Color(0x80FFFFFF),
                    rippleColor = iconTintColors,
                    enabled = canNext,
                    onClick = onNext
                )
            }
        }

        // Rotate screen
        TfButton(
            Modifier
                .padding(start = 5.dp, end = 5.dp)
                .align(Alignment.TopEnd),
            46.dp,
            46.dp,
            R.drawable.app_svg_rotate_screen,
            28.dp,
            28.dp,
            if (title.isEmpty()) Color.White else Color(0x80FFFFFF),
            rippleColor = iconTintColors,
            enabled = title.isEmpty(),
            onClick = onRotate
        )
    }
}

/**
 * When only onMenu is passed, onDismissMenu defaults to that same lambda. Dismissing the menu then
 * runs the same action as opening it.
 */
@Composable
fun VideoTopBar(
    paddingEnd: Dp = 0.dp,
    paddingBottom: Dp = 0.dp,
    title: String = "",
    isMenuShowing: Boolean = false,
    isFileInfoShowing: Boolean = true,
    menuItems: List<FileAction> = emptyList(),
    onBack: () -> Unit = { },
    onMenu: () -> Unit = { },
    onMenuItemClick: (FileAction) -> Unit = { },
    onDismissMenu: () -> Unit = onMenu,
) {
    // Only rippleColorForVideo is taken from the theme; the background and tint are fixed for a
    // dark video backdrop.
    val colors = LocalColors.current
    // The toolbar background is 40% black (alpha 0x66), matching the bottom controls, so the video
    // stays visible through both bars.
    toolbar(
        Modifier.padding(end = paddingEnd, bottom = paddingBottom),
        title,
        background = Color(0x66000000),
        tint = Color.White,
        rippleColor = colors.rippleColorForVideo,
        onBackPressed = onBack,
    ) {
        // isFileInfoShowing enables the menu: it is off while the video cannot be played.
        TopBarActions(isFileInfoShowing, onMenu, isMenuShowing, onDismissMenu, menuItems, onMenuItemClick)
    }
}

/**
 * The video, the top bar and the controls over it (both slide away in full screen), and the file
 * info dialog.
 */
@Composable
fun VideoPlayerScaffoldContent(
    viewModel: VideoPlayerViewModel,
    isFullScreen: Boolean?,
    scope: CoroutineScope,
    fileModifier: FileModifierViewModel,
    fragmentManager: FragmentManager,
    systemBars: SystemBarSize,
) {
    // This composable needs a VideoPlayerActivity context, both for back handling and for the
    // handlers given the activity. Any other host makes the cast throw.
    val activity = LocalContext.current as VideoPlayerActivity
    // Controls show for false and for null. The null case covers the period before the full-screen
    // LiveData has posted a value.
    val showControls = isFullScreen != true
    // Children are stacked in order: video first, then the two fading overlays, then the dialog.
    // Each later child draws above the earlier ones.
    Box(modifier = Modifier.fillMaxSize()) {
        // The provider reads viewModel.player only when the TextureView factory runs. It does not
        // read it on every recomposition.
        VideoPlayerScreen(exoPlayerProvider = { viewModel.player }, viewModel = viewModel)
        // Fades the top bar in and out with full-screen state. While hidden, it is removed from
        // composition and cannot receive touches.
        AnimatedVisibility(
            visible = showControls,
            modifier = Modifier.align(Alignment.TopCenter),
            enter = fadeIn(),
            exit = fadeOut(),
        ) {
            // The end padding is the navigation rect's width. For example, left 800 and right 848
            // give 48 dp, which keeps the bar clear of a side navigation area in landscape. The
            // TitleProvider result is called right away, so the title is a plain string for this
            // composition.
            VideoTopBar(
                paddingEnd = systemBars.navDpRect.right - systemBars.navDpRect.left,
                title = TitleProvider(viewModel)(),
                isMenuShowing = viewModel.isMenuShowing.value,
                isFileInfoShowing = viewModel.getTitle().isEmpty(),
                menuItems = viewModel.menuItems,
                onBack = { activity.onBackPressedDispatcher.onBackPressed() },
                onMenu = ShowControlsLambda(viewModel),
                onMenuItemClick = FileOperateBarClickHandler(viewModel, scope, fileModifier, fragmentManager, activity),
                onDismissMenu = HideControlsLambda(viewModel),
            )
        }
        // Bottom overlay, faded in step with the top bar. Its bottom and end padding keep the
        // controls above and beside the navigation area.
        AnimatedVisibility(
            visible = showControls,
            modifier = Modifier.align(Alignment.BottomCenter),
            enter = fadeIn(),
            exit = fadeOut(),
        ) {
            // The arguments are positional, so their order must match VideoControlsContent's
            // parameter list. The returned value is invoked right away to emit the controls.
            VideoControlsContent(
                Modifier
                    .fillMaxWidth()
                    .background(Color(0x66000000))
                    .padding(bottom = systemBars.navDpHeight.dp, end = systemBars.navDpRect.right - systemBars.navDpRect.left),
                viewModel.getTitle(),
                PopupBoundsUpdater(viewModel),
                SliderFractionProvider(viewModel),
                SliderValueChangeHandler(viewModel),
                SeekFinishHandler(viewModel),
                CurrentTimeStringProvider(viewModel),
                { viewModel.durationText.value },
                viewModel.player.hasPreviousMediaItem(),
                viewModel.player.hasNextMediaItem(),
                viewModel.isPlaying.value,
                RetryPlaybackAction(viewModel),
                StartPlaybackAction(viewModel),
                TogglePlaybackLambda(viewModel),
                CycleOrientationLambda(activity, viewModel),
                300f,
            )()
        }
        // The dialog is declared last and draws above everything else. Its visibility and content
        // come straight from the view model's state on each recomposition.
        FileInfoDialog(viewModel.isFileInfoShowing.value, viewModel.fileInfo.value, HideControlsAction(viewModel))
    }
}
