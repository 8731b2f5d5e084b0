/*
 * Builds the three pages of the app category pager and their titles. Positions 0 and 1 are both
 * the installed-app list fragment, told apart only by their "arg_index" argument. Any other
 * position gives the APK file list fragment. Titles are string resources read through the host
 * fragment.
 */
package com.veltanix.file.manager.explorer.ui.home.library.category.app

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.base.widget.viewpager.TypedFragmentPagerAdapter

class AppCategoryPagerAdapter(
    val host: CategoryAppFragment,
    manager: FragmentManager,
) : TypedFragmentPagerAdapter<Fragment>(manager) {

    override fun getItem(position: Int): BaseCategoryAppFragment {
        val fragmentInstance: BaseCategoryAppFragment

        // Only 0 and 1 set arguments. With a count of 3, the else branch is reached only for
        // position 2, and the APK fragment it creates gets no Bundle at all.
        when (position) {
            0 -> {
                fragmentInstance = CategoryAppListForInstalledFragment()
                fragmentInstance.setArguments(
                    Bundle().apply {
                        putInt("arg_index", 0)
                    }
                )
            }
            1 -> {
                fragmentInstance = CategoryAppListForInstalledFragment()
                fragmentInstance.setArguments(
                    Bundle().apply {
                        putInt("arg_index", 1)
                    }
                )
            }
            else -> {
                fragmentInstance = CategoryAppListForApkFileFragment()
            }
        }
        return fragmentInstance
    }

    override fun getPageTitle(position: Int): CharSequence {
        return when (position) {
            0 -> host.getString(R.string.app_Install_apps)
            1 -> host.getString(R.string.app_System_apps)
            else -> host.getString(R.string.app_APKS)
        }
    }
    override fun getCount(): Int = 3
}
