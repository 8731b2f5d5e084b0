package com.veltanix.file.manager.explorer.ui.home.library.category.app

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.d0_2
import com.veltanix.file.manager.explorer.widget.pastor.pasteBar
import kotlin.jvm.internal.Lambda

class AppTabBarHeightContent(
    navHeight: MutableState<Float>,
    navPreferHeight: MutableState<Float>,
) : Lambda<Unit>(2), (Composer, Int) -> Unit {
    private val navHeight: State<Float> = navHeight
    private val navPreferHeight: State<Float> = navPreferHeight

    override fun invoke(composer: Composer, changed: Int) {
        // Skip when the inputs are unchanged and the composer allows skipping
        if ((changed and 0xB) == 0x2 && composer.q()) {
            composer.t()
        } else {
            d0_2.a_5
            pasteBar(
                null,
                navHeight.value - navPreferHeight.value,
                null,
                composer,
                0,
                0x5
            )
        }
    }
}
