package com.renrafen.lib.filemanager

import android.Manifest
import android.app.AppOpsManager
import android.app.Application
import android.content.Context
import android.os.Environment
import android.os.Looper
import android.os.UserHandle
import android.os.storage.StorageManager
import android.os.storage.StorageVolume
import android.webkit.MimeTypeMap
import androidx.test.core.app.ApplicationProvider
import com.android.providers.media.MediaProvider
import com.renrafen.lib.filemanager.local.LocalFileManagerInitializer
import com.android.internal.os.BackgroundThread
import kotlinx.coroutines.DelicateCoroutinesApi
import net.sf.sevenzipjbinding.SevenZip
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.util.ReflectionHelpers
import java.io.File

/**
 * The host's part for the library under Robolectric, set up as a phone has it: a data partition
 * and a primary external storage volume (emulated, mounted, holding the public folders) in temp folders, all-files access
 * granted, the MIME table, the media provider stand-in answering for "media", and 7-Zip-JBinding's
 * native library for this machine.
 */
object PhoneStorage {
    private val MIME_TYPES = mapOf(
        "jpg" to "image/jpeg", "jpeg" to "image/jpeg", "png" to "image/png", "gif" to "image/gif",
        "mp3" to "audio/mpeg", "m4a" to "audio/mp4", "ogg" to "audio/ogg", "wav" to "audio/x-wav",
        "mp4" to "video/mp4", "mkv" to "video/x-matroska", "3gp" to "video/3gpp",
        "txt" to "text/plain", "pdf" to "application/pdf", "doc" to "application/msword",
        "docx" to "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
        "zip" to "application/zip", "7z" to "application/x-7z-compressed", "rar" to "application/rar",
        "apk" to "application/vnd.android.package-archive",
    )

    val app: Application get() = ApplicationProvider.getApplicationContext()

    /** Sets up the phone and initialises the library as App does; returns the primary volume's root folder. */
    fun setUp(): File {
        val root = setUpHost()
        LocalFileManagerInitializer.initialize(app, null)
        return root
    }

    /**
     * The phone's part only (for a runner whose App has already initialised the library: it then
     * calls the library's refreshStorageVolumes() to pick up the new volume). Returns the primary
     * volume's root folder.
     */
    fun setUpHost(allFilesAccess: Boolean = true): File {
        // The data partition (free-space checks before paste, compress and extract read it).
        val data = RuntimeEnvironment.getTempDirectory().create("data").toFile()
        ReflectionHelpers.setStaticField(Environment::class.java, "DIR_ANDROID_DATA", data)
        // The process's background thread, which the media scanner connection posts to.
        BackgroundThread.get()
        val root = ShadowEnvironment.addExternalDir("primary-" + System.nanoTime())
        root.mkdirs()
        ShadowEnvironment.setExternalStorageDirectory(root.toPath())
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        // The public folders (Download, Pictures, ...) are under the primary volume's root.
        ShadowEnvironment.setExternalStoragePublicDirectory(root.toPath())
        val volume = StorageVolume(
            "emulated;0", root, root, "Internal shared storage",
            true, false, true, false, false, 0L, UserHandle.getUserHandleForUid(0),
            null, null, Environment.MEDIA_MOUNTED
        )
        val storageManager = app.getSystemService(Context.STORAGE_SERVICE) as StorageManager
        shadowOf(storageManager).resetStorageVolumeList()
        shadowOf(storageManager).addStorageVolume(volume)
        // The user has granted all-files access (on a first install its app-op is at its default
        // and its permission is not granted).
        grantAllFilesAccess(allFilesAccess)
        if (!allFilesAccess) shadowOf(app).denyPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
        val mimeTypeMap = shadowOf(MimeTypeMap.getSingleton())
        MIME_TYPES.forEach { (ext, type) -> mimeTypeMap.addExtensionMimeTypeMapping(ext, type) }
        Robolectric.setupContentProvider(MediaProvider::class.java, "media")
        initSevenZip()
        return root
    }

    /** The user turns on all-files access for the app in the phone's settings ([granted] false: not yet). */
    fun grantAllFilesAccess(granted: Boolean = true) = shadowOf(app.getSystemService(AppOpsManager::class.java)).setMode(
        AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.applicationInfo.uid, app.packageName,
        if (granted) AppOpsManager.MODE_ALLOWED else AppOpsManager.MODE_DEFAULT
    )

    /**
     * Loads 7-Zip-JBinding's native library for this machine. Both Linux natives are on the class
     * path and each names only its own platform, so the automatic choice takes whichever comes
     * first; on a phone the app's own native library is loaded instead.
     */
    private fun initSevenZip() {
        if (SevenZip.isInitializedSuccessfully()) return
        // The JDK's socket-option library is loaded first: once 7-Zip-JBinding's x86-64 library is
        // in, a later dlopen of it (the first server socket) crashed in the dynamic loader.
        Class.forName("jdk.net.ExtendedSocketOptions")
        val arch = System.getProperty("os.arch")
        val tmp = java.nio.file.Files.createTempDirectory("7zjb").toFile()
        SevenZip.initSevenZipFromPlatformJAR(if (arch == "aarch64" || arch == "arm64") "Linux-arm64" else "Linux-amd64", tmp)
        tmp.deleteRecursively()
    }

    /**
     * Runs [block] off the main thread while the main looper keeps turning here, as on a phone
     * where the library posts progress to the main thread while its work runs in the background.
     */
    @OptIn(DelicateCoroutinesApi::class)
    fun <T> runWithMainLooper(block: suspend () -> T): T {
        val job = GlobalScope.async(Dispatchers.IO) { block() }
        val looper = shadowOf(Looper.getMainLooper())
        val deadline = System.currentTimeMillis() + 60_000
        while (!job.isCompleted) {
            check(System.currentTimeMillis() < deadline) { "timed out" }
            looper.idle()
            Thread.sleep(5)
        }
        looper.idle()
        return runBlocking { job.await() }
    }
}
