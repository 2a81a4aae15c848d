/*
 * Callback that is told once the ads are loaded.
 */
package com.obnorio.adsservice.client.listeners;

import com.obnorio.adsservice.client.events.AdsLoadEvent;

public interface OnAdsLoadedListener {

	void onAdsLoaded(AdsLoadEvent evt);
}
