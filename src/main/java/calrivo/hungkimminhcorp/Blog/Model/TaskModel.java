/*
 * Holds a task together with its attached files, comments and nested subtasks, forming a tree
 * because SubTasks holds TaskModel instances. Getters hand out the stored lists themselves and
 * setters store the given references, so changes made through either side are shared. Serializing
 * a task also serializes its whole subtree and every attached file and comment, so
 * TaskCommentModel must be Serializable for that to succeed. Since no serialVersionUID is
 * declared, the stream version is derived from the class structure.
 */
package calrivo.hungkimminhcorp.Blog.Model;

import java.io.Serializable;
import java.util.ArrayList;

public class TaskModel implements Serializable
{
	/**
	 * Two String constants whose values equal their names; nothing in this class reads them.
	 */
	public static final String TASK_MODEL = "TASK_MODEL";
	public static final String TASK_ID = "TASK_ID";
	/**
	 * PARENT_TASK_ID is 0, the same value ParentTaskId starts with.
	 */
	public static final long PARENT_TASK_ID = 0;
	/**
	 * Four distinct int codes, 1, 0, -1 and -2; none of them is read inside this class.
	 */
	public static final int GET_COMPLETE_TASK = 1;
	public static final int GET_UNCOMPLETE_TASK = 0;
	public static final int GET_ALL_TASK = -1;
	public static final int GET_OVER_DUE_DATE_TASK = -2;

	private long TaskId = 0;
	private String TaskName = "";
	private String Description = "";
	private long ProjectId = 0;
	private long SectionId = 0;
	private String SectionName = "";
	private String CreateDate = "";
	private boolean IsCompleted = false;
	private String CompleteDate = "";
	private String DueDate = "";
	private long ParentTaskId = 0;
	private int Order = 0;
	private long AssignedId = 0;
	private String AssignedName = "";
	private String AssignedAvatar = "";
	private long OwnerId = 0;
	private String OwnerName = "";
	private String OwnerAvatar = "";
	/**
	 * Unlike the other Strings, LabelColors has no initializer and starts as null; here it is a
	 * single String, not a list.
	 */
	private String LabelColors;
	/**
	 * CoverUrl and CoverColor are public, so they can be changed without the setters, and they
	 * start as null.
	 */
	public String CoverUrl;
	public String CoverColor;

	public String getCoverUrl() {
		return CoverUrl;
	}

	public void setCoverUrl(String coverUrl) {
		CoverUrl = coverUrl;
	}

	public String getCoverColor() {
		return CoverColor;
	}

	public void setCoverColor(String coverColor) {
		CoverColor = coverColor;
	}


	/**
	 * The lists start empty, but setAttachFiles, setComments and setSubTasks store whatever is
	 * passed, including null, and their getters return it unchanged.
	 */
	private ArrayList<TaskAttachFileModel> AttachFiles = new ArrayList<>();
	private ArrayList<TaskCommentModel> Comments = new ArrayList<>();
	private ArrayList<TaskModel> SubTasks = new ArrayList<>();

	public long getTaskId()
	{
		return TaskId;
	}

	public void setTaskId(long taskId)
	{
		TaskId = taskId;
	}

	public String getTaskName()
	{
		return TaskName;
	}

	public void setTaskName(String taskName)
	{
		TaskName = taskName;
	}

	public String getDescription()
	{
		return Description;
	}

	public void setDescription(String description)
	{
		Description = description;
	}

	public long getProjectId()
	{
		return ProjectId;
	}

	public void setProjectId(long projectId)
	{
		ProjectId = projectId;
	}

	public long getSectionId()
	{
		return SectionId;
	}

	public void setSectionId(long sectionId)
	{
		SectionId = sectionId;
	}

	public String getCreateDate()
	{
		return CreateDate;
	}

	public void setCreateDate(String createDate)
	{
		CreateDate = createDate;
	}

	public boolean isCompleted() {
		return IsCompleted;
	}

	public void setCompleted(boolean completed)
	{
		IsCompleted = completed;
	}

	public String getCompleteDate()
	{
		return CompleteDate;
	}

	public void setCompleteDate(String completeDate)
	{
		CompleteDate = completeDate;
	}

	public String getDueDate()
	{
		return DueDate;
	}

	public void setDueDate(String dueDate)
	{
		DueDate = dueDate;
	}

	public long getParentTaskId()
	{
		return ParentTaskId;
	}

	public void setParentTaskId(long parentTaskId)
	{
		ParentTaskId = parentTaskId;
	}

	public long getAssignedId()
	{
		return AssignedId;
	}

	public void setAssignedId(long assignedId)
	{
		AssignedId = assignedId;
	}

	public int getOrder()
	{
		return Order;
	}

	public void setOrder(int order)
	{
		Order = order;
	}

	public ArrayList<TaskAttachFileModel> getAttachFiles()
	{
		return AttachFiles;
	}

	public void setAttachFiles(ArrayList<TaskAttachFileModel> attachFiles)
	{
		AttachFiles = attachFiles;
	}

	public ArrayList<TaskCommentModel> getComments()
	{
		return Comments;
	}

	public void setComments(ArrayList<TaskCommentModel> comments)
	{
		Comments = comments;
	}

	/**
	 * isIsCompleted and setIsCompleted read and write the same IsCompleted field as isCompleted
	 * and setCompleted, so the two pairs are interchangeable.
	 */
	public boolean isIsCompleted()
	{
		return IsCompleted;
	}

	public void setIsCompleted(boolean isCompleted)
	{
		IsCompleted = isCompleted;
	}

	public String getAssignedName()
	{
		return AssignedName;
	}

	public void setAssignedName(String assignedName)
	{
		AssignedName = assignedName;
	}

	public String getAssignedAvatar()
	{
		return AssignedAvatar;
	}

	public void setAssignedAvatar(String assignedAvatar)
	{
		AssignedAvatar = assignedAvatar;
	}

	public long getOwnerId()
	{
		return OwnerId;
	}

	public void setOwnerId(long ownerId)
	{
		OwnerId = ownerId;
	}

	public String getOwnerName()
	{
		return OwnerName;
	}

	public void setOwnerName(String ownerName)
	{
		OwnerName = ownerName;
	}

	public String getOwnerAvatar()
	{
		return OwnerAvatar;
	}

	public void setOwnerAvatar(String ownerAvatar)
	{
		OwnerAvatar = ownerAvatar;
	}

	public ArrayList<TaskModel> getSubTasks()
	{
		return SubTasks;
	}

	public void setSubTasks(ArrayList<TaskModel> subTasks)
	{
		SubTasks = subTasks;
	}

	public String getSectionName()
	{
		return SectionName;
	}

	public void setSectionName(String sectionName)
	{
		SectionName = sectionName;
	}

	public String getLabelColors()
	{
		return LabelColors;
	}

	public void setLabelColors(String labelColors)
	{
		LabelColors = labelColors;
	}
}
