/*
 * Builds a click modifier that draws no press feedback. The extension wraps a new
 * ClickableComposable inside composed, so invoke runs in composition each time the modifier is
 * applied, and invoke chains clickable onto the incoming modifier.
 */
package com.veltanix.file.manager.explorer.base.utils

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.semantics.Role

// Clickable modifier without indication, using a remembered interaction source.
class ClickableComposable(
    private val enabled: Boolean,
    private val onClickLabel: String?,
    private val role: Role?,
    private val onClick: () -> Unit,
) {

    /**
     * Must be called during composition.
     */
    @Composable
    fun invoke(modifier: Modifier): Modifier {
        // remember keeps one interaction source for this call site across recompositions, rather
        // than making a new one each time.
        val interactionSource = remember { MutableInteractionSource() }

        // The null second argument is the indication, which is what removes the ripple. The
        // arguments are positional, so their order must match clickable's parameters.
        val modifier =
            modifier.clickable(
                interactionSource,
                null,
                enabled,
                onClickLabel,
                role,
                onClick,
            )
        return modifier
    }
}

/** Clickable without any pressed indication. */
fun Modifier.noDrawClickable(
    enabled: Boolean = true,
    onClickLabel: String? = null,
    role: Role? = null,
    onClick: () -> Unit,
): Modifier = composed { ClickableComposable(enabled, onClickLabel, role, onClick).invoke(this) }
