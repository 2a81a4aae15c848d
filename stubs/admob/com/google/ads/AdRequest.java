// Stand-in for the AdMob SDK (com.google.ads), which no registry serves: only what the app calls.
package com.google.ads;

/**
 * Stand-in: a request for an ad, and why one could not be had.
 */
public class AdRequest {

	public enum ErrorCode {
		INVALID_REQUEST, NO_FILL
	}
}
