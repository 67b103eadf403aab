/*
 * Shows the ayahs of the given list as rows of row number, Arabic text and translation, styled
 * from settings read through CSP on every getView call. For each setting a stored 0 counts as
 * unset and the matching color or dimension resource is used instead. The row background is chosen
 * in two steps: the bookmark or plain color first, then the highlight for the row at index cur,
 * which overrides either. setCur only stores the index, so the caller must call
 * notifyDataSetChanged afterwards for the highlight to move.
 */
package com.cyvevo.alquran.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvevo.alquran.CSP;
import com.cyvevo.alquran.R;
import com.cyvevo.alquran.Typefaces;
import com.cyvevo.alquran.entity.Quran;

import java.util.ArrayList;

public class QuranAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<Quran> data;
    private LayoutInflater l_Inflater;
    /**
     * Both typefaces are loaded from the same font file.
     */
    Typeface type, typeAbham;
    CSP csp;
    /**
     * Index of the highlighted row; -1, or any negative value, means no row is highlighted.
     */
    public int cur=-1;
    public QuranAdapter(Context c, ArrayList<Quran> quranList) {
        mContext = c;
        data = quranList;
        l_Inflater = LayoutInflater.from(c);

        type = Typefaces.get(c, "font/PDMS_IslamicFont.ttf");
        typeAbham = Typefaces.get(c, "font/PDMS_IslamicFont.ttf");
        csp=CSP.getInstant(c);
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
        final Quran quran = data.get(position);
        final ViewHolder holder;
        if (convertView == null) {
            convertView = l_Inflater.inflate(R.layout.item_surah_sub, null);
            holder = new ViewHolder();
            holder.tvSurahSubNum = (TextView) convertView.findViewById(R.id.tv_surah_sub_pos);
            holder.tvQuran = (TextView) convertView.findViewById(R.id.tv_quran);
            // Fonts are set only when a row is first inflated, because a recycled row keeps them.
            holder.tvQuran.setTypeface(type);
            holder.tvQuranMean = (TextView) convertView.findViewById(R.id.tv_quran_mean);
            holder.tvQuranMean.setTypeface(typeAbham);
            holder.llContent = (LinearLayout) convertView.findViewById(R.id.ll_content_quran);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every style below is reapplied on each call, since a recycled row still carries the
        // colors, sizes and visibility of the row it showed last.
        if (quran.isBookmark()) {
            holder.llContent.setBackgroundColor(csp.getInt(CSP.bg_bookmark)==0?mContext.getResources().getColor(R.color.bg_select_bookmark):csp.getInt(CSP.bg_bookmark));
        } else {
            holder.llContent.setBackgroundColor(csp.getInt(CSP.bg_color)==0?mContext.getResources().getColor(R.color.bg_color):csp.getInt(CSP.bg_color));
        }
        // Applied after the bookmark color, so the highlighted row shows the highlight even when
        // it is bookmarked.
        if(cur>=0 && cur==position){
            holder.llContent.setBackgroundColor(csp.getInt(CSP.bg_ayah)==0?mContext.getResources().getColor(R.color.bg_select_ayah):csp.getInt(CSP.bg_ayah));
        }
        // The number shown is the list position plus one, not the entry's ayah number; position 0
        // shows "1".
        holder.tvSurahSubNum.setText(String.valueOf((position + 1)));
        holder.tvQuran.setText(quran.getAyatArabic());
        // Sizes are in pixels; getDimension already converts the resource to pixels and the int
        // cast drops the fraction, so 22.5 becomes 22.
        holder.tvQuran.setTextSize(TypedValue.COMPLEX_UNIT_PX,csp.getInt(CSP.ara_size)==0?(int)mContext.getResources().getDimension(R.dimen.tv_ara_size):csp.getInt(CSP.ara_size));
        holder.tvQuran.setTextColor(csp.getInt(CSP.ara_color)==0?mContext.getResources().getColor(R.color.black):csp.getInt(CSP.ara_color));
        holder.tvQuranMean.setText(quran.getAyahTranslation());
        holder.tvQuranMean.setTextSize(TypedValue.COMPLEX_UNIT_PX,csp.getInt(CSP.trans_size)==0?(int)mContext.getResources().getDimension(R.dimen.tv_trans_size):csp.getInt(CSP.trans_size));
        holder.tvQuranMean.setTextColor(csp.getInt(CSP.trans_color)==0? mContext.getResources().getColor(R.color.black):csp.getInt(CSP.trans_color));

        //translation
        if(csp.getInt(CSP.trans_on_off) == 0){
            // Mode 0 shows both texts, 1 only the Arabic, 2 only the translation; any other value
            // leaves each view's visibility as it was from its last use or the layout.
            holder.tvQuran.setVisibility(View.VISIBLE);
            holder.tvQuranMean.setVisibility(View.VISIBLE);
        }else if(csp.getInt(CSP.trans_on_off) == 1){
            holder.tvQuran.setVisibility(View.VISIBLE);
            holder.tvQuranMean.setVisibility(View.GONE);
        }else if(csp.getInt(CSP.trans_on_off) == 2){
            holder.tvQuran.setVisibility(View.GONE);
            holder.tvQuranMean.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    static class ViewHolder {
        TextView tvSurahSubNum;
        TextView tvQuran, tvQuranMean;
        LinearLayout llContent;

    }

    /**
     * Pass -1 to clear the highlight.
     */
    public void setCur(int cur) {
        this.cur = cur;

    }
}
