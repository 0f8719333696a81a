package app.pdfdownload;

import android.app.ProgressDialog;
import android.widget.Toast;

import com.codingfixer.cbscsolution.MainActivity3;

public class DownloadFailureHandler implements DownloadCallback {

    /** Reference to the activity in which the failure handler will be called
     *  from. */
    public final MainActivity3 activity;

    /** Reference to the progress dialog shown while downloading. */
    public final ProgressDialog dialog;

    /** Position of the current item in a list. */
    public final int position;

    /** Handle the failure to download an item. */
    public void showFailure() {
        // The dialog is dismissed before the toast, so it does not stay on screen after the
        // failure is reported.
        dialog.dismiss();
        Toast.makeText(activity, "Something Went Wrong", Toast.LENGTH_SHORT).show();
    }

    /**
     * position is kept so that a successful download can update that row of the activity's
     * adapter.
     */
    public DownloadFailureHandler(MainActivity3 activity,
                                  ProgressDialog dialog,
                                  int position) {
        this.activity = activity;
        this.dialog = dialog;
        this.position = position;
    }
}
