package com.veltanix.file.manager.explorer.ui.viewer.audio

import com.veltanix.file.manager.explorer.data.entity.BaseFileEntity

/**
 * Resolves every path of the current playlist into a file entity, skipping the ones that
 * cannot be resolved.
 */
internal suspend fun loadEntities(): List<BaseFileEntity> {
    val result = ArrayList<BaseFileEntity>()
    val playlist: List<String> = AudioPlayerActivity.currentPlaylist

    for (uriStr in playlist) {
        // Paths that generateFromUri cannot resolve return null and are dropped, so the list may
        // be shorter than the playlist. An empty playlist gives an empty list.
        val entity = BaseFileEntity.generateFromUri(uriStr)
        if (entity != null) {
            result.add(entity)
        }
    }

    return result
}
