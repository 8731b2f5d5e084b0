/*
 * Stores a Float in DataStore preferences under a float key of that name.
 */
package com.veltanix.file.manager.explorer.base.utils

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.floatPreferencesKey

fun MutablePreferences.putFloatData(key: String, value: Float) {
    this[floatPreferencesKey(key)] = value
}
