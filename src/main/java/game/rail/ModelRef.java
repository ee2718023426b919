package game.rail;

/**
 * Holds a fixed reference to the model, which onNextTick reads back.
 */
public final class ModelRef
{
    final Model model;

    public ModelRef(Model m)
    {
        this.model = m;
    }
}
