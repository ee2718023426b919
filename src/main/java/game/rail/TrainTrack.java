/*
 * One piece of track joining two TrackDirection ends, either a station piece or an ordinary grid
 * piece. shape selects the geometry that computeBounds and computePosition turn into screen
 * coordinates through the controller's scale and offsets. Each end can be shared with other
 * pieces, and its occupant is the piece that getAdjacentTrack hands a train crossing into that
 * end. setEnabled, activate, deactivate, setFlags and readState move those occupants as active
 * changes. The canExtend and canGo checks plus getAdjacentTrack drive Train's turning and routing.
 * writeState and readState save the flags and cooldown as two shorts.
 */
package game.rail;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class TrainTrack implements Comparable {

	public Model  world;
	/**
	 * Station index for tracks built at a station; -1 for ordinary tracks.
	 */
	public int   stationIndex;

	public boolean active;
	public boolean paused;
	public boolean locked;
	/**
	 * Set by CrashCheck on the tracks of a crash at a crossing or a node; a handcar passing over
	 * clears it. Not saved.
	 */
	public boolean occupied;
    /**
     * Gate canGoRight and canGoLeft after the extend checks pass; saved as bits 8 and 16.
     */
    public boolean forwardClear;
    public boolean backwardClear;

	/**
	 * direction 1 makes getLength use config value 9, and any other value uses value 10. direction
	 * and sequence are also the last keys in compareTo.
	 */
	public int direction;
	public int sequence;
	public int cooldown;
	public boolean flipped;
	/**
	 * startsFree and endsFree let canExtendDir1 and canExtendDir2 return true early; noPrev and
	 * noNext make them return false.
	 */
	private boolean startsFree;
	private boolean endsFree;
	private boolean noPrev;
	private boolean noNext;
	/**
	 * 4 and 5 are straight diagonal pieces, 0 to 3 are curved pieces.
	 */
	public int  shape;

	int index;

	public TrackDirection dir1;
	public TrackDirection dir2;
	public double startX;
	public double endX;
	public double startY;
	public double endY;
	public long stampA;
	public long stampB;

	/**
	 * Track built at a station. direction and sequence both start at 1, and dir1 and dir2 are not
	 * set here. With the station in column 0, the dir1 end gets shape 5 and the dir2 end shape 4;
	 * any other column swaps them.
	 */
	public TrainTrack(Model world_, int trainId_, boolean atDir2) {
		world = world_;
		stationIndex = trainId_;
		this.direction = 1;
		this.sequence = 1;
		active = true;

        if (world.stations[stationIndex].cell.col == 0) {

            if (!atDir2)
				shape = 5;
			else
				shape = 4;
		}
		else {

			if (atDir2)
                shape = 5;
			else
                shape = 4;
		}
	}

	/**
	 * world comes from dir1's grid, so dir1 must not be null. Combinations not listed below, such
	 * as dirId 2 with direction 1, leave shape at 0.
	 */
	public TrainTrack(TrackDirection inDir1, int inDirection) {
		stationIndex = -1;
		dir1 = inDir1;
		this.direction = inDirection;
        world = this.dir1.cell.grid.model;

		if (dir1.dirId == 0 && this.direction == 1)
            shape = 4;
		else if (dir1.dirId == 0 && this.direction == 2)
            shape = 0;
		else if (dir1.dirId == 1 && this.direction == 0)
            shape = 2;
		else if (dir1.dirId == 1 && this.direction == 1)
            shape = 5;
		else if (dir1.dirId == 1 && this.direction == 2)
            shape = 1;
		else if (dir1.dirId == 2 && this.direction == 0)
            shape = 3;
	}

	/**
	 * The second end can be set only once; seq replaces the sequence.
	 */
	public final void setSecondDir(TrackDirection dir2_, int seq) {
		if (dir2 != null)
			throw new RuntimeException("RYTrack.initSecondRYDir() m_Dir2 != null");
		dir2 = dir2_;
		this.sequence = seq;
	}

	/**
	 * Returns the first other piece in the end's slots 0 to 2 that isFree, or null if there is
	 * none.
	 */
	public final TrainTrack findFreeNeighbour(TrackDirection dir) {
		for (int i = 0; i < 3; ++i) {

            if ((dir.tracks[i] != null) && (dir.tracks[i] != this) && dir.tracks[i].isFree())
                return dir.tracks[i];
        }

		return null;
	}

	/**
	 * Positions are grid fractions, so column 3 of 12 gives 0.25. Both ends must be set first; on
	 * a null the ids are printed and the exception rethrown.
	 */
	public final void initCoordinates() {
        try {
            startX = dir1.cell.col / (double) world.grid.cols;
            startY = dir1.cell.row / (double) world.grid.rows;
            endX   = dir2.cell.col / (double) world.grid.cols;
            endY   = dir2.cell.row / (double) world.grid.rows;

        } catch (NullPointerException e) {
            System.out.println("RYTrack.initXY() my id " + direction + " " + sequence);
            System.out.println("RYTrack.initXY() dir1 id " + dir1.dirId);
            System.out.println("RYTrack.initXY() dir1 xy " + dir1.cell.col + " " + dir1.cell.row);
            throw e;
        }
	}

	/**
	 * Enabling claims each end that has no occupant. Disabling passes each end this piece owns to
	 * the first other active piece in slots 0, 1, 2, or clears it. A call matching the current
	 * state does nothing.
	 */
	public final void setEnabled(boolean c) {
		if (c) {
			if (!active) {
                active = true;
				paused = false;
				cooldown = 0;

				if (dir1.occupant == null)
					dir1.occupant = this;
                if (dir2.occupant == null)
					dir2.occupant = this;
			}
		}
		else {
			if (active) {
                active = false;
                cooldown = 0;

                if (dir1.occupant == this) {

                    if ((dir1.tracks[0] != null) && (dir1.tracks[0] != this) && dir1.tracks[0].active)
                        dir1.occupant = dir1.tracks[0];
                    else if ((dir1.tracks[1] != null) && (dir1.tracks[1] != this) && dir1.tracks[1].active)
                        dir1.occupant = dir1.tracks[1];
                    else if ((dir1.tracks[2] != null) && (dir1.tracks[2] != this) && dir1.tracks[2].active)
                        dir1.occupant = dir1.tracks[2];
                    else
                        dir1.occupant = null;
				}

                if (dir2.occupant == this) {

                    if ((dir2.tracks[0] != null) && (dir2.tracks[0] != this) && dir2.tracks[0].active)
                        dir2.occupant = dir2.tracks[0];
                    else if ((dir2.tracks[1] != null) && (dir2.tracks[1] != this) && dir2.tracks[1].active)
                        dir2.occupant = dir2.tracks[1];
                    else if ((dir2.tracks[2] != null) && (dir2.tracks[2] != this) && dir2.tracks[2].active)
                        dir2.occupant = dir2.tracks[2];
                    else
                        dir2.occupant = null;
				}
			}
		}
	}

	/**
	 * right and bottom hold the box's width and height, not edges: 2.84 tiles plus one. For curved
	 * shapes the box is centred one tile from the start point: (+w,+h) for shapes 0 and 3, (+w,-h)
	 * for 2, (-w,+h) for 1. Shapes 4 and 5 get no left or top.
	 */
	public final void computeBounds(Rect2 p) {
        BoardRenderer ctr = world.controller;
        double x1 = ctr.scaleX * startX + ctr.offsetX;
        double y1 = ctr.scaleY * startY + ctr.offsetY;
        double w  = ctr.tileWidth  * 0.71 * 2.0;
        double h  = ctr.tileHeight * 0.71 * 2.0;

        p.right  = (int) (w * 2) + 1;
        p.bottom = (int) (h * 2) + 1;

        if (shape == 0) {
            p.left = (int) (x1 + ctr.tileWidth  - w);
            p.top  = (int) (y1 + ctr.tileHeight - h);
        }
        else if (shape == 2) {
            p.left = (int) (x1 + ctr.tileWidth  - w);
            p.top  = (int) (y1 - ctr.tileHeight - h);
        }
        else if (shape == 1) {
            p.left = (int) (x1 - ctr.tileWidth  - w);
            p.top  = (int) (y1 + ctr.tileHeight - h);
        }
        else if (shape == 3) {
            p.left = (int) (x1 + ctr.tileWidth  - w);
            p.top  = (int) (y1 + ctr.tileHeight - h);
        }
    }

	/**
	 * On straight pieces the point moves one tile width across over the whole length, with y
	 * following at the tile's height-to-width ratio and negated for shape 4; halfway gives dx =
	 * tileWidth/2. Curved pieces sweep a quarter ellipse inside the bounds box: shapes 0 and 2
	 * from 45 to 135 degrees, shapes 1 and 3 from -45 to 45, with the signs choosing the quadrant.
	 */
	public final void computePosition(int onTrack, Offset p) {
        BoardRenderer cntrl = world.controller;

        if (shape >= 4) {
            double ratio = cntrl.tileHeight / (double) cntrl.tileWidth;
            double dx = cntrl.tileWidth * onTrack / getLength();
            double dy = ratio * dx;

            if (shape == 4)
                dy = -dy;

            double x1 = startX * cntrl.scaleX;
            double y1 = startY * cntrl.scaleY;
            x1 += dx;
            y1 += dy;
            p.offsetX = x1;
            p.offsetY = y1;
            p.offsetX += cntrl.offsetX;
            p.offsetY += cntrl.offsetY;
        }
        else {
            Rect2 r2  = new Rect2();
            computeBounds(r2);

            if (shape == 0) {
                double angle = onTrack / (double) getLength() * (Math.PI / 2) + Math.PI / 4;
                double dx = Math.cos(angle) * (r2.right / 2);
                double dy = Math.sin(angle) * (r2.bottom / 2);
                p.offsetX = r2.left + r2.right  / 2 - dx;
                p.offsetY = r2.top  + r2.bottom / 2 - dy;
            }
            else if (shape == 2) {
                double angle = onTrack / (double) getLength() * (Math.PI / 2) + Math.PI / 4;
                double dx = Math.cos(angle) * (r2.right / 2);
                double dy = Math.sin(angle) * (r2.bottom / 2);
                p.offsetX = r2.left + r2.right / 2 - dx;
                p.offsetY = r2.top + r2.bottom / 2 + dy;
            }
            else if (shape == 1) {
                double angle = onTrack / (double) getLength() * (Math.PI / 2) - Math.PI / 4;
                double dx = Math.cos(angle) * (r2.right / 2);
                double dy = Math.sin(angle) * (r2.bottom / 2);
                p.offsetX = r2.left + r2.right  / 2 + dx;
                p.offsetY = r2.top  + r2.bottom / 2 + dy;
            }
            else if (shape == 3) {
                double angle = onTrack / (double) getLength() * (Math.PI / 2) - Math.PI / 4;
                double dx = Math.cos(angle) * (r2.right / 2);
                double dy = Math.sin(angle) * (r2.bottom / 2);
                p.offsetX = r2.left + r2.right  / 2 - dx;
                p.offsetY = r2.top  + r2.bottom / 2 + dy;
            }
        }
    }

    /**
     * Rounds each non-negative coordinate by hand: 10.5 stays 10 and 10.6 becomes 11.
     */
    public final void getRoundedPosition(int offset, Point p) {
        Offset curs = new Offset();
        computePosition(offset, curs);
        p.pointX = (int) curs.offsetX;

        if (curs.offsetX - p.pointX > 0.5)
            p.pointX++;
        p.pointY = (int) curs.offsetY;

        if (curs.offsetY - p.pointY > 0.5)
            p.pointY++;
    }

	/**
	 * Length depends only on direction, so pieces sharing a direction have the same length.
	 */
	public final int getLength() {
		return (direction == 1) ?
				world.config.values[9] :
                world.config.values[10];
	}

	/**
	 * Bits 32 and 64 record which ends this piece owns, and 128 to 2048 the private and flip
	 * flags. The cooldown goes out as a second short.
	 */
	public final void writeState(DataOutputStream out) throws IOException {
		int flags = 0;

        if (active)
			flags |=  1;
		if (paused)
			flags |=  2;
		if (locked)
			flags |=  4;
        if (forwardClear)
            flags |=  8;
        if (backwardClear)
            flags |= 16;
        if (dir1.occupant == this)
            flags |= 32;
        if (dir2.occupant == this)
            flags |= 64;
        if (flipped)
            flags |= 128;
        if (noNext)
            flags |= 256;
        if (noPrev)
			flags |= 512;
        if (endsFree)
            flags |= 1024;
        if (startsFree)
            flags |= 2048;
		out.writeShort((short) flags);
		out.writeShort((short) cooldown);
	}

	/**
	 * An owner bit only ever sets an end to this piece; a clear bit leaves the end unchanged. Both
	 * ends must be set before reading.
	 */
	public final void readState(DataInputStream in) throws IOException {
		int flags = in.readShort() & 0x0000FFFF;
        active        = (flags &    1) != 0;
        paused        = (flags &    2) != 0;
        locked        = (flags &    4) != 0;
        forwardClear  = (flags &    8) != 0;
        backwardClear = (flags &   16) != 0;
        if ((flags & 32) != 0)
            dir1.occupant = this;
        if ((flags & 64) != 0)
            dir2.occupant = this;
        flipped  = (flags &  128) != 0;
        noNext   = (flags &  256) != 0;
        noPrev   = (flags &  512) != 0;
        endsFree = (flags & 1024) != 0;
        startsFree = (flags & 2048) != 0;
        cooldown = in.readShort() & 0x0000FFFF;
	}

	/**
	 * The bit layout differs from writeState: bit 1 is the requested active state, 2 flipped, 4
	 * noNext, 8 noPrev, 16 endsFree, 32 startsFree, and 64 and 128 claim the ends. With animAlso,
	 * enabling goes through activate and so starts a cooldown. For example, 0x41 on an inactive
	 * piece enables it and makes it dir1's occupant.
	 */
	public final void setFlags(int what, boolean animAlso) {
		boolean oldActive;
		oldActive = (what & 1) != 0;
        this.flipped       = (what & 2) != 0;
        this.noNext        = (what & 4) != 0;
        this.noPrev        = (what & 8) != 0;
        this.endsFree   = (what & 0x10) != 0;
        this.startsFree = (what & 0x20) != 0;

        if (oldActive && !active) {

            if (!animAlso)
                setEnabled(true);
			else
				activate();
        }
		else if (!oldActive && active)
			setEnabled(false);
        if ((what & 64) != 0)   dir1.occupant = this;
        if ((what & 128) != 0)  dir2.occupant = this;
 	}

	/**
	 * Drops the piece from timedTracks, restores paused, and clears each end that activate found
	 * unowned, whatever that end holds now.
	 */
	public final void deactivate() {
        world.timedTracks.removeElement(this);
        active = false;
		cooldown = 0;
        paused = savedPaused;

		if (dir1WasFree)
            dir1.occupant = null;
        if (dir2WasFree)
            dir2.occupant = null;
	}
	private boolean savedPaused;
	private boolean dir1WasFree;
	private boolean dir2WasFree;

	/**
	 * setEnabled claims unowned ends, so the unowned state is recorded first for deactivate. While
	 * the cooldown from config value 6 is above zero, the piece is not free and getAdjacentTrack
	 * will not route onto it.
	 */
	public final void activate() {
        savedPaused   = paused;
        dir1WasFree   = dir1.occupant == null;
        dir2WasFree   = dir2.occupant == null;
        setEnabled(true);
        cooldown      = world.config.values[6];
        world.timedTracks.add(this);
	}

    /**
     * Each key pair is put in order with g2 as the smaller, so rows 5 and 2 give g2 = 2 and g1 =
     * 5. Pieces are compared by lower then higher row, then the same for columns, then dirIds,
     * then direction and sequence. Two different pieces equal on every key throw.
     */
    @Override
    public final int compareTo(Object o) {
        TrainTrack b = (TrainTrack) o;

        if (b == this)
            return 0;
        int g1 = dir1.cell.row;
        int g2 = dir2.cell.row;

        if (g1 <= g2) {
            int pom = g2;
            g2 = g1;
            g1 = pom;
        }

        int g3 = b.dir1.cell.row;
        int g4 = b.dir2.cell.row;

        if (g3 <= g4) {
            int pom = g4;
            g4 = g3;
            g3 = pom;
        }

        if (g2 < g4)
            return -1;
        else if (g2 > g4)
            return 1;

        if (g1 < g3)
            return -1;
        else if (g1 > g3)
            return 1;

        g1 = dir1.cell.col;
        g2 = dir2.cell.col;

        if (g1 <= g2) {
            int pom = g2;
            g2 = g1;
            g1 = pom;
        }

        g3 = b.dir1.cell.col;
        g4 = b.dir2.cell.col;

        if (g3 <= g4) {
            int pom = g4;
            g4 = g3;
            g3 = pom;
        }

        if (g2 < g4)
            return -1;
        else if (g2 > g4)
            return 1;

        if (g1 < g3)
            return -1;
        else if (g1 > g3)
            return 1;

        g1 = dir1.dirId;
        g2 = dir2.dirId;

        if (g1 <= g2) {
            int pom = g2;
            g2 = g1;
            g1 = pom;
        }

        g3 = b.dir1.dirId;
        g4 = b.dir2.dirId;

        if (g3 <= g4) {
            int pom = g4;
            g4 = g3;
            g3 = pom;
        }

        if (g2 < g4)
            return -1;
        else if (g2 > g4)
            return 1;

        if (g1 < g3)
            return -1;
        else if (g1 > g3)
            return 1;

        g1 = direction;
        g2 = sequence;

        if (g1 <= g2) {
            int pom = g2;
            g2 = g1;
            g1 = pom;
        }

        g3 = b.direction;
        g4 = b.sequence;

        if (g3 <= g4) {
            int pom = g4;
            g4 = g3;
            g3 = pom;
        }

        if (g2 < g4)
            return -1;
        else if (g2 > g4)
            return 1;

        if (g1 < g3)
            return -1;
        else if (g1 > g3)
            return 1;
        else
            throw new RuntimeException("RYTrack.compareTo()");
    }

	/**
	 * A station piece is never free, whatever its other state.
	 */
	public final boolean isFree() {
		return active && !paused && (stationIndex == -1) && (cooldown == 0);
	}

	/**
	 * True when each end has at most one other active piece in its three slots; the dir1 check
	 * stops the call early.
	 */
	public final boolean hasFreeJunction() {
        int counter = 0;

        for (int i = 0; i < 3; ++i)
            if ((dir1.tracks[i] != null) &&
                    (dir1.tracks[i] != this) && dir1.tracks[i].active)
                counter++;

        if (counter > 1)
            return false;
        counter = 0;

        for (int i = 0; i < 3; ++i)
            if ((dir2.tracks[i] != null) &&
                    (dir2.tracks[i] != this) && dir2.tracks[i].active)
                counter++;

		return counter <= 1;
	}

	/**
	 * canGoLeft and canGoRight need both the matching extend check and the clear flag.
	 */
	public final boolean canGoLeft() {
		return !canExtendDir1() ? false : backwardClear;
	}

	public final boolean canGoRight() {
		return !canExtendDir2() ? false : forwardClear;
	}

	/**
	 * Rejects a piece that is inactive, cooling down or marked noPrev, a dir1 end in column 0, and
	 * a dir1 end whose hasTwoFreeTracks is true. startsFree accepts at that point. Otherwise the
	 * opposite link of dir1's cell must exist with hasTwoFreeTracks false, neither end may sit in
	 * an edge column, and the same two checks must pass at dir2.
	 */
	public final boolean canExtendDir1() {
		if (!active || (cooldown > 0) || noPrev)
			return false;
        if (dir1.cell.col == 0)
			return false;
        if (dir1.hasTwoFreeTracks())
			return false;

		if (startsFree)
			return true;

        // (dirId + 2) % 4 is the opposite link of the same cell, e.g. dirId 3 gives 1.
        TrackDirection alt = dir1.cell.links[(dir1.dirId + 2) % 4];

		if (alt == null)
			return false;
        if (alt.hasTwoFreeTracks())
			return false;

        if (dir1.cell.col == 0 ||
                dir2.cell.col == 0 ||
                dir1.cell.col == world.grid.cols - 1 ||
                dir2.cell.col == world.grid.cols - 1)
			return false;

        if (dir2.hasTwoFreeTracks())
			return false;
        alt = dir2.cell.links[(dir2.dirId + 2) % 4];

		if (alt == null)
			return false;

		return !alt.hasTwoFreeTracks();
	}

	/**
	 * Mirror of canExtendDir1 with noNext, endsFree and the right edge column cols-1, such as
	 * column 11 in a 12-column grid.
	 */
	public final boolean canExtendDir2() {
		if (!active || (cooldown > 0) || noNext)
			return false;

        if (dir2.cell.col == world.grid.cols - 1)
			return false;

        if (dir2.hasTwoFreeTracks())
			return false;

        if (endsFree)
			return true;

        TrackDirection alt = dir2.cell.links[(dir2.dirId + 2) % 4];

		if (alt == null)
			return false;
        if (alt.hasTwoFreeTracks())
			return false;

        if (dir1.cell.col == 0 ||
                dir2.cell.col == 0 ||
                dir1.cell.col == world.grid.cols - 1 ||
                dir2.cell.col == world.grid.cols - 1)
			return false;

        if (dir1.hasTwoFreeTracks())
			return false;
        alt = dir1.cell.links[(dir1.dirId + 2) % 4];

		if (alt == null)
			return false;

		return !alt.hasTwoFreeTracks();
	}

	/**
	 * An end where hasTwoFreeTracks is true blocks the way unless this piece is that end's
	 * occupant. Otherwise the step goes to the opposite link of the end's cell, (dirId+2)%4, and
	 * returns that link's occupant. The result is null when the link is missing, when it has no
	 * occupant, or when its occupant is cooling down.
	 */
	public final TrainTrack getAdjacentTrack(boolean atDir2) {
		if (atDir2) {

            if (dir2.hasTwoFreeTracks() &&
                    (dir2.occupant != this))
				return null;
		}
        else {

            if (dir1.hasTwoFreeTracks() &&
                    (dir1.occupant != this))

				return null;
		}

        TrackDirection nextDir;
		Cell business;
		int dir;
		TrainTrack r;

		if (atDir2) {
            business = dir2.cell;
            dir = dir2.dirId;
		}
        else {
            business = dir1.cell;
            dir = dir1.dirId;
		}
        dir += 2;
		dir %= 4;
		nextDir = business.links[dir];

		if (nextDir == null)
			return null;
		r = nextDir.occupant;

		if (r != null)
			if (r.cooldown > 0)
				return null;
		return r;
	}

	/**
	 * Returns the opposite link across the cell of the end that is not outs, or null when outs is
	 * neither end.
	 */
	public final TrackDirection getOpposite(TrackDirection outs) {
        TrackDirection toDir = null;

		if (this.dir1 == outs)
            toDir = this.dir2;
        else if (this.dir2 == outs)
            toDir = this.dir1;

		return (toDir != null) ?
                toDir.cell.links[(toDir.dirId + 2) % 4] : null;
	}

	@Override
	public final String toString() {
		return "RYTrack:" + this.hashCode();
	}
}
