package app.pdfdownload;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;

import com.codingfixer.cbscsolution.MainActivity3;

import org.json.JSONArray;

public class GetUnitsRequest extends JsonArrayRequest {

    /**
     * Activity in which the request has been made.
     */
    public final MainActivity3 activity;

    @Override
    public void deliverError(VolleyError error) {
        // Errors that are not NoConnectionError go on to super.deliverError and its listener.
        if (!(error instanceof NoConnectionError)) {
            super.deliverError(error);
            return;
        }

        // Parse the stored entry of this request instead of reporting the error
        final Cache.Entry storedEntry = getCacheEntry();
        // A stored entry is parsed and delivered as a response. The error is passed on only when
        // there is no stored entry.
        if (storedEntry != null) {
            super.deliverResponse(
                    parseNetworkResponse(new NetworkResponse(storedEntry.data, storedEntry.responseHeaders)).result
            );
        } else {
            super.deliverError(error);
        }

    }

    @Override
    public void deliverResponse(JSONArray response) {
        super.deliverResponse(response);
    }

    public GetUnitsRequest(MainActivity3 activity, String url,
                    Response.Listener responseListener,
                    Response.ErrorListener errorListener) {
        super(url, responseListener, errorListener);

        this.activity = activity;
    }
}
