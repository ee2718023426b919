/*
 * Activity hosting a running game or demo. Static starters first load a level or demo into the
 * shared engine and then launch this activity. The lifecycle callbacks forward pause, resume,
 * focus and Back to the engine. It also wires the ad area buttons and schedules ad show and hide
 * tasks on its handler. Its menu offers preferences, next melody and a demo of the current map,
 * with demo and preferences hidden during a replay, and five quick Menu key presses open the cheat
 * dialog.
 */
package game.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.google.ads.AdView;
import com.o0.game.railroad2.app.R;

public class GameActivity extends BaseActivity {
    /**
     * Length of the current run of quick Menu presses.
     */
    private int menuPressCount = 0;
    /**
     * Time in ms of the previous Menu press, used to measure the gap to the next one.
     */
    private long lastMenuTime = 0;
    private Button buyButton;
    private ImageButton closeAdButton;
    AdView adView;
    RelativeLayout adContainer;

    /**
     * Created while the activity is constructed, so the ad tasks posted to it run on that thread's
     * looper.
     */
    Handler handler = new Handler();

    Runnable showAdTask = new ShowAdRunnable(this);
    Runnable hideAdTask = new HideAdRunnable(this);

    public static void startLoopingDemo(Activity a) {
        // Demo index -1 is passed for the looping demo, whereas startPlayDemo passes a chosen
        // index.
        App.instance.engine.startDemo(0, -1, false);
        launchActivity(a);
    }

    public static void startLevel(Activity a, int levelIndex) {
        // The level is loaded into the engine before the intent is sent, so the new activity finds
        // it ready.
        App.instance.engine.loadLevel(levelIndex);
        launchActivity(a);
    }

    private static void launchActivity(Activity a) {
        Intent i = new Intent(a, GameActivity.class);
        // Every launch path sets is_normal to true.
        i.putExtra("is_normal", true);

        a.startActivity(i);
    }

    public static void startPlayDemo(Activity a, int demoIndex) {
        App.instance.engine.startDemo(0, demoIndex, false);
        launchActivity(a);
    }

    /** This function is called when the hardware Back button is pressed */
    @Override
    public void onBackPressed() {
        // super is not called, so Back does not finish the activity by itself; the engine decides
        // what happens.
        App.instance.engine.handleBack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_view);
        App.instance.engine.attachActivity(this);

        this.findViewById(R.id.game);

        adContainer = (RelativeLayout) findViewById(R.id.layoutAds);

        adView = (AdView) findViewById(R.id.adView);

        // onclick for "BuyPro" button
        buyButton = (Button) findViewById(R.id.btnBuyPro);
        closeAdButton = (ImageButton) findViewById(R.id.btnCloseAd);

        buyButton.setOnClickListener(new ShowHelpListener(this));

        closeAdButton.setOnClickListener(new CloseAdClickListener(this));

        if (!App.isFreeVersion()) {
            LicenseChecker.getLicenseState();
            LicenseStatus licenseStatus = LicenseStatus.ALLOWED;
        }

        // The ad show task runs 10 s after creation; onDestroy removes it and the hide task if
        // they are still pending.
        handler.postDelayed(showAdTask, 10000L);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item ids 1 to 3 must match the cases in onOptionsItemSelected and the findItem calls in
        // onPrepareOptionsMenu.
        menu.add(0, 3, 0, R.string.mi_context_demo).setIcon(android.R.drawable.ic_menu_help);
        menu.add(0, 1, 0, R.string.mi_preferences).setIcon(R.drawable.btn_prefs);
        menu.add(0, 2, 0, R.string.mi_next_melody).setIcon(android.R.drawable.ic_media_next);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(showAdTask);
        handler.removeCallbacks(hideAdTask);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case 1:
            Intent i = new Intent(this, PrefsActivity.class);
            startActivity(i);
            break;
        case 2:
            App.instance.musicPlayer.playNext();
            break;

        case 3:
            game.base1.GameManager engine = App.instance.engine;
            // Settings hold strings; a missing or non-numeric value makes parseInt throw
            // NumberFormatException.
            int currentMap = Integer
                                 .parseInt((String) engine.game.settings
                                               .get("MapIdx"));
            int episode = Integer.parseInt((String) engine.game.settings.get("Ep"));
            // Progress is saved before the demo replaces the current game.
            engine.saveProgress();
            // Only episode 1 demos the current map: Ep 1 with MapIdx 4 calls startDemo(1, 4,
            // true), while Ep 0 calls startDemo(0, 0, true).
            engine.startDemo(episode, episode == 1 ? currentMap : 0, true);

            break;
        }
        return true;
    }

    @Override
    protected void onPause() {
        // The engine pauses before the framework pause, and onResume resumes it before the
        // framework resume.
        App.instance.engine.pause();
        super.onPause();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Next melody, id 2, stays visible in both modes.
        if (App.instance.engine.game.replay) {
            // hide the demo and preferences items
            menu.findItem(3).setVisible(false);
            menu.findItem(1).setVisible(false);
            return super.onPrepareOptionsMenu(menu);
        } else {
            // show all the menu
            menu.findItem(3).setVisible(true);
            menu.findItem(1).setVisible(true);
            return super.onPrepareOptionsMenu(menu);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Counting is skipped while a replay runs.
        if (keyCode == KeyEvent.KEYCODE_MENU && !App.instance.engine.game.replay) {
            // pressing the menu key 5 times in quick succession shows the cheat dialog
            if (this.lastMenuTime > (System.currentTimeMillis() - 1000)) {
                this.menuPressCount++;
            } else {
                this.menuPressCount = 1;
            }
            this.lastMenuTime = System.currentTimeMillis();
            if (this.menuPressCount >= 5) {
                AppDialogs.showCheatDialog(this);
                // Returning true consumes the key so the framework does not handle it as well.
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onResume() {
        App.instance.engine.resume();
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        App.instance.engine.setFocused(hasFocus);

    }
}
