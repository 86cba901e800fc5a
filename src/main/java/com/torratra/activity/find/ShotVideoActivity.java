/*
 * Records a short video as a series of parts while the shutter is held, then hands the joined file
 * on. The camera opens once the surface exists and the camera permission is granted. Pressing the
 * shutter unlocks the camera into a MediaRecorder that writes one part file into the cache folder.
 * A MSG_TICK loop then refreshes the time every 100 ms and ends the part at the limit. Releasing
 * the shutter stops the recorder, relocks the camera and adds the part to videoInfo. Finishing
 * joins the parts on a worker thread, and MSG_MERGED brings the result back to the handler. The
 * fields camera, mediaRecorder, currentPart and merging are shared by all these steps.
 */
package com.torratra.activity.find;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torratra.R;
import com.torratra.bean.video.VideoInfo;
import com.torratra.bean.video.VideoPart;
import com.torratra.framework.BaseActivity;
import com.torratra.util.ActivityUtil;
import com.torratra.util.CommonUtil;
import com.torratra.util.ToastUtil;

import java.io.File;

/**
 * Records a short video with the camera. Holding the shutter records a part; the parts add up to
 * at most MAX_DURATION_MS. "完成" joins the parts into one file (VideoInfo.generalVideo) and opens
 * it in the preview with addFlag 2; when the preview answers "添加", this screen returns the file
 * to its caller with setResult(0, ...) and the extras "videoPath" and "addFlag" 2.
 */
public class ShotVideoActivity extends BaseActivity implements SurfaceHolder.Callback {

    /** Longest video, all parts together. */
    static final long MAX_DURATION_MS = 10000;
    /** Shortest video that can be kept. */
    static final long MIN_DURATION_MS = 1000;

    /**
     * MSG_TICK drives the time display while a part records. MSG_MERGED carries the joined file's
     * path from the merge thread; the path is empty when joining failed.
     */
    static final int MSG_TICK = 1;
    static final int MSG_MERGED = 2;
    /**
     * With 100 ms ticks the limit is checked ten times a second, so a part can run past
     * MAX_DURATION_MS by up to about one tick before stopPart ends it.
     */
    static final int TICK_MS = 100;
    /**
     * PREVIEW_VIDEO is the request code for the preview screen. REQUEST_PERMISSIONS tags the
     * request for both camera and microphone.
     */
    static final int PREVIEW_VIDEO = 11;
    static final int REQUEST_PERMISSIONS = 1;

    private SurfaceView camera_surfaceview;
    private Button btn_shutter;
    private Button bt_finish;
    private TextView record_camera_switcher;
    private TextView tv_countTime;
    private ProgressBar progress;

    private SurfaceHolder surfaceHolder;
    private Camera camera;
    /**
     * This value is used as a camera index, not as a facing. openCamera drops back to index 0 when
     * the index is out of range, and switchCamera replaces it with the index of a camera facing
     * the other way.
     */
    private int cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
    private MediaRecorder mediaRecorder;

    /** The parts recorded so far. */
    private VideoInfo videoInfo = new VideoInfo();
    /** The part being recorded, null when not recording. */
    private VideoPart currentPart;
    /** Set while the parts are being joined. */
    private boolean merging;

    @Override
    public void initView() {
        // A window feature must be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_shotvideo);
        camera_surfaceview = $(R.id.camera_surfaceview);
        btn_shutter = $(R.id.btn_shutter);
        bt_finish = $(R.id.bt_finish);
        record_camera_switcher = $(R.id.record_camera_switcher);
        tv_countTime = $(R.id.tv_countTime);
        progress = $(R.id.progress);
        // The maximum is in milliseconds, so the recorded millis can be set as the progress
        // directly.
        progress.setMax((int) MAX_DURATION_MS);

        surfaceHolder = camera_surfaceview.getHolder();
        surfaceHolder.addCallback(this);

        // Returning true keeps the gesture on this button, so the matching UP arrives. CANCEL also
        // stops the part, so recording ends when the gesture is taken away.
        btn_shutter.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getActionMasked();
                if (action == MotionEvent.ACTION_DOWN) {
                    startPart();
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    stopPart();
                }
                return true;
            }
        });
        bt_finish.setOnClickListener(this);
        record_camera_switcher.setOnClickListener(this);
        // Before any recording this shows "0.0秒" and disables finishing, since a duration of 0 is
        // below MIN_DURATION_MS.
        updateTime();

        // Below API 23, hasPermission is always true and nothing is asked. On API 23 and later the
        // answer arrives in onRequestPermissionsResult, which opens the camera.
        if (!hasPermission(Manifest.permission.CAMERA)
                || !hasPermission(Manifest.permission.RECORD_AUDIO)) {
            if (Build.VERSION.SDK_INT >= 23) {
                requestPermissions(new String[] { Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO }, REQUEST_PERMISSIONS);
            }
        }
    }

    private boolean hasPermission(String permission) {
        return Build.VERSION.SDK_INT < 23
                || checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSIONS) {
            // Only the camera permission is needed to open the camera. Without the audio
            // permission, startPart records picture only.
            if (hasPermission(Manifest.permission.CAMERA)) {
                openCamera();
            } else {
                ToastUtil.showShotToast(curActivity, "没有相机权限，无法拍摄");
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_finish:
                finishShot();
                break;
            case R.id.record_camera_switcher:
                switchCamera();
                break;
            default:
                break;
        }
    }

    @Override
    protected boolean handleMessageUI(Message msg) {
        switch (msg.what) {
            case MSG_TICK:
                // A tick that arrives after stopPart finds currentPart null, so the loop ends
                // there.
                if (currentPart != null) {
                    updateTime();
                    // For example, with 6000 ms of finished parts and a running part started 4000
                    // ms ago, the total is 10000, so the part stops.
                    if (recordedMillis() >= MAX_DURATION_MS) {
                        // Full: the part ends here, as if the shutter were released
                        stopPart();
                    } else {
                        handler.sendEmptyMessageDelayed(MSG_TICK, TICK_MS);
                    }
                }
                return true;
            case MSG_MERGED:
                // Merging is cleared first so that recording, switching and finishing work again.
                merging = false;
                colseProcess();
                String videoPath = (String) msg.obj;
                // When joining failed, the part files are deleted and the user has to shoot again.
                if (CommonUtil.isEmpty(videoPath)) {
                    ToastUtil.showShotToast(curActivity, "视频保存失败，请重新拍摄");
                    videoInfo.clearPartFiles();
                }
                // The next shot starts from nothing
                videoInfo = new VideoInfo();
                updateTime();
                if (CommonUtil.isNotEmpty(videoPath)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("videoPath", videoPath);
                    bundle.putInt("addFlag", 2);
                    // The preview's answer comes back in onActivityResult under PREVIEW_VIDEO.
                    ActivityUtil.startActivityForResult(this, PreViewVideoActivity.class, PREVIEW_VIDEO, bundle);
                }
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If the preview closes without setting a result, data is null and this screen stays open
        // for another shot.
        if (requestCode == PREVIEW_VIDEO && data != null && data.getExtras() != null) {
            String videoPath = data.getExtras().getString("videoPath");
            // The preview returns addFlag 2 only when "添加" was pressed
            if (data.getExtras().getInt("addFlag") == 2 && CommonUtil.isNotEmpty(videoPath)) {
                Intent result = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("videoPath", videoPath);
                bundle.putInt("addFlag", 2);
                result.putExtras(bundle);
                setResult(0, result);
                finish();
            }
        }
    }

    /** Milliseconds recorded: the finished parts plus the running one. */
    private long recordedMillis() {
        // Example: finished parts of 2500 ms and a part running for 1200 ms give 3700.
        long total = videoInfo.getDuration();
        if (currentPart != null) {
            total += SystemClock.elapsedRealtime() - currentPart.getRecordStartTime();
        }
        return total;
    }

    private void updateTime() {
        // The value is clamped so that an overshoot still shows "10.0秒". 3700 ms shows as "3.7秒";
        // Locale.CHINA keeps the decimal point a dot.
        long millis = Math.min(recordedMillis(), MAX_DURATION_MS);
        progress.setProgress((int) millis);
        tv_countTime.setText(String.format(java.util.Locale.CHINA, "%.1f秒", millis / 1000f));
        // Finishing is allowed only when no part is running and the finished parts reach 1000 ms.
        // For example, 900 ms leaves the button disabled.
        bt_finish.setEnabled(currentPart == null && videoInfo.getDuration() >= MIN_DURATION_MS);
    }

    // ---- camera ----

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Both this callback and onResume call openCamera, which returns early if the camera is
        // already open.
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The part must stop before the camera is released, because the recorder is using that
        // camera.
        stopPart();
        releaseCamera();
    }

    @Override
    protected void onPause() {
        // The running part is ended first, so the recorder is released and the camera relocked
        // before the camera itself is freed.
        stopPart();
        releaseCamera();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The holder has no surface until the view's surface is first created
        if (surfaceHolder.getSurface() != null && surfaceHolder.getSurface().isValid()) {
            openCamera();
        }
    }

    private void openCamera() {
        // Without the permission this does nothing; onRequestPermissionsResult calls it again once
        // the permission is granted.
        if (camera != null || !hasPermission(Manifest.permission.CAMERA)) {
            return;
        }
        try {
            // For example, a device with a single camera and a stale index of 1 falls back to
            // index 0.
            if (cameraId >= Camera.getNumberOfCameras()) {
                cameraId = 0;
            }
            camera = Camera.open(cameraId);
            // The preview is turned 90° for portrait, and startPart gives the recording a matching
            // orientation hint.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
            btn_shutter.setEnabled(true);
        } catch (Exception e) {
            // A camera that opened but failed later is freed. The shutter is disabled so that no
            // part can start without a camera.
            releaseCamera();
            btn_shutter.setEnabled(false);
            ToastUtil.showShotToast(curActivity, "无法打开相机");
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            try {
                camera.stopPreview();
            } catch (Exception e) {
                // Preview was not running
            }
            camera.release();
            camera = null;
        }
    }

    private void switchCamera() {
        // Switching is refused while recording or merging, and on devices with fewer than two
        // cameras.
        if (currentPart != null || merging || Camera.getNumberOfCameras() < 2) {
            return;
        }
        releaseCamera();
        // If no camera faces the other way, cameraId is unchanged and the same camera opens again.
        int wanted = facingOf(cameraId) == Camera.CameraInfo.CAMERA_FACING_BACK
                ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            if (facingOf(i) == wanted) {
                cameraId = i;
                break;
            }
        }
        openCamera();
    }

    private int facingOf(int id) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(id, info);
        return info.facing;
    }

    // ---- recording ----

    /** Starts recording a new part, unless full, busy or without a camera. */
    private void startPart() {
        if (currentPart != null || merging || camera == null) {
            return;
        }
        // Only finished parts are checked here. A part that starts at 9500 ms gets about 500 ms
        // before a tick stops it.
        if (videoInfo.getDuration() >= MAX_DURATION_MS) {
            ToastUtil.showShotToast(curActivity, "已达到最长拍摄时间");
            return;
        }
        File dir = new File(getCacheDir(), "videoparts");
        if (!dir.exists() && !dir.mkdirs()) {
            ToastUtil.showShotToast(curActivity, "无法保存视频");
            return;
        }
        // Each part gets its own file in the cache folder "videoparts", named by the current time.
        String partPath = new File(dir, "part" + System.currentTimeMillis() + ".mp4").getAbsolutePath();
        MediaRecorder recorder = new MediaRecorder();
        try {
            // The camera must be unlocked before MediaRecorder can use it. The calls that follow
            // keep the order MediaRecorder's states require: sources, then format or profile, then
            // encoders, the output file, prepare and start. A different order throws
            // IllegalStateException.
            camera.unlock();
            recorder.setCamera(camera);
            boolean withAudio = hasPermission(Manifest.permission.RECORD_AUDIO);
            if (withAudio) {
                recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            }
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            // 480p is used when the camera offers it; otherwise the recorder falls back to the
            // camera's low profile.
            int quality = CamcorderProfile.QUALITY_480P;
            if (!CamcorderProfile.hasProfile(cameraId, quality)) {
                quality = CamcorderProfile.QUALITY_LOW;
            }
            // A profile also sets audio encoding, which needs an audio source. So the profile is
            // used only with audio, and the settings are made by hand otherwise.
            if (withAudio && CamcorderProfile.hasProfile(cameraId, quality)) {
                recorder.setProfile(CamcorderProfile.get(cameraId, quality));
            } else {
                recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
                if (withAudio) {
                    recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                }
                recorder.setVideoSize(640, 480);
                recorder.setVideoEncodingBitRate(1024 * 1024);
            }
            // The front camera's picture is mirrored, so it needs the opposite rotation
            recorder.setOrientationHint(facingOf(cameraId) == Camera.CameraInfo.CAMERA_FACING_FRONT ? 270 : 90);
            recorder.setOutputFile(partPath);
            recorder.setPreviewDisplay(surfaceHolder.getSurface());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            // On failure the recorder is freed, the camera is given back to this process and any
            // partial file is removed. currentPart stays null.
            recorder.release();
            relockCamera();
            new File(partPath).delete();
            ToastUtil.showShotToast(curActivity, "无法开始录像");
            return;
        }
        mediaRecorder = recorder;
        VideoPart part = new VideoPart();
        part.setPath(partPath);
        part.setCameraPosition(cameraId);
        // The start time uses elapsedRealtime, the same clock recordedMillis reads, so changing
        // the wall clock does not affect it.
        part.setRecordStartTime(SystemClock.elapsedRealtime());
        currentPart = part;
        // Switching cameras stays disabled while a part records; stopPart enables it again.
        record_camera_switcher.setEnabled(false);
        updateTime();
        handler.sendEmptyMessageDelayed(MSG_TICK, TICK_MS);
    }

    /** Ends the part being recorded and adds it to the video; a part too short to save is dropped. */
    private void stopPart() {
        if (currentPart == null) {
            return;
        }
        // Any pending tick is removed so that the loop stops at once.
        handler.removeMessages(MSG_TICK);
        VideoPart part = currentPart;
        // Clearing currentPart before stopping makes recordedMillis and updateTime treat the part
        // as finished.
        currentPart = null;
        boolean saved = true;
        if (mediaRecorder != null) {
            try {
                // stop throws when almost nothing was recorded. The part is then discarded instead
                // of being added.
                mediaRecorder.stop();
            } catch (RuntimeException e) {
                // Stopped right after starting: no data was written
                saved = false;
            }
            mediaRecorder.release();
            mediaRecorder = null;
        }
        relockCamera();
        part.setRecordEndTime(SystemClock.elapsedRealtime());
        // A part counts only if stopping succeeded and its file exists; otherwise the file is
        // deleted so it adds no time.
        if (saved && new File(part.getPath()).exists()) {
            videoInfo.addPart(part);
        } else {
            new File(part.getPath()).delete();
        }
        record_camera_switcher.setEnabled(true);
        updateTime();
    }

    private void relockCamera() {
        if (camera != null) {
            try {
                camera.lock();
            } catch (RuntimeException e) {
                // Camera already locked
            }
        }
    }

    /** Joins the parts into one file off the main thread; MSG_MERGED brings back its path. */
    private void finishShot() {
        // Joining is refused while a part records or a join is already running.
        if (merging || currentPart != null) {
            return;
        }
        if (videoInfo.getDuration() < MIN_DURATION_MS) {
            ToastUtil.showShotToast(curActivity, "拍摄时间太短");
            return;
        }
        // Setting merging before the thread starts blocks new parts, camera switches and repeated
        // taps until MSG_MERGED arrives.
        merging = true;
        showProcess("正在保存视频...");
        // The thread keeps its own reference, because MSG_MERGED replaces the field with a new
        // VideoInfo.
        final VideoInfo toMerge = videoInfo;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String path = toMerge.generalVideo();
                // The message is handled in handleMessageUI on the main thread. The path is empty
                // if joining failed.
                handler.sendMessage(handler.obtainMessage(MSG_MERGED, path));
            }
        }, "ShotVideoMerge").start();
    }

    @Override
    public void finish() {
        // Parts never joined are of no further use
        if (!merging) {
            // A part still running is ended first, so that its file is among those deleted. While
            // merging, the files are left alone because the thread is still reading them.
            stopPart();
            videoInfo.clearPartFiles();
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Any pending tick is removed so that none runs after the screen is gone.
        handler.removeMessages(MSG_TICK);
        releaseCamera();
        super.onDestroy();
    }
}
