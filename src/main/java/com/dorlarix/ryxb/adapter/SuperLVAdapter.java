package com.dorlarix.ryxb.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * A list adapter over mArrayList: rows are inflated from one layout and filled by
 * initViewContent, which looks its views up through holder.
 */
public abstract class SuperLVAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected ArrayList<T> mArrayList;
    protected ViewHolder holder = new ViewHolder();
    private final int mLayoutId;

    public SuperLVAdapter(Context mContext, int layoutId, ArrayList<T> mArrayList) {
        this.mContext = mContext;
        this.mLayoutId = layoutId;
        this.mArrayList = mArrayList;
    }

    @Override
    public int getCount() {
        return mArrayList.size();
    }

    @Override
    public T getItem(int position) {
        return mArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
        }
        initViewContent(convertView, position);
        return convertView;
    }

    /**
     * Fills the row view for the item at position.
     */
    public abstract void initViewContent(View convertView, int position);

    /**
     * Finds views inside a row once and keeps them in the row's tag.
     */
    public static class ViewHolder {
        @SuppressWarnings("unchecked")
        public <V extends View> V get(View row, int id) {
            SparseArray<View> views = (SparseArray<View>) row.getTag();
            if (views == null) {
                views = new SparseArray<>();
                row.setTag(views);
            }
            View view = views.get(id);
            if (view == null) {
                view = row.findViewById(id);
                views.put(id, view);
            }
            return (V) view;
        }
    }
}
