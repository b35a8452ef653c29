/*
 * Holds one workspace as seen by the current user: identity, owner, project counts, and flags for
 * favourite, full, current and chat-enabled. All members are plain fields with getters and
 * setters. Nothing is derived, so IsFullProject is stored as given and is not computed from
 * CurrentProjectNumber and MaxProjectNumber.
 */
package calrivo.hungkimminhcorp.chat_function.chat.objects;

import java.io.Serializable;

public class UserWorkspaceModel implements Serializable {

    /**
     * Key strings whose text equals their names, unused inside this class.
     */
    public static final String USER_WORKSPACE_MODEL = "USER_WORKSPACE_MODEL";
    public static final String LIST_USER_WORKSPACE_MODEL = "LIST_USER_WORKSPACE_MODEL";
    public static final String WORKSPACE_ID = "WORKSPACE_ID";

    private long WorkspaceId;

    private String WorkspaceName;

    private String Description;

    private String CreateDate;

    private long OwnerId;

    /**
     * Counts are int and default to 0. Nothing ties them together, so current 7 with max 5, or
     * IsFullProject false at 5 of 5, is kept exactly as set.
     */
    private int CurrentProjectNumber;

    private int MaxProjectNumber;

    /**
     * The accessors drop the Is prefix (isFavorite and setFavorite) while the fields keep it. Code
     * that maps by field name and code that maps by accessor name therefore see different property
     * names.
     */
    private boolean IsFavorite;

    private boolean IsFullProject;

    private boolean IsCurrent;

    private boolean ChatEnable;

    public long getWorkspaceId() {
        return WorkspaceId;
    }

    public void setWorkspaceId(long workspaceId) {
        this.WorkspaceId = workspaceId;
    }

    public String getWorkspaceName() {
        return WorkspaceName;
    }

    public void setWorkspaceName(String workspaceName) {
        this.WorkspaceName = workspaceName;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        this.Description = description;
    }

    public String getCreateDate() {
        return CreateDate;
    }

    public void setCreateDate(String createDate) {
        this.CreateDate = createDate;
    }

    public long getOwnerId() {
        return OwnerId;
    }

    public void setOwnerId(long ownerId) {
        this.OwnerId = ownerId;
    }

    public int getMaxProjectNumber() {
        return MaxProjectNumber;
    }

    public void setMaxProjectNumber(int maxProjectNumber) {
        this.MaxProjectNumber = maxProjectNumber;
    }

    public boolean isFavorite() {
        return IsFavorite;
    }

    public void setFavorite(boolean isFavorite) {
        this.IsFavorite = isFavorite;
    }


    public boolean isFullProject() {
        return IsFullProject;
    }

    public void setFullProject(boolean isFullProject) {
        this.IsFullProject = isFullProject;
    }


    public boolean isCurrent() {
        return IsCurrent;
    }

    public void setCurrent(boolean isCurrent) {
        this.IsCurrent = isCurrent;
    }


    public boolean isChatEnable() {
        return ChatEnable;
    }

    public void setChatEnable(boolean chatEnable) {
        this.ChatEnable = chatEnable;
    }

    public int getCurrentProjectNumber() {
        return CurrentProjectNumber;
    }

    public void setCurrentProjectNumber(int currentProjectNumber) {
        this.CurrentProjectNumber = currentProjectNumber;
    }
}
