/*
 * LinearLayout.LayoutParams subclass that ViewFactory gives to views under LinearLayout parents,
 * with the weight set afterwards.
 */
package game.app.layout;

import android.widget.LinearLayout;

public final class WeightedLayoutParams extends LinearLayout.LayoutParams
{
	public WeightedLayoutParams(final int w, final int h)
	{
		super(w, h);
	}

	public WeightedLayoutParams(final int w, final int h, final float weight)
	{
		// This form uses -1 (MATCH_PARENT) for both sizes and takes the weight.
		super(-1, -1, weight);
	}
}
