/*
 * Binds the items of a video list to grid cells, each showing a thumbnail and the time the video
 * was last modified. getView makes the thumbnail through VideoHelper only when the item has none
 * or its bitmap was recycled, then keeps it on the item so later binds reuse it. The placeholder
 * image shows when no usable thumbnail comes back.
 */
package com.torratra.adapter.find;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torratra.R;
import com.torratra.bean.video.VideoItem;
import com.torratra.util.VideoHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Grid of the videos shot on this device: a thumbnail and the time each was recorded. A missing
 * thumbnail is made once and kept on the item, so the screen can recycle it when it closes.
 */
public class GridVideoChooseAdapter extends BaseAdapter {

    /** Thumbnail size in pixels. */
    static final int THUMB_SIZE = 240;

    private final Context context;
    private final List<VideoItem> videoList;
    /**
     * One formatter for the adapter, reused on every bind, with minute precision.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

    public GridVideoChooseAdapter(Context context, List<VideoItem> videoList) {
        this.context = context;
        this.videoList = videoList;
    }

    @Override
    public int getCount() {
        return videoList.size();
    }

    @Override
    public Object getItem(int position) {
        return videoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_choosevideo, parent, false);
        }
        ImageView iv_video = (ImageView) convertView.findViewById(R.id.iv_video);
        TextView tv_time = (TextView) convertView.findViewById(R.id.tv_time);
        VideoItem item = videoList.get(position);

        Bitmap bitmap = item.getBitmap();
        // A bitmap recycled elsewhere can no longer be drawn, so it is made again just like a
        // missing one.
        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = VideoHelper.getHelper().getVideoThumbnail(item.getPath(), THUMB_SIZE, THUMB_SIZE, 1);
            // Stored even when null, so the next bind tries again.
            item.setBitmap(bitmap);
        }
        if (bitmap != null && !bitmap.isRecycled()) {
            iv_video.setImageBitmap(bitmap);
        } else {
            iv_video.setImageResource(R.drawable.album_default_loading_pic);
        }
        // A time of zero or below shows as empty text, not as the epoch.
        tv_time.setText(item.getLastModifyed() > 0 ? timeFormat.format(new Date(item.getLastModifyed())) : "");
        return convertView;
    }
}
