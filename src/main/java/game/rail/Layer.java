/*
 * Adds an abstract step() to Component; the constructor only passes the renderer up.
 */
package game.rail;

public abstract class Layer extends Component {

    public Layer(BoardRenderer c) {
        super(c);
    }

    public abstract void step();

}
