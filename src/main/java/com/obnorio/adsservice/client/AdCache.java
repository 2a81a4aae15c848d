package com.obnorio.adsservice.client;

import java.io.Serializable;
import java.util.Date;

/**
 * When the ads file was downloaded and for how many days it stays valid; written to the cache
 * file by AdsManager.
 */
public class AdCache implements Serializable {

	private static final long MILLIS_PER_DAY = 24L * 60 * 60 * 1000;

	private Date date;
	private String fileName;
	private double days;

	public AdCache(Date date, String fileName, double days) {
		this.date = date;
		this.fileName = fileName;
		this.days = days;
	}

	/**
	 * @return true once the given number of days have passed since the date
	 */
	public boolean isExpired() {
		return System.currentTimeMillis() - date.getTime() >= days * MILLIS_PER_DAY;
	}
}
