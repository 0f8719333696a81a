package app.pdfdownload;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;

import com.codingfixer.cbscsolution.PdfOffline;

/** A broadcast receiver that is specifically used for receiving a download
 *  complete event and open the downloaded file in another activity. */
public final class DownloadCompleteReceiver extends BroadcastReceiver {

    /** ID of the download this receiver waits for. */
    public final long downloadId;

    /** Instance of the `DownloadManager` service used to query the
     *  download. */
    public final DownloadManager downloadManager;

    /** Callback that is told about the outcome of the download. */
    public final DownloadCallback callback;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
            return;
        }

        // Defaults to 0 when the extra is missing.
        final long completedDownloadId = intent.getLongExtra(
                DownloadManager.EXTRA_DOWNLOAD_ID, 0);

        // Broadcasts for other downloads return before unregistering, so the receiver keeps
        // waiting for its own.
        if (completedDownloadId != downloadId) {
            return;
        }

        final DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        final Cursor c = downloadManager.query(query);

        // An empty cursor or any status other than successful is treated as failure.
        if (c.moveToFirst() && DownloadManager.STATUS_SUCCESSFUL == c.getInt(
                c.getColumnIndex(DownloadManager.COLUMN_STATUS))) {
            final String uriString = c.getString(c.getColumnIndex(
                    DownloadManager.COLUMN_LOCAL_URI));

            Log.i("DOWNLOAD URI1", uriString);

            Intent pdfIntent = new Intent(context, PdfOffline.class);
            pdfIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            pdfIntent.putExtra("newuri", uriString);

            // callback must be a DownloadFailureHandler. Any other implementation throws
            // ClassCastException here and in the failure branch.
            final DownloadFailureHandler handler = (DownloadFailureHandler) callback;
            handler.dialog.dismiss();
            final PdfListAdapter adapter = handler.activity.adapter;
            adapter.notifyDataSetChanged();
            // Setting downloaded on the adapter's item keeps the row in step without checking
            // the file on disk again.
            adapter.items.get(handler.position).downloaded = true;
            adapter.notifyDataSetChanged();

            context.startActivity(pdfIntent);

        } else {
            ((DownloadFailureHandler) callback).showFailure();
        }
        c.close();
        // Runs for both outcomes, so the receiver handles its download at most once. It must be
        // registered on this same context, or this throws IllegalArgumentException.
        context.unregisterReceiver(this);
    }

    /**
     * Create a new receiver for receiving a download complete broadcast event.
     * @param downloadId the id of the download process
     * @param downloadManager the download manager instance
     * @param callback the callback that is told whether the download
     *                 completed successfully
     */
    public DownloadCompleteReceiver(long downloadId,
                             DownloadManager downloadManager,
                             DownloadCallback callback) {
        super();
        this.downloadId = downloadId;
        this.downloadManager = downloadManager;
        this.callback = callback;
    }
}
