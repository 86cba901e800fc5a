/*
 * Shows chosen or captured photos in a GridView and opens a full preview when one is tapped.
 * getView resizes the grid so all rows fit, loads each path through ImageHelper without changing
 * it, and attaches a click handler. The handler copies every path into a PhotoPicPreview along
 * with the tapped index. It then starts PhotoPicPreviewActivity for a result, with
 * PREVIEW_PHOTOPIC as the request code.
 */
package com.torratra.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torratra.R;
import com.torratra.activity.PhotoPicPreviewActivity;
import com.torratra.bean.photopic.PhotoPicItem;
import com.torratra.bean.photopic.PhotoPicPreview;
import com.torratra.listener.ReleaseBitMapListener;
import com.torratra.util.ActivityUtil;
import com.torratra.util.CollectionUtil;
import com.torratra.util.ImageHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

/**
 * 展示选择的图片或者拍摄的图片
 */
public class PicShowAdapter extends BaseAdapter {
	private Activity activity;
	private DisplayImageOptions options;
	/**
	 * Held by reference; the click handler reads it at click time, so edits made to the list after
	 * binding show up in the preview.
	 */
	private List<PhotoPicItem> photoPicItemList;
	private Integer maxPicNum = 9;
	private ReleaseBitMapListener releaseBitMapListener;
	/**
	 * Request code passed when the preview activity is started, used to match its result.
	 */
	private final int PREVIEW_PHOTOPIC = 2;
	public PicShowAdapter(Activity activity,
			List<PhotoPicItem> photoPicItemList) {
		this.activity = activity;
		this.photoPicItemList = photoPicItemList;

		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.album_default_loading_pic)// 在ImageView加载过程中显示图片
				.showImageForEmptyUri(R.drawable.album_default_loading_pic)// image连接地址为空时
				.showImageOnFail(R.drawable.album_default_loading_pic)// image加载失败
				.cacheInMemory(true)// 加载图片时会在内存中加载缓存
				.cacheOnDisc(true)// 加载图片时会在磁盘中加载缓存
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.build();

	}

	/**
	 * Same as the two-argument constructor, but it also replaces the default cap of 9.
	 */
	public PicShowAdapter(Activity activity,
			List<PhotoPicItem> photoPicItemList, Integer maxPicNum) {
		this.maxPicNum = maxPicNum;
		this.activity = activity;
		this.photoPicItemList = photoPicItemList;

		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.album_default_loading_pic)// 在ImageView加载过程中显示图片
				.showImageForEmptyUri(R.drawable.album_default_loading_pic)// image连接地址为空时
				.showImageOnFail(R.drawable.album_default_loading_pic)// image加载失败
				.cacheInMemory(true)// 加载图片时会在内存中加载缓存
				.cacheOnDisc(true)// 加载图片时会在磁盘中加载缓存
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.build();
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
		// A new row is inflated only when no recycled view is given; the image view is looked up
		// on every call because no holder is stored.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.item_common_imageview, null);
		}
		ImageView iv_commoniv = (ImageView) convertView
				.findViewById(R.id.iv_commoniv);
		// The parent is cast to GridView, so this adapter works only as a GridView adapter.
		GridView gv = (GridView) parent;
		// This holds the horizontal spacing, which is the gap between columns.
		int verticalSpacing = gv.getHorizontalSpacing();// 水平间隔
		int numColumns = gv.getNumColumns();// 列数
		// Example: a grid width of 600 with no padding, 4 columns and spacing of 8 gives (600 -
		// 24) / 4 = 144 pixels per cell.
		int wW = (gv.getWidth()
				- ((numColumns - 1) * verticalSpacing) - gv.getPaddingLeft() - gv
				.getPaddingRight())
				/ numColumns;// 计算每个item的宽度
		int rowNum = 0;
		// 10 items in 4 columns leave a remainder, so 10 / 4 + 1 = 3 rows.
		if (photoPicItemList.size() % numColumns == 0) {
			rowNum = photoPicItemList.size() / numColumns;
		} else {
			rowNum = photoPicItemList.size() / numColumns + 1;
		}
		// With a vertical spacing of 8, the height is 144 * 3 + 2 * 8 = 448, tall enough to show
		// every row at once.
		gv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (wW
				* rowNum + (rowNum - 1) * gv.getVerticalSpacing())));

		PhotoPicItem photoPicItem = photoPicItemList.get(position);
		ImageHelper.getInstance_2().showImage(photoPicItem.getImagePath(),
				iv_commoniv, R.drawable.album_default_loading_pic,
				R.drawable.album_default_loading_pic, activity,
				releaseBitMapListener);
		//设置点击事件 
		final int curPosition = position;
		// The handler is replaced on each bind, so a recycled row opens the preview at the
		// position it currently shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PhotoPicPreview photoPicPreview = new PhotoPicPreview();
				photoPicPreview.setCurIndex(curPosition);
				List<String> pictures = new ArrayList<String>();
				// An empty list gives an empty picture list, and the preview activity is still
				// started.
				if(!CollectionUtil.isEmpty(photoPicItemList)) {
					for (PhotoPicItem photoPicItem : photoPicItemList) {
						pictures.add(photoPicItem.getImagePath());
					}
				}
				photoPicPreview.setPictures(pictures);
				Bundle bundle = new Bundle();
				// Stored under the key photoPicPreview, which the receiving activity must use to
				// read it back.
				bundle.putSerializable("photoPicPreview", photoPicPreview);
				ActivityUtil.startActivityForResult(activity, PhotoPicPreviewActivity.class, PREVIEW_PHOTOPIC, bundle);
			}
		});
		return convertView;
	}

	/**
	 * Rows bound before this call keep the listener that was set at the time they were bound.
	 */
	public void setReleaseBitMapListener(
			ReleaseBitMapListener releaseBitMapListener) {
		this.releaseBitMapListener = releaseBitMapListener;
	}

	static final class ViewHolder {
		ImageView img_item;
		ImageView img_delete;
	}
}
