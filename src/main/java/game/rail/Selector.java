package game.rail;

import java.util.Vector;

/**
 * The button overlay of one screen. A press picks the item under it (hit), a drag keeps it as
 * hover only while the finger stays on it, and the release yields its index in selectedIndex.
 */
public final class Selector {

    public Model game;

    /**
     * The controller whose screen size places the items; filled from game.controller on first use.
     */
    public BoardRenderer renderer;

    public Vector items = new Vector();

    public SelectItem hit;

    public SelectItem hover;

    /**
     * Index of the item released on, or -1 for none.
     */
    public int selectedIndex = -1;

    public Selector(Model game) {
        this.game = game;
    }

    /**
     * Appends an item placed against the screen corner given by code (see SelectItem).
     */
    public final void addItem(int corner, String image) {
        if (renderer == null) {
            renderer = game.controller;
        }
        items.add(new SelectItem(this, corner, image, 0, 0));
    }

    /**
     * On press: hit and hover become the first visible item under the point, or null.
     */
    public final void findAt(int x, int y) {
        hit = null;
        for (int i = 0; i < items.size(); i++) {
            SelectItem item = (SelectItem) items.elementAt(i);
            if (!item.hidden && item.contains(x, y)) {
                hit = item;
                break;
            }
        }
        hover = hit;
        selectedIndex = -1;
    }

    /**
     * On drag: the pressed item stays hovered only while the point is inside it.
     */
    public final void updateHover(int x, int y) {
        if (hit != null && hit.contains(x, y)) {
            hover = hit;
        } else {
            hover = null;
        }
    }

    /**
     * On release: selectedIndex is the pressed item's index if the point is still inside it, else
     * -1. The press is then over.
     */
    public final void releaseAt(int x, int y) {
        selectedIndex = -1;
        if (hit != null && hit.contains(x, y)) {
            selectedIndex = items.indexOf(hit);
        }
        hit = null;
        hover = null;
    }

    public final void clearSelection() {
        hit = null;
        hover = null;
        selectedIndex = -1;
    }

    /**
     * Places and draws the visible items; the pressed item under the finger is drawn one pixel
     * lower right.
     */
    public final void drawAll() {
        for (int i = 0; i < items.size(); i++) {
            SelectItem item = (SelectItem) items.elementAt(i);
            item.place();
            if (item.hidden) {
                continue;
            }
            if (item == hit && hit == hover) {
                game.view.drawLabel(item.image, item.x + 1, item.y + 1, 1);
            } else {
                game.view.drawLabel(item.image, item.x, item.y, 1);
            }
        }
    }
}
