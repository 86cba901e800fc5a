/*
 * Lets the user pick images from one album at a time, up to a limit, and hands the picks back to
 * the caller. initView reads the starting bucket from the intent extra "photoPicBucket", then
 * initEvent wires the grid, the album list and the buttons, and initData fills the grid and
 * appends the device albums from PhotoPicHelper. The field photoPicBucket points at the album
 * shown in the grid, while selectedPhotoPicBucket collects picks across albums. Confirming copies
 * the picks into a new bucket returned through setResult, and returning back clears them first.
 */
package com.torratra.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torratra.R;
import com.torratra.adapter.CommonBaseAdapter;
import com.torratra.adapter.PicItemMuliAdapter;
import com.torratra.bean.photopic.PhotoPicBucket;
import com.torratra.bean.photopic.PhotoPicItem;
import com.torratra.framework.BaseActivity;
import com.torratra.util.ImageHelper;
import com.torratra.util.PhotoPicHelper;
import com.torratra.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 多种选择器
 */

@SuppressLint("InflateParams") 
public class PhotoPicChooseActivity extends BaseActivity {
	/**
	 * Album shown in the grid. It starts as the bucket from the intent and is swapped when another
	 * album is tapped, and its max-choose count is the limit that the checks read.
	 */
	private PhotoPicBucket photoPicBucket;
	/**
	 * Picks made so far, kept apart from the shown album so they survive switching albums. Its
	 * size drives the counter text and the limit check.
	 */
	private PhotoPicBucket selectedPhotoPicBucket=new PhotoPicBucket();
	/**
	 * Index 0 is the bucket passed in, followed by the albums PhotoPicHelper returns, so album
	 * list positions map straight onto this list.
	 */
	private List<PhotoPicBucket> photoPicBuckets=new ArrayList<PhotoPicBucket>();
	private TextView tv_packName, tv_sureChoose;
	private ImageView iv_openFlag;
	private LinearLayout layout_openpack;
	private ListView lv_picBucket;
	private GridView gv_picItem;
	private PicItemMuliAdapter picItemMuliAdapter;
	private Context mContext;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_packName:
			// Tapping the album name swaps the grid for the album list, and picking an album swaps
			// them back.
			lv_picBucket.setVisibility(View.VISIBLE);
			gv_picItem.setVisibility(View.GONE);
			break;
		case R.id.tv_sureChoose:
			// A fresh bucket with its own list holds the picks, so the result does not hand out
			// the list that returnBack clears.
			PhotoPicBucket photoPicBucket=new PhotoPicBucket();
			photoPicBucket.getPhotoPicItems().addAll(selectedPhotoPicBucket.getPhotoPicItems());
			Intent intent=new Intent();
			Bundle bundel=new Bundle();
			bundel.putSerializable("photoPicBucket", photoPicBucket);
			intent.putExtras(bundel);
			// The caller reads the picks from the "photoPicBucket" extra, and the result code
			// passed is 0.
			setResult(0, intent);
			finish();
			break;
		}
	}

	@Override
	protected boolean handleMessageUI(Message msg) {
		return false;
	}

	public void openPreview() {
	};

	@Override
	public void initView() {
		requestWindowFeature(1);
		setContentView(R.layout.activity_photopicchoose);
		// The intent must carry a PhotoPicBucket extra named "photoPicBucket", because initData
		// and the listeners read its items and limit.
		photoPicBucket=(PhotoPicBucket) getIntent().getSerializableExtra("photoPicBucket");
		photoPicBuckets.add(photoPicBucket);
		mContext = this;
		lv_picBucket = (ListView) $(R.id.lv_picBucket);
		gv_picItem = (GridView) $(R.id.gv_picItem);
		layout_openpack = (LinearLayout) $(R.id.layout_openpack);
		tv_packName = (TextView) $(R.id.tv_packName);
		iv_openFlag = (ImageView) $(R.id.iv_openFlag);
		tv_sureChoose = (TextView) $(R.id.tv_sureChoose);
		picItemMuliAdapter = new PicItemMuliAdapter(mContext);
		picItemMuliAdapter.setReleaseBitMapListener(getReleaseBitMapListener());
		initEvent();
		initData();
	}

	private void initEvent() {
		gv_picItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				PhotoPicItem photoPicItem=photoPicBucket.getPhotoPicItems().get(position);
				ImageView img_choose = (ImageView)view.findViewById(R.id.img_choose);
				// At the limit only deselection is allowed. With a limit of 9 and 9 picks, tapping
				// a picked image unpicks it and tapping any other image shows a toast.
				if(selectedPhotoPicBucket.getPhotoPicItems().size()>=photoPicBucket.getMaxChooseNum()){
					if(photoPicItem.isSelected()){
						photoPicItem.setSelected(!photoPicItem.isSelected());
						selectedPhotoPicBucket.getPhotoPicItems().remove(photoPicItem);
						img_choose.setImageResource(R.drawable.pic_unchoose);
					}else{
						ToastUtil.showShotToast("本次最多可选择"+photoPicBucket.getMaxChooseNum()+"张图片");
					}
				}else{
					// 设置选中
					photoPicItem.setSelected(!photoPicItem.isSelected());
					// 过滤选中
					if(photoPicItem.isSelected()){
						// Below the limit the flag is toggled first, then the pick list follows
						// it, keeping the list, the flag and the check icon in step.
						selectedPhotoPicBucket.getPhotoPicItems().add(photoPicItem);
						img_choose.setImageResource(R.drawable.pic_choose);
					}else{
						selectedPhotoPicBucket.getPhotoPicItems().remove(photoPicItem);
						img_choose.setImageResource(R.drawable.pic_unchoose);
					}
				}
				// The counter shows picks over the limit, for example 确定（3/9）.
				tv_sureChoose.setText("确定（" + selectedPhotoPicBucket.getPhotoPicItems().size() + "/"+photoPicBucket.getMaxChooseNum()+"）");
				// Confirm is clickable only with between 1 and the limit picks.
				if(selectedPhotoPicBucket.getPhotoPicItems().size()>0&&selectedPhotoPicBucket.getPhotoPicItems().size()<=photoPicBucket.getMaxChooseNum()){
					tv_sureChoose.setClickable(true);
				}else{
					tv_sureChoose.setClickable(false);
				}
			}
		});
		lv_picBucket.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				View view2;
				// Hides the check mark on every row now on screen, then shows it on the tapped
				// row. Rows off screen get their mark from the bucket-id rule in getConvertView.
				for(int i=0;i<parent.getChildCount();i++){
					view2=parent.getChildAt(i);
					view2.findViewById(R.id.iv_bucketCheck).setVisibility(View.GONE);
				}
				view.findViewById(R.id.iv_bucketCheck).setVisibility(View.VISIBLE);
				tv_packName.setText(photoPicBuckets.get(position).getBucketName());
				lv_picBucket.setVisibility(View.GONE);
				gv_picItem.setVisibility(View.VISIBLE);
				// The limit is read before the swap and copied onto the new album, so a limit of 9
				// stays 9 after switching.
				int maxChooseNum=photoPicBucket.getMaxChooseNum();
				photoPicBucket=photoPicBuckets.get(position);
				photoPicBucket.setMaxChooseNum(maxChooseNum);
				tv_sureChoose.setText("确定（" + selectedPhotoPicBucket.getPhotoPicItems().size() + "/"+photoPicBucket.getMaxChooseNum()+"）");
				// The grid is pointed at the new album's items, while picks from other albums stay
				// in selectedPhotoPicBucket and keep counting.
				picItemMuliAdapter.setPhotoPicItemList(photoPicBucket.getPhotoPicItems());
				gv_picItem.setAdapter(picItemMuliAdapter);
				picItemMuliAdapter.notifyDataSetChanged();
			}
		});
		tv_sureChoose.setOnClickListener(this);
		tv_packName.setOnClickListener(this);
	}

	private void initData() {
		// The counter starts at 0 over the limit because the pick list is new.
		tv_sureChoose.setText("确定（" + selectedPhotoPicBucket.getPhotoPicItems().size()+"/"+photoPicBucket.getMaxChooseNum()+"）");
		picItemMuliAdapter.setPhotoPicItemList(photoPicBucket.getPhotoPicItems());
		gv_picItem.setAdapter(picItemMuliAdapter);
		picItemMuliAdapter.notifyDataSetChanged();
		PhotoPicHelper photoPicHelper=PhotoPicHelper.getHelper();
		photoPicHelper.init(mContext);
		// Device albums go after the passed-in bucket, which stays at index 0.
		photoPicBuckets.addAll(photoPicHelper.getBucketList(false));
		lv_picBucket.setAdapter(new CommonBaseAdapter<PhotoPicBucket>(mContext, photoPicBuckets) {
			
			@Override
			public View getConvertView(int position, View convertView,LayoutInflater layoutInflater,PhotoPicBucket photoPicBucket) {
				if(convertView==null){
					convertView=layoutInflater.inflate(R.layout.item_picbucket, null);
				}
				ImageView iv_bucketPic=(ImageView)convertView.findViewById(R.id.iv_bucketPic);
				TextView tv_bucketName=(TextView)convertView.findViewById(R.id.tv_bucketName);
				ImageView iv_bucketCheck=(ImageView)convertView.findViewById(R.id.iv_bucketCheck);
				// The check mark is shown only for the bucket whose id is "0".
				if("0".equalsIgnoreCase(photoPicBucket.getBucketId())){
					iv_bucketCheck.setVisibility(View.VISIBLE);
				}else{
					iv_bucketCheck.setVisibility(View.GONE);
				}
				tv_bucketName.setText(photoPicBucket.getBucketName() + "（" + photoPicBucket.getPhotoPicItems().size() + "）");
				if (photoPicBucket.getPhotoPicItems().get(0).getImagePath().startsWith("http://")) ImageHelper.getInstance_2().showImage(photoPicBucket.getPhotoPicItems().get(0).getImagePath(), iv_bucketPic, R.drawable.album_default_loading_pic, R.drawable.album_default_loading_pic, mContext,getReleaseBitMapListener());
				else ImageHelper.getInstance_2().showImage("file://" + photoPicBucket.getPhotoPicItems().get(0).getImagePath(), iv_bucketPic, R.drawable.album_default_loading_pic, R.drawable.album_default_loading_pic, mContext,getReleaseBitMapListener());
				convertView.setTag(photoPicBucket);
				return convertView;
			}
		});
	}
	

	@Override
	public void returnBack(View view) {
		// Drops the picks before leaving, so nothing is carried back.
		selectedPhotoPicBucket.getPhotoPicItems().clear();
		super.returnBack(view);
	}
}
