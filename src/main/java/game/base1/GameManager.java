/*
 * Drives the game from the Android side. The constructor builds a 3-by-2 grid of LevelSlot indexed
 * by difficulty and episode, loads each slot's progress, restores the balloon tokens into
 * game.events and starts the FrameHandler loop. From then on, update runs on every tick: it either
 * steps the model or feeds it recorded demo steps, and it returns the delay until the next tick.
 * loadLevel and startDemo switch the shared model between normal play and replay through
 * game.replay. pause, setFocused and the Back key save progress or leave the screen. The slot in
 * use is chosen from the Prefs level set and difficulty each time it is looked up.
 */
package game.base1;

import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.o0.game.railroad2.app.R;
import game.rail.DemoPlayer;
import game.rail.GameSaver;
import game.rail.Model;
import game.rail.LevelData;
import game.rail.RailBuildScreen;
import game.app.App;
import game.app.GameActivity;
import game.app.Prefs;
import game.app.SplashActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Random;
import java.util.StringTokenizer;

/**
 * Owns the world, the level slots, the saved balloon tokens, demo playback and frame pacing;
 * creating it registers it as App.instance.engine.
 */
public final class GameManager {

	public AndroidPainter painter;
	GameActivity activity;
	GameView view;
	public Model game;

	/**
	 * Indexed [difficulty][episode], matching the constructor order LevelSlot(owner, dif, ep).
	 */
	public LevelSlot[][] levels;
	
	/**
	 * pause and resume set paused, and setFocused sets focused; update steps nothing unless the
	 * game is unpaused, focused and has a view.
	 */
	private boolean paused, focused;
	/**
	 * Music mode on the last tick: -1 idle, 0 playing, 1 paused. update calls the music player
	 * only when this changes.
	 */
	private int lastMode = -1;
	private FrameHandler frameTimer;

	public File filesDir;
	public File balloonFile;
	/**
	 * Space-separated tokens last written to balloonFile; saveProgress compares against this to
	 * skip unchanged writes.
	 */
	public String savedBalloons = "";
	public boolean soundEnabled;
	
	private DemoPlayer demoPlayer;
	/**
	 * Non-null only while a demo stream is open; update hands steps from it to demoPlayer until
	 * playNext returns false.
	 */
	public DataInputStream demoInput;
	public boolean loopDemo;
	private boolean fromDemoIntent;
	/**
	 * Set from startDemo's quick flag; when set, handleBack resumes the level with loadLevel(-1)
	 * instead of leaving the game screen.
	 */
	private boolean returnToLevel;

	public boolean mouseControl;
	
	/**
	 * Stays -1 until the first loop demo picks a random start in 0..8; after that it cycles
	 * through 0..8.
	 */
	private int loopIndex = -1;
	/**
	 * Milliseconds between normal-play ticks, recomputed by loadSettings and kept within 20..120.
	 */
	private int frameDelay = 100;
		
	public GameManager() {
		// Registration comes before anything else is built.
		App.instance.engine = this;
		filesDir = App.getAppContext().getFilesDir();
		
		// Initialize level slots
		levels = new LevelSlot[3][];
		for (int i = 0; i < levels.length; i++) {
			levels[i] = new LevelSlot[2];
		}
		for (int i = 0; i < levels.length; i++) {
			for (int j = 0; j < levels[i].length; j++) {
				levels[i][j] = new LevelSlot(this, i, j);
				LevelSlot slot = levels[i][j];
				// The file names put the episode before the difficulty: episode 1 with difficulty
				// 2 gives lvl_usd_1_2 and qsave_1_2.
				slot.saveFile = new File(slot.owner.filesDir, "lvl_usd_" + slot.episode + "_" + slot.difficulty);
				slot.quickSaveFile = new File(slot.owner.filesDir, "qsave_" + slot.episode + "_" + slot.difficulty);
				// A missing file is caught inside both loads, leaving levelCount and
				// quickSaveScore at 0.
				levels[i][j].loadData();
				levels[i][j].loadQuickSave();
			}
		}
				
		// Read the balloon file
		balloonFile = new File(filesDir, "ballon");
		FileInputStream fis = null;
		savedBalloons = "";
		try {
			fis = new FileInputStream(balloonFile);
			// The buffer is sized by available() and filled with one read. A missing or unreadable
			// file leaves savedBalloons empty.
			int len = fis.available();
			byte[] buf = new byte[len];
			fis.read(buf);
			fis.close();
			savedBalloons = new String(buf, 0, len);
		} catch (Exception e) {
			e.printStackTrace();
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (Exception ee) {
			}
		}	
		
		// Init game object
		painter = new AndroidPainter();
		game = new Model(painter);
		
		// Load the saved balloon tokens
		StringTokenizer tokenizer = new StringTokenizer(savedBalloons, " ", false);
		// Each space-separated token becomes one entry in game.events, the same list that
		// saveProgress joins back with spaces.
		while (tokenizer.hasMoreTokens()) {
			game.events.add(tokenizer.nextToken());
		}
		
		loadSettings();
		// Building the handler schedules the first tick; after that, each tick schedules the next.
		frameTimer = new FrameHandler(this);
	}
	
	/**
	 * Returns the milliseconds until the next tick: 222 while idle, 20 for loop demos and 50 for
	 * other demos, 300 while the build screen auto-builds, and frameDelay otherwise.
	 */
	public final int update() {
		// While idle, the music is paused once (lastMode goes to -1) and the world does not
		// advance.
		if (paused || !focused || view == null) {
			if (lastMode != -1) {
				lastMode = -1;
				App.instance.musicPlayer.pauseMusic();
			}
			if (view != null) {
				// Clearing drawn means the next active tick steps the world only if drawn has been
				// set again since.
				view.drawn = false;
			}
			return 222;
		}
		int mode;
		
		if (game.controller.paused) {
			// Mode 1 (music paused) holds only when the controller is paused on a screen other
			// than 1; being paused on screen 1, or not paused at all, counts as playing.
			mode = game.controller.currentScreen == 1 ? 0 : 1;
		} else {
			mode = 0;
		}
		if (lastMode != mode) {
			lastMode = mode;
			if (mode == 1) {
				App.instance.musicPlayer.pauseMusic();
			} else {
				// Rewind on the first tick, then play
				if (game.tick == 0) {
					App.instance.musicPlayer.rewind();
				}
				App.instance.musicPlayer.resumeMusic();
			}
		}
		
		
		// Advance the world or the demo once the last frame was drawn
		
		if (view.drawn) {
			// In normal play the model advances one tick. In replay, demoPlayer applies the next
			// recorded step instead.
			if (!game.replay) {
				game.onNextTick();
			} else {
				if (demoInput != null) {
					// When playNext returns false the stream is finished. A looping demo starts
					// the next loop demo; any other demo stays in replay with no input, so later
					// ticks only redraw.
					if (!demoPlayer.playNext()) {
						try {
							demoInput.close();
						} catch (Exception e) {
						}
						demoInput = null;
						if (loopDemo) {
							startDemo(0, -1, false);
						}
					}
				}
			}			
		}
		
		// Cleared before invalidate, so the next step waits for this frame to be drawn.
		view.drawn = false;
		view.invalidate();
		
		int delay = frameDelay;
		
		if (game.replay) {
			delay = loopDemo ? 20 : 50;
		} else {
			try {
				// Any exception in this lookup is printed and the delay stays at frameDelay.
				RailBuildScreen bs = (RailBuildScreen) game.controller.screens[1];
				if (game.controller.currentScreen == 1) {
					if (bs.autoBuilding) {
						delay = 300;
					}
				}				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}

		return delay;
	}
	
	/**
	 * An index of -1 resumes the slot's quick save if it can be read, and otherwise starts level
	 * levelCount; any other index starts that level fresh. levels_set must be 0 or 1 and
	 * difficulty 0..2 to index levels.
	 */
	public final void loadLevel(int index) {
		if (demoInput != null) {
			try {
				demoInput.close();
			} catch (Exception e) {
			}
		}
		// Any open demo stream is closed before the level replaces the world.
		demoInput = null;
		loadSettings();
		
		int episodeIndex = Prefs.levels_set.getInt();
		int difficulty = 1;
		
		try {
			// difficulty stays at 1 when the preference does not parse.
			difficulty = Integer.parseInt(Prefs.difficulty.getString("1"));
		} catch (Exception e) {
		}
		
		loopDemo = false;
		game.replay = false;
		game.difficulty = difficulty;
		game.controller.paused = true;
		game.controller.currentScreen = 0;

		LevelSlot theLevel = levels[difficulty][episodeIndex];
		
		// Resume from the quick save, else continue with the next level
		if (index == -1) {
			FileInputStream fis = null;			
			try {
				fis = new FileInputStream(theLevel.quickSaveFile);
				byte[] buf = new byte[fis.available()];
				fis.read(buf);
				fis.close();
				DataInputStream dis = new DataInputStream(new ByteArrayInputStream(buf));
				// The leading int is the level index that saveProgress wrote; GameSaver reads the
				// rest of the state.
				dis.readInt();
				GameSaver.readState(game, dis); 									
				// A successful restore returns here and skips the fresh start below.
				return;
			} catch (Exception e) {
				if (fis != null) {
					try {
						fis.close();
					} catch (Exception e2) {
					}
				}
			}	
			// With no usable quick save, play continues at the first unrecorded level: levelCount
			// 3 loads index 3.
			index = theLevel.levelCount;
		}
		
		// Each fresh start gets a new seed from game.rand.
		game.randomSource.seed = game.rand.nextInt();
		game.difficulty = difficulty;
		
		// Stored as strings; saveProgress parses them back to find the slot.
		game.settings.put("MapIdx", "" + index);
		game.settings.put("Ep", "" + episodeIndex);
		
		int startScore = 0;
		// Episode 0 passes the recorded value of the previous level, so index 2 gets values[1].
		// Index 0, and episode 1, pass -1.
		switch (episodeIndex) {
		case 0:
			startScore = index > 0 ? theLevel.values[index - 1] : -1;
			break;
		case 1:
			startScore = -1;
			break;
		}
		
		LevelData data = null;
		// Episode 0 loads no scenario. For other episodes, a raw resource named like e1m4_scen
		// supplies LevelData, and a zero id skips it.
		if (episodeIndex > 0) {
			try {
				int i = AndroidPainter.rawIdByName("e" + episodeIndex + "m" + index + "_scen");
				if (i != 0) {
					try (DataInputStream is = new DataInputStream(App.getAppContext().getResources().openRawResource(i))) {
						// The resource is a sequence of UTF tags ended by "." A "scen" tag is
						// followed by LevelData, and if there are several the last one is kept.
						// Any exception is swallowed, and data keeps whatever was built before it.
						for (;;) {
							String sig = is.readUTF();
							if (".".equals(sig)) {
								break;
							} else if ("scen".equals(sig)) {
								data = new LevelData();
								data.readFrom(is);
							}
						}
					}
				}
			} catch (Exception e) {
			}
		}
		
		// data is null when no scenario was read.
		game.startLevel(startScore, data);
	}
	
	/**
	 * An id of -1 plays the next loop demo. Otherwise episode 0 plays play_<id>_demo and episode 1
	 * plays e1m<id>_demo. quick makes Back return to the level.
	 */
	public final void startDemo(int ep, int id, boolean quick) {
		Resources myRes = App.getAppContext().getResources();
				
		returnToLevel = quick;
		loopDemo = id == -1;
		demoPlayer = new DemoPlayer();
		demoPlayer.game = game;
		game.replay = true;
		game.controller.paused = false;
		game.controller.currentScreen = 0;

		demoInput = null;
		
		String resname = null;
		// For any other ep, resname stays null; the field lookup below then throws and the
		// exception is only printed.
		if (!loopDemo) {
			switch (ep) {
			case 0:
				resname = "play_" + id + "_demo";
				break;
			case 1:
				resname = "e1m" + id + "_demo";
				break;
			}
		} else {
			if (loopIndex == -1) {
				// The first loop demo starts at a random index; later ones step forward and wrap
				// from 8 to 0.
				loopIndex = new Random().nextInt(9);
			} else {
				loopIndex += 1;
				if (loopIndex == 9) {
					loopIndex = 0;
				}
			}
			resname = "loop_" + loopIndex + "_demo";
		}
		try {
			// The raw resource id is found by reflection on the R.raw field of that name.
			int resid = R.raw.class.getDeclaredField(resname).getInt(null);
			InputStream dis0 = myRes.openRawResource(resid);
			int length = dis0.available();
			System.out.println("Lio.initPlayDemo() length " + length);
			byte[] buf = new byte[length];
			int rd = dis0.read(buf);
			
			System.out.println("Lio.initPlayDemo() rd " + rd);
			
			dis0.close();
			demoInput = new DataInputStream(new ByteArrayInputStream(buf));
			demoPlayer.game.replay = true;
			demoPlayer.input = demoInput;
			System.out.println("RYDemoPlay.start() BGN ================================================");
			// The demo starts with a saved world state, followed by the random seed
			byte[] state = new byte[demoPlayer.input.readShort()];
			demoPlayer.input.readFully(state);
			GameSaver.readState(demoPlayer.game, new DataInputStream(new ByteArrayInputStream(state)));
			demoPlayer.game.randomSource.seed = demoPlayer.input.readLong();
			System.out.println("RYDemoPlay.start() ***SEED*** " + demoPlayer.game.randomSource.seed);
			System.out.println("RYDemoPlay.start() END ================================================");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Any activity attached earlier is finished. If the is_normal extra is not true, the launch
	 * counts as a demo: a loop demo starts and the close button opens the level list.
	 */
	public final void attachActivity(GameActivity me) {
		if (activity != null) {
			activity.finish();
		}
		activity = me;
		fromDemoIntent = false;
		if (!activity.getIntent().getBooleanExtra("is_normal", false)) {
			fromDemoIntent = true;
			startDemo(0, -1, false);
		}
		if (fromDemoIntent) {
			RelativeLayout demoButtons = (RelativeLayout) activity.findViewById(com.o0.game.railroad2.app.R.id.layoutDemoButtons);
			Button demoCloseButton = (Button) activity.findViewById(com.o0.game.railroad2.app.R.id.buttonDemoClose);			
			demoButtons.setVisibility(View.VISIBLE);
			demoCloseButton.setOnClickListener(new LevelsButtonListener(this));
		}
	}
	
	/**
	 * Losing focus saves progress, and update idles until focus returns.
	 */
	public final void setFocused(boolean state) {
		focused = state;
		if (!focused) {
			saveProgress();
		}
	}

	/**
	 * Returns the recorded value for levelIndex from the slot chosen by the current level set and
	 * difficulty, with difficulty falling back to 1.
	 */
	public final int getStoredScore(int levelIndex) {
		int episode = Prefs.levels_set.getInt();	
		int difficulty = 1;
		
		try {
			difficulty = Integer.parseInt(Prefs.difficulty.getString("1"));
		} catch (Exception e) {
		}
		LevelSlot slot = levels[difficulty][episode];
		return slot.values[levelIndex];
	}
	
	/**
	 * Does nothing during replay. Otherwise it switches back to screen 0, rewrites the balloon
	 * file if the tokens changed, and may write the quick save. The MapIdx and Ep settings must
	 * hold integers, as loadLevel stores them.
	 */
	public final void saveProgress() {		
		boolean quickSave;
		FileOutputStream fos = null;
		if (!game.replay) {
			game.controller.setScreen(0);
			int levelIndex = Integer.parseInt((String) game.settings.get("MapIdx"));
			int episodeIndex = Integer.parseInt((String) game.settings.get("Ep"));
			LevelSlot slot = levels[game.difficulty][episodeIndex];
			
		
			StringBuffer sb = new StringBuffer();
			if (game.events.size() != 0) {
				{
					String[] ee;
					ee = new String[game.events.size()];
					game.events.toArray(ee);
					for (int i = 0; i < ee.length; i++) {
						if (i != 0) {
							sb.append(' ');
						}
						sb.append(ee[i]);
					}
				}
			} 
			// Writes only when the joined tokens differ from the last saved ones; an empty list
			// deletes the file instead.
			if (!sb.toString().equals(savedBalloons)) {
				savedBalloons = sb.toString();
				System.out.println("Lio.saveOnLeave() [" + savedBalloons + "]");
				if (savedBalloons.length() == 0) {
					try {
						balloonFile.delete();
					} catch (Exception e) {
					}
				} else {
					FileOutputStream out = null;
					try {
						out = new FileOutputStream(balloonFile);
						out.write(savedBalloons.getBytes());
						out.close();
					} catch (Exception e) {
						e.printStackTrace();
						if (out != null) {
							try {
								out.close();
							} catch (Exception ee) {
							}
						}
					}
				}
			}
			// Quick-save only when points were earned and the tick ratio is within the configured bound
			quickSave = game.score + game.pendingScore > 0 && game.tick / game.config.values[5] <= game.config.values[14];
	
			if (quickSave) {
				try {
					ByteArrayOutputStream os = new ByteArrayOutputStream();
					DataOutputStream ds = new DataOutputStream(os);
					// The level index comes first, then GameSaver's state; loadLevel skips this
					// int when resuming.
					ds.writeInt(levelIndex);
					GameSaver.writeState(game, ds);
					byte[] buf = os.toByteArray();
	
					fos = new FileOutputStream(slot.quickSaveFile);
					fos.write(buf);
					fos.close();
	
					// The buffer is read back in the same header order that loadQuickSave uses
					// (level index, version, score), so the in-memory score matches what a reload
					// would find.
					DataInputStream dis = new DataInputStream(new ByteArrayInputStream(buf));
					dis.readInt();
					dis.readInt();
					int score = dis.readInt();
					dis.readInt();
					// Save the level in memory
					slot.quickSaveScore = score;
				} catch (Exception e) {
					e.printStackTrace();
					if (fos != null) {
						try {
							fos.close();
						} catch (Exception ex) {
						}
					}
				}
			}
		}
	}
	
	/**
	 * Higher game_speed gives shorter ticks. For example, 100 gives (200-100)/2+20 = 70 ms; 200
	 * and above clamp to 20 ms, and 0 and below clamp to 120 ms.
	 */
	public final void loadSettings() {
		int gameSpeed = (200 - Prefs.game_speed.getInt()) / 2 + 20;
		if (gameSpeed < 20) {
			gameSpeed = 20;
		}
		frameDelay = gameSpeed;
		if (frameDelay > 120) {
			frameDelay = 120;
		}
		
		mouseControl = Prefs.mouse.getBoolean(false);
		
		soundEnabled = Prefs.sound.getBoolean(true);
	}
	
	/**
	 * Number of levels recorded for the current set and difficulty; loadLevel(-1) starts at this
	 * index when there is no quick save.
	 */
	public final int getLevelCount() {
		int episode = Prefs.levels_set.getInt();	
		int difficulty = 1;
		
		try {
			difficulty = Integer.parseInt(Prefs.difficulty.getString("1"));
		} catch (Exception e) {
		}
		LevelSlot slot = levels[difficulty][episode];
		return slot.levelCount;
	}

	public final boolean isGameInProgress() {
		int episode = Prefs.levels_set.getInt();	
		int difficulty = 1;
		
		try {
			difficulty = Integer.parseInt(Prefs.difficulty.getString("1"));
		} catch (Exception e) {
		}
		LevelSlot slot = levels[difficulty][episode];
		// A game is in progress while the set's quick save holds a positive score.
		return slot.quickSaveScore > 0;
	}
	
	/**
	 * game.replay stays set, so update stops stepping the world until loadLevel or startDemo runs.
	 */
	public final void stopDemo() {
		if (demoInput != null) {
			try {
				demoInput.close();
			} catch (Exception e) {
			}
		}
		demoInput = null;
		loopDemo = false;
	}
	
	/**
	 * Settings are reread from Prefs, and a tick is posted 44 ms later. Because handleMessage
	 * removes pending messages before rescheduling, an extra tick does not leave two loops
	 * running.
	 */
	public final void resume() {
		paused = false;
		loadSettings();

		frameTimer.sendMessageDelayed(frameTimer.obtainMessage(0), 44);
	}
	
	/**
	 * Music pauses here directly; on its next tick, update's idle branch resets lastMode to -1.
	 */
	public final void pause() {
		paused = true;
		App.instance.musicPlayer.pauseMusic();
		saveProgress();
			
	}
	
	/**
	 * On the build screen (1), Back goes to screen 0. In a demo started with quick set, it resumes
	 * the level. Otherwise it stops any demo and passes LevelsCallback to SplashActivity.run,
	 * whose onClose opens the level list.
	 */
	public final void handleBack() {
		if (!game.replay && game.controller.currentScreen == 1) {
			game.controller.setScreen(0);
		} else if (game.replay && returnToLevel) {
			stopDemo();
			loadLevel(-1);
		} else {
			stopDemo();
			SplashActivity.run(App.instance.currentActivity, new LevelsCallback(this));
		}
	}
}
