// Stand-in for libVLC's MediaPlayer (the native player of libvlc-all, which cannot load on the JVM), on
// the main class path in place of libvlc-all. It decodes and draws nothing: play() opens the media's
// address over the JVM's URL connections and reports what libVLC reports for it, on the main thread, to
// the listener given to setEventListener: Buffering, then Playing once the address answers, EndReached
// when its body has been read to the end, EncounteredError when it cannot be opened (an HTTP error or
// a failed connection); Paused and Stopped for pause() and stop(). It has no audio or subtitle tracks.
package org.videolan.libvlc;

import android.os.Handler;
import android.os.Looper;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import org.videolan.libvlc.interfaces.ILibVLC;
import org.videolan.libvlc.interfaces.IMedia;
import org.videolan.libvlc.util.VLCVideoLayout;

public class MediaPlayer {
    public enum ScaleType { SURFACE_BEST_FIT, SURFACE_FIT_SCREEN, SURFACE_16_9, SURFACE_4_3 }

    public interface EventListener {
        void onEvent(Event event);
    }

    public static class Event {
        public static final int Buffering = 1;
        public static final int Playing = 2;
        public static final int Paused = 3;
        public static final int Stopped = 4;
        public static final int EndReached = 5;
        public static final int EncounteredError = 6;
        public static final int TimeChanged = 7;
        public static final int LengthChanged = 8;
        public static final int SeekableChanged = 9;

        public final int type;
        private final float buffering;

        Event(int type, float buffering) {
            this.type = type;
            this.buffering = buffering;
        }

        public float getBuffering() {
            return buffering;
        }

        public long getTimeChanged() {
            return 0L;
        }

        public long getLengthChanged() {
            return 0L;
        }

        public boolean getSeekable() {
            return false;
        }
    }

    public static class TrackDescription {
        public final int id;
        public final String name;

        TrackDescription(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile EventListener listener;
    private volatile Media media;
    private volatile boolean paused;
    /** Each play, stop, new media and release starts a new session; events of an older one are dropped. */
    private volatile int session;

    public MediaPlayer(ILibVLC libVlc) {
    }

    public void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    public void attachViews(VLCVideoLayout layout, Object displayManager, boolean enableSubtitles, boolean useTextureView) {
    }

    public void detachViews() {
    }

    public IMedia getMedia() {
        return media;
    }

    public void setMedia(IMedia media) {
        session++;
        paused = false;
        this.media = (Media) media;
    }

    public void play() {
        Media m = media;
        if (m == null) return;
        if (paused) {
            paused = false;
            report(session, Event.Playing, 100f);
            return;
        }
        // A play() while already playing starts a new session and opens the address again, where
        // libVLC would keep playing the current media.
        int s = ++session;
        Thread opener = new Thread(() -> open(s, m.uri), "libvlc-standin");
        opener.setDaemon(true);
        opener.start();
    }

    private void open(int s, String uri) {
        report(s, Event.Buffering, 0f);
        try {
            URLConnection connection = new URL(uri).openConnection();
            if (connection instanceof HttpURLConnection && ((HttpURLConnection) connection).getResponseCode() >= 400) {
                report(s, Event.EncounteredError, 0f);
                return;
            }
            try (InputStream in = connection.getInputStream()) {
                report(s, Event.Buffering, 100f);
                report(s, Event.Playing, 100f);
                byte[] buffer = new byte[8192];
                while (s == session && in.read(buffer) >= 0) {
                    // taken in and dropped: nothing is decoded
                }
            }
            report(s, Event.EndReached, 100f);
        } catch (IOException e) {
            report(s, Event.EncounteredError, 0f);
        }
    }

    private void report(int s, int type, float buffering) {
        Event event = new Event(type, buffering);
        main.post(() -> {
            EventListener l = listener;
            if (s == session && l != null) l.onEvent(event);
        });
    }

    public void pause() {
        paused = true;
        report(session, Event.Paused, 100f);
    }

    public void stop() {
        int s = ++session;
        paused = false;
        report(s, Event.Stopped, 100f);
    }

    /**
     * Seeking is ignored, and TimeChanged, LengthChanged and SeekableChanged are never reported,
     * while libVLC moves playback and reports them.
     */
    public void setTime(long time) {
    }

    public int getAudioTrack() {
        return -1;
    }

    public TrackDescription[] getAudioTracks() {
        return null;
    }

    public boolean setAudioTrack(int index) {
        return false;
    }

    public int getSpuTrack() {
        return -1;
    }

    public TrackDescription[] getSpuTracks() {
        return null;
    }

    /** -1 (subtitles off) is the only track there is. */
    public boolean setSpuTrack(int index) {
        return index == -1;
    }

    public void setVideoScale(ScaleType type) {
    }

    public void updateVideoSurfaces() {
    }

    public void release() {
        session++;
        listener = null;
    }
}
