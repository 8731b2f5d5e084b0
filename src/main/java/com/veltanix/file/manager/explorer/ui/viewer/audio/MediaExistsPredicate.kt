/*
 * Checks a path against the first list in the replay cache of MediaRepository's change flow; when
 * nothing is cached the answer is false.
 */
package com.veltanix.file.manager.explorer.ui.viewer.audio

import com.renrafen.lib.filemanager.local.media.MediaRepository

object MediaExistsPredicate : (String) -> Boolean {
    override operator fun invoke(path: String): Boolean {
        return MediaRepository.getChangeFlow().replayCache.firstOrNull()?.run {
            any { it.path == path }
        } ?: false
    }

}
