/*
 * Moves a train of cars along a chain of track pieces, with the front piece at index 0. The
 * constructor lets the active mode (chosen by config value 33) prepare the train, sizes the
 * per-piece arrays, adds the train to world.trains and places it at a station through startFrom.
 * Each update either counts down a wait, or adds speed to position. When the front passes the end
 * of its piece, the train either turns around or shifts a new piece to the front.
 * recalcTrackSegments then rebuilds the span used on each piece and the position of each car.
 * Config value 8 serves as the length of one car.
 */
package game.rail;

public final class Train {

    public  Model world;
	public int modelIndex;
	public int trainType;
	public int pieceCount;
	public int carCount;
	public int waitTicks;
	public int targetIndex;
	public int stopIndex;
	public boolean finished;
	public TrainTrack[] tracks;
	public boolean[] trackForward;
	public int[] trackLengths;
	public int[] trackStartOffsets;
	public int[] trackEndOffsets;
	public int[] carTrackIdx;
	public int[] carTrackPos;
    public int[] carOffsets;
    public TrailEffect trail;
    public double position;
    public double speed;
    public double maxSpeed;
    public double acceleration;
    public boolean reversed;

    public Train(Model scene) {
        this.world = scene;
    }

	/**
	 * Create a train and place it on an existing route.
	 *
	 * @param scene          host
	 * @param fromStation    departure station
	 * @param modelId        model index
	 * @param trainType_     train type
	 */
	public Train(Model scene, int fromStation, int modelId, int trainType_) {
		world = scene;
		modelIndex = modelId;
		trainType  = trainType_;

        // carCount is read right after this call, and its value here sizes the car arrays. They
        // hold carCount+1 entries: the front point plus one rear point per car.
        world.modes[world.config.values[33]].refreshEntity(this, fromStation);
		carTrackIdx = new int[carCount + 1];
		carTrackPos = new int[carCount + 1];

		// Bound on how many pieces the train can span: its length over one piece length, plus
		// slack for partly used pieces and for the shift in update. For example, 3 cars of 20 on
		// pieces of 30 give 60/30+1+2 = 5.
		int maxPieces = (carCount *
                world.config.values[8]) / world.config.values[9] + 1 + 2;
		this.tracks       = new TrainTrack[maxPieces];
		this.trackForward  = new boolean[maxPieces];
		this.trackLengths  = new int[maxPieces];
		this.trackStartOffsets = new int[maxPieces];
		this.trackEndOffsets   = new int[maxPieces];

        world.trains.add(this);
        startFrom(fromStation);
        trail = new TrailEffect(this);

        if (this.trainType == 2)
            world.reportEvent("crazy1_train");
        else
            world.reportEvent("train_run");
	}

	/**
	 * Bind train to the origin station.
	 */
	private void startFrom(int fromStation) {
        Station sw = world.stations[fromStation];

		// A station whose branch has no occupant track cannot start a train, and this is thrown
		// rather than handled.
		if (sw.branch.occupant == null)
			throw new RuntimeException(
				"RYTrain.startFrom() from.m_Dir.m_Switch == null");
        speed = 0;
        tracks[0] = sw.branch.occupant;

		// Trains from column-0 stations run forward along the head piece; trains from any other
		// column run backward. Every station track copied below takes that same direction.
		if (sw.cell.col == 0)
			trackForward[0] = true;
		else
			trackForward[0] = false;

		// Station tracks go behind the head piece, stopping at whichever runs out first: the array
		// or the station's track list.
		for (int i = 1; i < tracks.length && i <= sw.tracks.length; ++i) {
			tracks[i] = sw.tracks[i - 1];
			trackForward[i] = trackForward[0];
        }
        // Position 1 puts the front one unit into the head piece, so nearly the whole train lies
        // on the station tracks behind it.
        position = 1;
        recalcTrackSegments();
	}

	/**
	 * Swap front car with rear car, and vice versa.
	 */
	private void reverse() {
        // Segments are first computed with the front at the far end of tracks[0].
        // trackLengths[pieceCount-1] is then the used length on the rearmost piece, and it becomes
        // the new front position once the order is flipped.
        speed = 0;
        position = tracks[0].getLength();
        recalcTrackSegments();
        position = trackLengths[pieceCount - 1];
		TrainTrack[] backupTrains = new TrainTrack[pieceCount];
		boolean[] backupForwards  = new boolean[pieceCount];
		System.arraycopy(tracks, 0, backupTrains, 0, pieceCount);
		System.arraycopy(trackForward, 0, backupForwards, 0, pieceCount);

		// Piece order is reversed and each direction flag negated, so the old rear piece becomes
		// tracks[0] and is travelled the other way.
		for (int i = 0; i < pieceCount; ++i) {
			tracks[i] = backupTrains[pieceCount - i - 1];
			trackForward[i] = !backupForwards[pieceCount - i - 1];
		}
		reversed = !reversed;
        recalcTrackSegments();
	}

	/**
	 * Update internal data about train position; call each time when train-path
     * changes, not only when train backs up.
	 */
	private void recalcTrackSegments() {
		// The fraction is dropped; piece is how far the front has gone into tracks[0], and so how
		// much of the train lies on it.
		int piece = (int) position;
		int cars = this.carCount;
        int wholeTrain = cars * world.config.values[8];
		int free  = wholeTrain - piece;
		trackLengths[0] = piece;

		// When the front piece holds less than the whole train, free, the length still to place,
		// is spread over the following pieces until it reaches zero or below. Example: 3 cars of
		// 20 give 60; with 15 on the front piece and pieces of 30, free goes 45, 15, -15, so
		// pieceCount is 3 and the last span is 15.
		if (trackLengths[0] < wholeTrain) {
            int length = tracks[0].getLength();

			// A forward piece is entered at offset 0, so the front piece's used span is [0,
			// piece). A backward piece is entered from its far end, giving [length-piece, length).
			if (trackForward[0]) {
				trackStartOffsets[0] = 0;
				trackEndOffsets[0]   = piece;
			}
			else {
                trackStartOffsets[0] = length - piece;
				trackEndOffsets[0]   = length;
            }

			for (int i = 1; i < tracks.length; ++i) {
                int tlen = tracks[i].getLength();
                trackLengths[i] = tlen;
				free -= tlen;

				// A negative free is the part of this piece the train does not reach, and it is
				// cut from the end where the train entered. For a forward piece that leaves
				// [-free, tlen].
				if (free < 0) {
					trackLengths[i] -= -free;

					if (trackForward[i]) {
						trackStartOffsets[i] = -free;
                        trackEndOffsets[i] = tlen;
					}
					else {
						trackStartOffsets[i] = 0;
						trackEndOffsets[i]   = tlen - (-free);
					}
				}
				else {
					trackStartOffsets[i] = 0;
                    trackEndOffsets[i]   = tlen;
				}

                if (free <= 0) {
					pieceCount = i + 1;
					break;
				}
			}
		}
		else {
			// The whole train fits on the front piece: one piece, with a span of wholeTrain ending
			// at the front. For example, piece 50 and wholeTrain 40 going forward give [10, 50].
			trackLengths[0] = wholeTrain;
			pieceCount  = 1;
            int length = tracks[0].getLength();

			if (trackForward[0]) {
				trackStartOffsets[0] = piece - wholeTrain;
				trackEndOffsets[0]   = piece;
			}
			else {
				trackStartOffsets[0] = length - piece;
				trackEndOffsets[0]   = length - (piece - wholeTrain);
            }
        }
        // Second pass: walks back from the front one car length at a time, storing for each car
        // boundary its piece index and the distance left on that piece. If a piece has less left
        // than a car, the rest of the car carries onto the next piece. For example, with piece 15
        // and cars of 20, the first boundary lands on piece 1 at 30-5 = 25.
        carTrackIdx[0] = 0;
		carTrackPos[0] = piece;
		int piece_ = piece;
        int onTrack = 0;
        int carSize = world.config.values[8];
		int on = 1;

		while (true) {
            if (piece_ < carSize) {
                carSize -= piece_;
                onTrack++;
				piece_ = tracks[onTrack].getLength();
				continue;
			}

			if (on >= carTrackIdx.length) {
				System.out.println("RYTrain.correctTracksArray() " +
						"m_CarTrackIdx.length " + carTrackIdx . length);
				System.out.println("RYTrain.correctTracksArray() " +
						"m_NumCars " + this.carCount);
				System.out.println("RYTrain.correctTracksArray() " +
						"tr_idx " + onTrack);
				System.out.println("RYTrain.correctTracksArray() " +
						"tr_len " + piece_);
				System.out.println("RYTrain.correctTracksArray() " +
						"car_len " + carSize);
			}

            piece_ -= carSize;
            carTrackIdx[on] = onTrack;
            carTrackPos[on] = piece_;
			on++;

			// Stops once the front and each car's rear boundary are filled.
			if (on == carTrackPos.length)
				break;
            carSize = world.config.values[8];

			// A car that ends exactly at a piece edge starts the next car at the full length of
			// the next piece.
			if (piece_ == 0) {
                onTrack++;
				piece_ = tracks[onTrack].getLength();
			}
        }
    }

	/**
	 * Listeners get event 12 before the world and track links are dropped, so they still see a
	 * complete train.
	 */
	public final void release() {
        Listener.dispatch(world, 12, this);
        world = null;
        modelIndex = -1;
        targetIndex = -1;
		tracks   = null;
	}

	public final void update() {
		// Only type 0 trains with a model index take their trail colour from the palette.
		if (trainType == 0 && modelIndex >= 0)
            trail.color = world.controller.palette[modelIndex];

		if (waitTicks <= 0) {
			int finalId = -1;

			// finalId ends as the station of the last occupied piece only when every occupied
			// piece is a station track; one ordinary piece gives -1.
			for (int i = 0; i < pieceCount; ++i) {
                if (tracks[i].stationIndex == -1) {
                    finalId = -1;
                    break;
                }
                finalId = tracks[i].stationIndex;
            }
            if (finalId != -1) {

                // If the mode refuses the arrival, the train remembers the station and waits
                // config value 7 ticks before restarting there. Either way the train does not move
                // this tick.
                if (!world.modes[world.config.values[33]].tryPlace(this, finalId)) {
					targetIndex = finalId;
                    waitTicks = world.config.values[7];
                }
				return;
            }

            boolean computedNextTurn = false;
            TrainTrack where = tracks[0];
            Junction problem;

            // Kept so that a blocked train of another type can be put back where it was.
            double backup = position;

            if (speed > 0.0)
                position += speed;

            // The front has run past the end of its piece; anything short of that only needs the
            // segments rebuilt.
            if (position > tracks[0].getLength()) {

				// Types 0 and 1 turn around instead of moving on when the exit in their travel
				// direction allows it: canGoRight when forward, canGoLeft when backward.
				if (trainType == 0 || trainType == 1) {

                    if (trackForward[0] && tracks[0].canGoRight()) {
						reverse();
						return;
                    }
                    else if (!trackForward[0] && tracks[0].canGoLeft()) {
						reverse();
						return;
					}
				}

                TrainTrack next = tracks[0].getAdjacentTrack(trackForward[0]);

				// No next piece: types 0 and 1 turn around. Other types stay put and report a
				// crash at the middle of the front span, unless crashCheck already holds a
				// connection there.
				if (next == null) {

					if (trainType == 0 || trainType == 1)
						reverse(); /* train drives back  */
					else {
                        position = backup;
						int onThis = (trackEndOffsets[0] + trackStartOffsets[0]) / 2;

						/*
						 * Create a new junction only if no such exist
						 */
						if (world.crashCheck.findConnection(tracks[0], onThis, null) == null) {
							problem = new Junction();
							problem.fromNode = tracks[0];
                            problem.offset = onThis;
                            world.crashCheck.game.onCrash(problem);
						}
                    }

					return;
				}

				// The new piece is travelled forward when its dir1 end shares the cell being left,
				// and backward when its dir2 end does. A link matching neither throws.
				if (trackForward[0])
                    if (next.dir1.cell == tracks[0].dir2.cell)
						computedNextTurn = true;
                    else if (next.dir2.cell == tracks[0].dir2.cell)
						computedNextTurn = false;
					else
						throw new RuntimeException("RYTrain.onNextTick() err1");
                else
                    if (next.dir1.cell == tracks[0].dir1.cell)
						computedNextTurn = true;
                    else if (next.dir2.cell == tracks[0].dir1.cell)
						computedNextTurn = false;
					else
						throw new RuntimeException("RYTrain.onNextTick() err2");

                // Every piece moves back one slot so that next can take slot 0, and the last
                // slot's content is dropped. position keeps the overshoot, so 32 on a piece of 30
                // becomes 2.
                System.arraycopy(tracks, 0, tracks, 1, tracks.length - 1);
                System.arraycopy(trackForward,
                        0, trackForward, 1, trackForward.length - 1);
				tracks[0] = next;
				trackForward[0] = computedNextTurn;
				pieceCount++;
				position -= where.getLength();

				recalcTrackSegments();
			}
            else
                recalcTrackSegments();

            // Speed grows after the move, so a train starting at 0 first moves on the following
            // tick.
            if (speed < maxSpeed) {
                speed += acceleration;

                if (speed > maxSpeed)
                    speed = maxSpeed;
			}
		}

		else {
            // When the wait reaches zero, the train flips reversed and restarts at targetIndex
            // with speed 0.
            waitTicks--;

			if (waitTicks == 0) {
                reversed = !reversed;

                startFrom(targetIndex);
			}
		}
	}
}
