package app.network;

import retrofit2.Retrofit;

/**
 * Holds a single shared client instance.
 */
public class RetrofitHolder {
    /**
     * Starts out null. Readers must not use it before it is assigned.
     */
    public static Retrofit retrofit;
}
