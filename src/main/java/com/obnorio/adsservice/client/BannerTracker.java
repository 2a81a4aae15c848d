/*
 * Requests an ad's tracking URL on a new thread for each impression or click. Both paths go
 * through track and differ only in the URL the caller passes. The response body is read to its end
 * and discarded, and failures are only printed.
 */
package com.obnorio.adsservice.client;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Counts a banner's impressions and clicks by requesting the ad's tracking URL in the background.
 */
public class BannerTracker {

	public void trackImpression(String url, int bannerSlotId) {
		track(url, bannerSlotId);
	}

	public void trackClick(String url, int bannerSlotId) {
		track(url, bannerSlotId);
	}

	private void track(final String url, final int bannerSlotId) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
					InputStream in = con.getInputStream();
					// The response is read until -1 before the stream is closed.
					while (in.read() != -1) {
					}
					in.close();
					Log.i("Ads", "Tracked slot " + bannerSlotId + ": " + url);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
