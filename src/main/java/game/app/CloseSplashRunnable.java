package game.app;

final class CloseSplashRunnable implements Runnable {
    private SplashActivity activity;

    CloseSplashRunnable(final SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Back may already have closed the splash and run the listener.
        if (this.activity.isFinishing()) return;
        this.activity.finish();
        SplashActivity.mOnCloseListener.onClose();
    }
}
