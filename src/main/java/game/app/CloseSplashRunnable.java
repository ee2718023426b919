package game.app;

final class CloseSplashRunnable implements Runnable {
    private SplashActivity activity;

    CloseSplashRunnable(final SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.finish();
        SplashActivity.mOnCloseListener.onClose();
    }
}
