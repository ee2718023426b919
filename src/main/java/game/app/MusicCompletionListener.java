/*
 * When a track ends, this listener releases that player and clears the field so playCurrentTrack
 * does not release it again. It then moves on to the next track.
 */
package game.app;

import android.media.MediaPlayer;

final class MusicCompletionListener implements MediaPlayer.OnCompletionListener {
    private MusicPlayer musicPlayer;

    MusicCompletionListener(MusicPlayer musicPlayer) {
        this.musicPlayer = musicPlayer;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        this.musicPlayer.player.release();
        this.musicPlayer.player = null;
        this.musicPlayer.playNext();
    }
}
