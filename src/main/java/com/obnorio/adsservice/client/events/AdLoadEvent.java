package com.obnorio.adsservice.client.events;

import com.obnorio.adsservice.client.Ad;

import java.util.EventObject;

/**
 * Fired by BannerSlotManager with the ad drawn for its slot.
 */
public class AdLoadEvent extends EventObject {

	private Ad ad;

	public AdLoadEvent(Object source, Ad ad) {
		super(source);
		this.ad = ad;
	}

	public Ad getAd() {
		return ad;
	}
}
