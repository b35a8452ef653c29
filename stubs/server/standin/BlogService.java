package standin;

import static standin.StandInServer.result;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the blog service (WebServices_Blog): GET or POST /BlogService.svc/json/<Op> with
 *   GetSectionList      projectId
 *   GetTaskBySectionId  projectId, sectionId, pageSize, pageIndex (page from 0)
 *   GetTaskDetail       taskId
 * Every answer is {"<Op>Result": "<JSON string of ErrorCode, ErrorMessage, Data>"}. "{base}" in the data
 * becomes this server's address. addComment/removeComment/addAttachFile/removeAttachFile change the
 * data for the team service's comment and attachment calls.
 */
public class BlogService implements HttpHandler {
    static final int NOT_FOUND = 101, BAD_REQUEST = 115;
    private final JsonObject db;

    public BlogService(JsonObject db) {
        this.db = db;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String op = StandInServer.op(ex);
        Map<String, String> p = StandInServer.params(ex);
        JsonObject inner;
        synchronized (db) {
            inner = answer(op, p);
        }
        JsonObject envelope = new JsonObject();
        envelope.addProperty(op + "Result", StandInServer.json(ex, inner));
        StandInServer.sendJson(ex, StandInServer.GSON.toJson(envelope));
    }

    private JsonObject answer(String op, Map<String, String> p) {
        switch (op) {
            case "GetSectionList": {
                long projectId = num(p.get("projectId"), -1);
                JsonArray sections = new JsonArray();
                for (JsonElement e : db.getAsJsonArray("sections")) {
                    JsonObject s = e.getAsJsonObject();
                    if (s.get("ProjectId").getAsLong() == projectId) {
                        JsonObject row = new JsonObject();
                        row.add("SectionId", s.get("SectionId"));
                        row.add("SectionName", s.get("SectionName"));
                        sections.add(row);
                    }
                }
                return result(0, "", sections);
            }
            case "GetTaskBySectionId": {
                long projectId = num(p.get("projectId"), -1);
                long sectionId = num(p.get("sectionId"), -1);
                long size = num(p.get("pageSize"), 10);
                long index = num(p.get("pageIndex"), 0);
                List<JsonObject> tasks = new ArrayList<>();
                for (JsonElement e : db.getAsJsonArray("tasks")) {
                    JsonObject t = e.getAsJsonObject();
                    if (t.get("ProjectId").getAsLong() == projectId && t.get("SectionId").getAsLong() == sectionId) {
                        tasks.add(t);
                    }
                }
                tasks.sort(Comparator.comparingLong((JsonObject t) -> t.get("Order").getAsLong())
                        .thenComparingLong(t -> t.get("TaskId").getAsLong()));
                JsonArray page = new JsonArray();
                for (long i = index * size; i < Math.min(tasks.size(), (index + 1) * size); i++) {
                    page.add(summary(tasks.get((int) i)));
                }
                return result(0, "", page);
            }
            case "GetTaskDetail": {
                JsonObject t = task(num(p.get("taskId"), -1));
                return t == null ? result(NOT_FOUND, "Không tìm thấy bài viết", null) : result(0, "", detail(t));
            }
            default:
                return result(BAD_REQUEST, "Unknown operation " + op, null);
        }
    }

    /** A task as the list gives it (ProjectTaskModel). */
    private JsonObject summary(JsonObject t) {
        JsonObject r = new JsonObject();
        for (String key : new String[]{"TaskId", "TaskName", "Description", "ProjectId", "SectionId", "CreateDate",
                "IsCompleted", "DueDate", "Order", "OwnerId", "OwnerAvatar", "LabelColors", "CoverUrl", "CoverColor"}) {
            r.add(key, t.get(key));
        }
        r.addProperty("ProjectName", row("projects", "ProjectId", t.get("ProjectId").getAsLong()).get("ProjectName").getAsString());
        r.add("SectionName", row("sections", "SectionId", t.get("SectionId").getAsLong()).get("SectionName"));
        r.add("OwnerUserName", t.get("OwnerName"));
        r.addProperty("AttachmentCount", t.getAsJsonArray("AttachFiles").size());
        r.addProperty("CommentCount", t.getAsJsonArray("Comments").size());
        return r;
    }

    /** A task with its attachments and comments (TaskModel). */
    private JsonObject detail(JsonObject t) {
        JsonObject r = new JsonObject();
        for (String key : new String[]{"TaskId", "TaskName", "Description", "ProjectId", "SectionId", "CreateDate",
                "IsCompleted", "DueDate", "Order", "OwnerId", "OwnerName", "OwnerAvatar", "CoverUrl", "CoverColor",
                "AttachFiles", "Comments"}) {
            r.add(key, t.get(key));
        }
        r.add("SectionName", row("sections", "SectionId", t.get("SectionId").getAsLong()).get("SectionName"));
        List<String> labels = new ArrayList<>();
        for (JsonElement e : t.getAsJsonArray("LabelColors")) labels.add(e.getAsString());
        r.addProperty("LabelColors", String.join(",", labels));
        r.add("SubTasks", new JsonArray());
        return r;
    }

    /** Adds a comment in front of the task's comments; null when there is no such task. */
    public JsonObject addComment(long taskId, long userId, String userName, String content) {
        synchronized (db) {
            JsonObject t = task(taskId);
            if (t == null) return null;
            JsonObject c = new JsonObject();
            c.addProperty("CommentId", nextId("Comments", "CommentId", 9001));
            c.addProperty("UserId", userId);
            c.addProperty("UserName", userName);
            c.addProperty("Content", content);
            c.addProperty("CreateDate", "/Date(" + System.currentTimeMillis() + ")/");
            JsonArray comments = new JsonArray();
            comments.add(c);
            comments.addAll(t.getAsJsonArray("Comments"));
            t.add("Comments", comments);
            return c;
        }
    }

    /** Removes a comment; false when there is none with that id. */
    public boolean removeComment(long commentId) {
        synchronized (db) {
            return removeChild("Comments", "CommentId", commentId, -1);
        }
    }

    /** Adds an attachment in front of the task's files; null when there is no such task. */
    public JsonObject addAttachFile(long taskId, String fileName, String link) {
        synchronized (db) {
            JsonObject t = task(taskId);
            if (t == null) return null;
            JsonObject f = new JsonObject();
            f.addProperty("FileId", nextId("AttachFiles", "FileId", 5001));
            f.addProperty("TaskId", taskId);
            f.addProperty("FileName", fileName);
            f.addProperty("Link", link);
            f.addProperty("CreateDate", "/Date(" + System.currentTimeMillis() + ")/");
            JsonArray files = new JsonArray();
            files.add(f);
            files.addAll(t.getAsJsonArray("AttachFiles"));
            t.add("AttachFiles", files);
            return f;
        }
    }

    /** Removes an attachment of the task; false when there is none. */
    public boolean removeAttachFile(long fileId, long taskId) {
        synchronized (db) {
            return removeChild("AttachFiles", "FileId", fileId, taskId);
        }
    }

    private boolean removeChild(String list, String key, long id, long taskId) {
        for (JsonElement e : db.getAsJsonArray("tasks")) {
            JsonObject t = e.getAsJsonObject();
            if (taskId >= 0 && t.get("TaskId").getAsLong() != taskId) continue;
            JsonArray children = t.getAsJsonArray(list);
            for (int i = 0; i < children.size(); i++) {
                if (children.get(i).getAsJsonObject().get(key).getAsLong() == id) {
                    children.remove(i);
                    return true;
                }
            }
        }
        return false;
    }

    private long nextId(String list, String key, long first) {
        long next = first;
        for (JsonElement e : db.getAsJsonArray("tasks")) {
            for (JsonElement c : e.getAsJsonObject().getAsJsonArray(list)) {
                next = Math.max(next, c.getAsJsonObject().get(key).getAsLong() + 1);
            }
        }
        return next;
    }

    private JsonObject task(long taskId) {
        return row("tasks", "TaskId", taskId);
    }

    private JsonObject row(String table, String key, long id) {
        for (JsonElement e : db.getAsJsonArray(table)) {
            if (e.getAsJsonObject().get(key).getAsLong() == id) return e.getAsJsonObject();
        }
        return null;
    }


    private static long num(String s, long dflt) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return dflt;
        }
    }
}
