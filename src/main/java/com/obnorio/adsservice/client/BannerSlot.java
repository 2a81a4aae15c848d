package com.obnorio.adsservice.client;

import java.util.ArrayList;
import java.util.List;

/**
 * A place in the app where banners show, with the ads that target it.
 */
public class BannerSlot {

	private int id;
	private List<AdBanner> adBanerList = new ArrayList<AdBanner>();

	public BannerSlot(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public void addAd(AdBanner adBanner) {
		adBanerList.add(adBanner);
	}

	public List<AdBanner> getAdBanerList() {
		return adBanerList;
	}
}
