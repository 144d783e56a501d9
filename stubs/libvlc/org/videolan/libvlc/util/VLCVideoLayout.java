// Stand-in for libVLC's VLCVideoLayout (the view libVLC draws video into), on the main class path in
// place of libvlc-all: an empty FrameLayout, since the stand-in MediaPlayer draws no frames.
package org.videolan.libvlc.util;

import android.content.Context;
import android.widget.FrameLayout;

public class VLCVideoLayout extends FrameLayout {
    public VLCVideoLayout(Context context) {
        super(context);
    }
}
