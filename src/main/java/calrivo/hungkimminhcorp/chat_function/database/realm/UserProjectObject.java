/*
 * Stores one project of the user as a Realm row keyed by ProjectId. The row holds the name,
 * description, creation date, owner and workspace ids, a label colour, and two flags for favourite
 * and chat. Every field has a plain getter and setter and no logic, and Realm builds instances
 * through the public no-argument constructor. Since ProjectId is the primary key, two projects
 * with the same id cannot both be stored.
 */
package calrivo.hungkimminhcorp.chat_function.database.realm;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Realm model of a project of the user (io.realm.UserProjectObjectRealmProxy is its generated proxy).
 */
public class UserProjectObject extends RealmObject {
    @PrimaryKey
    private long ProjectId;
    private String ProjectName;
    private String Description;
    /**
     * Kept as text exactly as it is set; nothing here parses it, so its format is whatever the
     * writer stored.
     */
    private String CreateDate;
    private long OwnerId;
    private long WorkspaceId;
    private String LabelColor;
    private boolean IsFavorite;
    private boolean ChatEnable;

    public UserProjectObject() {
    }

    public long getProjectId() {
        return ProjectId;
    }

    public void setProjectId(long projectId) {
        ProjectId = projectId;
    }

    public String getProjectName() {
        return ProjectName;
    }

    public void setProjectName(String projectName) {
        ProjectName = projectName;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getCreateDate() {
        return CreateDate;
    }

    public void setCreateDate(String createDate) {
        CreateDate = createDate;
    }

    public long getOwnerId() {
        return OwnerId;
    }

    public void setOwnerId(long ownerId) {
        OwnerId = ownerId;
    }

    public long getWorkspaceId() {
        return WorkspaceId;
    }

    public void setWorkspaceId(long workspaceId) {
        WorkspaceId = workspaceId;
    }

    public String getLabelColor() {
        return LabelColor;
    }

    public void setLabelColor(String labelColor) {
        LabelColor = labelColor;
    }

    /**
     * The getter is named isIsFavorite because the field is IsFavorite; like ChatEnable, it is
     * false until set.
     */
    public boolean isIsFavorite() {
        return IsFavorite;
    }

    public void setIsFavorite(boolean isFavorite) {
        IsFavorite = isFavorite;
    }

    public boolean isChatEnable() {
        return ChatEnable;
    }

    public void setChatEnable(boolean chatEnable) {
        ChatEnable = chatEnable;
    }
}
