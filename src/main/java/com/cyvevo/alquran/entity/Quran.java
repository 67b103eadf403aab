/*
 * A plain mutable holder for one ayah row, filled through setters with no checks. Each field stays
 * 0, false or null until it is set.
 */
package com.cyvevo.alquran.entity;

/**
 * One row of QuranTable: an ayah with its bookmark flag and note.
 */
public class Quran {
	/**
	 * A running ayah number across the whole text, separate from the surah and ayah pair. In the
	 * tests, id 262 is surah 2, ayah 255, because the 7 ayahs of surah 1 come first.
	 */
	private int id;
	private int surahNumber;
	private int ayatNumber;
	/**
	 * Set for an ayah that has a bookmark; noteString holds the note saved with it.
	 */
	private boolean bookmark;
	private String noteString;
	private String ayatArabic;
	private String ayahTranslation;
	private String ayahText;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getSurahNumber() {
		return surahNumber;
	}

	public void setSurahNumber(int surahNumber) {
		this.surahNumber = surahNumber;
	}

	public int getAyatNumber() {
		return ayatNumber;
	}

	public void setAyatNumber(int ayatNumber) {
		this.ayatNumber = ayatNumber;
	}

	public boolean isBookmark() {
		return bookmark;
	}

	public void setBookmark(boolean bookmark) {
		this.bookmark = bookmark;
	}

	public String getNoteString() {
		return noteString;
	}

	public void setNoteString(String noteString) {
		this.noteString = noteString;
	}

	public String getAyatArabic() {
		return ayatArabic;
	}

	public void setAyatArabic(String ayatArabic) {
		this.ayatArabic = ayatArabic;
	}

	public String getAyahTranslation() {
		return ayahTranslation;
	}

	public void setAyahTranslation(String ayahTranslation) {
		this.ayahTranslation = ayahTranslation;
	}

	public void setAyahText(String ayahText) {
		this.ayahText = ayahText;
	}
}
