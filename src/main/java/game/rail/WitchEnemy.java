/*
 * Periodic spawner that creates a Witch each time its schedule comes due and draws nothing. Reset
 * schedules the first spawn, each due update reschedules before spawning, and loading reads no
 * state but schedules the next spawn afresh.
 */
package game.rail;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public class WitchEnemy extends SpawnSystem {
    public WitchEnemy(Model game) {
        super(game);
        this.paints = false;
        this.saveKey = "VoidWitch";
        this.periodic.randKind = -1;
    }

    @Override
    public final void onEvent(int action, Object param) {
        switch (action) {
            case 0:
                this.periodic.scheduleFirst();
                return;
            case 2:
                if (this.periodic.isDue()) {
                    this.periodic.scheduleNext();
                    new Witch(this.model, null, null, false);
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    public final void load(DataInputStream dataInputStream) {
        this.periodic.scheduleNext();
    }

    @Override
    public final void save(DataOutputStream dataOutputStream) {
    }
}
