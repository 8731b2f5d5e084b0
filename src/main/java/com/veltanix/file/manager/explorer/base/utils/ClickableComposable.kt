package com.veltanix.file.manager.explorer.base.utils

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role

// Clickable modifier without indication, using a remembered interaction source.
class ClickableComposable(
    private val enabled: Boolean,
    private val onClickLabel: String?,
    private val role: Role?,
    private val onClick: () -> Unit,
) : Function3<Modifier, Composer, Int, Modifier> {

    /**
     * Must be called during composition. Each start of a replaceable group needs its matching end,
     * so both pairs must stay balanced.
     */
    override fun invoke(
        modifier: Modifier,
        composer: Composer,
        `$changed`: Int,
    ): Modifier {
        composer.startReplaceableGroup(-465877428)
        composer.startReplaceableGroup(-492369756)
        // The interaction source is created once and remembered, so it survives recomposition
        // instead of being replaced.
        var interactionSource = composer.rememberedValue()
        if (interactionSource == Composer.Companion.Empty) {
            interactionSource = MutableInteractionSource()
            composer.updateRememberedValue(interactionSource)
        }
        composer.endReplaceableGroup()

        // A null indication means no ripple or pressed highlight is drawn.
        val modifier =
            modifier.clickable(
                (interactionSource as MutableInteractionSource),
                null,
                enabled,
                onClickLabel,
                role,
                onClick,
            )
        composer.endReplaceableGroup()
        return modifier
    }
}
