package standin;

import com.corundumstudio.socketio.AckRequest;
import com.corundumstudio.socketio.AuthorizationResult;
import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOChannelInitializer;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.corundumstudio.socketio.Transport;
import com.corundumstudio.socketio.handler.EncoderHandler;
import com.corundumstudio.socketio.listener.DataListener;
import com.corundumstudio.socketio.namespace.NamespacesHub;
import com.corundumstudio.socketio.protocol.EngineIOVersion;
import com.corundumstudio.socketio.protocol.Packet;
import com.corundumstudio.socketio.protocol.PacketEncoder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufAllocator;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Stand-in for the socket.io chat server (not the real one) that the app's SocketManager, chat room,
 * recent chats and contact picker talk to. Rooms: one per pair of users (box 1), per project (2),
 * per workspace (3) and per group (4). Messages are stored with ids and dates; history is paged by
 * LastLogId (older than, oldest first); each new message, file or upload notice goes to every
 * connected socket of the room's members. On connect a socket gets "online users" and its user's
 * "recent chat room" list, and the others "user connected"; "user disconnected" when a user's last
 * socket goes. Users and projects come from the team seed (the team service's data).
 * A socket's URL names its user (query UserId) and carries the user's EncryptedPassword (query
 * Password, the MD5 of the password as the team service gives it); other sockets are refused.
 */
public class ChatSocketServer {
    private static final int PAGE = 20;
    private final SocketIOServer io;
    private final JsonObject team;
    private final int port;
    private final Map<Long, Room> rooms = new LinkedHashMap<>();
    private final Map<UUID, Long> sessions = new HashMap<>();
    private long nextRoomId = 1, nextLogId = 1;
    private String fileBase = "";

    private static class Room {
        long id, dataId;
        int type;
        String name, avatar;
        final Set<Long> members = new LinkedHashSet<>();
        final List<Map<String, Object>> logs = new ArrayList<>();
        final Map<Long, Long> lastRead = new HashMap<>();
    }

    public ChatSocketServer(JsonObject team, int port) throws IOException {
        this.team = team;
        if (port == 0) {
            try (ServerSocket s = new ServerSocket(0)) {
                port = s.getLocalPort();
            }
        }
        this.port = port;
        Configuration c = new Configuration();
        c.setHostname("127.0.0.1");
        c.setPort(port);
        // Long polling only: the app's okhttp3 (websocket transport) meets okio 1.6.0 on the class
        // path and fails the upgrade, which closes the session.
        c.setTransports(Transport.POLLING);
        c.setAuthorizationListener(data -> new AuthorizationResult(signedIn(data.getSingleUrlParam("UserId"),
                data.getSingleUrlParam("Password"))));
        io = new SocketIOServer(c);
        io.setPipelineFactory(new Eio3Pipeline());
        io.addConnectListener(this::connected);
        io.addDisconnectListener(this::disconnected);
        on("get private room", (cl, d, ack) -> {
            Room r = privateRoom(user(cl, d), num(d.get("UserId2")));
            List<Object> users = new ArrayList<>();
            for (long u : r.members) users.add(map("IsLeft", false, "CreateDate", now(), "ChatRoomId", r.id, "UserId", u));
            opened(cl, ack, r, users);
        });
        on("get project room", (cl, d, ack) -> {
            user(cl, d);
            Room r = sharedRoom(2, num(d.get("ProjectId")));
            opened(cl, ack, r, List.of(map("ChatRoomId", r.id, "ProjectId", r.dataId, "ProjectName", r.name)));
        });
        on("get workspace room", (cl, d, ack) -> {
            user(cl, d);
            Room r = sharedRoom(3, num(d.get("WorkspaceId")));
            opened(cl, ack, r, List.of(map("ChatRoomId", r.id, "WorkspaceId", r.dataId, "WorkspaceName", r.name)));
        });
        on("get room history", (cl, d, ack) -> {
            Room r = rooms.get(num(d.get("RoomId")));
            if (r != null) read(r, user(cl, d));
            ack.sendAckData(map("ChatLogs", r == null ? List.of() : page(r, num(d.get("LastLogId")))));
        });
        on("send message", (cl, d, ack) -> {
            Room r = room(d.get("RoomId"), d.get("BoxTypeId"), d.get("DataId"), user(cl, d));
            if (r == null) {
                ack.sendAckData(map("ErrorCode", 101, "ErrorMessage", "room not found"));
                return;
            }
            Map<String, Object> log = log(r, d, str(d.get("Content")), false, false, null);
            read(r, num(d.get("UserId")));
            ack.sendAckData(relay(r, log, "new message", null));
        });
        on("forward message", (cl, d, ack) -> {
            Map<String, Object> src = findLog(num(d.get("ChatLogId")));
            Room r = room(d.get("DestRoomId"), d.get("DestBoxTypeId"), d.get("DestDataId"), user(cl, d));
            if (src == null || r == null) return;
            boolean file = (Boolean) src.get("IsFile") || (Boolean) src.get("IsImage");
            Map<String, Object> log = log(r, d, str(src.get("Content")), (Boolean) src.get("IsFile"),
                    (Boolean) src.get("IsImage"), src.get("FullImage"));
            relay(r, log, file ? "new file" : "new message", null);
        });
        on("create group room", (cl, d, ack) -> {
            Room r = new Room();
            r.id = nextRoomId++;
            r.type = 4;
            r.dataId = r.id;
            r.name = str(d.get("GroupName"));
            r.members.add(user(cl, d));
            for (String m : str(d.get("Members")).split(",")) if (!m.trim().isEmpty()) r.members.add(num(m.trim()));
            rooms.put(r.id, r);
            Map<String, Object> log = log(r, d, "CREATEGROUPROOM", false, false, null);
            List<Object> list = new ArrayList<>();
            for (long u : r.members) {
                Map<String, Object> who = person(u);
                list.add(map("ChatRoomId", r.id, "UserId", u, "UserName", who.get("UserName"), "Avatar", who.get("Avatar"),
                        "IsLeft", false, "CreateDate", log.get("CreateDate")));
            }
            ack.sendAckData(map("GroupName", r.name, "returnList", list));
            relay(r, log, "new message", map("IsAction", true));
        });
        on("beginSendFile", (cl, d, ack) -> {
            Room r = room(d.get("RoomId"), d.get("BoxTypeId"), d.get("DataId"), user(cl, d));
            if (r == null) return;
            Map<String, Object> notice = map("ChatLogId", 0L, "RoomId", r.id, "UserId", num(d.get("UserId")),
                    "UserName", d.get("UserName"), "Avatar", d.get("Avatar"), "Content", "", "CreateDate",
                    str(d.get("CreateDate")).isEmpty() ? now() : d.get("CreateDate"), "IsFile", false, "IsImage", true,
                    "FullImage", null);
            Map<String, Object> sent = relay(r, notice, "beginSendFileNotify", map("IsUploading", true, "GUID", d.get("GUID"),
                    "FileSize", String.valueOf(d.get("FileSize"))));
            if (ack.isAckRequested()) ack.sendAckData(sent);
        });
        on("completeSendFile", (cl, d, ack) -> {
            Room r = room(d.get("RoomId"), d.get("BoxTypeId"), d.get("DataId"), user(cl, d));
            if (r == null) return;
            String link = str(d.get("Link"));
            String url = link.startsWith("http") ? link : fileBase + link;
            String name = str(d.get("FileName")).toLowerCase();
            boolean image = name.matches(".*\\.(jpe?g|png|gif|bmp|webp)$");
            Map<String, Object> log = log(r, d, url, !image, image, url);
            relay(r, log, "new file", map("GUID", d.get("GUID"), "Link", link, "FileSize", String.valueOf(d.get("FileSize"))));
        });
        on("failSendFile", (cl, d, ack) -> {
            Room r = room(d.get("RoomId"), d.get("BoxTypeId"), d.get("DataId"), user(cl, d));
            if (r != null) {
                for (SocketIOClient c2 : sockets(r.members)) c2.sendEvent("failSendFileNotify", map("GUID", d.get("GUID"), "RoomId", r.id));
            }
        });
        on("progressSendFile", (cl, d, ack) -> {
        });
        io.start();
    }

    public String url() {
        return "http://127.0.0.1:" + port;
    }

    /** Base that a finished upload's Link ("chat/<blob>") is appended to, e.g. the blob store's address. */
    public void setFileBase(String base) {
        fileBase = base;
    }

    public void stop() {
        io.stop();
    }

    /**
     * netty-socketio 2.0.12 puts the Engine.IO v4 record separator (0x1e) between the packets of a
     * binary polling payload for v3 clients too, which the app's socket.io client (Engine.IO v3)
     * cannot read: every packet after the first of a poll is lost. This pipeline's encoder writes
     * the separator for v4 only.
     */
    private static class Eio3Pipeline extends SocketIOChannelInitializer {
        @Override
        public void start(Configuration configuration, NamespacesHub namespacesHub) {
            super.start(configuration, namespacesHub);
            try {
                PacketEncoder encoder = new PacketEncoder(configuration, configuration.getJsonSupport()) {
                    @Override
                    public void encodePackets(Queue<Packet> packets, ByteBuf buffer, ByteBufAllocator allocator, int limit)
                            throws IOException {
                        for (int i = 0; i < limit; i++) {
                            Packet packet = packets.poll();
                            if (packet == null) break;
                            if (i > 0 && EngineIOVersion.V4.equals(packet.getEngineIOVersion())) buffer.writeByte(0x1e);
                            encodePacket(packet, buffer, allocator, false);
                        }
                    }
                };
                Field f = SocketIOChannelInitializer.class.getDeclaredField("encoderHandler");
                f.setAccessible(true);
                f.set(this, new EncoderHandler(configuration, encoder));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private interface Handler {
        void handle(SocketIOClient client, Map<String, Object> data, AckRequest ack);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void on(String event, Handler h) {
        io.addEventListener(event, Map.class, (DataListener<Map>) (client, data, ack) -> {
            synchronized (ChatSocketServer.this) {
                h.handle(client, data == null ? new HashMap<>() : (Map<String, Object>) data, ack);
            }
        });
    }

    /** True when the user is in the team data and the password is the MD5 of theirs. */
    private boolean signedIn(String userId, String password) {
        synchronized (team) {
            for (JsonElement e : array("users")) {
                JsonObject u = e.getAsJsonObject();
                if (num(u.get("UserId")) == num(userId) && md5(text(u.get("Password"))).equals(password)) return true;
            }
        }
        return false;
    }

    private static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private synchronized void connected(SocketIOClient client) {
        long userId = num(client.getHandshakeData().getSingleUrlParam("UserId"));
        boolean first = !sessions.containsValue(userId);
        sessions.put(client.getSessionId(), userId);
        if (first) {
            for (SocketIOClient c : io.getAllClients()) {
                if (!c.getSessionId().equals(client.getSessionId())) c.sendEvent("user connected", map("UserId", userId));
            }
        }
        client.sendEvent("online users", map("Users", new ArrayList<>(new LinkedHashSet<>(sessions.values()))));
        client.sendEvent("recent chat room", recent(userId));
    }

    private synchronized void disconnected(SocketIOClient client) {
        Long userId = sessions.remove(client.getSessionId());
        if (userId != null && !sessions.containsValue(userId)) {
            io.getBroadcastOperations().sendEvent("user disconnected", map("UserId", userId));
        }
    }

    /** The user the socket signed in as. */
    private long user(SocketIOClient client, Map<String, Object> d) {
        Long id = sessions.get(client.getSessionId());
        return id == null ? num(d.get("UserId")) : id;
    }

    /** Answers a room request and pushes the room's newest page as "send chat log". */
    private void opened(SocketIOClient client, AckRequest ack, Room r, List<Object> answer) {
        Long me = sessions.get(client.getSessionId());
        if (me != null) read(r, me);
        ack.sendAckData((Object) answer);
        client.sendEvent("send chat log", map("ChatLogs", page(r, 0)));
    }

    private void read(Room r, long userId) {
        r.lastRead.put(userId, r.logs.isEmpty() ? 0L : (Long) r.logs.get(r.logs.size() - 1).get("ChatLogId"));
    }

    private Room room(Object roomId, Object boxTypeId, Object dataId, long userId) {
        Room r = rooms.get(num(roomId));
        if (r != null) return r;
        switch ((int) num(boxTypeId)) {
            case 1:
                return privateRoom(userId, num(dataId));
            case 2:
                return sharedRoom(2, num(dataId));
            case 3:
                return sharedRoom(3, num(dataId));
            default:
                return null;
        }
    }

    private Room privateRoom(long u1, long u2) {
        for (Room r : rooms.values()) {
            if (r.type == 1 && r.members.contains(u1) && r.members.contains(u2) && r.members.size() == (u1 == u2 ? 1 : 2)) return r;
        }
        Room r = new Room();
        r.id = nextRoomId++;
        r.type = 1;
        r.members.addAll(Arrays.asList(u1, u2));
        rooms.put(r.id, r);
        return r;
    }

    /** The room of a project (type 2) or workspace (type 3); its members are taken from the team data each time. */
    private Room sharedRoom(int type, long dataId) {
        Room found = null;
        for (Room r : rooms.values()) if (r.type == type && r.dataId == dataId) found = r;
        if (found == null) {
            found = new Room();
            found.id = nextRoomId++;
            found.type = type;
            found.dataId = dataId;
            rooms.put(found.id, found);
        }
        found.name = type == 2 ? "Project " + dataId : "Workspace " + dataId;
        found.members.clear();
        synchronized (team) {
            for (JsonElement e : array(type == 2 ? "projects" : "workspaces")) {
                JsonObject p = e.getAsJsonObject();
                if (num(p.get(type == 2 ? "ProjectId" : "WorkspaceId")) != dataId) continue;
                JsonElement name = p.get(type == 2 ? "ProjectName" : "WorkspaceName");
                if (name != null && !name.isJsonNull()) found.name = name.getAsString();
            }
            for (JsonElement e : array(type == 2 ? "projectMembers" : "workspaceMembers")) {
                JsonObject m = e.getAsJsonObject();
                if (num(m.get(type == 2 ? "ProjectId" : "WorkspaceId")) == dataId) found.members.add(num(m.get("UserId")));
            }
            if (found.members.isEmpty()) {
                for (JsonElement e : array("users")) found.members.add(num(e.getAsJsonObject().get("UserId")));
            }
        }
        return found;
    }

    private Iterable<JsonElement> array(String name) {
        JsonElement a = team.get(name);
        return a != null && a.isJsonArray() ? a.getAsJsonArray() : List.of();
    }

    /** UserId, UserName and Avatar of a user, from the team data. */
    private Map<String, Object> person(long userId) {
        synchronized (team) {
            for (JsonElement e : array("users")) {
                JsonObject u = e.getAsJsonObject();
                if (num(u.get("UserId")) == userId) {
                    return map("UserId", userId, "UserName", text(u.get("UserName")), "Avatar", text(u.get("Avatar")));
                }
            }
        }
        return map("UserId", userId, "UserName", "User " + userId, "Avatar", "");
    }

    private Map<String, Object> log(Room r, Map<String, Object> d, String content, boolean file, boolean image, Object full) {
        long userId = num(d.get("UserId"));
        Map<String, Object> who = person(userId);
        Map<String, Object> log = map("ChatLogId", nextLogId++, "ChatRoomId", r.id, "UserId", userId,
                "UserName", d.get("UserName") != null ? d.get("UserName") : who.get("UserName"),
                "Avatar", d.get("Avatar") != null ? d.get("Avatar") : who.get("Avatar"),
                "Content", content, "CreateDate", now(), "IsFile", file, "IsImage", image, "FullImage", full);
        r.logs.add(log);
        return log;
    }

    private Map<String, Object> findLog(long logId) {
        for (Room r : rooms.values()) for (Map<String, Object> l : r.logs) if ((Long) l.get("ChatLogId") == logId) return l;
        return null;
    }

    /** Up to PAGE logs older than lastLogId (all when 0), oldest first. */
    private List<Object> page(Room r, long lastLogId) {
        List<Object> older = new ArrayList<>();
        for (Map<String, Object> l : r.logs) if (lastLogId <= 0 || (Long) l.get("ChatLogId") < lastLogId) older.add(l);
        return new ArrayList<>(older.subList(Math.max(0, older.size() - PAGE), older.size()));
    }

    /**
     * Sends a log as a Message to every socket of the room's members. A private room is named, for
     * each member, after the other member. Returns the Message as the sender sees it.
     */
    private Map<String, Object> relay(Room r, Map<String, Object> log, String event, Map<String, Object> extra) {
        Map<String, Object> senderView = null;
        long sender = num(log.get("UserId"));
        for (long member : r.members) {
            Map<String, Object> m = new LinkedHashMap<>(log);
            m.remove("ChatRoomId");
            m.put("RoomId", r.id);
            m.put("BoxTypeId", r.type);
            m.put("IsAction", false);
            m.put("IsUploading", false);
            m.put("OS", "Server");
            if (r.type == 1) {
                long other = member;
                for (long u : r.members) if (u != member) other = u;
                Map<String, Object> who = person(other);
                m.put("DataId", other);
                m.put("RoomName", who.get("UserName"));
            } else {
                m.put("DataId", r.dataId);
                m.put("RoomName", r.name);
            }
            if (extra != null) m.putAll(extra);
            if (member == sender || senderView == null) senderView = m;
            for (SocketIOClient c : sockets(List.of(member))) c.sendEvent(event, m);
        }
        return senderView;
    }

    private List<SocketIOClient> sockets(Iterable<Long> users) {
        List<SocketIOClient> list = new ArrayList<>();
        for (Map.Entry<UUID, Long> s : sessions.entrySet()) {
            for (long u : users) {
                SocketIOClient c = io.getClient(s.getKey());
                if (s.getValue() == u && c != null) list.add(c);
            }
        }
        return list;
    }

    /** The user's rooms that have messages, newest first, as RecentChatRoom rows with unread counts. */
    private List<Object> recent(long userId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Room r : rooms.values()) {
            if (!r.members.contains(userId) || r.logs.isEmpty()) continue;
            Map<String, Object> last = r.logs.get(r.logs.size() - 1);
            long read = r.lastRead.getOrDefault(userId, 0L), unread = 0;
            for (Map<String, Object> l : r.logs) if ((Long) l.get("ChatLogId") > read && num(l.get("UserId")) != userId) unread++;
            String name = r.name, avatar = r.avatar;
            long dataId = r.dataId;
            if (r.type == 1) {
                for (long u : r.members) if (u != userId) dataId = u;
                Map<String, Object> who = person(dataId);
                name = (String) who.get("UserName");
                avatar = (String) who.get("Avatar");
            }
            list.add(map("ChatRoomId", r.id, "ChatLogId", last.get("ChatLogId"), "RoomTypeId", r.type, "DataId", dataId,
                    "ChatRoomName", name, "ChatRoomAvatar", avatar, "UserId", last.get("UserId"), "UserName", last.get("UserName"),
                    "UserAvatar", last.get("Avatar"), "Content", last.get("Content"),
                    "IsFile", String.valueOf((Boolean) last.get("IsFile") || (Boolean) last.get("IsImage")),
                    "LastReceived", last.get("CreateDate"), "logNumber", unread));
        }
        list.sort((a, b) -> ((String) b.get("LastReceived")).compareTo((String) a.get("LastReceived")));
        return new ArrayList<>(list);
    }

    private static String now() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date());
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static long num(Object o) {
        if (o instanceof Number) return ((Number) o).longValue();
        if (o instanceof JsonElement) return ((JsonElement) o).isJsonNull() ? 0 : ((JsonElement) o).getAsLong();
        try {
            return o == null ? 0 : Long.parseLong(o.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String str(Object o) {
        return o == null ? "" : o.toString();
    }

    private static String text(JsonElement e) {
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
