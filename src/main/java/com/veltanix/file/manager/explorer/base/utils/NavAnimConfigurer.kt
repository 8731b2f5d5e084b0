/*
 * Sets the open animations for navigation and the close animations for popping back.
 */
package com.veltanix.file.manager.explorer.base.utils

import androidx.navigation.AnimBuilder
import com.veltanix.file.manager.explorer.R

val NavAnimConfigurer: AnimBuilder.() -> Unit = {
    enter = R.anim.app_anim_fragment_open_enter
    exit = R.anim.app_anim_fragment_open_exit
    popEnter = R.anim.app_anim_fragment_close_enter
    popExit = R.anim.app_anim_fragment_close_exit
}
