package com.veltanix.file.manager.explorer.ui.files

import com.veltanix.file.manager.explorer.data.entity.BaseFileEntity

object EntityPropertySelector : Function1<BaseFileEntity, Any?> {
    /**
     * Returns the isDir flag, so entities can be keyed as directory or file.
     */
    override fun invoke(it: BaseFileEntity): Any {
        return it.isDir
    }
}
