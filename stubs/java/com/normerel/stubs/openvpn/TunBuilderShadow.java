// Stand-in for the TUN device (VpnService.Builder.establish): a Robolectric shadow that records the routes and
// DNS servers the last tunnel was built with and hands out a plain file as the device's descriptor.
package com.normerel.stubs.openvpn;

import android.net.VpnService;
import android.os.ParcelFileDescriptor;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(VpnService.Builder.class)
public class TunBuilderShadow {
    /** Routes ("address/prefix") and DNS servers of the last tunnel established. */
    public static volatile List<String> routes = List.of();
    public static volatile List<String> dnsServers = List.of();

    @RealObject private VpnService.Builder builder;
    private final List<String> builderRoutes = new ArrayList<>();
    private final List<String> builderDnsServers = new ArrayList<>();

    // The real methods parse the address with a libcore call the JVM lacks.
    @Implementation
    protected VpnService.Builder addAddress(String address, int prefixLength) {
        return builder;
    }

    @Implementation
    protected VpnService.Builder addRoute(String address, int prefixLength) {
        // No address or prefix check is made here, while the real Builder throws
        // IllegalArgumentException for an invalid one.
        builderRoutes.add(address + "/" + prefixLength);
        return builder;
    }

    @Implementation
    protected VpnService.Builder addDnsServer(String address) {
        builderDnsServers.add(address);
        return builder;
    }

    @Implementation
    protected ParcelFileDescriptor establish() throws IOException {
        routes = List.copyOf(builderRoutes);
        dnsServers = List.copyOf(builderDnsServers);
        File tun = File.createTempFile("tun", null);
        tun.deleteOnExit();
        return ParcelFileDescriptor.open(tun, ParcelFileDescriptor.MODE_READ_WRITE);
    }
}
