/*
 * Carries a task's data as a flat Serializable bean, including project, section, assignee, owner,
 * counts and cover details. Every field except ratio starts with a non-null default: an empty
 * String, 0, false or an empty list. The setters still accept null. Only getDueDate,
 * getAssignedUserName and getLabelColors turn a stored null back into an empty value, writing it
 * into the field as they do, so other getters can return null once a caller has set null. With no
 * explicit serialVersionUID, changing the fields changes the derived stream version.
 */
package calrivo.hungkimminhcorp.Blog.Model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProjectTaskModel implements Serializable
{
	/**
	 * A fixed String constant whose value equals its name; nothing in this class reads it.
	 */
	public static final String PROJECT_TASK_MODEL = "PROJECT_TASK_MODEL";

	private long TaskId = 0;
	private String TaskName = "";
	private String Description = "";
	private long ProjectId = 0;
	private String ProjectName = "";
	private long SectionId = 0;
	private String SectionName = "";
	private String CreateDate = "";
	/**
	 * IsCompleted is read and written through isCompleted and setCompleted, the bean names for a
	 * boolean property called completed.
	 */
	private boolean IsCompleted = false;
	private String CompleteDate = "";
	private String StartDate = "";
	private String DueDate = "";
	private long ParentTaskId = 0;
	private String ParentTaskName = "";
	private long AssignedId = 0;
	private String AssignedUserName = "";
	private String AssignedAvatar = "";
	private int Order = 0;
	private long OwnerId = 0;
	private String OwnerUserName = "";
	private String OwnerAvatar = "";
	/**
	 * LabelColors starts as an empty, mutable ArrayList, so callers can add to it without a null
	 * check.
	 */
	private List<String> LabelColors = new ArrayList<>();
	/**
	 * The count fields are plain ints set from outside; no setter checks ranges, and nothing here
	 * keeps CompletedSubTaskCount at or below SubTaskCount.
	 */
	private int SubTaskCount = 0;
	private int CompletedSubTaskCount = 0;
	private int AttachmentCount = 0;
	private int CommentCount = 0;
	private int VoteCount = 0;
	private long ProjectOwnerId = 0;
	private String CoverUrl = "";
	private String CoverColor = "";
	/**
	 * ratio has no initializer, so it starts at 0.0, and no code here derives it from the other
	 * fields.
	 */
	private double ratio;

	public double getRatio() {
		return ratio;
	}

	public void setRatio(double ratio) {
		this.ratio = ratio;
	}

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

	public long getTaskId() {
		return TaskId;
	}

	public void setTaskId(long taskId) {
		TaskId = taskId;
	}

	public String getTaskName() {
		return TaskName;
	}

	public void setTaskName(String taskName) {
		TaskName = taskName;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}

	public long getProjectId() {
		return ProjectId;
	}

	public void setProjectId(long projectId) {
		ProjectId = projectId;
	}

	public long getSectionId() {
		return SectionId;
	}

	public void setSectionId(long sectionId) {
		SectionId = sectionId;
	}

	public String getCreateDate() {
		return CreateDate;
	}

	public void setCreateDate(String createDate) {
		CreateDate = createDate;
	}

	public boolean isCompleted() {
		return IsCompleted;
	}

	public void setCompleted(boolean completed) {
		IsCompleted = completed;
	}

	public String getProjectName()
	{
		return ProjectName;
	}

	public void setProjectName(String projectName)
	{
		ProjectName = projectName;
	}

	public String getSectionName()
	{
		return SectionName;
	}

	public void setSectionName(String sectionName)
	{
		SectionName = sectionName;
	}

	public String getCompleteDate() {
		return CompleteDate;
	}

	public void setCompleteDate(String completeDate) {
		CompleteDate = completeDate;
	}

	public String getDueDate() {
		// A null stored through setDueDate is replaced here by an empty String, which is written
		// back to the field, so the field stays non-null after the first read; for example,
		// setDueDate(null) followed by getDueDate() returns an empty String.
		if(DueDate == null)
		{
			DueDate = "";
		}
		return DueDate;
	}

	public void setDueDate(String dueDate) {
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

	public String getAssignedUserName()
	{
		// Applies the same null-to-empty normalization as getDueDate, here to the assignee name.
		if(AssignedUserName == null)
		{
			AssignedUserName = "";
		}
		return AssignedUserName;
	}

	public void setAssignedUserName(String assignedUserName)
	{
		AssignedUserName = assignedUserName;
	}

	public String getAssignedAvatar()
	{
		return AssignedAvatar;
	}

	public void setAssignedAvatar(String assignedAvatar)
	{
		AssignedAvatar = assignedAvatar;
	}

	public int getOrder()
	{
		return Order;
	}

	public void setOrder(int order)
	{
		Order = order;
	}

	public long getOwnerId()
	{
		return OwnerId;
	}

	public void setOwnerId(long ownerId)
	{
		OwnerId = ownerId;
	}

	public String getOwnerUserName()
	{
		return OwnerUserName;
	}

	public void setOwnerUserName(String ownerUserName)
	{
		OwnerUserName = ownerUserName;
	}

	public String getOwnerAvatar()
	{
		return OwnerAvatar;
	}

	public void setOwnerAvatar(String ownerAvatar)
	{
		OwnerAvatar = ownerAvatar;
	}

	public int getSubTaskCount()
	{
		return SubTaskCount;
	}

	public void setSubTaskCount(int subTaskCount)
	{
		SubTaskCount = subTaskCount;
	}

	public int getCompletedSubTaskCount()
	{
		return CompletedSubTaskCount;
	}

	public void setCompletedSubTaskCount(int completedSubTaskCount)
	{
		CompletedSubTaskCount = completedSubTaskCount;
	}

	public int getAttachmentCount()
	{
		return AttachmentCount;
	}

	public void setAttachmentCount(int attachmentCount)
	{
		AttachmentCount = attachmentCount;
	}

	public int getCommentCount()
	{
		return CommentCount;
	}

	public void setCommentCount(int commentCount)
	{
		CommentCount = commentCount;
	}

	public long getProjectOwnerId()
	{
		return ProjectOwnerId;
	}

	public void setProjectOwnerId(long projectOwnerId)
	{
		ProjectOwnerId = projectOwnerId;
	}

	public List<String> getLabelColors()
	{
		// Replaces a null list with a new empty one and keeps it, so this getter never returns
		// null. The returned list is the stored one, so adding to it changes this model.
		if(LabelColors == null)
		{
			LabelColors = new ArrayList<>();
		}
		return LabelColors;
	}

	public void setLabelColors(List<String> labelColors)
	{
		// Stores the caller's list itself, not a copy, so the caller and this model share any
		// later changes.
		LabelColors = labelColors;
	}

	public String getStartDate()
	{
		return StartDate;
	}

	public void setStartDate(String startDate)
	{
		StartDate = startDate;
	}

	public String getParentTaskName()
	{
		return ParentTaskName;
	}

	public void setParentTaskName(String parentTaskName)
	{
		ParentTaskName = parentTaskName;
	}

	public int getVoteCount()
	{
		return VoteCount;
	}

	public void setVoteCount(int voteCount)
	{
		VoteCount = voteCount;
	}
}
