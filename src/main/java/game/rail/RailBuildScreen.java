/*
 * Runs the manual rail-building screen. A side panel lists six rail shapes, and a movable anchor
 * point picks the nearest free track of the chosen shape. A tap then activates that track and
 * pushes it onto builtTracks. Overlay buttons, created on the first draw, can undo, commit and
 * leave, start an auto build on a background SolverThread, or stop it. Leaving through hide()
 * deactivates every uncommitted track, while commitBuiltTracks charges pendingScore and keeps
 * them.
 */
package game.rail;

import java.util.HashSet;
import java.util.Vector;

public final class RailBuildScreen extends Component {
   /**
    * Created once with this screen as its owner, and reset before each auto build run.
    */
   private Solver autoBuilder;
   /**
    * Tracks activated during this visit, oldest first, so undo and hide remove them from the end.
    */
   public Vector builtTracks = new Vector();
   /**
    * The point the nearest-track search measures from; it is reset to the screen centre on show
    * and on panel presses.
    */
   private int anchorX;
   private int anchorY;
   public boolean autoBuilding;
   private int dragStartX;
   private int dragStartY;
   private boolean pickingShape;
   private int panelTop;
   /**
    * The chosen rail shape, 0 to 5, or -1 when no shape is chosen.
    */
   public int railSlot;
   public TrainTrack selectedTrack;

   public RailBuildScreen(BoardRenderer renderer) {
      super(renderer);
      this.autoBuilder = new Solver(this);
   }

   // Maps a y coordinate in the side panel to one of the six rail slots.
   private int slotForY(int y) {
      // The area below panelTop is split into six equal slots. Example: screenHeight 600 and
      // panelTop 60 give slotH 90, so y 250 maps to slot 2. panelTop is only set in draw(), so it
      // is 0 until the panel has been drawn once.
      int slotH = (this.host.screenHeight - this.panelTop) / 6;
      int slot = (y - this.panelTop) / slotH;
      if (slot < 0) {
         slot = 0;
      }
      if (slot > 5) {
         slot = 5;
      }
      return slot;
   }

   private boolean inRailPanel(int x, int y) {
      // The panel is the sidePanelWidth-wide strip at the right edge, below the buttons.
      return y > this.panelTop && x >= this.host.screenWidth - this.host.sidePanelWidth;
   }

   // Selects the free track of the current rail shape closest to the anchor point.
   private void chooseNearestTrack() {
      this.selectedTrack = null;
      Point position = new Point();
      int bestDistance = 0;

      for(int i = 0; i < this.model.tracks.size(); ++i) {
         TrainTrack track = (TrainTrack)this.model.tracks.elementAt(i);
         // Candidates must match the chosen shape and be neither active, paused nor locked. If
         // there are none, selectedTrack stays null.
         if (track.shape == this.railSlot && !track.active && !track.paused && !track.locked) {
            track.getRoundedPosition(track.getLength() / 2, position);
            // Squared distance is enough for comparing tracks. The first candidate is taken
            // without checking bestDistance, and the strict greater-than keeps the earlier track
            // on ties. Example: anchor (100, 100) and midpoint (103, 104) give 9 + 16 = 25.
            int distance = (this.anchorX - position.pointX) * (this.anchorX - position.pointX) + (this.anchorY - position.pointY) * (this.anchorY - position.pointY);
            if (this.selectedTrack == null || bestDistance > distance) {
               this.selectedTrack = track;
               bestDistance = distance;
            }
         }
      }

   }

   @Override
   public final void onShow() {
      if (this.overlay != null) {
         this.overlay.clearSelection();
      }

      this.builtTracks.clear();
      this.anchorX = this.host.screenWidth / 2;
      this.anchorY = this.host.screenHeight / 2;
      this.railSlot = -1;
      this.selectedTrack = null;
      // Starts in manual mode; because builtTracks is empty and nothing is selected, this hides
      // the undo button.
      this.setBuildMode(false);
      this.model.reportEvent("build_rail_mode");
   }

   @Override
   public final void onPress(int x, int y) {
      this.pickingShape = false;
      if (this.overlay != null) {
         // findAt records the button under the touch in overlay.hit. Only touches that miss every
         // button reach the rail logic.
         this.overlay.findAt(x, y);
      }

      if (this.overlay == null || this.overlay.hit == null) {
         if (this.inRailPanel(x, y)) {
            this.anchorX = this.host.screenWidth / 2;
            this.anchorY = this.host.screenHeight / 2;
            this.railSlot = this.slotForY(y);
            this.selectedTrack = null;
            // pickingShape makes the drags that follow keep choosing a shape instead of moving the
            // anchor.
            this.pickingShape = true;
         } else {
            this.dragStartX = this.anchorX;
            this.dragStartY = this.anchorY;
         }

         // Runs in both branches, so a panel press selects the nearest track of the new shape at
         // once.
         this.chooseNearestTrack();
      }
   }

   /**
    * Auto mode clears the selection and shows only the stop button at index 3. Manual mode hides
    * stop, shows go and auto, and shows undo only when there is something to undo.
    */
   public final void setBuildMode(boolean auto) {
      if (auto) {
         this.autoBuilding = true;
         this.railSlot = -1;
         this.selectedTrack = null;
         if (this.overlay != null) {
            ((SelectItem)this.overlay.items.elementAt(3)).hidden = false;
            ((SelectItem)this.overlay.items.elementAt(0)).hidden = true;
            ((SelectItem)this.overlay.items.elementAt(2)).hidden = true;
            ((SelectItem)this.overlay.items.elementAt(1)).hidden = true;
         }
      } else {
         this.autoBuilding = false;
         if (this.overlay != null) {
            ((SelectItem)this.overlay.items.elementAt(3)).hidden = true;
            ((SelectItem)this.overlay.items.elementAt(0)).hidden = this.builtTracks.size() == 0 && this.selectedTrack == null;
            ((SelectItem)this.overlay.items.elementAt(2)).hidden = false;
            ((SelectItem)this.overlay.items.elementAt(1)).hidden = false;
         }
      }

   }

   @Override
   public final void hide() {
      if (this.autoBuilding) {
         this.autoBuilder.state = 2;
      }

      this.autoBuilding = false;

      // Uncommitted tracks are deactivated newest first and removed, so leaving without
      // commitBuiltTracks undoes the whole visit.
      for(int i = this.builtTracks.size() - 1; i >= 0; --i) {
         TrainTrack track = (TrainTrack)this.builtTracks.elementAt(i);
         this.builtTracks.removeElementAt(i);
         track.deactivate();
      }

   }

   @Override
   public final void onDrag(int x, int y) {
      if (this.overlay == null || this.overlay.hit == null) {
         // Until the finger moves beyond getDragSlop() on some axis, the touch still counts as a
         // tap. Setting touchHandled stops onRelease from treating it as one.
         if (!this.host.touchHandled && Math.abs(this.host.touchX - x) <= this.model.clock.getDragSlop() && Math.abs(this.host.touchY - y) <= this.model.clock.getDragSlop()) {
            return;
         }

         this.host.touchHandled = true;
         // While picking a shape, a drag changes the shape only while it stays over the panel, and
         // it never moves the anchor.
         if (this.pickingShape) {
            if (this.inRailPanel(x, y)) {
               this.anchorX = this.host.screenWidth / 2;
               this.anchorY = this.host.screenHeight / 2;
               this.railSlot = this.slotForY(y);
               this.selectedTrack = null;
               this.chooseNearestTrack();
            }
         } else {
            // Example: a press at (200, 300) with the anchor at (400, 240), dragged to (230, 290),
            // moves the anchor to (430, 230).
            this.anchorX = x - this.host.touchX + this.dragStartX;
            this.anchorY = y - this.host.touchY + this.dragStartY;
            this.chooseNearestTrack();
         }
      } else {
         // A drag that began on a button only updates hover.
         this.overlay.updateHover(x, y);
      }

   }

   @Override
   public final void draw() {
      // The overlay is built on the first draw. It holds delete, go and auto at indexes 0 to 2,
      // then a stop button at index 3, centred on the screen from its image size and hidden.
      if (this.overlay == null) {
         this.overlay = new Selector(this.model);
         this.overlay.addItem(4, "btn_del_rail");
         this.overlay.addItem(3, "btn_go");
         this.overlay.addItem(1, "btn_nr_auto");
         int[] size = new int[2];
         this.view.getImageSize("btn_nr_stop_build", size);
         Selector selector = this.overlay;
         int x = (this.host.screenWidth - size[0]) / 2;
         int y = (this.host.screenHeight - size[1]) / 2;
         if (selector.renderer == null) {
            selector.renderer = selector.game.controller;
         }

         SelectItem stopItem = new SelectItem(selector, 0, "btn_nr_stop_build", x, y);
         selector.items.add(stopItem);
         ((SelectItem)this.overlay.items.elementAt(3)).hidden = true;
      }

      ((SelectItem)this.overlay.items.elementAt(0)).hidden = this.autoBuilding || this.builtTracks.size() == 0 && this.selectedTrack == null;
      // The grey strip is filled before the buttons are drawn, so they appear on top of it.
      this.host.graphics.fillRect(this.host.screenWidth - this.host.sidePanelWidth, 0, this.host.sidePanelWidth, this.host.screenHeight, this.view.rgbColor(192, 192, 192));
      this.overlay.drawAll();
      // panelTop follows the undo button's height plus 2, so slotForY and inRailPanel use the
      // value from the last draw.
      this.panelTop = ((SelectItem)this.overlay.items.elementAt(0)).height + 2;
      int slotH = (this.host.screenHeight - this.panelTop) / 6;
      int[] railSize = new int[2];
      this.view.getImageSize("rail_0", railSize);
      int railW = railSize[0];
      int railH = railSize[1];

      // Rail shapes listed in the side panel; the current one is highlighted.
      for(int slot = 0; slot < 6; ++slot) {
         long color = this.view.rgbaColor(192, 192, 192, 255);
         if (slot == this.railSlot) {
            color = this.view.rgbaColor(255, 255, 255, 255);
         }

         // Example: with screenHeight 600, panelTop 60 and railH 40, slotH is 90 and slot 1 is
         // drawn at y = 60 + 90 + 25 = 175.
         int x = this.host.screenWidth - (this.host.sidePanelWidth - railW) / 2;
         int y = this.panelTop + slotH * slot + (slotH - railH) / 2;
         this.host.graphics.drawLabelColored("rail_" + slot, x, y, 3, color);
      }

   }

   @Override
   public final void onRelease(int x, int y) {
      if (this.overlay == null || this.overlay.hit == null) {
         // A release that began as a shape pick, or that lands on the panel, only reports an event
         // and never builds.
         if (this.pickingShape || this.inRailPanel(x, y)) {
            this.model.reportEvent("build_rail_drag");
         } else {
            boolean tapped = false;
            // A tap is a release with no drag that comes within tapTimeout ms of the touch.
            if (!this.host.touchHandled && System.currentTimeMillis() - this.host.lastTouchTime < this.model.clock.tapTimeout) {
               tapped = true;
            }

            // Only a tap on a selected track with a free junction builds it. The selection and
            // shape are then reset, so the next track has to be chosen again.
            if (tapped && this.selectedTrack != null && this.selectedTrack.hasFreeJunction()) {
               this.builtTracks.add(this.selectedTrack);
               this.selectedTrack.activate();
               this.selectedTrack = null;
               this.railSlot = -1;
            }

         }
      } else {
         this.overlay.releaseAt(x, y);
         // Cases follow the button indexes: 0 undo, 1 go, 2 auto, 3 stop.
         switch(this.overlay.selectedIndex) {
         case 0:
            // Undo first drops an unbuilt selection, and only with nothing selected does it
            // deactivate the newest built track.
            if (this.selectedTrack != null) {
               this.railSlot = -1;
               this.selectedTrack = null;
            } else if (this.builtTracks.size() > 0) {
               TrainTrack track = (TrainTrack)this.builtTracks.elementAt(this.builtTracks.size() - 1);
               this.builtTracks.removeElementAt(this.builtTracks.size() - 1);
               track.deactivate();
            }
            break;
         case 1:
            this.commitBuiltTracks();
            this.host.paused = false;
            this.host.setScreen(-1);
            this.model.backgroundValid = false;
            break;
         case 2: {
            // Prepare the auto builder and start it from the station with the fewest candidates.
            Solver solver = this.autoBuilder;
            solver.candidate.clear();
            solver.path.clear();
            solver.best.clear();
            solver.index = -1;
            solver.state = 0;
            // Before a new run, all solver state is reset and the limit is taken from values[26].
            solver.limit = solver.model.config.values[26];
            int allStations = 0;

            // Bit i stands for station i; with three open stations the full mask is 0b111 = 7.
            for(int i = 0; i < solver.model.openStations; ++i) {
               allStations |= 1 << i;
            }

            solver.buckets = new Vector[solver.model.openStations];

            for(int i = 0; i < solver.buckets.length; ++i) {
               solver.buckets[i] = new Vector();
            }

            // Every track's index is cleared before expand runs, because reached later ORs these
            // values together as station bit masks.
            for(int i = 0; i < solver.model.tracks.size(); ++i) {
               ((TrainTrack)solver.model.tracks.get(i)).index = 0;
            }

            HashSet[] visited = new HashSet[]{new HashSet(), new HashSet()};

            for(int i = 0; i < solver.model.openStations; ++i) {
               visited[0].clear();
               visited[1].clear();
               solver.expand(solver.model.stations[i].branch, i, visited);
            }

            visited[0].clear();
            visited[1].clear();
            int[] reached = new int[solver.model.openStations];

            // reached[i] ORs the index bits of the active, unlocked, unpaused tracks in station
            // i's three branch slots.
            for(int i = 0; i < solver.model.openStations; ++i) {
               TrackDirection direction = solver.model.stations[i].branch;
               reached[i] = 0;

               for(int k = 0; k < 3; ++k) {
                  TrainTrack track = direction.tracks[k];
                  if (track != null && track.active && !track.locked && !track.paused) {
                     reached[i] |= track.index;
                  }
               }
            }

            int smallest = 0;

            // Picks the station that does not yet reach every station and has the smallest
            // nonempty bucket. The strict less-than keeps the earlier station on ties.
            for(int i = 0; i < solver.buckets.length; ++i) {
               Vector bucket = solver.buckets[i];
               if (reached[i] != allStations && bucket.size() != 0 && (solver.index == -1 || bucket.size() < smallest)) {
                  smallest = bucket.size();
                  solver.index = i;
               }
            }

            // If no station qualifies, an error line is printed and the screen stays in manual
            // mode.
            if (solver.index == -1) {
               System.out.println("RYNrAutoBuild.build() ERROR 1");
            } else {
               solver.owner.setBuildMode(true);
               (new SolverThread(solver)).start();
            }
            break;
         }
         case 3:
            // Sets solver state 1 and waits 222 ms on the calling thread, ignoring any
            // interruption, before returning to manual mode.
            if (this.autoBuilding) {
               this.autoBuilder.state = 1;

               try {
                  Thread.currentThread();
                  Thread.sleep(222L);
               } catch (Exception ignored) {
               }

               this.setBuildMode(false);
            }
            break;
         default:
            break;
         }

      }
   }

   public final void commitBuiltTracks() {
      // Example: three built tracks with values[20] of 5 lower pendingScore by 15.
      int count = this.builtTracks.size();
      // Each built track costs values[20], taken from pendingScore. The rail layer is redrawn only
      // if something was built.
      this.model.pendingScore -= this.builtTracks.size() * this.model.config.values[20];
      this.builtTracks.clear();
      if (count > 0) {
         this.model.backgroundValid = false;
      }

   }
}
