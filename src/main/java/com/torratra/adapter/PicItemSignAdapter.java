package com.torratra.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.torratra.R;

/**
 * Grid of local pictures for choosing one: each cell shows the picture, and the tick shows only on
 * the selected item.
 */
public class PicItemSignAdapter extends PicItemMuliAdapter {

    public PicItemSignAdapter(Context context) {
        super(context, R.layout.item_signchoosepic);
    }

    @Override
    void showTick(ImageView img_choose, boolean selected) {
        img_choose.setVisibility(selected ? View.VISIBLE : View.GONE);
    }
}
