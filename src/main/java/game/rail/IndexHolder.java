/*
 * Mutable int box, used for station slots and listener results in Model.
 */
package game.rail;

public final class IndexHolder
{
    public int index;

    public IndexHolder()
    {
    }

    public IndexHolder(int i)
    {
        this.index = i;
    }
}
