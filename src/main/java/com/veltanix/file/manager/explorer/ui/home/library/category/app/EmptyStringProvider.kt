/*
 * Supplies an empty string each time it is invoked.
 */
package com.veltanix.file.manager.explorer.ui.home.library.category.app

object EmptyStringProvider : () -> String {
    override fun invoke() : String{
        return ""
    }
}
