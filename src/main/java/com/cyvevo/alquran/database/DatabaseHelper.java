/*
 * Reads surahs, parahs and ayahs from an SQLite file shipped as the app asset data.sqlite, and
 * writes bookmark flags and notes back into it. The constructor copies the asset into the app's
 * data folder when no copy exists yet, so it must run before any query. Every query or update
 * method opens its own read-write connection, keeps it in the public database field and closes it
 * before returning, so no connection stays open between calls. Rows are mapped to entities by
 * column position rather than by name, so the columns of each table must keep their order.
 */
package com.cyvevo.alquran.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.cyvevo.alquran.entity.Parah;
import com.cyvevo.alquran.entity.Quran;
import com.cyvevo.alquran.entity.Surah;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class DatabaseHelper {
    /**
     * Path of the working copy that every query and update opens.
     */
    public String databasePath = "";
    public String databaseSorPath = "";
    /**
     * Asset name that is copied, matching the file name inside databasePath.
     */
    public String DATABASE_NAME = "data.sqlite";
    /**
     * Holds only the connection of the method running now; that method closes it before returning.
     */
    public SQLiteDatabase database = null;
    public File databaseFile;
    Context mContext;
    // Logcat tag
    private static final String LOG = "DatabaseHelper";

    // Database Version
    private static final int DATABASE_VERSION = 1;
    /**
     * Table and column names used to build the surah queries.
     */
    private static final String TABLE_SURAH = "SurahTable";
    private static final String COL_SURAH_ID = "surahID";
    private static final String COL_SURAH_NAME = "surahName";
    private static final String COL_SURAH_ENG = "surahEnglish";
    private static final String COL_SURAH_JUZZNUM = "juzzNumber";
    private static final String COL_SURAH_TOTALAYAT = "totalAyat";

    public DatabaseHelper(Context c) {
        mContext = c;
        databasePath = "data/data/" + c.getPackageName() + "/data.sqlite";
        databaseSorPath = "data/data/" + c.getPackageName() + "/";
        databaseFile = new File(databasePath);
        // The asset is copied only when no file exists, so a file that is already there is never
        // replaced by the asset version. If the copy fails, the exception is printed and any
        // partly written file is deleted, so the next start copies it again.
        if (!databaseFile.exists()) {
            try {
                Log.d(LOG," start unzip");
                deployDataBase(DATABASE_NAME, databasePath);
            } catch (Exception e) {
                e.printStackTrace();
                databaseFile.delete();
            }

        }
    }

    /* Copy the database from assets */
    private void deployDataBase(String databaseName, String targetPath) throws IOException {
        // The asset is opened before the output file is created, so a missing asset throws without
        // leaving a file behind.
        InputStream myInput = mContext.getAssets().open(databaseName);
        OutputStream myOutput = null;
        try {
            myOutput = new FileOutputStream(targetPath);
            // Copies in 1024-byte chunks until read returns -1 at the end of the asset.
            byte[] buffer = new byte[1024];
            int length;
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }
            myOutput.flush();
        } finally {
            // Runs whether or not the copy threw, closing the output first and then the input.
            if (myOutput != null) {
                myOutput.close();
            }
            myInput.close();
        }
    }

    public ArrayList<Surah> getAllSurahs() {
        ArrayList<Surah> list = new ArrayList<Surah>();
        // OPEN_READWRITE without CREATE_IF_NECESSARY, so a missing file makes this throw instead of
        // creating an empty database.
        database = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.OPEN_READWRITE);

        // Ordered by surah ID, so the list index follows the ID order.
        String query = "select * from " + TABLE_SURAH + " ORDER BY " + COL_SURAH_ID + " ASC;";
        Cursor c = database.rawQuery(query, null);
        // With no rows the list comes back empty; both branches close the cursor and the
        // connection.
        if (c != null && c.getCount() != 0) {
            c.moveToFirst();
            do {
                Surah entity = new Surah();
                // Columns are read by position: 0 ID, 1 name, 2 English name, 4 juzz number, 5
                // origin, 6 ayah count, with column 3 not read. parseInt throws
                // NumberFormatException if a numeric column holds text or null.
                entity.setSurahID(Integer.parseInt(c.getString(0)));
                entity.setSurahName(c.getString(1));
                entity.setSurahEnglish(c.getString(2));
                entity.setJuzzNumber(Integer.parseInt(c.getString(4)));
                entity.setOrigin(c.getString(5));
                entity.setTotalAyat(Integer.parseInt(c.getString(6)));
                list.add(entity);
            }
            while (c.moveToNext());
            c.close();
            database.close();
        } else {
            c.close();
            database.close();
        }
        return list;
    }

    public ArrayList<Surah> getSurahsByJuzz(int juzzNum) {
        ArrayList<Surah> list = new ArrayList<Surah>();
        database = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.OPEN_READWRITE);

        // Returns only surahs whose stored juzz number equals juzzNum, in ID order, using the same
        // column map as getAllSurahs.
        String query = "select * from " + TABLE_SURAH + " WHERE " + COL_SURAH_JUZZNUM + " = '" + juzzNum + "' ORDER BY " + COL_SURAH_ID + " ASC;";
        Cursor c = database.rawQuery(query, null);
        if (c != null && c.getCount() != 0) {
            c.moveToFirst();
            do {
                Surah entity = new Surah();
                entity.setSurahID(Integer.parseInt(c.getString(0)));
                entity.setSurahName(c.getString(1));
                entity.setSurahEnglish(c.getString(2));
                entity.setJuzzNumber(Integer.parseInt(c.getString(4)));
                entity.setOrigin(c.getString(5));
                entity.setTotalAyat(Integer.parseInt(c.getString(6)));
                list.add(entity);
            }
            while (c.moveToNext());
            c.close();
            database.close();
        } else {
            c.close();
            database.close();
        }
        return list;
    }

    public ArrayList<Parah> getAllParahs() {
        ArrayList<Parah> list = new ArrayList<Parah>();
        database = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.OPEN_READWRITE);

        // Columns 0 to 3 map to id, title, surah and ayah, and columns 0, 2 and 3 must hold
        // numbers.
        String query = "select * from ParahTable ORDER BY id ASC;";
        Cursor c = database.rawQuery(query, null);
        if (c != null && c.getCount() != 0) {
            c.moveToFirst();
            do {
                Parah entity = new Parah();
                entity.setId(Integer.parseInt(c.getString(0)));
                entity.setTitle(c.getString(1));
                entity.setSurah(Integer.parseInt(c.getString(2)));
                entity.setAyah(Integer.parseInt(c.getString(3)));
                list.add(entity);
            }
            while (c.moveToNext());
            c.close();
            database.close();
        } else {
            c.close();
            database.close();
        }
        return list;
    }

    public ArrayList<Quran> getQuransBySurahNum(int surahNum) {
        ArrayList<Quran> list = new ArrayList<Quran>();
        database = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.OPEN_READWRITE);

        // Returns the ayahs of one surah in ayah-number order.
        String query = "select * from QuranTable WHERE surahNumber = '" + surahNum + "' ORDER BY ayatNumber ASC;";
        Cursor c = database.rawQuery(query, null);
        if (c != null && c.getCount() != 0) {
            c.moveToFirst();
            do {
                Quran entity = new Quran();
                // Column map for QuranTable, shared by all three ayah queries: 0 id, 1 surah
                // number, 2 ayah number, 3 bookmark flag, 4 note, 5 Arabic text, 6 translation, 7
                // ayah text.
                entity.setId(Integer.parseInt(c.getString(0)));
                entity.setSurahNumber(Integer.parseInt(c.getString(1)));
                entity.setAyatNumber(Integer.parseInt(c.getString(2)));
                // Only the value 1 counts as bookmarked; 0 or any other number gives false.
                entity.setBookmark(Integer.parseInt(c.getString(3)) == 1);
                entity.setNoteString(c.getString(4));
                entity.setAyatArabic(c.getString(5));
                entity.setAyahTranslation(c.getString(6));
                entity.setAyahText(c.getString(7));
                list.add(entity);
            }
            while (c.moveToNext());
            c.close();
            database.close();
        } else {
            c.close();
            database.close();
        }
        return list;
    }

    public ArrayList<Quran> getQuransByHizbNum(int hizbNum) {
        ArrayList<Quran> list = new ArrayList<Quran>();
        database = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.OPEN_READWRITE);

        // Rows of a hizb are ordered by id, so they keep table order even when the hizb spans more
        // than one surah.
        String query = "select * from QuranTable WHERE HizbNum = '" + hizbNum + "' ORDER BY id ASC;";
        Cursor c = database.rawQuery(query, null);
        if (c != null && c.getCount() != 0) {
            c.moveToFirst();
            do {
                Quran entity = new Quran();
                entity.setId(Integer.parseInt(c.getString(0)));
                entity.setSurahNumber(Integer.parseInt(c.getString(1)));
                entity.setAyatNumber(Integer.parseInt(c.getString(2)));
                entity.setBookmark(Integer.parseInt(c.getString(3)) == 1);
                entity.setNoteString(c.getString(4));
                entity.setAyatArabic(c.getString(5));
                entity.setAyahTranslation(c.getString(6));
                entity.setAyahText(c.getString(7));
                list.add(entity);
            }
            while (c.moveToNext());
            c.close();
            database.close();
        } else {
            c.close();
            database.close();
        }
        return list;
    }

    public ArrayList<Quran> getQuransBookmark() {
        ArrayList<Quran> list = new ArrayList<Quran>();
        database = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.OPEN_READWRITE);

        // Returns only flagged rows ordered by surah number; the query sets no order among rows of
        // the same surah.
        String query = "select * from QuranTable WHERE isBookmark = '" + 1 + "' ORDER BY surahNumber ASC;";
        Cursor c = database.rawQuery(query, null);
        if (c != null && c.getCount() != 0) {
            c.moveToFirst();
            do {
                Quran entity = new Quran();
                entity.setId(Integer.parseInt(c.getString(0)));
                entity.setSurahNumber(Integer.parseInt(c.getString(1)));
                entity.setAyatNumber(Integer.parseInt(c.getString(2)));
                entity.setBookmark(Integer.parseInt(c.getString(3)) == 1);
                entity.setNoteString(c.getString(4));
                entity.setAyatArabic(c.getString(5));
                entity.setAyahTranslation(c.getString(6));
                entity.setAyahText(c.getString(7));
                list.add(entity);
            }
            while (c.moveToNext());
            c.close();
            database.close();
        } else {
            c.close();
            database.close();
        }
        return list;
    }

    /**
     * Marks the row whose id is quranId as bookmarked and replaces its note; if no row has that
     * id, nothing changes and no error is raised.
     */
    public void addBookmark(int quranId, String note) {
        database = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.OPEN_READWRITE);
        ContentValues newValues = new ContentValues();

        newValues.put("isBookmark", 1);
        newValues.put("noteString", note);
        // The id is bound as an argument instead of being joined into the SQL text.
        String where = "id=?";
        String[] whereArgs = {String.valueOf(quranId)};
        database.update("QuranTable", newValues, where, whereArgs);
        database.close();
    }

    /**
     * Clears both the flag and the note, so a later addBookmark must supply the note again.
     */
    public void deleteBookmark(int quranId) {
        database = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.OPEN_READWRITE);
        ContentValues newValues = new ContentValues();

        newValues.put("isBookmark", 0);
        newValues.put("noteString", "");
        String where = "id=?";
        String[] whereArgs = {String.valueOf(quranId)};
        database.update("QuranTable", newValues, where, whereArgs);
        database.close();
    }

    private String getDateTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = new Date();
        return dateFormat.format(date);
    }
}
