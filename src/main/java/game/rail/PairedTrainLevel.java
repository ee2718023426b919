/*
 * Runs a level in which flagged trains (per isFlagged) move in pairs and regular trains shuttle
 * between two halves of the regular stations. getPriority gives the regular station count,
 * values[13] - 2; the two stations at and after that index are the end stations. step spawns
 * regular trains at free regular stations and sends each to the opposite half. onExit creates
 * trains at one of the two end stations, and tryPlace finishes flagged trains with no bonus. load
 * and save keep spawnFlipped and trainLimit in that order, one byte each.
 */
package game.rail;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

public final class PairedTrainLevel extends Level {
 /**
  * Selects the end station onExit uses: false picks index values[13] - 2, true the one after it.
  */
 private boolean spawnFlipped;
 /**
  * Cap on unflagged trains, checked in step.
  */
 private int trainLimit;

 public PairedTrainLevel(Model model) {
  super(model);
 }

 @Override
 public final void configure() {
  super.configure();
  Settings vals = world.config;
  vals.setOpeningPeriods(new int[]{0, 0, 0, 0, 0, 0});
  Listener.find(world, VoidFireball.class).enabled = false;
  Listener.find(world, FireballSpell.class).enabled = false;
  Listener.find(world, CrazyTrainOne.class).enabled = false;
  vals.values[12] = 4;
  vals.values[25] = 1;
  vals.values[18] = 0;
  vals.values[19] = 0;
  vals.values[16] = 0;
  SpawnSystem signalRule = (SpawnSystem) Listener.find(world, VoidPig.class);
  SpawnSystem goalRule = (SpawnSystem) Listener.find(world, WitchEnemy.class);
  GoldPig switchRule = (GoldPig) Listener.find(world, GoldPig.class);
  WitchSpell limitRule = (WitchSpell) Listener.find(world, WitchSpell.class);
  configureBonus(signalRule, "x1_y_pigs_void");
  configureBonus(goalRule, "x1_y_witch_void");
  configureBonus(limitRule, "x1_y_witch_speed");
  configureBonus(switchRule, "x1_y_pigs_gold_100");
  // Integer division truncates; for example, a period of 250 becomes 2.
  switchRule.periodic.basePeriod = switchRule.periodic.basePeriod / 100;
  world.config.values[17] = getMapValue("x1_usd_crash_train");
  trainLimit = getMapValue("x1_max_trains");
  switchRule.targetCount = getMapValue("x1_max_gold_on_map");

  switchRule.goldOrigin = getMapValue("x1_usd_gold");
 }

 @Override
 public final void load(DataInputStream stream) throws java.io.IOException {
  spawnFlipped = stream.readByte() != 0;
  trainLimit = stream.readByte();
 }

 @Override
 public final void save(DataOutputStream stream) throws java.io.IOException {
  stream.writeByte((spawnFlipped ? (byte)1 : (byte)0));
  stream.writeByte((byte)trainLimit);
 }

 // Trains come in pairs; both flagged trains of a pair get the lower top speed.
 @Override
 public final void initEntities(Vector anchors) {
  // Anchors are read as consecutive pairs, so the Vector must have even size, or get(i + 1) throws
  // ArrayIndexOutOfBoundsException.
  for (int i = 0; i < anchors.size(); i += 2) {
   Train a = (Train) anchors.get(i);
   Train b = (Train) anchors.get(i + 1);
   if (!isFlagged(a)) {
    continue;
   }
   if (!isFlagged(b)) {
    continue;
   }
   // After both checks, the two speeds equal the lower one; for example, 5 and 3 both become 3.
   if (a.maxSpeed > b.maxSpeed) {
    a.maxSpeed = b.maxSpeed;
   }
   if (b.maxSpeed > a.maxSpeed) {
    b.maxSpeed = a.maxSpeed;
   }
  }
 }

 @Override
 public final boolean tryPlace(Train train, int dstId) {
  boolean place = true;
  if (!isFlagged(train))
   place = super.tryPlace(train, dstId);
  else
   world.finishTrain(train, dstId, 0);
  return place;
 }

 @Override
 public final void refreshEntity(Train train, int dstId) {
  world.config.initTrain(train);
  // Trains refreshed at stations 4 or 5 have bit 0 of stopIndex set after initTrain.
  if (dstId == 4 || dstId == 5)
   train.stopIndex |= 1;
 }

 @Override
 public final boolean isAllowed(int dstId) {
  // Only regular station indices pass, so the two end stations are excluded.
  return dstId < getPriority();
 }

 @Override
 public final boolean accepts(Train train) {
  return !isFlagged(train);
 }

 @Override
 public final void onEnter() {
  super.onEnter();
  // The two stations right after the regular ones get color 9, so stations needs at least
  // values[13] entries.
  world.stations[getPriority()].color = 9;
  world.stations[getPriority() + 1].color = 9;
 }

 @Override
 public final void onExit() {
  // Runs on ticks divisible by 30, and then with a 1-in-3 chance.
  if (world.tick % 30 == 0 && world.randomSource.nextInt(3) == 1) {
   int id = world.config.values[13] - 2;
   boolean fastRequired = false;
   int leftCount = 0;
   boolean onLeft = false;
   for (int i = 0; i < world.trains.size(); ++i) {
    Train train = (Train) world.trains.get(i);
    if (!isFlagged(train)) {
     continue;
    }
    // Records whether any flagged train has trainType 1; in the pending-placement branch this
    // blocks the spawn.
    if (train.trainType == 1) {
     fastRequired = true;
    }
    // Any flagged train with a piece whose stationIndex is not -1 cancels the spawn, and so does a
    // second flagged train. Spawning therefore needs at most one flagged train, with all its
    // pieces idle.
    for (int j = 0; j < train.pieceCount; ++j) {
     if (train.tracks[j].stationIndex != -1) {
      return;
     }
    }
    if (onLeft) {
     return;
    }
    onLeft = true;
    int anchorIdx = 0;
    // leftCount is 1 when a forward-facing train's first piece is past the middle column, and -1
    // when a backward-facing train's first piece is before it. For example, with 20 columns,
    // column 15 facing forward gives 1.
    if (train.trackForward[0]) {
     if (train.tracks[anchorIdx].dir1.cell.col > world.grid.cols / 2)
      leftCount = 1;
    } else {
     if (train.tracks[anchorIdx].dir1.cell.col < world.grid.cols / 2)
      leftCount = -1;
    }
   }
   // With no flagged train present, the end station alternates on each spawn.
   if (!onLeft) {
    spawnFlipped = !spawnFlipped;
   }
   else {
    // With one flagged train, nothing spawns when leftCount is 0, or on a 1-in-3 roll. Otherwise
    // leftCount 1 selects index id and -1 selects id + 1.
    if (leftCount == 0 || world.randomSource.nextInt(3) == 0)
     return;
    if (leftCount == 1)
     spawnFlipped = false;
    else
     spawnFlipped = true;
   }
   // Both branches set bit 0 of stopIndex; only the pending-placement branch calls initSpawn, and
   // it is skipped when fastRequired is set.
   if (hasPendingPlacement())
   {
    if (!fastRequired)
    { Train sp = new Train(world, (spawnFlipped ? 1 : 0) + id, -1, 1);
     initSpawn(sp);
     sp.stopIndex |= 1;
    }
   }
   else {
    Train sp = new Train(world, (spawnFlipped ? 1 : 0) + id, 8, 0);
    sp.stopIndex |= 1;
   }
  }
 }

 @Override
 public final void step() {
  // Unlike a countdown that keeps running, -1 ends the step here; the spawn attempt runs only when
  // the countdown reaches 1.
  if (world.nextTrainDelay != -1) {
   if (world.nextTrainDelay > 1) {
    --world.nextTrainDelay;
    return;
   }
  } else {
   return;
  }

  int cnt = 0;
  for (int i = 0; i < world.trains.size(); ++i)
   if (!isFlagged((Train) world.trains.get(i)))
    ++cnt;
  // When a cap is reached, the next attempt comes after a quarter of the spawn delay.
  if (cnt >= trainLimit) {
   world.nextTrainDelay = getSpawnDelay() / 4;
   return;
  }

  cnt = world.config.values[13] - 2;
  int used = 0;
  for (int i = 0; i < cnt; ++i)
   if (world.stations[i].trainId != -1)
    ++used;
  // For example, difficulty 1 allows at most two regular stations to hold a trainId.
  if (used >= world.difficulty + 1) {
   world.nextTrainDelay = getSpawnDelay() / 4;
   return;
  }
  cnt = world.config.values[13] - 2;

  Vector free = new Vector();
  for (int i = 0; i < cnt; ++i)
   if (world.stations[i].trainId == -1)
    free.add(world.stations[i]);
  if (free.size() != 0) {
   Station dst;
   if (free.size() == 1)
    dst = (Station) free.get(0);
   else
    dst = (Station) free.get(world.randomSource.nextInt(free.size()));
   // A station with a train near it or on its track is skipped, but the delay is still reset to a
   // third.
   if (!dst.hasTrainNear() && !dst.hasTrainOnTrack()) {
    // A station in the first half sends to the second half and vice versa.
    cnt = (world.config.values[13] - 2) / 2;
    int trainId;
    // With 6 regular stations, cnt is 3: station 1 gets a trainId of 3..5 and station 4 gets 0..2.
    if (dst.index < cnt)
     trainId = cnt + world.randomSource.nextInt(cnt);
    else
     trainId = world.randomSource.nextInt(cnt);

    dst.trainId = trainId;
    dst.sendTrain(false);
   }
  }
 
  world.nextTrainDelay = getSpawnDelay() / 3;
 }

 @Override
 public final int getPriority() {
  return world.config.values[13] - 2;
 }
}
