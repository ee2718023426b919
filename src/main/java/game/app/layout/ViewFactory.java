/*
 * Builds views, adds each one to its parent group, then gives it layout params of the class that
 * suits that parent's type. applyLayoutParams reads the parent from the view itself, so it must
 * run after addView. Any other parent type keeps the default params the parent assigned during
 * addView.
 */
package game.app.layout;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.google.ads.Ad;

public final class ViewFactory implements Ad
{
	public static LinearLayout createLinearLayout(ViewGroup parent, int w, int h)
	{
		LinearLayout v = new LinearLayout(parent.getContext());
		parent.addView(v);
		// -1 is MATCH_PARENT, so the new layout fills its parent in both directions.
		applyLayoutParams(v, -1, -1, 0);
		return v;
	}

	public static RelativeParams getRelativeParams(View v)
	{
		// Throws ClassCastException unless the view's params are a RelativeParams, as
		// applyLayoutParams sets for RelativeLayout parents.
		return (RelativeParams) v.getLayoutParams();
	}

	private static void applyLayoutParams(final View v, final int w, final int h, final float weight)
	{
		// A view without a parent gets no new params, because null matches none of the checks
		// below.
		final ViewParent p = v.getParent();

		if (p instanceof LinearLayout)
		{
			// LinearLayout parents get WeightedLayoutParams, with the weight set after
			// construction.
			WeightedLayoutParams params = new WeightedLayoutParams(w, h);
			params.weight = weight;
			v.setLayoutParams(params);
		}
		else if (p instanceof RelativeLayout)
		{
			RelativeParams params = new RelativeParams(w, h);
			v.setLayoutParams(params);
		}
		else if (p instanceof TableLayout)
		{
			TableLayout.LayoutParams params = new TableLayout.LayoutParams(w, h);
			params.weight = weight;
			v.setLayoutParams(params);
		}
	}

	public static TextView createTextView(ViewGroup parent, int w, int h)
	{
		TextView v = new TextView(parent.getContext());
		// Placeholder text stays until the caller sets its own.
		v.setText("TextView");
		parent.addView(v);
		// Width -1 (MATCH_PARENT) fills the parent; h is used as given.
		applyLayoutParams(v, -1, h, 0);
		return v;
	}

	public static ImageButton createImageButton(ViewGroup parent, int w, int h)
	{
		ImageButton v = new ImageButton(parent.getContext());
		parent.addView(v);
		// Both sizes are used as given.
		applyLayoutParams(v, w, h, 0);
		return v;
	}
}
