/*
 * Serializable holder for one project member: user and project ids, name, avatar, email, the
 * Facebook and Google+ ids, and the accepted and left flags, plus the isChecked and isFavorite
 * selection state. The four public String constants hold values equal to their own names. Because
 * no field is transient, the selection flags are serialized along with the data.
 */
package calrivo.hungkimminhcorp.chat_function.chat;

import android.text.TextUtils;

import java.io.Serializable;

public class ProjectMemberModel implements Serializable {
    public static final String MEMBERS_ONLINE = "MEMBERS_ONLINE";
    public static final String PROJECT_MEMBER_MODEL = "PROJECT_MEMBER_MODEL";
    public static final String LIST_PROJECT_MEMBER_MODEL = "LIST_PROJECT_MEMBER_MODEL";
    public static final String ID_PROJECT_MEMBER_MODEL = "ID_PROJECT_MEMBER_MODEL";

    /**
     * Ids start at 0 and strings start empty, but the setters accept null without a check.
     */
    private long UserId = 0;
    private String UserName = "";
    private String Avatar = "";
    private String Email = "";
    private boolean IsAccept;
    private boolean IsLeft;
    private long ProjectId = 0;
    private String FaceBookId = "";
    private String GoolgePlusId = "";

    private boolean isChecked;
    private boolean isFavorite;

    public boolean isAccept() {
        return IsAccept;
    }

    public void setIsAccept(boolean isAccept) {
        this.IsAccept = isAccept;
    }

    public boolean isLeft() {
        return IsLeft;
    }

    public void setIsLeft(boolean isLeft) {
        IsLeft = isLeft;
    }

    public long getUserId() {
        return UserId;
    }

    public void setUserId(long userId) {
        this.UserId = userId;
    }

    public long getProjectId() {
        return ProjectId;
    }

    public void setProjectId(long projectId) {
        this.ProjectId = projectId;
    }

    /**
     * Replaces a null or empty name with "" and stores it back, so this getter never returns null
     * even after setUserName(null).
     */
    public String getUserName() {
        if (UserName == null || TextUtils.isEmpty(UserName)) {
            UserName = "";
        }
        return UserName;
    }

    public void setUserName(String userName) {
        this.UserName = userName;
    }

    public String getAvatar() {
        return Avatar;
    }

    public void setAvatar(String avatar) {
        this.Avatar = avatar;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        this.Email = email;
    }

    public String getFaceBookId() {
        return FaceBookId;
    }

    public void setFaceBookId(String faceBookId) {
        FaceBookId = faceBookId;
    }

    public String getGoolgePlusId() {
        return GoolgePlusId;
    }

    public void setGoolgePlusId(String goolgePlusId) {
        GoolgePlusId = goolgePlusId;
    }

    /**
     * Returns the raw field, not getUserName(), so it yields null when null was set and the getter
     * has not run since.
     */
    @Override
    public String toString() {
        return UserName;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(boolean isFavorite) {
        this.isFavorite = isFavorite;
    }
}
