package calrivo.hungkimminhcorp.chat_function.chat.objects;

/**
 * Payload of the socket events "user connected" and "user disconnected".
 */
public class UserOnOffline {
    private long UserId;

    public long getUserId() {
        return UserId;
    }
}
