/*
 * Level set whose ten buttons use the e1m titles and india_state images, laid out as two rows of
 * five. LevelsActivity calls populateLevels to fill its layout. Counts, stored scores, progress
 * and level launching are all delegated to the game engine held by App, and openLevel starts
 * GameActivity from whichever activity App records as current.
 */
package game.app;

import android.widget.LinearLayout;

import com.o0.game.railroad2.app.R;

public final class AdvancedLevelSet extends LevelSet {

    @Override
    public final int getLevelCount() {
        return App.instance.engine.getLevelCount();
    }

    @Override
    public final int getLevelScore(final int idx) {
        return App.instance.engine.getStoredScore(idx);
    }

    @Override
    public final void populateLevels(final LevelsActivity activity) {
        // Both rows get weight 1.0, so they share the spare space equally. The cast assumes addRow
        // returns a row whose layout params are LinearLayout.LayoutParams.
        LinearLayout layout1 = activity.addRow();
        LinearLayout.LayoutParams param = (android.widget.LinearLayout.LayoutParams) layout1.getLayoutParams();
        param.weight = 1.0F;
        activity.addLevelButton(layout1, R.string.e1m0_title, R.drawable.india_state_0, 5);
        activity.addLevelButton(layout1, R.string.e1m1_title, R.drawable.india_state_1, 5);
        activity.addLevelButton(layout1, R.string.e1m2_title, R.drawable.india_state_2, 5);
        activity.addLevelButton(layout1, R.string.e1m3_title, R.drawable.india_state_3, 5);
        activity.addLevelButton(layout1, R.string.e1m4_title, R.drawable.india_state_4, 5);

        LinearLayout layout2 = activity.addRow();
        LinearLayout.LayoutParams param2 = (android.widget.LinearLayout.LayoutParams) layout2.getLayoutParams();
        param2.weight = 1.0F;
        activity.addLevelButton(layout2, R.string.e1m5_title, R.drawable.india_state_5, 5);
        activity.addLevelButton(layout2, R.string.e1m6_title, R.drawable.india_state_6, 5);
        activity.addLevelButton(layout2, R.string.e1m7_title, R.drawable.india_state_7, 5);
        activity.addLevelButton(layout2, R.string.e1m8_title, R.drawable.india_state_8, 5);
        activity.addLevelButton(layout2, R.string.e1m9_title, R.drawable.india_state_9, 5);

        // The background is cleared here while StandardLevelSet sets one on the same layout, so
        // each set must set it itself or the previous set's background would remain.
        LinearLayout linearLayout = (LinearLayout) activity.findViewById(R.id.mainLayout);
        linearLayout.setBackgroundDrawable(null);
    }

    @Override
    public final boolean isGameInProgress() {
        return App.instance.engine.isGameInProgress();
    }

    @Override
    public final boolean isLevelLocked(final int level) {
        // A level is locked only when its index is above the engine's count: with a count of 3,
        // level 3 is open and level 4 is locked.
        return level > App.instance.engine.getLevelCount();
    }

    @Override
    public final void openLevel(int levelIndex) {
        // Launches from App.instance.currentActivity, so setCurrentActivity must have recorded an
        // activity first.
        GameActivity.startLevel(App.instance.currentActivity, levelIndex);
    }

}
