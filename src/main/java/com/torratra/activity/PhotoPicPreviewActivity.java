/*
 * Shows a swipeable pager of the pictures passed in a PhotoPicPreview extra, with a page counter
 * above it. initView hooks the page listener before initData loads the list, and the listener
 * reads mImageList for the total.
 */
package com.torratra.activity;

import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.torratra.R;
import com.torratra.bean.photopic.PhotoPicPreview;
import com.torratra.framework.BaseActivity;
import com.torratra.layout.PreViewImage;
import com.torratra.transforms.pageview.AccordionTransformer;
import com.torratra.util.CollectionUtil;
import com.torratra.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片浏览
 *
 */
public class PhotoPicPreviewActivity extends BaseActivity {

    private PreViewImage viewPager;
    private TextView tv_picIndex;
    private List<String> mImageList = new ArrayList<String>();

    @Override
    protected boolean handleMessageUI(Message msg) {
        return false;
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_previewimages);
        tv_picIndex = (TextView) $(R.id.tv_picIndex);
        viewPager = (PreViewImage) $(R.id.viewPager);
        viewPager.setReleaseBitMapListener(getReleaseBitMapListener());
        initEvent();
        initData();
    }

    private void initEvent() {
        viewPager.setOnPreViewPageChangeListener(new PreViewImage.OnPreViewPageChangeListener() {
            @Override
            public void onPageSelected(int index) {
                // Shows index plus one over the picture count, so index 0 of 4 pictures reads 1/4.
                tv_picIndex.setText((index + 1) + "/" + mImageList.size());
            }
        });
    }

    private void initData() {
        // Without the extra there is nothing to show, so the screen closes at once.
        if (getIntent() == null || getIntent().getSerializableExtra("photoPicPreview") == null) {
            finish();
            return;
        }

        PhotoPicPreview photoPicPreview = (PhotoPicPreview) getIntent().getSerializableExtra("photoPicPreview");

        if (!CollectionUtil.isEmpty(photoPicPreview.getPictures())) {
            // The save hint appears only when there are pictures.
            ToastUtil.showShotToast(curActivity, "长按图片保存");
            for (String picUrl : photoPicPreview.getPictures()) {
                mImageList.add(picUrl);
            }
        }
        viewPager.setScrollerAnimation(new AccordionTransformer());
        viewPager.setData(mImageList);
        // 默认停留在中间位置，可以向左或向右滑动更多条目
        if (!mImageList.isEmpty()) {
            // Starts at the largest multiple of the list size not above 1073741823, plus curIndex,
            // so the index modulo the size lands on curIndex with room to swipe both ways. With 3
            // pictures and curIndex 1 this gives 1073741823 + 1 = 1073741824.
            viewPager.setCurrentIndex((1073741823 / mImageList.size() * mImageList.size()) + photoPicPreview.getCurIndex());
        }
    }

    @Override
    public void onClick(View v) {

    }

}
