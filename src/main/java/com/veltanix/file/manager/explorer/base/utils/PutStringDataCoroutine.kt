/*
 * Writes one String under a key built from the stored name into given MutablePreferences,
 * replacing any existing value there.
 */
package com.veltanix.file.manager.explorer.base.utils

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.stringPreferencesKey

class PutStringDataCoroutine(private val key :String, private val value : String) {
    operator fun invoke(preferences: MutablePreferences) {
        preferences[stringPreferencesKey(key)] = value

    }
}
