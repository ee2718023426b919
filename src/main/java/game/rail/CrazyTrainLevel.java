/*
 * Runs a level that colors stations from shuffled bags and launches an extra train on a timer.
 * sequence and altSequence each hold every color 0..colorCount-1 repeated rowCount or altRowCount
 * times. Each bag is reshuffled once all its entries are used: tryPlace recolors stations from the
 * first, and step fills station 0's trainId from the second. onEnter sizes and fills both arrays,
 * so it must run before tryPlace or step. onExit creates a Train at anchor 0 or 1 once
 * nextCrazyTime has passed and no train is near the stations or on occupied track, then
 * reschedules.
 */
package game.rail;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

public final class CrazyTrainLevel extends Level {
 /**
  * Number of distinct colors; every bag entry lies in 0..colorCount-1.
  */
 private int colorCount;
 /**
  * Penalty per car when a train reaches a station of the wrong color; for example, 3 cars at
  * shiftFactor 2 score -6.
  */
 private int shiftFactor;
 /**
  * Next index into sequence; a value equal to sequence.length means the bag is used up.
  */
 private int sequencePos;
 private int altSequencePos;
 private int rowCount;
 private int altRowCount;
 private byte[] sequence;
 private byte[] altSequence;
 /**
  * delayBase and delayExtra are both multiplied by config value 5; a delayBase of 0 turns the
  * timed spawn off.
  */
 private int delayBase;
 private int delayExtra;
 /**
  * Tick from which onExit may spawn; 0 means nothing is scheduled.
  */
 private long nextCrazyTime;

 public CrazyTrainLevel(Model model) {
  super(model);
 }

 /**
  * Reshuffles before reading when the bag is exhausted, so each color appears rowCount times per
  * pass; with 3 colors and 3 rows, every 9 draws give three of each color.
  */
 private int nextSequenceByte() {
  if (sequencePos >= sequence.length)
   shuffleSequence();
  return sequence[sequencePos++];
 }

 // Fills the sequence with a random permutation of i % colorCount.
 private void shuffleSequence() {
  sequencePos = 0;
  // Drawing a random element and removing it from the pool on each pass gives a uniform
  // permutation; the pool shrinks by one each time, so sel always stays in range.
  Vector pool = new Vector();
  for (int i = 0; i < sequence.length; ++i)
   pool.add(new IndexHolder(i % colorCount));
  for (int i = 0; i < sequence.length; ++i) {
   int sel = world.randomSource.nextInt(pool.size());
   sequence[i] = (byte) ((IndexHolder) pool.get(sel)).index;
   pool.removeElementAt(sel);
  }
 }

 /**
  * Same permutation as shuffleSequence, but for altSequence, which only step reads.
  */
 private void shuffleAltSequence() {
  altSequencePos = 0;
  Vector pool = new Vector();
  for (int i = 0; i < altSequence.length; ++i)
   pool.add(new IndexHolder(i % colorCount));
  for (int i = 0; i < altSequence.length; ++i) {
   int sel = world.randomSource.nextInt(pool.size());
   altSequence[i] = (byte) ((IndexHolder) pool.get(sel)).index;
   pool.removeElementAt(sel);
  }
 }

 /**
  * Leaves nextCrazyTime unchanged when delayBase is 0; onEnter has already zeroed it, so onExit
  * never fires.
  */
 private void scheduleNextCrazy() {
  if (this.delayBase == 0) {
   return;
  }
  // The long casts keep the products from overflowing int; difficulty 1 gives tick + 35 ×
  // values[5].
  nextCrazyTime = world.tick + delayBase * (long) world.config.values[5] + delayExtra * (long) world.config.values[5];
 }

 @Override
 public final void configure() {
  super.configure();
  Settings vals = world.config;
  vals.setOpeningPeriods(new int[]{0, 0, 9999, 9999, 9999, 9999});
  Listener.find(world, VoidFireball.class).enabled = false;
  Listener.find(world, FireballSpell.class).enabled = false;
  vals.values[12] = 4;
  vals.values[25] = 1;
  SpawnSystem signalRule = (SpawnSystem) Listener.find(world, VoidPig.class);
  SpawnSystem goalRule = (SpawnSystem) Listener.find(world, WitchEnemy.class);
  GoldPig switchRule = (GoldPig) Listener.find(world, GoldPig.class);
  WitchSpell limitRule = (WitchSpell) Listener.find(world, WitchSpell.class);
  SpawnSystem timeRule = (SpawnSystem) Listener.find(world, CrazyTrainOne.class);
  configureBonus(timeRule, "x2_y_crazy1");
  configureBonus(signalRule, "x2_y_pigs_void");
  configureBonus(switchRule, "x2_y_pigs_gold");
  configureBonus(goalRule, "x2_y_witch_void");
  configureBonus(limitRule, "x2_y_witch_speed");
  switchRule.targetCount = getMapValue("x2_max_gold_on_map");

  switchRule.goldOrigin = getMapValue("x2_usd_gold");
 }

 @Override
 public final void load(DataInputStream stream) throws java.io.IOException {
  // Reads fields in exactly the order save writes them. The counts must come before the arrays
  // because the array lengths are colorCount × rowCount and colorCount × altRowCount. Each int is
  // stored as one signed byte, so it only round-trips within -128..127.
  colorCount = stream.readByte();
  shiftFactor = stream.readByte();
  sequencePos = stream.readByte();
  altSequencePos = stream.readByte();
  rowCount = stream.readByte();
  altRowCount = stream.readByte();
  sequence = new byte[colorCount * rowCount];
  altSequence = new byte[colorCount * altRowCount];
  stream.readFully(sequence);
  stream.readFully(altSequence);
  delayBase = stream.readByte();
  delayExtra = stream.readByte();
  nextCrazyTime = stream.readLong();
 }

 @Override
 public final void save(DataOutputStream stream) throws java.io.IOException {
  stream.writeByte((byte)colorCount);
  stream.writeByte((byte)shiftFactor);
  stream.writeByte((byte)sequencePos);
  stream.writeByte((byte)altSequencePos);
  stream.writeByte((byte)rowCount);
  stream.writeByte((byte)altRowCount);
  stream.write(sequence);
  stream.write(altSequence);
  stream.writeByte((byte)delayBase);
  stream.writeByte((byte)delayExtra);
  stream.writeLong(nextCrazyTime);
 }

 @Override
 public final boolean tryPlace(Train train, int dstId) {
  boolean place = true;
  if (dstId == 0) {
   if (train.trainType == 0)
    place = false;
   else
    world.arriveTrain(train, dstId);
  }
  else {
   if (train.trainType == 0 && train.modelIndex != -1) {
    if (world.stations[dstId].color != train.modelIndex) {
     // For example, a 4-car train at shiftFactor 3 finishes with -12.
     int bonus = -(train.carCount * shiftFactor);
     world.finishTrain(train, dstId, bonus);
     world.stations[dstId].color = nextSequenceByte();
    }
    else {
     world.arriveTrain(train, dstId);
     world.stations[dstId].color = nextSequenceByte();
    }
   }
   else {
    world.arriveTrain(train, dstId);
    if (train.trainType == -2)
     world.stations[dstId].color = nextSequenceByte();
   }
  }
  return place;
 }

 @Override
 public final boolean isEnabled() {
  return false;
 }

 @Override
 public final boolean accepts(Train train) {
  return true;
 }

 @Override
 public final void onEnter() {
  super.onEnter();
  // Station 0 gets a fixed color outside the 0..4 bag range, so no train in the bag ever matches
  // it.
  world.stations[0].color = 12;
  // The default branch covers difficulty 0 and any other value; its zero delays mean the timed
  // spawn never happens.
  switch (world.difficulty) {
  default:
   colorCount = 3;
   shiftFactor = 1;
   rowCount = 3;
   altRowCount = 3;
   delayBase = 0;
   delayExtra = 0;
   break;
  case 1:
   colorCount = 5;
   shiftFactor = 2;
   rowCount = 3;
   altRowCount = 3;
   delayBase = 25;
   delayExtra = 10;
   break;
  case 2:
   colorCount = 5;
   shiftFactor = 3;
   rowCount = 4;
   altRowCount = 4;
   delayBase = 15;
   delayExtra = 10;
   break;
  }
  // Difficulty 2 gives 5 × 4 = 20 entries, four of each color.
  sequence = new byte[colorCount * rowCount];
  altSequence = new byte[colorCount * altRowCount];
  shuffleSequence();
  shuffleAltSequence();
  // A schedule left by an earlier level must not carry over to a level with delayBase 0.
  nextCrazyTime = 0;
  scheduleNextCrazy();
 }

 @Override
 public final void onExit() {
  // Checked only on ticks divisible by 30, and then with a 1-in-3 chance.
  if (world.tick % 30L == 0L && world.randomSource.nextInt(3) == 1) {
   if (nextCrazyTime == 0L || world.tick < nextCrazyTime) {
    return;
   }
   if (world.stations[0].hasTrainOnTrack() || world.stations[1].hasTrainOnTrack()) {
    return;
   }
   if (world.stations[0].hasTrainNear() || world.stations[1].hasTrainNear()) {
    return;
   }
   // The break leaves only the inner loop, but onTrack stays true, so any occupied piece cancels
   // the spawn.
   boolean onTrack = false;
   for (int i = 0; i < world.trains.size(); ++i)
    for (int j = 0; j < ((Train) world.trains.get(i)).pieceCount; ++j)
     if (((Train) world.trains.get(i)).tracks[j].occupied) {
      onTrack = true;
      break;
     }
   if (onTrack)
    return;
   int anchorId = world.randomSource.nextInt(2);
   new Train(world, anchorId, -1, 2);
   world.view.playSound("train_crazy_run");
   world.reportEvent("crazy2_train");
   scheduleNextCrazy();
  }
 }

 @Override
 public final void step() {
  if (world.nextTrainDelay != -1) {
   if (world.nextTrainDelay > 1) {
    --world.nextTrainDelay;
    return;
   }
   world.nextTrainDelay = 30;
   // An occupied station 0 skips this round, but the 30-tick wait still restarts.
   if (world.stations[0].trainId != -1)
    return;
   Station dst = world.stations[0];
   dst.waitTime = 0;
   dst.timer = 0;
   if (altSequencePos >= altSequence.length)
    shuffleAltSequence();
   dst.trainId = (int) altSequence[altSequencePos++];
  }
 }

 @Override
 public final int getPriority() {
  return 0;
 }
}
