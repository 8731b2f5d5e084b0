/*
 * Builds the single file model the app shows for local, network, MediaStore and content-provider
 * files. Each secondary constructor maps one library entity into the primary constructor, whose
 * initializers then derive a type code, a resolved path and a date text; some constructors
 * afterwards overwrite resolvedPath. getManager picks the local or network FileManager for the
 * path, and generateFromUri classifies a URI string and sends it to the matching loader and
 * constructor.
 */
package com.veltanix.file.manager.explorer.data.entity

import adapter.CheckableItem
import android.net.Uri
import android.webkit.MimeTypeMap
import androidx.compose.runtime.mutableStateOf
import app.filetype.FileTypes
import com.renrafen.lib.filemanager.base.FileManager
import com.renrafen.lib.filemanager.local.getPrimaryAndSdVolumes
import com.renrafen.lib.filemanager.local.manager.KdLocalFileEntity
import com.renrafen.lib.filemanager.local.manager.LocalFileManager
import com.renrafen.lib.filemanager.local.manager.LocalFileManagerProvider
import com.renrafen.lib.filemanager.local.manager.LocalNormalFileManager
import com.renrafen.lib.filemanager.local.manager.SafFileManager
import com.renrafen.lib.filemanager.local.media.KdMediaStoreEntity
import com.renrafen.lib.filemanager.net.KdNetFileEntity
import com.renrafen.lib.filemanager.net.NetFileManager
import com.veltanix.file.manager.explorer.base.utils.UriSource
import com.veltanix.file.manager.explorer.base.utils.classifyUri
import com.veltanix.file.manager.explorer.base.utils.formatDate
import com.veltanix.file.manager.explorer.base.utils.MediaEntityCoroutine
import com.veltanix.file.manager.explorer.base.utils.OutProviderMediaEntityCoroutine
import com.veltanix.file.manager.explorer.utils.file.net.NetClientManager
import java.io.File
import common.AppUtils

open class BaseFileEntity(
    val isLocal: Boolean,
    val path: String,
    val isDir: Boolean,
    val displayName: String,
    val nameWithoutExt: String,
    val ext: String,
    val dateModified: Long,
    val size: Long,
    val childCount: Int,
    val remoteDir: String? = null
) : CheckableItem {
    // 使用 Compose 的 State
    private val checked = mutableStateOf(false)
    /**
     * Backed by Compose state, so composables that read isChecked recompose when it is toggled.
     */
    override var isChecked: Boolean
        get() = checked.value
        set(value) {
            checked.value = value
        }

    // File type codes: 1 folder, 2 compressed, 3 apk, 4 video, 5 image, 6 audio, 7 document, 8 no extension, 9 other
    val type: Int = if (isDir) {
        1
    } else {
        // The MIME lookup runs before the extension lists, so an extension the platform maps to a
        // media type wins; for example "mp4" gives video/mp4 and so 4.
        val r = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext)
        if (r?.startsWith("image/") == true) {
            5
        } else if (r?.startsWith("video/") == true) {
            4
        } else if (r?.startsWith("audio/") == true) {
            6
        } else {
            if (ext.isEmpty()) 8
            else when (ext) {
                "apk" -> 3
                in FileTypes.COMPRESSED_EXTENSIONS -> 2
                in FileTypes.TEXT_AND_DOCUMENT_EXTENSIONS -> 7
                else -> 9
            }
        }
    }

    /**
     * Must stay after type: the URL built below reads type.toString(), and a property read before
     * its initializer runs would still hold 0.
     */
    var resolvedPath = if (isDir){
        ""
    } else if (getManager().let { it !is LocalFileManager && it is NetFileManager }){
        // Only a network manager makes the path into a URL, with the type code as text and an
        // empty directory if remoteDir is null; folders always get "".
        NetClientManager.buildFileUrl(path, type.toString(), displayName, dateModified, size, remoteDir ?: "")
    } else {
        path
    }

    val dateText: String = formatDate(dateModified)

    /**
     * Exact match against the archive list, so the extension must appear there in the same case.
     */
    val isSupported = ext in FileTypes.ARCHIVE_EXTENSIONS


    constructor(f: KdLocalFileEntity) : this(
        true,
        f.path,
        f.isDirectory,
        f.name,
        f.nameWithoutExt,
        f.ext,
        f.dateModified,
        f.size,
        f.childCount
    ){
        // A secondary constructor body runs after the initializers, so this replaces the path
        // computed above with the SAF URI whenever the entity has one.
        resolvedPath = f.safUri.ifEmpty { f.path }
    }

    fun getManager(): FileManager?{
        return if (isLocal) {
            try {
                // Only IllegalArgumentException from the provider becomes null; any other
                // exception reaches the caller.
                LocalFileManagerProvider.getManagerForPath(AppUtils.getContext(), path)
            } catch (e: IllegalArgumentException) {
                null
            }
        }
        else{
            NetClientManager.findClientByUrl(path)?.fileManager
        }
    }

    override fun toString(): String = "[checked = $isChecked,  path = $path,  isDir = $isDir,  dateModified = $dateModified,  size = $size,  childCount = ${childCount}]"

    /**
     * The entity's server becomes remoteDir, which the resolvedPath initializer passes to
     * buildFileUrl.
     */
    constructor(f: KdNetFileEntity) : this(
        false,
        f.path,
        f.isDirectory,
        f.name,
        f.nameWithoutExt,
        f.ext,
        f.dateModified,
        f.size,
        f.childCount,
        f.server
    )

    constructor(uri: String, f: KdMediaStoreEntity) : this(
        true,
        f.path,
        false,
        f.displayName,
        f.nameWithoutExt,
        f.ext,
        f.dateModified,
        f.size,
        0
    ) {
        // Keeps the content URI given by the caller as the path to open, in place of the store's
        // file path.
        resolvedPath = uri
    }

    constructor(path: String) : this(KdLocalFileEntity.fromFile(File(path), false, false))

    companion object {
        suspend fun generateFromUri(realUri: String?): BaseFileEntity? {
            realUri ?: return null
            // classifyUri gives a 1-based code: 1 picks the first UriSource constant, while 0 or a
            // code past the last constant gives null.
            return when (UriSource.entries.getOrNull(realUri.classifyUri() - 1)) {
                UriSource.Local, UriSource.LegacyLocal -> {
                    val path = realUri.removePrefix("file://")
                    // Unlike in getManager, nothing catches an exception here, so it reaches the
                    // caller; a manager of neither type below gives null.
                    val manager = LocalFileManagerProvider.getManagerForPath(AppUtils.getContext(), path)
                    when (manager) {
                        is LocalNormalFileManager -> {
                            BaseFileEntity(path)
                        }
                        is SafFileManager -> {
                            val f = manager.getFile(path, false, false).getOrNull() ?: return null
                            BaseFileEntity(f)
                        }
                        else -> null
                    }
                }
                UriSource.TreeUri -> {
                    // A last segment such as "primary:Download/a.txt" gives the first volume's
                    // path + "/Download/a.txt"; any other volume ID picks the volume whose path ends with it.
                    val docId = Uri.parse(realUri).lastPathSegment ?: return null
                    val volumeId = docId.substringBefore(":")
                    val volumes = getPrimaryAndSdVolumes()
                    val root = if (!docId.contains(':') || volumeId.equals("primary", true)) volumes[0].path
                        else volumes.firstOrNull { it.path?.endsWith("/$volumeId") == true }?.path ?: return null
                    // A segment with no colon is kept whole by substringAfter, so "Download"
                    // becomes the primary root plus "/Download".
                    val path = root + "/" + docId.substringAfter(":")
                    val manager = LocalFileManagerProvider.getManagerForPath(AppUtils.getContext(), path)
                    // A failed lookup, or a result that is not a local entity, gives null.
                    val f = manager?.getFile(path, false, false)?.getOrNull() as? KdLocalFileEntity ?: return null
                    BaseFileEntity(f)
                }
                UriSource.Downloads -> {
                    // Media content is read with the MediaStore columns; audio and video below,
                    // from other providers, with the openable columns only.
                    val f = MediaEntityCoroutine(AppUtils.getContext(), realUri)() ?: return null
                    return BaseFileEntity(realUri, f)
                }
                UriSource.Audio -> {
                    val f = OutProviderMediaEntityCoroutine(AppUtils.getContext(), realUri)() ?: return null
                    return BaseFileEntity(realUri, f)
                }
                UriSource.Video -> {
                    val f = OutProviderMediaEntityCoroutine(AppUtils.getContext(), realUri)() ?: return null
                    return BaseFileEntity(realUri, f)
                }
                UriSource.ZipEntryLocal -> {
                    // Looked up through the network client that owns the URL; the cast throws if
                    // another entity type comes back.
                    val manager = NetClientManager.findClientByUrl(realUri)?.fileManager ?: return null
                    val f = manager.getFile(realUri, false, false).getOrNull() ?: return null
                    BaseFileEntity(f as KdNetFileEntity)
                }
                UriSource.RemoteClient -> NetClientManager.parseFileFromUrl(realUri)
                // The URI serves as path and names, with an empty extension, so type becomes 8,
                // and -1 for date and size.
                UriSource.LegacyRemote -> BaseFileEntity(false, realUri, false, realUri, realUri, "", -1, -1, 0)
                null -> null
            }
        }
    }
}
