/*
 * Builds the local path and the remote address of one ayah's audio from its surah and ayah
 * numbers. SoundPath joins SoundDir, a package-named folder under external storage, with the name
 * from getFileName. getSoundUrl appends that same name to a fixed base address.
 */
package com.cyvevo.alquran;

import android.content.Context;
import android.os.Environment;

import com.cyvevo.alquran.entity.Quran;

import java.io.File;

public class Util {
	
	public static String SoundPath(Context ctx, Quran quran) {

		String soundPath = SoundDir(ctx);
		String mFileName = getFileName(quran);
		return soundPath + mFileName;
	}

	public static String SoundDir(Context ctx) {
		File root = Environment.getExternalStorageDirectory();
		String mFolderName = "/" + ctx.getPackageName() + "/soundfd/";
		return root.getAbsolutePath() + mFolderName;
	}

	public static String getSoundUrl(Quran quran) {
		String url = "http://audio.example/verses/";
		String file = getFileName(quran);
		url += file;
		return url;
	}

	// Builds "SSSAAA.mp3": surah and ayah numbers, each zero-padded to three digits
	public static String getFileName(Quran quran) {
		String file = "";
		// For surah 2, ayah 255 this gives "002" and then "255", so "002255.mp3". Numbers of 1000
		// or more are appended unpadded.
		if (quran.getSurahNumber() < 10) {
			file += "00" + quran.getSurahNumber();
		} else if (quran.getSurahNumber() < 100) {
			file += "0" + quran.getSurahNumber();
		} else {
			file += quran.getSurahNumber();
		}
		if (quran.getAyatNumber() < 10) {
			file += "00" + quran.getAyatNumber();
		} else if (quran.getAyatNumber() < 100) {
			file += "0" + quran.getAyatNumber();
		} else {
			file += quran.getAyatNumber();
		}
		file += ".mp3";
		return file;
	}
}
