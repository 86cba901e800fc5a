/*
 * Lists device images in a grid for choosing a new avatar, with a camera entry placed first. It
 * also shows, in a toast, the image path that TakePictureUtil returns for request codes 123, 124
 * or 125.
 */
package com.torratra.activity.me;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.torratra.R;
import com.torratra.adapter.HeaderPhotoAdapter;
import com.torratra.framework.BaseActivity;
import com.torratra.util.LocalImageUtil;
import com.torratra.util.TakePictureUtil;
import com.torratra.util.ToastUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * ************************************************************
 * 
 * 类名称：个人中心修改头像界面
 * 
 * ************************************************************
 */
public class HeaderPhotoActivity extends BaseActivity {
	private GridView gv_photolist;
	

	@Override
	public void initView() {
		setContentView(R.layout.activity_headerphoto);

		gv_photolist = $(R.id.gv_photolist);

		// Images come grouped by key; only the first group the key set's iterator yields is shown,
		// and which one that is depends on the returned map's ordering.
		Map<String, List<String>> imageMaps = LocalImageUtil.getLocalImages(getContentResolver());
		List<String> allImages = new ArrayList<String>();
		if (imageMaps != null) {
			// 只取第一个分组的图片
			Iterator<String> iterator = imageMaps.keySet().iterator();
			if (iterator.hasNext()) {
				String key = iterator.next();
				allImages.addAll(imageMaps.get(key));
			}
		}
		// The "camera" string is inserted at index 0 even when no images were found, so the grid
		// always has at least one cell and real images start at position 1.
		allImages.add(0, "camera");
		gv_photolist.setAdapter(new HeaderPhotoAdapter(this, allImages));
		gv_photolist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}

		});

	}


	@Override
	public void onClick(View view) {
		
	}

	@Override
	protected void onActivityResult(int requestCode, int responseCode, Intent data) {
		// The base class handles the result first; this method then adds its own handling.
		super.onActivityResult(requestCode, responseCode, data);
		// Only these three request codes are processed. Each result goes through
		// TakePictureUtil.getPicture, and the returned path is shown in a long toast.
		if (requestCode == 123 || requestCode == 124
				|| requestCode == 125) {
			String imgPath = TakePictureUtil.getPicture(curActivity, requestCode, responseCode, data, true);
			ToastUtil.showLongToast(curActivity, imgPath);
		}
	}

	@Override
	protected boolean handleMessageUI(Message msg) {
		return false;
	}

}
