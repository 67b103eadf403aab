/*
 * Shows the verses of one hizb, numbered 1 to 60, in a list with a surah header, and plays their
 * audio verse by verse. The hizb number comes from the launching intent. A background task loads
 * that hizb's verses, refills quranHizbList on the UI thread and sets the header; the previous and
 * next buttons change the number and run the task again. Row taps, the play controls and the
 * completion callback all move the shared currentPlay index and mark it in the adapter. A goto
 * dialog picks a hizb and an ayah, loads that hizb synchronously and scrolls to the chosen row.
 */
package com.cyvevo.alquran;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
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

public class HizbActivity extends AbQuranActivity implements View.OnClickListener{

	ImageButton btnPre, btnNext;
	TextView tvSurahName;
	ImageView imgSurahName;

	/**
	 * Current hizb. The previous and next buttons only move it within 1 to 60, and the load task
	 * reads it when it runs.
	 */
	int iHizbNum = 0;

	/**
	 * True while a load started by previous or next is pending, so further taps are ignored until
	 * onPostExecute clears it.
	 */
	boolean isClicked = false;
	LinearLayout llContentSurahName;

	/**
	 * Verses shown and played. Every load and the goto dialog clear it and refill it rather than
	 * replacing it.
	 */
	ArrayList<Quran> quranHizbList;
	/**
	 * Working list for the goto dialog: it starts as the current verses, is replaced by the chosen
	 * hizb's verses, and is copied into quranHizbList on Ok.
	 */
	ArrayList<Quran> quransTemp;
	/**
	 * Every surah, loaded once, for the header.
	 */
	ArrayList<Surah> surahs;
	QuranAdapter adapter;

	/**
	 * Labels "1" to "60" for the goto spinner, so entry i-1 stands for hizb i.
	 */
	ArrayList<String> spinList;
	ArrayAdapter<String> dataAdapter;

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

		// getInt gives 0 when the key is absent.
		iHizbNum = getIntent().getExtras().getInt("HIZB_NUM");
		// The header goes in before the adapter, which the load task sets later. It is not
		// selectable, but it still holds list position 0.
		lvQuran.addHeaderView(listHeader, null, false);

		quranHizbList = new ArrayList<Quran>();
		// Loaded once here and indexed by surah number minus one in setView.
		surahs = databaseHelper.getAllSurahs();

		new DoGetNewQuranHizb().execute();

		spinList = new ArrayList<String>();
		// i runs from 1 through 60, giving 60 entries.
		for (int i = 1; i < 61; i++) {
			spinList.add(String.valueOf(i));
		}

		// Creating adapter for spinner
		dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, spinList);

		// Drop down layout style - list view with radio button
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		lvQuran.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			public boolean onItemLongClick(AdapterView<?> parent, final View view, int position, long id) {
				// positions are shifted by the list header
				showAlertLongClick(quranHizbList, position - 1);

				return true;
			}
		});

		lvQuran.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
				// If this returns any verse, those verses are reported and nothing plays; an empty
				// result lets the tapped verse play.
				ArrayList<Quran> dataTemp = getQuranNotValid(quranHizbList);
				if (dataTemp.size() > 0) {
					AudioNotFound(dataTemp);
				} else {
					playMenu.setBackgroundResource(R.drawable.play);
					// List position minus the header row gives the verse index, e.g. tapping
					// position 3 plays verse index 2.
					currentPlay = position - 1;
					play(currentPlay, quranHizbList, true);
					lvQuran.setSelection(currentPlay);
					adapter.setCur(currentPlay);
					adapter.notifyDataSetChanged();
				}

			}
		});
	}

	/**
	 * The header shows the surah of the hizb's first ayah, as JuzzActivity.setView does.
	 */
	private void setView() {
		// An empty hizb leaves the header as it was.
		if (quranHizbList.size() > 0) {
			// This assumes surahs is ordered by id from 1, e.g. a first verse in surah 2 reads
			// index 1.
			Surah surah = surahs.get(quranHizbList.get(0).getSurahNumber() - 1);
			String mDrawableName = "sname_" + surah.getSurahID();
			// getIdentifier returns 0 when no drawable with a name like sname_2 exists.
			int resID = getResources().getIdentifier(mDrawableName, "drawable", getPackageName());
			imgSurahName.setImageResource(resID);
			tvSurahName.setText(surah.getSurahID() + "." + surah.getSurahName());
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Advances only while a next verse exists: with 10 verses, finishing index 9 falls to the
		// else branch. An empty list also goes there, since 0 < -1 is false.
		if (currentPlay < quranHizbList.size() - 1) {
			currentPlay++;
			play(currentPlay, quranHizbList, true);

			lvQuran.setSelection(currentPlay);
			// smoothScrollToPositionFromTop exists only from API 11, so older devices use the
			// plain smooth scroll.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				lvQuran.smoothScrollToPositionFromTop(currentPlay, currentPlay);
			} else {
				lvQuran.smoothScrollToPosition(currentPlay);
			}
			adapter.setCur(currentPlay);
			adapter.notifyDataSetChanged();
		} else {
			// At the end, playback resets to the first verse and -1 leaves no row highlighted.
			currentPlay = 0;
			playMenu.setBackgroundResource(R.drawable.play);
			adapter.setCur(-1);
			adapter.notifyDataSetChanged();
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Play and goto are handled here and report true; any other item goes to the base class.
		boolean show = true;
		int id = item.getItemId();

		if (id == R.id.action_play) {
			// The same item pauses when audio is playing. Otherwise it plays from currentPlay,
			// unless the audio check returns some verses.
			if (soundPlayer.isPlaying()) {
				playMenu.setBackgroundResource(R.drawable.play);
				soundPlayer.pause();
			} else {
				ArrayList<Quran> dataTemp = getQuranNotValid(quranHizbList);
				if (dataTemp.size() > 0) {
					AudioNotFound(dataTemp);
				} else {
					play(currentPlay, quranHizbList);
					lvQuran.setSelection(currentPlay);
				}
			}
		} else if (id == R.id.action_goto) {
			GoTo();
		} else {
			show = super.onOptionsItemSelected(item);
		}

		return show;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.img_play:
			// Same play and pause logic as the play menu item, but this path also marks
			// currentPlay in the adapter.
			if (soundPlayer.isPlaying()) {
				playMenu.setBackgroundResource(R.drawable.play);
				soundPlayer.pause();
			} else {
				ArrayList<Quran> dataTemp = getQuranNotValid(quranHizbList);
				if (dataTemp.size() > 0) {
					AudioNotFound(dataTemp);
				} else {
					play(currentPlay, quranHizbList);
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
			// Only one load may be pending. At hizb 1 the flag is reset straight away, since no
			// task will run to clear it.
			if (!isClicked) {
				isClicked = true;
				if (iHizbNum > 1) {
					iHizbNum--;
					new DoGetNewQuranHizb().execute();
				} else {
					isClicked = false;
				}

			}
			break;
		case R.id.ll_content_surah_name:
			// Tapping the header swaps between the surah-name image and its text form.
			if (imgSurahName.isShown()) {
				imgSurahName.setVisibility(View.GONE);
				tvSurahName.setVisibility(View.VISIBLE);
			} else {
				imgSurahName.setVisibility(View.VISIBLE);
				tvSurahName.setVisibility(View.GONE);
			}
			break;
		case R.id.img_btn_next:
			if (!isClicked) {
				isClicked = true;
				// 60 is the last hizb, matching the 60 spinner entries.
				if (iHizbNum < 60) {
					iHizbNum++;
					new DoGetNewQuranHizb().execute();
				} else {
					isClicked = false;
				}

			}
			break;
		default:
			break;
		}

	}

	private class DoGetNewQuranHizb extends AsyncTask<Object, Object, Object> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Object doInBackground(Object... params) {
			return databaseHelper.getQuransByHizbNum(iHizbNum);
		}

		@Override
		protected void onPostExecute(Object result) {
			// refill the list the adapter already holds on the UI thread, and play from its start
			quranHizbList.clear();
			quranHizbList.addAll((ArrayList<Quran>) result);
			currentPlay = 0;
			// The adapter is made on the first load only; later loads notify it and jump back to
			// the top.
			if (adapter == null) {
				adapter = new QuranAdapter(getApplicationContext(), quranHizbList);
				lvQuran.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
				lvQuran.setSelection(0);
			}
			// Clearing the flag here re-enables previous and next once the new verses are in the
			// list.
			isClicked = false;
			setView();
			super.onPostExecute(result);
		}
	}

	private void GoTo() {
		// Copying the current verses means pressing Ok without a new spinner choice keeps the same
		// list.
		quransTemp = new ArrayList<Quran>();
		quransTemp.addAll(quranHizbList);

		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		LayoutInflater inflater = getLayoutInflater();
		View dialogView = inflater.inflate(R.layout.custom_goto_dialog, null);
		dialogBuilder.setView(dialogView);

		dialogBuilder.setTitle("Goto Surah Ayah");

		final TextView tv = (TextView) dialogView.findViewById(R.id.tv_cus_ayah);
		tv.setText("Ayah 1");
		final Spinner spinner = (Spinner) dialogView.findViewById(R.id.spinner_surah);
		final SeekBar seekBar = (SeekBar) dialogView.findViewById(R.id.seekBar_ayah);
		// attaching data adapter to spinner
		spinner.setAdapter(dataAdapter);
		// Preselects the current hizb, which is entry iHizbNum-1.
		spinner.setSelection(iHizbNum - 1);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				quransTemp.clear();
				// Loads the chosen hizb on the UI thread; the seek bar's range then becomes its
				// verse count.
				quransTemp.addAll(databaseHelper.getQuransByHizbNum(position + 1));
				seekBar.setMax(quransTemp.size());

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// Progress runs from 0 to the verse count, e.g. 0 to 50 for 50 verses, and starts at 1 to
		// match the label.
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
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Progress 0 leaves the previous label in place, so the label never reads Ayah 0.
				if (progress >= 1) {
					tv.setText("Ayah " + progress);
				}
			}
		});
		dialogBuilder.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				quranHizbList.clear();
				quranHizbList.addAll(quransTemp);
				// Previous and next go on from the chosen hizb.
				iHizbNum = spinner.getSelectedItemPosition() + 1;
				// Playback restarts from the first verse of the new list.
				currentPlay = 0;
				adapter.notifyDataSetChanged();
				// The header takes row 0, so ayah N of the list is row N.
				lvQuran.setSelection(seekBar.getProgress());
				setView();
				dialog.dismiss();
			}
		});
		dialogBuilder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});

		AlertDialog alertDialog = dialogBuilder.create();
		alertDialog.show();
	}

	@Override
	protected void OnClickHideTrans() {
		super.OnClickHideTrans();
		// Rows are redrawn after the base handler runs, so they show its effect.
		adapter.notifyDataSetChanged();
	}
}
