package app.network;

import g.p;

/**
 * Holds a single shared client instance.
 */
public class RetrofitHolder {
    /**
     * Starts out null. Readers must not use it before it is assigned.
     */
    public static p retrofit;
}
