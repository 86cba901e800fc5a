package com.torratra.pulltorefresh.internal;

import android.view.View;

/**
 * This interface allows PullToRefreshBase to hijack the call to setEmptyView in 
 * PullToRefresh(Expandable)ListView's so we can add some transparent views to allow
 * us pull-to-refresh
 */
public interface EmptyViewMethodAccessor {

	/**
	 * Calls the ListView.setEmptyView() method to set the Empty View
	 * @param emptyView - Empty View
	 */
	public void setEmptyViewInternal(View emptyView);

	/**
	 * Sets the Empty View
	 * @param emptyView - Empty View
	 */
	public void setEmptyView(View emptyView);

}
