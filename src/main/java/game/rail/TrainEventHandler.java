package game.rail;

/**
 * Plays the arrival effect for a station and removes itself
 * after a few timer ticks.
 */
public final class TrainEventHandler extends Listener {

    public TrainEventHandler(Station station) {
        super(station.game);
        paints = true;
        this.station = station;
        model.listeners.add(this);
    }
	private Station station; private int ticksWaited; private int maxTicks = 5;
	

 	/**
 	 * Event 2 counts ticks and unregisters on the seventh. Event 7 plays the effect with 8 and no
 	 * flip when the station is in column 0, otherwise with 4 and flipped.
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
			 Point p = station.getPosition();
			 boolean atLeftEdge = station.cell.col == 0;
             model.view.drawLabelShadowed("train_arrived", p.pointX, p.pointY,
					 atLeftEdge ? 8 : 4,
                     -1L, !atLeftEdge);
 			break;
		}
	}
}
