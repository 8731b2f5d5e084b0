/*
 * When the posted task runs, it passes 1f and the host's targetMarginEnd to applyScale.
 */
package com.veltanix.file.manager.explorer.widget

/**
 * @brief 延时发送一些动画效果
 */
class TabAnimationRunner(private val host: AddTabGuideView) : Runnable {
    override fun run() {
        host.applyScale(1f, host.targetMarginEnd)
    }
}
