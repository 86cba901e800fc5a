/*
 * Shows the picked photos in a grid, each with a delete button, and keeps the grid exactly as tall
 * as its content. The constructor stretches the activity's gv_castPic grid to full width. Each
 * getView call measures square cells from the grid's width and column count, then sets the grid's
 * height to fit every row. Pictures load through ImageHelper with whatever release listener
 * setReleaseBitMapListener last stored. Deleting an item edits the shared list in place, refreshes
 * the grid, switches the activity's picture and video buttons, and then calls the optional remove
 * listener.
 */
package com.torratra.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torratra.R;
import com.torratra.activity.find.AddCommonCastActivity;
import com.torratra.bean.photopic.PhotoPicItem;
import com.torratra.listener.ReleaseBitMapListener;
import com.torratra.util.CommonUtil;
import com.torratra.util.ImageHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class PicChoosedAdapter extends BaseAdapter {

    private Activity activity;
    private DisplayImageOptions options;
    /**
     * Held by reference, not copied: the delete handler removes from this same list, so the caller
     * sees every removal.
     */
    private List<PhotoPicItem> photoPicItemList;
    /**
     * Defaults to 9; only the three-argument constructor replaces it.
     */
    private Integer maxPicNum = 9;
    private ReleaseBitMapListener releaseBitMapListener;
    /**
     * Optional; it is checked for null before it is called after a delete.
     */
    private AddCommonCastActivity.OnItemRemoveListener onItemRemoveListener;

    /**
     * The activity must already have gv_castPic in its content view, because the constructor
     * resizes it at once and a missing view would throw.
     */
    public PicChoosedAdapter(Activity activity, List<PhotoPicItem> photoPicItemList) {
        this.activity = activity;
        this.photoPicItemList = photoPicItemList;

        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.album_default_loading_pic)//在ImageView加载过程中显示图片
                .showImageForEmptyUri(R.drawable.album_default_loading_pic)//image连接地址为空时
                .showImageOnFail(R.drawable.album_default_loading_pic)//image加载失败
                .cacheInMemory(true)//加载图片时会在内存中加载缓存
                .cacheOnDisc(true)//加载图片时会在磁盘中加载缓存
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
        // Resets the grid to full width and wrap-content height; getView later overwrites the
        // height with an exact row-based value.
        activity.findViewById(R.id.gv_castPic).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Same as the two-argument constructor, but it also replaces the default cap of 9.
     */
    public PicChoosedAdapter(Activity activity, List<PhotoPicItem> photoPicItemList, Integer maxPicNum) {
        this.maxPicNum = maxPicNum;
        this.activity = activity;
        this.photoPicItemList = photoPicItemList;

        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.album_default_loading_pic)//在ImageView加载过程中显示图片
                .showImageForEmptyUri(R.drawable.album_default_loading_pic)//image连接地址为空时
                .showImageOnFail(R.drawable.album_default_loading_pic)//image加载失败
                .cacheInMemory(true)//加载图片时会在内存中加载缓存
                .cacheOnDisc(true)//加载图片时会在磁盘中加载缓存
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
        activity.findViewById(R.id.gv_castPic).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

	public void setOnItemRemoveListener(AddCommonCastActivity.OnItemRemoveListener onItemRemoveListener) {
		this.onItemRemoveListener = onItemRemoveListener;
	}

	public int getCount() {
		return photoPicItemList.size();
	}

	public Object getItem(int position) {
		return photoPicItemList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@SuppressLint({ "NewApi", "InflateParams" })
	public View getView(int position, View convertView, ViewGroup parent) {
        final PhotoPicItem photoPicItem = photoPicItemList.get(position);
		ViewHolder viewHolder = null;
		if(convertView==null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_choosedpic, null);
			viewHolder.img_item = (ImageView) convertView.findViewById(R.id.img_item);
			viewHolder.img_delete = (ImageView) convertView.findViewById(R.id.img_delete);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The parent is cast to GridView, so this adapter works only as a GridView adapter.
		GridView gv = (GridView) parent;
		// This holds the horizontal spacing, which is the gap between columns used in the width
		// formula.
		int verticalSpacing = gv.getHorizontalSpacing();//水平间隔
		int numColumns = gv.getNumColumns();//列数
		// Example: a grid width of 720, padding of 10 on each side, 3 columns and spacing of 5
		// give (720 - 2*5 - 20) / 3 = 230 pixels, used for both sides of a square cell.
		int wW = (gv.getWidth() - ((numColumns-1)*verticalSpacing) -
				gv.getPaddingLeft() -gv.getPaddingRight())/numColumns;//计算每个item的宽度
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(wW, wW);
		viewHolder.img_item.setLayoutParams(params);
		int rowNum = 0;
		// Rows round up: 7 items in 3 columns leave a remainder, so 7 / 3 + 1 = 3 rows.
		if(photoPicItemList.size()%numColumns==0) {
			rowNum = photoPicItemList.size()/numColumns;
		} else {
			rowNum = photoPicItemList.size()/numColumns + 1;
		}
		// Height is rows times cell size plus the gaps between rows: 3 * 230 + 2 * 5 = 700 with a
		// vertical spacing of 5, so every item shows without the grid scrolling.
		gv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (wW * rowNum + (rowNum - 1) * gv.getVerticalSpacing())));

        // An empty path loads nothing into the cell.
        if (CommonUtil.isNotEmpty(photoPicItem.getImagePath())) {
            //显示网络图片
            if (photoPicItem.getImagePath().startsWith("http://") || photoPicItem.getImagePath().startsWith("https://")) {
                ImageHelper.getInstance_2().showImage(photoPicItem.getImagePath(),
                        viewHolder.img_item, R.drawable.album_default_loading_pic, R.drawable.album_default_loading_pic,
                        activity, releaseBitMapListener);
            } else {
                ImageHelper.getInstance_2().showImage("file://" + photoPicItem.getImagePath(),
                        viewHolder.img_item, R.drawable.album_default_loading_pic, R.drawable.album_default_loading_pic,
                        activity, releaseBitMapListener);
            }
        }

		// The handler is replaced on each bind, so a recycled row deletes the item it currently
		// shows.
		viewHolder.img_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Removes by object rather than by position, using the item captured when this row
				// was bound.
				photoPicItemList .remove(photoPicItem);
				notifyDataSetChanged();
                // While pictures remain, only the two picture buttons are visible and the video
                // buttons are hidden; an empty list shows all four buttons again.
                if (photoPicItemList.size() > 0) {
                    activity.findViewById(R.id.iv_selectPic).setVisibility(View.VISIBLE);
                    activity.findViewById(R.id.iv_shotPic).setVisibility(View.VISIBLE);
                    activity.findViewById(R.id.iv_chooseVod).setVisibility(View.GONE);
                    activity.findViewById(R.id.iv_shotVod).setVisibility(View.GONE);
                } else {
                    activity.findViewById(R.id.iv_selectPic).setVisibility(View.VISIBLE);
                    activity.findViewById(R.id.iv_shotPic).setVisibility(View.VISIBLE);
                    activity.findViewById(R.id.iv_chooseVod).setVisibility(View.VISIBLE);
                    activity.findViewById(R.id.iv_shotVod).setVisibility(View.VISIBLE);
                }
                if(null != onItemRemoveListener)
                    onItemRemoveListener.onRemove();
			}
		});
		return convertView;
	}

	/**
	 * Rows bound before this call keep the listener that was set at the time they were bound.
	 */
	public void setReleaseBitMapListener(ReleaseBitMapListener releaseBitMapListener) {
		this.releaseBitMapListener = releaseBitMapListener;
	}
	/**
	 * Cached in the row's tag, so a recycled row skips the findViewById lookups.
	 */
	static final class ViewHolder {
		ImageView img_item;
		ImageView img_delete;
	}
}
