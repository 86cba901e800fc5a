/*
 * Shows a swipeable image preview: it inflates a layout holding a ViewPager and a row of indicator
 * dots, and feeds a list of image path strings to a PicPreviewAdapter. setData hands the list to
 * the adapter and builds one dot per path. The inner page listener maps each pager position onto
 * the list, checks the matching dot, and passes the list index to an optional callback.
 * setReleaseBitMapListener replaces the adapter built in init with one that carries the listener.
 * It then re-applies the stored list and current index, so both survive the swap.
 */
package com.torratra.layout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torratra.R;
import com.torratra.adapter.PicPreviewAdapter;
import com.torratra.listener.ReleaseBitMapListener;
import com.torratra.transforms.pageview.ABaseTransformer;
import com.torratra.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "ClickableViewAccessibility", "HandlerLeak" })
public class PreViewImage extends LinearLayout {

	private ViewPager mViewPager;
	// Starts empty; setData stores the caller's list itself rather than a copy, so clearData
	// empties the caller's list too.
	private List<String> mPageViewList = new ArrayList<String>();
	private Context mContext;
	private ViewGroup indicatorViewGroup;
	// One dot per path, in the same order as mPageViewList; stays null until createNavBar runs.
	private ImageView[] mImageViews;
	// Kept so setReleaseBitMapListener can return to this page after it installs a new adapter.
	private int currentIndex = 0;
    private PicPreviewAdapter picPreviewAdapter;

    private OnPreViewPageChangeListener onPreViewPageChangeListener;

    public interface OnPreViewPageChangeListener {
        public void onPageSelected(int position);
    }

	public PreViewImage(Context context) {
		super(context);
		init(context);
	}

	/**
	 * 构造方法
	 */
	public PreViewImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

    /*
     * 释放bitmap
     * */
    private ReleaseBitMapListener releaseBitMapListener;

    public void setReleaseBitMapListener(ReleaseBitMapListener releaseBitMapListener) {
        this.releaseBitMapListener = releaseBitMapListener;
        // The list is passed again so the new adapter shows the same paths as the one it replaces.
        picPreviewAdapter = new PicPreviewAdapter(mContext, releaseBitMapListener);
        picPreviewAdapter.setData(mPageViewList);
        mViewPager.setAdapter(picPreviewAdapter);
        mViewPager.setCurrentItem(currentIndex);
    }

    /**
     * 加载布局控件。
     */
    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.preview_image, this);
        mViewPager = (ViewPager) findViewById(R.id.marquee_image_viewpager);
        indicatorViewGroup = (ViewGroup) findViewById(R.id.marquee_image_bottomviewgroup);
        mViewPager.setOnPageChangeListener(new pageChangeListener());

        // The releaseBitMapListener field is still null during construction, so this first adapter
        // has no listener until setReleaseBitMapListener replaces it.
        picPreviewAdapter = new PicPreviewAdapter(mContext,releaseBitMapListener);
        mViewPager.setAdapter(picPreviewAdapter);
    }

	/**
	 * 设置滚动动画
	 */
	 public void setScrollerAnimation(ABaseTransformer animation) {
         // The support ViewPager (r7) has no setPageTransformer; the transformer follows the
         // pager's scrolling itself.
         animation.attach(mViewPager);
	 }

	/**
	 * 创建指示器
	 */
	 public void createNavBar() {
		// Sized from the current list, so an empty list produces no dots.
		mImageViews = new ImageView[mPageViewList.size()];
		for (int i = 0; i < mImageViews.length; i++) {
			ImageView mImageView = new ImageView(mContext);
			mImageView.setPadding(CommonUtil.dp2px(
					mContext, 5),0,CommonUtil.dp2px(mContext,5),0);
			// Dot 0 starts checked and the rest unchecked until the page listener restyles them.
			if (i == 0) {
				mImageView.setBackgroundResource(R.drawable.changecheck);
			} else {
				mImageView.setBackgroundResource(R.drawable.changeuncheck);
			}
			mImageViews[i] = mImageView;

			indicatorViewGroup.addView(mImageViews[i], LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		}
	}


	/**
	 * 设置滚动图片路径集合
	 */
     public void setData(List<String> pageViewList) {
		// A null list is ignored, leaving the previous list, adapter data and dots unchanged.
		if (pageViewList != null) {
			mPageViewList = pageViewList;
            picPreviewAdapter.setData(mPageViewList);
            picPreviewAdapter.notifyDataSetChanged();
			createNavBar();
		}
	}

    public void clearData(){
        if (mPageViewList != null) mPageViewList.clear();
        // Removes the pager's child views and every indicator dot; the mImageViews array itself is
        // left as it was.
        mViewPager.removeAllViews();
        indicatorViewGroup.removeAllViews();
    }

	public void setCurrentIndex(int index){
		this.currentIndex = index;
		mViewPager.setCurrentItem(currentIndex);
	}

    public void setOnPreViewPageChangeListener(OnPreViewPageChangeListener onPreViewPageChangeListener) {
        this.onPreViewPageChangeListener = onPreViewPageChangeListener;
    }


    class pageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			// The modulo maps the pager position into the list's range; with three paths, position
			// 4 gives index 1.
			int index = position % mPageViewList.size();
			for (int i = 0; i < mImageViews.length; i++) {
				if (i == index) {
					mImageViews[i].setBackgroundResource(R.drawable.changecheck);
				} else {
					mImageViews[i].setBackgroundResource(R.drawable.changeuncheck);
				}
			}
            // The callback receives the list index computed above, not the raw pager position.
            if (onPreViewPageChangeListener != null) {
                onPreViewPageChangeListener.onPageSelected(index);
            }
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

	}
}
