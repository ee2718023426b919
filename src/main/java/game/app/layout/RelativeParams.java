/*
 * RelativeLayout.LayoutParams subclass; getRelativeParams casts to it, so only views given these
 * params can use that method.
 */
package game.app.layout;

import android.widget.RelativeLayout;

public final class RelativeParams extends RelativeLayout.LayoutParams
{
	public RelativeParams(final int w, final int h)
	{
		super(w, h);
	}
}
