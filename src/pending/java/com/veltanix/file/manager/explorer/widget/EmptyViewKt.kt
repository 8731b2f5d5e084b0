package com.veltanix.file.manager.explorer.widget

import androidx.compose.foundation.u1_2
import androidx.compose.runtime.d0_2
import androidx.compose.runtime.h_2
import androidx.compose.ui.node.f_2
import bundle.ComposeExtensions
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.ui.theme.LocalColors
import com.veltanix.file.manager.explorer.ui.theme.LocalTypography
import com.veltanix.file.manager.explorer.ui.theme.TFColors
import com.veltanix.file.manager.explorer.ui.theme.TFTypography
import helpers.DrawableUtils
import modifiers.ComposableLambdaUtils
import nodes.AppUtils

/**
 * Shows an 87 by 80 image above a text in a horizontally centered column, inside a box offset by
 * (0, -0.236) and drawn on backgroundColor. In defaultsMask, bit 1 defaults the image, bit 2 the
 * text and bit 4 the background.
 */
fun EmptyView(
    imageResIdParam: Int,
    text: String,
    backgroundColorParam: Long,
    composer: h_2,
    changed: Int,
    defaultsMask: Int
) {
    var imageResId = imageResIdParam
    var backgroundColor = backgroundColorParam
    val composerState = composer.n(-27995224)
    var dirty = changed
    var currentText = text
    // Each parameter owns a bit group in dirty: imageResId 0xe, text 0x70, backgroundColor 0x380.
    // A group is filled here only when changed left it zero. Example: image check true, others
    // false gives 4 or 16 or 128 = 148.
    if ((changed and 0xe) == 0) {
        val bits = if ((defaultsMask and 1) == 0 && composerState.h(imageResId)) 4 else 2
        dirty = dirty or bits
    }
    if ((changed and 0x70) == 0) {
        val bits = if ((defaultsMask and 2) == 0 && composerState.F(currentText)) 32 else if ((defaultsMask and 2) == 0) 16 else 16
        dirty = dirty or bits
    }
    if ((changed and 0x380) == 0) {
        val bits = if ((defaultsMask and 4) == 0 && composerState.K(backgroundColor)) 256 else 128
        dirty = dirty or bits
    }

    // The body is skipped only when the masked groups equal 146, which is 2, 16 and 128. With 148,
    // masking gives 144, so the body runs.
    if ((dirty and 0x2db) == 146 && composerState.q()) {
        composerState.t()
    } else {
        composerState.u0()
        // Default arguments are applied only when the defaults are not being skipped
        if ((changed and 1) == 0 || composerState.Z()) {
            if ((defaultsMask and 1) != 0) {
                imageResId = R.drawable.app_svg_icon_empty_file
                // The image group is cleared because the value now comes from the default rather
                // than from the caller.
                dirty = dirty and 0xe.inv()
            }
            if ((defaultsMask and 2) != 0) {
                currentText = DrawableUtils.stringResource(R.string.app_Empty_File, composerState)
                dirty = dirty and 0x70.inv()
            }
            if ((defaultsMask and 4) != 0) {
                val marker = d0_2.a_5
                backgroundColor = (composerState.G(LocalColors) as TFColors).background
                dirty = dirty and 0x380.inv()
            }
        } else {
            // Defaulted groups are still cleared here, so dirty ends up the same as in the branch
            // above.
            composerState.t()
            if ((defaultsMask and 1) != 0) {
                dirty = dirty and 0xe.inv()
            }
            if ((defaultsMask and 2) != 0) {
                dirty = dirty and 0x70.inv()
            }
            if ((defaultsMask and 4) != 0) {
                dirty = dirty and 0x380.inv()
            }
        }
        composerState.T()
        val marker5 = d0_2.a_5
        val emptyTextList = currentText

        val modifierCompanion = androidx.compose.ui.h_2.a_2.a
        val columnModifier = androidx.compose.foundation.layout.g1_2.d(
            ComposeExtensions.background(
                modifierCompanion,
                backgroundColor,
                androidx.compose.ui.graphics.e0_2.a
            )
        )
        // Consumes clicks with a no-op handler
        val clickableModifier = ComposableLambdaUtils.clickable(
            columnModifier,
            false,
            {},
            7
        )

        val centerAlignment = androidx.compose.ui.b_2(0.0f, -0.236f)
        composerState.e(733328855)
        val centerBoxMeasurePolicy = androidx.compose.foundation.layout.e_2.c(centerAlignment, false, composerState)

        composerState.e(-1323940314)
        val densityLocal = androidx.compose.ui.platform.r0.e_4
        val density = composerState.G(densityLocal)
        val layoutDirectionLocal = androidx.compose.ui.platform.r0.k_3
        val layoutDirection = composerState.G(layoutDirectionLocal)
        val viewConfigurationLocal = androidx.compose.ui.platform.r0.o_3
        val viewConfiguration = composerState.G(viewConfigurationLocal)
        val constructor = f_2.a_2.b_4
        val boxContent = DrawableUtils.materializerOf(clickableModifier)

        val applier = composerState.a
        // Both nodes call invalidApplier when the applier is not androidx.compose.runtime.d.
        if (applier !is androidx.compose.runtime.d) {
            DrawableUtils.invalidApplier()
        }

        // The box and the column repeat the same p, z-or-v and x = false sequence, and the closing
        // calls below depend on that order.
        composerState.p()
        if (composerState.L) {
            composerState.z(constructor)
        } else {
            composerState.v()
        }
        composerState.x = false

        val setMeasurePolicy = f_2.a_2.e_4
        AppUtils.updateNode(composerState, centerBoxMeasurePolicy, setMeasurePolicy)

        val setDensity = f_2.a_2.d_3
        AppUtils.updateNode(composerState, density, setDensity)

        val setLayoutDirection = f_2.a_2.f
        AppUtils.updateNode(composerState, layoutDirection, setLayoutDirection)

        val setViewConfiguration = f_2.a_2.g
        androidx.activity.e_2.y(
            0,
            boxContent,
            androidx.compose.animation.b_2.j(composerState, viewConfiguration, setViewConfiguration, composerState),
            composerState,
            2058660585,
            -2137368960
        )
        val centerHorizontally = androidx.compose.ui.a_2.a_3.n
        composerState.e(-483455358)
        val verticalArrangement = androidx.compose.foundation.layout.b_2.a

        val columnMeasurePolicy = androidx.compose.foundation.layout.m_2.a(centerHorizontally, composerState)
        composerState.e(-1323940314)

        val columnDensity = composerState.G(densityLocal)
        val columnLayoutDirection = composerState.G(layoutDirectionLocal)
        val columnViewConfiguration = composerState.G(viewConfigurationLocal)
        val columnContent = DrawableUtils.materializerOf(modifierCompanion)

        if (applier !is androidx.compose.runtime.d) {
            DrawableUtils.invalidApplier()
        }

        composerState.p()
        if (composerState.L) {
            composerState.z(constructor)
        } else {
            composerState.v()
        }
        composerState.x = false

        androidx.activity.e_2.y(
            0,
            columnContent,
            android.support.v4.media.b_2.e(
                composerState, columnMeasurePolicy, setMeasurePolicy,
                composerState, columnDensity, setDensity,
                composerState, columnLayoutDirection, setLayoutDirection,
                composerState, columnViewConfiguration, setViewConfiguration,
                composerState
            ),
            composerState,
            2058660585,
            -1163856341
        )

        u1_2.a(
            ComposeExtensions.painterResource(imageResId, composerState),
            null,
            androidx.compose.foundation.layout.g1_2.j(modifierCompanion, 87f, 80f),
            null,
            null,
            0.0f,
            null,
            composerState,
            440,
            120
        )
        val textStyle = (composerState.G(LocalTypography) as TFTypography).textStyleHeadDisplay1
        val color = (composerState.G(LocalColors) as TFColors).font2
        val textModifier = ComposableLambdaUtils.paddingSides(modifierCompanion, 0.0f, 12f, 0.0f, 0.0f, 13)
        // Shifts the text group from 0x70 down to 0xe, the first-argument slot of the text call.
        // For example, 0x20 becomes 0x4.
        val counts = (dirty shr 3) and 0xe
        val textComposer = composerState
        val textStyle2 = textStyle
        val textColor = color
        val centeredModifier = textModifier

        androidx.compose.material.o0_2.a(
            emptyTextList, centeredModifier, textColor, 0L, null, null, null, 0L,
            null, null, 0L, 0, false, 0, null, textStyle2, textComposer, counts or 0x30, 0, 32760
        )
        // These closing calls end the column and box blocks in reverse order, so adding a node
        // means matching changes here.
        android.support.v4.media.b_2.o(textComposer, false, false, true, false)
        android.support.v4.media.b_2.o(textComposer, false, false, false, true)
        textComposer.S(false)
        textComposer.S(false)
    }

    val updateScope = composerState.V()
    // The lambda captures the resolved values, defaults included, and passes changed with bit 1
    // set. Defaults are then recomputed only when composerState.Z() is true.
    if (updateScope != null) {
        // Recomposes with the same arguments when the scope is invalidated
        updateScope.d = { composerArg: h_2, _: Int ->
            EmptyView(imageResId, currentText, backgroundColor, composerArg, changed or 1, defaultsMask)
        }
    }
}
