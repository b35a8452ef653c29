/*
 * Holds one attached file's id, owning task id, name, link and creation date as a Serializable
 * bean with no logic; unset Strings read as null and unset ids read as 0.
 */
package calrivo.hungkimminhcorp.Blog.Model;

import java.io.Serializable;

public class TaskAttachFileModel implements Serializable
{
	public static final String TASK_ATTACH_FILE_MODEL = "TASK_ATTACH_FILE_MODEL";

	private long FileId;
	/**
	 * TaskId is a plain long; nothing here checks it against an existing task.
	 */
	private long TaskId;
	private String FileName;
	private String Link;
	private String CreateDate;

	public long getFileId() {
		return FileId;
	}

	public void setFileId(long fileId) {
		FileId = fileId;
	}

	public long getTaskId() {
		return TaskId;
	}

	public void setTaskId(long taskId) {
		TaskId = taskId;
	}

	public String getFileName() {
		return FileName;
	}

	public void setFileName(String fileName) {
		FileName = fileName;
	}

	public String getLink() {
		return Link;
	}

	public void setLink(String link) {
		Link = link;
	}

	public String getCreateDate() {
		return CreateDate;
	}

	public void setCreateDate(String createDate) {
		CreateDate = createDate;
	}
}
