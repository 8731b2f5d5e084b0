/*
 * Supplies the two-tab header for a KDTabLayout. It builds a line indicator and a text tab for
 * each position, labelled Category at position 0 and New Files otherwise. Tab colours are read
 * from resources on each call and fall back to -1 if the lookup throws. Clicking a tab hands its
 * position to TabClickListener, which moves the fragment's view pager to that page.
 */
package com.veltanix.file.manager.explorer.ui.home.library

import android.os.Build
import android.view.animation.DecelerateInterpolator
import com.veltanix.file.manager.explorer.R
import github.xuqk.kdtablayout.KDTabLayout
import tabadapter.TabAdapter
import tabindicator.TabIndicatorBuilder
import app.tabs.TabIndicator
import app.tabs.TabItem
import tabview.TabTextView
import common.AppUtils

class LibraryTabAdapter(
    val fragment: LibraryFragment2,
    val tabLayout: KDTabLayout,
) : TabAdapter() {

    /**
     * This is fixed at 2, so createTab is only asked for positions 0 and 1.
     */
    override val tabCount: Int
        get() = 2

    override fun createIndicator(): TabIndicator {
        return TabIndicatorBuilder(tabLayout)
            .apply {
                lineWidth = AppUtils.dpToPx(context, 2.0f)
                lineHeight = AppUtils.dpToPx(context, 1.0f)
                // The literal exceeds Int.MAX_VALUE and is typed Long, so toInt() yields the
                // signed ARGB int the builder takes.
                startColor = 0xFF278AE4.toInt()
                endColor = 0xFF278AE4.toInt()
                radius = 2
                // A factor of 2 makes the indicator slow down more sharply near its target than
                // the default factor of 1.
                interpolator = DecelerateInterpolator(2.0f)
            }
    }

    override fun createTab(position: Int): TabItem {
        // Any position other than 0 gets the New Files label.
        return TabTextView(
            fragment.requireContext(),
            if (position == 0) fragment.getString(R.string.app_Category)
            else fragment.getString(R.string.app_New_Files)
        ).apply {
            setFontRes(R.font.open_sans_semi_bold)
            setHorizontalPadding(10.0f)
            // Selected and normal sizes are both 16, so only the colour marks the selected tab.
            setSelectedTextSize(16.0f)
            setNormalTextSize(16.0f)

            setNormalTextColor(
                try {
                    // The getColor overload that takes a theme exists only from API 23, so older
                    // devices use the single-argument form.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        AppUtils.appContext().resources.getColor(R.color.app_color_font_4, null)
                    } else {
                        AppUtils.appContext().resources.getColor(R.color.app_color_font_4)
                    }
                } catch (e: Exception) {
                    // The fallback -1 is the ARGB int for opaque white.
                    e.printStackTrace()
                    -1
                }
            )
            setSelectedTextColor(
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        AppUtils.appContext().resources.getColor(R.color.app_color_font_2, null)
                    } else {
                        AppUtils.appContext().resources.getColor(R.color.app_color_font_2)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    -1
                }
            )
            // Each tab captures its own position, so a click selects the matching pager page.
            setOnClickListener(TabClickListener(fragment, position))
        }
    }

}
