/*
 * Robolectric tests that change settings through the settings screen's rows, dialogs and
 * checkboxes, then check both the values stored in settings.csp and what the screen shows. Helpers
 * at the top pick a colour through the latest colour dialog and read back row text and background
 * colours. Later tests start fresh activities to confirm that stored values are read again, both
 * by a new settings screen and by the surah, main and juz screens. Each check of csp follows the
 * button press that closed the dialog, because the button decides whether a choice is kept.
 */
package com.cyvevo.alquran;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cyvevo.alquran.database.DatabaseHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class SettingsTest extends AppTest {

	/**
	 * Casts the background to ColorDrawable, so it only works on views whose background is a plain
	 * colour and throws ClassCastException otherwise.
	 */
	static int background(View view) {
		return ((ColorDrawable) view.getBackground()).getColor();
	}

	static String text(SettingActivity settings, int id) {
		return ((TextView) find(settings, id)).getText().toString();
	}

	/**
	 * Opens the colour dialog from the given row and checks that its bars start at the red, green
	 * and blue parts of expectedStart before setting them to the new values.
	 */
	static void pickColour(SettingActivity settings, int row, int expectedStart, int red, int green, int blue) {
		click(settings, row);
		ColorPickerDialog picker = (ColorPickerDialog) ShadowDialog.getLatestDialog();
		// The picker's content holds one layout whose children 1 to 3 are the red, green and blue
		// seek bars and whose child 4 is the control that closes the dialog, so these indexes
		// depend on that order.
		ViewGroup layout = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
		int[] rgb = { red, green, blue };
		int[] start = { Color.red(expectedStart), Color.green(expectedStart), Color.blue(expectedStart) };
		for (int i = 0; i < 3; i++) {
			SeekBar bar = (SeekBar) layout.getChildAt(i + 1);
			assertEquals(start[i], bar.getProgress());
			bar.setProgress(rgb[i]);
		}
		layout.getChildAt(4).performClick();
		idle();
		assertFalse(picker.isShowing());
	}

	@Test
	public void colourSizeAndTranslationModeAreStoredAndShown() {
		SettingActivity settings = start(SettingActivity.class, "", 0);
		pickColour(settings, R.id.ll_setting_bg_color, settings.getResources().getColor(R.color.bg_color), 10, 20, 30);
		assertEquals(Color.rgb(10, 20, 30), settings.csp.getInt(CSP.bg_color));
		assertEquals(Color.rgb(10, 20, 30), background(find(settings, R.id.tv_cur_st_bg_color)));
		pickColour(settings, R.id.ll_setting_ara_color, Color.BLACK, 200, 0, 0);
		assertEquals(Color.rgb(200, 0, 0), ((TextView) find(settings, R.id.tv_cur_st_ara_color)).getCurrentTextColor());
		// The second Arabic pick must start from the red stored just before, so the dialog opens
		// on the current value rather than on a default.
		pickColour(settings, R.id.ll_setting_ara_color, Color.rgb(200, 0, 0), 0, 0, 255);
		assertEquals(Color.BLUE, settings.csp.getInt(CSP.ara_color));

		click(settings, R.id.ll_setting_trans_size);
		TextView preview = dialog().findViewById(R.id.tv_preview);
		// The size dialog previews a sample ayah taken from settings.quran, here ayah number 4.
		assertEquals(settings.quran.getAyatArabic(), preview.getText().toString());
		assertEquals(4, settings.quran.getAyatNumber());
		((SeekBar) dialog().findViewById(R.id.seekBar_textsize)).setProgress(40);
		// Moving the bar to 40 resizes the preview at once, before any button is pressed.
		assertEquals(40f, preview.getTextSize(), 0);
		// The negative button keeps the new size: trans_size becomes 40 and the row shows it in
		// brackets.
		press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(40, settings.csp.getInt(CSP.trans_size));
		assertEquals("[40]", text(settings, R.id.tv_cur_st_trans_size));

		click(settings, R.id.ll_setting_trans_on_off);
		// Choosing list item 2 stores it at once, but the neutral button then leaves trans_on_off
		// at 0, so that button resets rather than keeps the choice.
		dialog().getListView().performItemClick(null, 2, 2);
		assertEquals(2, settings.csp.getInt(CSP.trans_on_off));
		press(DialogInterface.BUTTON_NEUTRAL);
		assertEquals(0, settings.csp.getInt(CSP.trans_on_off));
		click(settings, R.id.ll_setting_trans_on_off);
		dialog().getListView().performItemClick(null, 1, 1);
		press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("Arabic only", text(settings, R.id.tv_cur_st_trans_on_off));
	}

	/**
	 * Each pair holds a settings row id and the id of its checkbox; all five toggles, including
	 * both orientation options, are checked together.
	 */
	static final int[][] TOGGLES = {
			{ R.id.ll_setting_hide_notice, R.id.cbox_setting_hide_notice },
			{ R.id.ll_setting_hide_surah, R.id.cbox_setting_hide_surah },
			{ R.id.ll_setting_hide_tool_bar, R.id.cbox_setting_hide_tool_bar },
			{ R.id.ll_st_oren, R.id.cbox_st_oren },
			{ R.id.ll_st_lands, R.id.cbox_st_lands } };

	static void assertToggles(SettingActivity settings, boolean checked) {
		for (int[] toggle : TOGGLES) {
			assertEquals(checked, ((CheckBox) find(settings, toggle[1])).isChecked());
		}
	}

	@Test
	public void togglesFromRowOrCheckboxAreKeptAcrossRestarts() {
		SettingActivity settings = start(SettingActivity.class, "", 0);
		for (int[] toggle : TOGGLES) {
			View box = find(settings, toggle[1]);
			// Clicks the checkbox itself when it is clickable and its row otherwise, so either
			// layout still switches every toggle on.
			click(settings, box.isClickable() ? toggle[1] : toggle[0]);
		}
		assertToggles(settings, true);
		assertEquals(1, settings.csp.getInt(CSP.st_lands));
		// A newly started settings screen must read all five toggles back as checked from storage.
		assertToggles(start(SettingActivity.class, "", 0), true);
		// A second click on the same row turns the toggle off and stores 0, so row clicks flip the
		// stored value.
		click(settings, R.id.ll_st_oren);
		assertFalse(((CheckBox) find(settings, R.id.cbox_st_oren)).isChecked());
		assertEquals(0, settings.csp.getInt(CSP.st_oren));
	}

	@Test
	public void restoreDefaultsFromButtonOrMenuAfterConfirm() {
		SettingActivity settings = start(SettingActivity.class, "", 0);
		for (int[] toggle : TOGGLES) {
			click(settings, toggle[0]);
		}
		// ara_size is written straight to storage so the reset can be seen: neutral on the confirm
		// dialog keeps 50 and every toggle, while negative resets ara_size to 0 and clears the
		// toggles.
		settings.csp.setInt(CSP.ara_size, 50);
		click(settings, R.id.img_default);
		press(DialogInterface.BUTTON_NEUTRAL);
		assertEquals(50, settings.csp.getInt(CSP.ara_size));
		assertToggles(settings, true);
		click(settings, R.id.img_default);
		press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(0, settings.csp.getInt(CSP.ara_size));
		assertToggles(settings, false);
		// After the reset the size row shows the tv_ara_size dimension cast to an int, so a stored
		// 0 is shown as the default size, not as 0.
		assertEquals("[" + (int) settings.getResources().getDimension(R.dimen.tv_ara_size) + "]", text(settings, R.id.tv_cur_st_ara_size));

		click(settings, R.id.ll_setting_hide_surah);
		// The menu item action_default leads to the same confirm dialog and clears hide_surah,
		// which was switched back on just above.
		shadowOf(settings).clickMenuItem(R.id.action_default);
		press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(0, settings.csp.getInt(CSP.hide_surah));
	}

	@Test
	public void readingScreensUseTheSettings() {
		CSP csp = start(SettingActivity.class, "", 0).csp;
		csp.setInt(CSP.ara_color, Color.RED);
		csp.setInt(CSP.trans_color, Color.BLUE);
		csp.setInt(CSP.ara_size, 33);
		csp.setInt(CSP.trans_size, 21);
		csp.setInt(CSP.bg_color, Color.GRAY);
		csp.setInt(CSP.bg_bookmark, Color.YELLOW);
		csp.setInt(CSP.bg_ayah, Color.CYAN);
		csp.setInt(CSP.st_lands, 1);
		csp.setInt(CSP.st_oren, 1);
		csp.setInt(CSP.trans_on_off, 2);
		// Bookmarking with 2 is expected to give the row at index 1 the bg_bookmark colour.
		new DatabaseHelper(RuntimeEnvironment.getApplication()).addBookmark(2, "");

		SurahSubActivity surah = start(SurahSubActivity.class, "SURAH_POS", 0);
		// st_lands 1 requests landscape, and st_oren 1 writes 1 to the system
		// accelerometer-rotation setting.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, surah.getRequestedOrientation());
		assertEquals(1, Settings.System.getInt(surah.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, -1));
		View row = row(surah.lvQuran, 0);
		TextView arabic = row.findViewById(R.id.tv_quran);
		TextView translation = row.findViewById(R.id.tv_quran_mean);
		assertEquals(Color.RED, arabic.getCurrentTextColor());
		assertEquals(Color.BLUE, translation.getCurrentTextColor());
		assertEquals(33f, arabic.getTextSize(), 0);
		assertEquals(21f, translation.getTextSize(), 0);
		// trans_on_off 2 hides the Arabic text and keeps the translation; value 1, used further
		// down, does the reverse.
		assertEquals(View.GONE, arabic.getVisibility());
		assertEquals(View.VISIBLE, translation.getVisibility());
		assertEquals(Color.GRAY, background(row.findViewById(R.id.ll_content_quran)));
		assertEquals(Color.YELLOW, background(row(surah.lvQuran, 1).findViewById(R.id.ll_content_quran)));
		// Marking row 1 as current replaces its bookmark colour with bg_ayah, so the current-ayah
		// colour wins over the bookmark colour.
		surah.adapter.setCur(1);
		assertEquals(Color.CYAN, background(row(surah.lvQuran, 1).findViewById(R.id.ll_content_quran)));

		csp.setInt(CSP.trans_on_off, 1);
		csp.setInt(CSP.st_lands, 0);
		csp.setInt(CSP.st_oren, 0);
		MainActivity main = start(MainActivity.class, "", 0);
		// With both orientation settings at 0, the main screen asks for portrait and sets
		// accelerometer rotation to 0.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.getRequestedOrientation());
		assertEquals(0, Settings.System.getInt(main.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, -1));
		row = row(start(JuzzActivity.class, "JUZZ_NUM", 1).lvQuran, 1);
		assertEquals(View.VISIBLE, row.findViewById(R.id.tv_quran).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.tv_quran_mean).getVisibility());
	}
}
