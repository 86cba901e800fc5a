package com.torratra.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.torratra.http.response.IF2_28AppClientUpdateResponse;
import com.torratra.util.CommonUtil;

/**
 * Offers a newer version of the app: a dialog with what changed, and on consent the package is
 * downloaded by the system's download manager, whose finished notification opens the installer.
 * Runs on a worker thread and shows the dialog on the activity's UI thread.
 */
public class CheckVersionTask implements Runnable {
    private static final String TAG = "CheckVersionTask";
    private static final String APK_MIME = "application/vnd.android.package-archive";

    private final Activity activity;
    private final IF2_28AppClientUpdateResponse update;

    public CheckVersionTask(Activity activity, IF2_28AppClientUpdateResponse update) {
        this.activity = activity;
        this.update = update;
    }

    @Override
    public void run() {
        final String message = buildMessage();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) {
                    return;
                }
                new AlertDialog.Builder(activity)
                        .setTitle("发现新版本 " + nullToEmpty(update.getVersionName()))
                        .setMessage(message)
                        .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                download();
                            }
                        })
                        .setNegativeButton("以后再说", null)
                        .show();
            }
        });
    }

    /**
     * The size, the description and the added, changed and removed functions, one per line;
     * empty parts are left out.
     */
    String buildMessage() {
        StringBuilder sb = new StringBuilder();
        appendLine(sb, "大小：", update.getVersionSize());
        appendLine(sb, "", update.getUpdateDesc());
        appendLine(sb, "新增：", update.getAddFun1());
        appendLine(sb, "新增：", update.getAddFun2());
        appendLine(sb, "新增：", update.getAddFun3());
        appendLine(sb, "优化：", update.getModFun1());
        appendLine(sb, "优化：", update.getModFun2());
        appendLine(sb, "优化：", update.getModFun3());
        appendLine(sb, "移除：", update.getDelFun1());
        appendLine(sb, "移除：", update.getDelFun2());
        appendLine(sb, "移除：", update.getDelFun3());
        return sb.toString();
    }

    private static void appendLine(StringBuilder sb, String label, String value) {
        if (CommonUtil.isNotEmpty(value)) {
            if (sb.length() > 0) {
                sb.append('\n');
            }
            sb.append(label).append(value);
        }
    }

    private static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }

    /**
     * Hands the package's URL to the download manager, saving into the app's download folder.
     */
    void download() {
        String url = update.getDownloadUrl();
        if (CommonUtil.isEmpty(url)) {
            Log.w(TAG, "the update has no download URL");
            return;
        }
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        String fileName = "torratra-" + nullToEmpty(update.getVersionName()) + ".apk";
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle("更新 " + nullToEmpty(update.getVersionName()));
        request.setMimeType(APK_MIME);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalFilesDir(activity, Environment.DIRECTORY_DOWNLOADS, fileName);
        manager.enqueue(request);
    }
}
