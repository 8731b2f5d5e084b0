/*
 * Navigation options that apply FragmentAnimBuilder's transitions; this object is the builder
 * passed to navOptions().
 */
package com.veltanix.file.manager.explorer.ui.setting

import androidx.navigation.NavOptionsBuilder

internal object NavOptionsConfig : (NavOptionsBuilder) -> Unit {
    override fun invoke(navOptions: NavOptionsBuilder) {
        navOptions.apply {
            anim(FragmentAnimBuilder)
        }
    }
}
