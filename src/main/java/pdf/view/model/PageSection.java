package pdf.view.model;

import android.graphics.Bitmap;
import android.graphics.RectF;

import java.util.Objects;

/** A rendered part of a page: the whole page, or one cell of its grid. */
public class PageSection {

    public final int page;
    public final int userPage;
    public Bitmap bitmap;
    /** Where the part lies on its page, as fractions of the page's size. */
    public final RectF bounds;
    /** True for a whole page. */
    public final boolean thumbnail;
    /** Render order; the lowest ordered parts are dropped first. */
    public int order;

    public PageSection(int page, int userPage, Bitmap bitmap, RectF bounds, boolean thumbnail,
                       int order) {
        this.page = page;
        this.userPage = userPage;
        this.bitmap = bitmap;
        this.bounds = bounds;
        this.thumbnail = thumbnail;
        this.order = order;
    }

    /** Parts are the same when page, userPage and bounds are. */
    @Override
    public boolean equals(Object other) {
        if (!(other instanceof PageSection)) {
            return false;
        }
        final PageSection part = (PageSection) other;
        return page == part.page && userPage == part.userPage && bounds.equals(part.bounds);
    }

    @Override
    public int hashCode() {
        return Objects.hash(page, userPage, bounds);
    }
}
