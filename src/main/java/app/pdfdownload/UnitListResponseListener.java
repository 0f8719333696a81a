package app.pdfdownload;

import android.view.View;
import android.widget.ProgressBar;

import app.util.Utils;

import com.android.volley.Response;

import com.codingfixer.cbscsolution.MainActivity3;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the unit list response into items, then marks each item downloaded if its PDF file exists.
 */
public class UnitListResponseListener implements Response.Listener {

    public final MainActivity3 activity;
    public final ProgressBar progressBar;

    public UnitListResponseListener(MainActivity3 activity, ProgressBar progressBar) {
        this.activity = activity;
        this.progressBar = progressBar;
    }

    @Override
    public void onResponse(Object response) {
        JSONArray jsonArray = (JSONArray) response;
        for (int i = 0; i < jsonArray.length(); i++) {
            final PdfItem item = new PdfItem();
            // If an entry lacks a key, the fields after it stay unset, but the item is still added
            // below.
            try {
                final JSONObject object = jsonArray.getJSONObject(i);
                item.unit = object.getString("unit");
                item.title = object.getString("title");
                item.pdfLink = object.getString("pdflink");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            activity.items.add(item);
        }

        // This pass covers every item in activity.items, including any added before this response,
        // and sets each directory from gradeName.
        for (int i = 0, itemsSize = activity.items.size(); i < itemsSize; i++) {
            PdfItem item = activity.items.get(i);
            item.directory = activity.gradeName;

            String title = item.title;

            // Spaces are removed before the file name is built, e.g. "Unit 1" becomes "Unit1",
            // which is followed by ".pdf".
            title = title.replaceAll(" ", "");

            final String fileName = title + ".pdf";
            final File file = new File(Utils.gradeFolder(item.directory), fileName);
            item.downloaded = file.exists();
        }
        activity.adapter.notifyDataSetChanged();
        // The progress bar is hidden only after the adapter has been told about the new list.
        progressBar.setVisibility(View.GONE);
    }

}
