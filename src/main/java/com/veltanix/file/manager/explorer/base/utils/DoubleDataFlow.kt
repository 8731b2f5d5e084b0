/*
 * Turns a stream of DataStore Preferences snapshots into a stream of one Double setting.
 * Collecting it collects the upstream through an inner collector, which reads the key from each
 * snapshot and passes the value on.
 */
package com.veltanix.file.manager.explorer.base.utils

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.doublePreferencesKey
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class DoubleDataFlow(
    val upstream: Flow<Preferences>,
    val key: String, val defValue: Double
) : Flow<Double> {
    override suspend fun collect(collector: FlowCollector<Double>) {
        upstream.collect(
            DoubleDataFlowCollector(collector, key, defValue)
        )
    }

    class DoubleDataFlowCollector(
        private val collector: FlowCollector<Double>,
        private val key: String, private val defaultValue: Double
    ) : FlowCollector<Preferences> {
        override suspend fun emit(value: Preferences) {
            // When the key is missing, defValue is emitted instead, so each upstream snapshot
            // yields exactly one downstream value.
            val result = value[doublePreferencesKey(key)] ?: defaultValue
            collector.emit(result)
        }
    }
}
