// Stand-in for the openvpn program (the native executable the OpenVPN service starts): a plain Java program
// that reads the profile it is given and speaks the OpenVPN management interface on the given unix socket.
// It serves the profile's routes (ROUTE) and DNS options (DNSSERVER/DNS6SERVER), runs the states from
// CONNECTING to CONNECTED, fails a wrong username or password as OpenVPN does and exits on SIGTERM. The
// credentials it accepts are its settings (system properties stub.openvpn.user / stub.openvpn.password).
package com.normerel.stubs.openvpn;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.StandardProtocolFamily;
import java.net.UnixDomainSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public final class FakeOpenVpn {
    /** The address the stand-in's server side assigns to the tunnel. */
    private static final String LOCAL_IP = "10.8.0.2";

    private final SocketChannel channel;
    private final List<String> profile;
    private final ByteBuffer in = ByteBuffer.allocate(4096).flip();

    private FakeOpenVpn(SocketChannel channel, List<String> profile) {
        this.channel = channel;
        this.profile = profile;
    }

    /**
     * Installs the stand-in as the app's openvpn binary (a launcher script named [binary] in the app's native
     * library directory) accepting the given credentials, and lets Robolectric bind the app's real services.
     */
    public static void install(File nativeLibraryDir, String binary, String user, String password) throws IOException {
        System.setProperty("robolectric.bindRealServices", "true");
        File script = new File(nativeLibraryDir, binary);
        nativeLibraryDir.mkdirs();
        String java = System.getProperty("java.home") + "/bin/java";
        Files.writeString(script.toPath(), "#!/bin/sh\nexec " + quote(java) + " -cp " + quote(System.getProperty("java.class.path"))
                + " -Dstub.openvpn.user=" + quote(user) + " -Dstub.openvpn.password=" + quote(password)
                + " " + FakeOpenVpn.class.getName() + " \"$@\"\n");
        script.setExecutable(true);
    }

    private static String quote(String s) {
        return "'" + s.replace("'", "'\\''") + "'";
    }

    public static void main(String[] args) throws Exception {
        // A program whose starter is gone has nobody to serve.
        ProcessHandle.current().parent().ifPresent(p -> p.onExit().thenRun(() -> System.exit(1)));
        String config = null;
        String management = null;
        for (int i = 0; i + 1 < args.length; i++) {
            if (args[i].equals("--config")) config = args[i + 1];
            if (args[i].equals("--management")) management = args[i + 1];
        }
        List<String> profile = Files.readAllLines(Path.of(config));
        Path socket = Path.of(management);
        Files.deleteIfExists(socket);
        // Robolectric's data directories are deeper than a unix socket path may be long (108 bytes): such a
        // socket is bound in a short temporary directory and linked from the given path.
        Path bound = socket.toString().length() < 100 ? socket : Files.createTempDirectory("ovpn").resolve("s");
        try (ServerSocketChannel server = ServerSocketChannel.open(StandardProtocolFamily.UNIX)) {
            server.bind(UnixDomainSocketAddress.of(bound));
            if (bound != socket) Files.createSymbolicLink(socket, bound);
            try (SocketChannel channel = server.accept()) {
                // Only one management client is served, and the program exits when that client
                // disconnects, whereas openvpn keeps running and accepts a new client.
                new FakeOpenVpn(channel, profile).run();
            }
        } finally {
            Files.deleteIfExists(socket);
            Files.deleteIfExists(bound);
            if (bound != socket) Files.deleteIfExists(bound.getParent());
        }
    }

    private void run() throws IOException {
        send(">INFO:OpenVPN Management Interface Version 5 -- type 'help' for more info");
        // The hold is always sent here, while openvpn holds only when it is started with
        // --management-hold.
        send(">HOLD:Waiting for hold release:0");
        for (String c = command(); !"hold release".equals(c); c = command()) {
            if (c == null) return;
        }
        state("CONNECTING", "");
        // No connection to the remote is attempted, and the states follow one another at once,
        // where openvpn would wait for the server and apply what it pushes.
        log("Attempting to establish connection with " + option("remote"));
        state("WAIT", "");
        state("AUTH", "");
        if (option("auth-user-pass") != null && !authenticate()) {
            send(">PASSWORD:Verification Failed: 'Auth'");
            log("AUTH: Received control message: AUTH_FAILED");
            state("EXITING", "auth-failure");
            return;
        }
        state("GET_CONFIG", "");
        state("ASSIGN_IP", "");
        if (!needOk("IFCONFIG", LOCAL_IP + " 255.255.255.0 1500 subnet")) return;
        state("ADD_ROUTES", "");
        for (String line : profile) {
            String[] w = line.trim().split("\\s+");
            boolean ok = true;
            if (w[0].equals("route") && w.length >= 2) {
                ok = needOk("ROUTE", w[1] + " " + (w.length > 2 ? w[2] : "255.255.255.255") + " 10.8.0.1");
            } else if (w[0].equals("dhcp-option") && w.length >= 3 && w[1].equals("DNS")) {
                ok = needOk("DNSSERVER", w[2]);
            } else if (w[0].equals("dhcp-option") && w.length >= 3 && w[1].equals("DNS6")) {
                ok = needOk("DNS6SERVER", w[2]);
            }
            if (!ok) return;
        }
        if (!needOk("OPENTUN", "tun")) return;
        state("CONNECTED", "SUCCESS," + LOCAL_IP);
        // Only a SIGTERM after CONNECTED ends the program. Other signals such as SIGUSR1 or SIGHUP
        // are answered but change nothing, and a SIGTERM sent during the hold, the credentials or
        // a confirmation is ignored, where openvpn would restart or exit.
        for (String c = command(); c != null; c = command()) {
            if (c.equals("signal SIGTERM")) {
                state("EXITING", "SIGTERM");
                return;
            }
        }
    }

    /** Asks for the credentials and checks them against the accepted ones. */
    private boolean authenticate() throws IOException {
        send(">PASSWORD:Need 'Auth' username/password");
        String user = null;
        String password = null;
        while (user == null || password == null) {
            String c = command();
            if (c == null) return false;
            if (c.startsWith("username \"Auth\" ")) user = unquote(c.substring(16));
            if (c.startsWith("password \"Auth\" ")) password = unquote(c.substring(16));
        }
        return user.equals(System.getProperty("stub.openvpn.user")) && password.equals(System.getProperty("stub.openvpn.password"));
    }

    /** Asks the client to confirm [need]; a cancel (or a closed socket) makes the program exit. */
    private boolean needOk(String need, String message) throws IOException {
        send(">NEED-OK:Need '" + need + "' confirmation MSG:" + message);
        for (String c = command(); c != null; c = command()) {
            String[] w = c.split("\\s+");
            if (w.length == 3 && w[0].equals("needok") && w[1].replace("'", "").equals(need)) {
                if (w[2].equals("ok")) return true;
                log("ERROR: " + need + " was cancelled");
                state("EXITING", "fatal-error");
                return false;
            }
        }
        return false;
    }

    private String option(String name) {
        for (String line : profile) {
            String t = line.trim();
            if (t.equals(name) || t.startsWith(name + " ")) return t.substring(name.length()).trim();
        }
        return null;
    }

    /** Reads the next command line, answering the ones that need an answer; null when the client has gone. */
    private String command() throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        while (true) {
            if (!in.hasRemaining()) {
                in.clear();
                int n = channel.read(in);
                in.flip();
                if (n < 0) return null;
                continue;
            }
            byte b = in.get();
            if (b == '\n') break;
            if (b != '\r') line.write(b);
        }
        String c = line.toString(StandardCharsets.UTF_8).trim();
        if (c.startsWith("state on")) send("SUCCESS: real-time state notification set to ON");
        else if (c.startsWith("log on")) send("SUCCESS: real-time log notification set to ON");
        else if (c.equals("hold release")) send("SUCCESS: hold release succeeded");
        else if (c.startsWith("username ")) send("SUCCESS: 'Auth' username entered, but not yet verified");
        else if (c.startsWith("password ")) send("SUCCESS: 'Auth' password entered, but not yet verified");
        else if (c.startsWith("needok ")) send("SUCCESS: needok command succeeded");
        else if (c.startsWith("signal ")) send("SUCCESS: signal " + c.substring(7) + " thrown");
        else send("ERROR: unknown command, enter 'help' for more options");
        return c;
    }

    private static String unquote(String s) {
        if (!s.startsWith("\"")) return s;
        StringBuilder out = new StringBuilder();
        for (int i = 1; i < s.length() && s.charAt(i) != '"'; i++) {
            char ch = s.charAt(i);
            if (ch == '\\' && i + 1 < s.length()) ch = s.charAt(++i);
            out.append(ch);
        }
        return out.toString();
    }

    private void state(String name, String description) throws IOException {
        send(">STATE:" + System.currentTimeMillis() / 1000 + "," + name + "," + description + ",,");
    }

    /** Log lines carry four fields: time, flags, verbosity, message. */
    private void log(String message) throws IOException {
        send(">LOG:" + System.currentTimeMillis() / 1000 + ",I,3," + message);
    }

    private void send(String line) throws IOException {
        ByteBuffer out = ByteBuffer.wrap((line + "\r\n").getBytes(StandardCharsets.UTF_8));
        while (out.hasRemaining()) channel.write(out);
    }
}
