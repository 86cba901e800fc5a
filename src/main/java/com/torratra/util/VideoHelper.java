package com.torratra.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;

import com.torratra.SanlimiApplication;
import com.torratra.bean.video.VideoItem;
import com.torratra.queuetask.impl.DownloadVideoQueue;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The videos of the device and of the app: the list to choose from, thumbnails, joining the
 * parts of a recording, and the local copies of remote videos.
 */
public class VideoHelper {
    private static final String TAG = "VideoHelper";

    private static final String ROOT = SanlimiApplication.getInstance().SD_PATH + "/video";

    /** Folder of the videos recorded in the app; ends with a separator. */
    public static final String videoLocalShotPath = ROOT + "/shot/";

    /** Folder of the downloaded copies of remote videos; no trailing separator. */
    public static final String videoLocalCachPath = ROOT + "/cache";

    /** The downloaded copies are trimmed to this many bytes, oldest first. */
    public static final long MAX_CACHE_BYTES = 200L * 1024 * 1024;

    /** Largest sample copied when joining parts. */
    private static final int SAMPLE_BUFFER_BYTES = 2 * 1024 * 1024;
    /** Gap put between joined parts: one frame at 30 frames a second. */
    private static final long PART_GAP_US = 33333;

    private static VideoHelper helper;

    /** Path to last-modified time of the known videos, newest first; null until loaded. */
    private LinkedHashMap<String, Long> videos;

    private VideoHelper() {
    }

    public static VideoHelper getHelper() {
        if (helper == null) {
            helper = new VideoHelper();
        }
        return helper;
    }

    private static Context context() {
        return SanlimiApplication.getInstance().getApplicationContext();
    }

    /**
     * The local copy of a remote video when it has been downloaded. Otherwise the download is
     * queued (once) and the URL itself is returned, to be streamed meanwhile.
     */
    public String checkVideoUrl(String url) {
        String local = cachedPathOf(url);
        if (local != null) {
            if (FileHelper.isNonEmptyFile(local)) {
                return local;
            }
            DownloadVideoQueue queue = DownloadVideoQueue.getInstance();
            if (!queue.exists(url)) {
                queue.add(url);
            }
        }
        return url;
    }

    /**
     * Where DownloadVideoQueue stores the copy of url (the same folder it builds), or null when
     * url is no http URL.
     */
    private static String cachedPathOf(String url) {
        String t = url.trim();
        int slash = t.lastIndexOf("/");
        if (!t.toLowerCase(Locale.US).startsWith("http://") || slash <= "http://".length()) {
            return null;
        }
        String fileName = t.substring(slash + 1);
        if (fileName.length() == 0) {
            return null;
        }
        String savePath = videoLocalCachPath + File.separator + t.substring("http://".length(), slash);
        return savePath + File.separator + fileName;
    }

    /**
     * Called when a download has finished: trims the downloaded copies to MAX_CACHE_BYTES,
     * deleting the least recently written first and never the one just downloaded.
     */
    public void flushCachVideo(String path) {
        List<File> files = new ArrayList<File>();
        collectFiles(new File(videoLocalCachPath), files);
        long total = 0;
        for (File file : files) {
            total += file.length();
        }
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        String keep = path == null ? null : new File(path).getAbsolutePath();
        for (File file : files) {
            if (total <= MAX_CACHE_BYTES) {
                break;
            }
            if (file.getAbsolutePath().equals(keep)) {
                continue;
            }
            long length = file.length();
            if (file.delete()) {
                total -= length;
            }
        }
    }

    private static void collectFiles(File dir, List<File> out) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collectFiles(child, out);
            } else {
                out.add(child);
            }
        }
    }

    /**
     * A frame of the video (a file path or an http URL) cut to width x height. kind is not used:
     * every caller asks for MediaStore.Video.Thumbnails.MINI_KIND. Null when no frame can be read.
     */
    @SuppressWarnings("deprecation")
    public Bitmap getVideoThumbnail(String videoPath, int width, int height, int kind) {
        if (videoPath == null) {
            return null;
        }
        Bitmap frame = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (videoPath.toLowerCase(Locale.US).startsWith("http://")
                    || videoPath.toLowerCase(Locale.US).startsWith("https://")) {
                retriever.setDataSource(videoPath, new HashMap<String, String>());
            } else {
                retriever.setDataSource(videoPath);
            }
            frame = retriever.getFrameAtTime(-1);
        } catch (RuntimeException e) {
            Log.w(TAG, "no frame from " + videoPath, e);
        } finally {
            try {
                retriever.release();
            } catch (IOException | RuntimeException ignored) {
                // Nothing left to free.
            }
        }
        if (frame == null) {
            return null;
        }
        return ThumbnailUtils.extractThumbnail(frame, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }

    /**
     * The videos to choose from, newest first: those recorded in the app and those in the
     * device's media store. Each call gives new items, without thumbnails (getVideoThumbnail
     * makes them when shown). refresh reads the folder and the media store again; otherwise the
     * list kept since the last read (with the videos added and removed since) is used.
     */
    public synchronized List<VideoItem> loadMyVideoList(boolean refresh) {
        if (videos == null || refresh) {
            videos = readVideos();
        }
        List<VideoItem> items = new ArrayList<VideoItem>();
        for (Map.Entry<String, Long> entry : videos.entrySet()) {
            if (!new File(entry.getKey()).isFile()) {
                continue;
            }
            VideoItem item = new VideoItem();
            item.setPath(entry.getKey());
            item.setLastModifyed(entry.getValue());
            items.add(item);
        }
        return items;
    }

    private LinkedHashMap<String, Long> readVideos() {
        final Map<String, Long> found = new HashMap<String, Long>();
        File[] shots = new File(videoLocalShotPath).listFiles();
        if (shots != null) {
            for (File file : shots) {
                if (file.isFile() && file.getName().toLowerCase(Locale.US).endsWith(".mp4")) {
                    found.put(file.getPath(), file.lastModified());
                }
            }
        }
        ContentResolver resolver = context().getContentResolver();
        Cursor cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Video.Media.DATA, MediaStore.Video.Media.DATE_MODIFIED },
                null, null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    if (path != null && !found.containsKey(path) && new File(path).isFile()) {
                        // The media store keeps seconds.
                        found.put(path, cursor.getLong(1) * 1000);
                    }
                }
            } finally {
                cursor.close();
            }
        }
        List<String> paths = new ArrayList<String>(found.keySet());
        Collections.sort(paths, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return Long.compare(found.get(b), found.get(a));
            }
        });
        LinkedHashMap<String, Long> sorted = new LinkedHashMap<String, Long>();
        for (String path : paths) {
            sorted.put(path, found.get(path));
        }
        return sorted;
    }

    /**
     * Puts a newly recorded video at the top of the list and has the media scanner add it to
     * the device's videos.
     */
    public synchronized void addVideoItem(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return;
        }
        if (videos != null) {
            LinkedHashMap<String, Long> updated = new LinkedHashMap<String, Long>();
            updated.put(path, file.lastModified());
            for (Map.Entry<String, Long> entry : videos.entrySet()) {
                if (!entry.getKey().equals(path)) {
                    updated.put(entry.getKey(), entry.getValue());
                }
            }
            videos = updated;
        }
        MediaScannerConnection.scanFile(context(), new String[] { path }, new String[] { "video/mp4" }, null);
    }

    /**
     * Deletes the video's file and takes it off the list and out of the media store.
     */
    public synchronized void removeVideo(String path) {
        new File(path).delete();
        if (videos != null) {
            videos.remove(path);
        }
        context().getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Video.Media.DATA + "=?", new String[] { path });
    }

    /**
     * Joins the recorded parts, in order, into one MP4 file at outPath. The video and audio
     * tracks of the first part set the output's tracks; each later part's samples follow the
     * previous part's last sample. A failed join leaves no output file.
     */
    public void appendVideo(String[] parts, String outPath) throws IOException {
        File out = new File(outPath);
        out.getParentFile().mkdirs();
        MediaMuxer muxer = new MediaMuxer(outPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        boolean started = false;
        boolean done = false;
        try {
            int[] tracks = addTracks(muxer, parts[0]);
            int videoTrack = tracks[0];
            int audioTrack = tracks[1];
            if (videoTrack < 0 && audioTrack < 0) {
                throw new IOException("no audio or video in " + parts[0]);
            }
            muxer.start();
            started = true;
            ByteBuffer buffer = ByteBuffer.allocate(SAMPLE_BUFFER_BYTES);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            long offsetUs = 0;
            for (String part : parts) {
                offsetUs = copySamples(part, muxer, videoTrack, audioTrack, buffer, info, offsetUs) + PART_GAP_US;
            }
            done = true;
        } finally {
            try {
                if (started) {
                    muxer.stop();
                }
            } catch (IllegalStateException e) {
                done = false;
            } finally {
                muxer.release();
            }
            if (!done) {
                out.delete();
            }
        }
        if (!done) {
            throw new IOException("cannot join the parts of " + Arrays.toString(parts));
        }
    }

    /**
     * Adds the first video and the first audio track of the file to the muxer. Returns the
     * muxer's video and audio track indexes, -1 for a missing one.
     */
    private static int[] addTracks(MediaMuxer muxer, String path) throws IOException {
        int[] tracks = { -1, -1 };
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime.startsWith("video/") && tracks[0] < 0) {
                    if (Build.VERSION.SDK_INT >= 23 && format.containsKey(MediaFormat.KEY_ROTATION)) {
                        muxer.setOrientationHint(format.getInteger(MediaFormat.KEY_ROTATION));
                    }
                    tracks[0] = muxer.addTrack(format);
                } else if (mime.startsWith("audio/") && tracks[1] < 0) {
                    tracks[1] = muxer.addTrack(format);
                }
            }
        } finally {
            extractor.release();
        }
        return tracks;
    }

    /**
     * Writes the part's samples shifted by offsetUs. Returns the time of its last sample, shifted.
     */
    private static long copySamples(String path, MediaMuxer muxer, int videoTrack, int audioTrack,
                                    ByteBuffer buffer, MediaCodec.BufferInfo info, long offsetUs) throws IOException {
        long endUs = offsetUs;
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
            boolean videoDone = false;
            boolean audioDone = false;
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
                int target = -1;
                if (mime.startsWith("video/") && !videoDone) {
                    target = videoTrack;
                    videoDone = true;
                } else if (mime.startsWith("audio/") && !audioDone) {
                    target = audioTrack;
                    audioDone = true;
                }
                if (target < 0) {
                    continue;
                }
                extractor.selectTrack(i);
                while (true) {
                    int size = extractor.readSampleData(buffer, 0);
                    if (size < 0) {
                        break;
                    }
                    long timeUs = offsetUs + extractor.getSampleTime();
                    info.set(0, size, timeUs,
                            (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0
                                    ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0);
                    muxer.writeSampleData(target, buffer, info);
                    endUs = Math.max(endUs, timeUs);
                    extractor.advance();
                }
                extractor.unselectTrack(i);
            }
        } finally {
            extractor.release();
        }
        return endUs;
    }
}
