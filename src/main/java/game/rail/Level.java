/*
 * A concrete level base with fixed settings: never hidden, reward 50, and a title that reads as a
 * year. configure() turns on the gold bag and the saucer, turns off CrazyTrainTwo and tunes the
 * saucer by difficulty, while configureBonus() sets a spawner's period from setup data.
 */
package game.rail;


public abstract class Level extends LevelBase {
    public Level(Model game) {
        super(game);
    }

    @Override
    public final boolean isHidden() {
        return false;
    }

    @Override
    public final int getReward() {
        return 50;
    }

    @Override
    public final String getTitle() {
        // Each whole multiple of values[5] elapsed ticks counts as one year from 1900, e.g. tick
        // 3000 with values[5] 300 gives "1910".
        return "" + ((this.world.tick / ((long) this.world.config.values[5])) + 1900);
    }

    @Override
    public void configure() {
        int scaledValue = this.world.config.values[5];
        Listener.find(this.world, GoldBag.class).enabled = true;
        Listener.find(this.world, CrazyTrainTwo.class).enabled = false;
        SaucerEnemy saucer = (SaucerEnemy) Listener.find(this.world, SaucerEnemy.class);
        saucer.enabled = true;
        // The saucer appears after 30 units of values[5]; a lower spawnChance means more frequent
        // captures, since it is a one-in-N roll.
        saucer.startTick = (long) (scaledValue * 30);
        switch (this.world.difficulty) {
            case 1:
                saucer.spawnChance = 15;
                saucer.trackDuration = (long) (scaledValue * 3);
                break;
            case 2:
                saucer.spawnChance = 10;
                saucer.trackDuration = (long) (scaledValue * 3);
                break;
            default:
                saucer.spawnChance = 20;
                saucer.trackDuration = (long) (scaledValue * 2);
                break;
        }
    }

    public final void configureBonus(SpawnSystem spawner, String key) {
        // The setup entry holds periods for the default, first and second difficulty in that
        // order; zero for the current difficulty disables the spawner, otherwise e.g. 4 with
        // values[5] 300 gives basePeriod 1200.
        int[] parseValues = this.world.view.getSetupData(key);
        int periodDefault = parseValues[0];
        int periodLevel1 = parseValues[1];
        int periodLevel2 = parseValues[2];
        spawner.enabled = true;
        int scaledValue = this.world.config.values[5];
        switch (this.world.difficulty) {
            case 1:
                if (periodLevel1 == 0) {
                    spawner.enabled = false;
                    break;
                }
                spawner.periodic.basePeriod = scaledValue * periodLevel1;
                break;
            case 2:
                if (periodLevel2 == 0) {
                    spawner.enabled = false;
                    break;
                }
                spawner.periodic.basePeriod = periodLevel2 * scaledValue;
                break;
            default:
                if (periodDefault == 0) {
                    spawner.enabled = false;
                    break;
                }
                spawner.periodic.basePeriod = periodDefault * scaledValue;
                break;
        }
    }
}
