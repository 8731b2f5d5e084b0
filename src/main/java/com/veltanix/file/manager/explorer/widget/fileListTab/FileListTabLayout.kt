/*
 * Shows a horizontally scrolling strip of tab views held in tabContainer and keeps a ViewPager2
 * aligned with it: a tab's index among the children is its page index, and the pager's adapter is
 * told about each insert and removal. addTab either jumps the pager to the new tab or plays a
 * move-then-switch AnimatorSet. While an animation runs, switching is true, so addTab returns
 * early and isLocked reports true. The end listeners of the switch and remove animators clear
 * switching, assign currentItem (which re-runs updateSwitchStates) and then refresh the dividers.
 */
package com.veltanix.file.manager.explorer.widget.fileListTab

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.animation.LinearInterpolator
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import androidx.core.view.children
import androidx.viewpager2.widget.ViewPager2
import androidx.core.view.animation.PathInterpolatorCompat

class FileListTabLayout constructor(context: Context, attrs: AttributeSet?) :
    HorizontalScrollView(context, attrs) {

    /**
     * Must be assigned before addTab runs, because both of its branches call this pager's adapter.
     */
    lateinit var viewPager: ViewPager2

    /**
     * The scroll view's only child; indexOfChild on it is used everywhere as the page position.
     */
    internal val tabContainer = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }

    /**
     * Set before an add animation starts and cleared only at the end of a switch or remove
     * animator.
     */
    internal var switching = false

    /** Whether the tabs are locked by a running animation ([switching]); the screen then ignores taps. */
    val isLocked: Boolean
        get() = switching
    internal var switchAnimator: AnimatorSet? = null

    /**
     * Setting this updates the expand state but not the dividers; the animator end listeners call
     * updateDividers themselves, after this setter.
     */
    var currentItem: Int = INITIAL_INDEX
        set(value) {
            field = value
            updateSwitchStates()
        }

    /**
     * Ids kept parallel to the tabs by index; it must be assigned before a removal animation ends,
     * because that step removes the entry at the removed tab's index.
     */
    lateinit var tabIdList: MutableList<Long>
    /**
     * Invoked only after a removal has finished updating the views, the id list and the adapter.
     */
    var tabCountChange: (() -> Unit)? = null

    internal val easeInOutInterpolator = PathInterpolatorCompat.create(0.76f, 0f, 0.24f, 1f)
    private val linearInterpolator = LinearInterpolator()

    init {
        isHorizontalScrollBarEnabled = false
        addView(tabContainer, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)

    }

    /**
     * The first tab added to an empty container gets showClose false; every later tab gets a close
     * area.
     */
    fun addTab(text: String, animate: Boolean, id: Int) {
        if (switching) return

        // Captured before the new view is appended, so the animated branch can still find the tab
        // being left.
        val currentAdapterItem = currentItem
        val newItem = FileListTabItemView(context, id, text).apply {
            showClose = tabContainer.childCount > 0
            onClick = TabClickScrollHandler(this@FileListTabLayout)
            onClickClose = TabSwitchAnimationStarter(this@FileListTabLayout)
            tabContainer.addView(this)
        }
        if (animate) {
            val animator = AnimatorSet()
            // Looked up after the append, so with currentItem 0 and one existing tab this is that
            // existing tab; the !! throws if currentItem names no child.
            val prevItem = getTabAt(currentAdapterItem)!!

            // Starting pose: the old tab is fully expanded and keeps its icon, and the new tab is
            // collapsed; forSwitch is put back to true on every tab by updateSwitchStates when the
            // animation ends.
            prevItem.onLeft = true
            prevItem.expandFraction = 1f
            prevItem.keepIconInAddRemoveAnimating = true
            newItem.onLeft = false
            newItem.expandFraction = 0f
            newItem.keepIconInAddRemoveAnimating = false
            // Locked here rather than when the animation plays, so another addTab during the 16 ms
            // delay returns early.
            switching = true
            prevItem.forSwitch = false
            newItem.forSwitch = false

            // The move animator runs for 400 ms and the switch animator for 320 ms, 720 ms in all;
            // the pager changes page only when the second one starts.
            animator.playSequentially(
                TabMoveAnimator(prevItem, newItem),
                TabSwitchAnimator(newItem, prevItem)
            )
            switchAnimator = animator

            // The adapter is notified before the animation, so the page exists by the time
            // TabSwitchAnimator moves the pager to it.
            viewPager.adapter?.notifyItemRangeInserted(tabContainer.indexOfChild(newItem), 1)
            // Starts the add animation on the next frame.
            postOnAnimationDelayed({ switchAnimator?.start() }, 16L)
        } else {
            // The new view is the last child, so with three tabs already present this index is 3;
            // currentItem is not assigned in this branch.
            val index = tabContainer.indexOfChild(newItem)
            viewPager.adapter?.notifyItemRangeInserted(index, 1)
            viewPager.setCurrentItem(index, false)


        }
    }

    /**
     * Returns null for an out-of-range index or for a child that is not a tab.
     */
    fun getTabAt(index: Int): FileListTabItemView? {
        return tabContainer.getChildAt(index) as? FileListTabItemView
    }

    /**
     * Hides the divider on the selected tab and on the one after it; with currentItem 2 and five
     * tabs, dividers show on tabs 0, 1 and 4.
     */
    fun updateDividers() {
        tabContainer.children.filterIsInstance<FileListTabItemView>().forEachIndexed { index, tab ->
            tab.showDivider = index != currentItem && index != currentItem + 1
        }
    }

    /**
     * Only the tab at currentItem gets expandFraction 1; every tab gets forSwitch true.
     */
    fun updateSwitchStates() {
        tabContainer.children.filterIsInstance<FileListTabItemView>().forEachIndexed { index, tab ->
            tab.forSwitch = true
            tab.expandFraction = if (index == currentItem) 1f else 0f
        }
    }

    /**
     * Paces the first 400 ms of an add animation; the visible change comes from
     * ReverseFadeUpdateListener, which is given this layout and this animator.
     */
    inner class TabMoveAnimator(
        val tab: FileListTabItemView,
        newTab: FileListTabItemView
    ) : ValueAnimator() {
        init {
            interpolator = linearInterpolator
            setIntValues(1)
            duration = 400L
            addUpdateListener(ReverseFadeUpdateListener(this@FileListTabLayout, this))
        }
    }

    /**
     * Its start listener moves the pager to the tab without smooth scrolling, and its end listener
     * unlocks the strip and selects the tab.
     */
    inner class TabSwitchAnimator(
        val tab: FileListTabItemView,
        newTab: FileListTabItemView
    ) : ValueAnimator() {
        init {

            interpolator = linearInterpolator
            setIntValues(1)
            duration = 320L
            addListener(object : AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    viewPager.setCurrentItem(tabContainer.indexOfChild(tab), false)
                }

                override fun onAnimationEnd(animation: Animator) {}
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
            addListener(object : AnimatorListener {
                override fun onAnimationEnd(animation: Animator) {
                    switching = false
                    currentItem = tabContainer.indexOfChild(tab)
                    updateDividers()
                }

                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
            addUpdateListener(ForwardUpdateListener(this@FileListTabLayout, this))
        }
    }

    /**
     * When it starts, the pager moves to targetTab; when it ends, removedTab leaves the container,
     * the adapter and tabIdList, and the selection follows targetTab.
     */
    inner class TabRemoveAnimator(
        val targetTab: FileListTabItemView,
        val removedTab: FileListTabItemView
    ) : ValueAnimator() {
        init {

            interpolator = linearInterpolator
            setIntValues(1)
            duration = 400L
            addListener(object : AnimatorListener {
                override fun onAnimationStart(animation: Animator) {

                    viewPager.setCurrentItem(tabContainer.indexOfChild(targetTab), false)
                }

                override fun onAnimationEnd(animation: Animator) {}
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
            addListener(object : AnimatorListener {
                override fun onAnimationEnd(animation: Animator) {

                    // Read before removeView, because indexOfChild returns -1 once the view is
                    // gone.
                    val index = tabContainer.indexOfChild(removedTab)
                    tabContainer.removeView(removedTab)
                    if (index > -1) {
                        tabIdList.removeAt(index)
                    }
                    viewPager.adapter?.notifyItemRangeRemoved(index, 1)

                    // Recomputed after the removal: removing tab 1 while the target is at 3 leaves
                    // the target at 2.
                    currentItem = tabContainer.indexOfChild(targetTab)
                    // Unlocked only once the views, the ids and the adapter agree.
                    switching = false

                    tabCountChange?.invoke()
                    updateDividers()
                }

                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
            addUpdateListener(SwitchUpdateListener(this, this@FileListTabLayout))
        }
    }

    /**
     * Runs for 320 ms and drives ReverseShrinkUpdateListener; it has no start or end listener, so
     * it never changes switching or the pager.
     */
    inner class TabFadeAnimator(
        val tab: FileListTabItemView,
        newTab: FileListTabItemView
    ) : ValueAnimator() {
        init {

            interpolator = linearInterpolator
            setIntValues(1)
            duration = 320L
            addUpdateListener(ReverseShrinkUpdateListener(this@FileListTabLayout, this))
        }
    }

    companion object {
        const val INITIAL_INDEX = 0
    }
}
