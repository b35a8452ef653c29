package calrivo.hungkimminhcorp.Blog.Model;

import java.io.Serializable;

/**
 * One section of a project's blog, as GetSectionList returns it. Gson fills the fields by name.
 */
public class SectionModel implements Serializable
{
	private int SectionId;
	private String SectionName;

	public int getSectionId() {
		return SectionId;
	}

	public String getSectionName() {
		return SectionName;
	}
}
