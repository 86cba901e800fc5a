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
 * Grid of local pictures for choosing one: each cell shows the picture, and the tick shows only on
 * the selected item.
 */
public class PicItemSignAdapter extends BaseAdapter {

    private final Context context;
    private List<PhotoPicItem> photoPicItemList = new ArrayList<PhotoPicItem>();
    private ReleaseBitMapListener releaseBitMapListener;

    public PicItemSignAdapter(Context context) {
        this.context = context;
    }

    public void setPhotoPicItemList(List<PhotoPicItem> photoPicItemList) {
        this.photoPicItemList = photoPicItemList == null ? new ArrayList<PhotoPicItem>() : photoPicItemList;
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
        PicItemMuliAdapter.ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_signchoosepic, parent, false);
            holder = new PicItemMuliAdapter.ViewHolder();
            holder.img_item = (ImageView) convertView.findViewById(R.id.img_item);
            holder.img_choose = (ImageView) convertView.findViewById(R.id.img_choose);
            convertView.setTag(holder);
        } else {
            holder = (PicItemMuliAdapter.ViewHolder) convertView.getTag();
        }
        PhotoPicItem item = photoPicItemList.get(position);
        ImageHelper.getInstance_2().showImage(PicItemMuliAdapter.toUri(item.getImagePath()), holder.img_item,
                R.drawable.album_default_loading_pic, R.drawable.album_default_loading_pic,
                context, releaseBitMapListener);
        holder.img_choose.setVisibility(item.isSelected() ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
