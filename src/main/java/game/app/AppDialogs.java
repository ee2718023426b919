/*
 * Static helpers that build and show the game's alert dialogs on App.instance.currentActivity
 * (game over, win, difficulty, license, hint, demo and cheat) and keep an in-memory log with
 * timestamps. The game-over and win dialogs first pause the engine and cannot be cancelled, so the
 * player must press OK, and the OK listener decides what happens next. Button behaviour lives in
 * separate listener classes, and each is handed the dialog or context it acts on.
 */
package game.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.o0.game.railroad2.app.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public final class AppDialogs implements com.google.ads.Ad {
    /**
     * Shared by every appendLog call and created in the static block. Each append that pushes it
     * past 10000 characters drops its first 5000.
     */
    public static StringBuffer logBuffer;

    /**
     * Pauses the engine before showing so the game does not run behind the dialog.
     * setCancelable(false) blocks Back and outside taps, leaving OK, handled by
     * GameOverOkListener, as the only way out.
     */
    public static void showGameOverDialog() {
        App.instance.engine.pause();
        final Activity currentActivity = App.instance.currentActivity;
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(currentActivity);
        final View inflate = LayoutInflater.from(currentActivity).inflate(R.layout.dialog_game_over, null);
        alertDialog.setView(inflate).setPositiveButton("OK", new GameOverOkListener(currentActivity)).setCancelable(false);
        alertDialog.create().show();
    }

    /**
     * n is the prize in thousands, written as "$ n 000": n = 150 shows "$ 150 000". Like the
     * game-over dialog, it pauses the engine and closes only through OK.
     */
    public static void showWinDialog(final int n) {
        App.instance.engine.pause();
        final Activity currentActivity = App.instance.currentActivity;
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(currentActivity);
        final View inflate = LayoutInflater.from(currentActivity).inflate(R.layout.dialog_win, null);
        ((TextView) inflate.findViewById(R.id.textViewMoney)).setText("$ " + n + " 000");
        alertDialog.setView(inflate).setPositiveButton("OK", new SplashLevelsClickListener(currentActivity)).setCancelable(false);
        alertDialog.create().show();
    }

    /**
     * Uses the given context rather than currentActivity. CheatCodeClickListener receives the
     * EditText so it can read the typed code when Ok is pressed.
     */
    public static void showCheatDialog(final Context context) {
        final AlertDialog.Builder window = new AlertDialog.Builder(context);
        final EditText editText = new EditText(context);
        editText.setHint(R.string.dlg_cheat_hint);
        window.setView(editText);
        window.setPositiveButton("Ok", new CheatCodeClickListener(editText, context));
        window.show();
    }

    static {
        AppDialogs.logBuffer = new StringBuffer();
    }

    /**
     * Prefixes str with the wall-clock time, for example "14:03:27 : ", and ends it with a
     * newline. When the buffer exceeds 10000 characters the oldest 5000 are dropped, so at 10040
     * the last 5040 remain. Only the bare str, without the time, goes to logcat under the tag @@@.
     */
    public static void appendLog(final String str) {
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss : ");
        AppDialogs.logBuffer.append(simpleDateFormat.format(new Date()));
        AppDialogs.logBuffer.append(str);
        AppDialogs.logBuffer.append("\n");
        if (AppDialogs.logBuffer.length() > 10000) {
            final String substring = AppDialogs.logBuffer.substring(5000, AppDialogs.logBuffer.length());
            AppDialogs.logBuffer.delete(0, AppDialogs.logBuffer.length());
            AppDialogs.logBuffer.append(substring);
        }
        Log.d("@@@", str);
    }

    /**
     * Tints the three buttons green, yellow and red by multiplying each background with the
     * colour. The dialog is created before the listeners are attached so that each listener can be
     * handed it. Back or an outside tap cancels without any choice being made.
     */
    public static void showDifficultyDialog() {
        final Activity currentActivity = App.instance.currentActivity;
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(currentActivity);
        final View inflate = LayoutInflater.from(currentActivity).inflate(R.layout.dialog_difficulty_select, null);
        final Button button = (Button) inflate.findViewById(R.id.btnDiff1);
        final Button button2 = (Button) inflate.findViewById(R.id.btnDiff2);
        final Button button3 = (Button) inflate.findViewById(R.id.btnDiff3);
        button.getBackground().setColorFilter(Color.parseColor("#00FF00"), PorterDuff.Mode.MULTIPLY);
        button2.getBackground().setColorFilter(Color.parseColor("#FFFF00"), PorterDuff.Mode.MULTIPLY);
        button3.getBackground().setColorFilter(Color.parseColor("#FF0000"), PorterDuff.Mode.MULTIPLY);
        alertDialog.setView(inflate);
        alertDialog.setCancelable(true);
        final AlertDialog create = alertDialog.create();
        button.setOnClickListener(new EasyDifficultyListener(create));
        button2.setOnClickListener(new NormalDifficultyListener(create));
        button3.setOnClickListener(new HardDifficultyListener(create));
        create.show();
    }

    /**
     * OK is handled by RateAppClickListener, while Cancel has no listener and only closes the
     * dialog.
     */
    public static void showBadLicenseDialog(final int n) {
        final Context currentActivity = App.instance.currentActivity;
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(currentActivity);
        alertDialog.setMessage(currentActivity.getString(R.string.dlg_msg_bad_license));
        alertDialog.setCancelable(true);
        alertDialog.setNegativeButton(android.R.string.cancel, null);
        alertDialog.setPositiveButton(android.R.string.ok, new RateAppClickListener(currentActivity));
        alertDialog.create().show();
    }

    public static void openProVersionInMarket() {
        try {
            String s = App.instance.getPackageName();
            if (!s.endsWith("pro")) {
                s += "pro";
            }
            final Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + s));
            App.instance.currentActivity.startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * n is a string resource holding an HTML fragment. A stylesheet link is put in front of it and
     * the base URL points at the app's assets, so href style.css loads the asset with that name.
     * Tapping outside the dialog closes it.
     */
    public static void showHintBalloon(final int n) {
        final String string = App.instance.currentActivity.getResources().getString(n);
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(App.instance.currentActivity, R.style.AlertDialogCustom));
        final View inflate = LayoutInflater.from(App.instance.currentActivity).inflate(R.layout.dialog_hint_ballon, null);
        final WebView webView = (WebView) inflate.findViewById(R.id.webView);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.setScrollbarFadingEnabled(false);
        webView.loadDataWithBaseURL("file:///android_asset/", "<link rel=\"stylesheet\" type=\"text/css\" href=\"style.css\" />" + string, "text/html", "utf-8", null);
        alertDialog.setView(inflate);
        final AlertDialog create = alertDialog.create();
        create.setCanceledOnTouchOutside(true);
        create.show();
    }

    /**
     * Shows a titled list of the two demo_item strings. MenuItemClickListener gets both the
     * activity and the dialog to act on the chosen row.
     */
    public static void showDemoDialog() {
        final Activity currentActivity = App.instance.currentActivity;
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(currentActivity);
        alertDialog.setTitle(R.string.demo_activity_title);
        final ListView listView = new ListView(currentActivity);
        // A transparent background and cache colour hint stop the list from drawing an opaque
        // backdrop, including while scrolling.
        listView.setBackgroundColor(0);
        listView.setCacheColorHint(0);
        final String[] array = {currentActivity.getResources().getString(R.string.demo_item_0), currentActivity.getResources().getString(R.string.demo_item_1)};
        final ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
        for (int i = 0; i < array.length; ++i) {
            final HashMap<String, String> hashMap = new HashMap<String, String>();
            // SimpleAdapter binds the "title" key to text1 of the platform's one-line row layout.
            hashMap.put("title", array[i]);
            list.add(hashMap);
        }
        listView.setAdapter(new SimpleAdapter(currentActivity, list, android.R.layout.simple_list_item_1, new String[]{"title"}, new int[]{android.R.id.text1}));
        alertDialog.setView(listView);
        final Dialog create = alertDialog.create();
        listView.setOnItemClickListener(new MenuItemClickListener(currentActivity, create));
        create.show();
    }
}
