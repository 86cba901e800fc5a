/*
 * Lists the user's recorded videos in a grid so one can be picked, and hands the chosen video's
 * path back to the activity that started this one. The list comes from VideoHelper and is shared
 * by reference with the grid adapter, so loadData refills it in place and then notifies the
 * adapter. Tapping a tile opens PreViewVideoActivity, and the empty-state button opens
 * ShotVideoActivity. Either screen returns a path through onActivityResult, which relays it as
 * this activity's result and finishes. finish recycles the thumbnail bitmaps still held by the
 * list.
 */
package com.torratra.activity.find;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torratra.R;
import com.torratra.adapter.find.GridVideoChooseAdapter;
import com.torratra.bean.video.VideoItem;
import com.torratra.framework.BaseActivity;
import com.torratra.util.ActivityUtil;
import com.torratra.util.CollectionUtil;
import com.torratra.util.VideoHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择视频
 *
 */
public class ChooseVideoActivity extends BaseActivity {

    /**
     * 视频列表界面
     */
    private LinearLayout layout_shotList;
    /**
     * 视频数量
     */
    private TextView tv_videoNum;
    /**
     * 空列表内容
     */
    private LinearLayout layout_none;
    /**
     * 去拍摄
     */
    private Button bt_toShot;

    /**
     *视频列表
     */
    private GridView gv_video;

    /**
     *选择视频GRIDVIEW适配器
     */
    private GridVideoChooseAdapter gridVideoChooseAdapter;

    /**
     * Stays false until the first onResume, so the load already done from initView is not
     * repeated; every later resume reloads the list.
     */
    private boolean initDataFlag = false;//刷新判断标志

    /**
     * 需处理的视频列表
     */
    private List<VideoItem> videoList = new ArrayList<VideoItem>();

    /**
     * Only the shoot button is routed here; grid taps go to the item listener set in initEvent.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_toShot:
                toShot();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        if (initDataFlag) {
            loadData();
        }
        initDataFlag = true;
        super.onResume();
    }

    /**
     * Request codes that onActivityResult uses to tell a shooting result from a preview result.
     */
    private final int SHOT_VIDEO = 10;

    private final int PREVIEW_VIDEO = 11;

    private void toShot() {
        ActivityUtil.startActivityForResult(this, ShotVideoActivity.class, SHOT_VIDEO, null, 0);
    }

    /**
     * No messages are handled here; returning false leaves each message unconsumed.
     */
    @Override
    protected boolean handleMessageUI(Message msg) {
        return false;
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_choosevideo);
        tv_videoNum = $(R.id.tv_videoNum);
        layout_none = $(R.id.layout_none);
        bt_toShot = $(R.id.bt_toShot);
        layout_shotList = $(R.id.layout_shotList);
        gv_video = $(R.id.gv_video);
        // The adapter is given the same list object that loadData clears and refills, so the field
        // must keep pointing at that one list rather than being replaced.
        gridVideoChooseAdapter = new GridVideoChooseAdapter(this, videoList);
        gv_video.setAdapter(gridVideoChooseAdapter);
        initEvent();
        initData();
    }

    /**
     * Bitmaps are recycled before the activity closes; null items, items without a bitmap and
     * bitmaps that are already recycled are skipped.
     */
    @Override
    public void finish() {
        if (!CollectionUtil.isEmpty(videoList)) {
            for (VideoItem videoItem : videoList) {
                if (videoItem != null && videoItem.getBitmap() != null && !videoItem.getBitmap().isRecycled()) {
                    videoItem.getBitmap().recycle();
                }
            }
        }
        super.finish();
    }

    private void initEvent() {
        bt_toShot.setOnClickListener(this);
        gv_video.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundel = new Bundle();
                // The tap position indexes videoList directly, so the list must match what the
                // adapter shows at the moment of the tap.
                bundel.putString("videoPath", videoList.get(position).getPath());
                ActivityUtil.startActivityForResult(ChooseVideoActivity.this, PreViewVideoActivity.class, PREVIEW_VIDEO, bundel);
            }
        });

    }

    private void initData() {
        loadData();
    }

    private void loadData() {
        // Clearing first stops entries from an earlier load from being listed twice after a
        // resume.
        videoList.clear();

        videoList.addAll(VideoHelper.getHelper().loadMyVideoList(false));
        if (!CollectionUtil.isEmpty(videoList)) {
            tv_videoNum.setText("小视频（" + videoList.size() + "）");
            layout_none.setVisibility(View.GONE);
            layout_shotList.setVisibility(View.VISIBLE);
            // The adapter is notified only when there are videos; with none, the grid's container
            // is hidden and the empty layout with the shoot button is shown instead.
            gridVideoChooseAdapter.notifyDataSetChanged();
        } else {
            tv_videoNum.setText("小视频（0）");
            layout_none.setVisibility(View.VISIBLE);
            layout_shotList.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A shot video and a previewed video are handled the same way: with result code 0 and
        // extras, the returned path is passed up with result 0 and this activity finishes; any
        // other result leaves this screen open.
        switch (requestCode) {
            case SHOT_VIDEO:
                //取得视频路径
                if (resultCode == 0 && intent != null && intent.getExtras() != null) {
                    String videoPath = intent.getExtras().getString("videoPath");
                    //返回参数给上层
                    Intent result = new Intent();
                    Bundle bundelResult = new Bundle();
                    bundelResult.putString("videoPath", videoPath);
                    result.putExtras(bundelResult);
                    // The result must be set before finish so that the caller receives the path.
                    setResult(0, result);
                    finish();
                }
                break;
            case PREVIEW_VIDEO:
                //取得视频路径
                if (resultCode == 0 && intent != null && intent.getExtras() != null) {
                    String videoPath = intent.getExtras().getString("videoPath");
                    //返回参数给上层
                    Intent result = new Intent();
                    Bundle bundelResult = new Bundle();
                    bundelResult.putString("videoPath", videoPath);
                    result.putExtras(bundelResult);
                    setResult(0, result);
                    finish();
                }
                break;
            default:

                break;
        }
    }
}
