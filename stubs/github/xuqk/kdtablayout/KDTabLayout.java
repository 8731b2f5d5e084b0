/*
 * Lays out one tab per TabAdapter position in a horizontal LinearLayout inside a scroll view,
 * rebuilding them whenever setContentAdapter or setTabMode is called; pager scroll callbacks set
 * each pair of neighbouring tabs' selected progress to 1 - offset and offset and move the
 * indicator, selectTab resets all tabs and centres the chosen one in scrollable mode, and
 * dispatchDraw paints the indicator after the tabs.
 */
package github.xuqk.kdtablayout;

// Stand-in for KDTabLayout (github.xuqk:KDTabLayout, served only by JitPack): a horizontal row of
// tabs made by a TabAdapter, bound to a ViewPager or ViewPager2, with the adapter's indicator
// drawn under the tabs as the pager scrolls. Only the members the app calls.

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import app.tabs.TabIndicator;
import app.tabs.TabItem;
import tabadapter.TabAdapter;

public class KDTabLayout extends HorizontalScrollView {
    /** Tabs share the width equally. */
    public static final int TAB_MODE_FIXED = 1;
    /** Tabs take their own width and the row scrolls. */
    public static final int TAB_MODE_SCROLLABLE = 2;

    private final LinearLayout tabContainer;
    private int tabMode = TAB_MODE_FIXED;
    @Nullable private TabAdapter contentAdapter;
    @Nullable private TabIndicator indicator;
    private int currentPosition = 0;
    private float positionOffset = 0f;

    public KDTabLayout(Context context) {
        this(context, null);
    }

    public KDTabLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        setWillNotDraw(false);
        tabContainer = new LinearLayout(context);
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public int getTabMode() {
        return tabMode;
    }

    public void setTabMode(int tabMode) {
        this.tabMode = tabMode;
        setFillViewport(tabMode == TAB_MODE_FIXED);
        rebuildTabs();
    }

    @Nullable
    public TabAdapter getContentAdapter() {
        return contentAdapter;
    }

    public void setContentAdapter(@NonNull TabAdapter adapter) {
        contentAdapter = adapter;
        rebuildTabs();
    }

    public int getTabCount() {
        return tabContainer.getChildCount();
    }

    @Nullable
    public TabItem getTabAt(int position) {
        View child = tabContainer.getChildAt(position);
        return child instanceof TabItem ? (TabItem) child : null;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public float getPositionOffset() {
        return positionOffset;
    }

    /** Follows the pager's scrolling and selection. */
    public void setViewPager(@NonNull ViewPager pager) {
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                onPagerScrolled(position, offset, offsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        selectTab(pager.getCurrentItem());
    }

    public void setViewPager2(@NonNull ViewPager2 pager) {
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                onPagerScrolled(position, offset, offsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        selectTab(pager.getCurrentItem());
    }

    private void onPagerScrolled(int position, float offset, int offsetPixels) {
        currentPosition = position;
        positionOffset = offset;
        TabItem from = getTabAt(position);
        TabItem to = getTabAt(position + 1);
        if (from != null) from.setSelectedProgress(1f - offset);
        if (to != null) to.setSelectedProgress(offset);
        if (indicator != null) indicator.onScroll(position + offset, position, offsetPixels);
        invalidate();
    }

    /** Marks tab [position] selected and the others not, and scrolls it into view. */
    public void selectTab(int position) {
        currentPosition = position;
        positionOffset = 0f;
        for (int i = 0; i < getTabCount(); i++) {
            TabItem tab = getTabAt(i);
            if (tab != null) tab.setSelectedProgress(i == position ? 1f : 0f);
        }
        View tab = tabContainer.getChildAt(position);
        if (tab != null && tabMode == TAB_MODE_SCROLLABLE) {
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
        if (indicator != null) indicator.onScroll(position, position, 0);
        invalidate();
    }

    private void rebuildTabs() {
        tabContainer.removeAllViews();
        TabAdapter adapter = contentAdapter;
        if (adapter == null) return;
        indicator = adapter.createIndicator();
        for (int i = 0; i < adapter.getTabCount(); i++) {
            TabItem tab = adapter.createTab(i);
            LinearLayout.LayoutParams params = tabMode == TAB_MODE_FIXED
                    ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            tabContainer.addView(tab, params);
        }
        selectTab(Math.min(currentPosition, Math.max(0, adapter.getTabCount() - 1)));
    }

    @Override
    protected void dispatchDraw(@NonNull Canvas canvas) {
        super.dispatchDraw(canvas);
        if (indicator != null && getTabCount() > 0) {
            indicator.draw(canvas);
        }
    }
}
