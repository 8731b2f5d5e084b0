/*
 * Sets up the process and supplies the app's image loader. The saved locale is applied to the base
 * context and on every getResources call. onCreate installs the crash handler first, then sets up
 * logging to logcat and a daily file, a blocking data migration, event bus and analytics, privacy
 * settings, Wi-Fi monitoring, activity and background tracking, and the local file manager. The
 * companion's instance is set in onCreate, and activities is kept by ActivityTracker.
 */
package com.veltanix.file.manager.explorer

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ProcessLifecycleOwner
import app.notify.NotificationChannels
import coil.ComponentRegistry
import coil.ImageLoader
import coil.ImageLoaderFactory
import coil.decode.GifDecoder
import coil.decode.ImageDecoderDecoder
import coil.decode.SvgDecoder
import coil.decode.VideoFrameDecoder
import coil.disk.DiskCache
import coil.memory.MemoryCache
import com.elvishew.xlog.LogConfiguration
import com.elvishew.xlog.Logger
import com.elvishew.xlog.LogLevel
import com.elvishew.xlog.XLog
import com.elvishew.xlog.flattener.DefaultFlattener
import com.elvishew.xlog.printer.AndroidPrinter
import com.elvishew.xlog.printer.PrinterSet
import com.elvishew.xlog.printer.file.FilePrinter
import com.elvishew.xlog.printer.file.backup.NeverBackupStrategy
import com.elvishew.xlog.printer.file.clean.NeverCleanStrategy
import com.renrafen.lib.config.GlobalConfig
import com.renrafen.lib.config.domain.AmberDomainConfig
import com.renrafen.lib.filemanager.local.LocalFileManagerInitializer
import com.renrafen.lib.filemanager.local.apk.ApkManager
import com.renrafen.lib.statistical.StatisticalManager
import com.renrafen.lib.statistical.firebase.FirebaseEvent
import com.renrafen.lib.statistical.privacy.PrivacyManager
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.mmkv.MMKV
import com.veltanix.file.manager.explorer.base.utils.CrashReportHandler
import com.veltanix.file.manager.explorer.base.utils.NetworkCallbackObserver
import com.veltanix.file.manager.explorer.base.utils.NetworkStateHolder
import com.veltanix.file.manager.explorer.base.utils.applyLocale
import com.veltanix.file.manager.explorer.base.utils.coil.ApkIconDecoder
import com.veltanix.file.manager.explorer.base.utils.coil.AppIconFetcher
import com.veltanix.file.manager.explorer.base.utils.coil.AudioCoverDecoder
import com.veltanix.file.manager.explorer.base.utils.coil.ImagePauseInterceptor
import com.veltanix.file.manager.explorer.base.utils.coil.ImageSizeLimitInterceptor
import com.veltanix.file.manager.explorer.base.utils.getData
import com.veltanix.file.manager.explorer.base.utils.getDataStore2
import com.veltanix.file.manager.explorer.base.utils.loadSavedLocale
import com.veltanix.file.manager.explorer.data.source.local.GlobalVar
import com.veltanix.file.manager.explorer.data.source.local.SpStore
import com.veltanix.file.manager.explorer.utils.sendABTestGroupEvent
import com.veltanix.file.manager.explorer.utils.sendAppOpenState
import common.AppUtils
import extensions.appScope
import kotlinx.coroutines.launch
import shared.updateResources
import kotlinx.coroutines.runBlocking
import java.io.File

/**
 * As an ImageLoaderFactory, App gives Coil the loader built in newImageLoader for its shared image
 * requests.
 */
class App : Application(), ImageLoaderFactory {
    override fun newImageLoader(): ImageLoader {
        val builder = ImageLoader.Builder(this)
        val components = ComponentRegistry.Builder()
        components.add(ImagePauseInterceptor())
        components.add(ImageSizeLimitInterceptor())
        // From API 28 the platform ImageDecoder decodes GIFs and other animated images; older
        // versions fall back to GifDecoder.
        if (Build.VERSION.SDK_INT >= 28) {
            components.add(ImageDecoderDecoder.Factory())
        } else {
            components.add(GifDecoder.Factory())
        }
        components.add(SvgDecoder.Factory())
        components.add(VideoFrameDecoder.Factory())
        components.add(AudioCoverDecoder.Factory())
        components.add(ApkIconDecoder.ApkIconDecoderFactory(this))
        // Tied to AppIconFetcher.PackageName, so this fetcher only sees requests whose data is of
        // that type.
        components.add(AppIconFetcher.Factory(this), AppIconFetcher.PackageName::class.java)
        builder.components(components.build())
        builder.memoryCache {
            val memoryCacheBuilder = MemoryCache.Builder(this)
            memoryCacheBuilder.maxSizePercent(0.25)
            memoryCacheBuilder.build()
        }
        builder.diskCache {
            val diskCacheBuilder = DiskCache.Builder()
            diskCacheBuilder.directory(cacheDir.resolve("image_cache"))
            // Images are kept on disk in cacheDir/image_cache, taking at most 2% of disk space.
            diskCacheBuilder.maxSizePercent(0.02)
            diskCacheBuilder.build()
        }
        // The file's last-modified time joins the cache key, so an edited file is decoded again
        // instead of showing the old cached image.
        builder.addLastModifiedToFileCacheKey(true)
        // Default request options: a 100 ms crossfade, and RGB_565 allowed where the image has
        // no alpha
        builder.crossfade(100)
        builder.allowRgb565(true)
        return builder.build()
    }

    companion object {
        var instance: App? = null
        /**
         * Activities alive right now: ActivityTracker adds each one on create and removes it on
         * destroy.
         */
        val activities = ArrayList<Activity>()
    }

    override fun attachBaseContext(base: Context?) {
        // The locale is applied to the base context before it is attached; a null base stays null.
        super.attachBaseContext(base?.applyLocale())
    }

    override fun getResources(): Resources {
        val resources = super.getResources()
        // Runs on every lookup, so each caller gets resources after updateResources has been
        // applied to them.
        resources.updateResources()
        return resources
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        loadSavedLocale()
    }

    override fun onCreate() {
        super.onCreate()

        // Installed before any other setup, so a crash later in onCreate reaches it; it is given
        // the handler that was the default before.
        Thread.setDefaultUncaughtExceptionHandler(
            CrashReportHandler(
                this,
                Thread.getDefaultUncaughtExceptionHandler()
            )
        )

        GlobalConfig.getInstance().init(this)
        GlobalConfig.getInstance().setDomainConfig(AmberDomainConfig())
        instance = this
        loadSavedLocale()

        // 初始化日志管理器
        val logConfigBuilder = LogConfiguration.Builder()
        // "1.3.4" never contains "test", so this is always Int.MAX_VALUE.
        // LogLevel.NONE is Int.MAX_VALUE: the console logs nothing.
        logConfigBuilder.logLevel(if ("1.3.4".contains("test")) LogLevel.ALL else LogLevel.NONE)
        logConfigBuilder.tag("Acme-Log")
        logConfigBuilder.enableThreadInfo()
        logConfigBuilder.enableStackTrace(10)
        logConfigBuilder.enableBorder()
        // Bordered blocks go through PrefixedLogFormatter, which adds a space and a line break
        // before each box.
        logConfigBuilder.borderFormatter(PrefixedLogFormatter())
        val logConfig = logConfigBuilder.build()

        // 控制台日志输出
        // XLog's default printer (logcat on Android)
        XLog.init(logConfig)

        // 收集 log 写入文件，保存在app 私有目录下，无需申请权限
        val filePrinter = getExternalFilesDir("log")?.absolutePath?.let { path ->
            val printerBuilder = FilePrinter.Builder(path)
            // One file per day, named by date plus .txt; with the never-backup and never-clean
            // strategies, the printer neither rotates nor deletes log files.
            printerBuilder.fileNameGenerator(DateLogFileNamer())
            printerBuilder.flattener(DefaultFlattener())
            printerBuilder.backupStrategy(NeverBackupStrategy())
            printerBuilder.cleanStrategy(NeverCleanStrategy())
            printerBuilder.build()
        }
        val fileLogBuilder = Logger.Builder()
        fileLogBuilder.tag("Acme-Log-to-File")
        // The file log takes every level in every build: it is what the crash handler and the
        // app's logger write to. Only the console above follows the version check.
        fileLogBuilder.logLevel(LogLevel.ALL)
        fileLogBuilder.enableStackTrace(2)
        fileLogBuilder.enableThreadInfo()
        fileLogBuilder.enableBorder()
        // getExternalFilesDir returns null when shared storage is unavailable; filePrinter is then
        // null and this logger prints to logcat only.
        fileLogBuilder.printers(if (filePrinter == null) AndroidPrinter() else PrinterSet(AndroidPrinter(), filePrinter))
        AppUtils.fileLogger = fileLogBuilder.build()

        // 初始化 dataStore
        initDataStore()

        // Observers receive events whenever their lifecycle owner exists, not only while it is
        // started.
        LiveEventBus
            .config()
            .lifecycleObserverAlwaysActive(true)

        FirebaseEvent
            .getInstance()
            .also {
                // This controller returns true for every event, so none is dropped before
                // FirebaseEvent is added to StatisticalManager.
                it.eventController = AllowAllEventController()
                StatisticalManager.getInstance().addEventAble(it)
            }

        appScope().launch { sendABTestGroupEvent() }

        PrivacyManager
                .getInstance()
                .setPrivacyLevel(this, 2)
                .setIconRes(R.mipmap.app_ic_launcher)
                .setNameRes(R.string.app_name)
                .setPrivacyVersion(1)
                .setPrivacyUrl("https://policies.example/privacy-policy")
                .setTermsOfUse("https://policies.example/terms-of-use")

        // Reading the property is enough to initialise the NetworkStateHolder object before the
        // callback below is registered.
        NetworkStateHolder.linkPropertiesFlow
        val mManager = applicationContext.getSystemService(
            CONNECTIVITY_SERVICE
        ) as ConnectivityManager
        // The request matches Wi-Fi transport only, so NetworkCallbackObserver is told about Wi-Fi
        // networks and no others.
        mManager.registerNetworkCallback(
            NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .build(),
            NetworkCallbackObserver(mManager)
        )

        // Registered before any activity is created, so every activity of the process passes
        // through ActivityTracker.
        registerActivityLifecycleCallbacks(ActivityTracker())
        // ProcessLifecycleOwner sends ON_STOP when the app's last visible activity has stopped,
        // that is when the whole app goes to the background, not for each activity.
        ProcessLifecycleOwner.get()
            .lifecycle
            .addObserver(LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_STOP) {
                    sendAppOpenState = true
                }
            })

        NotificationChannels.createNotificationChannels()

        // For example /storage/emulated/0/Android/data/<package>/files gives
        // /storage/emulated/0/Android/data, and the cache dir on that volume gives the same path,
        // so toSet drops the repeat while keeping first-seen order; null dirs and paths outside
        // those folders give null and are skipped.
        LocalFileManagerInitializer.initialize(
            this,
            // The excluded (read-only, SAF-only from Android 11) folders: Android/data and
            // Android/obb of each volume, found above this app's own folders there.
            (getExternalFilesDirs(null).mapNotNull { androidFolderOf(it, "data") } +
                obbDirs.mapNotNull { androidFolderOf(it, "obb") } +
                externalCacheDirs.mapNotNull { androidFolderOf(it, "data") }).toSet().toList()
        )
        ApkManager.refresh()
        // Launched on the app scope, so onCreate returns without waiting for GlobalVar.init.
        appScope().launch { GlobalVar.init() }
    }

    /** The "<volume>/Android/<kind>" folder that holds [dir], or null when [dir] is not in one. */
    private fun androidFolderOf(dir: File?, kind: String): String? =
        dir?.path?.substringBefore("/Android/$kind/", "")?.takeIf { it.isNotEmpty() }?.plus("/Android/$kind")

    /**
     * Runs the one-time migration into the data store on the calling thread: runBlocking holds
     * onCreate until the check and any migration finish.
     */
    private fun initDataStore() {
        runBlocking {
            // A missing flag reads as false, so a fresh install also takes the migration branch.
            if (!getDataStore2().getData("SP_KEY_DATA_MIGRATED", false)) {//未迁移
                MMKV.initialize(this@App)
                SpStore.migrateData()
            }
        }
    }
}
