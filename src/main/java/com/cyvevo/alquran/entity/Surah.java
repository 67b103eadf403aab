/*
 * A plain mutable holder for one surah row. Values are stored exactly as given, with no
 * validation, and unset fields stay 0 or null.
 */
package com.cyvevo.alquran.entity;

/**
 * One row of SurahTable.
 */
public class Surah {
	private int surahID;
	private String surahName;
	private String surahEnglish;
	private int juzzNumber;
	private String origin;
	private int totalAyat;

	public int getSurahID() {
		return surahID;
	}

	public void setSurahID(int surahID) {
		this.surahID = surahID;
	}

	public String getSurahName() {
		return surahName;
	}

	public void setSurahName(String surahName) {
		this.surahName = surahName;
	}

	public void setSurahEnglish(String surahEnglish) {
		this.surahEnglish = surahEnglish;
	}

	public int getJuzzNumber() {
		return juzzNumber;
	}

	public void setJuzzNumber(int juzzNumber) {
		this.juzzNumber = juzzNumber;
	}

	public String getOrigin() {
		return origin;
	}

	public void setOrigin(String origin) {
		this.origin = origin;
	}

	public int getTotalAyat() {
		return totalAyat;
	}

	public void setTotalAyat(int totalAyat) {
		this.totalAyat = totalAyat;
	}
}
