/*
 * Level selection screen. onCreate reloads engine settings, starts the license check, picks the
 * stored level set and lets that set lay out rows and buttons through addRow and addLevelButton.
 * onResume redraws lock state, price labels and the difficulty badge, and starts looping music,
 * which onPause stops. tryStartLevel checks lock and license state, then either asks for
 * difficulty, confirms replacing a running game, or starts the level through the splash screen.
 * Five quick Menu presses open the cheat dialog.
 */
package game.app;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.o0.game.railroad2.app.R;

import game.app.layout.ViewFactory;
import game.app.layout.WeightedLayoutParams;

import java.util.Vector;

/**
 * Level selection screen. Each addLevelButton call adds one entry to levelButtons and one to
 * priceLabels, so a level's index is its position in both vectors.
 */
public class LevelsActivity extends BaseActivity implements com.google.ads.Ad {
	/**
	 * Counts Menu presses that each came within a second of the previous one; see onKeyUp.
	 */
	private int						menuPressCount	= 0;
	/**
	 * The index stored in Prefs.levels_set selects one of these two. The array is static, so it is
	 * shared with currentLevelSet.
	 */
	static final LevelSet[]			levelSets	= new LevelSet[] { new StandardLevelSet(), new AdvancedLevelSet() };
	/**
	 * Set in onCreate; because it is static, it stays null until a LevelsActivity has been
	 * created.
	 */
	static LevelSet					currentLevelSet;
	private LinearLayout			mainLayout;
	private TextView				difficultyText;
	private LicenseChecker			licenseChecker;
	private long					lastMenuPressTime	= 0L;
	/**
	 * Holds ImageButtons. onResume treats each button's position here as its level index.
	 */
	Vector							levelButtons	= new Vector();
	private Vector					priceLabels		= new Vector();
	/**
	 * Created in onResume when music is on, then stopped and released in onPause.
	 */
	private MediaPlayer				musicPlayer;

	public LevelsActivity() {
		new Handler();
	}

	/**
	 * Adds one level cell to row linearh: a square image button with its title underneath, plus a
	 * price label laid over the top. The button's side is the screen width / in_line - 10, with a
	 * 5 px margin on each side, so on a 720 px screen with 3 per row the side is 230 and each cell
	 * takes 240.
	 */
	public final ImageButton addLevelButton(final LinearLayout linearh, final int resTitle, final int resBackground, final int in_line) {
		final Display display = getWindowManager().getDefaultDisplay();
		final int width = display.getWidth() / in_line - 10;
		final RelativeLayout buttonLayout = new RelativeLayout(this);
		buttonLayout.setLayoutParams(new WeightedLayoutParams(-1, -1, 1f));
		final LinearLayout layout = ViewFactory.createLinearLayout(buttonLayout, -1, -1);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		final ImageButton button = ViewFactory.createImageButton(layout, width, width);
		((WeightedLayoutParams) button.getLayoutParams()).setMargins(5, 5, 5, 5);
		button.setBackgroundDrawable(getResources().getDrawable(resBackground));
		final TextView textView = ViewFactory.createTextView(layout, -1, -1);
		textView.setPadding(0, 0, 0, 0);
		textView.setGravity(Gravity.CENTER);
		textView.setTextSize(16);
		// Titles longer than nine characters drop from 16 to 12 sp so they fit under the button.
		if (this.getString(resTitle).length() > 9) {
			textView.setTextSize(12);
		}
		textView.setTextColor(getResources().getColor(R.color.planets_text));
		textView.setText(resTitle);
		final TextView textView2 = ViewFactory.createTextView(buttonLayout, -1, -2);
		ViewFactory.getRelativeParams(textView2).setMargins(0, App.dpToPx(20), 0, 0);
		textView2.setTextAppearance(this, R.style.MyShadowText);
		// Placeholder; onResume replaces it with the level's score or hides the label.
		textView2.setText("$ 200 000");
		textView2.setBackgroundColor(Color.parseColor("#99000000"));
		textView2.setGravity(Gravity.CENTER);
		this.priceLabels.add(textView2);
		linearh.addView(buttonLayout);
		this.levelButtons.add(button);
		button.setOnClickListener(new LevelItemClickListener(this));
		return button;
	}
	
	/**
	 * Appends a horizontal row that fills mainLayout's width and is weighted 1.3 against its
	 * siblings. mainLayout must already be assigned, which happens in onCreate.
	 */
	public final LinearLayout addRow() {
		final LinearLayout linearh = new LinearLayout(this);
		linearh.setLayoutParams(new WeightedLayoutParams(-1, -1, 1.3f));
		linearh.setOrientation(LinearLayout.HORIZONTAL);
		mainLayout.addView(linearh);
		return linearh;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppDialogs.appendLog("LevelsActivity.onCreate()");

		// Runs before any level or preference state below is read.
		App.instance.engine.loadSettings();

		licenseChecker = new LicenseChecker(this);
		// Started here and stopped in onDestroy.
		licenseChecker.checkLicense();

		setContentView(R.layout.activity_levels);
		mainLayout = (LinearLayout) findViewById(R.id.mainLayout);
		difficultyText = (TextView) findViewById(R.id.textViewDifficulty);
		// The stored set index goes straight into levelSets, so it must be 0 or 1. It defaults to
		// 1 only when App.isRailroadVariant().
		int index = Prefs.levels_set.get();
		currentLevelSet = levelSets[index];
		// Runs after mainLayout is assigned, which addRow needs.
		currentLevelSet.populateLevels(this);

		ImageButton preferencesButton = (ImageButton) findViewById(R.id.btnPrefs);
		Button sets = (Button) findViewById(R.id.btnDemo);
		Button nextEpisode = (Button) findViewById(R.id.btnEpisode);
		ImageButton btnPlay = (ImageButton) findViewById(R.id.btnPlay);


		preferencesButton.setOnClickListener(new OpenPrefsClickListener(this));
		sets.setOnClickListener(new ShowInfoListener(this));
		nextEpisode.setOnClickListener(new NextLevelClickListener(this));
		btnPlay.setOnClickListener(new PlayClickListener(this));


	}

	@Override
	public void onBackPressed() {
		Log.d("@@@LevelsActivity", "onBackPressed()");
		// Back never closes the screen directly; ConfirmExitListener runs only if the user presses
		// OK.
		DialogHelper.createConfirmDialog(this, R.string.confirmation_exit, new ConfirmExitListener(this)).show();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		licenseChecker.stopLicenseCheck();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Only a player that onResume created, with music on and creation succeeding, is stopped
		// and released.
		if (Prefs.music.get(true) && this.musicPlayer != null) {
			this.musicPlayer.stop();
			this.musicPlayer.release();
		}
	}

	/**
	 * Locked levels are ignored. In paid builds, levels above 0 need a license state other than
	 * DENIED or NOT_CHECKED, and each of those two states shows its own dialog; level 0 is never
	 * blocked by the license state. With no game running, level 0 asks for difficulty first and
	 * other levels start through the splash screen. With a game running, the user must confirm
	 * first.
	 */
	public final void tryStartLevel(int levelIndex) {
		if (!currentLevelSet.isLevelLocked(levelIndex)) {
			if (!App.isFreeVersion()) {
				if (LicenseChecker.getLicenseState() == LicenseStatus.DENIED && levelIndex > 0) {
					AppDialogs.showBadLicenseDialog(R.string.dlg_msg_bad_license);
					return;
				}
				if (LicenseChecker.getLicenseState() == LicenseStatus.NOT_CHECKED && levelIndex > 0) {
					final String message = getString(R.string.dlg_msg_license_not_ckecked);
					DialogHelper.createMessageDialog(this, message).show();
					return;
				}
			}
			if (!currentLevelSet.isGameInProgress()) {
				if (levelIndex == 0) {
					AppDialogs.showDifficultyDialog();
				} else {
					SplashActivity.run(LevelsActivity.this, new StartLevelListener(this, levelIndex));
				}
			} else {
				DialogHelper.createConfirmDialog(
						LevelsActivity.this,
						R.string.confirmation_start_level,
						new ConfirmStartLevelListener(this, levelIndex)
				).show();
			}
		}
	}

	//Activity
	@Override
	public boolean onKeyUp(final int keyCode, final KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_MENU) {
			return super.onKeyUp(keyCode, event);
		}
		boolean result;
		// five menu presses, each within a second of the last, open the cheat dialog
		if (lastMenuPressTime > System.currentTimeMillis() - 1000L) {
			menuPressCount++;
		} else {
			// A gap of more than a second restarts the count. Since lastMenuPressTime starts at 0,
			// the first press always counts as 1.
			menuPressCount = 1;
		}
		lastMenuPressTime = System.currentTimeMillis();
		// With presses at 0, 0.6, 1.4, 2.1 and 2.9 s the count runs from 1 to 5 and the dialog
		// opens on the fifth. Further quick presses keep the count at 5 or more and reopen it,
		// while a pause of a second or more resets it to 1.
		if (menuPressCount < 5) {
			result = super.onKeyUp(keyCode, event);
		} else {
			AppDialogs.showCheatDialog(this);
			// Returns true to mark the key as handled.
			result = true;
		}
		return result;
	}

	//Activity
	@Override
	public void onResume() {
		super.onResume();
		// Locked buttons get a gray multiply tint and a lock image; unlocked buttons have both
		// cleared. A button's position in levelButtons is its level index.
		for (ImageButton button : (Vector<ImageButton>) this.levelButtons) {
			if (!currentLevelSet.isLevelLocked(this.levelButtons.indexOf(button))) {
				button.getBackground().setColorFilter(null);
				button.setImageResource(0);
				
			} else {
				button.getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
				button.setImageResource(R.drawable._lock);
			}
		}
		for (TextView textView : (Vector<TextView>) this.priceLabels) {
			int index = this.priceLabels.indexOf(textView);
			// Scores are in thousands, so 35 shows "$ 35 000". The label is hidden for locked
			// levels and for scores of 0 or less.
			int price = currentLevelSet.getLevelScore(index);
			if (!currentLevelSet.isLevelLocked(index) && price > 0) {
				textView.setVisibility(View.VISIBLE);
				textView.setText("$ " + price + " 000");
			} else {
				textView.setVisibility(View.GONE);
			}
		}
		// Difficulty is stored as "0", "1" or "2" and read as "1" when unset. Easy shows a green
		// badge, hard a red one, and normal hides the badge. Any other value leaves the badge as
		// it was.
		if (Prefs.difficulty.get("1").equals("0")) {
			difficultyText.setText(R.string.dlg_difficulty_btn_1);
			difficultyText.setTextColor(Color.GREEN);
			difficultyText.setVisibility(View.VISIBLE);
		}
		if (Prefs.difficulty.get("1").equals("1")) {
			difficultyText.setText("");
			difficultyText.setTextColor(Color.YELLOW);
			difficultyText.setVisibility(View.GONE);
		}
		if (Prefs.difficulty.get("1").equals("2")) {
			difficultyText.setText(R.string.dlg_difficulty_btn_3);
			difficultyText.setTextColor(Color.RED);
			difficultyText.setVisibility(View.VISIBLE);
		}
		if (Prefs.music.get(true)) {
			musicPlayer = MediaPlayer.create(this, R.raw.twin_peaks);
			if (musicPlayer != null) {
				// music_volume is treated as a percentage and squared: 50 gives 0.5, then a
				// channel volume of 0.25.
				float vol = (float) (new Float(Prefs.music_volume.get()) / 100);
				musicPlayer.setVolume(vol * vol, vol * vol);
				musicPlayer.setLooping(true);
				musicPlayer.start();
			}
		}
	}
}
