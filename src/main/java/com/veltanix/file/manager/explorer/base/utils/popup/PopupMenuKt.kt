/*
 * Shows a Compose popup menu that fades and scales in from a chosen corner over a nine-patch
 * shadow background. PopupMenu keeps a transition state, and keeps the Popup in the composition
 * until the exit animation ends. It passes an AnchorPopupPositionProvider down to PopupContent.
 * PopupContent reads the background's content padding into shared state, copies it into the
 * provider's windowMargin, and pads the Column so items sit inside the shadow border. That padding
 * is only known once the background is first drawn, so the first pass uses zero margins and the
 * next recomposition uses the real ones.
 */
package com.veltanix.file.manager.explorer.base.utils.popup

import android.graphics.Rect
import android.graphics.drawable.NinePatchDrawable

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Alignment.Companion.BottomEnd
import androidx.compose.ui.Alignment.Companion.BottomStart
import androidx.compose.ui.Alignment.Companion.TopEnd
import androidx.compose.ui.Alignment.Companion.TopStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap

import com.veltanix.file.manager.explorer.R

@Composable
fun PopupMenu(
    modifier: Modifier = Modifier,
    expanded: Boolean,
    expandFrom: Alignment,
    offset: DpOffset = DpOffset(0.dp, 0.dp),
    onDismissRequest: () -> Unit,
    properties: PopupProperties = PopupProperties(focusable = true),
    content: @Composable ColumnScope.() -> Unit,
) {
    // The state is remembered and starts at false, so the first composition with expanded set to
    // true animates from hidden to shown.
    val expandedStates = remember { MutableTransitionState(false) }
    // Setting the target on every recomposition drives AnimatedVisibility, while currentState lags
    // behind until the animation finishes.
    expandedStates.targetState = expanded
    // Keep the popup alive while the exit animation is still running.
    if (expandedStates.currentState || expandedStates.targetState) {
        val density = LocalDensity.current
        // The remember has no keys, so the provider keeps the density and offset from the
        // composition that created it.
        val popupPositionProvider = remember {
            mutableStateOf(AnchorPopupPositionProvider(density, offset))
        }
        Popup(
            popupPositionProvider = popupPositionProvider.value,
            onDismissRequest = onDismissRequest,
            properties = properties
        ) {
            PopupContent(
                expandedStates = expandedStates,
                modifier = modifier,
                expandFrom = expandFrom,
                popupPositionProvider = popupPositionProvider.value,
                content = content
            )
        }
    }
}


@Composable
fun PopupContent(
    expandedStates: MutableTransitionState<Boolean>,
    modifier: Modifier = Modifier,
    expandFrom: Alignment,
    popupPositionProvider: AnchorPopupPositionProvider,
    content: @Composable ColumnScope.() -> Unit,
) {
    val context = LocalContext.current
    // Replaced with the nine-patch padding when the background is drawn; until then every side is
    // zero.
    val shadowBgPadding = remember { mutableStateOf(Rect()) }
    // The position provider compensates for the transparent shadow border of the background.
    popupPositionProvider.windowMargin.set(shadowBgPadding.value)
    val density = LocalDensity.current
    // The fade and the scale both use 300 ms tweens, so they finish together on enter; exit only
    // fades.
    val enterExpandTransition = fadeIn(
        animationSpec = tween(300),
    )

    val exitTransition = fadeOut(
        animationSpec = tween(300),
    )
    val animSpec = tween<Float>(300)
    // Scale from the corner the menu expands from.
    val transformOrigin = when (expandFrom) {
        // For example, TopEnd maps to (1, 0), which puts the scale pivot at the top right corner
        // of the menu.
        TopStart -> TransformOrigin(0f, 0f)
        TopEnd -> TransformOrigin(1f, 0f)
        BottomStart -> TransformOrigin(0f, 1f)
        BottomEnd -> TransformOrigin(1f, 1f)
        else -> TransformOrigin.Center
    }
    AnimatedVisibility(
        visibleState = expandedStates,
        enter = enterExpandTransition + scaleIn(
            animationSpec = animSpec,
            transformOrigin = transformOrigin,
        ),
        exit = exitTransition,
    ) {
        // The drawWithCache block loads the drawable and reads its padding only when the cache is
        // rebuilt, such as on a size change, while onDrawBehind runs on every draw.
        Box(
            modifier = Modifier.drawWithCache {
                //阴影背景
                val shadowDrawable =
                    ContextCompat.getDrawable(context, R.drawable.app_bg_pop_menu) as NinePatchDrawable
                // Stores the nine-patch content padding in the shared state, which the position
                // provider and the Column padding read.
                val bgPadding = Rect()
                shadowDrawable.getPadding(bgPadding)
                // Writing state here triggers a recomposition that applies the padding; Rect
                // compares by value, so the same padding again does not start another one.
                shadowBgPadding.value = bgPadding
                onDrawBehind {
                    val bgBitmap =
                        shadowDrawable.toBitmap(size.width.toInt(), size.height.toInt())
                    drawImage(bgBitmap.asImageBitmap())
                }
            }
        ) {
            // Each side is converted from pixels, so a left padding of 24 px at density 3 becomes
            // 8 dp. A further 8 dp is added at top and bottom, and long menus scroll instead of
            // overflowing.
            Column(
                modifier = modifier
                    .padding(
                        start = density.run { shadowBgPadding.value.left.toDp() },
                        end = density.run { shadowBgPadding.value.right.toDp() },
                        top = density.run { shadowBgPadding.value.top.toDp() },
                        bottom = density.run { shadowBgPadding.value.bottom.toDp() }
                    )
                    .padding(vertical = 8.dp)
                    .wrapContentWidth()
                    .verticalScroll(rememberScrollState()),
            ) {
                // The caller's items run in ColumnScope and stack vertically inside the padded
                // area.
                content()
            }
        }
    }
}
