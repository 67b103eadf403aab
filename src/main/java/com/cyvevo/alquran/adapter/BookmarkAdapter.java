/*
 * Feeds a list view with the bookmarked ayahs in the list passed to the constructor, one row per
 * Quran entry showing its surah number, ayah number and note, plus a delete button. A tap on
 * delete is handed to the OnBookmarkClick set through setOnBookmarkClick; the adapter itself
 * removes nothing and changes no data. Views are found once per inflated row and kept in a
 * ViewHolder tag, so recycled rows skip the lookups.
 */
package com.cyvevo.alquran.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvevo.alquran.R;
import com.cyvevo.alquran.entity.Quran;

import java.util.ArrayList;

public class BookmarkAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * This is the caller's own list object, not a copy, so any change the caller makes to it shows
     * up once notifyDataSetChanged is called.
     */
    private ArrayList<Quran> data;
    private LayoutInflater l_Inflater;
    public interface OnBookmarkClick {
        void OnClickDel(Quran quran);
    }
    /**
     * May stay null, in which case delete taps do nothing; it is read at tap time, so a listener
     * set after the rows are drawn still applies to them.
     */
    OnBookmarkClick onBookmarkClick;
    public BookmarkAdapter(Context c, ArrayList<Quran> surahList) {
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
        final Quran surah = data.get(position);
        final ViewHolder holder;

        if (convertView == null) {
            convertView = l_Inflater.inflate(R.layout.item_bookmark, null);
            holder = new ViewHolder();
            holder.imgDelete = (ImageView) convertView.findViewById(R.id.img_btn_delete_bookmark);
            holder.tvBookmarkName = (TextView) convertView.findViewById(R.id.tv_bookmark_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // For example, surah 2, ayah 255 with note "x" gives "Surah 2, Ayah 255, x".
        String sname="Surah "+surah.getSurahNumber()+", Ayah "+surah.getAyatNumber()+", "+ surah.getNoteString();
        holder.tvBookmarkName.setText(sname);
        // Set again on every call because a recycled row would otherwise still report the entry it
        // showed before.
        holder.imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onBookmarkClick!=null){
                    onBookmarkClick.OnClickDel(surah);
                }
            }
        });
        return convertView;
    }

    static class ViewHolder {
        TextView tvBookmarkName;
        ImageView imgDelete;
    }

    public void setOnBookmarkClick(OnBookmarkClick onBookmarkClick) {
        this.onBookmarkClick = onBookmarkClick;
    }
}
