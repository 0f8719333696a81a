package app.network;

import app.model.AdUnit;

import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface AdUnitService {
    /**
     * The flag argument is sent under the name "flag" to getadunit.php.
     */
    @FormUrlEncoded
    @POST("getadunit.php")
    retrofit2.Call<AdUnit> fetchAdUnit(@retrofit2.http.Field("flag") String flag);
}
