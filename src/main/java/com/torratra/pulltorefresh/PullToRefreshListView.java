package com.torratra.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.torratra.pulltorefresh.internal.EmptyViewMethodAccessor;

/**
 * Pull-to-refresh around a ListView. The list always carries one header row (position 0) and one
 * footer row that show the spinner while a refresh runs, so adapter item i sits at list position
 * i + 1, as the callers' item click handlers expect.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    private LoadingLayout listHeaderLoading;
    private LoadingLayout listFooterLoading;
    private View emptyView;
    /** When false, a pull up at the end does nothing. */
    private boolean canLoadMore = true;

    public PullToRefreshListView(Context context) {
        super(context);
        addListIndicators(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addListIndicators(context);
    }

    public PullToRefreshListView(Context context, Mode mode) {
        super(context, mode);
        addListIndicators(context);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        // Called from the base constructor, before this class's fields are set
        ListView listView = new InternalListView(context, attrs);
        listView.setId(View.NO_ID);
        return listView;
    }

    private void addListIndicators(Context context) {
        ListView listView = getRefreshableView();
        FrameLayout headerFrame = new FrameLayout(context);
        listHeaderLoading = createLoadingLayout(context, true);
        listHeaderLoading.setVisibility(View.GONE);
        headerFrame.addView(listHeaderLoading, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, getIndicatorHeight()));
        listView.addHeaderView(headerFrame, null, false);

        FrameLayout footerFrame = new FrameLayout(context);
        listFooterLoading = createLoadingLayout(context, false);
        listFooterLoading.setVisibility(View.GONE);
        footerFrame.addView(listFooterLoading, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, getIndicatorHeight()));
        listView.addFooterView(footerFrame, null, false);
        // The indicator rows have no height while idle, so no divider should mark them
        listView.setHeaderDividersEnabled(false);
        listView.setFooterDividersEnabled(false);
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    /** Context menus belong to the list rows, so the menu info carries the row position. */
    @Override
    public void setOnCreateContextMenuListener(View.OnCreateContextMenuListener listener) {
        getRefreshableView().setOnCreateContextMenuListener(listener);
    }

    /**
     * Whether a pull up at the end may load more. True by default.
     */
    public void setCanLoadMoreOnlyUp(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    /**
     * Shows the view while the adapter is empty. It is placed over the list inside this widget, so
     * it can be pulled as well.
     */
    public final void setEmptyView(View newEmptyView) {
        ViewGroup wrapper = getRefreshableViewWrapper();
        if (emptyView != null && emptyView.getParent() == wrapper) {
            wrapper.removeView(emptyView);
        }
        emptyView = newEmptyView;
        if (newEmptyView != null) {
            newEmptyView.setClickable(true);
            ViewParent parent = newEmptyView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(newEmptyView);
            }
            wrapper.addView(newEmptyView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        ((EmptyViewMethodAccessor) getRefreshableView()).setEmptyViewInternal(newEmptyView);
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView listView = getRefreshableView();
        if (emptyView != null && emptyView.getVisibility() == View.VISIBLE) {
            return true;
        }
        if (listView.getChildCount() == 0) {
            return true;
        }
        // The header row has no height while idle, so the first item may be the first child
        return listView.getFirstVisiblePosition() <= listView.getHeaderViewsCount()
                && listView.getChildAt(0).getTop() >= listView.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        if (!canLoadMore) {
            return false;
        }
        ListView listView = getRefreshableView();
        if (emptyView != null && emptyView.getVisibility() == View.VISIBLE) {
            return true;
        }
        int childCount = listView.getChildCount();
        if (childCount == 0) {
            return true;
        }
        int lastItem = listView.getCount() - 1;
        int lastVisible = listView.getLastVisiblePosition();
        if (lastVisible < lastItem - listView.getFooterViewsCount()) {
            return false;
        }
        View lastChild = listView.getChildAt(childCount - 1);
        return lastChild != null
                && lastChild.getBottom() <= listView.getHeight() - listView.getPaddingBottom();
    }

    @Override
    protected void onRefreshing(boolean fromStart) {
        ListView listView = getRefreshableView();
        // The list's own header or footer shows the spinner, so the list can be scrolled meanwhile
        LoadingLayout shown = fromStart ? listHeaderLoading : listFooterLoading;
        shown.refreshing();
        shown.setVisibility(View.VISIBLE);
        smoothScrollTo(0);
        if (fromStart) {
            listView.setSelection(0);
        } else {
            listView.setSelection(listView.getCount() - 1);
        }
    }

    @Override
    protected void onReset() {
        listHeaderLoading.setVisibility(View.GONE);
        listHeaderLoading.reset();
        listFooterLoading.setVisibility(View.GONE);
        listFooterLoading.reset();
    }

    /** The list inside, routing setEmptyView to the widget so the empty view can be pulled. */
    private class InternalListView extends ListView implements EmptyViewMethodAccessor {

        InternalListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public void setEmptyView(View emptyView) {
            PullToRefreshListView.this.setEmptyView(emptyView);
        }

        @Override
        public void setEmptyViewInternal(View emptyView) {
            super.setEmptyView(emptyView);
        }
    }
}
