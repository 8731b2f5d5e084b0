/*
 * Stores a Double in DataStore preferences under a double key of that name.
 */
package com.veltanix.file.manager.explorer.base.utils

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.doublePreferencesKey

fun MutablePreferences.putDoubleData(key: String, value: Double) {
    this[doublePreferencesKey(key)] = value
}
