/*
 * Configures and runs the scheduled level, whose settings scale with difficulty and with the
 * MapIdx and NumMaps entries of world.settings. configure sets config values, the saucer listener
 * and gold limits, then passes each listener to loadIndicatorValues. That method turns a
 * nine-entry setup row into an enabled flag and a spawn period interpolated by map index. step
 * assigns train requests to free open stations under caps that grow with MapIdx, and getTitle
 * builds a number from MapIdx and elapsed time. The settings are parsed with Integer.parseInt on
 * each call, so a missing or non-numeric entry throws NumberFormatException.
 */
package game.rail;

import android.util.Log;

import java.util.Vector;

public final class ScheduledLevel extends LevelBase {

 public ScheduledLevel(Model model) {
  super(model);
 }

 // Picks a random color below colorCount that differs from the station's color.
 private int pickNewColor(Station station, int colorCount) {
  int newColor;
  while (true) {
   newColor = world.randomSource.nextInt(colorCount);
   if (newColor != station.color) {
    break;
   }
  }
  return newColor;
 }

 /**
  * Chooses a start map, a low period and a high period from the setup row by difficulty, then
  * enables the listener and sets its period, or disables it.
  */
 private void loadIndicatorValues(SpawnSystem spawn, String eventName) {
  Log.d("@@@1", "START!!");

  if (world == null) {
   Log.d("@@@1", "m_Model == null");
  }
  if (world.view == null) {
   Log.d("@@@1", "m_Model.m_Painter == null");
  }
  int[] a = world.view.getSetupData(eventName);
  if (a == null) {
   Log.d("@@@1", "a == null");
  }
  if (spawn == null) {
   Log.d("@@@1", "o == null");
  }
  if (eventName == null) {
   Log.d("@@@1", "name == null");
  }

  // getSetupData must return at least nine entries; the null checks above only log and do not stop
  // execution.
  int LevelOn = a[0];
  int LevelN2d = a[1];
  int LevelOn3d = a[2];
  int LimitMin = a[3];
  int LimitN2d = a[4];
  int LimitOn3d = a[5];
  int FirstDelay = a[6];
  int Delay2d = a[7];
  int Delay3d = a[8];

  int MapIdx = Integer.parseInt((String) world.settings.get("MapIdx"));
  int NumMaps = Integer.parseInt((String) world.settings.get("NumMaps"));
  // Each difficulty uses its own triple: the default uses entries 0..2, difficulty 1 uses 3..5 and
  // difficulty 2 uses 6..8, as start map, low period and high period.
  switch (world.difficulty) {
   case 1:
    Delay2d = LimitN2d;
    LevelOn = LimitMin;
    LevelOn3d = LimitOn3d;
    break;
   case 2:
    LevelOn3d = Delay3d;
    LevelOn = FirstDelay;
    break;
   default:
    Delay2d = LevelN2d;
    break;
  }
  if (MapIdx < LevelOn) {
   spawn.enabled = false;
  } else {
   spawn.enabled = true;
   if (world.config == null) {
    Log.d("@@@1", "m_Model.m_Vals == null");
   }
   int MAP_SPEED_FACTOR = world.config.values[5];
   // Keeps mapCount at least LevelOn + 1, so the divisor below is always positive.
   int mapCount = NumMaps > LevelOn ? NumMaps : LevelOn + 1;
   if (spawn.periodic == null) {
    Log.d("@@@1", "o.m_Periodic == null");
   }
   // Interpolate the period between the low and high value by the map index.
   spawn.periodic.basePeriod = MAP_SPEED_FACTOR * Delay2d + MAP_SPEED_FACTOR * (LevelOn3d - Delay2d) * (MapIdx - LevelOn) / (mapCount - LevelOn);
  }

 }

 @Override
 public final void configure() {
  Settings vals = world.config;


  int MAP_SPEED_FACTOR = vals.values[5];
  int MapIdx = Integer.parseInt((String) world.settings.get("MapIdx"));
  Listener.find(world, GoldBag.class).enabled = true;

  SaucerEnemy par = (SaucerEnemy) Listener.find(world, SaucerEnemy.class);
  // The saucer is off on map 0, and its start tick is 30 × values[5].
  par.enabled = MapIdx > 0;
  par.startTick = MAP_SPEED_FACTOR * 30;

  vals.values[6] = pickByDifficulty(2, 6, 10);

  vals.values[25] = pickByDifficulty(4, 3, 3); 
  vals.values[15] = getMapValue("x0_next_train_delay");

  vals.values[34] = pickByDifficulty(15, 10, 10);

  vals.values[17] = pickByDifficulty(0, 0, 0);
  vals.values[16] = pickByDifficulty(2, 3, 3);
  vals.values[19] = pickByDifficulty(1, 1, 2);

  vals.values[18] = pickByDifficulty(1, 1, 2);
  vals.values[20] = pickByDifficulty(1, 1, 2);
  vals.values[21] = pickByDifficulty(0, 1, 2);
  SpawnSystem signalRule = (SpawnSystem) Listener.find(world, VoidPig.class);
  SpawnSystem stationRule = (SpawnSystem) Listener.find(world, VoidFireball.class);
  SpawnSystem crashRule = (SpawnSystem) Listener.find(world, FireballSpell.class);
  SpawnSystem scoreRule = (SpawnSystem) Listener.find(world, CrazyTrainTwo.class);
  SpawnSystem timeRule = (SpawnSystem) Listener.find(world, CrazyTrainOne.class);
  SpawnSystem goalRule = (SpawnSystem) Listener.find(world, WitchEnemy.class);
  GoldPig switchRule = (GoldPig) Listener.find(world, GoldPig.class);
  WitchSpell limitRule = (WitchSpell) Listener.find(world, WitchSpell.class);
  switchRule.targetCount = getMapValue("x0_max_gold_on_map");

  switchRule.goldOrigin = getMapValue("x0_usd_gold");
  par.spawnChance = pickByDifficulty(20, 15, 10);

  par.trackDuration = pickByDifficulty(MAP_SPEED_FACTOR * 2, MAP_SPEED_FACTOR * 3, MAP_SPEED_FACTOR * 3);



  loadIndicatorValues(signalRule, "x0_y_pigs_void");
  loadIndicatorValues(switchRule, "x0_y_pigs_gold");
  loadIndicatorValues(stationRule, "x0_y_fireballs_void");
  loadIndicatorValues(crashRule, "x0_y_fireballs_bad");
  loadIndicatorValues(timeRule, "x0_y_crazy1");
  loadIndicatorValues(scoreRule, "x0_y_crazy2");
  loadIndicatorValues(goalRule, "x0_y_witch_void");
  loadIndicatorValues(limitRule, "x0_y_witch_speed");
  // The result is truncated to int. For example, MapIdx 3 gives 2.5 × values[5], which the default
  // branch then halves and difficulty 2 multiplies by 1.5, each truncated again by the compound
  // assignment.
  limitRule.durationTicks = (int) (MAP_SPEED_FACTOR * (1 + MapIdx * 0.5));




  // The default branch also covers difficulty 0.
  switch (world.difficulty) {
   default:
    limitRule.durationTicks *= 0.5;
    vals.setOpeningPeriods(new int[]{
     0, 0,
     15, 40,
     75, 90
    });
    break;
   case 1:
    vals.setOpeningPeriods(new int[]{
     0, 0,
     10, 35,
     60, 80
    });
    break;
   case 2:
    vals.setOpeningPeriods(new int[]{
     0, 0,
     10, 30,
     50, 70
    });
    limitRule.durationTicks *= 1.5;
    break;
  }
 }

 @Override
 public final boolean isHidden() {
  return true;
 }

 @Override
 public final boolean accepts(Train train) {
  return true;
 }

 @Override
 public final int getReward() {
  return 100;
 }

 @Override
 public final int getPriority() {
  // The priority equals the number of open stations.
  return world.openStations;
 }

 @Override
 public final String getTitle() {
  // Gives 1900 + MapIdx × 100 + tick / values[5]; for example, MapIdx 2 after 45 steps of
  // values[5] ticks gives 2145. values[5] must be nonzero.
  int lev = 2000-100;
  int MapIdx = Integer.parseInt((String) world.settings.get("MapIdx"));

  lev += MapIdx*100;

  long value = world.tick / world.config.values[5];
  return "" + (lev + value);
 }

 @Override
 public final void step() {
  // nextTrainDelay is a countdown; -1 turns spawning off, and the spawn attempt runs when it
  // reaches 1.
  if (world.nextTrainDelay != -1) {
   if (world.nextTrainDelay > 1) {
    --world.nextTrainDelay;
    return;
   }

   int MapIdx = Integer.parseInt((String) world.settings.get("MapIdx"));
   // Train cap grows by one every three maps. Example: MapIdx 4 gives 4.
   int MAX_TRAIN = MapIdx / 3 + 3;
   if (world.trains.size() >= MAX_TRAIN) {
    world.nextTrainDelay = getSpawnDelay() / 4;
    return;
   }

   int usedStation = 0;
   for (int i = 0; i < world.openStations; i++) {
    if (world.stations[i].trainId != -1)
     usedStation++;
   }
   // Allows MapIdx + 1 stations to hold a trainId at once; map 0 allows one.
   if (usedStation >= MapIdx + 1) {
    world.nextTrainDelay = getSpawnDelay() / 4;
    return;
   }

   // The last station is skipped while its track is still cooling down.
   int cnt = world.openStations;
   if (world.stations[cnt - 1].track.cooldown != 0)
    --cnt;
   // With fewer than two usable stations, no request is made, but the full delay still restarts.
   if (cnt >= 2) {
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
     // The new trainId is below cnt and differs from the station's current color.
     int trainId = pickNewColor(dst, cnt);

     dst.waitTime = 0;
     dst.timer = 0;
     dst.trainId = trainId;

     world.view.playSound("train_ready");
     world.reportEvent("train_ready");
    }
   }
   
   // A full spawn delay follows an attempt, while a reached cap retries after only a quarter of
   // it.
   world.nextTrainDelay = getSpawnDelay();
  }
 }

}
