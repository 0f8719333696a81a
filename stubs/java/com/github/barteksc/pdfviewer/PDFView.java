// Stand-in for the PDF viewer library's view (not served by a registry). It renders page parts
// with PDFBox; which parts to ask for and how they are held is the project's own pdf.view code.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.PDFRenderer;

import pdf.view.PageCache;
import pdf.view.PageRenderer;
import pdf.view.PdfScroller;
import pdf.view.RenderTask;
import pdf.view.model.PageSection;

/** Shows a PDF's pages stacked vertically; drag to scroll, double tap to zoom. */
public class PDFView extends View {

    /** Pixel size of a cell of a page's grid, and the space between pages. */
    public static final float CELL = 256;
    public static final float SPACING = 10;

    /** Pages stacked vertically; best quality (ARGB_8888); annotations rendered. */
    public boolean N = true;
    public boolean S = true;
    public boolean T = true;
    public final PageCache f = new PageCache();
    public final RenderQueue y = new RenderQueue();
    public final PageRenderer renderer = new PageRenderer(this);
    public final PdfScroller scroller = new PdfScroller(this);
    public float zoom = 1;
    private float xOffset;
    private float yOffset;
    private PDDocument document;
    private int pageCount;
    /** A page's height over its width, from the first page. */
    private float pageRatio;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final GestureDetector gestures;

    /** The scroll handle's type; this view has none. */
    public interface ScrollHandle {
        void b();
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                moveTo(xOffset - dx, yOffset - dy);
                w();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                scroller.startZoomAnimation(e.getX(), e.getY(), zoom, zoom == 1 ? 2 : 1);
                return true;
            }
        });
    }

    /** Opens the PDF file of the uri; one that can't be read leaves the view empty. */
    public void load(Uri uri) {
        try {
            final PDDocument document = PDDocument.load(new File(uri.getPath()));
            final PDRectangle box = document.getPage(0).getCropBox();
            pageRatio = box.getHeight() / box.getWidth();
            pageCount = document.getNumberOfPages();
            this.document = document;
            w();
        } catch (IOException e) {
            // Nothing to show.
        }
    }

    public float getCurrentXOffset() {
        return xOffset;
    }

    public float getCurrentYOffset() {
        return yOffset;
    }

    /** Null: every page, in order. */
    public int[] getOriginalUserPages() {
        return null;
    }

    public int getDocumentPageCount() {
        return pageCount;
    }

    public ScrollHandle getScrollHandle() {
        return null;
    }

    private void moveTo(float x, float y) {
        xOffset = Math.min(0, x);
        yOffset = Math.min(0, y);
    }

    /** Asks PageRenderer for the parts in view, a row of cells at a time down the view. */
    public void w() {
        if (document == null || getWidth() == 0) {
            return;
        }
        final PageRenderer r = renderer;
        r.pageWidth = r.renderWidthRatio = getWidth() * zoom;
        r.pageHeight = r.renderHeightRatio = r.pageWidth * pageRatio;
        r.pageSpacing = SPACING;
        r.cellWidth = r.cellHeight = CELL;
        r.cellWidthRatio = CELL / r.pageWidth;
        r.cellHeightRatio = CELL / r.pageHeight;
        r.renderWidth = (int) (r.pageWidth / 4);
        r.renderHeight = (int) (r.pageHeight / 4);
        r.scrollX = -xOffset;
        r.scrollY = -yOffset;
        r.gridSize = new Pair<>((int) Math.ceil(r.pageWidth / CELL),
                (int) Math.ceil(r.pageHeight / CELL));
        f.makeANewSet();
        for (int row = 0; row * CELL < getHeight() + CELL; row++) {
            r.loadVisiblePages(row, Integer.MAX_VALUE, false);
        }
        invalidate();
    }

    /** Zooms to zoom, keeping the pivot where it is on the screen. */
    public void A(float zoom, PointF pivot) {
        final float ratio = zoom / this.zoom;
        this.zoom = zoom;
        moveTo(pivot.x - (pivot.x - xOffset) * ratio, pivot.y - (pivot.y - yOffset) * ratio);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            scroller.stopAnimation();
        }
        gestures.onTouchEvent(event);
        return true;
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        w();
    }

    /** Draws each whole page, then the cells over it. */
    @Override
    protected void onDraw(Canvas canvas) {
        for (PageSection part : f.pageParts) {
            draw(canvas, part);
        }
        for (PageSection part : f.activeParts) {
            draw(canvas, part);
        }
    }

    private void draw(Canvas canvas, PageSection part) {
        final float width = getWidth() * zoom;
        final float height = width * pageRatio;
        final float top = yOffset + part.page * (height + SPACING);
        canvas.drawBitmap(part.bitmap, null, new RectF(
                xOffset + part.bounds.left * width, top + part.bounds.top * height,
                xOffset + part.bounds.right * width, top + part.bounds.bottom * height), null);
    }

    /** Renders page parts with PDFBox on one worker thread. */
    public class RenderQueue {
        private final ExecutorService worker = Executors.newSingleThreadExecutor();
        /** Parts asked for and not cached yet, so that none is rendered twice. */
        public final Set<PageSection> pending = new HashSet<>();

        /** Renders the bounds of the page at width x height pixels and hands the part back. */
        public void a(int page, int userPage, float width, float height, RectF bounds,
                      boolean thumbnail, int order, boolean bestQuality,
                      boolean annotationRendering) {
            final PageSection part = new PageSection(page, userPage, null, bounds, thumbnail, order);
            if (!pending.add(part)) {
                return;
            }
            final int w = (int) Math.ceil(width);
            final int h = (int) Math.ceil(height);
            final PDDocument document = PDFView.this.document;
            worker.execute(() -> main.post(new RenderTask(new b_2(PDFView.this, part, bestQuality,
                    w, h, render(document, userPage, bounds, w, h, annotationRendering)))));
        }
    }

    private static int[] render(PDDocument document, int page, RectF bounds, int w, int h,
                                boolean annotations) {
        try {
            final PDFRenderer renderer = new PDFRenderer(document);
            renderer.setAnnotationsFilter(annotation -> annotations);
            final PDRectangle box = document.getPage(page).getCropBox();
            final BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            final Graphics2D graphics = image.createGraphics();
            graphics.setBackground(java.awt.Color.WHITE);
            final float scaleX = w / (bounds.width() * box.getWidth());
            final float scaleY = h / (bounds.height() * box.getHeight());
            graphics.translate(-bounds.left * w / bounds.width(), -bounds.top * h / bounds.height());
            renderer.renderPageToGraphics(page, graphics, scaleX, scaleY);
            return image.getRGB(0, 0, w, h, null, 0, w);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /** A rendered part on its way to the UI thread; b is null when rendering failed. */
    public static class b_2 {
        public final PDFView this$0;
        public final PageSection a;
        public final boolean j;
        public final int e;
        public final int f;
        public final int[] b;

        public b_2(PDFView view, PageSection a, boolean j, int e, int f, int[] b) {
            this.this$0 = view;
            this.a = a;
            this.j = j;
            this.e = e;
            this.f = f;
            this.b = b;
        }
    }

    /** Puts the rendered pixels into the part and caches it. */
    public static void d(PDFView view, PageSection part, boolean j, int e, int f, int[] b) {
        cache(view, part, Bitmap.createBitmap(b, e, f, j ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.RGB_565));
    }

    /** Caches a part that failed to render as plain white, so it is not asked for again. */
    public static void f(PDFView view, PageSection part, boolean j, int e, int f) {
        final Bitmap bitmap = Bitmap.createBitmap(e, f, j ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.RGB_565);
        bitmap.eraseColor(Color.WHITE);
        cache(view, part, bitmap);
    }

    private static void cache(PDFView view, PageSection part, Bitmap bitmap) {
        part.bitmap = bitmap;
        view.y.pending.remove(part);
        view.f.cachePart(part);
        view.invalidate();
    }
}
