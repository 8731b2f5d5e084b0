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
import coil.decode.m_2
import coil.decode.n_2
import coil.decode.u_2
import coil.decode.v_2
import coil.memory.MemoryCache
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
import com.veltanix.file.manager.explorer.base.utils.coil.ImagePauseInterceptor
import com.veltanix.file.manager.explorer.base.utils.coil.ImageSizeLimitInterceptor
import com.veltanix.file.manager.explorer.base.utils.loadSavedLocale
import com.veltanix.file.manager.explorer.base.utils.readSpValue
import com.veltanix.file.manager.explorer.base.utils.spDataStore
import com.veltanix.file.manager.explorer.data.source.local.GlobalVarInitCoroutine
import com.veltanix.file.manager.explorer.data.source.local.SpStore
import com.veltanix.file.manager.explorer.utils.SendAbTestGroupEventJob
import com.veltanix.file.manager.explorer.utils.sendEnabled
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class App : Application(), coil.g_2 {
    override fun a(): coil.h_2 {
        val builder = coil.f_2.a_2(this)
        val components = coil.a_2.a_3()
        val interceptors = components.a
        interceptors.add(ImagePauseInterceptor())
        interceptors.add(ImageSizeLimitInterceptor())
        if (Build.VERSION.SDK_INT >= 28) {
            components.a(n_2.a_2())
        } else {
            components.a(m_2.a_2())
        }
        components.a(u_2.a_2(0))
        components.a(v_2.a_2())
        components.a(ca.a_2.a_3())
        components.a(ApkIconDecoder.Factory(this))
        components.b(AppIconFetcher.Factory(this), AppIconFetcher.Data::class.java)
        builder.e = components.d()
        builder.c = lazy {
            val memoryCacheBuilder = MemoryCache.a_2(this)
            memoryCacheBuilder.b = 0.25
            memoryCacheBuilder.a()
        }
        builder.d = lazy {
            val diskCacheBuilder = coil.disk.a_2.a_3()
            diskCacheBuilder.a = vd.y_2.a_2.b(cacheDir.resolve("image_cache"))
            diskCacheBuilder.c = 0.02
            diskCacheBuilder.a()
        }
        val options = builder.f
        builder.f = coil.util.g_2(true, options.b, options.c, options.d, options.e)
        val transition = k4.a_2.a_3(100, 2)
        // Default request options, copied twice with one value replaced each time
        builder.b = coil.request.b_2.a(builder.b, transition, false, 32751)
        builder.b = coil.request.b_2.a(builder.b, null, true, 32511)
        return builder.a()
    }

    companion object {
        var instance: App? = null
        val activities = ArrayList<Activity>()
    }

    /**
     * The saved locale wraps the base context before anything reads resources; a null base stays
     * null.
     */
    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base?.applyLocale())
    }

    override fun getResources(): Resources {
        val resources = super.getResources()
        p6.b_2.k1(resources)
        return resources
    }

    /**
     * The saved locale is applied again after every configuration change.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        loadSavedLocale(this)
    }

    override fun onCreate() {
        super.onCreate()

        // Installed first so crashes in the rest of onCreate reach it; the previous default
        // handler is passed along to it.
        Thread.setDefaultUncaughtExceptionHandler(
            CrashReportHandler(
                this,
                Thread.getDefaultUncaughtExceptionHandler()
            )
        )

        GlobalConfig.getInstance().init(this)
        GlobalConfig.getInstance().setDomainConfig(AmberDomainConfig())
        // instance stays null until onCreate reaches this line.
        instance = this
        loadSavedLocale(this)

        // 初始化日志管理器
        val logConfigBuilder = a5.a_2.a_3()
        // "1.3.4" never contains "test", so this is always Int.MAX_VALUE.
        logConfigBuilder.a = if ("1.3.4".contains("test")) Int.MIN_VALUE else Int.MAX_VALUE
        logConfigBuilder.b = "Acme-Log"
        logConfigBuilder.c = true
        logConfigBuilder.d = true
        logConfigBuilder.e = null
        logConfigBuilder.f = 10
        logConfigBuilder.g = true
        logConfigBuilder.m = PrefixedLogFormatter()
        val logConfig = logConfigBuilder.a()

        // 控制台日志输出
        val platform = h5.a_2.a
        val defaultPrinter = platform.b()
        if (a5.d.d) {
            platform.e()
        }
        a5.d.d = true
        a5.d.b = logConfig
        val consolePrinters = j5.c_2(defaultPrinter)
        a5.d.c = consolePrinters
        a5.d.a = a5.c_2(logConfig, consolePrinters)

        // 收集 log 写入文件，保存在app 私有目录下，无需申请权限
        val filePrinter = getExternalFilesDir("log")?.absolutePath?.let { path ->
            val printerBuilder = k5.a_2.a_3(path)
            printerBuilder.b = DateLogFileNamer()
            printerBuilder.e = b5.b_2()
            printerBuilder.c = a1.d()
            printerBuilder.d = a1.d()
            if (printerBuilder.b == null) {
                printerBuilder.b = kotlinx.coroutines.internal.d()
            }
            k5.a_2(printerBuilder)
        }
        val fileLogBuilder = a5.c_2.a_2()
        fileLogBuilder.b = "Acme-Log-to-File"
        // Same version check as above, so always Int.MAX_VALUE.
        fileLogBuilder.a = if ("1.3.4".contains("test")) Int.MIN_VALUE else Int.MAX_VALUE
        fileLogBuilder.e = true
        fileLogBuilder.f = 2
        fileLogBuilder.g = true
        fileLogBuilder.c = true
        fileLogBuilder.d_3 = true
        fileLogBuilder.h = true
        fileLogBuilder.i = if (filePrinter == null) n6.a_2() else j5.c_2(n6.a_2(), filePrinter)
        n6.a_2.f = a5.c_2(fileLogBuilder)

        // 初始化 dataStore
        initDataStore()

        LiveEventBus
            .config()
            .lifecycleObserverAlwaysActive(true)

        FirebaseEvent
            .getInstance()
            .also {
                it.eventController = AllowAllEventController()
                StatisticalManager.getInstance().addEventAble(it)
            }

        p6.b_2.r().launch(block = SendAbTestGroupEventJob())

        PrivacyManager
                .getInstance()
                .setPrivacyLevel(this, 2)
                .setIconRes(R.mipmap.app_ic_launcher)
                .setNameRes(R.string.app_name)
                .setPrivacyVersion(1)
                .setPrivacyUrl("https://policies.example/privacy-policy")
                .setTermsOfUse("https://policies.example/terms-of-use")

        // Reading the property initialises NetworkStateHolder before the callback below is
        // registered.
        NetworkStateHolder.linkPropertiesFlow
        val mManager = applicationContext.getSystemService(
            CONNECTIVITY_SERVICE
        ) as ConnectivityManager
        // Only Wi-Fi transport is watched; the callback is never unregistered, so it lasts as long
        // as the process.
        mManager.registerNetworkCallback(
            NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .build(),
            NetworkCallbackObserver(mManager)
        )

        registerActivityLifecycleCallbacks(ActivityTracker())
        // ProcessLifecycleOwner sends ON_STOP only once the whole app is in the background, not
        // for each activity.
        ProcessLifecycleOwner.get()
            .lifecycle
            .addObserver(LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_STOP) {
                    sendEnabled = true
                }
            })

        ha.a_2.a()

        LocalFileManagerInitializer.initialize(
            this,
            (ga.c_2.g + ga.c_2.j + ga.c_2.a).toSet()
        )
        // Runs after initialize, so the manager is set up before the refresh.
        ApkManager.refresh()
        p6.b_2.r().launch(block = GlobalVarInitCoroutine())
    }

    /**
     * MMKV is initialised only when the data has not been migrated, because migration alone needs
     * it.
     */
    private fun initDataStore() {
        runBlocking {
            // A missing key reads as false, so a fresh install also runs the migration.
            if (!readSpValue(spDataStore(), "SP_KEY_DATA_MIGRATED", false)) {//未迁移
                MMKV.initialize(this@App)
                SpStore.migrateData()
            }
        }
    }
}
