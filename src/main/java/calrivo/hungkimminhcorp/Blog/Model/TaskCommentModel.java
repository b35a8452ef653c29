package calrivo.hungkimminhcorp.Blog.Model;

import java.io.Serializable;

/**
 * One comment of a task (TaskModel.Comments, AddComment's Data). CreateDate is the server's date
 * string, shown through MyUtils.getDateFromTickNumber.
 */
public class TaskCommentModel implements Serializable
{
	private long CommentId;
	private long UserId;
	private String UserName;
	private String Content;
	private String CreateDate;

	public long getCommentId() {
		return CommentId;
	}

	public long getUserId() {
		return UserId;
	}

	public String getUserName() {
		return UserName;
	}

	public String getContent() {
		return Content;
	}

	public String getCreateDate() {
		return CreateDate;
	}
}
