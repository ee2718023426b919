package game.rail;

/**
 * One button of a Selector: an image whose top-left corner is at x, y.
 */
public final class SelectItem {

    public Selector owner;

    public boolean hidden;

    public int x, y, width, height;

    public String image;

    /**
     * Corner 1 places the item at the top-left of the screen, 3 at the bottom-left and 4 at the
     * top-right; any other code keeps the given x, y.
     */
    public int corner;

    /**
     * Reads owner.renderer, so the selector must already hold its controller.
     */
    public SelectItem(Selector owner, int corner, String image, int x, int y) {
        this.owner = owner;
        this.image = image;
        this.corner = corner;
        this.x = x;
        this.y = y;
        place();
    }

    /**
     * Sizes the item with its image and puts it against its corner of the screen as it is now, so
     * the items follow a change of screen size; Selector.drawAll calls it every frame.
     */
    public final void place() {
        int[] size = new int[2];
        owner.renderer.graphics.getImageSize(image, size);
        width = size[0];
        height = size[1];
        switch (corner) {
            case 1:
                x = 0;
                y = 0;
                break;
            case 3:
                x = 0;
                y = owner.renderer.screenHeight - height;
                break;
            case 4:
                x = owner.renderer.screenWidth - width;
                y = 0;
                break;
            default:
                break;
        }
    }

    public final boolean contains(int px, int py) {
        return px >= x && px < x + width && py >= y && py < y + height;
    }
}
