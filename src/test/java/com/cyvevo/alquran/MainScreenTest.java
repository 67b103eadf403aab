/*
 * Tests the main screen. It checks the popup menu that hides the two side lists and keeps those
 * choices across a relaunch, and the bookmarks dialog with its empty state, order, opening and
 * confirmed delete. It also checks the options menu and back handling. Bookmarks are added
 * directly through the activity's DatabaseHelper by global ayah id, and the dialog is reopened to
 * show them.
 */
package com.cyvevo.alquran;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MainScreenTest extends AppTest {

	/**
	 * Opens the popup through the menu button and asserts it is showing before returning its
	 * content, so a failed open stops the test here.
	 */
	static View popup(AbtracActivity activity) {
		click(activity, R.id.img_menu);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		return popup.getContentView();
	}

	@Test
	public void popupHidesAndShowsTheListsAcrossRestartsAndOpensSettings() {
		MainActivity main = start(MainActivity.class, "", 0);
		popup(main).findViewById(R.id.ll_menu_hide_hizb).performClick();
		popup(main).findViewById(R.id.ll_menu_hide_juzz).performClick();
		assertEquals(View.GONE, main.findViewById(R.id.lv_surah_main2).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.lv_surah_main3).getVisibility());

		// A second launch must apply the saved choices and show the juz checkbox as checked.
		MainActivity again = start(MainActivity.class, "", 0);
		assertEquals(View.GONE, again.findViewById(R.id.lv_surah_main2).getVisibility());
		View menu = popup(again);
		assertTrue(((CheckBox) menu.findViewById(R.id.cbox_menu_hide_juzz)).isChecked());
		// Unchecking juz brings back lv_surah_main3 while lv_surah_main2 stays hidden, so main3
		// follows the juz choice and main2 the hizb choice.
		menu.findViewById(R.id.ll_menu_hide_juzz).performClick();
		assertEquals(View.VISIBLE, again.findViewById(R.id.lv_surah_main3).getVisibility());
		assertEquals(View.GONE, again.findViewById(R.id.lv_surah_main2).getVisibility());

		popup(again).findViewById(R.id.ll_menu_setting).performClick();
		assertEquals(SettingActivity.class.getName(), started(again).getComponent().getClassName());
	}

	static ListView bookmarks() {
		return dialog().findViewById(R.id.lv_bookmark);
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void bookmarksDialogListsOpensAndDeletesWithConfirm() {
		MainActivity main = start(MainActivity.class, "", 0);
		click(main, R.id.img_bookmark);
		// With no bookmarks, the dialog shows the empty text and hides the list.
		assertEquals(View.VISIBLE, dialog().findViewById(R.id.tv_nodata).getVisibility());
		assertEquals(View.GONE, bookmarks().getVisibility());

		// Ids are global ayah numbers: 262 is surah 2, ayah 255 (7 + 255).
		main.databaseHelper.addBookmark(262, "Throne verse");
		main.databaseHelper.addBookmark(5, "first");
		click(main, R.id.img_bookmark);
		assertEquals(View.VISIBLE, bookmarks().getVisibility());
		// Id 5 is added second yet appears in row 0, so rows follow reading order, not insertion
		// order.
		assertEquals("Surah 1, Ayah 5, first", text(row(bookmarks(), 0), R.id.tv_bookmark_name));
		assertEquals("Surah 2, Ayah 255, Throne verse", text(row(bookmarks(), 1), R.id.tv_bookmark_name));

		bookmarks().performItemClick(row(bookmarks(), 1), 1, 1);
		Intent open = started(main);
		assertEquals(SurahSubActivity.class.getName(), open.getComponent().getClassName());
		// SURAH_POS is the zero-based surah index (1 for surah 2), while QURAN_POS is the ayah
		// number itself.
		assertEquals(1, open.getIntExtra("SURAH_POS", -1));
		assertEquals(255, open.getIntExtra("QURAN_POS", -1));

		row(bookmarks(), 1).findViewById(R.id.img_btn_delete_bookmark).performClick();
		// Neutral cancels the delete and the count stays at 2; Negative then confirms it.
		press(DialogInterface.BUTTON_NEUTRAL);
		assertEquals(2, bookmarks().getCount());
		row(bookmarks(), 1).findViewById(R.id.img_btn_delete_bookmark).performClick();
		press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(1, bookmarks().getCount());
		assertEquals(1, main.databaseHelper.getQuransBookmark().size());
		main.databaseHelper.deleteBookmark(5);
		// The helper leaves its database closed after a delete.
		assertFalse(main.databaseHelper.database.isOpen());
	}

	@Test
	public void optionsMenuOpensSettingsAndBookmarks() {
		MainActivity main = start(MainActivity.class, "", 0);
		shadowOf(main).clickMenuItem(R.id.action_settings);
		assertEquals(SettingActivity.class.getName(), started(main).getComponent().getClassName());
		shadowOf(main).clickMenuItem(R.id.action_bookmark);
		assertEquals(main.getString(R.string.title_bookmark), shadowOf(dialog()).getTitle().toString());
	}

	@Test
	public void backWithTheAdNeverLoadedClosesTheScreen() {
		MainActivity main = start(MainActivity.class, "", 0);
		// Back must still finish the screen when the ad never loaded.
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}
}
