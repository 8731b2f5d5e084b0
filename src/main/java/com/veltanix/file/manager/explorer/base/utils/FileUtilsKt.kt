/*
 * Helpers for reading string resources without throwing, for checking whether a URI or path can be
 * read or is covered by storage permission, and for launching chooser intents to view or share
 * content. Resource lookups fall back to an empty string. The readability check opens a stream and
 * closes it at once. The intent helpers check schemes with require before building the intent and
 * wrapping it in a chooser.
 */
package com.veltanix.file.manager.explorer.base.utils

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Parcelable
import android.webkit.MimeTypeMap
import androidx.annotation.PluralsRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import com.renrafen.lib.filemanager.local.manager.LocalFileManagerProvider
import com.veltanix.file.manager.explorer.R
import common.applicationContext
import okio.ByteString.Companion.readByteString
import bundle.showToast
import java.io.Serializable

/**
 * Any failure, such as a missing resource id or format arguments that do not match the pattern, is
 * printed and becomes an empty string. getStringSafe below uses the same fallback for plain
 * strings.
 */
fun getQuantityStringSafe(@PluralsRes id: Int, quantity: Int, vararg formatArgs: Any?): String {
    return try {
        applicationContext.resources.getQuantityString(id, quantity, *formatArgs)
    } catch (e: Exception) {
        e.printStackTrace()
        ""
    }
}

fun getStringSafe(@StringRes id: Int, vararg formatArgs: Any?): String {
    return try {
        applicationContext.resources.getString(id, *formatArgs)
    } catch (e: Exception) {
        e.printStackTrace()
        ""
    }
}

/**
 * 检查指定的 URI（支持 file 和 content 类型，无 scheme 时按 file 处理）是否可读。
 *
 */
fun Context.isUriReadable(uriString: String?): Boolean {
    if (uriString == null) {
        return false // 如果 URI 为空，则不可读。
    }

    val uri = uriString.toUri()

    // Only content URIs, file URIs and strings with no scheme can return true. Any other scheme,
    // such as http, is treated as unreadable.
    when (uri.scheme) {
        ContentResolver.SCHEME_CONTENT -> {
            try {
                // Reading zero bytes only proves that the stream opens, and use closes it
                // afterwards. The method returns true whenever openInputStream does not throw.
                contentResolver.openInputStream(uri)?.use { it.readByteString(0) }
                return true // 能够成功打开内容，认为可读。
            } catch (e: Exception) {
                return false // 打开或读取时出错，认为不可读。
            }
        }

        ContentResolver.SCHEME_FILE, null -> {

            try {
                val path = if (uri.scheme == null) uriString else uri.path ?: uriString
                val result = LocalFileManagerProvider
                    .getManagerForPath(this, path)
                    ?.openInputStream(path)
                // The manager returns a Result, and only a successful one counts. Its stream is
                // closed at once, and errors from closing it are ignored. A missing manager, a
                // failed Result or a thrown exception all end in false.
                if (result != null && result.isSuccess) {
                    runCatching { result.getOrNull()?.close() }
                    return true
                }
                result?.getOrNull()?.close()
            } catch (e: Exception) {
            }
            return false
        }

        else -> return false // 对于其他 scheme 类型，默认认为不可读。
    }
}


/**
 * 检查应用是否拥有指定路径的存储权限。
 */
fun Context.hasStoragePermission(filePath: String?): Boolean {
    if (filePath == null) return false
    val pathType = getPathType(filePath)
    return when (pathType) {
        null -> false
        // These five path types share one rule. From Android 11 (API 30) they need all-files
        // access through isExternalStorageManager; before that they need the READ_EXTERNAL_STORAGE
        // runtime permission. A null path type gives false.
        PathType.SD_CARD -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // Android 11 及以上，检查全部文件访问权限
                Environment.isExternalStorageManager()
            } else {
                // 低版本检查存储权限
                ContextCompat.checkSelfPermission(
                    this, Manifest.permission.READ_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED
            }
        }

        PathType.INTERNAL_STORAGE -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                Environment.isExternalStorageManager()
            } else {
                ContextCompat.checkSelfPermission(
                    this, Manifest.permission.READ_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED
            }
        }

        PathType.SYSTEM_ROOT -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                Environment.isExternalStorageManager()
            } else {
                ContextCompat.checkSelfPermission(
                    this, Manifest.permission.READ_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED
            }
        }

        PathType.DOWNLOADS -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                Environment.isExternalStorageManager()
            } else {
                ContextCompat.checkSelfPermission(
                    this, Manifest.permission.READ_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED
            }
        }

        PathType.MEDIA_STORE -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                Environment.isExternalStorageManager()
            } else {
                ContextCompat.checkSelfPermission(
                    this, Manifest.permission.READ_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED
            }
        }

        // OTG mounts report no permission on every platform level.
        PathType.OTG_MOUNTED -> {
            false
        }

        // App-private and provider-mounted paths need no storage permission here, so they always
        // return true.
        PathType.APP_PRIVATE -> {
            true
        }

        PathType.PROVIDER_MOUNTED -> {
            true
        }

        else -> false
    }
}


fun Context.openWithChooser(uri: Uri?) {
    if (null == uri) {
        showToast(R.string.app_toast_operate_error, false)
        return
    }

    val scheme = uri.scheme
    // A file URI or any other scheme throws IllegalArgumentException here instead of showing a
    // toast. Only a null uri is turned into a toast.
    require(scheme == ContentResolver.SCHEME_CONTENT || scheme == "http" || scheme == "https") { "uri 必须是 content 或 http 类型: $uri" }
    val type = if (scheme == ContentResolver.SCHEME_CONTENT) {
        contentResolver.getType(uri)
    } else MimeTypeMap.getSingleton().getMimeTypeFromExtension(uri.toString().getFileExtension())

    try {
        val intent = Intent(Intent.ACTION_VIEW).apply {
            // NEW_TASK lets this start from a non-Activity context. The read flag grants the
            // receiving app access to the content URI.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION
            setDataAndType(uri, type ?: "*/*")
        }.let {
            Intent.createChooser(it, getString(R.string.app_Open_With)).apply { addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }
        }
        // Only ActivityNotFoundException is caught, which turns a device with no matching viewer
        // into a toast. Other failures propagate.
        startActivity(intent)
    } catch (e: ActivityNotFoundException) {
        e.printStackTrace()
        showToast(R.string.app_No_supported_apps_on_the_current_device, false)
    }
}

/**
 * Copies each pair into the Intent with the putExtra overload that matches the value's runtime
 * type. For example, "count" to 3 calls putExtra(String, Int).
 */
fun Intent.putExtras(vararg params: Pair<String, Any?>) {
    params.forEach { (key, value) ->
        when (value) {
            // Null values are skipped. Branch order matters: String comes before CharSequence, and
            // Bundle before Parcelable before Serializable, so the more specific overload wins. A
            // value matching no branch throws.
            null -> return@forEach
            is Int -> putExtra(key, value)
            is Long -> putExtra(key, value)
            is String -> putExtra(key, value)
            is CharSequence -> putExtra(key, value)
            is Float -> putExtra(key, value)
            is Double -> putExtra(key, value)
            is Char -> putExtra(key, value)
            is Short -> putExtra(key, value)
            is Boolean -> putExtra(key, value)
            is IntArray -> putExtra(key, value)
            is LongArray -> putExtra(key, value)
            is FloatArray -> putExtra(key, value)
            is DoubleArray -> putExtra(key, value)
            is CharArray -> putExtra(key, value)
            is ShortArray -> putExtra(key, value)
            is BooleanArray -> putExtra(key, value)
            is Bundle -> putExtra(key, value)
            is Parcelable -> putExtra(key, value)
            is Serializable -> putExtra(key, value)
            else -> throw Exception("Intent extra $key has unsupported type ${value.javaClass.name}")
        }
    }
}

fun Context.shareFiles(uriList: List<Uri>, mimeType: String, title: String, grantWriteUriPermission: Boolean) {
    val uriList = uriList.toMutableList()
    if (uriList.isEmpty()) {
        showToast(R.string.app_toast_operate_error, false)
        return
    }
    // An empty list or a list of more than 100 URIs ends with a toast and sends nothing. Exactly
    // 100 is still allowed.
    if (uriList.size > 100) {
        showToast(R.string.app_share_count_limit, false)
        return
    }
    // Every URI must be content, http or https, otherwise require throws with the whole list in
    // its message.
    require(uriList.all { it.scheme == ContentResolver.SCHEME_CONTENT || it.scheme == "http" || it.scheme == "https" }) { "uri 类型必须是 content 或 http 类型: ${uriList.map { it.toString() }}" }

    val intent = Intent().apply {
        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION
        if (grantWriteUriPermission) addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        type = mimeType
    }
    // One URI is sent as ACTION_SEND with a single EXTRA_STREAM. Two or more, for example 3, are
    // sent as ACTION_SEND_MULTIPLE with an ArrayList of them.
    if (uriList.size > 1) {
        intent.action = Intent.ACTION_SEND_MULTIPLE
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, ArrayList(uriList))
    } else {
        intent.action = Intent.ACTION_SEND
        intent.putExtra(Intent.EXTRA_STREAM, uriList[0])
    }
    // The chooser needs NEW_TASK as well, because the caller may not be an Activity. Failures from
    // startActivity are not caught here.
    val shareIntent = Intent.createChooser(intent, title)
    shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    startActivity(shareIntent)
}
