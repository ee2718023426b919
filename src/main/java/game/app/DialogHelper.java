/*
 * Factory methods that return two standard alert dialogs without showing them. One is a confirm
 * dialog whose OK runs the caller's listener and whose Cancel only closes. The other is a message
 * dialog titled with the app name and a single OK. Callers call show() themselves, as
 * LevelsActivity does for its exit and level-start confirmations.
 */
package game.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.webkit.WebView;

import com.o0.game.railroad2.app.R;

import java.util.HashMap;

public class DialogHelper implements com.google.ads.P {
    public DialogHelper() {
    }

    public static AlertDialog createConfirmDialog(Context context, int messageRes, DialogInterface.OnClickListener listener) {
        String message = context.getString(messageRes);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setCancelable(true);
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setPositiveButton(android.R.string.ok, listener);
        return builder.create();
    }

    public static AlertDialog createMessageDialog(Context context, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setTitle(R.string.app_name);
        builder.setCancelable(true);
        builder.setPositiveButton(android.R.string.ok, new EmptyDialogClickListener());
        return builder.create();
    }

    @Override
    public void a(com.google.ads.b.r r, HashMap map, WebView view) {
    }
}
