package app.pdfdownload;

import android.view.View;
import android.widget.ProgressBar;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.codingfixer.cbscsolution.MainActivity3;

public class UnitListErrorListener implements Response.ErrorListener {

    /** Reference to the activity in which the error has occurred. */
    public final MainActivity3 activity;

    /** Reference to the progress bar, which should be hidden when an error
     *  occurs. */
    public final ProgressBar bar;

    public UnitListErrorListener(MainActivity3 activity, ProgressBar bar) {
        this.activity = activity;
        this.bar = bar;
    }

    /**
     * On an error only the progress bar is hidden. The item list is left as it was and no message
     * is shown.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        bar.setVisibility(View.GONE);
    }
}
