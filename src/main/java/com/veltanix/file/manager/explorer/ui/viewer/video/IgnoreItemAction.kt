package com.veltanix.file.manager.explorer.ui.viewer.video

import app.filetype.FileAction

/**
 * 忽略菜单点击的空回调
 * */
private val IgnoreItemAction: (FileAction) -> Unit = {}
