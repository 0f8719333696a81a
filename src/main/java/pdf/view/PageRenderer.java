package pdf.view;

import android.graphics.RectF;
import android.util.Pair;

import app.util.Utils;

import com.github.barteksc.pdfviewer.PDFView;

import pdf.view.model.PageSection;

/**
 * 
 * This class handles page rendering operations
 * of the {@link PDFView}.
 *
 */
public class PageRenderer {

    /**
     * 
     * Represents a rectangle on the pages cell grid,
     * representing the section of the page to be rendered.
     *
     */
    public class GridCell {
        /**
         * Indices of a cell: the page, then the row and column within that page.
         */
        public int page;
        public int row;
        public int column;
    }

    public PDFView pdfView;
    
    /**
     * 
     * The bounds of the page.
     */
    public final RectF pageBounds = new RectF(0, 0, 1, 1);
    public float renderWidthRatio;
    public float renderHeightRatio;
    
    public float pageHeight;
    public float pageWidth;
    public float cellHeight;
    public float cellWidth;

    
    public int renderHeight;
    public int renderWidth;
    /**
     * The fraction of a page that one cell covers. renderCell clips the last cell to the page
     * edge.
     */
    public float cellHeightRatio;
    public float cellWidthRatio;

    /**
     * The current horizontal position.
     */
    public float scrollX;

    /**
     * The current vertical position.
     */
    public float scrollY;
    public Pair<Integer, Integer> gridSize;
    /**
     * Grows by one per handled cell and is passed on as the order of requested or reused parts.
     */
    public int renderCount;
    public float pageSpacing;

    /**
     * Default constructor. Needs a {@link PDFView}
     * to work on.
     */
    public PageRenderer (PDFView pdfView) {
        this.pdfView = pdfView;
    }

    /**
     * 
     * Converts an offset along the scroll axis to a position on the grid.
     * @param point the offset along the scroll axis
     * @param roundUp true to round up instead of down
     * @return The grid cell which resides under the offset.
     */
    public final GridCell findCell (float point, boolean roundUp) {
        GridCell cell = new GridCell();
        
        // The offset is capped at 0 and then negated before it is divided.
        point = -Math.min(point, 0.0f);
        final float rowOffset;
        final float columnOffset;
        if (pdfView.N) {
            cell.page = Utils.floor(point / (pageHeight + pageSpacing));
            rowOffset = Math.abs(point - cell.page * (pageHeight + pageSpacing)) / cellHeight;
            columnOffset = scrollX / cellWidth;
        } else {
            cell.page = Utils.floor(point / (pageWidth + pageSpacing));
            // The leftover within the page, e.g. 2525 - 2 * 1010 = 505, becomes one grid
            // coordinate. The stored scroll position gives the other.
            columnOffset = Math.abs(point - cell.page * (pageWidth + pageSpacing)) / cellWidth;
            rowOffset = scrollY / cellHeight;
        }
        
        if (roundUp) {
            cell.row = Utils.ceil(rowOffset);
            cell.column = Utils.ceil(columnOffset);
        } else {
            cell.row = Utils.floor(rowOffset);
            cell.column = Utils.floor(columnOffset);
        }
        return cell;
    }

    /**
     * 
     * Makes sure the whole page at the given offset is rendered and
     * queues rendering of its visible cells.
     * @param offset the page offset from the current position
     * @param maxRenders the maximum number of cells to handle.
     * @param left true, if the size of the view is subtracted
     * from the current offset.
     * @return the number of cells handled.
     */
    public final int loadVisiblePages (int offset, int maxRenders, boolean left) {

        float start, targetOffset;
        int viewSize;
        if (pdfView.N) {
            start = (offset * cellHeight) + 1;
            targetOffset = pdfView.getCurrentYOffset();
            viewSize = left ? pdfView.getHeight() : 0;
        } else {
            start = offset * cellWidth;
            targetOffset = pdfView.getCurrentXOffset();
            viewSize = left ? pdfView.getWidth() : 0;
        }

        // viewSize is subtracted only when left is true. start moves the lookup offset page by
        // page.
        GridCell startCell = findCell(targetOffset - viewSize - start, false);
        final int visuallyCorrectPage = mapPageIndex(startCell.page);
        // A page that cannot be mapped handles nothing.
        if (visuallyCorrectPage < 0) {
            return 0;
        }

        // The whole page is requested before any of its cells.
        renderPageIfMissing(startCell.page, visuallyCorrectPage);

        int rendertask = 0;

        if (pdfView.N) {
            // Cell range with one cell of margin on each side, e.g. scrollX 250, cell width 100,
            // view 300 gives quotients 2.5 and 5.5.
            int firstCell = Utils.floor(scrollX / cellWidth) - 1;
            if (firstCell < 0) {
                firstCell = 0;
            }
            int lastCell = Utils.ceil((scrollX + pdfView.getWidth()) / cellWidth) + 1;
            // The upper bound is inclusive. renderCell returns false for cells past the page edge.
            if (lastCell > gridSize.first) {
                lastCell = gridSize.first;
            }
            for (int i = firstCell; i <= lastCell; i++) {
                if (renderCell(startCell.page, visuallyCorrectPage, startCell.row, i, cellWidthRatio, cellHeightRatio)) {
                    rendertask++;
                }
                // The check comes after rendering, so maxRenders of 0 or less still handles the
                // first cell.
                if (rendertask >= maxRenders) {
                    return rendertask;
                }
            }
        } else {
            int firstCell = Utils.floor(scrollY / cellHeight) - 1;
            if (firstCell < 0) {
                firstCell = 0;
            }
            int lastCell = Utils.ceil((scrollY + pdfView.getHeight()) / cellHeight) + 1;
            if (lastCell > gridSize.second) {
                lastCell = gridSize.second;
            }
            for (int i = firstCell; i <= lastCell; i++) {
                if (renderCell(startCell.page, visuallyCorrectPage, i, startCell.column, cellWidthRatio, cellHeightRatio)) {
                    rendertask++;
                }
                if (rendertask >= maxRenders) {
                    return rendertask;
                }
            }
        }
        return rendertask;
    }


    /**
     * 
     * Renders a page if it had not already been rendered,
     * no checks range whatsoever.
     * @param page index of the page to render
     * @param visuallyCorrectPageIndex mapped index of the page
     */
    public final void renderPageIfMissing(int page, int visuallyCorrectPageIndex) {
        /* check if page had already been rendered */
        PageCache cacheManager = pdfView.f;
        PageSection renderRequest = new PageSection(page,
                visuallyCorrectPageIndex, null, pageBounds, true, 0);
        boolean isPageRendered = false;
        // Holds the list's monitor while scanning, so the scan does not run alongside other code
        // that synchronizes on the same list.
        synchronized (cacheManager.pageParts) {
            for (PageSection record : cacheManager.pageParts) {
                if (record.equals(renderRequest)) {
                    isPageRendered = true;
                    break;
                }
            }
        }
        if (!isPageRendered) {
            // Full-page request at renderWidth x renderHeight with order 0.
            pdfView.y.a(
                    page, visuallyCorrectPageIndex,
                    renderWidth, renderHeight,
                    pageBounds, true, 0,
                    pdfView.S, pdfView.T);
        }
    }

    /**
     * Returns true when the cell has a positive size, whether it was cached or newly requested.
     */
    public final boolean renderCell(int page, int userPage, int row, int column, float width, float height) {
        float left = column * width;
        float top = row * height;
        float partWidth;
        float partHeight;
        // Clips to the page edge, e.g. width 0.3 at column 3 gives left 0.9 and width 0.1.
        // Column 4 gives a negative width, which is rejected below.
        if (left + width > 1.0f) {
            width = 1 - left;
        }
        if (top + height > 1.0f) {
            height = 1 - top;
        }
        partWidth = renderWidthRatio * width;
        partHeight = renderHeightRatio * height;
        RectF cellBound = new RectF(left, top, width + left, height + top);
        if (partWidth > 0 && partHeight > 0) {
            boolean inCache;
            PageSection part = new PageSection(page, userPage, null, cellBound, false, 0);
            PageCache cacheManager = pdfView.f;

            // Find and move happen under one lock, so a part is never in both lists. A reused
            // inactive part takes the current order.
            synchronized (cacheManager.lock) {
                PageSection cached = PageCache.find(cacheManager.inactiveParts, part);
                if (cached != null) {
                    cacheManager.inactiveParts.remove(cached);
                    cached.order = renderCount;
                    cacheManager.activeParts.offer(cached);
                    inCache = true;
                } else {
                    cached = PageCache.find(cacheManager.activeParts, part);
                    inCache = cached != null;
                }
            }
            // Only parts found in neither list are requested.
            if (!inCache) {
                pdfView.y.a(
                        page,
                        userPage,
                        partWidth,
                        partHeight,
                        cellBound,
                        false,
                        renderCount,
                        pdfView.S,
                        pdfView.T
                );
            }
            // Increments for cached cells too, so the order keeps rising with each handled cell.
            this.renderCount = this.renderCount + 1;
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Returns -1 for unusable indices. With user pages {2,0,1}, index 1 maps to 0.
     */
    public final int mapPageIndex(int pageIndex) {
        int i;
        if (pdfView.getOriginalUserPages() != null) {
            if (pageIndex < 0
                    || pageIndex >= pdfView.getOriginalUserPages().length) {
                return -1;
            } else {
                i = pdfView.getOriginalUserPages()[pageIndex];
            }
        } else {
            i = pageIndex;
        }

        // The document page count is checked against the incoming index, not the mapped one.
        if (i < 0 || pageIndex >= pdfView.getDocumentPageCount()) {
            return -1;
        }

        return i;
    }

}
