/*
 * Level set whose ten buttons use the e0m titles and planet images, laid out as a row of four over
 * a row of six and placed on the _background image. As in AdvancedLevelSet, counts, stored scores,
 * progress and level launching all go to the engine held by App. openLevel launches from App's
 * current activity.
 */
package game.app;

import android.content.res.Resources;
import android.widget.LinearLayout;

import com.o0.game.railroad2.app.R;

public final class StandardLevelSet extends LevelSet {

    @Override
    public final int getLevelCount() {
        return App.instance.engine.getLevelCount();
    }

    @Override
    public final int getLevelScore(final int idx) {
        return App.instance.engine.getStoredScore(idx);
    }

    @Override
    public final void populateLevels(LevelsActivity activity) {
        LinearLayout layout;
        layout = activity.addRow();
        LinearLayout.LayoutParams param = (android.widget.LinearLayout.LayoutParams) layout.getLayoutParams();
        param.weight = 1.0F;
        // The last argument matches the number of buttons in the row: 4 here and 6 in the second
        // row.
        activity.addLevelButton(layout, R.string.e0m0_title, R.drawable.planet_0, 4);
        activity.addLevelButton(layout, R.string.e0m1_title, R.drawable.planet_1, 4);
        activity.addLevelButton(layout, R.string.e0m2_title, R.drawable.planet_2, 4);
        activity.addLevelButton(layout, R.string.e0m3_title, R.drawable.planet_3, 4);

        layout = activity.addRow();
        LinearLayout.LayoutParams param2 = (android.widget.LinearLayout.LayoutParams) layout.getLayoutParams();
        // A weight of 1.2 against the first row's 1.0 gives this row more of the spare space: 220
        // px of spare space splits 100 and 120.
        param2.weight = 1.2F;
        activity.addLevelButton(layout, R.string.e0m4_title, R.drawable.planet_4, 6);
        activity.addLevelButton(layout, R.string.e0m5_title, R.drawable.planet_5, 6);
        activity.addLevelButton(layout, R.string.e0m6_title, R.drawable.planet_6, 6);
        activity.addLevelButton(layout, R.string.e0m7_title, R.drawable.planet_7, 6);
        activity.addLevelButton(layout, R.string.e0m8_title, R.drawable.planet_8, 6);
        activity.addLevelButton(layout, R.string.e0m9_title, R.drawable.planet_9, 6);

        LinearLayout linearLayout = (LinearLayout) activity.findViewById(R.id.mainLayout);
        Resources resources = activity.getResources();
        // Setting the background here matters because AdvancedLevelSet clears it on the same
        // layout.
        linearLayout.setBackgroundDrawable(resources.getDrawable(R.drawable._background));
    }

    @Override
    public final boolean isGameInProgress() {
        return App.instance.engine.isGameInProgress();
    }

    @Override
    public final boolean isLevelLocked(final int level) {
        // Same rule as the other set: with a count of 3, level 4 is locked and level 3 is not.
        return level > App.instance.engine.getLevelCount();
    }

    @Override
    public final void openLevel(final int levelIndex) {
        GameActivity.startLevel(App.instance.currentActivity, levelIndex);
    }

}
