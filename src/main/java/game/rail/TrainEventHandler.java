package game.rail;

/**
 * Plays the arrival effect for a station and removes itself
 * after a few timer ticks.
 */
public final class TrainEventHandler extends Listener {

    public TrainEventHandler(Station route) {
        super(route.game);
        paints = true;
        this.route = route;
        model.listeners.add(this);
    }
	private Station route; private int ticksWaited; private int maxTicks = 5;
	

 	/**
 	 * Event 2 counts ticks and unregisters on the seventh. Event 7 plays the effect with 8 and no
 	 * flip when the node direction is 0, otherwise with 4 and flipped.
 	 */
 	@Override
 	public final void onEvent(int eventDesc, Object context) {

        switch (eventDesc) {
		case 2:

			if (ticksWaited > maxTicks)
                model.listeners.removeElement(this);
			else
				ticksWaited++;
			break;

		case 7:
			 Point p = route.getPosition();
			 boolean atRight = route.cell.col == 0;
             model.view.drawLabelShadowed("train_arrived", p.pointX, p.pointY,
					 atRight ? 8 : 4,
                     -1L, !atRight);
 			break;
		}
	}
}
