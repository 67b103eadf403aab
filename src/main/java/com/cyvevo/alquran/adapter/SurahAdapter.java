/*
 * Lists Surah entries, each row showing the ID with the name, an image of the name looked up by
 * surah ID, and the ayah count with the origin. Views are found once per inflated row and kept in
 * a ViewHolder tag for reuse, and the name, image and count are rewritten on every call because
 * recycled rows still show their previous surah.
 */
package com.cyvevo.alquran.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvevo.alquran.R;
import com.cyvevo.alquran.entity.Surah;

import java.util.ArrayList;

public class SurahAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<Surah> data;
    private LayoutInflater l_Inflater;

    public SurahAdapter(Context c, ArrayList<Surah> surahList) {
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
        final Surah surah = data.get(position);
        final ViewHolder holder;

        if (convertView == null) {
            convertView = l_Inflater.inflate(R.layout.item_surah, null);
            holder = new ViewHolder();
            holder.imgSound = (ImageView) convertView.findViewById(R.id.img_audio_not_found);
            holder.tvSurahName1 = (TextView) convertView.findViewById(R.id.tv_surah_name1);
            holder.imgSurahName2 = (ImageView) convertView.findViewById(R.id.img_surah_name2);
            holder.tvSurahPos = (TextView) convertView.findViewById(R.id.tv_surah_pos);

            // Set only at inflation, since a recycled row keeps its text color.
            holder.tvSurahName1.setTextColor(Color.BLACK);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // For example, ID 2 with name "Al-Baqarah" gives "2.Al-Baqarah".
        holder.tvSurahName1.setText(surah.getSurahID() + "." + surah.getSurahName());
        String mDrawableName = "sname_" + surah.getSurahID();
        // Resolves the drawable by name at run time, so ID 2 looks for "sname_2"; getIdentifier
        // returns 0 when no drawable of that name exists in the app package.
        int resID = mContext.getResources().getIdentifier(mDrawableName, "drawable", mContext.getPackageName());
        holder.imgSurahName2.setImageResource(resID);

        // For example, a surah with 7 ayahs gives "Ayahs 7, " followed by its origin string.
        holder.tvSurahPos.setText("Ayahs " + surah.getTotalAyat() + ", " + surah.getOrigin());

        return convertView;
    }

    static class ViewHolder {
        ImageView imgSurahName2, imgSound;
        TextView tvSurahName1, tvSurahPos;
    }
}
