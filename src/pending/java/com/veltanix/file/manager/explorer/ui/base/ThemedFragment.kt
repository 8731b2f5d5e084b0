package com.veltanix.file.manager.explorer.ui.base

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.v4.media.c_2
import android.view.View
import androidx.appcompat.widget.u_2
import binding.ViewBindingHolder
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.base.ui.RootViewFragment
import utils.AppUtils

abstract class ThemedFragment<D : ViewBindingHolder> : RootViewFragment<D>() {

    /**
     * Runs at construction and reads colors from the application context, not the fragment's own
     * context.
     */
    init {
        // Any exception falls back to Color.WHITE, so a missing color never stops the fragment
        // from being created.
        barColor = try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                u_2.c(AppUtils.getContext().resources)
            } else {
                AppUtils.getContext().resources.getColor(R.color.app_color_bg_gray)
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            Color.WHITE
        }

        navBarColor = try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                c_2.a(AppUtils.getContext().resources)
            } else {
                AppUtils.getContext().resources.getColor(R.color.app_color_bg)
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            Color.WHITE
        }
    }

    /**
     * Bars are set up before onInitData, so data code sees the configured bars.
     */
    final override fun onViewCreated(view: View) {
        initBars()
        onInitData()
    }

    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onInitView()
    }

}
