/*
 * Callback run when SplashActivity closes, or straight from SplashActivity.run when no splash is
 * shown.
 */
package game.app;

public interface OnCloseListener {
    void onClose();
}
