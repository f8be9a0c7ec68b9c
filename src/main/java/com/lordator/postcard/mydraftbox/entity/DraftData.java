/*
 * Holds one draft for the draft box list: a front bitmap, a user name, a last-edit date string and
 * an optional panorama bitmap.
 */
package com.lordator.postcard.mydraftbox.entity;

import android.graphics.Bitmap;

public class DraftData {

	private Bitmap positive;
	private String userName;
	private String lastDate;
	/**
	 * Null means no panorama; MyDraftBoxAdapter uses this to choose the single-image row layout
	 * over the two-image one.
	 */
	private Bitmap panorama;

	public DraftData() {
	}

	public DraftData(Bitmap positive, String userName,
			String lastDate, Bitmap panorama) {
		super();
		this.positive = positive;
		this.userName = userName;
		this.lastDate = lastDate;
		this.panorama = panorama;
	}

	public Bitmap getPositive() {
		return positive;
	}

	public void setPositive(Bitmap positive) {
		this.positive = positive;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getLastDate() {
		return lastDate;
	}

	public void setLastDate(String lastDate) {
		this.lastDate = lastDate;
	}

	public Bitmap getPanorama() {
		return panorama;
	}

	public void setPanorama(Bitmap panorama) {
		this.panorama = panorama;
	}

}
