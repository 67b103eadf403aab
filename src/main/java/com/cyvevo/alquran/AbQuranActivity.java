/*
 * Base screen for the Quran list activities: it sets up the top buttons, a popup menu of view
 * toggles, audio playback, audio download and long-press dialogs for bookmarking or sharing an
 * ayah. onClick, onCompletion and OnClickHideTrans have empty bodies, which a subclass can
 * override. Audio lives as files in the sound directory: getQuranNotValid finds entries with no
 * file there, AudioNotFound asks the user and starts DownloadAudioTask to fetch them, and play
 * then plays a file only when it exists. Settings are read through the csp field that the parent
 * activity sets, so super.onCreate must run before any csp read here. The SoundPlayer is created
 * in onCreate, paused in onPause and stopped in onDestroy.
 */
package com.cyvevo.alquran;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvevo.alquran.database.DatabaseHelper;
import com.cyvevo.alquran.entity.Quran;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

/**
 * Abstract, so only subclasses are started. It is both the MediaPlayer completion listener and the
 * click listener for the play and go-to buttons, and both callbacks do nothing here.
 */
public abstract class AbQuranActivity extends AbtracActivity implements MediaPlayer.OnCompletionListener, View.OnClickListener {

    ListView lvQuran;
    public ImageView playMenu;

    /**
     * Created in onCreate with the application context. It is paused in onPause and stopped in
     * onDestroy, so playback does not continue after the activity is gone.
     */
    public SoundPlayer soundPlayer;

    DatabaseHelper databaseHelper;

    /**
     * Reset to 0 in every onCreate.
     */
    public int currentPlay = 0;

    /**
     * Inflated in onCreate but not attached here. Whoever adds it to the list must set
     * isAdderHeader to true, because showAlertLongClick uses that flag to shift row positions down
     * by one.
     */
    public View listHeader;

    public boolean isAdderHeader = false;
    /**
     * Built by createAlertDowload when a download starts and closed in onPostExecute. It is
     * replaced on each new download.
     */
    AlertDialog alertDialogDowloading;
    /**
     * Holds the latest task only; each Download press creates a new one, because an AsyncTask can
     * run just once.
     */
    DownloadAudioTask downloadAudioTask;
    // progress dialog type
    public static final int progress_bar_type = 0;

    /**
     * Replaced on each showStatusPopup call. Each of its three actions dismisses it after acting.
     */
    public PopupWindow changeStatusPopUp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come first: the parent sets csp and the orientation, and csp is read further down
        // when choosing the surah bar visibility.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_sub);


        ActionBar mActionBar = getSupportActionBar();
        // The bar is hidden, so the custom view and its home button configured below are not
        // visible unless the bar is shown later. The screen's own back and menu buttons are wired
        // separately.
        mActionBar.hide();
        mActionBar.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.indexproxy));
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);

        View mCustomView = LayoutInflater.from(this).inflate(
                R.layout.custom_action_bar_sub, null);
        mActionBar.setCustomView(mCustomView);
        mActionBar.setDisplayShowCustomEnabled(true);

        ImageView imgHome = (ImageView) mCustomView.findViewById(R.id.imgHome);
        imgHome.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        soundPlayer = new SoundPlayer(getApplicationContext());
        databaseHelper = new DatabaseHelper(getApplicationContext());

        // Set on complation soundPlayer
        soundPlayer.getMediaPlayer().setOnCompletionListener(this);

        currentPlay = 0;

        // The play button and the go-to button both route to this class's onClick, which is empty
        // here. play() swaps the play button's background to the pause image when a file starts.
        playMenu = (ImageView) findViewById(R.id.img_play);
        playMenu.setOnClickListener(this);
        findViewById(R.id.img_goto).setOnClickListener(this);
        findViewById(R.id.img_menu).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The tapped button's screen coordinates become the popup anchor; showStatusPopup
                // then moves it down by the top bar height so it opens below the bar.
                int[] location = new int[2];
                v.getLocationOnScreen(location);

                Point point = new Point();
                point.x = location[0];
                point.y = location[1];

                showStatusPopup(point);
            }
        });
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // 0, which is also what an unset key reads as, shows the surah bar; any other value hides
        // it. The popup toggle applies the same rule after flipping the value.
        if (csp.getInt(CSP.hide_surah)==0) {
            findViewById(R.id.ll_surah_bar).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.ll_surah_bar).setVisibility(View.GONE);
        }


        listHeader = getLayoutInflater().inflate(R.layout.item_surah_sub_top, null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main_sub, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Settings opens SettingActivity and reports the item as handled; every other item is
        // passed to the superclass and its result returned.
        boolean result = true;

        int id = item.getItemId();

        // Handle item selection
        if (id == R.id.action_settings) {
            Intent i = new Intent(getApplicationContext(), SettingActivity.class);
            startActivity(i);
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    /**
     * Views inside the download dialog, assigned by createAlertDowload. onPreExecute and
     * onProgressUpdate write to them, so the dialog must exist before any progress arrives.
     */
    private ProgressBar progressBar;
    private TextView tv_cur_progress, tv_cur_pack;

    private void createAlertDowload() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.custom_progres_dialog, null);
        dialogBuilder.setView(dialogView);

        progressBar = (ProgressBar) dialogView.findViewById(R.id.pg_download);
        tv_cur_progress = (TextView) dialogView.findViewById(R.id.tv_cur_progress);
        tv_cur_pack = (TextView) dialogView.findViewById(R.id.tv_cur_pack);

        // A maximum of 100 matches the percent values that doInBackground publishes.
        progressBar.setMax(100);
        dialogBuilder.setTitle("Downloading file...");
        // Not cancelable, so the user cannot close it while files load; only onPostExecute
        // dismisses it.
        dialogBuilder.setCancelable(false);

        alertDialogDowloading = dialogBuilder.create();
        alertDialogDowloading.show();
    }

    /**
     * Returns the entries whose file name from Util.getFileName is not among the names in the
     * sound directory, in list order; duplicate entries stay duplicated. Example: three ayahs with
     * only the first file on disk return the second and third.
     */
    public ArrayList<Quran> getQuranNotValid(ArrayList<Quran> list) {
        ArrayList<Quran> fileNotValids = new ArrayList<Quran>();
        ArrayList<String> fileNames = new ArrayList<String>();
        File f = new File(Util.SoundDir(getApplicationContext()));
        // The directory is created if missing, so a fresh install lists an existing empty
        // directory and every entry is reported missing.
        if (!f.exists()) {
            f.mkdirs();
        }
        File[] fList = new File(Util.SoundDir(getApplicationContext())).listFiles();
        for (int i = 0; i < fList.length; i++) {
            fileNames.add(fList[i].getName());
        }

        // ArrayList.contains scans linearly, so the cost grows with list size times the number of
        // files on disk.
        for (Quran quran : list) {
            String soundName = Util.getFileName(quran);
            if (!fileNames.contains(soundName)) {
                fileNotValids.add(quran);
            }
        }
        return fileNotValids;
    }


    /**
     * Download checks connectivity first: with a connection it starts a new DownloadAudioTask for
     * the given entries, otherwise it shows the detector's own alert. Both buttons close this
     * dialog.
     */
    public void AudioNotFound(final ArrayList<Quran> list) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle("Audio File Not Found");
        dialogBuilder.setMessage("Download this Surah audio file ?");
        dialogBuilder.setNegativeButton("Download", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                ConnectionDetector cd = new ConnectionDetector(AbQuranActivity.this);
                if (cd.isConnectingToInternet()) {
                    downloadAudioTask = new DownloadAudioTask(list);
                    downloadAudioTask.execute();
                } else {
                    cd.showAlertDialog();
                }
                dialog.dismiss();
            }
        });
        dialogBuilder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Background Async Task to download file
     */
    private class DownloadAudioTask extends AsyncTask<String, Object, Object> {

        /**
         * Entries to fetch, one file each, downloaded one after another in list order.
         */
        private ArrayList<Quran> list;

        private DownloadAudioTask(ArrayList<Quran> list) {
            this.list = list;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Must run before the text views are set below, because createAlertDowload is what
            // assigns them.
            createAlertDowload();
            String curPak = "Loading %d / %d files";
            // Starts at zero done, e.g. Loading 0 / 3 files for three entries.
            tv_cur_pack.setText(String.format(curPak, 0, list.size()));
            tv_cur_progress.setText("0%");
        }

        @Override
        protected Object doInBackground(String... f_url) {
            // Counts from 1 and is sent with each progress update, so the dialog shows which file
            // is loading rather than how many have finished.
            int curFile = 0;
            for (Quran quran : list) {
                curFile++;
                int count;
                InputStream input = null;
                OutputStream output = null;
                File file = null;
                // Each file has its own try block. Any exception abandons that file, closes its
                // streams, deletes what was written of it and continues with the next one.
                try {
                    String str = Util.getSoundUrl(quran);
                    URL url = new URL(str);
                    // This connection is used only to read the content length; the bytes come from
                    // url.openStream below, which opens another connection to the same URL.
                    URLConnection conection = url.openConnection();
                    conection.connect();
                    // this will be useful so that you can show a tipical 0-100% progress bar
                    int lenghtOfFile = conection.getContentLength();

                    // download the file
                    input = new BufferedInputStream(url.openStream(), 8192);
                    // Created again in case the directory was removed since the list was checked.
                    final File dir = new File(Util.SoundDir(getApplicationContext()));
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    // Uses the same name that getQuranNotValid looks for, so a finished file stops
                    // being reported missing; an existing file of that name is overwritten.
                    file = new File(dir, Util.getFileName(quran));
                    output = new FileOutputStream(file);

                    // Each read takes up to 1024 bytes from the 8192-byte buffered stream.
                    byte data[] = new byte[1024];

                    long total = 0;

                    // Progress is published once per chunk read, so the dialog receives many
                    // updates per file.
                    while ((count = input.read(data)) != -1) {
                        // total is a long, so total * 100 cannot overflow for large files. For
                        // example, 512000 of 1024000 bytes gives 50. An unknown length shows 0.
                        total += count;
                        // publishing the progress....
                        publishProgress(lenghtOfFile > 0 ? (int) (total * 100 / lenghtOfFile) : 0, curFile);
                        // writing data to file
                        output.write(data, 0, count);
                    }

                    // flushing output
                    output.flush();

                    // closing streams
                    output.close();
                    // On success the streams are closed here; on an exception the catch block
                    // closes whatever was opened.
                    input.close();
                } catch (Exception e) {
                    try {
                        if (output != null) {
                            output.close();
                        }
                        if (input != null) {
                            input.close();
                        }
                    } catch (Exception closing) {
                    }
                    // Removing the partial file means getQuranNotValid still reports that entry
                    // missing, so a later download tries it again.
                    if (file != null) {
                        file.delete();
                    }
                }
            }
            // The result is null whether all, some or none of the files arrived; the caller learns
            // of failures only by checking the files again.
            return null;
        }

        /**
         * Updating progress bar
         */
        @Override
        protected void onProgressUpdate(Object... progress) {
            // setting progress percentage
            String curPak = "Loading %d / %d files";
            // progress[1] is the 1-based file number and progress[0] the percent. Both arrive as
            // boxed Integers and are parsed back from their string form, e.g. 2 and 50 show
            // Loading 2 / 3 files and 50%.
            tv_cur_pack.setText(String.format(curPak,
                    Integer.parseInt(String.valueOf(progress[1])),
                    list.size()));
            tv_cur_progress.setText(Integer.parseInt(String.valueOf(progress[0])) + "%");
            progressBar.setProgress(Integer.parseInt(String.valueOf(progress[0])));
            super.onProgressUpdate(progress);
        }

        @Override
        protected void onPostExecute(Object o) {
            // dismissing the progress dialog after the file was downloaded
            if (alertDialogDowloading != null && alertDialogDowloading.isShowing()) {
                alertDialogDowloading.dismiss();
            }
            super.onPostExecute(o);
        }
    }

    /**
     * Empty here, so playback stops at the end of a file unless a subclass overrides this.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {

    }

    /**
     * Start playing
     *
     * @param currentItemIndex
     */
    public void play(int currentItemIndex, ArrayList<Quran> list) {
        // Delegates without force, so anything already playing is not stopped first.
        play(currentItemIndex, list, false);
    }

    /**
     * With isForce, current playback is stopped first. If the file is not on disk, nothing plays
     * and the button keeps its current image. An empty list (a juzz in which no surah begins) plays
     * nothing; any other index outside the list throws from list.get.
     */
    public void play(int currentItemIndex, ArrayList<Quran> list, boolean isForce) {
        if (list.isEmpty()) {
            return;
        }
        final Quran quran = list.get(currentItemIndex);
        // The path comes from Util.SoundPath for this entry and is checked on disk only after the
        // optional stop.
        String filePath = Util.SoundPath(getApplicationContext(), quran);
        File f = new File(filePath);
        if (isForce) {
            soundPlayer.OnStop();
        }
        if (f.exists()) {
            soundPlayer.playSoundSdcard(filePath);
            playMenu.setBackgroundResource(R.drawable.selector_btn_pause);
        }
    }

    @Override
    public void onClick(View v) {


    }


    /**
     * Builds a new popup from menu_custom_sub on each call, with checkboxes set from the current
     * settings, and shows it at the given screen point moved down by the top bar height.
     */
    private void showStatusPopup(Point p) {
        LinearLayout viewGroup = (LinearLayout) this.findViewById(R.id.topbar_main);
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = layoutInflater.inflate(R.layout.menu_custom_sub, null);
        layout.findViewById(R.id.ll_menu_hide_surah).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips 0 to 1 and any other value to 0, commits it, then reads it back to set the
                // surah bar visibility.
                csp.setInt(CSP.hide_surah, csp.getInt(CSP.hide_surah) == 0 ? 1 : 0);
                if (csp.getInt(CSP.hide_surah)==0) {
                    findViewById(R.id.ll_surah_bar).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.ll_surah_bar).setVisibility(View.GONE);
                }
                changeStatusPopUp.dismiss();
            }
        });
        layout.findViewById(R.id.ll_menu_hide_trans).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 0 becomes 1; 1 or any other value becomes 0. OnClickHideTrans then lets a
                // subclass redraw the rows.
                if (csp.getInt(CSP.trans_on_off) == 0) {
                    csp.setInt(CSP.trans_on_off, 1);
                } else if (csp.getInt(CSP.trans_on_off) == 1) {
                    csp.setInt(CSP.trans_on_off, 0);

                } else {
                    csp.setInt(CSP.trans_on_off, 0);
                }
                OnClickHideTrans();
                changeStatusPopUp.dismiss();
            }
        });
        layout.findViewById(R.id.ll_menu_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), SettingActivity.class);
                startActivity(i);
                changeStatusPopUp.dismiss();
            }
        });
        // Checkbox
        ((CheckBox) layout.findViewById(R.id.cbox_menu_hide_surah)).setChecked(csp.getInt(CSP.hide_surah) != 0);
        ((CheckBox) layout.findViewById(R.id.cbox_menu_hide_trans)).setChecked(csp.getInt(CSP.trans_on_off) != 0);

        // A new window each time; the field keeps only the latest so the item handlers above can
        // dismiss it.
        changeStatusPopUp = new PopupWindow(this);
        changeStatusPopUp.setContentView(layout);
        // Set content width and height

        changeStatusPopUp.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);

        changeStatusPopUp.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        // Closes the popup window when touch outside of it - when looses focus

        changeStatusPopUp.setFocusable(true);
        // Show below the tapped menu button

        int OFFSET_X = 0;
        // Example: a top bar 100 pixels tall and a button at y 20 place the popup's top at y 115.
        int OFFSET_Y = viewGroup.getHeight() - 5;
        // Clear the default translucent background

        changeStatusPopUp.setBackgroundDrawable(new BitmapDrawable());
        // The point came from getLocationOnScreen, and NO_GRAVITY puts the popup's top-left corner
        // at it.
        changeStatusPopUp.showAtLocation(layout, Gravity.NO_GRAVITY, p.x
                + OFFSET_X, p.y + OFFSET_Y);
    }

    /**
     * Add book marks
     *
     * @param item
     */
    public void addBookmark(final Quran item) {
        // Save stores the trimmed note with the entry id through databaseHelper and shows a toast;
        // an all-space note is stored as an empty string. Cancel stores nothing.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.custom_ad_add_bm, null);
        dialogBuilder.setView(dialogView);

        // Example: surah 2, ayah 255 gives Bookmark: Surah 2, Ayah 255, reused in the toast as You
        // are Bookmark: Surah 2, Ayah 255.
        final String title = "Bookmark: Surah " + item.getSurahNumber() + ", Ayah " + item.getAyatNumber();
        dialogBuilder.setTitle(title);

        final EditText edt = (EditText) dialogView.findViewById(R.id.edit_note_bookmark);

        dialogBuilder.setNegativeButton("Save", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // - Add bookmark
                String sNote = edt.getText().toString().trim();
                databaseHelper.addBookmark(item.getId(), sNote);
                Toast.makeText(getApplicationContext(), "You are " + title, Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });
        dialogBuilder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();
    }

    @Override
    protected void onPause() {
        // Pausing keeps the position; the player is stopped only when the activity is destroyed.
        soundPlayer.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        soundPlayer.OnStop();
        super.onDestroy();
    }

    /**
     * Called after the translation toggle has committed its new value; a subclass overrides it to
     * apply the change.
     */
    protected void OnClickHideTrans() {

    }

    /**
     * Sends the Arabic text and its translation, one per line, as plain text to an app that
     * handles ACTION_SEND, with the surah and ayah numbers as the title extra.
     */
    public void shareSocial(final Quran quran) {
        String title = "Surah " + quran.getSurahNumber() + ", Ayah " + quran.getAyatNumber();
        String mess = quran.getAyatArabic() + "\n" + quran.getAyahTranslation();
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, mess);
        sendIntent.putExtra(Intent.EXTRA_TITLE, title);
        sendIntent.setType("text/plain");
        startActivity(sendIntent);
    }

    /**
     * position is the list view row. When a header has been added, row 0 is the header, so the
     * list index is position - 1. Choice 0 bookmarks; any other choice shares. No choice is
     * preselected.
     */
    public void showAlertLongClick(final ArrayList<Quran> list, final int position) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle(getResources().getString(R.string.choose_option));
        CharSequence[] array = getResources().getStringArray(R.array.action_longClick);
        int iCurSet = -1;
        dialogBuilder.setSingleChoiceItems(array, iCurSet, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    // Bookmark
                    if (isAdderHeader) {
                        addBookmark(list.get(position - 1));
                    } else {
                        addBookmark(list.get(position));
                    }
                } else {
                    // Share
                    if (isAdderHeader) {
                        shareSocial(list.get(position - 1));
                    } else {
                        shareSocial(list.get(position));
                    }
                }
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();
    }

}
