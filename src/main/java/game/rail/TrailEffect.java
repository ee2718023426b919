/*
 * Draws one trail sprite per car of a train, using per-car offsets in map units and a colour set
 * from the train type. Each draw call takes a target point and a scale and picks a random
 * animation frame for each car.
 */
package game.rail;

public final class TrailEffect
{
    public double offsetX[];
    public double offsetY[];
    public int[] carModels;
    private int trainType;
    public long color;

    public final void draw(double x, double y, double scale, Model game)
    {
        for (int i = 0; i < carModels.length; i++)
        {
            double origX = game.controller.offsetX + offsetX[i]* game.controller.scaleX;
            double origY = game.controller.offsetY + offsetY[i]* game.controller.scaleY;
            // The sprite sits on the line from the car's screen origin to (x, y): scale 1 puts it
            // at (x, y), 0 at the origin and 0.5 halfway.
            double x2 = origX + (x-origX)*scale;
            double y2 = origY + (y-origY)*scale;

            String anim;
            if (trainType == 1)
            {
                anim = "tr_tlg_";
            }
            else
            {
                anim = "tr_"+(carModels[i]+1)+"_";
            }

            // 20 frames: the upper half replays the lower half mirrored
            int idx = game.rand.nextInt(20);
            boolean mirror = false;
            if (idx >= 10)
            {
                // For example, 13 becomes 6, then 7 after the increment, giving frame 07 mirrored;
                // 9 gives frame 10 unmirrored.
                idx = 19-idx;
                mirror = true;
            }
            idx = idx+1;
            anim+=((idx< 10) ? "0"+idx :""+idx);
            game.view.drawLabelShadowed(anim, (int)x2, (int)y2, 0, color, mirror);
        }
    }

    public TrailEffect(Train train)
    {
        offsetX = new double[train.carCount];
        offsetY = new double[train.carCount];
        carModels = new int[train.carCount];
        setup(train);
    }

    public final void setup(Train t)
    {
        // color is the colour passed to drawLabelShadowed: a palette entry for type 0,
        // white otherwise.
        trainType = t.trainType;
        if (trainType == 0)
        {
            color = BoardRenderer.palette[t.modelIndex];
        }
        else
        {
            color = t.world.view.rgbColor(255,255,255);
        }
    }
}
