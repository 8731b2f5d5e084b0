/*
 * Turns a Flow of DataStore Preferences into a Flow of one Boolean. Collecting it collects the
 * source and maps every snapshot to the value under the given key, or to defaultValue when that
 * key is absent.
 */
package com.veltanix.file.manager.explorer.base.utils

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class BooleanPreferenceFlow(
    private val source: Flow<Preferences>,
    private val key: String,
    private val defaultValue: Boolean
) : Flow<Boolean> {

    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect(BooleanPreferenceCollector(collector, key, defaultValue))
    }

    class BooleanPreferenceCollector<T>(
        private val collector: FlowCollector<Boolean>,
        private val key: String,
        private val defaultValue: Boolean
    ) : FlowCollector<T> {

        /**
         * The cast assumes the source emits Preferences. Repeated equal values are not filtered
         * out, so each snapshot emits again.
         */
        override suspend fun emit(value: T) {
            collector.emit(
                (value as Preferences)[booleanPreferencesKey(key)]
                    ?: defaultValue
            )
        }
    }
}
