/*
 * Reads and writes persisted settings through DataStore, converting stored strings to typed
 * values. View mode is kept as an enum name and restored with valueOf; the connection list is kept
 * as one Gson JSON string. The local-net dialog flag reads true once, then clears itself.
 * migrateData copies MMKV entries into DataStore, sets a migrated flag, then deletes the MMKV
 * directory.
 */
package com.veltanix.file.manager.explorer.data.source.local

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tencent.mmkv.MMKV
import com.veltanix.file.manager.explorer.base.utils.getData
import com.veltanix.file.manager.explorer.base.utils.getDataStore2
import com.veltanix.file.manager.explorer.base.utils.getMmkvValue
import com.veltanix.file.manager.explorer.base.utils.setData
import com.veltanix.file.manager.explorer.data.entity.NetConnectionEntity
import app.filetype.ViewMode
import java.io.File

public object SpStore {

    public suspend fun getCategoryViewModel(): ViewMode {
        val modeName = getDataStore2().getData("SP_KEY_CATEGORY_VIEW_MODE","GRID")

        // With nothing stored the default GRID is used; a stored name matching no ViewMode
        // constant makes valueOf throw IllegalArgumentException.
        return ViewMode.valueOf(modeName)
    }

    public suspend fun getNetConnectionList(): List<NetConnectionEntity> {
        return try {
            val jsonString = getDataStore2().getData("SP_KEY_NET_CONNECTION_LIST","")

                // An empty string means no list was ever saved; malformed JSON instead throws, and
                // the catch also returns an empty list.
                if (jsonString.isEmpty()) {
                emptyList()
            } else {
                // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
                // NetConnectionEntity objects.
                val type = object : TypeToken<List<NetConnectionEntity>>() {}.type
                Gson().fromJson(jsonString, type)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            emptyList()
        }
    }

    public suspend fun putNetConnectionList(list: ArrayList<NetConnectionEntity>) {
        try {
            val jsonString = Gson().toJson(list)
            // The whole list replaces the stored one; serialization or write errors are only
            // printed.
            getDataStore2().setData("SP_KEY_NET_CONNECTION_LIST", jsonString)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    public suspend fun getShouldShowLocalNetFeatureDialog(): Boolean {
        val value = getDataStore2().getData("SP_KEY_SHOULD_SHOW_LOCAL_NET_FEATURE_DIALOG",true)

        // Writing false after the read makes only the first call return true, e.g. true on the
        // first call and false on the next.
        getDataStore2().setData("SP_KEY_SHOULD_SHOW_LOCAL_NET_FEATURE_DIALOG", false)
        return value
    }

    public suspend fun migrateData() {
        // 将 MMKV 中的每个字段迁移到 DataStore
        val firstLaunch = getMmkvValue(
            true,
            "SP_KEY_FIRST_LAUNCH"
        ) as Boolean
        getDataStore2().setData("SP_KEY_FIRST_LAUNCH", firstLaunch)

        val skipWelcome = getMmkvValue(
            false,
            "SP_KEY_SKIP_WELCOME"
        ) as Boolean
        getDataStore2().setData("SP_KEY_SKIP_WELCOME", skipWelcome)

        val needRequestStoragePermission = getMmkvValue(
            true,
            "SP_KEY_NEED_REQUEST_STORAGE_PERMISSION"
        ) as Boolean
        getDataStore2().setData(
            "SP_KEY_NEED_REQUEST_STORAGE_PERMISSION",
            needRequestStoragePermission
        )

        val showFilesGuide = getMmkvValue(
            true,
            "SP_KEY_SHOW_FILES_GUIDE"
        ) as Boolean
        // 按值的类型写入 MMKV
        val mmkvValue: Any = false
        val mmkv = MMKV.defaultMMKV()
        when (mmkvValue) {
            is Long -> mmkv.encode("SP_KEY_SHOW_FILES_GUIDE", mmkvValue)
            is String -> mmkv.encode("SP_KEY_SHOW_FILES_GUIDE", mmkvValue)
            is Int -> mmkv.encode("SP_KEY_SHOW_FILES_GUIDE", mmkvValue)
            is Boolean -> mmkv.encode("SP_KEY_SHOW_FILES_GUIDE", mmkvValue)
            is Float -> mmkv.encode("SP_KEY_SHOW_FILES_GUIDE", mmkvValue)
            is ByteArray -> mmkv.encode("SP_KEY_SHOW_FILES_GUIDE", mmkvValue)
            else -> throw IllegalArgumentException("SHaredPreferences can't be save this type")
        }
        getDataStore2().setData("SP_KEY_SHOW_FILES_GUIDE", showFilesGuide)

        val deleteRemind = getMmkvValue(
            true,
            "SP_KEY_DELETE_REMIND"
        ) as Boolean
        getDataStore2().setData("SP_KEY_DELETE_REMIND", deleteRemind)

        val categoryViewModel = getMmkvValue(
            ViewMode.GRID.name,
            "SP_KEY_CATEGORY_VIEW_MODE"
        ) as String
        // Round-tripping through valueOf throws on an unknown name, which ends migration before
        // the migrated flag is set and before MMKV is deleted.
        getDataStore2().setData("SP_KEY_CATEGORY_VIEW_MODE", ViewMode.valueOf(categoryViewModel).name)

        val categoryHomeData = getMmkvValue(
            "",
            "SP_KEY_CATEGORY_HOME_DATA"
        ) as String
        getDataStore2().setData("SP_KEY_CATEGORY_HOME_DATA", categoryHomeData)

        // Set only after every copy succeeds, so a failed migration leaves this flag unset.
        getDataStore2().setData("SP_KEY_DATA_MIGRATED", true)

        File(MMKV.getRootDir()).deleteRecursively()
    }
}
