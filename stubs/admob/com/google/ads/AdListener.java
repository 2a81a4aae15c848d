// Stand-in for the AdMob SDK (com.google.ads), which no registry serves: only what the app calls.
package com.google.ads;

/**
 * Stand-in: told how an AdView's loading ends and what the user does with the ad.
 */
public interface AdListener {

	void onReceiveAd(Ad ad);

	void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error);

	void onPresentScreen(Ad ad);

	void onDismissScreen(Ad ad);

	void onLeaveApplication(Ad ad);
}
