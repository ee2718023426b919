/*
 * Starts a SoundClip's playback as soon as its player finishes preparing and marks it as playing
 * with state 1.
 */
package game.base1;

import android.media.MediaPlayer;

final class SoundPreparedListener implements MediaPlayer.OnPreparedListener {
    private SoundClip sound;
    SoundPreparedListener(SoundClip sound) {
        super();
        this.sound = sound;
    }

    @Override
    public final void onPrepared(MediaPlayer mp) {
        sound.player.start();
        sound.state = 1;
    }
}
