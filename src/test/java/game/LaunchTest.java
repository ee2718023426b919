/*
 * Launches the app the way the launcher does and checks that the game screen comes up playing the
 * attract demo with its Close button showing, then runs on and expects the game tick to advance.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.o0.game.railroad2.app.R;

import game.app.App;
import game.app.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The launcher start: the attract demo plays on the map, with the Close button. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class LaunchTest {
    @Test
    public void launcherStartPlaysTheAttractDemo() throws Exception {
        Activity showing = Start.launch(3000);
        assertTrue(showing instanceof GameActivity);
        assertEquals(View.VISIBLE, showing.findViewById(R.id.buttonDemoClose).getVisibility());
        // The demo is recognised by the replay flag together with a non-null demoInput.
        assertTrue(App.instance.engine.game.replay);
        assertNotNull("a loop demo is playing", App.instance.engine.demoInput);
        // The tick is sampled first so the next check proves the simulation keeps advancing, not
        // only that it started.
        long tick = App.instance.engine.game.tick;
        Start.run(1000);
        assertTrue("the demo moves on", App.instance.engine.game.tick > tick);
    }
}
