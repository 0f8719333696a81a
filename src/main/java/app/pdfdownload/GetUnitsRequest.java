package app.pdfdownload;

import c.a.b.p;
import c.a.b.t;

import com.codingfixer.cbscsolution.MainActivity3;

import org.json.JSONArray;

public class GetUnitsRequest extends c.a.b.v.l {

    /**
     * Activity in which the request has been made.
     */
    public final MainActivity3 activity;

    @Override
    public void e(t error) {
        // Errors that are not c.a.b.l return here without reaching super.e.
        if (!(error instanceof c.a.b.l)) {
            return;
        }

        // Parse the stored entry of this request instead of reporting the error
        final c.a.b.b_2.a_2 storedEntry = this.o;
        // A stored entry is parsed and delivered as a response. The error is passed on only when
        // there is no stored entry.
        if (storedEntry != null) {
            super.i(
                    (JSONArray) t(new c.a.b.k(storedEntry.a, storedEntry.g)).a
            );
        } else {
            super.e(error);
        }

    }

    @Override
    public void i(Object response) {
        // A response that is not a JSONArray fails here with ClassCastException.
        super.i((JSONArray) response);
    }

    public GetUnitsRequest(MainActivity3 activity, String url,
                    p.b_2 responseListener,
                    p.a_2 errorListener) {
        super(url, responseListener, errorListener);

        this.activity = activity;
    }
}
