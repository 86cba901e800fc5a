package com.torratra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter over a List the caller keeps: callers change that list in place and call
 * notifyDataSetChanged. Each row is built by getConvertView, which may reuse convertView.
 */
public abstract class CommonBaseAdapter<T> extends BaseAdapter {

    private final List<T> list;
    private final LayoutInflater layoutInflater;
    /** The AdapterView asking for the row being built, for rows sized from their grid. */
    private ViewGroup parentView;

    public CommonBaseAdapter(Context context, List<T> list) {
        this.list = list;
        this.layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Builds or refreshes one row.
     *
     * @param position    the row's index in the list
     * @param convertView a row to reuse, or null
     * @param layoutInflater inflater for new rows
     * @param t           the row's item
     */
    public abstract View getConvertView(int position, View convertView, LayoutInflater layoutInflater, T t);

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        this.parentView = parent;
        return getConvertView(position, convertView, layoutInflater, getItem(position));
    }

    /** The AdapterView whose row is being built (valid inside getConvertView). */
    public ViewGroup getParentView() {
        return parentView;
    }
}
