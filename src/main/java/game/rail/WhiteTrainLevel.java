/*
 * Runs a level in which trains with a modelIndex other than 0 or 1 count as white. onTimer gives
 * one idle white train a random color 0 or 1 when more than maxWhiteTrains are idle. onExit adds a
 * train with modelIndex 10 at station 2 or 3 at most once every spawnDelay ticks, and only when no
 * train touches a station or occupied track. tryPlace sends type-0 trains at stations 2 and 3 to
 * finishTrain with -1 and otherwise accepts them by color. load and save keep the three fields in
 * the same order.
 */
package game.rail;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

public final class WhiteTrainLevel extends Level {
 private int maxWhiteTrains;
 private int spawnDelay;
 /**
  * Earliest tick for the next spawn check in onExit; onEnter starts it at 50.
  */
 private long nextCheckTime;

 public WhiteTrainLevel(Model model) {
  super(model);
 }

 @Override
 public final void configure() {
  super.configure();
  Settings vals = world.config;
  vals.setOpeningPeriods(new int[]{0, 0, 0, 0, 9999, 9999});
  Listener.find(world, VoidFireball.class).enabled = false;
  Listener.find(world, FireballSpell.class).enabled = false;
  Listener.find(world, CrazyTrainOne.class).enabled = false;
  vals.values[12] = 4;
  vals.values[25] = 2;
  SpawnSystem signalRule = (SpawnSystem) Listener.find(world, VoidPig.class);
  SpawnSystem goalRule = (SpawnSystem) Listener.find(world, WitchEnemy.class);
  GoldPig switchRule = (GoldPig) Listener.find(world, GoldPig.class);
  WitchSpell limitRule = (WitchSpell) Listener.find(world, WitchSpell.class);
  configureBonus(signalRule, "x3_y_pigs_void");
  configureBonus(switchRule, "x3_y_pigs_gold");
  configureBonus(goalRule, "x3_y_witch_void");
  configureBonus(limitRule, "x3_y_witch_speed");
  switchRule.targetCount = getMapValue("x3_max_gold_on_map");

  switchRule.goldOrigin = getMapValue("x3_usd_gold");
  world.config.values[19] = getMapValue("x3_usd_train_add");
  maxWhiteTrains = getMapValue("x3_max_white_trains");
  spawnDelay = getMapValue("x3_next_train_delay");
 }

 // When too many idle trains have no color, one of them gets a random color.
 @Override
 public final void onTimer(int currentTick) {
  // Runs every values[5] / 2 ticks; values[5] must be at least 2, or the modulo throws
  // ArithmeticException.
  if (world.tick % (world.config.values[5] / 2L)  != 0L)
   return;
  Vector whites = new Vector();
  for (int i = 0; i < world.trains.size(); ++i) {
   Train t = (Train) world.trains.get(i);
   if (t.modelIndex >= 0 && t.modelIndex < 2)
    continue;
   // A train counts only when no piece is occupied and every piece's stationIndex is negative.
   boolean free = true;
   for (int j = 0; j < t.pieceCount; ++j) {
    if (t.tracks[j].occupied) {
     free = false;
     break;
    }
    if (t.tracks[j].stationIndex < 0) {
     continue;
    }
    free = false;
    break;
   }
   if (!free)
    continue;
   whites.add(t);
  }
  // Recolors at most one train per run; for example, with a limit of 2 and three idle white
  // trains, one of them gets color 0 or 1.
  if (whites.size() > maxWhiteTrains) {
   Train t = (Train) whites.get(world.randomSource.nextInt(whites.size()));
   t.modelIndex = world.randomSource.nextInt(2);
  }
 }

 @Override
 public final void load(DataInputStream stream) throws java.io.IOException {
  maxWhiteTrains = stream.readByte();
  // spawnDelay is stored as a short, unlike the byte used for maxWhiteTrains.
  spawnDelay = stream.readShort();
  nextCheckTime = stream.readLong();
 }

 @Override
 public final void save(DataOutputStream stream) throws java.io.IOException {
  stream.writeByte((byte)maxWhiteTrains);
  stream.writeShort(spawnDelay);
  stream.writeLong(nextCheckTime);
 }

 @Override
 public final boolean tryPlace(Train train, int dstId) {
  boolean place = true;
  // Trains of any type other than 0 always arrive. A type-0 train arrives when it has no color
  // (-1) or matches the station, and is refused otherwise.
  if (train.trainType != 0) {
   world.arriveTrain(train, dstId);
  }
  else {
   Station st = world.stations[dstId];
   if (dstId == 2 || dstId == 3) {
    world.finishTrain(train, dstId, -1);
   } else if (train.modelIndex == -1 || train.modelIndex == st.color) {
    world.arriveTrain(train, dstId);

   } else {
    place = false;
   }
  }
  return place;
 }

 @Override
 public final boolean isAllowed(int dstId) {
  return false;
 }

 @Override
 public final boolean accepts(Train train) {
  // Also rejects the modelIndex-10 trains that onExit creates.
  return !isFlagged(train) && train.modelIndex != 10;
 }

 @Override
 public final void onEnter() {
  world.stations[2].color = 11;
  world.stations[3].color = 11;
  nextCheckTime = 50L;
 }

 @Override
 public final void onExit() {
  if (world.tick < nextCheckTime)
   return;
  // The finally block advances nextCheckTime on every return path, so a blocked check also waits
  // spawnDelay ticks before retrying.
  try {
   if (hasPendingPlacement())
    return;
   for (int j = 0; j < world.trains.size(); ++j) {
    Train t = (Train) world.trains.get(j);
    for (int i = 0; i < t.pieceCount; ++i) {
     if (t.tracks[i].stationIndex != -1) {
      return;
     }
     if (t.tracks[i].occupied) {
      return;
     }
    }
   }
   // Picks station 2 or 3 as the spawn anchor.
   int anchorId = world.randomSource.nextInt(2) + 2;
   new Train(world, anchorId, 10, 0);
   world.view.playSound("train_ok");
  }
  finally {
   nextCheckTime = world.tick + spawnDelay;
  }
 }

 @Override
 public final void step() {
 }

 @Override
 public final int getPriority() {
  return 2;
 }

 @Override
 public final boolean isVisible() {
  return false;
 }
}
