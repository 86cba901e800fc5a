package com.torratra.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torratra.R;
import com.torratra.util.ImageHelper;

import java.util.List;

/**
 * Grid for picking a new head picture: the entry "camera" is a cell that opens the camera (its
 * result comes back to the screen under request code 123); every other entry is a local picture
 * path.
 */
public class HeaderPhotoAdapter extends BaseAdapter {

    /** The list entry that stands for the camera cell. */
    static final String CAMERA = "camera";
    /** Request code of the camera capture, read back by the screen's onActivityResult. */
    static final int REQUEST_CAMERA = 123;

    private final Context context;
    private final List<String> images;

    public HeaderPhotoAdapter(Context context, List<String> images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.headerphoto_item, parent, false);
        }
        ImageView iv_photo = (ImageView) convertView.findViewById(R.id.iv_photo);
        TextView tv_shot = (TextView) convertView.findViewById(R.id.tv_shot);
        String path = images.get(position);
        if (CAMERA.equals(path)) {
            iv_photo.setImageDrawable(null);
            tv_shot.setVisibility(View.VISIBLE);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openCamera();
                }
            });
        } else {
            tv_shot.setVisibility(View.GONE);
            convertView.setOnClickListener(null);
            convertView.setClickable(false);
            ImageHelper.getInstance_2().showImage("file://" + path, iv_photo,
                    R.drawable.album_default_loading_pic, R.drawable.album_default_loading_pic,
                    context, null);
        }
        return convertView;
    }

    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Activity activity = (Activity) context;
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivityForResult(intent, REQUEST_CAMERA);
        }
    }
}
