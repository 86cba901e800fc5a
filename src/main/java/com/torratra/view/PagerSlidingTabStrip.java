/*
 * Keeps a horizontally scrolling row of TextView tabs in step with a ViewPager. setViewPager
 * installs a PageListener and builds one tab per adapter page. From then on, scroll callbacks
 * update currentPosition and currentPositionOffset, scroll the strip and redraw, while selection
 * callbacks update selectedPosition and the tab colours. onDraw reads that shared state to paint a
 * full-width underline and an indicator placed between the current tab and the next one. A tap
 * goes through setCurrentPager, which moves the pager and sets the same state directly, so
 * setViewPager must be called before any tap or setCurrentPager call.
 */
package com.torratra.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torratra.util.CommonUtil;

/**
 * A row of tabs, one per page of a ViewPager, titled with the adapter's page titles. The selected
 * tab is underlined with an indicator that follows the pager while it scrolls; a tap on a tab
 * shows its page.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    private static final int INDICATOR_COLOR = 0xFF00B2BE;
    private static final int UNDERLINE_COLOR = 0x1A000000;
    private static final int TEXT_COLOR = 0xFF666666;
    private static final int SELECTED_TEXT_COLOR = 0xFF00B2BE;

    private final LinearLayout tabsContainer;
    private final Paint rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private ViewPager pager;
    private int currentPosition = 0;
    private float currentPositionOffset = 0f;
    private int selectedPosition = 0;

    private final int indicatorHeight;
    private final int underlineHeight;
    private final int tabPadding;
    private final int scrollOffset;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill-viewport stretches the container to at least the strip's width so the weighted tabs
        // fill it, and clearing will-not-draw is what lets this ViewGroup's onDraw run at all.
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);

        // The container is the single child a HorizontalScrollView allows; every tab lives in it.
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // The four pixel sizes are computed once here and stay fixed for the view's life.
        indicatorHeight = CommonUtil.dp2px(context, 3);
        underlineHeight = CommonUtil.dp2px(context, 1);
        tabPadding = CommonUtil.dp2px(context, 16);
        scrollOffset = CommonUtil.dp2px(context, 52);
        rectPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Binds the strip to the pager: builds one tab per page and follows its page changes. The
     * pager must already have its adapter.
     */
    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // The pager keeps one listener set this way, so a strip bound to a pager replaces whatever
        // listener was there.
        pager.setOnPageChangeListener(new PageListener());
        notifyDataSetChanged();
    }

    /** Shows the page at this index and marks its tab. */
    public void setCurrentPager(int position) {
        pager.setCurrentItem(position);
        // State is set here as well as in the listener, so the tab colours and the indicator
        // update even when the pager reports no selection change, as when the page is already
        // current.
        currentPosition = position;
        currentPositionOffset = 0f;
        selectedPosition = position;
        updateTabStyles();
        scrollToChild(position, 0);
        invalidate();
    }

    /** Rebuilds the tabs from the pager's adapter. */
    private void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        // Each tab is added at its page index, so child i of the container is page i; clicks,
        // scrolling and the indicator all rely on that match.
        for (int i = 0; i < adapter.getCount(); i++) {
            addTab(i, adapter.getPageTitle(i));
        }
        // Both positions follow the pager's page; the offset keeps its old value until the next
        // scroll callback.
        currentPosition = selectedPosition = pager.getCurrentItem();
        updateTabStyles();
    }

    private void addTab(final int position, CharSequence title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tab.setPadding(tabPadding, 0, tabPadding, 0);
        tab.setFocusable(true);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentPager(position);
            }
        });
        // Tabs share the width equally
        tabsContainer.addView(tab, position, new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setTextColor(i == selectedPosition ? SELECTED_TEXT_COLOR : TEXT_COLOR);
            // Only the tab at selectedPosition gets the selected colour and selected state; all
            // others are reset, so a previous selection never lingers.
            tab.setSelected(i == selectedPosition);
        }
    }

    private void scrollToChild(int position, int offset) {
        // The target is the tab's left edge plus the in-progress offset, pulled back by
        // scrollOffset so part of the previous tab stays visible. For example, tab 2 with left
        // 400, offset 0 and a scrollOffset of 104 px gives 296; the first tab at rest scrolls to
        // exactly its left edge.
        int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
        if (position > 0 || offset > 0) {
            newScrollX -= scrollOffset;
        }
        scrollTo(newScrollX, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing to underline before setViewPager
        if (tabsContainer.getChildCount() == 0) {
            return;
        }
        final int height = getHeight();

        // Underline across the whole strip
        rectPaint.setColor(UNDERLINE_COLOR);
        // The underline spans the container's full width, which is the scrolled content rather
        // than the visible strip.
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);

        // Indicator under the current tab, sliding towards the next one while the pager scrolls
        View currentTab = tabsContainer.getChildAt(currentPosition);
        float lineLeft = currentTab.getLeft();
        float lineRight = currentTab.getRight();
        // The last tab has no next tab, so it keeps its own edges. For example, at offset 0.25
        // with the current tab at 0–240 and the next at 240–480, the indicator runs from 60 to
        // 300.
        if (currentPositionOffset > 0f && currentPosition < tabsContainer.getChildCount() - 1) {
            View nextTab = tabsContainer.getChildAt(currentPosition + 1);
            lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
            lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
        }
        rectPaint.setColor(INDICATOR_COLOR);
        canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, rectPaint);
    }

    /** Follows the pager's scrolling and selection. */
    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // position is the page at the left of the visible area, and the offset is the fraction
            // of the way toward the next page.
            currentPosition = position;
            currentPositionOffset = positionOffset;
            // The pager's fraction is turned into pixels of the current tab's width, so the strip
            // scrolls in proportion to the page drag.
            scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
            invalidate();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                // Once the pager settles, the strip snaps to the final page's tab with no partial
                // offset.
                scrollToChild(pager.getCurrentItem(), 0);
            }
        }

        @Override
        public void onPageSelected(int position) {
            selectedPosition = position;
            // Text colours change only on selection, not during dragging; only the indicator
            // follows the drag.
            updateTabStyles();
        }
    }
}
