/*
 * Holds one workspace contact as a serializable value with an id, name, email, avatar text and two
 * external ids. It has getters only and no setters. The getFacebookId getter reads the field
 * FaceBookId.
 */
package calrivo.hungkimminhcorp.chat_function.chat.objects;

import java.io.Serializable;

/**
 * A contact of the user's workspace, as InviteNewChatContact returns it.
 */
public class WorkspaceMemberModel implements Serializable {
    private long UserId;
    private String UserName;
    private String Email;
    private String Avatar;
    private String FaceBookId;
    private String GooglePlusId;

    public long getUserId() {
        return UserId;
    }

    public String getUserName() {
        return UserName;
    }

    public String getEmail() {
        return Email;
    }

    public String getAvatar() {
        return Avatar;
    }

    public String getFacebookId() {
        return FaceBookId;
    }

    public String getGooglePlusId() {
        return GooglePlusId;
    }
}
