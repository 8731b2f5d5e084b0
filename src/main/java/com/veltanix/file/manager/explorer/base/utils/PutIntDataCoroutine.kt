/*
 * Writes one Int under a key built from the stored name into given MutablePreferences, replacing
 * any existing value there.
 */
package com.veltanix.file.manager.explorer.base.utils

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.intPreferencesKey

class PutIntDataCoroutine(private val key: String, private val value: Int) {
    operator fun invoke(preferences: MutablePreferences) {
        preferences[intPreferencesKey(key)] = value
    }
}
