/*
 * Feeds the bigGallery pager one ImageViewerFragment per imageList entry, passing the entry's
 * resolvedPath as the "uri" argument.
 */
package com.veltanix.file.manager.explorer.ui.viewer.image

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

class ImagePagerAdapter(
    private val activity: ImageViewerActivity
) : FragmentStateAdapter(activity.supportFragmentManager, activity.lifecycle) {
    override fun getItemCount(): Int = activity.viewModel.imageList.size

    /**
     * Item ids come from each entry's hashCode, and containsItem checks the same hash, so
     * FragmentStateAdapter can match fragments to entries after removals. Entries with equal
     * hashes share an id.
     */
    override fun getItemId(position: Int): Long {
        return activity.viewModel.imageList[position].hashCode().toLong()
    }

    override fun containsItem(itemId: Long): Boolean {
        return activity.viewModel.imageList.any { it.hashCode().toLong() == itemId }
    }

    override fun createFragment(position: Int): Fragment {
        val uri = activity.viewModel.imageList[position].resolvedPath
        val fragment = ImageViewerFragment()
        val bundle = Bundle()
        bundle.putString("uri", uri)
        fragment.arguments = bundle
        return fragment
    }
}
