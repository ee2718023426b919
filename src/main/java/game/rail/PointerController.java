package game.rail;

public final class PointerController extends Layer
{
	public Object target;
	private int cursorX;
	private int cursorY;
	private int bestDist;


	public PointerController(BoardRenderer renderer)
	{
		super(renderer);
	}

	@Override
	public final void draw()
	{
	}

	@Override
	public final void onShow()
	{
		if (overlay != null)
			overlay.clearSelection();

		// (0,0) means the cursor was never placed, so it starts centred.
		if (cursorX == 0 && cursorY == 0)
		{
			cursorX = host.screenWidth/2;
			cursorY = host.screenHeight/2;
		}
	}

	@Override
	public final void hide()
	{
	}

	@Override
	public final void step()
	{
		// Picks the active track whose midpoint is nearest the cursor. bestDist starts at
		// getHitRadiusSquared(), so a track is taken only when its squared distance is below it.
		bestDist = model.clock.getHitRadiusSquared();
		target = null;

		int mx = cursorX;
		int my = cursorY;

		Point point = new Point();

		int hitRadius = model.clock.getHitRadiusSquared();

		for (int i=0; i<model.tracks.size(); i++)
		{
			TrainTrack track = (TrainTrack)model.tracks.elementAt(i);
			if (track.active)
			{
				 track.getRoundedPosition(track.getLength()/2, point);
				 int x = point.pointX;
				 int y = point.pointY;
				 int distance2 = (x-mx)*(x-mx) + (y-my)*(y-my);

				 if (distance2 < hitRadius && bestDist > distance2)
				 {
				   bestDist = distance2;
				   target = track;
				 }
			}
		}
	}

	@Override
	public final void onPress(int mx, int my)
	{
		if (overlay != null)
		{
			overlay.findAt(mx, my);
			// A press on an overlay item leaves the cursor where it is.
			if (overlay.hit != null) return;
		}

		this.cursorX = mx;
		this.cursorY = my;
	}

	@Override
	public final void onDrag(int mx, int my)
	{
		if (overlay != null && overlay.hit != null)
		{
			overlay.updateHover(mx, my);
		}
		else
		{
			this.cursorX = mx;
			this.cursorY = my;
			// Clamped to at least 1, so the cursor never returns to (0,0), which update treats as
			// unset.
			if (this.cursorX <= 0) this.cursorX = 1;
			if (this.cursorY <= 0) this.cursorY = 1;
			if (this.cursorX >= host.screenWidth - 5) this.cursorX = host.screenWidth - 5;
			if (this.cursorY >= host.screenHeight - 5) this.cursorY = host.screenHeight - 5;
			if (host.touchHandled) return;
			// Once movement exceeds getDragSlop() on either axis, the touch is marked handled and
			// the release no longer counts as a click.
			if (Math.abs(host.touchX - mx) <= model.clock.getDragSlop() && Math.abs(host.touchY - my) <= model.clock.getDragSlop()) return;
			host.touchHandled = true;
		}
	}

	@Override
	public final void onRelease(int x, int y)
	{
		// A click is an unhandled release within tapTimeout ms of the last touch.
		boolean click = !host.touchHandled && System.currentTimeMillis() - host.lastTouchTime < model.clock.tapTimeout;

		if (overlay != null && overlay.hit != null)
		{
			overlay.releaseAt(x, y);

			if (overlay.selectedIndex != -1)
			{
				// Overlay item 0 pauses, 1 resumes and 2 switches to screen 1.
				if (overlay.selectedIndex == 0) host.paused = true;
				if (overlay.selectedIndex == 1) host.paused = false;
				if (overlay.selectedIndex == 2) host.setScreen(1);
			}
		}
		else
		{
			if (click && target != null && target instanceof TrainTrack)
			{
				model.backgroundValid = false;
			}
		}
	}
}
