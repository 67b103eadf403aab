/*
 * Exercises verse audio on the reading screens. It covers the not-found and no-connection dialogs,
 * downloading verse files from a local HTTP server, and playback that highlights and
 * auto-advances. It also checks which verse play chooses after the list changes. haveVerses
 * creates the files at Util.SoundPath and registers each with ShadowMediaPlayer as a 1000 ms clip,
 * so idling the main looper that long makes the clip complete.
 */
package com.cyvevo.alquran;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.cyvevo.alquran.database.DatabaseHelper;
import com.cyvevo.alquran.entity.Quran;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

public class AudioTest extends AppTest {

	/**
	 * The path where the app looks for this ayah's audio file.
	 */
	static File verse(Quran quran) {
		return new File(Util.SoundPath(RuntimeEnvironment.getApplication(), quran));
	}

	static String title() {
		return shadowOf(dialog()).getTitle().toString();
	}

	@Test
	public void missingVerseFilesAskToDownloadAndCancelDoesNothing() {
		SurahSubActivity surah = start(SurahSubActivity.class, "SURAH_POS", 0);
		// With no verse files present, tapping an ayah must show the not-found dialog instead of
		// playing.
		surah.lvQuran.performItemClick(null, 2, 2);
		assertEquals("Audio File Not Found", title());
		// Neutral is the cancel choice: the dialog closes, nothing plays, and the play button
		// later asks again.
		press(DialogInterface.BUTTON_NEUTRAL);
		assertFalse(dialog().isShowing());
		assertFalse(surah.soundPlayer.isPlaying());
		click(surah, R.id.img_play);
		assertEquals("Audio File Not Found", title());
	}

	@Test
	public void downloadFetchesEveryServedVerseFileAndSkipsAMissingOne() throws Exception {
		// Serves only ayahs 1 to 6 of surah 1, each with distinct content {1, n}, so ayah 7 is
		// absent.
		File served = Files.createTempDirectory("verses").toFile();
		for (int ayah = 1; ayah < 7; ayah++) {
			// Names are padded to three digits, so ayah 3 becomes 001003.mp3.
			Files.write(new File(served, String.format("001%03d.mp3", ayah)).toPath(), new byte[] { 1, (byte) ayah });
		}
		HttpServer server = AudioServer.start(served);
		try {
			SurahSubActivity surah = start(SurahSubActivity.class, "SURAH_POS", 0);
			click(surah, R.id.img_play);
			// Negative is the choice that starts the download.
			press(DialogInterface.BUTTON_NEGATIVE);
			assertEquals("Downloading file...", shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString());
			// The progress dialog was shown and has already closed, because the inline executor
			// ran the whole download during the click.
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			for (int i = 0; i < 6; i++) {
				Quran quran = surah.surahSubList.get(i);
				assertArrayEquals(new byte[] { 1, (byte) (i + 1) }, Files.readAllBytes(verse(quran).toPath()));
			}
			// Ayah 7 was not served, so no file may exist for it.
			assertFalse(verse(surah.surahSubList.get(6)).exists());
		} finally {
			server.stop(0);
		}
		// This server sends ten bytes for any verse and then fails the exchange, breaking the
		// transfer midway.
		HttpServer broken = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		broken.createContext("/verses/", exchange -> {
			exchange.sendResponseHeaders(200, 0);
			exchange.getResponseBody().write(new byte[10]);
			exchange.getResponseBody().flush();
			throw new IOException("connection lost");
		});
		broken.start();
		try {
			SurahSubActivity surah = start(SurahSubActivity.class, "SURAH_POS", 0);
			click(surah, R.id.img_play);
			press(DialogInterface.BUTTON_NEGATIVE);
			// Ayahs 1 to 6 are still present from the first server. Ayah 7 could only come from
			// the broken server, and its partial download must not be left behind.
			assertFalse(verse(surah.surahSubList.get(6)).exists());
		} finally {
			broken.stop(0);
		}
	}

	@Test
	public void withoutAConnectionTheAlertShowsAndNothingIsFetched() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, isConnectingToInternet returns false.
		shadowOf(cm).setActiveNetworkInfo(null);
		SurahSubActivity surah = start(SurahSubActivity.class, "SURAH_POS", 0);
		click(surah, R.id.img_play);
		press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("No Internet Connection", title());
		// The sound directory must exist, since list() would otherwise return null, yet hold no
		// files.
		assertEquals(0, new File(Util.SoundDir(surah)).list().length);
	}

	static void haveVerses(ArrayList<Quran> list) throws IOException {
		for (Quran quran : list) {
			verse(quran).getParentFile().mkdirs();
			verse(quran).createNewFile();
			// Each clip lasts 1000 ms and takes 0 ms to prepare.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(verse(quran).getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
		}
	}

	@Test
	public void playHighlightsMovesOnAtCompletionPausesAndResumes() throws Exception {
		SurahSubActivity surah = start(SurahSubActivity.class, "SURAH_POS", 0);
		haveVerses(surah.surahSubList);
		ShadowMediaPlayer player = shadowOf(surah.soundPlayer.getMediaPlayer());
		// Surah 1 has no header row, so position 5 is the sixth ayah and also index 5 of
		// surahSubList.
		surah.lvQuran.performItemClick(null, 5, 5);
		assertTrue(surah.soundPlayer.isPlaying());
		assertEquals(DataSource.toDataSource(verse(surah.surahSubList.get(5)).getPath()), player.getDataSource());
		// adapter.cur is the highlighted row.
		assertEquals(5, surah.adapter.cur);

		// Once the 1000 ms clip completes, the highlight moves to 6 and the next verse's file is
		// loaded.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertEquals(6, surah.adapter.cur);
		assertEquals(DataSource.toDataSource(verse(surah.surahSubList.get(6)).getPath()), player.getDataSource());
		// Play toggles. The first click pauses, and the second resumes the same verse, leaving
		// currentPlay at 6.
		click(surah, R.id.img_play);
		assertFalse(surah.soundPlayer.isPlaying());
		click(surah, R.id.img_play);
		assertTrue(surah.soundPlayer.isPlaying());
		assertEquals(6, surah.currentPlay);

		// Position 6 is the last ayah of surah 1, so its completion stops playback and resets the
		// highlight to -1.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertFalse(surah.soundPlayer.isPlaying());
		assertEquals(-1, surah.adapter.cur);
	}

	/**
	 * Plays from list position 201, pauses, replaces the list with a shorter one, and presses play
	 * again. Play must then start at the first ayah after any header, not at the old index 201,
	 * which lies past the end of the new list.
	 */
	static void playLateThenSwitch(AbQuranActivity screen, Runnable change) {
		screen.lvQuran.performItemClick(null, 201, 201);
		click(screen, R.id.img_play);
		change.run();
		click(screen, R.id.img_play);
		assertTrue(screen.soundPlayer.isPlaying());
		// The first ayah row comes right after the header views.
		Quran first = ReadingTest.ayah(screen, screen.lvQuran.getHeaderViewsCount());
		assertEquals(DataSource.toDataSource(verse(first).getPath()), shadowOf(screen.soundPlayer.getMediaPlayer()).getDataSource());
	}

	@Test
	public void afterPagingOrGoToPlayStartsAtTheFirstVerseOfTheShorterList() throws Exception {
		DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
		haveVerses(db.getQuransBySurahNum(7));
		haveVerses(db.getQuransBySurahNum(8));
		haveVerses(db.getQuransByHizbNum(56));
		haveVerses(db.getQuransByHizbNum(57));
		// Pass 0 changes the list by paging, and pass 1 by using Go To to reach the first ayah.
		for (int way = 0; way < 2; way++) {
			SurahSubActivity surah = start(SurahSubActivity.class, "SURAH_POS", 6);
			playLateThenSwitch(surah, way == 0 ? () -> click(surah, R.id.img_btn_next) : () -> goToFirstAyah(surah, 7));
			JuzzActivity juz = start(JuzzActivity.class, "JUZZ_NUM", 8);
			playLateThenSwitch(juz, way == 0 ? () -> click(juz, R.id.img_btn_next) : () -> goToFirstAyah(juz, 7));
			HizbActivity hizb = start(HizbActivity.class, "HIZB_NUM", 57);
			playLateThenSwitch(hizb, way == 0 ? () -> click(hizb, R.id.img_btn_pre) : () -> goToFirstAyah(hizb, 55));
		}
		// No verse files exist for this juz, so play must not start.
		JuzzActivity empty = start(JuzzActivity.class, "JUZZ_NUM", 2);
		click(empty, R.id.img_play);
		assertFalse(empty.soundPlayer.isPlaying());
	}

	static void goToFirstAyah(AbQuranActivity screen, int choice) {
		ReadingTest.goTo(screen, choice, 1);
		// Negative confirms the Go To dialog.
		press(DialogInterface.BUTTON_NEGATIVE);
	}

	@Test
	public void verseFileNamesPadSurahAndAyahToThreeDigits() {
		Quran quran = new Quran();
		quran.setSurahNumber(18);
		quran.setAyatNumber(110);
		assertEquals("018110.mp3", Util.getFileName(quran));
		quran.setSurahNumber(114);
		quran.setAyatNumber(6);
		assertEquals("http://audio.example/verses/114006.mp3", Util.getSoundUrl(quran));
	}
}
