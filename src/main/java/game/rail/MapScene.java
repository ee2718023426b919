/*
 * Lets the player steer an on-screen pointer over the rail map, pick the station, switch or signal
 * nearest to it, and act on that pick with a tap. Dragging moves the pointer (offsetX, offsetY)
 * relative to where the press began, and clampOffsets keeps it on screen. step() runs the hit test
 * each frame and stores the result in selected and selectedSecondEnd. onRelease and draw read
 * those fields, so what a tap acts on is whatever step chose last. The button overlay is built
 * lazily by draw, so every input handler first checks it for null.
 */
package game.rail;

/**
 * Uses the host, model, view and overlay fields it inherits from Layer; the constructor passes the
 * board straight to the superclass.
 */
public final class MapScene extends Layer {

    /**
     * Pointer position in screen pixels. The value 0,0 means unset: onShow centres it and draw
     * hides it. clampOffsets never produces 0, so after any drag the pointer cannot go back to the
     * unset state.
     */
    public int offsetX, offsetY;
    /**
     * Pointer position saved at press time, so onDrag can add the finger's displacement to it
     * instead of jumping to the finger.
     */
    private int dragStartX, dragStartY;
    /**
     * Squared distance of the best candidate during step. It starts at the hit radius squared and
     * drops to 0 on a station hit, so no later switch or signal can beat a station.
     */
    private int nearestDistance;
    /**
     * Set by step to a Station, a TrackDirection (a switch) or a TrainTrack (a signal), or null
     * when nothing is in range or the map screen is not current.
     */
    public Object selected;
    /**
     * Read only when selected is a TrainTrack: true means the dir2 end was nearest, and a tap then
     * toggles forwardClear instead of backwardClear.
     */
    public boolean selectedSecondEnd;

    public MapScene(final BoardRenderer board) {
        super(board);
    }

    @Override
    public final void onShow() {
        if (overlay != null) {
            overlay.clearSelection();
        }
        // Only an untouched pointer is centred, so a pointer the player moved keeps its place
        // across shows.
        if (offsetX == 0 && offsetY == 0) {
            offsetX = host.screenWidth / 2;
            offsetY = host.screenHeight / 2;
        }
    }

    @Override
    public final void onPress(final int x, final int y) {
        // A press on an overlay button belongs to the overlay, and no pan start is recorded.
        if (overlay != null) {
            overlay.findAt(x, y);
            if (overlay.hit != null) {
                return;
            }
        }
        dragStartX = offsetX;
        dragStartY = offsetY;
    }

    @Override
    public final void hide() {
    }

    @Override
    public final void onDrag(final int x, final int y) {
        // A drag that began on a button only moves the button hover and never pans.
        if (overlay != null && overlay.hit != null) {
            overlay.updateHover(x, y);
        } else {
            // Once host.touchHandled is set, the threshold is no longer checked, so small moves keep
            // panning.
            if (host.touchHandled || Math.abs(host.touchX - x) > model.clock.getDragSlop() || Math.abs(host.touchY - y) > model.clock.getDragSlop()) {
                host.touchHandled = true;
                // For example, with dragStartX 100 and the finger moving from touchX 50 to x 80,
                // offsetX becomes 130.
                offsetX = (x - host.touchX) + dragStartX;
                offsetY = (y - host.touchY) + dragStartY;
                clampOffsets();
            }
        }
    }

    @Override
    public final void draw() {
        if (overlay == null) {
            // The button order fixes the indices that onRelease acts on: 0 pauses, 1 resumes and 2
            // calls host.setScreen(1).
            overlay = new Selector(model);
            overlay.addItem(3, "btn_pause");
            overlay.addItem(3, "btn_go");
            overlay.addItem(1, "btn_nr");
        }
        ((SelectItem) overlay.items.elementAt(0)).hidden = host.paused;
        ((SelectItem) overlay.items.elementAt(1)).hidden = !host.paused;
        ((SelectItem) overlay.items.elementAt(2)).hidden = !model.currentMode().hasQueued();
        overlay.drawAll();
        // Animation phases are derived from startTime: altDots and brightText flip on alternate
        // periods of 222 and 412, blink on alternate periods of 377, and readyFrame cycles 0 to 3
        // every 222.
        boolean altDots = (model.startTime / 222L & 1L) != 0L;
        final int readyFrame = (int) (model.startTime / 222L % 4L);
        boolean brightText = (model.startTime / 412L & 1L) != 0L;
        boolean blink = (model.startTime / 377L & 1L) != 0L;
        for (int i = 0; i < model.openStations; i++) {
            final Station station = model.stations[i];
            final Point position = station.getPosition();
            final boolean isLeftTrack = station.cell.col == 0;
            // The ready-train icon is drawn only while running and with a train assigned;
            // readyFrame 0 maps to train_ready_3, and 1 to 3 map to train_ready_4 to
            // train_ready_6.
            if (!host.paused && station.trainId != -1) {
                String imgName = "";
                switch (readyFrame) {
                    case 1:
                        imgName = "train_ready_4";
                        break;
                    case 2:
                        imgName = "train_ready_5";
                        break;
                    case 3:
                        imgName = "train_ready_6";
                        break;
                    default:
                        imgName = "train_ready_3";
                        break;
                }
                view.drawLabel(imgName, position.pointX, (position.pointY - host.billboardJitter(10)), (isLeftTrack ? 5 : 7));
            }
            if (!host.paused && station.trainId != -1 && station.waitTime != 0) {
                String waitText = altDots ? "o0" : "0o";
                int minutesRemaining = 0;
                if (station.waitTime != 0) {
                    // Counts whole units of values[34] remaining, plus one; for example, waitTime
                    // 250 with values[34] 100 gives 3, shown as "-3". The dotted placeholder stays
                    // only when this count is not positive.
                    minutesRemaining = (station.waitTime / model.config.values[34]) + 1;
                }
                if (minutesRemaining > 0) {
                    waitText = "-" + minutesRemaining;
                }
                // Packed text size: height in the upper 16 bits, width in the lower ones.
                final int textSize = view.measureText(1, waitText);
                final int textHeight = textSize >> 16;
                final int textWidth = textSize & 0xFFFF;
                // The label hugs the left screen edge for column 0 stations, and otherwise is
                // right-aligned to the right edge using the measured width.
                final int labelX = isLeftTrack ? host.billboardJitter(2) : (host.screenWidth - textWidth) - host.billboardJitter(2);
                final int labelY = (position.pointY - textHeight) - host.billboardJitter(18);
                long bgColor = view.rgbColor(0, 0, 0);
                long textColor = brightText ? view.rgbColor(255, 255, 0) : view.rgbColor(128, 128, 0);
                // The selected station's label is drawn inverted: black text on white.
                if (selected != null && selected instanceof Station && (Station) selected == station) {
                    bgColor = view.rgbColor(255, 255, 255);
                    textColor = view.rgbColor(0, 0, 0);
                }
                view.fillRect(labelX, labelY, textWidth + 4, textHeight, bgColor);
                view.drawText(labelX + 2, labelY, waitText, textColor, 1);
            }
            // The carriage icon below is drawn only while paused, and only for stations the
            // current mode allows.
            if (!host.paused || !model.currentMode().isAllowed(i)) {
                continue;
            }
            int trainX = position.pointX;
            int trainY = position.pointY;
            int trainFrame;
            // Frames 3 and 1 are used when the track shape matches the station's side (shape 4 on
            // the left, shape 5 on the right); otherwise frames 5 and 7.
            if ((isLeftTrack && station.track.shape == 4) || (!isLeftTrack && station.track.shape == 5)) {
                trainFrame = isLeftTrack ? 3 : 1;
            } else {
                trainFrame = (isLeftTrack ? 5 : 7);
            }
            int alpha = 255;
            if (selected != station && !model.clock.touchInput) {
                // Pulse the alpha between 90 and 217.
                final int t = (int) (model.startTime / 7L & 0xFFL);
                alpha = 90 + (t > 127 ? 255 - t : t);
            } else if (blink) {
                trainX += (isLeftTrack ? 2 : -2);
            }
            view.drawLabelAligned("telega_st", trainX, trainY, trainFrame, -1L, !isLeftTrack, alpha);
        }
        // The pointer sprite appears in replay or non-touch mode, and only once the pointer has
        // been placed.
        if ((model.replay || !model.clock.touchInput) && (offsetX != 0 || offsetY != 0)) {
            view.drawLabel("pointer", offsetX, offsetY, 1);
        }
    }

    @Override
    public final void onRelease(final int x, final int y) {
        if (overlay != null && overlay.hit != null) {
            overlay.releaseAt(x, y);
            // A release that ended off every button does nothing.
            if (overlay.selectedIndex == -1) {
                return;
            }
            if (overlay.selectedIndex == 0) {
                host.paused = true;
            }
            if (overlay.selectedIndex == 1) {
                host.paused = false;
            }
            if (overlay.selectedIndex == 2) {
                host.setScreen(1);
            }
        } else {
            // A tap needs no drag and a press shorter than tapTimeout milliseconds.
            final boolean isTap = !host.touchHandled && System.currentTimeMillis() - host.lastTouchTime < model.clock.tapTimeout;
            // The tap acts on the object step last selected; the release coordinates are not used
            // for picking.
            if (isTap && selected != null) {
                if (selected instanceof TrackDirection) {
                    final TrackDirection junction = (TrackDirection) selected;
                    // The link two directions round the same cell is the tile's opposite side; for
                    // example, dirId 3 pairs with links[1].
                    final TrackDirection oppositeNode = junction.cell.links[(junction.dirId + 2) % 4];
                    // A switch cannot be thrown while a train spans both sides of the tile.
                    boolean occupied = false;
                    if (oppositeNode != null) {
                        for (int ti = 0; ti < junction.cell.grid.model.trains.size(); ++ti) {
                            final Train train = (Train) junction.cell.grid.model.trains.elementAt(ti);
                            // matchA counts this train's pieces touching the junction, and matchB
                            // those touching the opposite node; both must be non-zero for the
                            // train to block the switch.
                            int matchA = 0;
                            int matchB = 0;
                            for (int ci = 0; ci < train.pieceCount; ++ci) {
                                final TrainTrack track = train.tracks[ci];
                                if (track.dir1 == junction) {
                                    ++matchA;
                                }
                                if (track.dir2 == junction) {
                                    ++matchA;
                                }
                                if (track.dir1 == oppositeNode) {
                                    ++matchB;
                                }
                                if (track.dir2 == oppositeNode) {
                                    ++matchB;
                                }
                            }
                            if (matchA > 0 && matchB > 0) {
                                occupied = true;
                                break;
                            }
                        }
                    }
                    if (occupied) {
                        junction.cell.grid.model.view.playSound("switch_err");
                    } else {
                        final TrainTrack[] candidates = new TrainTrack[2];
                        int candidateCount = 0;
                        // Collects at most two active tracks from the junction's three slots; a
                        // third active one is ignored because the loop stops after the second.
                        for (int ci = 0; ci < 3; ++ci) {
                            if (junction.tracks[ci] != null && junction.tracks[ci].active) {
                                candidates[candidateCount] = junction.tracks[ci];
                                ++candidateCount;
                                if (candidateCount > 1) {
                                    break;
                                }
                            }
                        }
                        // The switch flips only when occupant is one of the two candidates.
                        // Otherwise nothing changes, but the ok sound still plays.
                        if (candidateCount == 2) {
                            if (junction.occupant == candidates[0]) {
                                junction.occupant = candidates[1];
                            } else if (junction.occupant == candidates[1]) {
                                junction.occupant = candidates[0];
                            }
                        }
                        junction.cell.grid.model.view.playSound("switch_ok");
                    }
                } else if (selected instanceof Station) {
                    final Station station = (Station) selected;
                    // While running, a tap sends the station's waiting train if one is assigned.
                    // While paused, a tap on an allowed station resumes play only if sendTelegram
                    // reports success.
                    if (!host.paused) {
                        if (station.trainId != -1) {
                            station.sendTrain(true);
                        }
                    } else if (model.currentMode().isAllowed(station.index) && station.sendTelegram()) {
                        host.paused = false;
                    }
                } else if (selected instanceof TrainTrack) {
                    final TrainTrack track2 = (TrainTrack) selected;
                    if (selectedSecondEnd) {
                        track2.forwardClear = !track2.forwardClear;
                    } else {
                        track2.backwardClear = !track2.backwardClear;
                    }
                    view.playSound("semafor");
                }
            }
        }
    }

    // Picks the station, switch or signal nearest to the pointer.
    @Override
    public final void step() {
        // Runs three passes in order: stations, then switches, then signals. A later pass replaces
        // the pick only with a strictly smaller distance, so on a tie the earlier kind wins. Off
        // screen 0, every pass is skipped and selected stays null.
        nearestDistance = model.clock.getHitRadiusSquared();
        selected = null;
        if (host.currentScreen == 0) {
            final int x = offsetX;
            final int y = offsetY;
            for (int i = 0; i < model.openStations; ++i) {
                final Station station = model.stations[i];
                final boolean isLeftTrack = station.cell.col == 0;
                // Screen position of the station's cell origin: the map origin plus col and row
                // times the tile size.
                final int x2 = host.offsetX + host.tileWidth * station.cell.col;
                final int y2 = host.offsetY + host.tileHeight * station.cell.row;
                // A station is hit only on the outer side of its cell: left of it for column 0,
                // right of it otherwise. Vertically the band runs from one cell height above to
                // four fifths below, e.g. tileHeight 50 gives y2-50 < y < y2+40.
                if ((isLeftTrack && x >= x2) || (!isLeftTrack && x <= x2) || y <= y2 - host.tileHeight || y >= y2 + (host.tileHeight << 2) / 5) {
                    continue;
                }
                selected = station;
                nearestDistance = 0;
                break;
            }
        }
        if (host.currentScreen == 0) {
            final int x = offsetX;
            final int y = offsetY;
            final int maxDistance = model.clock.getHitRadiusSquared();
            // Switch hotspots sit a third of a tile across and a seventh of a tile down from the
            // track start; for example, tileWidth 60 and tileHeight 49 give w 20 and h2 7.
            final int w = host.tileWidth / 3;
            final int h2 = host.tileHeight / 7;
            for (int i = 0; i < model.tracks.size(); ++i) {
                final TrainTrack track = (TrainTrack) model.tracks.elementAt(i);
                if (track.active) {
                    // A switch is tested only from the track it currently routes to, and only when
                    // hasTwoFreeTracks holds, so each junction is tested once per frame, not once
                    // per connected track.
                    if (track.dir1.occupant == track && track.dir1.hasTwoFreeTracks()) {
                        final int x2 = host.offsetX + (int) (track.startX * host.scaleX);
                        final int y2 = host.offsetY + (int) (track.startY * host.scaleY);
                        int lx;
                        int ly;
                        if (track.dir1.dirId == 0) {
                            lx = x2 + w;
                            ly = y2 - h2;
                        } else if (track.dir1.dirId == 1) {
                            lx = x2 + w;
                            ly = y2 + h2;
                        } else {
                            lx = x2 - w;
                            ly = y2 + h2;
                        }
                        // This is a squared distance, and it is compared with getHitRadiusSquared().
                        // For example, 400 accepts points closer than 20 pixels.
                        final int dist2 = (ly - y) * (ly - y) + (lx - x) * (lx - x);
                        if (dist2 < maxDistance && nearestDistance > dist2) {
                            selected = track.dir1;
                            nearestDistance = dist2;
                        }
                    }
                    // The far end uses a horizontal offset of a fifth of a tile: leftward for
                    // dirId 2 and 3, rightward otherwise, with the vertical sign also depending on
                    // dirId.
                    if (track.dir2.occupant == track && track.dir2.hasTwoFreeTracks()) {
                        final int x2 = host.offsetX + (int) (track.endX * host.scaleX);
                        final int y2 = host.offsetY + (int) (track.endY * host.scaleY);
                        int lx;
                        int ly;
                        if (track.dir2.dirId == 2) {
                            lx = x2 - host.tileWidth / 5;
                            ly = y2 + host.tileHeight / 7;
                        } else if (track.dir2.dirId == 3) {
                            lx = x2 - host.tileWidth / 5;
                            ly = y2 - host.tileHeight / 7;
                        } else {
                            lx = x2 + host.tileWidth / 5;
                            ly = y2 - host.tileHeight / 7;
                        }
                        final int dist2 = (ly - y) * (ly - y) + (lx - x) * (lx - x);
                        if (dist2 < maxDistance && nearestDistance > dist2) {
                            selected = track.dir2;
                            nearestDistance = dist2;
                        }
                    }
                }
            }
        }
        if (host.currentScreen == 0) {
            final int x = offsetX;
            final int y = offsetY;
            final int maxDistance = model.clock.getHitRadiusSquared();
            for (int i = 0; i < model.tracks.size(); ++i) {
                final TrainTrack track = (TrainTrack) model.tracks.elementAt(i);
                // Signal hotspots sit a seventh of a tile from each extendable end, closer to the
                // end than switch hotspots. The dir2 end is tested after dir1, so it takes over
                // only when strictly nearer.
                final boolean hasEnd = track.canExtendDir2();
                if (track.canExtendDir1()) {
                    final int x2 = host.offsetX + (int) (track.startX * host.scaleX);
                    final int y2 = host.offsetY + (int) (track.startY * host.scaleY);
                    int lx;
                    int ly;
                    if (track.dir1.dirId == 0) {
                        lx = x2 + host.tileWidth / 7;
                        ly = y2 - host.tileHeight / 7;
                    } else if (track.dir1.dirId == 1) {
                        lx = x2 + host.tileWidth / 7;
                        ly = y2 + host.tileHeight / 7;
                    } else {
                        lx = x2 - host.tileWidth / 7;
                        ly = y2 + host.tileHeight / 7;
                    }
                    final int dist2 = (ly - y) * (ly - y) + (lx - x) * (lx - x);
                    if (dist2 < maxDistance && nearestDistance > dist2) {
                        selected = track;
                        selectedSecondEnd = false;
                        nearestDistance = dist2;
                    }
                }
                if (hasEnd) {
                    final int x2 = host.offsetX + (int) (track.endX * host.scaleX);
                    final int y2 = host.offsetY + (int) (track.endY * host.scaleY);
                    int lx;
                    int ly;
                    if (track.dir2.dirId == 2) {
                        lx = x2 - host.tileWidth / 7;
                        ly = y2 + host.tileHeight / 7;
                    } else if (track.dir2.dirId == 3) {
                        lx = x2 - host.tileWidth / 7;
                        ly = y2 - host.tileHeight / 7;
                    } else {
                        lx = x2 + host.tileWidth / 7;
                        ly = y2 - host.tileHeight / 7;
                    }
                    final int dist2 = (ly - y) * (ly - y) + (lx - x) * (lx - x);
                    if (dist2 < maxDistance && nearestDistance > dist2) {
                        selected = track;
                        selectedSecondEnd = true;
                        nearestDistance = dist2;
                    }
                }
            }
        }
    }

    /**
     * Keeps the pointer within 1 to screenWidth-5 horizontally and 1 to screenHeight-5 vertically,
     * so it stays visible and never returns to 0,0.
     */
    public final void clampOffsets() {
        if (offsetX <= 0) {
            offsetX = 1;
        }
        if (offsetY <= 0) {
            offsetY = 1;
        }
        if (offsetX >= host.screenWidth - 5) {
            offsetX = host.screenWidth - 5;
        }
        if (offsetY >= host.screenHeight - 5) {
            offsetY = host.screenHeight - 5;
        }
    }
}
