/*
 * Exposes a SavedStateHandle value as a StateFlow from the current or previous back stack entry,
 * returning null when that entry is absent.
 */
package com.veltanix.file.manager.explorer.base.utils

import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavController
import kotlinx.coroutines.flow.StateFlow

fun <T> NavController.getCurrentStateFlow(key: String, default: T): StateFlow<T>? {
    return currentBackStackEntry?.savedStateHandle?.getStateFlow(key, default)
}

fun <T> NavController.getPreviousStateFlow(key: String, default: T): StateFlow<T>? {
    return previousBackStackEntry?.savedStateHandle?.getStateFlow(key, default)
}
