/*
 * Base activity for view-binding screens that wraps the inflated binding root in rootLayout and
 * keeps system bar styling in step. Binding and ViewModel classes are found by reflection from the
 * subclass's generic type arguments and created lazily on first use. The final onCreate styles the
 * window, optionally starts coroutines that apply status and navigation bar changes to rootLayout,
 * then attaches the binding and calls onContentReady. The protected flags and colors must be set
 * before onCreate reads them.
 */
package com.veltanix.file.manager.explorer.base.ui

import android.content.res.Resources
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import shared.updateResources

abstract class RootViewActivity<D: ViewBinding, VM : BaseViewModel> : BaseActivity() {

    protected val rootLayout: FrameLayout by lazy { FrameLayout(this@RootViewActivity) }

    /*Base属性*/
    val binding: D by lazy {
        // Resolves the concrete ViewBinding type argument and calls its static
        // inflate(LayoutInflater), hence the null receiver.
        val bindingPath = getTypeArgumentName(javaClass, ViewBinding::class.java)
        Class.forName(bindingPath).getMethod("inflate", LayoutInflater::class.java).invoke(null, layoutInflater) as D
    }

    val viewModel: VM by lazy {
        val viewModelPath = getTypeArgumentName(javaClass, ViewModel::class.java)
        // Fetched through viewModelStore, so the same instance survives configuration changes.
        ViewModelProvider(viewModelStore, defaultViewModelProviderFactory).get(Class.forName(viewModelPath) as Class<VM>)
    }

    /*ui属性*/
    protected var lightStatusBar: Boolean = true
    /**
     * Read in onResume, so a change applies on the next resume.
     */
    protected var lightNavigationBar: Boolean = true

    protected var statusBarColor: Int = android.graphics.Color.WHITE
    protected var navigationBarColor: Int = android.graphics.Color.WHITE

    // 窗口背景色
    protected var backgroundColor: Int = android.graphics.Color.WHITE

    // 是否启用状态栏/导航栏的自动监听
    protected var statusBarObserverEnabled: Boolean = true
    /**
     * Read only in onCreate; changing either afterwards starts or stops nothing.
     */
    protected var navigationBarObserverEnabled: Boolean = true
    /*初始化后相关*/
    protected fun launchInLifecycleScope(block: suspend CoroutineScope.() -> Unit) =
        lifecycleScope.launch(block = block)

    /**
     * Final, so every resource lookup, including from subclasses, passes through updateResources
     * first.
     */
    final override fun getResources(): Resources {
        val resources = super.getResources()
        resources.updateResources()
        return resources
    }

    final override fun onCreate(savedInstanceState: Bundle?) {
        // 先启用 Edge-to-Edge，再调用 super.onCreate()
        window.setBackgroundDrawable(ColorDrawable(backgroundColor))
        WindowCompat.setDecorFitsSystemWindows(window, false)
        BaseComposeUtils.enableEdgeToEdge(this@RootViewActivity)

        if (statusBarObserverEnabled) {
            // Insets are set up before collection starts, so the first change lands on a prepared
            // layout.
            BaseComposeUtils.setupStatusBarInsets(rootLayout)
            launchInLifecycleScope {
                // With CREATED, collection continues while the activity is stopped and ends only
                // on destroy; a null flow means nothing is collected.
                BaseComposeUtils.getStatusBarChanges(this@RootViewActivity)
                    ?.flowWithLifecycle(lifecycle, Lifecycle.State.CREATED)
                    ?.collect { change ->
                        BaseComposeUtils.applyStatusBarChange(rootLayout, binding.root, change, statusBarColor)
                    }
            }
        }

        if (navigationBarObserverEnabled) {
            BaseComposeUtils.setupNavigationBarInsets(rootLayout)
            launchInLifecycleScope {
                BaseComposeUtils.getNavigationBarChanges(this@RootViewActivity)
                    ?.flowWithLifecycle(lifecycle, Lifecycle.State.CREATED)
                    ?.collect { change ->
                        BaseComposeUtils.applyNavigationBarChange(rootLayout, binding.root, change, navigationBarColor)
                    }
            }
        }

        super.onCreate(savedInstanceState)

        // The binding root goes inside rootLayout, so bar changes adjust the wrapper and the root
        // is passed along to them.
        rootLayout.addView(binding.root)
        setContentView(rootLayout)

        onContentReady()
    }

    override fun onResume() {
        super.onResume()

        // 浅色状态栏需要 API 23，浅色导航栏需要 API 26
        val sdkInt = Build.VERSION.SDK_INT
        if (sdkInt >= 23) {
            WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = lightStatusBar
        }
        if (sdkInt >= 26) {
            WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightNavigationBars = lightNavigationBar
        }
    }

    abstract fun onContentReady()
}
