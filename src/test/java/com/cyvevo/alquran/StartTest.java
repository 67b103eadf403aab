/*
 * Robolectric tests of start-up: the splash screen handing over to the main screen, the database
 * file being created on the first start and kept on later ones, and the content and click targets
 * of the main screen's three lists. The counts 114, 60 and 30 show that lv_surah_main1 lists
 * surahs, lv_surah_main2 hizbs and lv_surah_main3 juzs.
 */
package com.cyvevo.alquran;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvevo.alquran.database.DatabaseHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTest {

	@Test
	public void splashOpensMainScreenWithItsThreeLists() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent next = null;
		// The splash hands over only after a delay, so this loop idles and polls every 20 ms for a
		// started intent and gives up after 5 seconds; if none arrives, next stays null and the
		// line below throws.
		for (long end = System.currentTimeMillis() + 5000; next == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
			idle();
			next = started(splash);
		}
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// Builds the main screen from the exact intent the splash started.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		int surahs = ((ListView) main.findViewById(R.id.lv_surah_main1)).getCount();
		int hizbs = ((ListView) main.findViewById(R.id.lv_surah_main2)).getCount();
		int juzs = ((ListView) main.findViewById(R.id.lv_surah_main3)).getCount();
		System.out.println("Main screen: " + surahs + " surahs, " + juzs + " juz, " + hizbs + " hizb");
		assertEquals(114, surahs);
		assertEquals(60, hizbs);
		assertEquals(30, juzs);
	}

	@Test
	public void firstStartCopiesTheDatabaseAndLaterStartsKeepIt() {
		// The database file is absent before the first main-screen start and present after it.
		assertFalse(DB.exists());
		start(MainActivity.class, "", 0);
		assertTrue(DB.exists());
		// A bookmark written between the two starts must still be there afterwards, so a later
		// start keeps the existing file rather than copying it again.
		new DatabaseHelper(RuntimeEnvironment.getApplication()).addBookmark(8, "kept");
		MainActivity again = start(MainActivity.class, "", 0);
		assertEquals("kept", again.databaseHelper.getQuransBookmark().get(0).getNoteString());
	}

	@Test
	public void surahRowsShowNameAyahCountAndOrigin() {
		ListView surahs = find(start(MainActivity.class, "", 0), R.id.lv_surah_main1);
		// Row index 1 is the second surah; its detail line joins the ayah count and the place of
		// revelation.
		assertEquals("2.Al-Baqarah", ((TextView) row(surahs, 1).findViewById(R.id.tv_surah_name1)).getText().toString());
		assertEquals("Ayahs 286, Medinan", ((TextView) row(surahs, 1).findViewById(R.id.tv_surah_pos)).getText().toString());
	}

	@Test
	public void juzAndHizbRowsOpenTheirScreens() {
		MainActivity main = start(MainActivity.class, "", 0);
		ListView juzs = find(main, R.id.lv_surah_main3);
		ListView hizbs = find(main, R.id.lv_surah_main2);
		assertEquals("30", ((TextView) row(juzs, 29).findViewById(R.id.tv_surah2_num)).getText().toString());
		assertEquals("60", ((TextView) row(hizbs, 59).findViewById(R.id.tv_surah1_name)).getText().toString());
		// Position 29 opens the juz screen with JUZZ_NUM 30 and position 4 opens the hizb screen
		// with HIZB_NUM 5, so the extras are one-based while list positions are zero-based.
		juzs.performItemClick(row(juzs, 29), 29, 29);
		Intent juz = started(main);
		assertEquals(JuzzActivity.class.getName(), juz.getComponent().getClassName());
		assertEquals(30, juz.getIntExtra("JUZZ_NUM", 0));
		hizbs.performItemClick(row(hizbs, 4), 4, 4);
		Intent hizb = started(main);
		assertEquals(HizbActivity.class.getName(), hizb.getComponent().getClassName());
		assertEquals(5, hizb.getIntExtra("HIZB_NUM", 0));
	}
}
