// Stand-in for the classroom IM server: a loopback JSON-lines relay that logs every line and can send messages itself.
package im;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Protocol, one JSON object per line.
 * Client to server:
 *   {"op":"login","role":"teacher"|"student","roleCode":n,"userId":n,"classroomId":"..","tags":[desktopIds]}
 *   {"op":"send","to":"all"|"allIgnoreTag"|"users","userIds":[n..],"message":{...}}
 * Server to client:
 *   {"op":"login","socketId":n}
 *   {"op":"msg","from":{"role":"teacher"|"student"|"server","userId":n,"socketId":n},"message":{...}}
 *   {"op":"online","userIds":[n..]}   (to teachers of the classroom, the students connected now)
 * "all" reaches every other client of the classroom that shares a tag with the sender (or has no tags),
 * "allIgnoreTag" every other client of the classroom, "users" the clients logged in with those user ids.
 */
public class ImStubServer {

    private static final int DEFAULT_PORT = 18090;

    private final List<Client> clients = new CopyOnWriteArrayList<>();
    private final List<String> log = Collections.synchronizedList(new ArrayList<>());
    private ServerSocket serverSocket;
    private int nextSocketId = 1;

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        int bound = new ImStubServer().start(port);
        System.out.println("im stub server listening on port " + bound);
    }

    /** Listens on the loopback address; port 0 picks a free one. Returns the port. */
    public int start(int port) {
        try {
            serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        } catch (IOException e) {
            throw new IllegalStateException("cannot listen on port " + port, e);
        }
        Thread accept = new Thread(this::acceptLoop, "im-accept");
        accept.setDaemon(true);
        accept.start();
        return serverSocket.getLocalPort();
    }

    public void stop() {
        try {
            if (serverSocket != null) {
                serverSocket.close();
            }
        } catch (IOException ignored) {
            // closing anyway
        }
        for (Client c : clients) {
            c.close();
        }
        clients.clear();
    }

    /** Every line received and sent, prefixed with "<- " (from a client) or "-> " (to a client). */
    public List<String> log() {
        synchronized (log) {
            return new ArrayList<>(log);
        }
    }

    /** The messages ("message" objects) clients sent, in order. */
    public List<JsonObject> receivedMessages() {
        List<JsonObject> list = new ArrayList<>();
        for (String line : log()) {
            if (line.startsWith("<- ")) {
                JsonObject o = JsonParser.parseString(line.substring(3)).getAsJsonObject();
                if ("send".equals(str(o, "op")) && o.has("message")) {
                    list.add(o.getAsJsonObject("message"));
                }
            }
        }
        return list;
    }

    /** User ids logged in to a classroom with this role. */
    public List<Integer> connected(String classroomId, String role) {
        List<Integer> ids = new ArrayList<>();
        for (Client c : clients) {
            if (c.loggedIn && classroomId.equals(c.classroomId) && role.equals(c.role)) {
                ids.add(c.userId);
            }
        }
        return ids;
    }

    /** Sends a message as the server itself to every client of a classroom. */
    public void sendFromServer(String classroomId, JsonObject message) {
        JsonObject from = new JsonObject();
        from.addProperty("role", "server");
        from.addProperty("userId", 0);
        from.addProperty("socketId", 0);
        deliver(classroomId, null, from, message);
    }

    /**
     * Sends a message as if a client of that role and user id sent it, to the clients of a classroom
     * (toUserId null: everyone; else only that user).
     */
    public void sendAs(String classroomId, String role, int fromUserId, Integer toUserId, JsonObject message) {
        JsonObject from = new JsonObject();
        from.addProperty("role", role);
        from.addProperty("userId", fromUserId);
        from.addProperty("socketId", 0);
        deliver(classroomId, toUserId, from, message);
    }

    private void deliver(String classroomId, Integer toUserId, JsonObject from, JsonObject message) {
        JsonObject out = new JsonObject();
        out.addProperty("op", "msg");
        out.add("from", from);
        out.add("message", message);
        for (Client c : clients) {
            if (c.loggedIn && classroomId.equals(c.classroomId) && (toUserId == null || toUserId == c.userId)) {
                c.write(out);
            }
        }
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                Client client = new Client(socket);
                clients.add(client);
                Thread t = new Thread(client::readLoop, "im-client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private synchronized int newSocketId() {
        return nextSocketId++;
    }

    private void onLine(Client sender, String line) {
        log.add("<- " + line);
        JsonObject o;
        try {
            o = JsonParser.parseString(line).getAsJsonObject();
        } catch (RuntimeException e) {
            return;
        }
        String op = str(o, "op");
        if ("login".equals(op)) {
            sender.role = str(o, "role");
            sender.userId = o.has("userId") ? o.get("userId").getAsInt() : 0;
            sender.classroomId = str(o, "classroomId");
            sender.tags.clear();
            if (o.has("tags") && o.get("tags").isJsonArray()) {
                for (JsonElement e : o.getAsJsonArray("tags")) {
                    sender.tags.add(e.getAsString());
                }
            }
            sender.loggedIn = true;
            JsonObject reply = new JsonObject();
            reply.addProperty("op", "login");
            reply.addProperty("socketId", sender.socketId);
            sender.write(reply);
            sendOnline(sender.classroomId);
        } else if ("send".equals(op) && sender.loggedIn && o.has("message")) {
            JsonObject from = new JsonObject();
            from.addProperty("role", sender.role);
            from.addProperty("userId", sender.userId);
            from.addProperty("socketId", sender.socketId);
            JsonObject out = new JsonObject();
            out.addProperty("op", "msg");
            out.add("from", from);
            out.add("message", o.getAsJsonObject("message"));
            String to = str(o, "to");
            List<Integer> userIds = new ArrayList<>();
            if (o.has("userIds") && o.get("userIds").isJsonArray()) {
                for (JsonElement e : o.getAsJsonArray("userIds")) {
                    userIds.add(e.getAsInt());
                }
            }
            for (Client c : clients) {
                if (c == sender || !c.loggedIn || !sender.classroomId.equals(c.classroomId)) {
                    continue;
                }
                boolean hit;
                if ("users".equals(to)) {
                    hit = userIds.contains(c.userId);
                } else if ("allIgnoreTag".equals(to)) {
                    hit = true;
                } else {
                    hit = c.tags.isEmpty() || sender.tags.isEmpty() || !Collections.disjoint(c.tags, sender.tags);
                }
                if (hit) {
                    c.write(out);
                }
            }
        }
    }

    /**
     * Tells the teachers of a classroom which students are connected. One list at a time, built and sent
     * together, so the lists go out in the order they are built and the last one is current.
     */
    private synchronized void sendOnline(String classroomId) {
        if (classroomId == null) {
            return;
        }
        JsonArray ids = new JsonArray();
        for (Integer id : connected(classroomId, "student")) {
            ids.add(id);
        }
        JsonObject out = new JsonObject();
        out.addProperty("op", "online");
        out.add("userIds", ids);
        for (Client c : clients) {
            if (c.loggedIn && classroomId.equals(c.classroomId) && "teacher".equals(c.role)) {
                c.write(out);
            }
        }
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private final class Client {
        final Socket socket;
        final int socketId = newSocketId();
        final List<String> tags = new ArrayList<>();
        Writer out;
        volatile boolean loggedIn;
        String role;
        String classroomId;
        int userId;

        Client(Socket socket) throws IOException {
            this.socket = socket;
            this.out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
        }

        void readLoop() {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = in.readLine()) != null) {
                    onLine(this, line);
                }
            } catch (IOException ignored) {
                // connection gone
            } finally {
                close();
                clients.remove(this);
                if (loggedIn) {
                    loggedIn = false;
                    sendOnline(classroomId);
                }
            }
        }

        synchronized void write(JsonObject o) {
            String line = o.toString();
            log.add("-> " + line);
            try {
                out.write(line);
                out.write('\n');
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
                // closing anyway
            }
        }
    }
}
