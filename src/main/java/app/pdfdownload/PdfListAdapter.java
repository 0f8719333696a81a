/*
 * Binds a ListView's rows to a list of PdfItem that it shares with its owner rather than copies.
 * Count and item come straight from that list, and the position doubles as the id. getView fills a
 * stock two-line row: the unit on top, and below it a downloaded or not-downloaded string
 * formatted with the title.
 */
package app.pdfdownload;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.codingfixer.cbscsolution.R;

import java.util.List;

/** Shows each unit with its title and whether its PDF is downloaded. */
public class PdfListAdapter extends BaseAdapter {

    public final Context context;

    /** The activity's own list, so changes to it show after notifyDataSetChanged. */
    public final List<PdfItem> items;

    public PdfListAdapter(Context context, List<PdfItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public PdfItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        // A recycled row already has the stock two-line layout, so inflating happens only when the
        // list hands in no row.
        if (row == null) {
            row = LayoutInflater.from(context).inflate(
                    android.R.layout.simple_list_item_2, parent, false);
        }
        final PdfItem item = items.get(position);
        ((TextView) row.findViewById(android.R.id.text1)).setText(item.unit);
        ((TextView) row.findViewById(android.R.id.text2)).setText(context.getString(
                item.downloaded ? R.string.downloaded : R.string.not_downloaded, item.title));
        return row;
    }
}
