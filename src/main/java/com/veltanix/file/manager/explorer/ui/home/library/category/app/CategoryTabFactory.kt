/*
 * Builds the tab strip for a three-page pager. It makes a single line indicator and one text tab
 * per position. Colours come from app resources, and white is used whenever a lookup throws. Each
 * tab takes its title from the pager adapter's getPageTitle and switches the pager through
 * TabClickListener when clicked.
 */
package com.veltanix.file.manager.explorer.ui.home.library.category.app

import android.graphics.Color
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.view.animation.DecelerateInterpolator
import github.xuqk.kdtablayout.KDTabLayout
import app.tabs.TabIndicator
import app.tabs.TabItem
import common.AppUtils
import tabadapter.TabAdapter
import tabindicator.TabIndicatorBuilder
import tabview.TabTextView
import com.veltanix.file.manager.explorer.R

internal class CategoryTabFactory(
    private val fragment: CategoryAppFragment,
    private val tabLayout: KDTabLayout,
) : TabAdapter() {
    override fun createIndicator(): TabIndicator {
        val indicator = TabIndicatorBuilder(tabLayout)
        indicator.apply {
            lineWidth = AppUtils.dpToPx(context, 2f)
            // The 6 dp value of the original indicator has no counterpart in the stand-in.
            lineHeight = AppUtils.dpToPx(context, 1f)
            // API 23 and later use the getColor overload that takes a theme (passed as null).
            // Older versions use the single-argument form, and any exception falls back to white.
            startColor = try {
                if (SDK_INT >= Build.VERSION_CODES.M) {
                    AppUtils.appContext().resources.getColor(R.color.app_color_primary, null)
                } else {
                    AppUtils.appContext().resources.getColor(R.color.app_color_primary)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Color.WHITE
            }
            // Equal start and end colours keep the indicator a single colour.
            endColor = startColor

            radius = 2

            interpolator = DecelerateInterpolator(2f)
        }
        return indicator
    }

    override fun createTab(pos: Int): TabItem {
        // The pager adapter must already be set when tabs are created, because the title comes
        // from its getPageTitle.
        val tabLayout =
            TabTextView(fragment.requireContext(), fragment.binding!!.vp.adapter?.getPageTitle(pos).toString())
        tabLayout.apply {
            setFontRes(R.font.open_sans_regular)
            // Selected and normal sizes are both 14, so selecting a tab changes only its colour.
            setSelectedTextSize(14f)
            setNormalTextSize(14f)
            setNormalTextColor(
                try {
                    if (SDK_INT >= Build.VERSION_CODES.M) {
                        AppUtils.appContext().resources.getColor(R.color.app_color_font_3, null)
                    } else {
                        AppUtils.appContext().resources.getColor(R.color.app_color_font_3)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    Color.WHITE
                }
            )
            setSelectedTextColor(
                try {
                    if (SDK_INT >= Build.VERSION_CODES.M) {
                        AppUtils.appContext().resources.getColor(R.color.app_color_font_1, null)
                    } else {
                        AppUtils.appContext().resources.getColor(R.color.app_color_font_1)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    Color.WHITE
                }
            )
            // Each tab gets its own listener holding its position, so a click moves the pager to
            // that page.
            setOnClickListener(TabClickListener(
                fragment,
                pos
            ))
        }

        return tabLayout
    }

    /**
     * Fixed at 3 tabs, independent of how many pages the pager adapter reports.
     */
    override val tabCount: Int get() = 3
}
