package standin;

import static standin.StandInServer.result;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the team service (WebServices_MyXteam): form POST /MyXteamService.svc/json/<Op>, answered by
 * {"ErrorCode", "ErrorMessage", "Data"} (0 = done). Its data (stubs/seed/team.json: users, projects,
 * projectMembers, contacts, favorites, tokens) is the one the chat socket server reads, and changes with
 * the calls: sign-up creates users, sign-in checks the password (and accepts the user's pending project
 * invitations), profile, avatar and password changes are kept, invitations create pending users. Comments
 * and task attachments go to the blog service's data; avatars and uploads to the blob store.
 * Operations and their parameters:
 *   QuickSignIn Email, Password | SignInViaFacebook FaceBookId, Email, UserName, Birthday, Gender |
 *   SignInViaGooglePlus GooglePlusId, Email, UserName, Birthday, Gender | CreateAccount UserName, Email,
 *   Password | CheckForgotPassword Email | UpdateUserProfile UserId, UserName, Gender, Birthday (dd/MM/yyyy) |
 *   UpdateAvatar UserId, FileName, Image (base64) | ChangePassword UserId, CurrentPassword, NewPassword |
 *   RemoveUserToken UserId, Token | GetContactFavorite UserId | UpdateContactFavorite UserId, ContactId,
 *   IsFavorite | GetProjectMember ProjectId, UserId, IsGetAll | AddProjectMemberList ProjectId, AdminId,
 *   UserIds (a,b,c) | InviteProjectMember Email, ProjectId, UserId | RemoveProjectMember UserId, ProjectId |
 *   InviteNewChatContact Email, UserId | GetUserFriendList UserId | GetAzureBlobSAS BlobName, ContainerId
 *   (0 test, 1 attach, 2 chat) | AddComment TaskId, UserId, Content | RemoveComment CommentId |
 *   AddCloudStorageFile ProjectId, TaskId, UserId, FileName, Link (attach/<blob>), CloudStorageId |
 *   RemoveAttachFile FileId, UserId, TaskId
 */
public class TeamService implements HttpHandler {
    static final int OK = 0, IN_CONTACTS = 1, NOT_FOUND = 101, REFUSED = 102, EXISTS = 103, BAD_REQUEST = 115;
    private static final String[] CONTAINERS = {"test", "attach", "chat"};
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    private final JsonObject db;
    private final BlobService blobs;
    private final BlogService blog;

    public TeamService(JsonObject db, BlobService blobs, BlogService blog) {
        this.db = db;
        this.blobs = blobs;
        this.blog = blog;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Map<String, String> p = StandInServer.params(ex);
        JsonObject answer;
        synchronized (db) {
            answer = answer(StandInServer.op(ex), p, StandInServer.base(ex));
        }
        StandInServer.sendJson(ex, StandInServer.json(ex, answer));
    }

    private JsonObject answer(String op, Map<String, String> p, String base) {
        switch (op) {
            case "QuickSignIn": {
                JsonObject u = byEmail(p.get("Email"));
                if (u == null || !bool(u, "IsActived") || !str(u, "Password").equals(p.get("Password"))) {
                    return result(REFUSED, "Email hoặc mật khẩu không đúng", null);
                }
                return result(OK, "", login(u));
            }
            case "SignInViaFacebook":
                return social(p, "FaceBookId");
            case "SignInViaGooglePlus":
                return social(p, "GooglePlusId");
            case "CreateAccount": {
                String name = text(p.get("UserName")), email = text(p.get("Email")), password = text(p.get("Password"));
                if (name.isEmpty() || password.isEmpty() || !isEmail(email)) {
                    return result(BAD_REQUEST, "Vui lòng nhập đầy đủ thông tin", null);
                }
                JsonObject u = byEmail(email);
                if (u != null && bool(u, "IsActived")) {
                    return result(EXISTS, "Email này đã được đăng ký", null);
                }
                if (u == null) {
                    u = newUser(email, name);
                }
                u.addProperty("UserName", name);
                u.addProperty("Password", password);
                u.addProperty("IsActived", true);
                u.addProperty("RegisterFromOS", text(p.get("OS")));
                u.addProperty("CreateDate", tick(System.currentTimeMillis()));
                return result(OK, "", login(u));
            }
            case "CheckForgotPassword": {
                JsonObject u = byEmail(p.get("Email"));
                // No mail is sent and the stored password is not changed, even though the success
                // message says a new password was sent.
                return u != null && bool(u, "IsActived")
                        ? result(OK, "Mật khẩu mới đã được gửi tới email của bạn", null)
                        : result(NOT_FOUND, "Email này chưa được đăng ký", null);
            }
            case "UpdateUserProfile": {
                JsonObject u = user(num(p.get("UserId")));
                if (u == null) return result(NOT_FOUND, "Không tìm thấy người dùng", null);
                String birthday = birthday(p.get("Birthday"));
                if (birthday == null) return result(BAD_REQUEST, "Ngày sinh không hợp lệ", null);
                if (!text(p.get("UserName")).isEmpty()) u.addProperty("UserName", p.get("UserName").trim());
                u.addProperty("Gender", text(p.get("Gender")));
                u.addProperty("Birthday", birthday);
                return result(OK, "", model(u));
            }
            case "UpdateAvatar": {
                JsonObject u = user(num(p.get("UserId")));
                if (u == null) return result(NOT_FOUND, "Không tìm thấy người dùng", null);
                byte[] image;
                try {
                    image = Base64.getDecoder().decode(text(p.get("Image")));
                } catch (IllegalArgumentException e) {
                    image = new byte[0];
                }
                if (image.length == 0) return result(BAD_REQUEST, "Ảnh không hợp lệ", null);
                String file = text(p.get("FileName")).toLowerCase(Locale.ROOT);
                String ext = file.endsWith(".png") ? ".png" : file.endsWith(".gif") ? ".gif" : ".jpg";
                String name = "avatar/" + str(u, "UserId") + "_" + System.currentTimeMillis() + ext;
                blobs.put(name, image, ext.equals(".jpg") ? "image/jpeg" : "image/" + ext.substring(1));
                u.addProperty("Avatar", blobs.url(base, name));
                return result(OK, "", model(u));
            }
            case "ChangePassword": {
                JsonObject u = user(num(p.get("UserId")));
                if (u == null) return result(NOT_FOUND, "Không tìm thấy người dùng", null);
                if (!str(u, "Password").equals(p.get("CurrentPassword"))) {
                    return result(REFUSED, "Mật khẩu hiện tại không đúng", null);
                }
                if (text(p.get("NewPassword")).isEmpty()) return result(BAD_REQUEST, "Mật khẩu mới không hợp lệ", null);
                u.addProperty("Password", p.get("NewPassword"));
                return result(OK, "Đã đổi mật khẩu", null);
            }
            case "RemoveUserToken": {
                long userId = num(p.get("UserId"));
                if (user(userId) == null) return result(NOT_FOUND, "Không tìm thấy người dùng", null);
                remove("tokens", userId, "Token", text(p.get("Token")));
                return result(OK, "", null);
            }
            case "GetContactFavorite": {
                JsonArray list = new JsonArray();
                for (JsonObject f : rows("favorites")) {
                    JsonObject c = f.get("UserId").getAsLong() == num(p.get("UserId")) ? user(f.get("ContactId").getAsLong()) : null;
                    if (c != null) list.add(member(c, 0, true));
                }
                return result(OK, "", list);
            }
            case "UpdateContactFavorite": {
                long userId = num(p.get("UserId")), contactId = num(p.get("ContactId"));
                if (user(userId) == null || user(contactId) == null) return result(NOT_FOUND, "Không tìm thấy người dùng", null);
                remove("favorites", userId, "ContactId", contactId);
                if (Boolean.parseBoolean(p.get("IsFavorite"))) {
                    db.getAsJsonArray("favorites").add(link(userId, contactId));
                }
                return result(OK, "", null);
            }
            case "GetProjectMember": {
                long projectId = num(p.get("ProjectId"));
                if (project(projectId) == null) return result(NOT_FOUND, "Không tìm thấy dự án", null);
                boolean all = Boolean.parseBoolean(p.get("IsGetAll"));
                JsonArray list = new JsonArray();
                for (JsonObject m : rows("projectMembers")) {
                    JsonObject u = m.get("ProjectId").getAsLong() == projectId ? user(m.get("UserId").getAsLong()) : null;
                    if (u != null && (all || m.get("IsAccept").getAsBoolean())) {
                        list.add(member(u, projectId, m.get("IsAccept").getAsBoolean()));
                    }
                }
                return result(OK, "", list);
            }
            case "AddProjectMemberList": {
                long projectId = num(p.get("ProjectId"));
                JsonObject project = project(projectId);
                if (project == null) return result(NOT_FOUND, "Không tìm thấy dự án", null);
                if (project.get("OwnerId").getAsLong() != num(p.get("AdminId"))) {
                    return result(REFUSED, "Chỉ quản trị dự án được thêm thành viên", null);
                }
                JsonArray added = new JsonArray();
                for (String id : text(p.get("UserIds")).split(",")) {
                    JsonObject u = id.trim().isEmpty() ? null : user(num(id));
                    if (u == null) continue;
                    membership(projectId, u.get("UserId").getAsLong(), true).addProperty("IsAccept", true);
                    added.add(member(u, projectId, true));
                }
                return result(OK, "", added);
            }
            case "InviteProjectMember": {
                String email = text(p.get("Email"));
                long projectId = num(p.get("ProjectId"));
                if (!isEmail(email)) return result(BAD_REQUEST, "Email không hợp lệ", null);
                if (project(projectId) == null) return result(NOT_FOUND, "Không tìm thấy dự án", null);
                if (user(num(p.get("UserId"))) == null) return result(NOT_FOUND, "Không tìm thấy người dùng", null);
                JsonObject u = byEmail(email);
                if (u == null) u = newUser(email, email.substring(0, email.indexOf('@')));
                long userId = u.get("UserId").getAsLong();
                if (findMembership(projectId, userId) != null) {
                    return result(EXISTS, "Email này đã là thành viên của dự án", null);
                }
                membership(projectId, userId, false);
                return result(OK, "Đã gửi lời mời tới " + email, member(u, projectId, false));
            }
            case "RemoveProjectMember": {
                long projectId = num(p.get("ProjectId")), userId = num(p.get("UserId"));
                JsonObject project = project(projectId);
                if (project == null) return result(NOT_FOUND, "Không tìm thấy dự án", null);
                if (project.get("OwnerId").getAsLong() == userId) return result(REFUSED, "Không thể mời quản trị ra khỏi dự án", null);
                JsonObject m = findMembership(projectId, userId);
                if (m == null) return result(NOT_FOUND, "Người này không phải thành viên của dự án", null);
                db.getAsJsonArray("projectMembers").remove(m);
                return result(OK, "", null);
            }
            case "InviteNewChatContact": {
                String email = text(p.get("Email"));
                long userId = num(p.get("UserId"));
                if (!isEmail(email)) return result(BAD_REQUEST, "Email không hợp lệ", null);
                JsonObject me = user(userId);
                if (me == null) return result(NOT_FOUND, "Không tìm thấy người dùng", null);
                JsonObject u = byEmail(email);
                if (u == null) u = newUser(email, email.substring(0, email.indexOf('@')));
                long contactId = u.get("UserId").getAsLong();
                if (contactId == userId || friends(userId).containsKey(contactId)) {
                    return result(IN_CONTACTS, "Email này đã có trong danh bạ", null);
                }
                db.getAsJsonArray("contacts").add(link(userId, contactId));
                JsonObject w = new JsonObject();
                for (String key : new String[]{"UserId", "UserName", "Email", "Avatar", "FaceBookId", "GooglePlusId"}) {
                    w.add(key, u.get(key));
                }
                return result(OK, "", w);
            }
            case "GetUserFriendList": {
                long userId = num(p.get("UserId"));
                if (user(userId) == null) return result(NOT_FOUND, "Không tìm thấy người dùng", null);
                List<JsonObject> list = new ArrayList<>(friends(userId).values());
                list.sort(Comparator.comparing((JsonObject m) -> m.get("UserName").getAsString().toLowerCase(Locale.ROOT)));
                JsonArray out = new JsonArray();
                list.forEach(out::add);
                return result(OK, "", out);
            }
            case "GetAzureBlobSAS": {
                int container = (int) num(p.get("ContainerId"));
                String blobName = text(p.get("BlobName"));
                if (container < 0 || container >= CONTAINERS.length || blobName.isEmpty() || blobName.startsWith("/")) {
                    return result(BAD_REQUEST, "Tên tệp hoặc thư mục không hợp lệ", null);
                }
                // The answer is a URL on this server's own /blob/ store, built by the blob service
                // from the request's Host, not a signed Azure Storage URL.
                return result(OK, "", StandInServer.GSON.toJsonTree(blobs.sasUrl(base, CONTAINERS[container], blobName)));
            }
            case "AddComment": {
                JsonObject u = user(num(p.get("UserId")));
                if (u == null) return result(NOT_FOUND, "Không tìm thấy người dùng", null);
                if (text(p.get("Content")).isEmpty()) return result(BAD_REQUEST, "Bình luận trống", null);
                JsonObject c = blog.addComment(num(p.get("TaskId")), u.get("UserId").getAsLong(), str(u, "UserName"),
                        p.get("Content"));
                return c == null ? result(NOT_FOUND, "Không tìm thấy bài viết", null) : result(OK, "", c);
            }
            case "RemoveComment":
                return blog.removeComment(num(p.get("CommentId")))
                        ? result(OK, "", null) : result(NOT_FOUND, "Không tìm thấy bình luận", null);
            case "AddCloudStorageFile": {
                if (user(num(p.get("UserId"))) == null) return result(NOT_FOUND, "Không tìm thấy người dùng", null);
                String link = text(p.get("Link"));
                if (!blobs.exists(link)) return result(NOT_FOUND, "Tệp chưa được tải lên", null);
                JsonObject f = blog.addAttachFile(num(p.get("TaskId")), text(p.get("FileName")), blobs.url("{base}", link));
                return f == null ? result(NOT_FOUND, "Không tìm thấy bài viết", null) : result(OK, "", f);
            }
            case "RemoveAttachFile":
                return blog.removeAttachFile(num(p.get("FileId")), num(p.get("TaskId")))
                        ? result(OK, "", null) : result(NOT_FOUND, "Không tìm thấy tệp", null);
            default:
                return result(BAD_REQUEST, "Unknown operation " + op, null);
        }
    }

    /** Sign-in with a Facebook or Google+ id: the user with that id, else with that email, else a new one. */
    private JsonObject social(Map<String, String> p, String key) {
        String id = text(p.get(key));
        if (id.isEmpty()) return result(BAD_REQUEST, "Thiếu mã tài khoản", null);
        JsonObject u = null;
        for (JsonObject x : rows("users")) {
            if (str(x, key).equals(id)) u = x;
        }
        String email = text(p.get("Email"));
        if (u == null && isEmail(email)) u = byEmail(email);
        if (u == null) u = newUser(isEmail(email) ? email : "", text(p.get("UserName")));
        if (!bool(u, "IsActived")) {
            String name = text(p.get("UserName"));
            if (!name.isEmpty()) u.addProperty("UserName", name);
            u.addProperty("Gender", text(p.get("Gender")));
            String birthday = birthday(p.get("Birthday"));
            u.addProperty("Birthday", birthday == null ? "" : birthday);
            u.addProperty("RegisterFromOS", text(p.get("OS")));
            u.addProperty("CreateDate", tick(System.currentTimeMillis()));
            u.addProperty("IsActived", true);
        }
        u.addProperty(key, id);
        return result(OK, "", login(u));
    }

    /** Marks the sign-in and accepts the user's pending project invitations; the user as the app gets it. */
    private JsonObject login(JsonObject u) {
        u.addProperty("LastLoginDate", tick(System.currentTimeMillis()));
        for (JsonObject m : rows("projectMembers")) {
            if (m.get("UserId").getAsLong() == u.get("UserId").getAsLong()) m.addProperty("IsAccept", true);
        }
        return model(u);
    }

    /** UserModel: the stored user without its password, with EncryptedPassword and FavoriteContacts. */
    private JsonObject model(JsonObject u) {
        JsonObject m = new JsonObject();
        for (Map.Entry<String, JsonElement> e : u.entrySet()) m.add(e.getKey(), e.getValue());
        m.addProperty("Password", "");
        m.addProperty("EncryptedPassword", md5(str(u, "Password")));
        JsonArray favorites = new JsonArray();
        for (JsonObject f : rows("favorites")) {
            JsonObject c = f.get("UserId").getAsLong() == u.get("UserId").getAsLong() ? user(f.get("ContactId").getAsLong()) : null;
            if (c != null) {
                JsonObject row = new JsonObject();
                row.add("UserId", c.get("UserId"));
                row.add("UserName", c.get("UserName"));
                favorites.add(row);
            }
        }
        m.add("FavoriteContacts", favorites);
        return m;
    }

    /** ProjectMemberModel of a user. */
    private static JsonObject member(JsonObject u, long projectId, boolean accepted) {
        JsonObject m = new JsonObject();
        for (String key : new String[]{"UserId", "UserName", "Avatar", "Email", "FaceBookId"}) m.add(key, u.get(key));
        m.add("GoolgePlusId", u.get("GooglePlusId"));
        m.addProperty("IsAccept", accepted);
        m.addProperty("IsLeft", false);
        m.addProperty("ProjectId", projectId);
        return m;
    }

    /** The user's contacts: co-members of the user's projects and chat contacts (either way), by id. */
    private Map<Long, JsonObject> friends(long userId) {
        Map<Long, JsonObject> out = new LinkedHashMap<>();
        for (JsonObject mine : rows("projectMembers")) {
            if (mine.get("UserId").getAsLong() != userId) continue;
            long projectId = mine.get("ProjectId").getAsLong();
            for (JsonObject m : rows("projectMembers")) {
                JsonObject u = m.get("ProjectId").getAsLong() == projectId ? user(m.get("UserId").getAsLong()) : null;
                if (u != null && u.get("UserId").getAsLong() != userId && !out.containsKey(u.get("UserId").getAsLong())) {
                    out.put(u.get("UserId").getAsLong(), member(u, projectId, m.get("IsAccept").getAsBoolean()));
                }
            }
        }
        for (JsonObject c : rows("contacts")) {
            long a = c.get("UserId").getAsLong(), b = c.get("ContactId").getAsLong();
            long other = a == userId ? b : b == userId ? a : -1;
            JsonObject u = other < 0 ? null : user(other);
            if (u != null && !out.containsKey(other)) out.put(other, member(u, 0, true));
        }
        return out;
    }

    private JsonObject newUser(String email, String name) {
        long id = 1;
        for (JsonObject u : rows("users")) id = Math.max(id, u.get("UserId").getAsLong() + 1);
        JsonObject u = new JsonObject();
        u.addProperty("UserId", id);
        u.addProperty("UserName", name);
        u.addProperty("Email", email);
        u.addProperty("Password", "");
        u.addProperty("Avatar", "");
        u.addProperty("Birthday", "");
        u.addProperty("Gender", "");
        u.addProperty("CreateDate", tick(System.currentTimeMillis()));
        u.addProperty("LastLoginDate", "");
        u.addProperty("FaceBookId", "");
        u.addProperty("GooglePlusId", "");
        u.addProperty("IsActived", false);
        u.addProperty("RegisterFromOS", "");
        db.getAsJsonArray("users").add(u);
        return u;
    }

    private JsonObject findMembership(long projectId, long userId) {
        for (JsonObject m : rows("projectMembers")) {
            if (m.get("ProjectId").getAsLong() == projectId && m.get("UserId").getAsLong() == userId) return m;
        }
        return null;
    }

    /** The user's membership of the project, added (accepted or pending) when there is none. */
    private JsonObject membership(long projectId, long userId, boolean accepted) {
        JsonObject m = findMembership(projectId, userId);
        if (m == null) {
            m = new JsonObject();
            m.addProperty("ProjectId", projectId);
            m.addProperty("UserId", userId);
            m.addProperty("IsAccept", accepted);
            db.getAsJsonArray("projectMembers").add(m);
        }
        return m;
    }

    private static JsonObject link(long userId, long contactId) {
        JsonObject o = new JsonObject();
        o.addProperty("UserId", userId);
        o.addProperty("ContactId", contactId);
        return o;
    }

    /** Removes the rows of the table owned by userId whose key has the value. */
    private void remove(String table, long userId, String key, Object value) {
        JsonArray rows = db.getAsJsonArray(table);
        for (int i = rows.size() - 1; i >= 0; i--) {
            JsonObject r = rows.get(i).getAsJsonObject();
            if (r.get("UserId").getAsLong() == userId && r.get(key).getAsString().equals(String.valueOf(value))) rows.remove(i);
        }
    }

    private List<JsonObject> rows(String table) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : db.getAsJsonArray(table)) out.add(e.getAsJsonObject());
        return out;
    }

    private JsonObject user(long id) {
        for (JsonObject u : rows("users")) if (u.get("UserId").getAsLong() == id) return u;
        return null;
    }

    private JsonObject byEmail(String email) {
        for (JsonObject u : rows("users")) if (!text(email).isEmpty() && str(u, "Email").equalsIgnoreCase(email.trim())) return u;
        return null;
    }

    private JsonObject project(long id) {
        for (JsonObject p : rows("projects")) if (p.get("ProjectId").getAsLong() == id) return p;
        return null;
    }

    /** A "dd/MM/yyyy" birthday as a tick at noon UTC ("" stays ""); null when it is not a date. */
    private static String birthday(String s) {
        if (text(s).isEmpty()) return "";
        try {
            return tick(LocalDate.parse(s.trim(), DAY).atTime(12, 0).toInstant(ZoneOffset.UTC).toEpochMilli());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String tick(long millis) {
        return "/Date(" + millis + ")/";
    }

    private static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean isEmail(String s) {
        return s != null && s.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }


    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static boolean bool(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    private static String text(String s) {
        return s == null ? "" : s.trim();
    }

    private static long num(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }
}
