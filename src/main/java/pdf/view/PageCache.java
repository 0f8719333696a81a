package pdf.view;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.PriorityQueue;

import pdf.view.model.PageSection;

/** Holds the rendered parts: whole pages, and the cells of this load cycle and of earlier ones. */
public class PageCache {

    /** How many cells are kept before the lowest ordered inactive ones are dropped. */
    public static final int CACHE_SIZE = 64;

    public final Object lock = new Object();
    public final PriorityQueue<PageSection> activeParts =
            new PriorityQueue<>(Comparator.comparingInt(part -> part.order));
    public final PriorityQueue<PageSection> inactiveParts =
            new PriorityQueue<>(Comparator.comparingInt(part -> part.order));
    public final List<PageSection> pageParts = new ArrayList<>();

    /** The part of the collection that equals part, or null. */
    public static PageSection find(Collection<PageSection> collection, PageSection part) {
        for (PageSection cached : collection) {
            if (cached.equals(part)) {
                return cached;
            }
        }
        return null;
    }

    /** Starts a new load cycle: the active cells become inactive. */
    public void makeANewSet() {
        synchronized (lock) {
            inactiveParts.addAll(activeParts);
            activeParts.clear();
        }
    }

    /** Keeps a rendered part: a whole page, or an active cell, dropping old inactive cells. */
    public void cachePart(PageSection part) {
        if (part.thumbnail) {
            synchronized (pageParts) {
                pageParts.add(part);
            }
            return;
        }
        synchronized (lock) {
            while (activeParts.size() + inactiveParts.size() >= CACHE_SIZE
                    && !inactiveParts.isEmpty()) {
                inactiveParts.poll().bitmap.recycle();
            }
            activeParts.offer(part);
        }
    }
}
