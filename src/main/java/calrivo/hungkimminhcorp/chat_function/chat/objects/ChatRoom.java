package calrivo.hungkimminhcorp.chat_function.chat.objects;

import java.io.Serializable;

/**
 * A member of a chat room (room id with one user's name and avatar), as the chat server returns it.
 */
public class ChatRoom implements Serializable {
    private long ChatRoomId;
    private long UserId;
    private String UserName;
    private String Avatar;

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
}
