// Stand-in for libVLC's ILibVLC (the interface of a LibVLC instance), on the main class path in place
// of libvlc-all, whose native libraries cannot load on the JVM. See LibVLC.
package org.videolan.libvlc.interfaces;

/**
 * Declares none of libVLC's methods.
 */
public interface ILibVLC {
}
