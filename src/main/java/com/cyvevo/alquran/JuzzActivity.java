/*
 * Shows the verses of every surah matched to one juzz, numbered 1 to 30, in a list with a surah
 * header, and plays their audio verse by verse. The juzz number comes from the launching intent. A
 * background task picks the surahs whose juzz number matches, loads their verses in order, refills
 * surahSubList on the UI thread and names the first matched surah in the header. Previous and next
 * change the number and rerun the task, while row taps, play controls and the completion callback
 * move the shared currentPlay index. A goto dialog picks any surah and an ayah, loads that surah
 * synchronously and moves the juzz number to that surah's juzz.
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

public class JuzzActivity extends AbQuranActivity implements View.OnClickListener{

	ImageButton btnPre, btnNext;
	TextView tvSurahName;
	ImageView imgSurahName;

	/**
	 * Current juzz. The buttons only move it within 1 to 30, and getsurahByJuzz compares each
	 * surah's juzz number against it.
	 */
	int iJuzzNum = 0;

	/**
	 * True while a load started by previous or next is pending; onPostExecute clears it.
	 */
	boolean isClicked = false;
	LinearLayout llContentSurahName;

	/**
	 * Verses shown and played. Each load and the goto dialog clear and refill it in place.
	 */
	ArrayList<Quran> surahSubList;
	/**
	 * Goto working list: it holds the current verses at first, then the chosen surah's verses, and
	 * is copied into surahSubList on Ok.
	 */
	ArrayList<Quran> quransTemp;
	/**
	 * All surahs, loaded once. Spinner entries follow the same order, so spinner position p is
	 * surahs.get(p).
	 */
	ArrayList<Surah> surahs;
	/**
	 * Surahs matched to the current juzz, or just the chosen surah after goto; entry 0 names the
	 * header.
	 */
	ArrayList<Surah> surahJuzzs;
	QuranAdapter adapter;

	/**
	 * One "id.name" label per surah, in surahs order.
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
		iJuzzNum = getIntent().getExtras().getInt("JUZZ_NUM");
		// Added before the adapter, which the load task sets later. It is not selectable but still
		// occupies position 0, hence position - 1 in the click handlers.
		lvQuran.addHeaderView(listHeader, null, false);

		// Filled by getsurahByJuzz on the background thread before setView reads it.
		surahJuzzs = new ArrayList<Surah>();

		surahs = databaseHelper.getAllSurahs();

		surahSubList = new ArrayList<Quran>();

		new DoGetNewSurahSub().execute();

		spinList = new ArrayList<String>();
		for (Surah surah : surahs) {
			String s = surah.getSurahID() + "." + surah.getSurahName();
			spinList.add(s);
		}

		// Creating adapter for spinner
		dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, spinList);

		// Drop down layout style - list view with radio button
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		lvQuran.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, final View view, int position, long id) {
				// positions are shifted by the list header
				showAlertLongClick(surahSubList, position - 1);

				return true;
			}
		});

		lvQuran.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
				ArrayList<Quran> dataTemp = getQuranNotValid(surahSubList);
				if (dataTemp.size() > 0) {
					AudioNotFound(dataTemp);
				} else {
					playMenu.setBackgroundResource(R.drawable.play);
					// Tapping position 4 plays verse index 3, because the header is row 0.
					currentPlay = position - 1;
					play(currentPlay, surahSubList, true);
					lvQuran.setSelection(currentPlay);
					adapter.setCur(currentPlay);
					adapter.notifyDataSetChanged();
				}

			}
		});
	}

	private void getsurahByJuzz() {
		// Cleared first so the list holds only matches for the current iJuzzNum, e.g. every surah
		// whose juzz number is 3 when iJuzzNum is 3. If none match, it stays empty, and so does
		// the loaded verse list.
		surahJuzzs.clear();
		for (Surah surah : surahs) {
			if(surah.getJuzzNumber() == iJuzzNum){
				surahJuzzs.add(surah);
			}
		}
	}

	/**
	 * Runs on the background thread. The verses of the matching surahs are collected in list order;
	 * onPostExecute puts them into the list the adapter already holds.
	 */
	private ArrayList<Quran> getSurahSubList() {
		getsurahByJuzz();
		ArrayList<Quran> list = new ArrayList<Quran>();
		for (Surah surah : surahJuzzs) {
			// One query per matched surah, so a juzz with two matched surahs lists all of the
			// first surah's verses before the second's.
			ArrayList<Quran> data = databaseHelper.getQuransBySurahNum(surah.getSurahID());
			list.addAll(data);
		}
		return list;
	}

	private void setView() {
		// With no matched surah, the header keeps its previous text and image.
		if(surahJuzzs.size()>0){
			Surah surah = surahJuzzs.get(0);
			// The drawable name is sname_ plus the surah id; getIdentifier returns 0 if no such
			// drawable exists.
			String mDrawableName = "sname_" + surah.getSurahID();
			int resID = getResources().getIdentifier(mDrawableName, "drawable", getPackageName());
			imgSurahName.setImageResource(resID);
			tvSurahName.setText(surah.getSurahID() + "." + surah.getSurahName());
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Stops after the last verse: with 20 verses, finishing index 19 takes the else branch, as
		// does an empty list.
		if (currentPlay < surahSubList.size() - 1) {
			currentPlay++;
			play(currentPlay, surahSubList, true);

			lvQuran.setSelection(currentPlay);
			// smoothScrollToPositionFromTop exists only from API 11, so older devices fall back to
			// smoothScrollToPosition.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				lvQuran.smoothScrollToPositionFromTop(currentPlay, currentPlay);
			} else {
				lvQuran.smoothScrollToPosition(currentPlay);
			}
			adapter.setCur(currentPlay);
			adapter.notifyDataSetChanged();
		} else {
			// Resets to the first verse; -1 leaves no row highlighted.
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

		// Play and goto report true; anything else is left to the base class.
		boolean show = true;
		int id = item.getItemId();

		if (id == R.id.action_play) {
			// Pauses if audio is playing. Otherwise it plays from currentPlay, unless the audio
			// check returns some verses.
			if (soundPlayer.isPlaying()) {
				playMenu.setBackgroundResource(R.drawable.play);
				soundPlayer.pause();
			} else {
				ArrayList<Quran> dataTemp = getQuranNotValid(surahSubList);
				if (dataTemp.size() > 0) {
					AudioNotFound(dataTemp);
				} else {
					play(currentPlay, surahSubList);
					lvQuran.setSelection(currentPlay);
					adapter.setCur(currentPlay);
					adapter.notifyDataSetChanged();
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
			// Same as the play menu item, except that the adapter's current row is not updated on
			// this path.
			if (soundPlayer.isPlaying()) {
				playMenu.setBackgroundResource(R.drawable.play);
				soundPlayer.pause();
			} else {
				ArrayList<Quran> dataTemp = getQuranNotValid(surahSubList);
				if (dataTemp.size() > 0) {
					AudioNotFound(dataTemp);
				} else {
					play(currentPlay, surahSubList);
					lvQuran.setSelection(currentPlay);
				}
			}
			break;
		case R.id.img_goto:
			GoTo();
			break;
		case R.id.img_btn_pre:
			// Ignores taps while a load is pending. At juzz 1 the flag is reset at once, since no
			// task runs to clear it.
			if (!isClicked) {
				isClicked = true;
				if (iJuzzNum > 1) {
					iJuzzNum--;
					new DoGetNewSurahSub().execute();
				} else {
					isClicked = false;
				}

			}
			break;
		case R.id.ll_content_surah_name:
			// A header tap swaps the surah-name image and its text.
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
				// 30 is the last juzz.
				if (iJuzzNum < 30) {
					iJuzzNum++;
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

	private class DoGetNewSurahSub extends AsyncTask<Object, Object, Object> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Object doInBackground(Object... params) {
			return getSurahSubList();
		}

		@Override
		protected void onPostExecute(Object result) {
			// The list is refilled on the UI thread, and playback starts again from its first verse.
			surahSubList.clear();
			surahSubList.addAll((ArrayList<Quran>) result);
			currentPlay = 0;
			// The adapter is created on the first load only; later loads notify it and return to
			// the top.
			if (adapter == null) {
				adapter = new QuranAdapter(getApplicationContext(), surahSubList);
				lvQuran.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
				lvQuran.setSelection(0);
			}
			// Re-enables previous and next now that the load has finished.
			isClicked = false;
			setView();
			super.onPostExecute(result);
		}
	}

	private void GoTo() {
		quransTemp = new ArrayList<Quran>();
		// A copy of the current verses, so pressing Ok without a new surah choice keeps the list.
		quransTemp.addAll(surahSubList);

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
		// A juzz in which no surah begins keeps the first entry. The spinner index is the surah id
		// minus one, which matches only when surahs is ordered by id starting at 1.
		if (surahJuzzs.size() > 0) {
			spinner.setSelection(surahJuzzs.get(0).getSurahID() - 1);
		}
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				quransTemp.clear();
				// Loads the chosen surah synchronously on the UI thread; the seek bar's range then
				// becomes its verse count.
				quransTemp.addAll(databaseHelper.getQuransBySurahNum(surahs.get(position).getSurahID()));
				seekBar.setMax(quransTemp.size());

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// Progress spans 0 to the verse count, e.g. 0 to 7 for a seven-verse list, and starts at
		// 1.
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
				// Progress 0 is not shown, so the label keeps its last value.
				if (progress >= 1) {
					tv.setText("Ayah " + progress);
				}
			}
		});
		dialogBuilder.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				surahSubList.clear();
				surahSubList.addAll(quransTemp);
				// The header names the chosen surah.
				surahJuzzs.clear();
				surahJuzzs.add(surahs.get(spinner.getSelectedItemPosition()));
				// Previous and next go on from the chosen surah's juzz.
				iJuzzNum = surahJuzzs.get(0).getJuzzNumber();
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
