/*
 * Base for the Robolectric tests. Before each test it deletes the app's database file, nulls the
 * static preferences field in CSP by reflection, and makes AsyncTask work run inline when
 * submitted. Its static helpers launch an activity with one int extra, click views or dialog
 * buttons, and then drain the main looper. They also fetch the latest alert dialog, the next
 * started intent, or a freshly built list row.
 */
package com.cyvevo.alquran;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.lang.reflect.Field;

/** Shared launch helper: each test starts from a fresh install. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/**
	 * Deleted before every test, so bookmarks written in one test cannot appear in the next.
	 */
	static final File DB = new File("data/data/com.cyvevo.alquran/data.sqlite");

	@Before
	public void freshInstall() throws Exception {
		DB.getParentFile().mkdirs();
		DB.delete();
		// Nulls the static field so no preferences object carries over from the previous test.
		Field prefs = CSP.class.getDeclaredField("mSharedPreferences");
		prefs.setAccessible(true);
		prefs.set(null, null);
		// ReadingTest.pageWhileShown swaps this executor for a capturing one and then restores
		// this inline one.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	static <T extends Activity> T start(Class<T> type, String key, int value) {
		Intent intent = new Intent().putExtra(key, value);
		// setup runs create, start and resume; idle then runs whatever those steps posted.
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static <T extends View> T find(Activity activity, int id) {
		return activity.findViewById(id);
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	static AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	static void press(int button) {
		dialog().getButton(button).performClick();
		idle();
	}

	static Intent started(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * Passes a null convertView, so every call builds a new row from the adapter's current data
	 * rather than returning what is on screen.
	 */
	static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}
}
