/*
 * Plays the raw music resources as a shuffled, endless playlist. The constructor collects the
 * resource ids and shuffles them once. playCurrentTrack copies the current track to a file and
 * plays it through a fresh MediaPlayer, and the completion listener calls playNext when the track
 * ends. Every public method does nothing while the music preference reads false, and resumeMusic
 * reloads the current track when no player exists.
 */
package game.app;

import android.media.MediaPlayer;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.Vector;

public final class MusicPlayer {

    /**
     * Raw resource ids as Integer, in shuffled order.
     */
    private Vector playlist;
    /**
     * Package-visible so MusicCompletionListener can release and clear it; null when nothing is
     * loaded.
     */
    MediaPlayer player;
    /**
     * Index into playlist; playNext wraps it back to 0 past the end.
     */
    private int currentTrack;

    public MusicPlayer() {
        int index = 0;
        this.playlist = new Vector();
        this.currentTrack = 0;

        int resourceId;

        // collect music_0, music_1, ... until a resource is missing
        resourceId = game.base1.AndroidPainter.rawIdByName("music_" + index);

        // Collection stops at the first missing name, so with music_0, music_1 and music_3 present
        // only the first two are used.
        while (resourceId != 0) {
            playlist.add(new Integer(resourceId));
            index++;
            resourceId = game.base1.AndroidPainter.rawIdByName("music_" + index);
        }

        // The order is fixed for the life of this MusicPlayer instance.
        Collections.shuffle(playlist);
    }

    private static File copyToTempFile(InputStream src) throws IOException {

        File tempFile;
        File outputDir = App.getAppContext().getFilesDir();
        // The same file is used for every track, so each copy overwrites the previous one.
        tempFile = new File(outputDir, "tmp.mid");

        OutputStream out;
        try {
            out = new FileOutputStream(tempFile);
            try {
                // Transfer bytes from in to out
                byte[] buf = new byte[1024];
                int len;

                while ((len = src.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }
                out.flush();
            } finally {
                try {
                    // A failing close is only printed, not thrown.
                    out.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } finally {
            // src is always closed here, so callers must not use it afterwards.
            src.close();
        }

        return tempFile;
    }

    private void playCurrentTrack() {
        if (!(Prefs.music.getBoolean(true)))
            return;

        // The previous player is released first so only one plays at a time.
        if (this.player != null) {
            this.player.release();
            this.player = null;
        }

        InputStream fileStream = App.instance
                                     .getApplicationContext()
                                     .getResources()
                                     .openRawResource(((Integer) this.playlist.get(this.currentTrack)).intValue());

        this.player = new MediaPlayer();

        try {
            File tmp = copyToTempFile(fileStream);
            FileInputStream fileInputStream = new FileInputStream(tmp);
            // The player takes over the descriptor, so the stream can be closed right after
            // setDataSource.
            this.player.setDataSource(fileInputStream.getFD());
            fileInputStream.close();
            this.player.prepare();

        } catch (IOException e) {
            e.printStackTrace();
            // A track that can't be prepared is not started.
            this.player.release();
            this.player = null;
            return;
        }

        Log.d("@@@MusicManager", "play() -> Starting Media Player...");

        this.player.start();

        // The preference is divided by 100 and squared: 50 gives 0.5 and a volume of 0.25, while
        // 100 stays at 1.0.
        float volume = new Float(Prefs.music_volume.getInt()).floatValue() / 100;
        this.player.setVolume(volume * volume, volume * volume);

        this.player.setOnCompletionListener(new MusicCompletionListener(this));
    }

    public final void playNext() {
        if (!(Prefs.music.getBoolean(true)))
            return;

        // The index advances before playing, so the first call plays the second track; with 3
        // tracks, index 2 becomes 3 and wraps to 0.
        this.currentTrack++;

        if (this.currentTrack >= this.playlist.size()) {
            this.currentTrack = 0;
        }

        Log.d("@@@MusicManager", "next() -> m_CurrentMelody = " + this.currentTrack);

        this.playCurrentTrack();
    }

    public final void pauseMusic() {
        if (!(Prefs.music.getBoolean(true)))
            return;

        if (this.player != null) {
            this.player.pause();
        }
    }

    public final void resumeMusic() {
        if (!(Prefs.music.getBoolean(true)))
            return;

        // A null player means nothing is loaded or the last load failed, so the current track is
        // loaded again; a paused player just restarts with the volume reapplied.
        if (this.player == null) {
            this.playCurrentTrack();
        } else if (!this.player.isPlaying()) {
            this.player.start();
            float volume = new Float(Prefs.music_volume.getInt()).floatValue() / 100;
            this.player.setVolume(volume * volume, volume * volume);
        }
    }

    /** Back to the start of the current melody. */
    public final void rewind() {
        if (!(Prefs.music.getBoolean(true)))
            return;

        if (this.player != null) {
            // Seeks to the start without changing the play or pause state.
            this.player.seekTo(0);
        }
    }

}
