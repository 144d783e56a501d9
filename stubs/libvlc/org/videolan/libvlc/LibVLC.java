// Stand-in for libVLC's LibVLC (the library instance; the real one loads libVLC's native libraries in its
// constructor, which cannot load on the JVM). On the main class path in place of libvlc-all; its
// MediaPlayer opens media over the JVM's URL connections instead of decoding them, so the options
// (network caching, reconnect) have nothing to act on.
package org.videolan.libvlc;

import android.content.Context;
import java.util.List;
import org.videolan.libvlc.interfaces.ILibVLC;

public class LibVLC implements ILibVLC {
    public LibVLC(Context context, List<String> options) {
    }

    public void release() {
    }
}
