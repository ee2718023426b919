/*
 * Drives and draws the game. Each onDraw passes the canvas and view size to the shared engine from
 * App.instance, advances it with game.update(), and during replays adds a centred "The End" title
 * and a blinking "rec" label. Touch events go to the game controller as pointer down, drag and up,
 * and when mouse control is off they also move the first screen's map offset to the touch point.
 * The constructor registers this view with the engine, so App.instance.engine must exist first.
 * Any exception while drawing stops the demo and opens LevelsActivity.
 */
package game.base1;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import game.app.App;
import game.app.LevelsActivity;
import game.rail.MapScene;

public class GameView extends View
{
	/**
	 * Set after each onDraw that finishes without an exception.
	 */
	boolean drawn;
	/**
	 * True from ACTION_DOWN until ACTION_UP; move events are handled only while it is set.
	 */
	private boolean touching;
	private String endText = "The End";
	/**
	 * Zero means not yet measured; once computed it is kept, even if the view's width later
	 * changes.
	 */
	private int titleSize;
	private Typeface endFont = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);

	public GameView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		App.instance.engine.view = this;
	}

	@Override
	public void onDraw(Canvas canvas)
	{
		GameManager m = App.instance.engine;

		try
		{
			// Sizes and canvas are pushed to the engine on every draw, before game.update(), so
			// size changes are picked up.
			m.game.clock.touchInput = !m.mouseControl;
			// The size and canvas are passed in before game.update(), so each frame sees the
			// current size.
			int width = this.getWidth();
			int height = this.getHeight();
			m.painter.canvas2 = canvas;
			m.game.controller.screenWidth = width;
			m.game.controller.screenHeight = height;
			m.game.update();

			// The title appears only in a replay that has no demo input.
			if (m.game.replay && m.demoInput == null)
			{
				Paint paint = new Paint();
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(0);
				paint.setTypeface(this.endFont);

				if (this.titleSize == 0)
				{
					// Starts at billboardJitter(48) and drops by one until the text is narrower
					// than half the view, e.g. under 200 px on a 400 px wide view.
					this.titleSize = App.instance.engine.game.controller.billboardJitter(48);
					Rect bounds = new Rect();
					final int allowedWidth = this.getWidth() / 2;

					// shrink the text until it fits into half of the view width
					while (true)
					{
						paint.setTextSize(this.titleSize);

						paint.getTextBounds(endText, 0, endText.length(), bounds);

						if (bounds.right - bounds.left < allowedWidth)
						{
							break;
						}

						this.titleSize--;
					}
				}

				final int width2 = this.getWidth();
				final int height2 = this.getHeight();

				paint.setTextSize(this.titleSize);
				Paint.FontMetricsInt ff = paint.getFontMetricsInt();
				Rect bounds = new Rect();
				paint.getTextBounds(endText, 0, endText.length(), bounds);
				final int tw = bounds.right - bounds.left;
				final int th = (int) paint.getFontSpacing();
				final int px = (width2 - tw) / 2;
				// Centres the line box; ascent is negative, so a py of 100 with an ascent of -40
				// puts the baseline at 140.
				final int py = (height2 - th) / 2;

				paint.setColor(Color.WHITE);
				// A white copy one pixel up and to the left sits under the dark blue text as an
				// outline.
				canvas.drawText(endText, px - 1, py - 1 - ff.ascent, paint);

				paint.setColor(0xFF000080);
				canvas.drawText(endText, px, py - ff.ascent, paint);
			}

			if (App.instance.engine.game.replay)
			{
				// The quotient changes about once a second, so the label shows on every other
				// second.
				if (System.currentTimeMillis() / 999 % 2 == 0)
				{
					// Places the label at 99% of each size, e.g. (792, 476) on an 800x480 view.
					int x = width - width / 100;
					int y = height - height / 100;
					
					m.painter.drawLabel("rec", x, y, 5);
				}
			}

			this.drawn = true;
		}
		catch (Exception e)
		{
			// On any drawing failure, stops the demo and leaves for the levels screen.
			m.stopDemo();
			m.activity.startActivity(new Intent(m.activity, LevelsActivity.class));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		final GameManager m = App.instance.engine;
		boolean r;

		if (m.game.replay)
		{
			if (ev.getAction() == MotionEvent.ACTION_DOWN)
			{
				if (m.game.replay)
				{
					if (m.loopDemo)
					{
						float x = ev.getX();
						float y = ev.getY();
					}
				}
			}

			// During a replay, touches go to the default View handling and never reach the
			// controller.
			r = super.onTouchEvent(ev);
		}
		else if (ev.getAction() == MotionEvent.ACTION_DOWN)
		{
			this.touching = true;

			if (!m.mouseControl)
			{
				// Assumes the first controller screen is a MapScene; any other type throws
				// ClassCastException.
				MapScene map = (MapScene) m.game.controller.screens[0];
				map.offsetX = (int) ev.getX();
				map.offsetY = (int) ev.getY();
				map.clampOffsets();
			}

			// Map offsets are set before the controller sees the pointer.
			m.game.controller.onPointerDown((int) ev.getX(), (int) ev.getY());
			this.invalidate();
			r = true;
		}
		else if (ev.getAction() == MotionEvent.ACTION_UP)
		{
			this.touching = false;
			final MapScene map = (MapScene) m.game.controller.screens[0];

			if (!m.mouseControl)
			{
				map.offsetX = (int) ev.getX();
				map.offsetY = (int) ev.getY();
				map.clampOffsets();
			}

			m.game.controller.onPointerUp((int) ev.getX(), (int) ev.getY());

			if (!m.mouseControl)
			{
				// After the release is handled, the offsets go back to 0 and are clamped again.
				map.offsetX = 0;
				map.offsetY = 0;
				map.clampOffsets();
			}

			this.invalidate();
			r = true;
		}
		else if (ev.getAction() == MotionEvent.ACTION_MOVE && this.touching)
		{
			if (!m.mouseControl)
			{
				MapScene map = (MapScene) m.game.controller.screens[0];
				map.offsetX = (int) ev.getX();
				map.offsetY = (int) ev.getY();
				map.clampOffsets();
			}

			// Drags are handled only after a down event has set touching.
			m.game.controller.onPointerDrag((int) ev.getX(), (int) ev.getY());
			this.invalidate();
			r = true;
		}
		else
		{
			// Any other action goes to the default View handling.
			r = super.onTouchEvent(ev);
		}

		return r;
	}
}
