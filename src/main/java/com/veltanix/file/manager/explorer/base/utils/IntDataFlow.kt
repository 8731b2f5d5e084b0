/*
 * Maps each DataStore Preferences snapshot to the Int stored under one key. The inner collector
 * does the lookup and forwards every result to the downstream collector, in upstream order.
 */
package com.veltanix.file.manager.explorer.base.utils

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.intPreferencesKey
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class IntDataFlow(
    val upstream: Flow<Preferences>,
    val key: String, val defValue: Int
) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        upstream.collect(
            IntDataFlowCollector(collector, key, defValue)
        )
    }

    class IntDataFlowCollector(
        private val collector: FlowCollector<Int>,
        private val key: String, private val defaultValue: Int
    ) : FlowCollector<Preferences> {
        override suspend fun emit(value: Preferences) {
            // Example: with no entry for the key and defaultValue 3, the snapshot emits 3.
            val result = value[intPreferencesKey(key)] ?: defaultValue
            collector.emit(result)
        }
    }
}
