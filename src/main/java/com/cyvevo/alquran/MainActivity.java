/*
 * Shows the app's main screen with three lists: surahs and parahs loaded from DatabaseHelper, and
 * the hizb numbers 1 to 60 built in code. Tapping a row starts SurahSubActivity, JuzzActivity or
 * HizbActivity with an intent extra naming the chosen item. A bookmark dialog reads bookmarks from
 * the database and opens one or deletes it through a confirmation dialog, which rebuilds the
 * bookmark dialog afterwards. A popup menu flips two integer settings in csp, and refreshView
 * reads those settings to show or hide the hizb and juzz lists. An interstitial ad is requested in
 * onCreate and shown on back press if it has finished loading.
 */
package com.cyvevo.alquran;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.cyvevo.alquran.adapter.BookmarkAdapter;
import com.cyvevo.alquran.adapter.Surah1Adapter;
import com.cyvevo.alquran.adapter.Surah2Adapter;
import com.cyvevo.alquran.adapter.SurahAdapter;
import com.cyvevo.alquran.database.DatabaseHelper;
import com.cyvevo.alquran.entity.Parah;
import com.cyvevo.alquran.entity.Quran;
import com.cyvevo.alquran.entity.Surah;

import java.util.ArrayList;

/**
 * Implements View.OnClickListener so one onClick handles the top-bar icons and the rows of the
 * popup menu.
 */
public class MainActivity extends AbtracActivity implements View.OnClickListener {

	ListView lvSurah, lvHizb, lvPara;
	SurahAdapter surahAdapter;
	Surah1Adapter hizbAdapter;
	Surah2Adapter surah2Adapter;
	DatabaseHelper databaseHelper;
	ArrayList<Surah> surahList;
	ArrayList<Parah> paraList;
	ArrayList<String> hizbList;
	PopupWindow changeStatusPopUp;

	boolean isBack = true;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		ActionBar mActionBar = getSupportActionBar();
		// The bar is hidden here, so the background and custom view set below are not visible
		// unless the bar is shown again.
		mActionBar.hide();
		mActionBar.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.indexproxy));
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayShowTitleEnabled(false);
		View mCustomView = LayoutInflater.from(this).inflate(
				R.layout.custom_action_bar, null);
		mActionBar.setCustomView(mCustomView);
		mActionBar.setDisplayShowCustomEnabled(true);


		databaseHelper = new DatabaseHelper(getApplicationContext());
		// Both lists are read once when the activity is created and are not reloaded by anything
		// in this class.
		surahList = databaseHelper.getAllSurahs();
		paraList = databaseHelper.getAllParahs();
		lvSurah = (ListView) findViewById(R.id.lv_surah_main1);
		surahAdapter = new SurahAdapter(getApplicationContext(), surahList);
		lvSurah.setAdapter(surahAdapter);
		lvSurah.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				Intent intentSurah = new Intent(getApplicationContext(),
						SurahSubActivity.class);

				// SURAH_POS is the zero-based row position; the bookmark click below converts its
				// one-based surah number to the same form.
				intentSurah.putExtra("SURAH_POS", pos);
				startActivity(intentSurah);

			}
		});

		lvPara = (ListView) findViewById(R.id.lv_surah_main3);
		surah2Adapter = new Surah2Adapter(getApplicationContext(), paraList);
		lvPara.setAdapter(surah2Adapter);
		lvPara.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				Intent intentJuzz = new Intent(getApplicationContext(),
						JuzzActivity.class);
				// JUZZ_NUM is one-based: the first row (pos 0) sends 1.
				intentJuzz.putExtra("JUZZ_NUM", pos + 1);
				startActivity(intentJuzz);
			}
		});

		
		lvHizb = (ListView) findViewById(R.id.lv_surah_main2);

		hizbList = new ArrayList<String>();
		// Builds the labels "1" to "60"; a row at pos sends HIZB_NUM pos + 1, so tapping the third
		// row (pos 2) opens hizb 3.
		for (int i = 1; i < 61; i++) {
			String s = String.valueOf(i);
			hizbList.add(s);
		}
		hizbAdapter = new Surah1Adapter(getApplicationContext(), hizbList);
		lvHizb.setAdapter(hizbAdapter);
		lvHizb.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {

				Intent intentHizb = new Intent(getApplicationContext(),
						HizbActivity.class);
				intentHizb.putExtra("HIZB_NUM", pos + 1);
				startActivity(intentHizb);
			}
		});

		findViewById(R.id.img_bookmark).setOnClickListener(this);
		findViewById(R.id.img_menu).setOnClickListener(this);
		// Must run after lvHizb and lvPara are assigned, because refreshView changes their
		// visibility.
		refreshView();
        // Creates mInterstitialAd, which displayInterstitial uses without a null check, so it has
        // to run during onCreate.
        LoadAds();
	}

	private InterstitialAd mInterstitialAd;
    private void LoadAds() {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstial_ad_unit_id));
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        mInterstitialAd.loadAd(adRequestBuilder.build());
    }

    /**
     * If the ad has not finished loading, nothing is shown and no new load is requested.
     */
    public void displayInterstitial() {
        if (mInterstitialAd.isLoaded()) {

            mInterstitialAd.show();
        }
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		boolean handled = false;
		int id = item.getItemId();

		// noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			handled = true;

			Intent i = new Intent(getApplicationContext(),
					SettingActivity.class);
			startActivity(i);

			
		} else if (id == R.id.action_bookmark) {
			// SHOW BOOKMARK LIST
			handled = true;

			getBookmark();
		} else {
			handled = super.onOptionsItemSelected(item);
		}

		return handled;
	}

	private void getBookmark() {

		// Bookmarks are queried again on every call, so reopening the dialog after a deletion
		// shows the current database contents.
		final ArrayList<Quran> bookmarks = databaseHelper.getQuransBookmark();

		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
				MainActivity.this);

		LayoutInflater inflater = getLayoutInflater();
		View dialogView = inflater.inflate(R.layout.custom_aleart_dialog, null);
		dialogBuilder.setView(dialogView);

		dialogBuilder
				.setTitle(getResources().getString(R.string.title_bookmark));

		dialogBuilder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				});

		ListView lvbookmark = (ListView) dialogView
				.findViewById(R.id.lv_bookmark);
		TextView tv = (TextView) dialogView.findViewById(R.id.tv_nodata);

		// With no bookmarks, the no-data text is shown in place of the list.
		if (bookmarks.size() <= 0) {
			tv.setVisibility(View.VISIBLE);
			lvbookmark.setVisibility(View.GONE);
		} else {
			tv.setVisibility(View.GONE);
			lvbookmark.setVisibility(View.VISIBLE);
		}
		final BookmarkAdapter adapter = new BookmarkAdapter(
				getApplicationContext(), bookmarks);
		lvbookmark.setAdapter(adapter);

		lvbookmark.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				Intent intentSurah = new Intent(getApplicationContext(),
						SurahSubActivity.class);

				// Bookmarks store a one-based surah number, so surah 2 is sent as position 1; the
				// ayah number is passed unchanged as QURAN_POS.
				intentSurah.putExtra("SURAH_POS",
						bookmarks.get(pos).getSurahNumber() - 1);
				intentSurah.putExtra("QURAN_POS",
						bookmarks.get(pos).getAyatNumber());

				startActivity(intentSurah);

			}
		});

		final AlertDialog alertDialog = dialogBuilder.create();
		alertDialog.show();

		// Deleting closes the bookmark dialog and opens a confirmation dialog. Both of that
		// dialog's buttons call getBookmark, so the list reappears whether or not the bookmark was
		// removed.
		adapter.setOnBookmarkClick(new BookmarkAdapter.OnBookmarkClick() {

			@Override
			public void OnClickDel(Quran item) {

				deleteConfirm(item);

				alertDialog.dismiss();
			}
		});

	}

	/**
	 * Shows the surah and ayah of the bookmark. The "Yes" button deletes the bookmark by its id,
	 * and either button rebuilds the bookmark dialog afterwards.
	 */
	private void deleteConfirm(final Quran item) {

		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
				MainActivity.this);
		dialogBuilder.setTitle("Delete Bookmark");
		dialogBuilder.setMessage("Do you want to delete Surah "
				+ item.getSurahNumber() + ", Ayah " + item.getAyatNumber());
		dialogBuilder.setNegativeButton("Yes",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						databaseHelper.deleteBookmark(item.getId());
						dialog.dismiss();

						getBookmark();

					}
				});

		dialogBuilder.setNeutralButton("No",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();

						getBookmark();

					}
				});

		AlertDialog alertDialog = dialogBuilder.create();
		alertDialog.show();

	}

	

	


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_bookmark:

			getBookmark();
			break;

		case R.id.img_menu:

			// The icon's screen coordinates become the anchor point for the popup menu.
			int[] location = new int[2];
			v.getLocationOnScreen(location);
			Point point = new Point();
			point.x = location[0];
			point.y = location[1];
			showStatusPopup(point);

			break;
		case R.id.ll_menu_hide_juzz:

			// Switches the setting between 0 and 1. A nonzero value means the list is hidden, so a
			// checked box marks the juzz list as hidden. v is the clicked row, and its checkbox is
			// looked up inside it.
			csp.setInt(CSP.menu_show_juzz,
					csp.getInt(CSP.menu_show_juzz) == 0 ? 1 : 0);

			CheckBox cboxjuzz = ((CheckBox) v
					.findViewById(R.id.cbox_menu_hide_juzz));
			cboxjuzz.setChecked(csp.getInt(CSP.menu_show_juzz) != 0);
			changeStatusPopUp.dismiss();

			refreshView();

			break;

		// Same toggle as the juzz case, applied to the hizb setting and checkbox.
		case R.id.ll_menu_hide_hizb:

			csp.setInt(CSP.menu_show_hizb,
					csp.getInt(CSP.menu_show_hizb) == 0 ? 1 : 0);

			CheckBox cboxhizb = ((CheckBox) v
					.findViewById(R.id.cbox_menu_hide_hizb));
			cboxhizb.setChecked(csp.getInt(CSP.menu_show_hizb) != 0);

			changeStatusPopUp.dismiss();
			refreshView();

			break;
		case R.id.ll_menu_setting:

			Intent i = new Intent(getApplicationContext(),
					SettingActivity.class);
			startActivity(i);
			changeStatusPopUp.dismiss();

			break;

		}
	}

	/**
	 * Builds a new popup on every call and stores it in changeStatusPopUp, so the onClick cases
	 * dismiss the most recently shown popup. The checkboxes start from the current csp values.
	 */
	private void showStatusPopup(Point p) {
		LinearLayout viewGroup = (LinearLayout) findViewById(R.id.topbar_main);
		// Inflate the popup menu layout
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = layoutInflater.inflate(R.layout.menu_custom_main, null);

		layout.findViewById(R.id.ll_menu_hide_hizb).setOnClickListener(this);
		layout.findViewById(R.id.ll_menu_hide_juzz).setOnClickListener(this);
		layout.findViewById(R.id.ll_menu_setting).setOnClickListener(this);

		CheckBox cboxhizb = ((CheckBox) layout
				.findViewById(R.id.cbox_menu_hide_hizb));
		cboxhizb.setChecked(csp.getInt(CSP.menu_show_hizb) != 0);

		CheckBox cboxjuzz = ((CheckBox) layout
				.findViewById(R.id.cbox_menu_hide_juzz));
		cboxjuzz.setChecked(csp.getInt(CSP.menu_show_juzz) != 0);

		changeStatusPopUp = new PopupWindow(this);
		changeStatusPopUp.setContentView(layout);

		// Set content width and height

		changeStatusPopUp.setWidth(LayoutParams.WRAP_CONTENT);
		changeStatusPopUp.setHeight(LayoutParams.WRAP_CONTENT);
		// Closes the popup window when touch outside of it - when looses focus
		changeStatusPopUp.setFocusable(true);

		int OFFSET_X = 0;
		// Places the popup close to the bottom edge of the top bar. For example, an icon at y = 40
		// with a bar 100 px high puts the popup's top at y = 135.
		int OFFSET_Y = viewGroup.getHeight() - 5;
		// Configure popup background
		changeStatusPopUp.setBackgroundDrawable(new BitmapDrawable());

		// Show below the top bar at the button's position
		changeStatusPopUp.showAtLocation(layout, Gravity.NO_GRAVITY, p.x
				+ OFFSET_X, p.y + OFFSET_Y);

	}

	/**
	 * A setting of 0 shows its list; any other value removes the list from the layout.
	 */
	private void refreshView() {

		if (csp.getInt(CSP.menu_show_hizb) == 0) {
			lvHizb.setVisibility(View.VISIBLE);
		} else
			lvHizb.setVisibility(View.GONE);

		if (csp.getInt(CSP.menu_show_juzz) == 0) {
			lvPara.setVisibility(View.VISIBLE);
		} else
			lvPara.setVisibility(View.GONE);

	}
	
	
	 @Override
	    public void onBackPressed() {

	        // The ad is shown before super.onBackPressed runs; if it has not loaded, back
	        // navigation goes ahead without it.
	        displayInterstitial();
	        super.onBackPressed();

	    }

}
