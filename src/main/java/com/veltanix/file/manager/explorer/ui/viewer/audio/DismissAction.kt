/*
 * Hides the file info panel by setting showFileInfo to false.
 */
package com.veltanix.file.manager.explorer.ui.viewer.audio

internal class DismissAction(private val vm: AudioPlayerViewModel) : Function0<Unit> {
    override fun invoke(): Unit {
        vm.showFileInfo.value = false
    }
}
