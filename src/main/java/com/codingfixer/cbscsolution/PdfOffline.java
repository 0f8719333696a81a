/*
 * Shows the stored PDF whose file uri arrives in the "newuri" extra, in a PDFView that fills the
 * whole screen.
 */
package com.codingfixer.cbscsolution;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import com.github.barteksc.pdfviewer.PDFView;

/** Shows a stored PDF, named by the extra "newuri". */
public class PdfOffline extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final PDFView pdfView = new PDFView(this, null);
        setContentView(pdfView);
        pdfView.load(Uri.parse(getIntent().getStringExtra("newuri")));
    }
}
