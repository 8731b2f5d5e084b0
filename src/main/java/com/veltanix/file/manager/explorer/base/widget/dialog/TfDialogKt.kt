/*
 * Shows a modal overlay inside the current Compose layout. TfDialog turns `expanded` into a
 * MutableTransitionState and keeps TfDialogImpl composed until the exit animation ends.
 * TfDialogImpl drives every animation from that one Boolean transition: a fading black scrim, and
 * a content layer that fades and then either scales or slides in from an edge. The slide uses
 * ratios from dialogTranslate multiplied by the measured content size. Scrim taps and back presses
 * only call onDismissRequest, and the caller closes the dialog by setting `expanded` to false.
 */
package com.veltanix.file.manager.explorer.base.widget.dialog

import android.app.Activity

import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.Transition
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.snap
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.updateTransition
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.requiredHeight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.BiasAlignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntSize

import com.veltanix.file.manager.explorer.base.utils.DisplayUtils
import com.veltanix.file.manager.explorer.base.utils.noDrawClickable

@Composable
fun TfDialog(
    modifier: Modifier = Modifier,
    expanded: Boolean,
    dialogShowFrom: DialogGravity = DialogGravity.Center,
    onDismissRequest: () -> Unit,
    dismissOnClickOutside: Boolean = true,
    dismissOnBackPress: Boolean = true,
    content: @Composable BoxScope.() -> Unit
) {
    // Starts at false so that a first composition with `expanded` true animates in rather than
    // appearing at once.
    val expandedStates = remember {
        MutableTransitionState(false)
    }
    expandedStates.targetState = expanded
    // Stays composed while the exit animation is still running
    if (expandedStates.currentState || expandedStates.targetState) {
        TfDialogImpl(
            expandedStates = expandedStates,
            modifier = modifier,
            dismissOnClickOutside = dismissOnClickOutside,
            dismissOnBackPress = dismissOnBackPress,
            dialogShowFrom = dialogShowFrom,
            onDismissRequest = onDismissRequest,
            content = content
        )
    }
}

/**
 * Reads currentState and targetState of the state owned by TfDialog but never writes them.
 */
@Composable
@Suppress("ComplexCondition")
fun TfDialogImpl(
    expandedStates: MutableTransitionState<Boolean>,
    modifier: Modifier = Modifier,
    dismissOnClickOutside: Boolean,
    dismissOnBackPress: Boolean,
    dialogShowFrom: DialogGravity,
    onDismissRequest: () -> Unit,
    content: @Composable BoxScope.() -> Unit
) {

    // currentState is true from the end of the enter animation to the end of the exit animation,
    // so back presses are intercepted only in that window; with dismissOnBackPress false they are
    // swallowed and do nothing.
    BackHandler(
        enabled = expandedStates.currentState,
        onBack = { if (dismissOnBackPress) onDismissRequest.invoke() }
    )

    val activity = LocalContext.current as Activity
    val density = LocalDensity.current
    val transition = updateTransition(expandedStates, label = "TfDialog")

    // On exit the scrim waits 130 ms and then fades for 120 ms, so it reaches zero at 250 ms,
    // together with the content fade.
    val bgAlpha by transition.animateFloat(
        transitionSpec = {
            if (false isTransitioningTo true) {
                tween(durationMillis = 120, easing = LinearEasing)
            } else {
                tween(durationMillis = 120, delayMillis = 130, easing = LinearEasing)
            }
        }, label = "bgAlphaAnimation",
        targetValueByState = {
            if (it) 0.4f else 0f
        }
    )
    val dialogAlpha by transition.animateFloat(
        transitionSpec = {
            if (false isTransitioningTo true) {
                tween(durationMillis = 250)
            } else {
                tween(durationMillis = 250)
            }
        }, label = "dialogAlphaAnimation",
        targetValueByState = {
            if (it) 1f else 0f
        }
    )
    // Only a centered dialog is scaled; the others slide in from their edge
    val dialogScale by when (dialogShowFrom) {
        // Centered content grows from 90% to full size while fading in, and shrinks back to 90%
        // while fading out.
        DialogGravity.Center -> transition.animateFloat(
            transitionSpec = {
                tween(durationMillis = 250)
            }, label = "dialogScaleAnimation",
            targetValueByState = {
                if (it) 1f else 0.9f
            }
        )
        else -> remember { mutableStateOf(1f) }
    }
    // Both ratios come from the same call with the same arguments; the layer below applies one of
    // them as X or as Y, depending on the gravity.
    val dialogTranslateXRatio by dialogTranslate(dialogShowFrom, transition)
    val dialogTranslateYRatio by dialogTranslate(dialogShowFrom, transition)

    // Scrim height: 1.3 times the screen height
    val widthH = (DisplayUtils.getScreenSize(activity).height * 1.3).toInt()

    // requiredHeight ignores the parent's height limit, so on a 2000 px screen the scrim is 2600
    // px tall and is centered, reaching 300 px past each edge of a screen-height parent.
    Box(
        modifier = Modifier
            .requiredHeight(with(density) { widthH.toDp() })
            .graphicsLayer {
                alpha = bgAlpha
            }
    ) {
        // The black is fully opaque; its visible darkness comes only from bgAlpha on the parent
        // layer, which is 0.4 when shown.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black)
                .noDrawClickable(onClick = {
                    if (dismissOnClickOutside) onDismissRequest.invoke()
                })
        )
    }

    // Measured dialog size, used to translate the dialog by its own width or height
    var size by remember { mutableStateOf(IntSize.Zero) }
    // This layer has no click handler, so taps outside the dialog box fall through to the scrim
    // beneath it.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .graphicsLayer {
                alpha = dialogAlpha
                scaleY = dialogScale
                scaleX = dialogScale
                if (dialogShowFrom == DialogGravity.Start || dialogShowFrom == DialogGravity.End) {
                    // For Start, a hidden ratio of -1 shifts a 300 px wide box 300 px left of its
                    // aligned spot. Until the first measurement, size is zero and nothing shifts.
                    translationX = dialogTranslateXRatio * size.width
                }
                if (dialogShowFrom == DialogGravity.Top || dialogShowFrom == DialogGravity.Bottom) {
                    translationY = dialogTranslateYRatio * size.height
                }
            }
    ) {
        val focusRequester by remember { mutableStateOf(FocusRequester()) }
        // The empty click handler consumes taps on the dialog itself so they never reach the scrim
        // and dismiss it.
        Box(
            modifier = modifier
                .align(
                    when (dialogShowFrom) {
                        // A vertical bias of -0.1 places the centered dialog slightly above the
                        // middle.
                        DialogGravity.Center -> BiasAlignment(0f, -0.1f)
                        DialogGravity.Start -> Alignment.CenterStart
                        DialogGravity.Top -> Alignment.TopCenter
                        DialogGravity.End -> Alignment.CenterEnd
                        DialogGravity.Bottom -> Alignment.BottomCenter
                    }
                )
                .noDrawClickable(onClick = {})
                .focusRequester(focusRequester)
                .onSizeChanged {
                    size = it
                },
            content = content
        )

        // Runs once each time the dialog enters composition, after the focusRequester modifier is
        // attached, so the dialog takes focus when it opens.
        LaunchedEffect(Unit) {
            focusRequester.requestFocus()
        }
    }

}

/**
 * Returns an offset as a fraction of the content size: 0 is the aligned position, and -1 or 1 is
 * one full width or height toward the side the dialog enters from.
 */
@Suppress("FunctionNaming")
@Composable
internal fun dialogTranslate(
    dialogShowFrom: DialogGravity,
    transition: Transition<Boolean>
): State<Float> {
    // Only gravities that compare greater than Center animate; any other gravity gets a constant
    // 1f.
    return if (dialogShowFrom > DialogGravity.Center) {
        transition.animateFloat(
            transitionSpec = {
                if (false isTransitioningTo true) {
                    tween(durationMillis = 250)
                } else {
                    // The offset holds at 0 for 250 ms while the content fades out, then jumps to
                    // -1 or 1, so exits fade rather than slide.
                    snap(250)
                }
            },
            targetValueByState = {
                if (!it) {
                    when (dialogShowFrom) {
                        DialogGravity.Start, DialogGravity.Top -> -1f
                        DialogGravity.End, DialogGravity.Bottom -> 1f
                        else -> 0f
                    }
                } else {
                    0f
                }
            }, label = "dialogTranslateAnimation"
        )
    } else {
        // This value is not tied to the transition; TfDialogImpl applies translation only for
        // Start, End, Top and Bottom.
        remember { mutableStateOf(1f) }
    }
}
