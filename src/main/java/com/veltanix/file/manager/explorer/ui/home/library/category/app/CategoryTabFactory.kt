package com.veltanix.file.manager.explorer.ui.home.library.category.app

import android.graphics.Color
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.view.animation.DecelerateInterpolator
import github.xuqk.kdtablayout.KDTabLayout
import com.veltanix.file.manager.explorer.R

internal class CategoryTabFactory(
    private val fragment: CategoryAppFragment,
    private val tabLayout: KDTabLayout,
) : la.a_2() {
    override fun a(): ma.c_2 {
        val indicator = na.a_2(tabLayout)
        indicator.apply {
            e = n6.a_2.f0(context, 2f)
            f = n6.a_2.f0(context, 6f)
            g = n6.a_2.f0(context, 1f)
            i = try {
                if (SDK_INT >= Build.VERSION_CODES.M) {
                    n6.a_2.q0().resources.getColor(R.color.app_color_primary, null)
                } else {
                    n6.a_2.q0().resources.getColor(R.color.app_color_primary)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Color.WHITE
            }
            j = i

            h = 2

            l = DecelerateInterpolator(2f)
        }
        return indicator
    }

    override fun b(pos: Int): ma.b_2 {
        val tabLayout =
            ja.a_2(fragment.requireContext(), fragment.binding.viewPager.adapter?.getPageTitle(pos).toString())
        tabLayout.apply {
            setFontRes(R.font.open_sans_regular)
            setSelectedTextSize(14f)
            setNormalTextSize(14f)
            setNormalTextColor(
                try {
                    if (SDK_INT >= Build.VERSION_CODES.M) {
                        n6.a_2.q0().resources.getColor(R.color.app_color_font_3, null)
                    } else {
                        n6.a_2.q0().resources.getColor(R.color.app_color_font_3)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    Color.WHITE
                }
            )
            setSelectedTextColor(
                try {
                    if (SDK_INT >= Build.VERSION_CODES.M) {
                        n6.a_2.q0().resources.getColor(R.color.app_color_font_1, null)
                    } else {
                        n6.a_2.q0().resources.getColor(R.color.app_color_font_1)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    Color.WHITE
                }
            )
            setOnClickListener(TabClickListener(
                fragment,
                pos
            ))
        }

        return tabLayout
    }

    override fun c(): Int = 3
}
