package app.ads;

import c.d.b.a.a.k;

/** Class for storing stateful ad fields. */
public class AdState {

    /**
     * Shared static counter that starts at zero. Nothing here resets or bounds it.
     */
    public static int adCount = 0;

    /** Shared ad instance, loaded again by AdLoadListener. */
    public static k interstitialAd = null;

}
