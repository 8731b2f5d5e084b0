/*
 * Writes one Long under a key built from the stored name into given MutablePreferences, replacing
 * any existing value there.
 */
package com.veltanix.file.manager.explorer.base.utils

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.longPreferencesKey

class PutLongDataCoroutine(private val key :String, private val value: Long) {
    operator fun invoke(preferences: MutablePreferences) {
        preferences[longPreferencesKey(key)] = value
    }
}
