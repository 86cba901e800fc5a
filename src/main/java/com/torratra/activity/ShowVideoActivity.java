/*
 * Plays a single video full screen from the "videoPath" extra, and closes the screen when the path
 * is empty, on a player error, or on a tap anywhere. Remote http paths show a spinning loader and
 * pass through VideoHelper.checkVideoUrl before playback. The activity acts as the view's listener
 * for prepare, error, info, completion and play state. onPrepared starts playback and onCompletion
 * loads the path again. onPause and onResume share the mNeedResume flag so that only a video that
 * was playing resumes, and onDestroy releases the view.
 */
package com.torratra.activity;

import android.annotation.TargetApi;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.torratra.R;
import com.torratra.framework.BaseActivity;
import com.torratra.util.CommonUtil;
import com.torratra.util.DeviceUtils;
import com.torratra.util.VideoHelper;
import com.torratra.view.SurfaceVideoView;

import java.util.Locale;

/**
 * 视频播放
 * 
 */
public class ShowVideoActivity extends BaseActivity implements SurfaceVideoView.OnPlayStateListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, View.OnClickListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnInfoListener {

    private ImageView iv_loading;
    private SurfaceVideoView videoview;

    // 标志位
    private boolean mNeedResume;
    private String videoPath;

    @Override
    protected boolean handleMessageUI(Message msg) {
        return false;
    }

    @Override
    public void initView() {
        requestWindowFeature(1);
        // Keeps the screen on while this activity is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_showvideo);
        videoview = (SurfaceVideoView) $(R.id.videoview);
        iv_loading = (ImageView) $(R.id.iv_loading);

        if (getIntent() != null && getIntent().getExtras() != null) {
            videoPath = getIntent().getExtras().getString("videoPath");
        }

        // An empty or missing path ends the activity before any listener is set.
        if (CommonUtil.isEmpty(videoPath)) finish();
        else {
            if (videoPath.toLowerCase(new Locale("zh", "CN")).startsWith("http://")) {
                iv_loading.setVisibility(View.VISIBLE);
                Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.rotate_loading);
                LinearInterpolator lin = new LinearInterpolator();
                operatingAnim.setInterpolator(lin);
                iv_loading.startAnimation(operatingAnim);
                videoPath = VideoHelper.getHelper().checkVideoUrl(videoPath);
            } else {
                iv_loading.setVisibility(View.GONE);
            }
            // Listeners are set before setVideoPath, so the prepare and error callbacks are in
            // place when loading begins.
            videoview.setOnPreparedListener(this);
            videoview.setOnPlayStateListener(this);
            videoview.setOnErrorListener(this);
            videoview.setOnInfoListener(this);
            videoview.setOnCompletionListener(this);
            findViewById(R.id.layout_root).setOnClickListener(this);
            videoview.setVideoPath(videoPath);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // On first start mNeedResume is false, so playback begins from onPrepared instead.
        showVideo();
    }

    /**
     * 展示视频
     */
    private void showVideo() {
        if (videoview != null) {
            if (mNeedResume) {
                // The flag is cleared first, so a later resume without a pause does nothing.
                mNeedResume = false;
                /*
                 * 播放器资源已被释放，需要重新打开
                 */
                if (videoview.isRelease()) {
                    // If the view's player was released while in the background, reOpen loads the
                    // video again rather than calling start.
                    videoview.reOpen();
                }
                /*
                 * 否则继续播放
                 */
                else {
                    videoview.start();
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (videoview != null) {
            // Only a playing video is marked for resume, so a paused one stays paused after
            // returning.
            if (videoview.isPlaying()) {
                // 标志位设为true,表示此时VideoView正在播放
                mNeedResume = true;
                videoview.pause();
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (videoview != null) {
            // Releases and then nulls the view, so the null checks in showVideo and onPause skip a
            // destroyed view.
            videoview.release();
            videoview = null;
        }
        super.onDestroy();
    }

    @Override
    public void onStateChanged(boolean isPlaying) {
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Any playback error closes the screen. If a completion callback follows, the isFinishing
        // check in onCompletion keeps it from reloading.
        finish();
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Volume is taken from the current system volume each time the video is prepared.
        videoview.setVolume(SurfaceVideoView.getSystemVolumn(this));
        iv_loading.setVisibility(View.GONE);
        iv_loading.clearAnimation();
        // Playback starts here for both the first load and each reload after completion.
        videoview.start();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                // Volume keys go to the video view as well as to the normal dispatch below.
                videoview.dispatchKeyEvent(this, event);
                break;
            default:
                break;
        }
        return super.dispatchKeyEvent(event);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_root:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Skips reloading when the activity is already closing, as after onError.
        if (!isFinishing()) {
            // Setting the path again leads back to onPrepared, which starts the video anew, so
            // playback loops.
            videoPath = VideoHelper.getHelper().checkVideoUrl(videoPath);
            // 播放完毕后重新设置播放路径
            videoview.setVideoPath(videoPath);
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        switch (what) {
            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                // Clears the background once frames render, using setBackground on Jelly Bean and
                // later and setBackgroundDrawable before it.
                if (DeviceUtils.hasJellyBean()) {
                    videoview.setBackground(null);
                } else {
                    videoview.setBackgroundDrawable(null);
                }
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_START://卡顿时回调方法
                // Pauses while the player buffers and starts again when buffering ends, unless the
                // screen is closing.
                if (!isFinishing()) {
                    videoview.pause();//暂停播放
                }
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END://卡顿结束回调方法
                if (!isFinishing()) {
                    videoview.start();//继续播放
                }
                break;
        }
        return false;
    }
}
