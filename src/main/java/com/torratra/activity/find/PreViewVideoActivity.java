/*
 * Plays the video file named by the "videoPath" extra, with buttons to add it, delete it or go
 * back. An "addFlag" extra chooses which buttons show and is echoed back with the path when add is
 * pressed. Listeners are wired in initView and playback starts in onPrepared. onPause/onResume
 * pause and resume only a video that was playing, and onDestroy releases the player. Completion
 * reopens the video so it loops, while buffering events pause and restart it.
 */
package com.torratra.activity.find;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.torratra.R;
import com.torratra.framework.BaseActivity;
import com.torratra.util.CommonUtil;
import com.torratra.util.DeviceUtils;
import com.torratra.util.DialogUtil;
import com.torratra.util.VideoHelper;
import com.torratra.view.SurfaceVideoView;

public class PreViewVideoActivity extends BaseActivity implements SurfaceVideoView.OnPlayStateListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, View.OnClickListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnInfoListener {

	private SurfaceVideoView videoview;
	private Button bt_addVideo;
	private Button bt_removeVideo;
	private Button bt_returnBack;
	private String videoPath;

	/**
	 * Set in onPause only when the video was playing and cleared in onResume, so a video already
	 * paused stays paused.
	 */
	private boolean mNeedResume;
	/**
	 * Read with getInt, which gives 0 when the extra is missing; 0 picks the branch that shows the
	 * delete button.
	 */
	private Integer addFlag=0;//为1或2时隐藏删除按钮

	@Override
	protected boolean handleMessageUI(Message msg) {
		return false;
	}

	@Override
	public void initView() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_previewvideo);
		videoview = $(R.id.videoview);
		bt_addVideo = $(R.id.bt_addVideo);
		bt_removeVideo = $(R.id.bt_removeVideo);
		bt_returnBack = $(R.id.bt_returnBack);

		if(getIntent()!=null && getIntent().getExtras()!=null){
			videoPath = getIntent().getExtras().getString("videoPath");
			addFlag = getIntent().getExtras().getInt("addFlag");
		}

		// With no path, the activity finishes without wiring listeners or loading anything.
		if (CommonUtil.isEmpty(videoPath)) {
			// 视频播放地址不能为空
			finish();
		} else {
			videoview.setOnPreparedListener(this);
			videoview.setOnPlayStateListener(this);
			videoview.setOnErrorListener(this);
			videoview.setOnInfoListener(this);
			videoview.setOnCompletionListener(this);

			// Flag 1 relabels add as cancel and hides delete, and flag 2 also hides delete. Any
			// other value shows both add and delete.
			if(addFlag!=null && addFlag==1){
				bt_addVideo.setText("取消添加");
				bt_removeVideo.setVisibility(View.GONE);
				bt_addVideo.setOnClickListener(this);
				bt_returnBack.setOnClickListener(this);
			}
			else if(addFlag!=null && addFlag==2){
				bt_addVideo.setText("添加");
				bt_removeVideo.setVisibility(View.GONE);
				bt_addVideo.setOnClickListener(this);
				bt_returnBack.setOnClickListener(this);
			}else{
				bt_addVideo.setText("添加");
				bt_addVideo.setOnClickListener(this);
				bt_removeVideo.setOnClickListener(this);
				bt_returnBack.setOnClickListener(this);
			}
			// Makes the view as tall as the screen is wide.
			videoview.getLayoutParams().height = DeviceUtils.getScreenWidth(this);
			findViewById(R.id.layout_root).setOnClickListener(this);

			// Playback does not start here; onPrepared starts it once the player is ready.
			videoview.setVideoPath(videoPath);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (videoview != null && mNeedResume) {
			mNeedResume = false;
			// If the player was released meanwhile, reOpen loads the video again instead of
			// calling start.
			if (videoview.isRelease()) {
				videoview.reOpen();
			} else {
				videoview.start();
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (videoview != null && videoview.isPlaying()) {
			mNeedResume = true;
			videoview.pause();
		}
	}

	@Override
	protected void onDestroy() {
		if (videoview != null) {
			videoview.release();
			videoview = null;
		}
		super.onDestroy();
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Applies the current system volume before starting.
		videoview.setVolume(SurfaceVideoView.getSystemVolumn(this));
		videoview.start();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			// Volume keys are also passed to super below, so the system still handles them.
			videoview.dispatchKeyEvent(this, event);
			break;
		default:
			break;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onStateChanged(boolean isPlaying) {
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// finish() runs before returning false, so any completion callback that follows sees
		// isFinishing() and does not reopen.
		finish();
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bt_addVideo:

				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("videoPath",videoPath);
				// Only flag 1 or 2 is echoed back; for any other value the result carries just
				// videoPath.
				if(addFlag!=null && addFlag==1){
					bundle.putInt("addFlag",1);
				}
				if(addFlag!=null && addFlag==2){
					bundle.putInt("addFlag",2);
				}
				intent.putExtras(bundle);
				// The result code is 0, the value of RESULT_CANCELED, so callers must read the
				// extras rather than test for RESULT_OK.
				this.setResult(0,intent);
				PreViewVideoActivity.this.finish();
				break;
			case R.id.bt_removeVideo:
				DialogUtil.showSureDialog(this, "", "真的要删除这个视频？", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The player is paused and released before VideoHelper removes the video
						// for this path.
						videoview.pause();
						videoview.release();
						VideoHelper.getHelper().removeVideo(videoPath);
						dialog.dismiss();
						PreViewVideoActivity.this.finish();
					}
				});
				break;
			case R.id.bt_returnBack:
				PreViewVideoActivity.this.finish();
				break;
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Reopening on completion makes playback loop until the activity finishes.
		if (!isFinishing()) {
			videoview.reOpen();
		}
	}

	@TargetApi(16)
	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		switch (what) {
			case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
				if (DeviceUtils.hasJellyBean()) {
					// Once the first frame renders, the background is cleared; setBackground needs
					// API 16, so older devices use setBackgroundDrawable.
					videoview.setBackground(null);
				} else {
					videoview.setBackgroundDrawable(null);
				}
				break;
			case MediaPlayer.MEDIA_INFO_BUFFERING_START:

				// Buffering start pauses and buffering end restarts playback; both are skipped
				// while finishing.
				if(!isFinishing()){
					videoview.pause();
				}
				break;
			case MediaPlayer.MEDIA_INFO_BUFFERING_END:

				if(!isFinishing()){
					videoview.start();
				}
				break;
			default:
				break;
		}
		return false;
	}


}
