package com.torratra.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * A ViewPager adapter with one page per item, each built by getConvertView. When looping, the
 * pager can be swiped on past the last page back to the first: the count is a multiple of the
 * item count and page p shows item p % size.
 */
public abstract class CommonPageAdapter<T> extends PagerAdapter {

    /** How many times the items repeat when looping. */
    static final int LOOP_REPEAT = 1000;

    private LayoutInflater inflater;
    private List<T> items;
    private final boolean loop;

    public CommonPageAdapter(Context context, List<T> items, boolean loop) {
        this.loop = loop;
        initView(context, items);
    }

    /**
     * Builds the page for one item.
     *
     * @param position the item's index in the list (not the pager position)
     */
    public abstract View getConvertView(LayoutInflater inflater, T t, int position);

    /** Takes a new item list; call notifyDataSetChanged afterwards. */
    public void initView(Context context, List<T> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }


    @Override
    public int getCount() {
        int size = items.size();
        return loop && size > 1 ? size * LOOP_REPEAT : size;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int index = position % items.size();
        View view = getConvertView(inflater, items.get(index), index);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /** Pages are rebuilt after notifyDataSetChanged, since the items may have changed. */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
