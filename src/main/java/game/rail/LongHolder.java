/*
 * Mutable long box with an optional initial value.
 */
package game.rail;

public final class LongHolder
{
    public long value;

    public LongHolder()
    {
    }

    public LongHolder(long i)
    {
        this.value = i;
    }
}
