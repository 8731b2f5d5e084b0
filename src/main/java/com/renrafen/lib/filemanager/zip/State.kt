package com.renrafen.lib.filemanager.zip

/**
 * ProgressState defaults to Completed, so a fresh instance reports finished.
 */
enum class State {
    Running,   // 进行中
    Completed, // 已经完成
    Canceled,  // 已经取消
    NoEnoughSpace, // 空间不足
}
