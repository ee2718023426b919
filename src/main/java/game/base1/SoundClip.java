/*
 * Loads a raw sound resource into its own MediaPlayer and starts asynchronous preparation.
 * SoundPreparedListener starts playback once it is ready, and SoundCompletionListener handles the
 * end of playback.
 */
package game.base1;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

/**
 * Wraps one MediaPlayer per raw sound. state is 0 until prepared, 1 while playing and 2 after
 * completion. replayOnCompletion asks for a replay when the current playback ends.
 */
public final class SoundClip {
    public MediaPlayer player;
    public int state;
    public boolean replayOnCompletion;

    /**
     * Id 0, or any failure during setup, leaves player null. A partly built player is released
     * first. playSound keeps such a clip but never plays it.
     */
    public SoundClip(Context context, int id) {
        try {
            if (id != 0) {
                AssetFileDescriptor assetFileDescriptor = context.getResources().openRawResourceFd(id);
                if (assetFileDescriptor != null) {
                    this.player = new MediaPlayer();
                    this.player.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
                    assetFileDescriptor.close();
                    this.player.setOnPreparedListener(new SoundPreparedListener(this));
                    this.player.setOnCompletionListener(new SoundCompletionListener(this));
                    this.player.prepareAsync();
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            try {
                if (this.player != null) this.player.release();
            }
            catch (Exception x) {}
            this.player = null;
        }
    }
}
