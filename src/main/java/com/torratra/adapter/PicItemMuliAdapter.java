/*
 * Binds a list of PhotoPicItem to grid cells. getView inflates the layout given at construction,
 * or reuses a recycled cell through its ViewHolder, loads the picture through ImageHelper with the
 * release listener, and marks selection through showTick. The list is swapped in with
 * setPhotoPicItemList. The single-choice subclass supplies its own layout and overrides showTick
 * to hide the mark instead of changing its image.
 */
package com.torratra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.torratra.R;
import com.torratra.bean.photopic.PhotoPicItem;
import com.torratra.listener.ReleaseBitMapListener;
import com.torratra.util.ImageHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of local pictures for choosing several: each cell shows the picture and a tick that is on
 * for selected items. The screen toggles the selection on item click.
 */
public class PicItemMuliAdapter extends BaseAdapter {

    private final Context context;
    private final int layout;
    /**
     * Starts empty, so the grid shows no cells until a list is set.
     */
    private List<PhotoPicItem> photoPicItemList = new ArrayList<PhotoPicItem>();
    /**
     * May stay null; it is handed on as is to ImageHelper.
     */
    private ReleaseBitMapListener releaseBitMapListener;

    public PicItemMuliAdapter(Context context) {
        this(context, R.layout.item_mutichoosepic);
    }

    /**
     * Package-private, so the single-choice adapter can pass its own cell layout.
     */
    PicItemMuliAdapter(Context context, int layout) {
        this.context = context;
        this.layout = layout;
    }

    public void setPhotoPicItemList(List<PhotoPicItem> photoPicItemList) {
        // Keeps the caller's list itself, so selection changes made by the screen show after
        // notifyDataSetChanged.
        this.photoPicItemList = photoPicItemList;
    }

    public void setReleaseBitMapListener(ReleaseBitMapListener releaseBitMapListener) {
        this.releaseBitMapListener = releaseBitMapListener;
    }

    @Override
    public int getCount() {
        return photoPicItemList.size();
    }

    @Override
    public Object getItem(int position) {
        return photoPicItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layout, parent, false);
            holder = new ViewHolder();
            holder.img_item = (ImageView) convertView.findViewById(R.id.img_item);
            holder.img_choose = (ImageView) convertView.findViewById(R.id.img_choose);
            // The holder rides on the cell, so recycled cells skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PhotoPicItem item = photoPicItemList.get(position);
        ImageHelper.getInstance_2().showImage(toUri(item.getImagePath()), holder.img_item,
                R.drawable.album_default_loading_pic, R.drawable.album_default_loading_pic,
                context, releaseBitMapListener);
        // Overridable, so each picker decides how the selection mark looks.
        showTick(holder.img_choose, item.isSelected());
        return convertView;
    }

    /** The tick in the corner: on for a selected item, off for the others. */
    void showTick(ImageView img_choose, boolean selected) {
        img_choose.setImageResource(selected ? R.drawable.pic_choose : R.drawable.pic_unchoose);
    }

    /** Local paths become file URIs; web addresses stay as they are. */
    private static String toUri(String path) {
        if (path == null) {
            return null;
        }
        if (path.startsWith("http://") || path.startsWith("https://") || path.startsWith("file://")) {
            return path;
        }
        return "file://" + path;
    }

    static final class ViewHolder {
        ImageView img_item;
        ImageView img_choose;
    }
}
