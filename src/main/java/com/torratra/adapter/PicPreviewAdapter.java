/*
 * Pages through a list of image paths in a ViewPager that wraps around without end once it holds
 * two or more images. setData appends paths, getCount reports a huge page count, and
 * instantiateItem maps each page position back into the list by remainder. Each page is a fresh
 * ImageView that loads its picture and saves it to local storage on a long press. Pager state is
 * neither saved nor restored.
 */
package com.torratra.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torratra.R;
import com.torratra.listener.ReleaseBitMapListener;
import com.torratra.util.CommonUtil;
import com.torratra.util.ImageHelper;
import com.torratra.util.ImageUtil;
import com.torratra.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class PicPreviewAdapter extends PagerAdapter{

	/**
	 * This list only grows: setData appends, so a second call keeps the earlier paths.
	 */
	private List<String> mPageViews = new ArrayList<>();
	private Context mContext;
	private ReleaseBitMapListener releaseBitMapListener;

	public PicPreviewAdapter(Context context, ReleaseBitMapListener listener) {
		mContext = context;
		releaseBitMapListener = listener;
	}
	
	public void setData(List<String> data) {
		mPageViews.addAll(data);
	}

	@Override
	public int getCount() {
		// More than one path reports Integer.MAX_VALUE pages, so swiping never reaches an end;
		// zero or one path reports the real size.
		return mPageViews.size() > 1 ? Integer.MAX_VALUE : mPageViews.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// instantiateItem returns the ImageView itself as the page key, so an identity check is
		// enough.
		return arg0 == arg1;
	}

	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewGroup) container).removeView((View) object);
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Example: with 3 paths, page 7 shows index 7 % 3 = 1.
		final int demand_position = position % mPageViews.size();
		String picUrl = mPageViews.get(demand_position);
		final ImageView imageView = new ImageView(mContext);
		imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		if (picUrl.startsWith("http://") || picUrl.startsWith("https://")) {
			ImageHelper.getInstance_2().showImage(picUrl, imageView,
					R.drawable.album_default_loading_pic,
					R.drawable.album_default_loading_pic, mContext,releaseBitMapListener);
		} else {
			ImageHelper.getInstance_2().showImage("file://" + picUrl, imageView,
					R.drawable.album_default_loading_pic,
					R.drawable.album_default_loading_pic, mContext, releaseBitMapListener);
		}
		imageView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Takes the bitmap from the displayed drawable and shows a toast only when saving
				// returns a non-empty path.
				String path = ImageUtil.saveImageLocal(((BitmapDrawable)(imageView.getDrawable())).getBitmap(), mContext);
				if(CommonUtil.isNotEmpty(path)) {
					ToastUtil.showShotToast(mContext, "保存成功");
				}
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});
		ViewParent vp = imageView.getParent();
        if (vp!=null){
            ViewGroup parent = (ViewGroup)vp;
            parent.removeView(imageView);
        }
        container.addView(imageView);
		return imageView;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		// Returning null means the pager keeps no adapter state across restarts.
		return null;
	}

	@Override
	public void startUpdate(View container) {
	}

	@Override
	public void finishUpdate(View container) {
	}

}
