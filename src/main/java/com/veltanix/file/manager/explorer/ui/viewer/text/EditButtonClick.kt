package com.veltanix.file.manager.explorer.ui.viewer.text

import com.veltanix.file.manager.explorer.utils.sendStatistics

/**
 * Handles the edit button of the document viewer's operate bar and reports the click.
 */
class EditButtonClick(
    private val activityVm: TextEditorActivityViewModel
) : Function0<Unit> {
    override fun invoke() {
        // Save is enabled first, so the state change holds even if reporting throws.
        activityVm.isSaveEnabled.value = true
        sendStatistics(
            "file_operate_bar_click",
            "page" to "document_view",
            "function" to "edit"
        )
    }
}
