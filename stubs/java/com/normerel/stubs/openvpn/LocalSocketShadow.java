// Stand-in for the device's unix-domain socket, android.net.LocalSocket, which does not work under Robolectric:
// a Robolectric shadow whose connect() opens a JDK unix-domain channel to the same filesystem path.
// Descriptors to send (the TUN device's) are dropped: the stand-in program needs none.
package com.normerel.stubs.openvpn;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.UnixDomainSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.nio.file.Path;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(LocalSocket.class)
public class LocalSocketShadow {
    private SocketChannel channel;

    // Reads and writes go straight to the channel, so one thread may read while another writes.
    private final InputStream in = new InputStream() {
        @Override
        public int read() throws IOException {
            byte[] b = new byte[1];
            return read(b, 0, 1) < 0 ? -1 : b[0] & 0xff;
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            return len == 0 ? 0 : channel.read(ByteBuffer.wrap(b, off, len));
        }
    };

    private final OutputStream out = new OutputStream() {
        @Override
        public void write(int b) throws IOException {
            write(new byte[] {(byte) b}, 0, 1);
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            ByteBuffer buffer = ByteBuffer.wrap(b, off, len);
            while (buffer.hasRemaining()) channel.write(buffer);
        }
    };

    /**
     * The endpoint's namespace is ignored and its name is always taken as a filesystem path,
     * unlike the real LocalSocket, which uses the abstract namespace for an address made from a
     * name alone.
     */
    @Implementation
    protected void connect(LocalSocketAddress endpoint) throws IOException {
        // The real path: the stand-in program links a socket whose path is too long to a short one.
        channel = SocketChannel.open(UnixDomainSocketAddress.of(Path.of(endpoint.getName()).toRealPath()));
    }

    @Implementation
    protected InputStream getInputStream() {
        return in;
    }

    @Implementation
    protected OutputStream getOutputStream() {
        return out;
    }

    @Implementation
    protected void setFileDescriptorsForSend(FileDescriptor[] fds) {
    }

    @Implementation
    protected void close() throws IOException {
        if (channel != null) channel.close();
    }
}
