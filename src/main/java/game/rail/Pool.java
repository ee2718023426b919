/*
 * Keeps a static 2 by 10 table of Pool objects, filled when the class loads, each with four long
 * fields starting at zero, plus two static methods that return fixed mask constants.
 */
package game.rail;

public final class Pool
{
    public static Pool[][] pools = new Pool[2][];
    public long rail;
    public long railBackground;
    public long switchLine;
    public long signalLine;

    static
    {
        for (int i = 0; i < pools.length; i++)
        {
            pools[i] = new Pool[10];
            for (int j = 0; j < pools[i].length; j++)
            {
                pools[i][j] = new Pool();
            }
        }
    }

    public static long getMaskA()
    {
        return 0xFFFFFF00L;
    }

    public static long getMaskB()
    {
        return 0xFFC0C000L;
    }
}
