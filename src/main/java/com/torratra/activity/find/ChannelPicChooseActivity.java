/*
 * Lets the user pick one channel picture from a grid and returns that choice to the caller. The
 * picture rows come from MemoryCache when it already holds items. Otherwise a key-list request
 * fetches them, and its reply is turned into PhotoPicItem rows and stored back into MemoryCache
 * for later openings. A previous choice arrives as the choosePicId extra and marks the matching
 * row as selected. Tapping a row returns its image path and position as the result and finishes
 * the screen.
 */
package com.torratra.activity.find;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.torratra.R;
import com.torratra.adapter.PicItemSignAdapter;
import com.torratra.bean.photopic.PhotoPicItem;
import com.torratra.cache.MemoryCache;
import com.torratra.framework.BaseActivity;
import com.torratra.http.HttpHelp;
import com.torratra.http.HttpProcesser;
import com.torratra.http.IF2Client;
import com.torratra.http.common.KeyInfo;
import com.torratra.http.request.IF2_49GetKeyListRequest;
import com.torratra.http.response.CommonResponse;
import com.torratra.http.response.IF2_49GetKeyListResponse;
import com.torratra.util.CollectionUtil;
import com.torratra.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @category频道选择头像
 */
public class ChannelPicChooseActivity extends BaseActivity implements
		View.OnClickListener {
	public static final int chooseSignelPic = 1; // 单选
	public static final int chooseMulitiPic = 2;// 多选
	private PicItemSignAdapter picItemAdapter;
	private GridView gridv_photopic; // 图片预览
	private List<PhotoPicItem> photoPicItemList = new ArrayList<PhotoPicItem>();
	private ImageView preChooseImg;// 当前选中的图片
	/**
	 * Grid position of the earlier choice, read from the choosePicId extra; the default of -1
	 * matches no row.
	 */
	private Integer choosePicId=-1;

	@Override
	protected boolean handleMessageUI(Message msg) {
		switch (msg.what) {
		case 249:
			CommonResponse commonResponse = genralHttpCommonResponse(msg);
			HttpProcesser.process(commonResponse, new HttpProcesser.OnError() {

				@Override
				public void onError(String resultCode, String resultMsg) {
					ToastUtil.showLongToast(ChannelPicChooseActivity.this,
							resultMsg);
				}
			}, new HttpProcesser.OnSuccess<IF2_49GetKeyListResponse>() {

				@Override
				public void onSuccess(IF2_49GetKeyListResponse resp) {
					// Each key becomes a row whose image id is its loop index, and choosePicId is
					// compared with that same index; for example, choosePicId 3 selects the fourth
					// key.
					if (!CollectionUtil.isEmpty(resp.getKeyList())) {
						List<KeyInfo> keyInfos = resp.getKeyList();
						for (int i = 0; i < keyInfos.size(); i++) {
							PhotoPicItem photoPicItem = new PhotoPicItem();
							photoPicItem.setImageId(String.valueOf(i));
							photoPicItem.setImagePath(keyInfos.get(i)
									.getKeyPic());
							photoPicItem.setBucketId("");

							photoPicItem.setBucketName(keyInfos.get(i)
									.getKeyName());
							photoPicItem.setThumbnailPath(keyInfos.get(i)
									.getKeyPic());
							//picid 选中
							if(choosePicId!=null&&choosePicId==i){
								photoPicItem.setSelected(true);
							}else {
								photoPicItem.setSelected(false);
							}
							photoPicItemList.add(photoPicItem);
						}
					}
					// Kept in the shared cache so that the next opening of this screen skips the
					// request.
					MemoryCache.setPhotoPicItems(photoPicItemList);
					picItemAdapter.setPhotoPicItemList(photoPicItemList);
					picItemAdapter.notifyDataSetChanged();
				}

			}, IF2_49GetKeyListResponse.class);
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void initView() {
		// requestWindowFeature has to be called before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_channelpicchoose);
		choosePicId=getIntent().getIntExtra("choosePicId", -1);
		gridv_photopic = (GridView) $(R.id.gridv_photopic);
		picItemAdapter = new PicItemSignAdapter(this);
		picItemAdapter.setReleaseBitMapListener(getReleaseBitMapListener());
		gridv_photopic.setAdapter(picItemAdapter);
		// initData may fill the grid from the cache at once, before the click listener is
		// attached.
		initData();
		initEvent();
	}

	private void initEvent() {
		gridv_photopic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				PhotoPicItem picItem = photoPicItemList.get(pos);
				// Moves the check-mark view from the previously tapped row to this one; on the
				// first tap there is no previous view to hide.
				if (preChooseImg == null) {
					preChooseImg = (ImageView) view.findViewById(R.id.img_choose);
					preChooseImg.setVisibility(View.VISIBLE);
				} else {
					preChooseImg.setVisibility(View.GONE);
					preChooseImg = (ImageView) view
							.findViewById(R.id.img_choose);
					preChooseImg.setVisibility(View.VISIBLE);
				}
				clearAllSelect();
				picItem.setSelected(true);

				// The result carries the path and the position, under the same choosePicId key
				// this screen reads at startup.
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("choosePicPath", picItem.getImagePath());
				bundle.putInt("choosePicId", pos);
				intent.putExtras(bundle);
				ChannelPicChooseActivity.this.setResult(RESULT_OK, intent);
				finish();
			}

		});
	}

	private void clearAllSelect() {
		for (PhotoPicItem item : photoPicItemList) {
			item.setSelected(false);
		}
	}

	private void initData() {
		// Key type 3 is requested only when the cache is empty; otherwise the cached list object
		// itself is used, so selection changes here also change the cached items.
		if (CollectionUtil.isEmpty(MemoryCache.getPhotoPicItems())) {
			IF2_49GetKeyListRequest getKeyListRequest = new IF2_49GetKeyListRequest();
			getKeyListRequest.setKeyType(3);
			IF2Client.send(this, getKeyListRequest,
					new HttpHelp.HttpResponseListenerSupport(handler));
		} else {
			photoPicItemList = MemoryCache.getPhotoPicItems();
			picItemAdapter.setPhotoPicItemList(photoPicItemList);
			picItemAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public String getCommonTitle() {
		return "选择频道头像";
	}
}
