/*
 * Covers the three reading screens built on AbQuranActivity: surah, juz and hizb. It tests their
 * content, paging limits, the Go To dialog, long-press actions and popup toggles. Each screen
 * opens with one int extra and is read through lvQuran. Its first row may be a header view, so
 * positions include headers, and ayah() returns the item at that position. goTo and longPress
 * drive the dialogs as a user would and let the looper settle before any assertion.
 */
package com.cyvevo.alquran;

import static org.junit.Assert.*;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.cyvevo.alquran.entity.Quran;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class ReadingTest extends AppTest {

	/**
	 * Uses getItemAtPosition, so header rows count in position.
	 */
	static Quran ayah(AbQuranActivity screen, int position) {
		return (Quran) screen.lvQuran.getItemAtPosition(position);
	}

	static String title(AbQuranActivity screen) {
		return ((TextView) find(screen, R.id.tv_surah_name)).getText().toString();
	}

	@Test
	public void surahScreenShowsAyahsHeaderAndPages() {
		SurahSubActivity fatihah = start(SurahSubActivity.class, "SURAH_POS", 0);
		// Surah 1 shows its 7 ayahs with no header row.
		assertEquals(7, fatihah.lvQuran.getCount());
		View first = row(fatihah.lvQuran, 0);
		assertEquals("1", ((TextView) first.findViewById(R.id.tv_surah_sub_pos)).getText().toString());
		assertEquals(ayah(fatihah, 0).getAyatArabic(), ((TextView) first.findViewById(R.id.tv_quran)).getText().toString());
		assertTrue(((TextView) first.findViewById(R.id.tv_quran_mean)).getText().toString().startsWith("In the name of Allah"));
		// Previous on the first surah leaves it in place.
		click(fatihah, R.id.img_btn_pre);
		assertEquals("1.Al-Fatihah", title(fatihah));

		click(fatihah, R.id.img_btn_next);
		assertEquals("2.Al-Baqarah", title(fatihah));
		// Surah 2 adds one header row, so its 286 ayahs give a count of 287; going back to surah 1
		// removes the header again.
		assertEquals(1, fatihah.lvQuran.getHeaderViewsCount());
		assertEquals(287, fatihah.lvQuran.getCount());
		click(fatihah, R.id.img_btn_pre);
		assertEquals(0, fatihah.lvQuran.getHeaderViewsCount());
		assertEquals(7, fatihah.lvQuran.getCount());

		// SURAH_POS 8 is surah 9, which has no header, while SURAH_POS 113 is surah 114, which has
		// one.
		SurahSubActivity tawbah = start(SurahSubActivity.class, "SURAH_POS", 8);
		assertEquals(0, tawbah.lvQuran.getHeaderViewsCount());
		SurahSubActivity nas = start(SurahSubActivity.class, "SURAH_POS", 113);
		assertEquals(1, nas.lvQuran.getHeaderViewsCount());
		// Next on the last surah stays on surah 114.
		click(nas, R.id.img_btn_next);
		assertEquals("114.An-Nas", title(nas));
		// Tapping the name bar swaps the text title for the image, and tapping again swaps back.
		click(nas, R.id.ll_content_surah_name);
		assertEquals(View.VISIBLE, find(nas, R.id.img_surah_name).getVisibility());
		assertEquals(View.GONE, find(nas, R.id.tv_surah_name).getVisibility());
		click(nas, R.id.ll_content_surah_name);
		assertEquals(View.VISIBLE, find(nas, R.id.tv_surah_name).getVisibility());
	}

	@Test
	public void juzScreenShowsItsSurahsAndStaysWithinThirty() {
		JuzzActivity juz = start(JuzzActivity.class, "JUZZ_NUM", 1);
		// Juz 1 shows 294 rows, and Previous keeps juz 1 with the same count.
		assertEquals(1 + 7 + 286, juz.lvQuran.getCount());
		assertEquals("1.Al-Fatihah", title(juz));
		click(juz, R.id.img_btn_pre);
		assertEquals(294, juz.lvQuran.getCount());
		click(juz, R.id.img_btn_next);
		// Juz 2 shows a single row; AudioTest uses it as the screen where play has nothing to
		// start.
		assertEquals(1, juz.lvQuran.getCount());
		click(juz, R.id.img_goto);
		press(DialogInterface.BUTTON_NEUTRAL);

		juz = start(JuzzActivity.class, "JUZZ_NUM", 30);
		// Juz 30 runs from surah 78 at position 1, after the header at 0, to surah 114 in its last
		// row, and Next keeps it at 30.
		assertEquals(78, ayah(juz, 1).getSurahNumber());
		assertEquals(114, ayah(juz, juz.lvQuran.getCount() - 1).getSurahNumber());
		click(juz, R.id.img_btn_next);
		assertEquals("78.An-Naba", title(juz));
		assertEquals(30, juz.iJuzzNum);
	}

	@Test
	public void hizbScreenShowsItsAyahsAndStaysWithinSixty() {
		HizbActivity hizb = start(HizbActivity.class, "HIZB_NUM", 1);
		// Hizb 1 starts at surah 1, ayah 1 at position 1.
		assertEquals(1, ayah(hizb, 1).getSurahNumber());
		assertEquals(1, ayah(hizb, 1).getAyatNumber());
		assertEquals("1.Al-Fatihah", title(hizb));
		click(hizb, R.id.img_btn_pre);
		// Previous at hizb 1 leaves iHizbNum at 1.
		assertEquals(1, hizb.iHizbNum);
		click(hizb, R.id.img_btn_next);
		assertEquals("2.Al-Baqarah", title(hizb));

		// Hizb 60 ends at surah 114, ayah 6, and Next keeps it at 60.
		hizb = start(HizbActivity.class, "HIZB_NUM", 60);
		Quran last = ayah(hizb, hizb.lvQuran.getCount() - 1);
		assertEquals(114, last.getSurahNumber());
		assertEquals(6, last.getAyatNumber());
		click(hizb, R.id.img_btn_next);
		assertEquals(60, hizb.iHizbNum);
	}

	/**
	 * Captures background tasks instead of running them, then runs the first one by hand. The
	 * adapter must still report the old count at that point, because the new rows may only reach
	 * the shown list when the main looper delivers the result. The inline executor is restored at
	 * the end so later helpers run synchronously again.
	 */
	static void pageWhileShown(AbQuranActivity screen, int button, int count) {
		List<Runnable> background = new ArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(background::add);
		ListView list = screen.lvQuran;
		int shown = list.getCount();
		screen.findViewById(button).performClick();
		background.get(0).run();
		assertEquals(shown, list.getAdapter().getCount());
		idle();
		assertEquals(count, list.getCount());
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@Test
	public void pagingRefillsTheShownListOnTheUiThread() {
		// Expected counts after paging: surah 2 with its header is 287, juz 1 reached back from
		// juz 2 is 294, and hizb 57 is 207.
		pageWhileShown(start(SurahSubActivity.class, "SURAH_POS", 0), R.id.img_btn_next, 287);
		pageWhileShown(start(JuzzActivity.class, "JUZZ_NUM", 2), R.id.img_btn_pre, 294);
		pageWhileShown(start(HizbActivity.class, "HIZB_NUM", 56), R.id.img_btn_next, 207);
	}

	/**
	 * Picks a spinner entry and idles so the dialog updates for that choice, then sets the ayah
	 * seek bar and checks that the label reads "Ayah n". choice is the spinner index, not the
	 * surah or hizb number.
	 */
	static void goTo(AbQuranActivity screen, int choice, int ayah) {
		click(screen, R.id.img_goto);
		((Spinner) dialog().findViewById(R.id.spinner_surah)).setSelection(choice);
		idle();
		((SeekBar) dialog().findViewById(R.id.seekBar_ayah)).setProgress(ayah);
		assertEquals("Ayah " + ayah, ((TextView) dialog().findViewById(R.id.tv_cus_ayah)).getText().toString());
	}

	/**
	 * Idles first so the scroll the screen posted has run, then checks the first visible row.
	 */
	static void assertTopAyah(AbQuranActivity screen, int surah, int number) {
		idle();
		Quran top = ayah(screen, screen.lvQuran.getFirstVisiblePosition());
		assertEquals(surah, top.getSurahNumber());
		assertEquals(number, top.getAyatNumber());
	}

	@Test
	public void goToShowsTheChosenAyahAndCancelChangesNothing() {
		SurahSubActivity surah = start(SurahSubActivity.class, "SURAH_POS", 1);
		// On the surah screen, choice 2 is surah 3. Neutral cancels, so the title stays
		// Al-Baqarah, and Negative applies the jump.
		goTo(surah, 2, 5);
		press(DialogInterface.BUTTON_NEUTRAL);
		assertEquals("2.Al-Baqarah", title(surah));
		goTo(surah, 2, 5);
		press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("3.Ali 'Imran", title(surah));
		assertTopAyah(surah, 3, 5);
		// Jumping to surah 1 also removes the header row.
		goTo(surah, 0, 3);
		press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(0, surah.lvQuran.getHeaderViewsCount());
		assertTopAyah(surah, 1, 3);

		JuzzActivity juz = start(JuzzActivity.class, "JUZZ_NUM", 1);
		// On the juz screen the spinner lists surahs: choice 35 opens surah 36, and Next then
		// moves on to surah 37.
		goTo(juz, 35, 40);
		press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("36.Ya-Sin", title(juz));
		assertTopAyah(juz, 36, 40);
		click(juz, R.id.img_btn_next);
		assertEquals("37.As-Saffat", title(juz));

		HizbActivity hizb = start(HizbActivity.class, "HIZB_NUM", 1);
		// Choice 9 with ayah 20 lands on 4:107. Previous from the following page returns to 4:88,
		// which suggests the ayah counts within the chosen page: 88 + 20 − 1 = 107.
		goTo(hizb, 9, 20);
		press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("4.An-Nisa", title(hizb));
		assertTopAyah(hizb, 4, 107);
		click(hizb, R.id.img_btn_next);
		assertTopAyah(hizb, 4, 148);
		click(hizb, R.id.img_btn_pre);
		assertTopAyah(hizb, 4, 88);
	}

	/**
	 * Calls the long-click listener directly, then picks an entry of the list dialog it opens: 0
	 * bookmarks the ayah and 1 shares it.
	 */
	static void longPress(AbQuranActivity screen, int position, int choice) {
		ListView list = screen.lvQuran;
		list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
		dialog().getListView().performItemClick(null, choice, choice);
		idle();
	}

	@Test
	public void longPressBookmarksWithANoteOrSharesTheAyah() {
		// Opening with QURAN_POS 255 scrolls surah 2 so that ayah 255 is at the top.
		Intent intent = new Intent().putExtra("SURAH_POS", 1).putExtra("QURAN_POS", 255);
		SurahSubActivity surah = Robolectric.buildActivity(SurahSubActivity.class, intent).setup().get();
		assertTopAyah(surah, 2, 255);
		// Surah 2 has a header at position 0, so position 5 is ayah 5.
		longPress(surah, 5, 0);
		((EditText) dialog().findViewById(R.id.edit_note_bookmark)).setText(" read daily ");
		press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("You are Bookmark: Surah 2, Ayah 5", ShadowToast.getTextOfLatestToast());
		assertFalse(surah.databaseHelper.database.isOpen());
		Quran saved = surah.databaseHelper.getQuransBookmark().get(0);
		assertEquals(5, saved.getAyatNumber());
		assertEquals("read daily", saved.getNoteString());

		JuzzActivity juz = start(JuzzActivity.class, "JUZZ_NUM", 1);
		// Position 8 on juz 1 is surah 2, ayah 1, since the header is at 0 and surah 1 fills
		// positions 1 to 7.
		longPress(juz, 8, 1);
		Intent share = started(juz);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		Quran baqarah1 = ayah(juz, 8);
		assertEquals(2, baqarah1.getSurahNumber());
		// The shared text is the Arabic, a newline, then the translation.
		assertEquals(baqarah1.getAyatArabic() + "\n" + baqarah1.getAyahTranslation(), share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void popupTogglesSurahBarAndTranslationOpensSettingsAndButtonsClose() {
		SurahSubActivity surah = start(SurahSubActivity.class, "SURAH_POS", 0);
		// Each popup call opens the menu again, because clicking an entry leaves the earlier popup
		// unusable for the next check.
		MainScreenTest.popup(surah).findViewById(R.id.ll_menu_hide_surah).performClick();
		assertEquals(View.GONE, find(surah, R.id.ll_surah_bar).getVisibility());
		MainScreenTest.popup(surah).findViewById(R.id.ll_menu_hide_trans).performClick();
		assertEquals(View.GONE, row(surah.lvQuran, 0).findViewById(R.id.tv_quran_mean).getVisibility());
		MainScreenTest.popup(surah).findViewById(R.id.ll_menu_setting).performClick();
		assertEquals(SettingActivity.class.getName(), started(surah).getComponent().getClassName());
		click(surah, R.id.img_back);
		assertTrue(surah.isFinishing());

		HizbActivity hizb = start(HizbActivity.class, "HIZB_NUM", 1);
		// The hide choices made on the surah screen carry over. The hizb screen opens with the bar
		// hidden, and the same two toggles bring back both the bar and the translation.
		assertEquals(View.GONE, find(hizb, R.id.ll_surah_bar).getVisibility());
		MainScreenTest.popup(hizb).findViewById(R.id.ll_menu_hide_surah).performClick();
		MainScreenTest.popup(hizb).findViewById(R.id.ll_menu_hide_trans).performClick();
		assertEquals(View.VISIBLE, find(hizb, R.id.ll_surah_bar).getVisibility());
		assertEquals(View.VISIBLE, row(hizb.lvQuran, 1).findViewById(R.id.tv_quran_mean).getVisibility());
		// The home icon in the action bar's custom view also finishes the screen.
		hizb.getSupportActionBar().getCustomView().findViewById(R.id.imgHome).performClick();
		assertTrue(hizb.isFinishing());
	}
}
