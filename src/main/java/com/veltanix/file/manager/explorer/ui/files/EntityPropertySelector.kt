package com.veltanix.file.manager.explorer.ui.files

import com.veltanix.file.manager.explorer.data.entity.BaseFileEntity

object EntityPropertySelector : Function1<BaseFileEntity, Boolean> {
    /**
     * Returns the isDir flag, so only folders pass the chooser's filter.
     */
    override fun invoke(it: BaseFileEntity): Boolean {
        return it.isDir
    }
}
