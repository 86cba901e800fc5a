/*
 * Downloads queued video URLs into a local cache directory, one per run of the inherited worker.
 * exec sets the running flag, downloads, refreshes the video cache, and notifies the stored
 * listener. It then removes the URL and clears the flag so the next URL can start.
 */
package com.torratra.queuetask.impl;

import com.torratra.queuetask.DefaultQueueTask;
import com.torratra.util.FileHelper;
import com.torratra.util.VideoHelper;

import java.io.File;
import java.io.IOException;

public class DownloadVideoQueue extends DefaultQueueTask<String> {
    private static DownloadVideoQueue downloadVideoQueue;
    /**
     * Only one listener is kept: each add replaces it, so the newest listener also receives
     * results for earlier URLs still queued.
     */
    private OnDownloadComplateListener onDownloadComplate;

    private DownloadVideoQueue() {

    }

    public static DownloadVideoQueue getInstance() {
        if (downloadVideoQueue == null) {
            downloadVideoQueue = new DownloadVideoQueue();
        }
        return downloadVideoQueue;
    }

    public void add(String t, OnDownloadComplateListener onDownloadComplate) {
        super.add(t);
        this.onDownloadComplate = onDownloadComplate;
    }

    ;

    public interface OnDownloadComplateListener {
        public void getDownloadResult(String path);
    }

    @Override
    public void exec(String t) {
        execFlag(true);
        String fileName = t.trim().substring(t.trim().lastIndexOf("/") + 1, t.trim().length());
        String savePath = VideoHelper.videoLocalCachPath + File.separator
                + t.trim().substring("http://".length(), Math.max("http://".length(), t.trim().lastIndexOf("/")));

        String videoFilePath = null;
        try {
            videoFilePath = FileHelper.downLoadFromUrl(t, fileName, savePath);
            VideoHelper.getHelper().flushCachVideo(videoFilePath);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The listener runs even when the download threw, then with a null path.
        if (onDownloadComplate != null) {
            onDownloadComplate.getDownloadResult(videoFilePath);
        }
        remove(t);
        execFlag(false);

    }
}
