package com.cyvevo.alquran.entity;

/**
 * One row of ParahTable: a juz, its title and the surah and ayah where it starts.
 */
public class Parah {
	private int id;
	private String title;
	private int surah;
	private int ayah;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setSurah(int surah) {
		this.surah = surah;
	}

	public void setAyah(int ayah) {
		this.ayah = ayah;
	}
}
