// Stand-in for libVLC's Media (a media address with its options), on the main class path in place of
// libvlc-all. It keeps the address for the stand-in MediaPlayer; nothing is decoded, so the decoder and
// caching options have nothing to act on.
package org.videolan.libvlc;

import android.net.Uri;
import org.videolan.libvlc.interfaces.ILibVLC;
import org.videolan.libvlc.interfaces.IMedia;

public class Media implements IMedia {
    final String uri;

    public Media(ILibVLC libVlc, Uri uri) {
        this.uri = uri.toString();
    }

    public void setHWDecoderEnabled(boolean enabled, boolean force) {
    }

    public void addOption(String option) {
    }

    public void release() {
    }
}
