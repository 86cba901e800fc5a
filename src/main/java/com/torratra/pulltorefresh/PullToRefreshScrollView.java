/*
 * Wraps a ScrollView whose only child, made in createRefreshableView, is a vertical LinearLayout,
 * and addRefreshableChild puts added children into that LinearLayout instead of the ScrollView.
 * The two readiness checks tell the base class when a pull may start: at the start, when nothing
 * is scrolled; at the end, when the content is scrolled to its bottom.
 */
package com.torratra.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * Pull-to-refresh around a ScrollView. Children declared inside this widget in a layout are
 * stacked vertically in the scrolled content.
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    public PullToRefreshScrollView(Context context) {
        super(context);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshScrollView(Context context, Mode mode) {
        super(context, mode);
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        ScrollView scrollView = new ScrollView(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        // A ScrollView holds one child, so this LinearLayout is the one place where further
        // children can go.
        scrollView.addView(content, new ScrollView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return scrollView;
    }

    @Override
    protected void addRefreshableChild(View child, int index, ViewGroup.LayoutParams params) {
        // The cast holds only because createRefreshableView placed the LinearLayout at index 0.
        LinearLayout content = (LinearLayout) getRefreshableView().getChildAt(0);
        content.addView(child, index, params);
    }

    @Override
    protected boolean isReadyForPullStart() {
        return getRefreshableView().getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ScrollView scrollView = getRefreshableView();
        View content = scrollView.getChildAt(0);
        if (content == null) {
            return false;
        }
        // The viewport height without padding; e.g. height 800 with paddings 20 and 30 gives 750.
        int visible = scrollView.getHeight() - scrollView.getPaddingTop() - scrollView.getPaddingBottom();
        // Ready once the scroll offset reaches content height minus viewport. With content 2000
        // and viewport 750 that is 1250 or more; content shorter than the viewport gives a
        // negative bound, so offset 0 is already ready.
        return scrollView.getScrollY() >= content.getHeight() - visible;
    }
}
