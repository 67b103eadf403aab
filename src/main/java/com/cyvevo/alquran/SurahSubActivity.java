/*
 * Shows the ayahs of one surah in a list, plays their audio one after another, and lets the user
 * move to another surah with the previous and next buttons or a Goto dialog. onCreate reads a
 * surah index and an optional ayah number from the intent, loads all surahs and that surah's
 * ayahs, and hands surahSubList to a QuranAdapter. Every later surah change clears and refills
 * that same list rather than replacing it. iSurahPos drives the list header, the title image and
 * the title text, while currentPlay tracks the ayah being played and onCompletion advances it.
 * isClicked blocks a second surah change while a background load is still running.
 */
package com.cyvevo.alquran;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.cyvevo.alquran.adapter.QuranAdapter;
import com.cyvevo.alquran.entity.Quran;
import com.cyvevo.alquran.entity.Surah;

import java.util.ArrayList;

public class SurahSubActivity extends AbQuranActivity implements View.OnClickListener {

    /**
     * Index into surahs, not a surah ID; it is 0-based, so 0 is the first entry returned by
     * getAllSurahs.
     */
    int iSurahPos = 0;
    /**
     * A 1-based ayah number from the intent; 0, which is also the default when the extra is
     * absent, means no initial scroll.
     */
    int iQuranPos = 0;

    QuranAdapter adapter;
    ArrayList<Quran> surahSubList;
    ArrayList<Surah> surahs;

    ImageButton btnPre, btnNext;
    TextView tvSurahName;
    ImageView imgSurahName;
    LinearLayout llContentSurahName;

    /**
     * Set when a previous or next tap starts a DoGetNewSurahSub load and cleared in its
     * onPostExecute, so taps made during the load are ignored.
     */
    boolean isClicked = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        btnPre = (ImageButton) findViewById(R.id.img_btn_pre);
        btnNext = (ImageButton) findViewById(R.id.img_btn_next);
        tvSurahName = (TextView) findViewById(R.id.tv_surah_name);
        imgSurahName = (ImageView) findViewById(R.id.img_surah_name);
        llContentSurahName = (LinearLayout) findViewById(R.id.ll_content_surah_name);

        lvQuran = (ListView) findViewById(R.id.lv_surah_sub);


        btnPre.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        llContentSurahName.setOnClickListener(this);

        // The intent must carry extras; if SURAH_POS is missing it reads as 0, the first surah.
        iSurahPos = getIntent().getExtras().getInt("SURAH_POS");
        iQuranPos = getIntent().getExtras().getInt("QURAN_POS", 0);

        // The header is added before the adapter is set, which ListView required on older platform
        // versions.
        setHeader();

        surahs = databaseHelper.getAllSurahs();
        surahSubList = databaseHelper.getQuransBySurahNum(surahs.get(iSurahPos).getSurahID());
        adapter = new QuranAdapter(getApplicationContext(), surahSubList);
        lvQuran.setAdapter(adapter);
        if (iQuranPos != 0) {
            // Turns the 1-based ayah number into a row index past the header, e.g. 5 selects row
            // 4, or row 5 under a header.
            lvQuran.setSelection(iQuranPos - 1 + lvQuran.getHeaderViewsCount());
        }
        setView();
        // Spinner labels take the form "ID.Name" and keep the order of surahs, so a spinner
        // position is also an index into surahs.
        spinList = new ArrayList<String>();
        for (Surah surah : surahs) {
            String s = surah.getSurahID() + "." + surah.getSurahName();
            spinList.add(s);
        }
        dataAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, spinList);
        dataAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        lvQuran.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                // For surah positions other than 0 and 8, row 0 is the header, so a long press on
                // it is consumed without a dialog. Other rows pass their raw list position on.
                if (iSurahPos > 0 && iSurahPos != 8) {
                    if (position == 0) {
                        return true;
                    }
                }
                showAlertLongClick(surahSubList, position);
                return true;
            }
        });


        lvQuran.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                /**
                 * If the list shows a header, the clicked position is shifted by one;
                 * step it back to get the index in surahSubList.
                 * */
                if (iSurahPos > 0 && iSurahPos != 8) {
                    position--;
                }

                // Check exist file
                ArrayList<Quran> dataTemp = getQuranNotValid(surahSubList);
                if(dataTemp.size() >0){
                    AudioNotFound(dataTemp);
                }else{
                    playMenu.setBackgroundResource(R.drawable.play);
                    // The tapped row becomes currentPlay, so later play taps and onCompletion
                    // continue from it.
                    currentPlay = position;
                    play(currentPlay, surahSubList, true);
                    lvQuran.setSelection(currentPlay);
                }
                // This runs whether or not playback started, so the adapter receives the tapped
                // index even when audio is missing.
                adapter.setCur(position);
                adapter.notifyDataSetChanged();

            }
        });
    }

    private void setView() {
        // The image is found by a resource name built from the ID; for example, ID 12 gives
        // "sname_12". getIdentifier returns 0 when no such drawable exists.
        String mDrawableName = "sname_"
                + surahs.get(iSurahPos).getSurahID();
        int resID = getResources().getIdentifier(mDrawableName, "drawable",
                getPackageName());
        imgSurahName.setImageResource(resID);
        tvSurahName.setText(surahs.get(iSurahPos).getSurahID() + "."
                + surahs.get(iSurahPos).getSurahName());
    }

    /**
     * Keeps the header in step with iSurahPos; it is added only if absent and removed only if
     * present.
     */
    private void setHeader() {
        if (iSurahPos > 0 && iSurahPos != 8 && !isAdderHeader) {
            lvQuran.addHeaderView(listHeader, null, false);
            isAdderHeader = true;
        }
        if ((iSurahPos == 0 || iSurahPos == 8) && isAdderHeader) {
            isAdderHeader = false;
            lvQuran.removeHeaderView(listHeader);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.action_play:

                // The play action toggles. Pausing leaves currentPlay unchanged, so the next press
                // calls play again at the same ayah.
                if (soundPlayer.isPlaying()) {
                    playMenu.setBackgroundResource(R.drawable.play);
                    soundPlayer.pause();
                } else {
                    ArrayList<Quran> dataTemp = getQuranNotValid(surahSubList);
                    if(dataTemp.size() >0){
                        AudioNotFound(dataTemp);
                    }else{
                        play(currentPlay, surahSubList);
                        lvQuran.setSelection(currentPlay);
                    }
                }
                break;

            case R.id.action_goto:
                GoTo();
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_play:
                // This is the same toggle as the menu action, but after starting it also passes
                // currentPlay to the adapter and refreshes it.
                if (soundPlayer.isPlaying()) {
                    playMenu.setBackgroundResource(R.drawable.play);
                    soundPlayer.pause();
                } else {
                    ArrayList<Quran> dataTemp = getQuranNotValid(surahSubList);
                    if(dataTemp.size() >0){
                        AudioNotFound(dataTemp);
                    }else{
                        play(currentPlay, surahSubList);
                        lvQuran.setSelection(currentPlay);
                        adapter.setCur(currentPlay);
                        adapter.notifyDataSetChanged();
                    }

                }
                break;

            case R.id.img_goto:
                GoTo();
                break;

            case R.id.img_btn_pre:
                // isClicked stays set until DoGetNewSurahSub finishes. At the first surah no load
                // starts, so the flag is cleared at once.
                if (isClicked == false) {
                    isClicked = true;
                    if (iSurahPos > 0) {
                        --iSurahPos;
                        new DoGetNewSurahSub().execute();
                    } else {
                        isClicked = false;
                    }
                }
                break;

            case R.id.ll_content_surah_name:
                // Tapping the name area swaps between the image form and the text form of the
                // surah name.
                if (imgSurahName.isShown()) {
                    imgSurahName.setVisibility(View.GONE);
                    tvSurahName.setVisibility(View.VISIBLE);
                } else {
                    imgSurahName.setVisibility(View.VISIBLE);
                    tvSurahName.setVisibility(View.GONE);
                }
                break;

            case R.id.img_btn_next:
                if (isClicked == false) {
                    isClicked = true;
                    // The upper bound is the last index of surahs. At that index the flag is reset
                    // and nothing loads.
                    if (iSurahPos < surahs.size() - 1) {
                        ++iSurahPos;
                        new DoGetNewSurahSub().execute();
                    } else {
                        isClicked = false;
                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * Reads the ayahs for the current iSurahPos in the background; onPostExecute puts them into the
     * list the adapter already holds.
     */
    private class DoGetNewSurahSub extends AsyncTask<Object, Object, Object> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object... params) {

            // iSurahPos was already changed on the UI thread before execute, so this reads the
            // newly chosen surah.
            return databaseHelper.getQuransBySurahNum(surahs
                    .get(iSurahPos).getSurahID());
        }

        @Override
        protected void onPostExecute(Object o) {
            // The existing list is cleared and refilled on the UI thread rather than replaced, so
            // the adapter keeps the same reference; playback starts again from its first ayah.
            surahSubList.clear();
            surahSubList.addAll((ArrayList<Quran>) o);
            currentPlay = 0;

            // setHeader runs before notifyDataSetChanged, so the header is added or removed for
            // the new surah before the list redraws.
            setHeader();
            adapter.notifyDataSetChanged();
            // Clearing the flag here re-enables the previous and next buttons only once the new
            // list is in place.
            isClicked = false;
            setView();
            super.onPostExecute(o);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {

        // Playback advances while a next ayah exists. For a surah of 7 ayahs, after index 6
        // finishes, currentPlay returns to 0, the play icon is restored and -1 goes to the
        // adapter.
        if (currentPlay < surahSubList.size() - 1) {
            currentPlay++;
            play(currentPlay, surahSubList, true);
            lvQuran.setSelection(currentPlay);
            // smoothScrollToPositionFromTop exists from API 11 onward; older versions fall back to
            // smoothScrollToPosition.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                lvQuran.smoothScrollToPositionFromTop(currentPlay,
                        currentPlay);
            } else {
                lvQuran.smoothScrollToPosition(currentPlay);
            }
            adapter.setCur(currentPlay);
            adapter.notifyDataSetChanged();
        } else {
            currentPlay = 0;
            playMenu.setBackgroundResource(R.drawable.play);
            adapter.setCur(-1);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Holds the ayahs of the surah chosen in the Goto dialog until Ok copies them into
     * surahSubList. GoTo first fills it as a copy of the current list.
     */
    ArrayList<Quran> quransTemp;
    ArrayList<String> spinList;
    ArrayAdapter<String> dataAdapter;

    private void GoTo() {
        quransTemp = new ArrayList<Quran>();
        quransTemp.addAll(surahSubList);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(
                R.layout.custom_goto_dialog, null);
        dialogBuilder.setView(dialogView);
        dialogBuilder.setTitle("Goto Surah Ayah");
        final TextView tv = (TextView) dialogView.findViewById(R.id.tv_cus_ayah);
        tv.setText("Ayah 1");
        final Spinner spinner = (Spinner) dialogView.findViewById(R.id.spinner_surah);
        final SeekBar seekBar = (SeekBar) dialogView.findViewById(R.id.seekBar_ayah);
        spinner.setAdapter(dataAdapter);
        spinner.setSelection(iSurahPos);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                quransTemp.clear();
                quransTemp.addAll(databaseHelper
                        .getQuransBySurahNum(surahs.get(position)
                                .getSurahID()));
                // The maximum is the ayah count of the newly selected surah, for example 7 for a
                // surah of 7 ayahs, so progress runs from 0 to that count.
                seekBar.setMax(quransTemp.size());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        seekBar.setMax(quransTemp.size());
        seekBar.setProgress(1);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Progress 0 leaves the label unchanged, since ayah numbers start at 1.
                if (progress >= 1) {
                    tv.setText("Ayah " + progress);
                }
            }
        });

        // The "Ok" label sits on the negative button. Pressing it replaces the list with
        // quransTemp and restarts playback position at the first ayah.
        dialogBuilder.setNegativeButton("Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        surahSubList.clear();
                        surahSubList.addAll(quransTemp);
                        // iSurahPos follows the spinner so that the title, the header and the
                        // previous and next buttons work from the chosen surah.
                        iSurahPos = spinner.getSelectedItemPosition();
                        currentPlay = 0;
                        setHeader();
                        adapter.notifyDataSetChanged();
                        // The seek bar value is a 1-based ayah number, so it is reduced by one to
                        // get the row, which a header pushes down by one.
                        lvQuran.setSelection(seekBar.getProgress() - 1 + lvQuran.getHeaderViewsCount());

                        setView();
                        dialog.dismiss();
                    }
                });
        // Cancel leaves surahSubList, iSurahPos and currentPlay untouched. quransTemp is refilled
        // on the next GoTo.
        dialogBuilder.setNeutralButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void OnClickHideTrans() {
        super.OnClickHideTrans();
        adapter.notifyDataSetChanged();
    }
}
