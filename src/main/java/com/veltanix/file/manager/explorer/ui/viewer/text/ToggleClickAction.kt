/*
 * Click callback that passes the opposite of the checked value it was built with to onClick.
 */
package com.veltanix.file.manager.explorer.ui.viewer.text

internal class ToggleClickAction(
    private val onClick: (Boolean) -> Unit,
    private val checked: Boolean
) : Function0<Unit> {
    override fun invoke() {
        onClick.invoke(!checked)
    }

}
