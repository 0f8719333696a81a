/*
 * Checks PDFView as PdfOffline shows it, on a three-page PDF written with PDFBox. Rendering runs
 * on a worker thread and results are posted to the main looper. settle therefore idles that looper
 * until the view's pending set is empty, and only then do the tests read the cache f: its whole
 * pages in pageParts and its current cells in activeParts. Touches go through dispatchTouchEvent
 * to the view's gesture detector. One test drives PageRenderer directly on a view with no
 * document.
 */
package com.codingfixer.cbscsolution;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.github.barteksc.pdfviewer.PDFView;

import java.io.File;
import java.time.Duration;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pdf.view.PageRenderer;
import pdf.view.model.PageSection;

@RunWith(RobolectricTestRunner.class)
public class PdfViewTest {

    /** PdfOffline on three portrait pages; page i is dark in its left half, quarter i down. */
    private static PDFView open() throws Exception {
        final File file = File.createTempFile("pages", ".pdf");
        // The temp file is removed when the JVM exits.
        file.deleteOnExit();
        try (PDDocument document = new PDDocument()) {
            for (int i = 0; i < 3; i++) {
                final PDPage page = new PDPage(new PDRectangle(200, 400));
                document.addPage(page);
                try (PDPageContentStream content = new PDPageContentStream(document, page)) {
                    // PDF coordinates count up from the bottom, so on a 400-high page the square
                    // at y = 300 - 100i covers 100i to 100i + 100 from the top; page 2 is dark
                    // from 0.5 to 0.75 down, in the left half (x 0 to 100 of 200).
                    content.addRect(0, 300 - 100 * i, 100, 100);
                    content.fill();
                }
            }
            document.save(file);
        }
        // The PDFView is the only child of the content frame because PdfOffline sets it as the
        // whole content.
        final PDFView view = (PDFView) ((ViewGroup) Robolectric.buildActivity(PdfOffline.class,
                new Intent().putExtra("newuri", Uri.fromFile(file).toString())).setup().get()
                .findViewById(android.R.id.content)).getChildAt(0);
        settle(view);
        return view;
    }

    /** Waits until every part asked for is rendered and cached. */
    private static void settle(PDFView view) throws InterruptedException {
        // A part leaves pending only once it is cached on the main thread, so an empty set means
        // every requested part is in f.
        assertTrue(StartApp.until(view.y.pending::isEmpty));
    }

    /** Whether the bitmap is dark at the given fractions of its size. */
    private static boolean dark(Bitmap bitmap, float x, float y) {
        // The filled squares render near black on a white page, so a red value below 64 is enough
        // to tell them apart.
        return Color.red(bitmap.getPixel((int) (x * bitmap.getWidth()),
                (int) (y * bitmap.getHeight()))) < 64;
    }

    private static void touch(PDFView view, int action, float y, long time) {
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, 100, y, 0));
    }

    private static void drag(PDFView view, float dy) {
        final long time = SystemClock.uptimeMillis();
        // DOWN at dy then MOVE to 0 gives onScroll a distance of dy, which lowers yOffset by dy
        // and scrolls the pages up past that many pixels.
        touch(view, MotionEvent.ACTION_DOWN, dy, time);
        touch(view, MotionEvent.ACTION_MOVE, 0, time + 10);
        touch(view, MotionEvent.ACTION_UP, 0, time + 20);
    }

    private static void doubleTap(PDFView view) {
        final long time = SystemClock.uptimeMillis();
        // Down, up, down, up, 50 ms apart at one point, fall within the double-tap timeout, so the
        // detector calls onDoubleTap.
        for (int i = 0; i < 4; i++) {
            touch(view, i % 2 == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP, 100,
                    time + i * 50);
        }
    }

    @Test
    public void pagesInViewAreRenderedAndCachedAndADragLoadsTheNextOnes() throws Exception {
        final PDFView view = open();
        final Bitmap first = view.f.pageParts.get(0).bitmap;
        // Page 0's whole-page bitmap is dark only in its left half and top quarter.
        assertTrue(dark(first, 0.25f, 0.1f) && !dark(first, 0.75f, 0.1f) && !dark(first, 0.25f, 0.4f));
        for (PageSection cell : view.f.activeParts) {
            assertTrue(cell.page == 0 && !cell.thumbnail);
            // Of page 0's cells, only the one at the page's top-left corner covers the dark square
            // at its own 10% point.
            assertEquals(cell.bounds.top == 0 && cell.bounds.left == 0, dark(cell.bitmap, 0.1f, 0.1f));
        }

        // Page 2 begins two page heights and spacings down.
        drag(view, 2 * (view.renderer.pageHeight + PDFView.SPACING));
        settle(view);
        // After the drag only page 2 is rendered whole; it joins page 0 as the second entry, so
        // page 1 was never asked for.
        assertEquals(2, view.f.pageParts.get(1).page);
        assertTrue(dark(view.f.pageParts.get(1).bitmap, 0.25f, 0.6f));
        assertFalse(view.f.activeParts.isEmpty());
        for (PageSection cell : view.f.activeParts) {
            assertEquals(2, cell.page);
        }

        // Past the last page nothing is asked for.
        drag(view, 1000);
        settle(view);
        // Past the last page, makeANewSet has moved every active cell aside and nothing new
        // becomes active, while the two whole pages stay.
        assertTrue(view.f.activeParts.isEmpty() && view.f.pageParts.size() == 2);
    }

    @Test
    public void findCellStepsByPageHeightDownAndWidthAcrossAndRenderCellClipsAndReuses() {
        final PDFView view = new PDFView(RuntimeEnvironment.getApplication(), null);
        final PageRenderer renderer = view.renderer;
        renderer.pageWidth = 500;
        renderer.pageHeight = 1000;
        renderer.pageSpacing = 10;
        renderer.cellWidth = renderer.cellHeight = 256;
        renderer.scrollX = 300;
        // A page step is pageHeight plus spacing, 1010: 2525 is two steps (2020) with 505 left,
        // row 505 / 256 = 1, and column 300 / 256 = 1, giving "2 1 1".
        PageRenderer.GridCell cell = renderer.findCell(-2525, false);
        assertEquals("2 1 1", cell.page + " " + cell.row + " " + cell.column);
        view.N = false;
        // With N false the step runs across by pageWidth plus spacing, 510: 1300 is two steps
        // (1020) with 280 left, column 280 / 256 = 1.
        cell = renderer.findCell(-1300, false);
        assertEquals("2 1", cell.page + " " + cell.column);

        renderer.renderWidthRatio = renderer.renderHeightRatio = 1000;
        assertTrue(renderer.renderCell(0, 0, 0, 3, 0.3f, 0.3f));
        final RectF asked = view.y.pending.iterator().next().bounds;
        // Column 3 of width 0.3 starts at 0.9 and is clipped at the page edge, 1.0, instead of
        // 1.2.
        assertEquals(0.9f, asked.left, 1e-5);
        assertEquals(1f, asked.right, 1e-5);
        // Column 4 would start at 1.2, beyond the page, so nothing is asked for.
        assertFalse(renderer.renderCell(0, 0, 0, 4, 0.3f, 0.3f));

        // A cached part is moved to the active ones, or found there, and not asked for.
        final PageSection cached = new PageSection(0, 0, null, new RectF(0, 0, 0.3f, 0.3f), false, 0);
        view.f.inactiveParts.add(cached);
        // The part equal to the cached inactive one is moved to the active parts instead of being
        // asked for, and the second call finds it there, so pending still holds only the column 3
        // request.
        assertTrue(renderer.renderCell(0, 0, 0, 0, 0.3f, 0.3f));
        assertTrue(renderer.renderCell(0, 0, 0, 0, 0.3f, 0.3f));
        assertEquals(1, view.y.pending.size());
        assertTrue(view.f.activeParts.contains(cached) && view.f.inactiveParts.isEmpty());
        assertEquals(1, cached.order);
    }

    @Test
    public void aDoubleTapZoomsAroundItThenReloadsAndATouchStopsTheAnimation() throws Exception {
        final PDFView view = open();
        final float width = view.getWidth();
        // Zooming from 1 to 2 around x = 100 gives xOffset = 100 - (100 - 0) * 2 = -100, and the
        // reload sets pageWidth to twice the view's width.
        doubleTap(view);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(2, view.zoom, 0);
        assertEquals(-100, view.getCurrentXOffset(), 0.01);
        assertEquals(2 * width, view.renderer.pageWidth, 0.01);

        // Since zoom is now 2, the next double tap aims back at 1.
        doubleTap(view);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(1, view.zoom, 0);

        // A touch during the animation stops it.
        doubleTap(view);
        // ACTION_DOWN stops the animation before it has changed anything, so zoom is still 1 once
        // the looper has run.
        touch(view, MotionEvent.ACTION_DOWN, 100, SystemClock.uptimeMillis());
        assertNull(view.scroller.animator);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(1, view.zoom, 0);
    }
}
