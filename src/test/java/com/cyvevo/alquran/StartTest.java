package com.cyvevo.alquran;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvevo.alquran.database.DatabaseHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTest {

	@Test
	public void splashOpensMainScreenWithItsThreeLists() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent next = null;
		for (long end = System.currentTimeMillis() + 5000; next == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
			idle();
			next = started(splash);
		}
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		int surahs = ((ListView) main.findViewById(R.id.lv_surah_main1)).getCount();
		int hizbs = ((ListView) main.findViewById(R.id.lv_surah_main2)).getCount();
		int juzs = ((ListView) main.findViewById(R.id.lv_surah_main3)).getCount();
		System.out.println("Main screen: " + surahs + " surahs, " + juzs + " juz, " + hizbs + " hizb");
		assertEquals(114, surahs);
		assertEquals(60, hizbs);
		assertEquals(30, juzs);
	}
}
