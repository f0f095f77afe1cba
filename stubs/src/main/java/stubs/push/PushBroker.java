package stubs.push;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the app's push server, which can't be had here: a small MQTT 3.1 broker on plain
 * sockets. It accepts a CONNECT that carries a user name and password (which must match an account
 * added with {@link #addUser}, when any was added), answers PINGREQ and DISCONNECT, acknowledges
 * QoS 1 PUBLISH, and delivers each PUBLISH (as QoS 0) to every other connected client: the app
 * never subscribes, the push server routes messages to its clients. Any MQTT client (for example
 * mosquitto_pub) can push messages to the app through it. Started with the backend stand-in by
 * stubs/backend; tests start it in-process on a free port.
 */
public class PushBroker {

    private final Map<String, String> users = new ConcurrentHashMap<>();

    private final List<Connection> connections = new CopyOnWriteArrayList<>();

    private ServerSocket server;

    /** Logs connects and publishes. */
    public boolean verbose;

    public PushBroker addUser(String user, String password) {
        users.put(user, password);
        return this;
    }

    /** Starts on the given port (0 = a free one). */
    public PushBroker start(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        daemon(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    daemon(() -> serve(new Connection(socket)));
                } catch (IOException e) {
                    // closed
                }
            }
        });
        return this;
    }

    /** The address clients connect to. */
    public String getUri() {
        return "tcp://" + server.getInetAddress().getHostAddress() + ":" + server.getLocalPort();
    }

    public void stop() throws IOException {
        server.close();
        for (Connection c : connections) {
            c.socket.close();
        }
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "push-broker");
        t.setDaemon(true);
        t.start();
    }

    private void serve(Connection c) {
        try (Socket socket = c.socket) {
            DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            for (int header; (header = in.read()) >= 0; ) {
                int length = 0;
                for (int b, shift = 0; ; shift += 7) {
                    b = in.readUnsignedByte();
                    length |= (b & 0x7f) << shift;
                    if ((b & 0x80) == 0) {
                        break;
                    }
                }
                byte[] body = new byte[length];
                in.readFully(body);
                DataInputStream p = new DataInputStream(new ByteArrayInputStream(body));
                int type = header >> 4;
                if (type == 1) { // CONNECT
                    // The protocol name and level are read and not checked, unlike an MQTT broker,
                    // which refuses an unsupported protocol level with CONNACK return code 1.
                    readString(p);
                    p.readUnsignedByte();
                    int flags = p.readUnsignedByte();
                    // The keep-alive interval is read and dropped, so this stub never closes a
                    // silent client, unlike an MQTT broker, which drops a client it hears nothing
                    // from for one and a half keep-alive periods.
                    p.readUnsignedShort();
                    c.clientId = readString(p);
                    if ((flags & 0x04) != 0) {
                        // The will topic and message are skipped and never published when a client
                        // drops, whereas an MQTT broker sends the will when a connection ends
                        // without DISCONNECT.
                        readString(p);
                        readString(p);
                    }
                    String user = (flags & 0x80) != 0 ? readString(p) : null;
                    String password = (flags & 0x40) != 0 ? readString(p) : null;
                    boolean ok = user != null && password != null
                            && (users.isEmpty() || password.equals(users.get(user)));
                    log("connect " + c.clientId + " user " + user + (ok ? "" : " refused"));
                    // under the lock of the publish fan-out: a message published once the client has
                    // its CONNACK reaches it
                    synchronized (connections) {
                        c.send(0x20, new byte[]{0, (byte) (ok ? 0 : 4)});
                        if (!ok) {
                            return;
                        }
                        // A second client with the same client id is kept beside the first here,
                        // whereas an MQTT broker closes the older connection.
                        connections.add(c);
                    }
                } else if (type == 3) { // PUBLISH
                    int qos = (header >> 1) & 3;
                    int topicLength = p.readUnsignedShort();
                    byte[] topic = p.readNBytes(topicLength);
                    int id = qos > 0 ? p.readUnsignedShort() : 0;
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    out.write(topicLength >> 8);
                    out.write(topicLength);
                    out.write(topic);
                    out.write(p.readAllBytes());
                    log("publish " + new String(topic, StandardCharsets.UTF_8) + " from " + c.clientId);
                    synchronized (connections) {
                        for (Connection other : connections) {
                            if (other != c) {
                                other.send(0x30, out.toByteArray());
                            }
                        }
                    }
                    if (qos == 1) {
                        c.send(0x40, new byte[]{(byte) (id >> 8), (byte) id});
                    }
                } else if (type == 12) { // PINGREQ
                    c.send(0xd0, new byte[0]);
                } else if (type == 14) { // DISCONNECT
                    return;
                }
            }
        } catch (IOException e) {
            // connection gone
        } finally {
            connections.remove(c);
        }
    }

    private static String readString(DataInputStream in) throws IOException {
        return new String(in.readNBytes(in.readUnsignedShort()), StandardCharsets.UTF_8);
    }

    private void log(String line) {
        if (verbose) {
            System.out.println("push: " + line);
        }
    }

    private static class Connection {
        final Socket socket;
        String clientId;

        Connection(Socket socket) {
            this.socket = socket;
        }

        /** Writes one packet: fixed header, remaining length, body. */
        synchronized void send(int header, byte[] body) {
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                out.write(header);
                int length = body.length;
                do {
                    int b = length & 0x7f;
                    length >>= 7;
                    out.write(length > 0 ? b | 0x80 : b);
                } while (length > 0);
                out.write(body);
                socket.getOutputStream().write(out.toByteArray());
            } catch (IOException e) {
                // the reader side ends the connection
            }
        }
    }
}
