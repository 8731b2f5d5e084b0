package com.veltanix.file.manager.explorer.ui.viewer.text

import androidx.navigation.u_2

class TextViewerRouter(navController: u_2) {

    /**
     * One NavigateToSettings is built per router and kept for its lifetime.
     */
    val navigator: NavigateToSettings = NavigateToSettings(navController)
}
