/*
 * Callback that receives each ad drawn for a banner slot.
 */
package com.obnorio.adsservice.client.listeners;

import com.obnorio.adsservice.client.events.AdLoadEvent;

public interface OnAdLoadedListener {

	void onAdLoaded(AdLoadEvent ev);
}
