/*
 * Feeds a list view with one row per Parah, in list order, inflated from item_surah2. getView
 * reuses convertView and keeps the two TextViews in a ViewHolder stored as the view's tag, so
 * findViewById runs only when a row is first inflated. The list is kept by reference, not copied,
 * so later changes to it show once the view is refreshed.
 */
package com.cyvevo.alquran.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvevo.alquran.R;
import com.cyvevo.alquran.entity.Parah;

import java.util.ArrayList;

/**
 * Juz list adapter: each row shows the juz number and its title.
 */
public class Surah2Adapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<Parah> data;
    private LayoutInflater l_Inflater;

    public Surah2Adapter(Context c, ArrayList<Parah> parahList) {
        mContext = c;
        data = parahList;
        l_Inflater = LayoutInflater.from(c);
    }

    public int getCount() {
        return data.size();
    }

    public Object getItem(int pos) {
        return data.get(pos);
    }

    /**
     * Row ids are simply positions.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        final Parah parah = data.get(position);
        final ViewHolder holder;

        if (convertView == null) {
            // Inflated without a parent, so the root layout parameters of item_surah2 are not
            // applied from a parent.
            convertView = l_Inflater.inflate(R.layout.item_surah2, null);
            holder = new ViewHolder();
            holder.tvParahNum = (TextView) convertView.findViewById(R.id.tv_surah2_num);
            holder.tvParahTitle = (TextView) convertView.findViewById(R.id.tv_surah2_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Converted to a String because setText(int) would treat the number as a resource id.
        holder.tvParahNum.setText(String.valueOf(parah.getId()));
        holder.tvParahTitle.setText(parah.getTitle());
        return convertView;
    }

    /**
     * Caches the row's two TextViews so recycled rows skip the view lookups.
     */
    static class ViewHolder {
        TextView tvParahNum, tvParahTitle;
    }
}
