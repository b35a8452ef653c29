/*
 * Describes one entry in a list of recent chat rooms: the room, its latest log entry, the sender
 * of the last message and whether it is a favourite. Two getters add behaviour. getLastReceived
 * replaces a null timestamp with an empty string and keeps it. getContent always returns text that
 * MyUtils formats from the sender name, raw content and last-received value, never the raw content
 * alone.
 */
package calrivo.hungkimminhcorp.chat_function.chat.objects;

import java.io.Serializable;

import calrivo.hungkimminhcorp.chat_function.utils.MyUtils;

public class RecentChatRoom implements Serializable {

    /**
     * Key strings whose text equals their names; this class never reads them.
     */
    public static final String RECENT_CHAT_ROOM = "RECENT_CHAT_ROOM";

    public static final String RECENT_CHAT_ROOM_NAME = "RECENT_CHAT_ROOM_NAME";
    public static final String RECENT_CHAT_ROOM_ID = "RECENT_CHAT_ROOM_ID";

    private long ChatRoomId;
    private long ChatLogId;
    private int RoomTypeId;
    private long DataId;
    private String ChatRoomName;
    private String ChatRoomAvatar;
    private long UserId;
    /**
     * Defaults to an empty string, so getContent passes "" rather than null unless
     * setUserName(null) is called.
     */
    private String UserName = "";
    private String UserAvatar;
    private String Content;
    /**
     * Stored as a string, not a boolean, so callers must interpret its text themselves.
     */
    private String IsFile;
    private String LastReceived;
    private long logNumber;
    private boolean isFavorite = false;

    public long getChatRoomId() {
        return ChatRoomId;
    }

    public void setChatRoomId(long chatRoomId) {
        this.ChatRoomId = chatRoomId;
    }

    public int getRoomTypeId() {
        return RoomTypeId;
    }

    public void setRoomTypeId(int roomTypeId) {
        this.RoomTypeId = roomTypeId;
    }

    public long getDataId() {
        return DataId;
    }

    public void setDataId(long dataId) {
        this.DataId = dataId;
    }

    public String getChatRoomName() {
        return ChatRoomName;
    }

    public void setChatRoomName(String chatRoomName) {
        this.ChatRoomName = chatRoomName;
    }

    public String getChatRoomAvatar() {
        return ChatRoomAvatar;
    }

    public void setChatRoomAvatar(String chatRoomAvatar) {
        this.ChatRoomAvatar = chatRoomAvatar;
    }

    /**
     * The replacement is written back to the field. getContent reads the field directly, so it
     * sees null before the first call here and "" after it.
     */
    public String getLastReceived() {
        if (LastReceived == null) {
            LastReceived = "";
        }
        return LastReceived;
    }

    public void setLastReceived(String lastReceived) {
        this.LastReceived = lastReceived;
    }

    public long getUserId() {
        return UserId;
    }

    public void setUserId(long userId) {
        this.UserId = userId;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        this.UserName = userName;
    }

    public String getUserAvatar() {
        return UserAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.UserAvatar = userAvatar;
    }

    public String getIsFile() {
        return IsFile;
    }

    public void setIsFile(String isFile) {
        this.IsFile = isFile;
    }

    /**
     * Unlike Message, the formatting is applied to every room, not only to action entries, and no
     * getter exposes the unformatted Content.
     */
    public String getContent() {
        return MyUtils.getMessage(UserName, Content, LastReceived);
    }

    public void setContent(String content) {
        this.Content = content;
    }

    public long getLogNumber() {
        return logNumber;
    }

    public void setLogNumber(long logNumber) {
        this.logNumber = logNumber;
    }

    public long getChatLogId() {
        return ChatLogId;
    }

    public void setChatLogId(long chatLogId) {
        this.ChatLogId = chatLogId;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public void setFavorite(boolean isFavorite) {
        this.isFavorite = isFavorite;
    }
}
