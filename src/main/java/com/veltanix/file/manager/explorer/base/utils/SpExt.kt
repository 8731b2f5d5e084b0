/*
 * Reads and writes typed settings in two stores: MMKV's default instance and a Preferences
 * DataStore named "dataStore" tied to the app context. Each function picks the typed accessor from
 * the runtime type of the default or value it is given, and throws IllegalArgumentException for
 * any other type. DataStore reads wrap the data flow in a per-type flow and take its first
 * emission; writes run a single edit transaction.
 */
package com.veltanix.file.manager.explorer.base.utils

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.preferencesDataStore
import com.tencent.mmkv.MMKV
import common.appContext
import java.io.Serializable
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first

/**
 * The delegate yields one DataStore per process for this file name.
 */
private val Context.dataStore: DataStore<Preferences>
by preferencesDataStore("dataStore")

/**
 * MMKV returns the supplied default when the key is absent, so 0L with a missing key gives 0L.
 */
fun getMmkvValue(value: Any, key: String): Serializable {
    val kv = MMKV.defaultMMKV()
    return when (value) {
        is Long -> {
            kv.decodeLong(key, value)
        }
        is String -> {
            // decodeString can return null, so the default is used in its place.
            kv.decodeString(key, value) ?: value
        }
        is Int -> {
            kv.decodeInt(key, value)
        }
        is Boolean -> {
            kv.decodeBool(key, value)
        }
        is Float -> {
            kv.decodeFloat(key, value)
        }
        is ByteArray -> {
            kv.decodeBytes(key, value) ?: value
        }
        else -> {
            throw IllegalArgumentException("SHaredPreferences can't be get this type")
        }
    }
}

/**
 * Returns the current stored value, or defVaule if there is none. first() takes one snapshot and
 * then cancels the upstream. The default's type also sets the key type, so an Int default reads an
 * int key.
 */
suspend fun <T : Any> DataStore<Preferences>.getData(key: String, defVaule: T): T {
    return when (defVaule) {
        is Int -> {
            val intFlow: Flow<Int> = IntDataFlow(data, key, defVaule)
            intFlow.first() as T
        }
        is Long -> {
            val intFlow: Flow<Long> = SpLongFlow(data, key, defVaule)
            intFlow.first() as T
        }
        is String -> {
            val stringPreferenceFlow: Flow<String> = SpStringFlow(data, key, defVaule)
            stringPreferenceFlow.first() as T
        }
        is Boolean -> {
            val booleanPreferenceFlow: Flow<Boolean> = BooleanPreferenceFlow(data, key, defVaule)
            booleanPreferenceFlow.first() as T
        }
        is Float -> {
            val floatPreferenceFlow: Flow<Float> = FloatDataFlow(data, key, defVaule)
            floatPreferenceFlow.first() as T
        }
        is Double -> {
            val longPreferenceFlow: Flow<Double> = DoubleDataFlow(data, key, defVaule)
            longPreferenceFlow.first() as T
        }
        else -> throw IllegalArgumentException("This type cannot be saved to the Data Store")
    }
}

fun getDataStore2() =
    appContext().dataStore


/**
 * Returns the Preferences snapshot that results from the edit.
 */
suspend fun <T : Any> DataStore<Preferences>.setData(key: String, value: T): Preferences {
    return when (value) {
        is Int -> {
            edit { PutIntDataCoroutine(key, value)(it) }
        }
        is Long -> {
            edit { PutLongDataCoroutine(key, value)(it) }
        }
        is String -> {
            edit { PutStringDataCoroutine(key, value)(it) }
        }
        is Boolean -> {
            edit { it.putBooleanData(key, value) }
        }
        is Float -> {
            edit { it.putFloatData(key, value) }
        }
        is Double -> {
            edit { it.putDoubleData(key, value) }
        }
        else -> throw IllegalArgumentException("This type cannot be saved to the Data Store")
    }
}
