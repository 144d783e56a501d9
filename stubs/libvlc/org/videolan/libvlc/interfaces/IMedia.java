// Stand-in for libVLC's IMedia (the interface of a media a MediaPlayer plays), on the main class path
// in place of libvlc-all. See Media.
package org.videolan.libvlc.interfaces;

/**
 * Declares none of libVLC's methods.
 */
public interface IMedia {
}
