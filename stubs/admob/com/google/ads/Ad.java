// Stand-in for the AdMob SDK (com.google.ads), which no registry serves: only what the app calls.
package com.google.ads;

/**
 * Stand-in: an ad that the SDK loads.
 */
public interface Ad {
}
