// Stand-in for the AdMob SDK (com.google.ads), which no registry serves: only what the app calls.
package com.google.ads;

/**
 * Stand-in: the size of a banner.
 */
public class AdSize {

	public static final AdSize SMART_BANNER = new AdSize();
}
