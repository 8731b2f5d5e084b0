/*
 * A base fragment that shows a plain FrameLayout, pads it for the system bars, and later fills it
 * with a ViewBinding built by reflection. onCreateView creates the layout and its inset padding. A
 * subclass calls inflateBinding afterwards, because that method needs the layout in order to
 * attach the root. inflateBinding also starts collectors that reapply bar changes through
 * BaseComposeUtils while the fragment is STARTED. onStart sets whether the bar icons are light,
 * and onDestroyView clears both fields so that late emissions are skipped.
 */
package com.veltanix.file.manager.explorer.base.ui

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.OnBackPressedCallback
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.viewbinding.ViewBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

abstract class RootViewFragment<D : ViewBinding> : Fragment() {

    /**
     * Null before inflateBinding and after onDestroyView.
     */
    var binding: D? = null
        private set
    var layout: FrameLayout? = null
        private set

    /**
     * Read on each status bar emission, so a new value applies from the next change onwards.
     */
    var barColor: Int = Color.TRANSPARENT
    var navBarColor: Int = Color.TRANSPARENT
    /**
     * Read in onCreateView and again in inflateBinding, so set it before onCreateView or the
     * padding and the collector will disagree.
     */
    var fitsStatusBar = true
    var fitsNavBar = true

    open val lightStatusBars = true
    open val lightNavBars = true

    override fun onStart() {
        super.onStart()
        activity?.window?.apply {
            val sdkInt = Build.VERSION.SDK_INT
            // takeIf gives null below API M (O for the navigation bar), so no insets controller is
            // made there and the flag is not set.
            sdkInt.takeIf { it >= Build.VERSION_CODES.M }?.let {
                WindowInsetsControllerCompat(this, this.decorView)
            }?.isAppearanceLightStatusBars = lightStatusBars
            sdkInt.takeIf { it >= Build.VERSION_CODES.O }?.let {
                WindowInsetsControllerCompat(this, this.decorView)
            }?.isAppearanceLightNavigationBars = lightNavBars
        }
    }

    /**
     * Returns null instead of throwing when the fragment is not attached.
     */
    fun findNavController(): NavController? =
        if (isAdded) NavHostFragment.findNavController(this) else null

    /**
     * Runs in the fragment's lifecycleScope, not the view's, so the job survives view recreation
     * until the fragment is destroyed.
     */
    fun launchInScope(block: suspend CoroutineScope.() -> Unit) =
        lifecycleScope.launch { block() }

    /**
     * Bound to this fragment's lifecycle, so the callback is active only while the fragment is
     * started and is dropped when it is destroyed.
     */
    fun addBackCallback(callback: (OnBackPressedCallback) -> Unit) =
        requireActivity().onBackPressedDispatcher.addCallback(this, BackPressCallback(callback))

    /**
     * Created enabled, and it hands itself to the lambda so the caller can disable or remove it.
     */
    class BackPressCallback(private val callback: (OnBackPressedCallback) -> Unit) :
        OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            callback.invoke(this)
        }
    }

    /**
     * Final, so each view creation makes a fresh FrameLayout, and inflateBinding later adds the
     * binding's root to it.
     */
    final override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        layout = FrameLayout(requireContext())
        if (fitsStatusBar) {
            BaseComposeUtils.setupStatusBarInsets(layout!!)
        }
        if (fitsNavBar) {
            BaseComposeUtils.setupNavigationBarInsets(layout!!)
        }
        return layout!!
    }

    fun inflateBinding() {
        // The binding class is the type argument D; its generated static inflate(LayoutInflater) is called
        @Suppress("UNCHECKED_CAST")
        binding = getTypeArgumentName(
            this::class.java,
            ViewBinding::class.java
        ).let { Class.forName(it) }
            .getMethod("inflate", LayoutInflater::class.java)
            .invoke(null, layoutInflater) as D
        // The -1, -1 sizes mean MATCH_PARENT in both directions.
        layout?.addView(binding!!.root, -1, -1)

        if (fitsStatusBar) {
            // Started in the view's scope, so it is cancelled with the view, while
            // flowWithLifecycle pauses collection whenever the fragment drops below STARTED.
            viewLifecycleOwner.lifecycleScope.launch {
                BaseComposeUtils
                    .getStatusBarChanges(requireActivity())
                    ?.flowWithLifecycle(lifecycle, Lifecycle.State.STARTED)
                    ?.collect { struct ->
                        val layout = layout ?: return@collect
                        // Once onDestroyView has cleared the fields, emissions return early.
                        val root = binding?.takeIf { it.root != null }?.root ?: return@collect
                        BaseComposeUtils.applyStatusBarChange(layout, root, struct, barColor)
                    }
            }
        }

        if (fitsNavBar) {
            viewLifecycleOwner.lifecycleScope.launch {
                BaseComposeUtils
                    .getNavigationBarChanges(requireActivity())
                    ?.flowWithLifecycle(lifecycle, Lifecycle.State.STARTED)
                    ?.collect { struct ->
                        val layout = layout ?: return@collect
                        val root = binding?.takeIf { it.root != null }?.root ?: return@collect
                        BaseComposeUtils.applyNavigationBarChange(layout, root, struct, navBarColor)
                    }
            }
        }
    }

    /**
     * Fields are cleared before super.
     */
    override fun onDestroyView() {
        binding = null
        layout = null
        super.onDestroyView()
    }

    abstract fun initViews()
    abstract fun initData()
}
