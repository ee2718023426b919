/*
 * Handles the end of a SoundClip's playback: a pending replay request rewinds and restarts it at
 * state 1 and clears the request. Otherwise the clip is marked finished with state 2.
 */
package game.base1;

import android.media.MediaPlayer;

final class SoundCompletionListener implements MediaPlayer.OnCompletionListener {
    private SoundClip sound;
    SoundCompletionListener(SoundClip sound) {
        super();
        this.sound = sound;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        if (sound.replayOnCompletion) {
            sound.state = 1;
            sound.player.seekTo(0);
            sound.player.start();
            sound.replayOnCompletion = false;
        }
        else sound.state = 2;
    }
}
