package calrivo.hungkimminhcorp.chat_function.chat.objects;

import java.io.Serializable;

/**
 * A project the user belongs to; opens the project's chat room.
 */
public class UserProjectModel implements Serializable {
    private long ProjectId;
    private String ProjectName;

    public long getProjectId() {
        return ProjectId;
    }

    public String getProjectName() {
        return ProjectName;
    }
}
