/*
 * Turns a DataStore Preferences flow into a flow of one Long setting. Each snapshot the source
 * emits becomes the value under key, or defaultValue when the key is absent. Collecting this flow
 * collects the source through the Collector wrapper.
 */
package com.veltanix.file.manager.explorer.base.utils

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.longPreferencesKey
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SpLongFlow(private val source: Flow<Preferences>, private val key: String, private val defaultValue: Long) : Flow<Long> {
    override suspend fun collect(collector: FlowCollector<Long>) {
        this.source.collect(Collector(collector, key, defaultValue))
    }

    class Collector(private val collector: FlowCollector<Long>, private val key: String, private val defaultValue: Long) : FlowCollector<Preferences> {
        private val k = longPreferencesKey(key)

        override suspend fun emit(value: Preferences) {
            collector.emit(value[k] ?: defaultValue)
        }
    }
}
