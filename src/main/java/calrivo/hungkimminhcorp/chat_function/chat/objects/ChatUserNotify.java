/*
 * Carries one chat room's notification state as plain mutable fields: room id, room type id, data
 * id, a log number and a last-received value. There are only getters and setters, so each value is
 * whatever was last set, and the long fields start at zero.
 */
package calrivo.hungkimminhcorp.chat_function.chat.objects;

public class ChatUserNotify {

    private long ChatRoomId;
    private long RoomTypeId;
    private long DataId;
    private long LogNumber;
    /**
     * Kept as raw text, with no date parsing, and null until setLastReceive is called.
     */
    private String LastReceive;

    public ChatUserNotify() {

    }

    public long getChatRoomId() {
        return ChatRoomId;
    }

    public void setChatRoomId(long chatRoomId) {
        this.ChatRoomId = chatRoomId;
    }

    public long getRoomTypeId() {
        return RoomTypeId;
    }

    public void setRoomTypeId(long roomTypeId) {
        this.RoomTypeId = roomTypeId;
    }

    public long getDataId() {
        return DataId;
    }

    public void setDataId(long dataId) {
        this.DataId = dataId;
    }

    public long getLogNumber() {
        return LogNumber;
    }

    public void setLogNumber(long logNumber) {
        this.LogNumber = logNumber;
    }

    public String getLastReceive() {
        return LastReceive;
    }

    public void setLastReceive(String lastReceive) {
        this.LastReceive = lastReceive;
    }

}
