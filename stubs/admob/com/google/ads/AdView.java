// Stand-in for the AdMob SDK (com.google.ads), which no registry serves: only what the app calls.
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

/**
 * Stand-in: a plain box that names the publisher. loadAd answers the listener on the main thread,
 * onReceiveAd when a publisher id is given and onFailedToReceiveAd otherwise.
 */
public class AdView extends TextView implements Ad {

	private String publisherId;
	private AdListener adListener;
	private boolean loading;

	public AdView(Activity activity, AdSize adSize, String publisherId) {
		super(activity);
		this.publisherId = publisherId;
		setText("AdMob " + publisherId);
		setTextColor(Color.WHITE);
		setBackgroundColor(Color.rgb(0x8E, 0x24, 0xAA));
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd(AdRequest request) {
		loading = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!loading || adListener == null) {
					return;
				}
				loading = false;
				if (publisherId != null && publisherId.length() > 0) {
					adListener.onReceiveAd(AdView.this);
				} else {
					adListener.onFailedToReceiveAd(AdView.this, AdRequest.ErrorCode.INVALID_REQUEST);
				}
			}
		});
	}

	public void stopLoading() {
		loading = false;
	}
}
