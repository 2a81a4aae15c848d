package com.obnorio.adsservice.client.events;

import java.util.EventObject;

/**
 * Fired by AdsManager once the ads are loaded.
 */
public class AdsLoadEvent extends EventObject {

	public AdsLoadEvent(Object source) {
		super(source);
	}
}
