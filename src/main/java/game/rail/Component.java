/*
 * Base for screen parts driven by a BoardRenderer: the constructor takes the model and platform
 * view from the renderer's game, and subclasses implement showing, hiding, drawing and pointer
 * drag, press and release handlers.
 */
package game.rail;

public abstract class Component {


    public Model model;

    public BoardRenderer host;

    public PlatformApi view;

    public Selector overlay;

    public Component(BoardRenderer c) {
        this.host = c;
        this.model = c.game;
        this.view = c.game.view;
    }

    public abstract void onShow();

    public abstract void hide();

    public abstract void draw();

    public abstract void onDrag(int x, int y);

    public abstract void onPress(int x, int y);

    public abstract void onRelease(int x, int y);

}
