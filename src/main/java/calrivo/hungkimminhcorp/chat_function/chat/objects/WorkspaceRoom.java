package calrivo.hungkimminhcorp.chat_function.chat.objects;

/**
 * The chat room of a workspace, as the chat server acknowledges "get workspace room".
 */
public class WorkspaceRoom {
    private long ChatRoomId;

    public long getChatRoomId() {
        return ChatRoomId;
    }
}
