package pdf.view;

import com.github.barteksc.pdfviewer.PDFView;

public class RenderTask implements Runnable {

    public final PDFView.b_2 renderData;

    /**
     * Whether b is present picks PDFView.d, which also gets b, or PDFView.f, which gets the other
     * four values only.
     */
    @Override
    public void run () {
        final int[] bitmap = renderData.b;
        final PDFView pdfView = renderData.this$0;
        if (bitmap != null) {
            PDFView.d(
                    pdfView, renderData.a, renderData.j,
                    renderData.e, renderData.f, bitmap
                    );
        } else {
            PDFView.f(
                    pdfView, renderData.a, renderData.j,
                    renderData.e, renderData.f
                    );
        }
    }

    public RenderTask(PDFView.b_2 renderData) {
        this.renderData = renderData;
    }
}
