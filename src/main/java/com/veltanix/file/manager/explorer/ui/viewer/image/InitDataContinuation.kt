package com.veltanix.file.manager.explorer.ui.viewer.image

import com.veltanix.file.manager.explorer.data.entity.BaseFileEntity

internal suspend fun ImageViewerViewModel.initData(
    urlList: List<String>
) {
    imageList = mutableListOf<BaseFileEntity>().apply {
        // Urls for which generateFromUri returns null are dropped, so positions can shift from urlList.
        for (i in urlList) { BaseFileEntity.generateFromUri(i)?.let { add(it) } }
    }
}
