/*
 * Shows the units of one grade, named by the starting intent's "gradeName", and lets the user
 * fetch or read each unit's PDF. onCreate wires the ListView to a PdfListAdapter over the items
 * list and asks the server for the grade's units through a Volley queue. The answer and any error
 * go to listeners that are given the activity and the progress bar. It also loads the shared
 * interstitial ad and fetches an ad unit through a Retrofit client kept in RetrofitHolder. A tap
 * reaches openUnit, which either opens a stored PDF in PdfOffline or starts a DownloadManager
 * download and registers a receiver for its completion broadcast.
 */
package com.codingfixer.cbscsolution;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.ProgressBar;

import app.ads.AdLoadListener;
import app.ads.AdState;
import app.holder.AdUnitHolder;
import app.model.AdUnit;
import app.network.AdUnitService;
import app.network.RetrofitHolder;
import app.pdfdownload.DownloadCompleteReceiver;
import app.pdfdownload.DownloadFailureHandler;
import app.pdfdownload.GetUnitsRequest;
import app.pdfdownload.PdfItem;
import app.pdfdownload.PdfListAdapter;
import app.pdfdownload.UnitListErrorListener;
import app.pdfdownload.UnitListResponseListener;
import app.util.Utils;

import c.d.b.a.a.e_2;
import c.d.b.a.a.k;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** Lists the units of one grade; a tap downloads a unit's PDF or opens the stored one. */
public class MainActivity3 extends Activity {

    /**
     * Final and shared with the adapter by reference, so rows show whatever the listeners put into
     * this list once the adapter is told of the change.
     */
    public final List<PdfItem> items = new ArrayList<>();

    /** The grade from the starting intent, also the name of its PDF folder. */
    public String gradeName;

    public PdfListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main3);
        gradeName = getIntent().getStringExtra("gradeName");
        final ProgressBar bar = findViewById(R.id.progress);
        final ListView list = findViewById(R.id.list);
        adapter = new PdfListAdapter(this, items);
        list.setAdapter(adapter);
        // The clicked position indexes items directly in openUnit, so it must lie within the list
        // the adapter shows.
        list.setOnItemClickListener((parent, view, position, id) -> openUnit(position));

        final String baseUrl = getString(R.string.base_url);
        // A queue as Volley.newRequestQueue builds it, without its branch for old Android versions.
        final RequestQueue queue = new RequestQueue(
                new DiskBasedCache(new File(getCacheDir(), "volley")), new BasicNetwork(new HurlStack()));
        // Requests run only after start; the disk cache under the app's cache folder lets a later
        // launch reuse an earlier answer when the server cannot be reached.
        queue.start();
        // Uri.encode keeps a grade name with spaces or symbols from breaking the query, e.g.
        // "Class10" becomes getunits.php?grade=Class10.
        queue.add(new GetUnitsRequest(this,
                baseUrl + "getunits.php?grade=" + Uri.encode(gradeName),
                new UnitListResponseListener(this, bar), new UnitListErrorListener(this, bar)));

        // Each launch replaces the interstitial held in AdState, so openUnit checks and shows the
        // ad that the latest activity created; calling b marks it loaded.
        AdState.interstitialAd = new k(this);
        AdState.interstitialAd.setAdListener(new AdLoadListener());
        AdState.interstitialAd.b(new e_2.a_2().a());

        // The client is built once and then reused by every later launch, on the same base url as
        // the unit list.
        if (RetrofitHolder.retrofit == null) {
            RetrofitHolder.retrofit = new Retrofit.Builder().baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create()).build();
        }
        RetrofitHolder.retrofit.create(AdUnitService.class)
                .fetchAdUnit(getString(R.string.ad_flag)).enqueue(new Callback<AdUnit>() {
                    @Override
                    public void onResponse(Call<AdUnit> call, Response<AdUnit> response) {
                        // Retrofit gives a null body for an answer outside 2xx, so an error answer
                        // clears any earlier ad unit, while onFailure leaves it as it was.
                        AdUnitHolder.currentAdUnit = response.body();
                    }

                    @Override
                    public void onFailure(Call<AdUnit> call, Throwable t) {
                    }
                });
    }

    /** Opens a downloaded unit's PDF, or downloads it to the file that marks it downloaded. */
    public void openUnit(int position) {
        final PdfItem item = items.get(position);
        // Spaces are stripped from the title, so "Linear Equations" in grade folder "Class10" maps
        // to Download/Class10/LinearEquations.pdf, the same file a download writes and a later
        // check finds.
        final File file = new File(Utils.gradeFolder(item.directory), item.title.replaceAll(" ", "") + ".pdf");
        if (item.downloaded) {
            // The ad is shown and counted only when it is loaded; the PDF opens either way.
            if (AdState.interstitialAd.isLoaded()) {
                AdState.adCount++;
                AdState.interstitialAd.show();
            }
            startActivity(new Intent(this, PdfOffline.class)
                    .putExtra("newuri", Uri.fromFile(file).toString()));
            return;
        }
        final ProgressDialog dialog = ProgressDialog.show(this, null,
                getString(R.string.downloading));
        final DownloadManager manager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        // Creates the grade folder so it exists before the download writes its destination file
        // into it.
        file.getParentFile().mkdirs();
        final long downloadId = manager.enqueue(new DownloadManager.Request(
                Uri.parse(item.pdfLink)).setDestinationUri(Uri.fromFile(file)));
        // The receiver gets this download's id and the manager, plus a handler holding the dialog
        // and the row's position, so a completion can be matched to this download and the right
        // row and dialog updated.
        registerReceiver(new DownloadCompleteReceiver(downloadId, manager,
                        new DownloadFailureHandler(this, dialog, position)),
                new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE), RECEIVER_EXPORTED);
    }
}
