/*
 * Base for view-binding fragments on RootViewFragment that reads the bar colours from app colour
 * resources when it is built. It also fixes the lifecycle order: onCreate runs initViews, then
 * onViewCreated inflates the binding and runs initData. Both overrides are final, so subclasses
 * supply only those hooks.
 */
package com.veltanix.file.manager.explorer.ui.base

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.viewbinding.ViewBinding
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.base.ui.RootViewFragment
import common.AppUtils

abstract class ThemedFragment<D : ViewBinding> : RootViewFragment<D>() {

    init {
        // Below API 23 the theme-less getColor overload is used; any failure prints the stack
        // trace and falls back to white.
        barColor = try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                AppUtils.getContext().resources.getColor(R.color.app_color_bg_gray, null)
            } else {
                AppUtils.getContext().resources.getColor(R.color.app_color_bg_gray)
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            Color.WHITE
        }

        // Same lookup for the navigation bar, using the plain background colour.
        navBarColor = try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                AppUtils.getContext().resources.getColor(R.color.app_color_bg, null)
            } else {
                AppUtils.getContext().resources.getColor(R.color.app_color_bg)
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            Color.WHITE
        }
    }

    /**
     * The binding and its bar insets are set up before initData, so data code sees the views.
     */
    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        inflateBinding()
        initData()
    }

    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
    }

}
