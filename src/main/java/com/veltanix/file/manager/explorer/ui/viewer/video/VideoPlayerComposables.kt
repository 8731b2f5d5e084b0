package com.veltanix.file.manager.explorer.ui.viewer.video

import android.view.TextureView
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
import androidx.compose.runtime.livedata.observeAsState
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
import com.veltanix.file.manager.explorer.widget.TfIconButton
import com.veltanix.file.manager.explorer.widget.toolbar.toolbar

@Composable
fun VideoPlayerScreen(
    exoPlayerProvider: (() -> ExoPlayer)? = null,
    viewModel: VideoPlayerViewModel = viewModel(),
) {
    TFTheme {
        Box(
            modifier = Modifier
                .clickable(enabled = viewModel.getTitle().isEmpty()) {
                    viewModel.controlsVisibleEvent.value = viewModel.controlsVisibleEvent.value != true
                }
                .fillMaxSize()
                .background(Color.Black)
        ) {
            val density = LocalDensity.current
            if (exoPlayerProvider != null) {
                // Sized to the video's pixel size, centered in the screen
                AndroidView(
                    factory = { context ->
                        TextureView(context).also { exoPlayerProvider().setVideoTextureView(it) }
                    },
                    modifier = with(density) {
                        Modifier
                            .align(Alignment.Center)
                            .width(viewModel.videoSize.value.width.toDp())
                            .height(viewModel.videoSize.value.height.toDp())
                    },
                )
            }
            // Play error placeholder
            if (viewModel.getTitle().isNotEmpty()) {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Color.Black)
                ) {
                    if (viewModel.getTitle() == stringResource(R.string.app_The_video_format_is_not_supported)) {
                        Column(modifier = Modifier.align(BiasAlignment(0f, -0.188f))) {
                            Image(
                                painter = painterResource(R.drawable.app_svg_format_nonsupport_1),
                                contentDescription = null,
                                modifier = Modifier
                                    .size(60.dp, 76.dp)
                                    .align(Alignment.CenterHorizontally)
                            )
                            Text(
                                text = viewModel.getTitle(),
                                modifier = Modifier
                                    .padding(top = 24.dp)
                                    .width(180.dp)
                                    .align(Alignment.CenterHorizontally),
                                color = Color(0xB2FFFFFF),
                                textAlign = TextAlign.Center,
                                style = LocalTypography.current.TextStyleContent2
                            )
                        }
                    } else {
                        Column(modifier = Modifier.align(BiasAlignment(0f, -0.188f))) {
                            Image(
                                painter = painterResource(R.drawable.app_svg_media_play_error_1),
                                contentDescription = null,
                                modifier = Modifier
                                    .size(60.dp, 76.dp)
                                    .align(Alignment.CenterHorizontally)
                            )
                            Text(
                                text = stringResource(R.string.app_Error),
                                modifier = Modifier
                                    .padding(top = 24.dp)
                                    .align(Alignment.CenterHorizontally),
                                color = Color(0xB2FFFFFF),
                                fontSize = 20.sp,
                                style = LocalTypography.current.TextStyleHeadDisplay1
                            )
                            Text(
                                text = viewModel.getTitle(),
                                modifier = Modifier
                                    .padding(top = 6.dp)
                                    .width(180.dp)
                                    .align(Alignment.CenterHorizontally),
                                color = Color(0xB2FFFFFF),
                                textAlign = TextAlign.Center,
                                style = LocalTypography.current.TextStyleContent2
                            )
                        }
                    }
                }
            }
        }
    }
}

@Composable
fun VideoPlayerRoute(
    viewModel: VideoPlayerViewModel = viewModel(),
    fileModifier: FileModifierViewModel = viewModel(),
) {
    val context = LocalContext.current
    val fragmentManager = (context as FragmentActivity).supportFragmentManager
    val isFullScreen by viewModel.controlsVisibleEvent.observeAsState()
    val scope = rememberCoroutineScope()

    TFTheme {
        SystemBars(
            statusBarVisible = false,
            navigationBarVisible = false,
            navigationBarDarkIcons = false,
        ) {
            VideoPlayerScaffoldContent(viewModel, isFullScreen, scope, fileModifier, fragmentManager)
        }
    }
}

@Composable
fun PlayerControls(
    modifier: Modifier = Modifier,
    title: String = "",
    onRowPositioned: (LayoutCoordinates) -> Unit = { },
    progressProvider: () -> Float = { 0f },
    onProgressChange: (Float) -> Unit = { },
    onProgressChangeFinished: () -> Unit = { },
    positionProvider: () -> String = { "" },
    durationProvider: () -> String = { "" },
    canPrevious: Boolean = true,
    canNext: Boolean = true,
    isPlaying: Boolean = true,
    onPrevious: () -> Unit = { },
    onNext: () -> Unit = { },
    onPlayPause: () -> Unit = { },
    onRotate: () -> Unit = { },
    progressHeight: Dp = 300.dp,
) {
    val iconTintColors = LocalColors.current.primary600
    Box(modifier = modifier) {
        Column {
            Row(
                modifier = Modifier
                    .fillMaxWidth(1f)
                    .onGloballyPositioned(onRowPositioned)
            ) {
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
                        Text(
                            text = positionProvider(),
                            color = Color.White,
                            style = LocalTypography.current.TextStyleComment1
                        )
                        Text(
                            text = durationProvider(),
                            modifier = Modifier.align(Alignment.CenterEnd),
                            color = Color.White,
                            style = LocalTypography.current.TextStyleComment1
                        )
                    }
                }
            }

            val controlsWidth by remember { mutableStateOf(progressHeight * 0.6f) }

            // Controls: Prev / Play/Pause / Next
            Box(
                modifier = Modifier
                    .width(controlsWidth)
                    .padding(bottom = 10.dp)
                    .align(Alignment.CenterHorizontally)
            ) {
                TfIconButton(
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

                TfIconButton(
                    Modifier.align(Alignment.Center),
                    60.dp,
                    60.dp,
                    if (isPlaying) R.drawable.app_svg_play_pause else R.drawable.app_svg_play_start,
                    40.dp,
                    40.dp,
                    if (title.isEmpty()) Color.White else Color(0x80FFFFFF),
                    rippleColor = iconTintColors,
                    enabled = title.isEmpty(),
                    onClick = onPlayPause
                )

                TfIconButton(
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
        TfIconButton(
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
) {
    val colors = LocalColors.current
    toolbar(
        Modifier.padding(end = paddingEnd),
        title,
        contentColor = colors.font1,
        titleColor = Color.White,
        backgroundColor = colors.primary600,
        paddingBottom = paddingBottom,
    ) {
        IconButton(onClick = onBack) {
            Icon(Icons.Filled.ArrowBack, contentDescription = null, tint = Color.White)
        }
        if (isFileInfoShowing) {
            Box {
                IconButton(onClick = onMenu) {
                    Icon(Icons.Filled.MoreVert, contentDescription = null, tint = Color.White)
                }
                DropdownMenu(expanded = isMenuShowing, onDismissRequest = onMenu) {
                    menuItems.forEach { item ->
                        DropdownMenuItem(onClick = { onMenuItemClick(item) }) {
                            Text(text = item.toString())
                        }
                    }
                }
            }
        }
    }
}
