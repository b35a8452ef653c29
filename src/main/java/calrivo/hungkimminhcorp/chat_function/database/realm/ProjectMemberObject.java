/*
 * Stores one project member as a Realm row keyed by UserId, along with the member's project id,
 * name, avatar, email and a favourite flag. Because UserId is the primary key, only one row per
 * user can exist, so one user cannot be held under two projects at once. Realm needs the public
 * no-argument constructor. The flag is read through isFavorite() and written through
 * setIsFavorite.
 */
package calrivo.hungkimminhcorp.chat_function.database.realm;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Realm model of a project member (io.realm.ProjectMemberObjectRealmProxy is its generated proxy).
 */
public class ProjectMemberObject extends RealmObject {
    @PrimaryKey
    private long UserId;
    private long ProjectId;
    private String UserName;
    private String Avatar;
    private String Email;
    private boolean isFavorite;

    public ProjectMemberObject() {
    }

    public long getUserId() {
        return UserId;
    }

    public void setUserId(long userId) {
        UserId = userId;
    }

    public long getProjectId() {
        return ProjectId;
    }

    public void setProjectId(long projectId) {
        ProjectId = projectId;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getAvatar() {
        return Avatar;
    }

    public void setAvatar(String avatar) {
        Avatar = avatar;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(boolean favorite) {
        isFavorite = favorite;
    }
}
