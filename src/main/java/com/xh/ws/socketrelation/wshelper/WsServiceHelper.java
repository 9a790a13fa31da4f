/*
 * Keeps one socket, its writer and the last login object under the instance lock. Network work
 * runs on one daemon scheduler thread, plus one daemon reader thread per open socket. connect
 * stores the login and listener; open then dials the server, writes the login line and starts
 * readLoop, and the server's login reply is what reports connected true. readLoop routes each line
 * through onLine; when the stream ends it clears the state if that socket is still current and
 * reports false. A non-null login means the connection should stay up: close clears it, while
 * disconnect keeps it for reconnect and the student keep-alive.
 */
package com.xh.ws.socketrelation.wshelper;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xh.business_module.helper.PersonStatisticsHelper;
import com.xh.business_module.socketmsg.HandleSocketMsgService;
import com.xh.common.log.HLog;
import com.xh.common.util.GsonUtil;
import com.xh.ws.socketrelation.bean.SocketMessage;
import com.xuehai.provider.core.db.CPVDClientData;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * The one IM connection of the app, to the IM server named by the platform settings ("im", host:port).
 * Messages are JSON lines: login {role, roleCode, userId, classroomId, tags}, send {to, userIds, message};
 * the server answers login {socketId}, msg {from, message} and online {userIds}.
 */
public class WsServiceHelper {

    private static final String TAG = "WsServiceHelper";
    /**
     * open blocks the single service thread for up to this long per attempt, which also delays
     * reconnect and keep-alive tasks queued behind it.
     */
    private static final int CONNECT_TIMEOUT_MS = 3000;
    private static final long KEEP_ALIVE_SECONDS = 5;

    public static final String ROLE_TEACHER = "teacher";
    public static final String ROLE_STUDENT = "student";

    private static final WsServiceHelper INSTANCE = new WsServiceHelper();

    public static WsServiceHelper getInstance() {
        return INSTANCE;
    }

    /** Told when the connection comes up (true) or goes away (false). */
    public interface OnConnectStatusListener {
        void onConnectStatus(boolean connected);
    }

    /**
     * A single thread runs open, reconnect and keep-alive checks one after another, so two
     * connection attempts never overlap.
     */
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "ws-service");
        t.setDaemon(true);
        return t;
    });
    private ScheduledFuture<?> keepAlive;

    private Socket socket;
    private Writer writer;
    /**
     * Volatile because isConnected and the executor tasks read it without the lock; it turns true
     * once the socket opens, before the server answers the login.
     */
    private volatile boolean connected;
    /**
     * 0 until the server's login reply arrives, and again after each close.
     */
    private volatile int socketId;
    /**
     * Null means closed for good; open returns early without it.
     */
    private JsonObject login;
    private OnConnectStatusListener statusListener;

    private WsServiceHelper() {
    }

    /**
     * Opens the connection (in the background) and logs in with these values; replaces any earlier
     * connection. A student connection is kept alive: it reconnects while it is down.
     */
    public synchronized void connect(String role, int roleCode, String classroomId, int userId, List<String> tags,
                                     OnConnectStatusListener listener) {
        JsonObject o = new JsonObject();
        o.addProperty("op", "login");
        o.addProperty("role", role);
        o.addProperty("roleCode", roleCode);
        o.addProperty("userId", userId);
        o.addProperty("classroomId", classroomId);
        JsonArray array = new JsonArray();
        if (tags != null) {
            for (String tag : tags) {
                array.add(tag);
            }
        }
        o.add("tags", array);
        // Clearing socket first means the old reader's finally sees that it is no longer current
        // and sends no false status to the new listener.
        closeSocket();
        login = o;
        statusListener = listener;
        // Returns before the connection is made; the outcome arrives later through the listener.
        executor.execute(this::open);
        // Only students get the periodic retry; a teacher connection comes back only through
        // reconnect.
        if (ROLE_STUDENT.equals(role)) {
            startKeepAlive();
        } else {
            stopStudentKeepAliveService();
        }
    }

    /** Connects again with the last login when the connection is down. */
    public void reconnect() {
        executor.execute(() -> {
            if (!connected && login != null) {
                open();
            }
        });
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isTeacher() {
        JsonObject o = login;
        // role is always present, because connect always sets it.
        return o != null && ROLE_TEACHER.equals(o.get("role").getAsString());
    }

    /** Closes the connection; it stays closed (no reconnect) until the next connect. */
    public synchronized void close() {
        // Clearing login makes any queued open or keep-alive task return early instead of
        // reconnecting.
        stopStudentKeepAliveService();
        login = null;
        closeSocket();
    }

    /** Closes the socket but keeps the login, so reconnect can bring it back. */
    public synchronized void disconnect() {
        closeSocket();
    }

    public synchronized void stopStudentKeepAliveService() {
        if (keepAlive != null) {
            // false lets a check that is already running finish; that check then sees the current
            // state.
            keepAlive.cancel(false);
            keepAlive = null;
        }
    }

    /** To every client of the classroom on the same desktops. */
    public boolean sendToAll(SocketMessage message) {
        return send("all", null, message);
    }

    /** To every client of the classroom, whatever its desktop. */
    public boolean sendToAllIgnoreTag(SocketMessage message) {
        return send("allIgnoreTag", null, message);
    }

    /** To the clients logged in with these user ids. */
    public boolean sendToUsers(SocketMessage message, Collection<Integer> userIds) {
        return send("users", userIds, message);
    }

    /**
     * The message is turned into JSON and parsed back, so it goes out as a nested object rather
     * than a quoted string; userIds appears only for the users target.
     */
    private boolean send(String to, Collection<Integer> userIds, SocketMessage message) {
        JsonObject o = new JsonObject();
        o.addProperty("op", "send");
        o.addProperty("to", to);
        if (userIds != null) {
            JsonArray array = new JsonArray();
            for (Integer id : userIds) {
                array.add(id);
            }
            o.add("userIds", array);
        }
        o.add("message", JsonParser.parseString(GsonUtil.toJsonStr(message)));
        return write(o);
    }

    /**
     * Synchronized so the login line and sends from several threads never interleave within a
     * line.
     */
    private synchronized boolean write(JsonObject o) {
        // Nothing is queued: a message sent while down is logged and lost, and the caller gets
        // false.
        if (writer == null || !connected) {
            HLog.d(TAG, "not connected, dropped: " + o);
            return false;
        }
        try {
            writer.write(o.toString());
            writer.write('\n');
            writer.flush();
            return true;
        } catch (IOException e) {
            HLog.e(TAG, "send failed: " + e.getMessage());
            try {
                // Closing the socket makes the reader's readLine fail, and its finally clears the
                // state and reports false.
                socket.close();
            } catch (IOException ignored) {
                // the reader cleans up
            }
            return false;
        }
    }

    private void startKeepAlive() {
        stopStudentKeepAliveService();
        // The first check runs 5 s after connect, and each later one 5 s after the previous one
        // ends, so a slow failed attempt stretches the gap.
        keepAlive = executor.scheduleWithFixedDelay(() -> {
            if (!connected && login != null) {
                open();
            }
        }, KEEP_ALIVE_SECONDS, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS);
    }

    /** Runs on the service thread. */
    private void open() {
        JsonObject loginNow;
        // Takes a snapshot of login under the lock so the check below can tell whether close or a
        // new connect happened during the blocking dial.
        synchronized (this) {
            loginNow = login;
            if (loginNow == null || connected) {
                return;
            }
        }
        String address = CPVDClientData.getImServer();
        if (TextUtils.isEmpty(address) || !address.contains(":")) {
            HLog.e(TAG, "no IM server in the platform settings");
            notifyStatus(false);
            return;
        }
        int colon = address.lastIndexOf(':');
        Socket s = new Socket();
        try {
            s.connect(new InetSocketAddress(address.substring(0, colon), Integer.parseInt(address.substring(colon + 1))), CONNECT_TIMEOUT_MS);
            Writer w = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8);
            synchronized (this) {
                // Identity test: any connect or close during the dial replaces or clears login,
                // and this socket is then dropped.
                if (login != loginNow) {
                    s.close();
                    return;
                }
                socket = s;
                writer = w;
                connected = true;
            }
            // Written before the reader starts; the server's reply waits in the socket buffer
            // until readLoop reads it.
            write(loginNow);
            Thread reader = new Thread(() -> readLoop(s), "ws-reader");
            reader.setDaemon(true);
            reader.start();
        } catch (IOException | RuntimeException e) {
            HLog.e(TAG, "cannot connect to " + address + ": " + e.getMessage());
            try {
                s.close();
            } catch (IOException ignored) {
                // not open
            }
            // Every failed attempt reports false, so while the server is unreachable a student
            // listener hears false about every retry.
            notifyStatus(false);
        }
    }

    private void readLoop(Socket s) {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null) {
                onLine(line);
            }
        } catch (IOException e) {
            // connection gone
        } finally {
            boolean wasCurrent;
            synchronized (this) {
                // Only the socket still in use clears the shared state, so an old reader ending
                // late cannot mark a newer connection as down.
                wasCurrent = socket == s;
                if (wasCurrent) {
                    socket = null;
                    writer = null;
                    connected = false;
                    socketId = 0;
                }
            }
            if (wasCurrent) {
                // Called outside the lock, so the listener's work cannot hold up writers.
                notifyStatus(false);
            }
        }
    }

    private void onLine(String line) {
        JsonObject o;
        try {
            o = JsonParser.parseString(line).getAsJsonObject();
        } catch (RuntimeException e) {
            HLog.e(TAG, "bad line: " + line);
            return;
        }
        // A line without op falls to default and is ignored.
        String op = o.has("op") ? o.get("op").getAsString() : "";
        switch (op) {
            case "login":
                socketId = o.has("socketId") ? o.get("socketId").getAsInt() : 0;
                notifyStatus(true);
                break;
            case "msg": {
                SocketMessage message = GsonUtil.fromJson(SocketMessage.class, o.get("message").toString());
                if (message == null) {
                    return;
                }
                JsonObject from = o.has("from") ? o.getAsJsonObject("from") : new JsonObject();
                String role = from.has("role") ? from.get("role").getAsString() : "";
                // A missing from gives role "" and userId 0; the handler runs on this reader
                // thread, not the main thread.
                int userId = from.has("userId") ? from.get("userId").getAsInt() : 0;
                HandleSocketMsgService.handle(message, role, userId);
                break;
            }
            case "online": {
                List<Integer> ids = new ArrayList<>();
                // An absent or non-array userIds passes an empty list.
                if (o.has("userIds") && o.get("userIds").isJsonArray()) {
                    for (JsonElement e : o.getAsJsonArray("userIds")) {
                        ids.add(e.getAsInt());
                    }
                }
                PersonStatisticsHelper.getInstance().setAllBoxOnlineUser(ids);
                break;
            }
            default:
                break;
        }
    }

    private void notifyStatus(boolean isConnected) {
        // Read once into a local so a connect that swaps the listener meanwhile cannot change
        // which listener is called; this runs on the service or reader thread.
        OnConnectStatusListener listener = statusListener;
        if (listener != null) {
            listener.onConnectStatus(isConnected);
        }
    }

    /**
     * Reports no status itself, and the reader of the closed socket stays silent because it is no
     * longer current, so callers such as disconnect users post their own false.
     */
    private synchronized void closeSocket() {
        connected = false;
        socketId = 0;
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
                // closing anyway
            }
        }
        socket = null;
        writer = null;
    }
}
