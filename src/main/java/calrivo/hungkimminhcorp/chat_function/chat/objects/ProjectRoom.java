package calrivo.hungkimminhcorp.chat_function.chat.objects;

/**
 * The chat room of a project, as the chat server acknowledges "get project room".
 */
public class ProjectRoom {
    private long ChatRoomId;

    public long getChatRoomId() {
        return ChatRoomId;
    }
}
