/*
 * Transition settings for navigation: exit and pop-exit use the app's fragment animation
 * resources, while enter and pop-enter are set to -1.
 */
package com.veltanix.file.manager.explorer.ui.setting

import androidx.navigation.AnimBuilder
import com.veltanix.file.manager.explorer.R

internal object FragmentAnimBuilder : (AnimBuilder) -> Unit {
    override fun invoke(anim: AnimBuilder) {
        anim.apply {
            enter = -1
            exit = R.anim.app_anim_fragment_open_exit
            popEnter =-1
            popExit = R.anim.app_anim_fragment_close_exit
        }
    }
}
