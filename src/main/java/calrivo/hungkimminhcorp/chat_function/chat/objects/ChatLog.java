/*
 * A serializable value holder for one history line. Its field names match the server's capitalised
 * keys, and it has only getters, so it is filled by a mapper that sets fields directly and
 * read-only afterwards. Being Serializable, it can travel in intent extras or be written with Java
 * serialization.
 */
package calrivo.hungkimminhcorp.chat_function.chat.objects;

import java.io.Serializable;

/**
 * One line of a room's history, as the chat server sends it in "ChatLogs".
 */
public class ChatLog implements Serializable {
    private long ChatLogId;
    private long ChatRoomId;
    private long UserId;
    private String UserName;
    private String Avatar;
    private String Content;
    /**
     * Kept as the server's string and not parsed here.
     */
    private String CreateDate;
    /**
     * The two flags are separate booleans, and callers such as the recent-room list treat either
     * one as a file.
     */
    private boolean IsFile;
    private boolean IsImage;
    private String FullImage;

    public long getChatLogId() {
        return ChatLogId;
    }

    public long getChatRoomId() {
        return ChatRoomId;
    }

    public long getUserId() {
        return UserId;
    }

    public String getUserName() {
        return UserName;
    }

    public String getAvatar() {
        return Avatar;
    }

    public String getContent() {
        return Content;
    }

    public String getCreateDate() {
        return CreateDate;
    }

    public boolean isIsFile() {
        return IsFile;
    }

    public boolean isIsImage() {
        return IsImage;
    }

    public String getFullImage() {
        return FullImage;
    }
}
