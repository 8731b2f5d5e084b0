/*
 * Keeps the app-wide hidden-files flag: init loads it from DataStore in a coroutine, and each
 * assignment updates memory, saves asynchronously and posts the value on the event bus.
 */
package com.veltanix.file.manager.explorer.data.source.local

import com.jeremyliao.liveeventbus.LiveEventBus
import com.veltanix.file.manager.explorer.base.utils.getData
import com.veltanix.file.manager.explorer.base.utils.getDataStore2
import com.veltanix.file.manager.explorer.base.utils.setData
import extensions.CoroutineExtensions
import kotlinx.coroutines.launch

public object GlobalVar {

    // 从 DataStore 读取是否展示隐藏文件
    public fun init() {
        CoroutineExtensions.scope().launch {
            // Going through the setter, loading also writes the value back and posts an event.
            showHiddenFiles = getDataStore2().getData("SP_KEY_SHOW_HIDDEN_FILES", false)
        }
    }

    public var showHiddenFiles: Boolean = false // 是否展示隐藏文件
        set(value) {
            field = value
        CoroutineExtensions.scope().launch {
            getDataStore2().setData("SP_KEY_SHOW_HIDDEN_FILES", value)
        }

            LiveEventBus.get<Boolean>("BUS_EVENT_SHOW_HIDDEN_FILES_STATE_CHANGE")
                    .post(value)
        }
}
