/*
 * Stores a Boolean in DataStore preferences under a boolean key built from the given name.
 */
package com.veltanix.file.manager.explorer.base.utils

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.booleanPreferencesKey

fun MutablePreferences.putBooleanData(key: String, value: kotlin.Boolean) {
    this[booleanPreferencesKey(key)] = value
}
