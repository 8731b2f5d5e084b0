/*
 * Exposes one Float setting from a DataStore Preferences stream. Collecting it re-emits each
 * upstream snapshot as the key's float value, or as defValue when the key is missing.
 */
package com.veltanix.file.manager.explorer.base.utils

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.floatPreferencesKey
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class FloatDataFlow(
    val upstream: Flow<Preferences>,
    val key: String, val defValue: Float
) : Flow<Float> {
    override suspend fun collect(collector: FlowCollector<Float>) {
        upstream.collect(
            FloatDataFlowCollector(collector, key, defValue)
        )
    }

    class FloatDataFlowCollector(
        private val collector: FlowCollector<Float>,
        private val key: String, private val defaultValue: Float
    ) : FlowCollector<Preferences> {
        override suspend fun emit(value: Preferences) {
            // Example: with the key absent and defaultValue 1.5f, the snapshot maps to 1.5f.
            val result = value[floatPreferencesKey(key)] ?: defaultValue
            collector.emit(result)
        }
    }
}
