/*
 * Turns a DataStore Preferences flow into a flow of one String setting. Each snapshot the source
 * emits becomes the value under key, or defaultValue when the key is absent. Collecting this flow
 * collects the source through the nested Collector wrapper.
 */
package com.veltanix.file.manager.explorer.base.utils

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SpStringFlow(private val source: Flow<Preferences>, private val key: String, private val defaultValue: String) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        this.source.collect(Collector(collector, key, defaultValue))
    }

    class Collector(private val collector: FlowCollector<String>, private val key: String, private val defaultValue: String) : FlowCollector<Preferences> {
        private val k = stringPreferencesKey(key)

        override suspend fun emit(value: Preferences) {
            collector.emit(value[k] ?: defaultValue)
        }
    }
}
