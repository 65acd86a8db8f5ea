/*
 * Keeps a copy-on-write list of particles and a list of enabled page indices, and hands those
 * pages out in a repeating cycle. applyItems rebuilds the page list from a bit mask through
 * refreshPages, then gives each existing item the next page from nextIndex. When no page is
 * enabled, the items are cleared. Subclasses supply getPageCount, which limits how many mask bits
 * are read.
 */
package app.wallpaper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import core.ErrorLogger;
import particles.Particle;
import util.BitFlags;

public abstract class ItemCarousel {
    /**
     * Callers that index this list still catch IndexOutOfBoundsException, because its size can
     * shrink between a size() check and get().
     */
    protected final List<Particle> items = new CopyOnWriteArrayList<>();
    /**
     * Page indices in ascending order, one for each set bit of the last mask.
     */
    protected final List<Integer> pages = new ArrayList<>();
    private int index;

    /**
     * A null mask keeps the previous list. Example: mask 0b101 with a page count of 4 gives pages
     * [0, 2].
     */
    protected void refreshPages(Integer pages) {
        if (pages == null)
            return;
        this.pages.clear();
        int count = getPageCount();
        for (int i = 0; i < count; i++) {
            if (BitFlags.isSet(pages, i))
                this.pages.add(i);
        }
    }

    /**
     * Wraps the cursor into range, returns the page at the cursor and then advances it. Example:
     * pages [0, 2] and cursor 3 wrap to 1, so page 2 is returned and the cursor becomes 2, which
     * wraps to 0 on the next call. With no pages, the raw cursor is returned rather than a page.
     */
    protected int nextIndex() {
        if (pages.size() == 0)
            return this.index;
        while (this.index < 0)
            this.index += this.pages.size();
        while (this.index >= this.pages.size())
            this.index -= this.pages.size();
        if (this.index < 0 || this.index >= this.pages.size())
            return this.index;
        int result = this.index;
        this.index = this.index + 1;
        if (result < 0 || result >= pages.size())
            result = 0;
        return this.pages.get(result);
    }

    protected abstract int getPageCount();

    protected void applyItems(Integer pages) {
        if (pages == null)
            return;
        refreshPages(pages);
        if (this.pages.size() == 0)
            this.items.clear();
        for (int i = 0; i < this.items.size(); i++) {
            try {
                this.items.get(i).setImage(nextIndex());
            } catch (IndexOutOfBoundsException e) {
                ErrorLogger.log(e);
                e.printStackTrace();
                break;
            }
        }
    }
}
