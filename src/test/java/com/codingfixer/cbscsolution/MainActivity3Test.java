/*
 * Runs MainActivity3 under Robolectric against a local HTTP server, started before each test and
 * stopped after it. StartApp.launch returns only once the progress bar is hidden. The tests cover
 * the unit list and Volley's stored answer, a tap's DownloadManager request through to its
 * completion broadcast, opening stored PDFs with the interstitial, and the shared Retrofit client.
 * A unit counts as stored when an empty file named after its title exists in the Class10 folder.
 */
package com.codingfixer.cbscsolution;

import static android.os.Looper.getMainLooper;
import static com.codingfixer.cbscsolution.StartApp.launch;
import static com.codingfixer.cbscsolution.StartApp.until;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.ads.AdState;
import app.holder.AdUnitHolder;
import app.network.RetrofitHolder;
import app.pdfdownload.DownloadCompleteReceiver;
import app.pdfdownload.DownloadFailureHandler;
import app.util.Utils;

import c.d.b.a.a.k;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowProgressDialog;
import org.robolectric.shadows.ShadowToast;

import retrofit2.Retrofit;

/** The jobs of the unit list: listing a grade, downloading and opening units, and the ads. */
@RunWith(RobolectricTestRunner.class)
public class MainActivity3Test {

    private HttpServer server;
    private MainActivity3 activity;
    private ProgressDialog dialog;
    private DownloadCompleteReceiver receiver;

    @Before
    public void startServer() throws Exception {
        server = StartApp.server();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** A stored PDF of the sample grade, by its title without spaces. */
    private static File stored(String name) throws Exception {
        final File file = new File(Utils.gradeFolder("Class10"), name + ".pdf");
        file.getParentFile().mkdirs();
        // Asserting the result makes a file that is already there fail the test, instead of
        // letting it pass unnoticed.
        assertTrue(file.createNewFile());
        return file;
    }

    /**
     * performItemClick reaches the listener set in onCreate, and so openUnit(position); the id
     * passed matches getItemId, which is the position.
     */
    private void tap(int position) {
        ((ListView) activity.findViewById(R.id.list)).performItemClick(null, position, position);
    }

    /** Checks that PdfOffline was started on the file. */
    private void assertOpened(File file) {
        // getNextStartedActivity takes the intent off the queue, so every tap that opens a PDF
        // needs its own assertOpened.
        final Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PdfOffline.class.getName(), started.getComponent().getClassName());
        assertEquals(Uri.fromFile(file).toString(), started.getStringExtra("newuri"));
    }

    @Test
    public void showsTheGradesUnitsInOrderMarkingStoredOnes() throws Exception {
        stored("NumberSystems");
        activity = launch("Class10");
        final String[] titles = {"Linear Equations", "Number Systems"};
        final ListView list = activity.findViewById(R.id.list);
        assertEquals(titles.length, list.getCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals("Unit " + (i + 1), activity.items.get(i).unit);
            assertEquals(titles[i], activity.items.get(i).title);
            // Only index 1, Number Systems, matches the file stored above by its title without
            // spaces.
            assertEquals(i == 1, activity.items.get(i).downloaded);
            // The server's link keeps the title's spaces encoded, e.g. "Linear Equations" ends in
            // /pdf/Class10/Linear%20Equations.pdf.
            assertTrue(activity.items.get(i).pdfLink.endsWith(
                    "/pdf/Class10/" + titles[i].replace(" ", "%20") + ".pdf"));
        }
        final View row = list.getAdapter().getView(1, null, list);
        assertEquals("Unit 2", ((TextView) row.findViewById(android.R.id.text1)).getText());
        assertEquals("Number Systems · downloaded",
                ((TextView) row.findViewById(android.R.id.text2)).getText());
    }

    @Test
    public void errorsHideTheProgressBarAndAStoredAnswerStandsInForTheServer() throws Exception {
        // An unknown grade answers 404, which reaches the error listener.
        assertEquals(0, launch("Class99").items.size());

        assertEquals(2, launch("Class10").items.size());
        // With the server stopped, a launch can show only what Volley cached on disk; Class10 was
        // answered earlier, while Class11 never was, so it gets no rows.
        server.stop(0);
        // No connection: Volley's stored answer of the earlier load is shown.
        assertEquals(2, launch("Class10").items.size());
        // No connection and nothing stored: no rows.
        assertEquals(0, launch("Class11").items.size());
    }

    /** Taps a row and checks the download it starts, to the file that marks it downloaded. */
    private void download(int position, File file) throws Exception {
        activity = launch("Class10");
        tap(position);
        // openUnit shows its ProgressDialog before enqueuing, so the latest dialog is the one this
        // tap opened.
        dialog = (ProgressDialog) ShadowProgressDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        receiver = receiver();
        // Checks that the failure handler was given the tapped row, so it can update that row.
        assertEquals(position, ((DownloadFailureHandler) receiver.callback).position);
        final ShadowDownloadManager.ShadowRequest request =
                shadowOf(manager().getRequest(receiver.downloadId));
        assertEquals(Uri.parse(activity.items.get(position).pdfLink), request.getUri());
        // The destination must be the file that openUnit's downloaded check looks for, or a
        // finished download would never show as stored.
        assertEquals(Uri.fromFile(file), request.getDestination());
    }

    private ShadowDownloadManager manager() {
        return shadowOf(activity.getSystemService(DownloadManager.class));
    }

    private static DownloadCompleteReceiver receiver() {
        final List<BroadcastReceiver> found = shadowOf(RuntimeEnvironment.getApplication())
                .getReceiversForIntent(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        // Null means no receiver is registered for the completion broadcast, which lets tests see
        // that the receiver unregistered itself.
        return found.isEmpty() ? null : (DownloadCompleteReceiver) found.get(0);
    }

    /** The end of a download: its status, then the broadcast, given to the activity's receiver. */
    private void complete(long broadcastId, int status) {
        // The status is set on the shadow request before the broadcast, so it is in place when the
        // receiver handles the broadcast; idling then runs whatever the receiver posted to the
        // main looper.
        shadowOf(manager().getRequest(receiver.downloadId)).setStatus(status);
        receiver.onReceive(activity, new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, broadcastId));
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void aTappedUnitIsDownloadedThenOpened() throws Exception {
        final File file = new File(Utils.gradeFolder("Class10"), "LinearEquations.pdf");
        download(0, file);
        // The shadow manager writes no file, so the destination is created here as a finished
        // download would leave it.
        assertTrue(file.createNewFile());
        complete(receiver.downloadId, DownloadManager.STATUS_SUCCESSFUL);
        assertFalse(dialog.isShowing());
        assertTrue(activity.items.get(0).downloaded);
        assertFalse(activity.items.get(1).downloaded);
        assertOpened(file);
        // After its own download the receiver is no longer registered.
        assertNull(receiver());
    }

    @Test
    public void anotherDownloadIsIgnoredAndAFailureIsReported() throws Exception {
        download(1, new File(Utils.gradeFolder("Class10"), "NumberSystems.pdf"));
        // A broadcast for another download id leaves the dialog up and the receiver registered.
        complete(receiver.downloadId + 1, DownloadManager.STATUS_SUCCESSFUL);
        assertTrue(dialog.isShowing());
        assertSame(receiver, receiver());

        // A failed status closes the dialog, shows the toast, keeps the row not downloaded and
        // opens nothing.
        complete(receiver.downloadId, DownloadManager.STATUS_FAILED);
        assertFalse(dialog.isShowing());
        assertEquals("Something Went Wrong", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.items.get(1).downloaded);
        assertNull(receiver());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void openingAStoredUnitShowsTheLoadedInterstitialWhichIsLoadedAgain() throws Exception {
        final File file = stored("NumberSystems");
        activity = launch("Class10");
        // adCount is static and shared across tests, so it is compared with the value taken before
        // the taps.
        final int count = AdState.adCount;
        tap(1);
        assertOpened(file);
        // A stored unit opens without any download request.
        assertEquals(0, manager().getRequestCount());
        tap(1);
        assertOpened(file);
        // The count rises by two, so the ad closed by the first show was loaded again before the
        // second tap.
        assertEquals(count + 2, AdState.adCount);

        // Not loaded: nothing is shown or counted, and the PDF still opens.
        AdState.interstitialAd = new k(activity);
        tap(1);
        assertOpened(file);
        assertEquals(count + 2, AdState.adCount);
    }

    @Test
    public void theAdUnitIsFetchedWithTheFlagThroughOneClient() throws Exception {
        // Clearing both forces onCreate to build a fresh client and lets the wait below see a new
        // fetch.
        RetrofitHolder.retrofit = null;
        AdUnitHolder.currentAdUnit = null;
        launch("Class10");
        // Without the flag the server answers 400, and there is no ad unit.
        assertTrue(until(() -> AdUnitHolder.currentAdUnit != null));
        final Retrofit retrofit = RetrofitHolder.retrofit;
        launch("Class10");
        // The second launch reuses the client instead of building another.
        assertSame(retrofit, RetrofitHolder.retrofit);

        server.stop(0);
        AdUnitHolder.currentAdUnit = null;
        launch("Class11");
        // With no server the fetch fails; the pause gives onFailure time to run, and it leaves the
        // ad unit null.
        Thread.sleep(500);
        assertNull(AdUnitHolder.currentAdUnit);
    }
}
