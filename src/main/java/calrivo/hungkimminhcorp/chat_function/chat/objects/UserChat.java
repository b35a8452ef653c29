/*
 * Records one user's link to a chat room: room id, user id, a creation date as text, and whether
 * the user has left.
 */
package calrivo.hungkimminhcorp.chat_function.chat.objects;

import java.io.Serializable;

public class UserChat implements Serializable {
    private boolean IsLeft;
    private String CreateDate;
    /**
     * Room and user ids are int here but long in Message and RecentChatRoom, so copying a long id
     * above Integer.MAX_VALUE needs a cast that wraps to a wrong value.
     */
    private int ChatRoomId;
    private int UserId;

    public boolean isIsLeft() {
        return IsLeft;
    }

    public void setIsLeft(boolean isLeft) {
        this.IsLeft = isLeft;
    }

    public String getCreateDate() {
        return CreateDate;
    }

    public void setCreateDate(String createDate) {
        this.CreateDate = createDate;
    }

    public int getChatRoomId() {
        return ChatRoomId;
    }

    public void setChatRoomId(int chatRoomId) {
        this.ChatRoomId = chatRoomId;
    }

    public int getUserId() {
        return UserId;
    }

    public void setUserId(int userId) {
        this.UserId = userId;
    }
}
