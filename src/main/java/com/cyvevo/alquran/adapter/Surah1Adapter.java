/*
 * Shows a list of plain strings, one text row each, and picks each row's background from the
 * trimmed length of its string. The list passed in is kept as the same object, so later changes by
 * the caller show up after notifyDataSetChanged.
 */
package com.cyvevo.alquran.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvevo.alquran.R;

import java.util.ArrayList;

public class Surah1Adapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<String> data;
    private LayoutInflater l_Inflater;

    public Surah1Adapter(Context c, ArrayList<String> surahList) {
        mContext = c;
        data = surahList;
        l_Inflater = LayoutInflater.from(c);
    }

    public int getCount() {
        return data.size();
    }

    public Object getItem(int pos) {
        return data.get(pos);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        final String s = data.get(position);
        final ViewHolder holder;

        if (convertView == null) {
            convertView = l_Inflater.inflate(R.layout.item_surah1_1, null);
            holder = new ViewHolder();
            holder.tvSurahName1 = (TextView) convertView.findViewById(R.id.tv_surah1_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvSurahName1.setText(s);
        // Strings longer than two characters after trimming get hizab1 and the rest get hizab, so
        // " 12 " trims to "12" and gets hizab, while "Part 1" gets hizab1. The background is set
        // on every call so a recycled row never keeps the other one.
        if(s.trim().length()>2)holder.tvSurahName1.setBackgroundResource(R.drawable.hizab1);
        else holder.tvSurahName1.setBackgroundResource(R.drawable.hizab);
        return convertView;
    }

    static class ViewHolder {
        TextView tvSurahName1;
    }
}
