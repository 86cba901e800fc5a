package com.torratra.pulltorefresh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Interface that allows Loading Layout proxies to be called.
 */
public interface ILoadingLayout {

	/**
	 * Set the subheader for when the List has completed refreshing. Pass in an empty value to hide. By
	 * default the Subheader is always hidden. The subheader is the text view just above the main header
	 * text.
	 * @param lastUpdatedLabel - CharSequence to display. Can be null to hide.
	 */
	public void setLastUpdatedLabel(CharSequence lastUpdatedLabel);

	/**
	 * Changes the Drawable that is displayed in the ListView.
	 * @param imageDrawable - Drawable to display.
	 */
	public void setLoadingDrawable(Drawable imageDrawable);

	/**
	 * Set the text to display while the user is pulling.
	 * @param pullLabel - CharSequence to display.
	 */
	public void setPullLabel(CharSequence pullLabel);

	/**
	 * Set the text to display when the user has released and is Refreshing.
	 * @param refreshingLabel - CharSequence to display.
	 */
	public void setRefreshingLabel(CharSequence refreshingLabel);

	/**
	 * Set the text to display when the user has pulled far enough to refresh on release.
	 * @param releaseLabel - CharSequence to display.
	 */
	public void setReleaseLabel(CharSequence releaseLabel);

	/**
	 * Set the typeface to use for all of the labels in this view.
	 * @param tf - Typeface to use.
	 */
	void setTextTypeface(Typeface tf);
}
