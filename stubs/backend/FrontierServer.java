// Stand-in for the frontier server of the app's WebSocket long connection (infra). It listens in
// front of the backend stand-in's HTTP server, on the port the device's HTTP proxy setting names:
// a WebSocket upgrade is answered here (frames are the channel's protobuf Frame: service 3,
// method 4, payload 8) on the long connection's path that the app's frontier_urls name (/ws/v2/);
// every other connection, an upgrade on another path too, is passed on unchanged to the HTTP
// server (which answers an unknown path 404). A frame goes to the connection that asked, or to the
// connections of the user a notice is for.
package backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public final class FrontierServer {

    /** One open long connection: the request line it connected with and the frames the app sent. */
    public static final class Session {
        public final String target;
        public final List<byte[]> received = new CopyOnWriteArrayList<>();
        private final OutputStream out;

        Session(String target, OutputStream out) {
            this.target = target;
            this.out = out;
        }

        synchronized void send(int opcode, byte[] data) throws IOException {
            out.write(0x80 | opcode);
            if (data.length < 126) {
                out.write(data.length);
            } else {
                out.write(126);
                out.write(data.length >>> 8);
                out.write(data.length & 0xff);
            }
            out.write(data);
            out.flush();
        }
    }

    public final List<Session> sessions = new CopyOnWriteArrayList<>();
    /** imsync: told of each frame the app sends and its connection (the IM server stand-in answers its requests). */
    public volatile java.util.function.BiConsumer<Session, byte[]> onFrame;
    /** The user a connection belongs to (known by its device), or null. */
    public volatile java.util.function.Function<Session, Long> userOf = session -> null;
    private final ServerSocket socket;
    private final int backendPort;

    FrontierServer(int port, int backendPort) throws IOException {
        this.backendPort = backendPort;
        socket = new ServerSocket();
        socket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        Thread accept = new Thread(() -> {
            while (!socket.isClosed()) {
                try {
                    Socket client = socket.accept();
                    start(() -> serve(client));
                } catch (IOException e) {
                    return;
                }
            }
        }, "frontier");
        accept.setDaemon(true);
        accept.start();
    }

    public int port() {
        return socket.getLocalPort();
    }

    void close() throws IOException {
        socket.close();
    }

    /** Sends a notice (a frame of the given service and method with the payload) to each open connection of the user. */
    public void push(long user, int service, int method, byte[] payload) throws IOException {
        for (Session session : sessions) {
            if (Long.valueOf(user).equals(userOf.apply(session))) push(session, service, method, payload);
        }
    }

    /** Sends a frame of the given service and method with the payload to the one connection. */
    public void push(Session to, int service, int method, byte[] payload) throws IOException {
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        varint(frame, 3 << 3);
        varint(frame, service);
        varint(frame, 4 << 3);
        varint(frame, method);
        varint(frame, 8 << 3 | 2);
        varint(frame, payload.length);
        frame.write(payload);
        to.send(2, frame.toByteArray());
    }

    private static void varint(ByteArrayOutputStream out, long value) {
        while ((value & ~0x7fL) != 0) {
            out.write((int) (value & 0x7f) | 0x80);
            value >>>= 7;
        }
        out.write((int) value);
    }

    private static Thread start(Runnable work) {
        Thread thread = new Thread(work, "frontier-conn");
        thread.setDaemon(true);
        thread.start();
        return thread;
    }

    private void serve(Socket client) {
        try (Socket c = client) {
            InputStream in = c.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            int matched = 0;
            while (matched < 4) {
                int b = in.read();
                if (b < 0) return;
                head.write(b);
                matched = b == "\r\n\r\n".charAt(matched) ? matched + 1 : (b == '\r' ? 1 : 0);
            }
            String text = head.toString("ISO-8859-1");
            String key = header(text, "sec-websocket-key");
            if (key != null && text.toLowerCase(Locale.ROOT).contains("upgrade: websocket")
                    && text.split(" ", 3)[1].replaceFirst("^\\w+://[^/]*", "").replaceFirst("[?#].*", "").matches("/ws/v2/?")) {
                session(text, key, in, c.getOutputStream());
            } else {
                pass(head.toByteArray(), in, c);
            }
        } catch (Exception ignored) {
            // the connection ended
        }
    }

    private static String header(String head, String name) {
        for (String line : head.split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase(name)) {
                return line.substring(colon + 1).trim();
            }
        }
        return null;
    }

    private void pass(byte[] head, InputStream in, Socket client) throws IOException, InterruptedException {
        try (Socket backend = new Socket(InetAddress.getLoopbackAddress(), backendPort)) {
            backend.getOutputStream().write(head);
            Thread answers = start(() -> {
                try (Socket c = client) {
                    copy(backend.getInputStream(), c.getOutputStream());
                } catch (IOException ignored) {
                    // either side closed
                }
            });
            try {
                copy(in, backend.getOutputStream());
                backend.shutdownOutput();
            } catch (IOException ignored) {
                // the client closed
            }
            answers.join();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
            out.flush();
        }
    }

    private void session(String head, String key, InputStream in, OutputStream out) throws Exception {
        String accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                .digest((key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes(StandardCharsets.ISO_8859_1)));
        out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
        Session session = new Session(head.substring(0, head.indexOf("\r\n")), out);
        sessions.add(session);
        try {
            while (true) {
                int first = in.read();
                int second = in.read();
                if (first < 0 || second < 0) return;
                long length = second & 0x7f;
                if (length == 126) length = (in.read() << 8) | in.read();
                else if (length == 127) {
                    length = 0;
                    for (int i = 0; i < 8; i++) length = (length << 8) | in.read();
                }
                byte[] mask = (second & 0x80) != 0 ? in.readNBytes(4) : new byte[4];
                byte[] data = in.readNBytes((int) length);
                for (int i = 0; i < data.length; i++) data[i] ^= mask[i % 4];
                int opcode = first & 0x0f;
                if (opcode == 8) {
                    session.send(8, data);
                    return;
                } else if (opcode == 9) {
                    session.send(10, data);
                } else if (opcode == 1 || opcode == 2) {
                    session.received.add(data);
                    java.util.function.BiConsumer<Session, byte[]> listener = onFrame; // imsync
                    if (listener != null) listener.accept(session, data);
                }
            }
        } finally {
            sessions.remove(session);
        }
    }
}
