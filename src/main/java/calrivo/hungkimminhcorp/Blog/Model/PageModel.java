/*
 * Holds one page's data as plain fields behind getters and setters, with no logic linking them:
 * each setter stores its argument unchanged and each getter returns the stored value. Unset String
 * and PageSizeModel fields read as null, and unset int fields read as 0. The class is Serializable
 * without an explicit serialVersionUID, so the runtime derives the stream version from the class
 * structure. Adding, removing or retyping a field therefore makes previously serialized instances
 * unreadable.
 */
package calrivo.hungkimminhcorp.Blog.Model;

import java.io.Serializable;

import calrivo.hungkimminhcorp.Model.PageSizeModel;

public class PageModel implements Serializable
{
    /**
     * The local URL fields are independent of PageFullSizeUrl and MediaUrl; nothing here copies or
     * checks one against the other, so each pair must be set separately.
     */
    private String LocalPageFullSizeUrl;
    private String LocalMediaUrl;
    /**
     * IsDownload is a String rather than a boolean, so its unset value is null, not false.
     */
    private String IsDownload;

    /**
     * PageId and PageNumber default to 0, which cannot be told apart from an explicit 0.
     */
    private int PageId;
    private String PageName;
    private int PageNumber;

    private String PageThumbnailUrl;
    private String PageFullSizeUrl;
    /**
     * The size models are held by reference; the setters store the given object, so later changes
     * to it show through this page.
     */
    private PageSizeModel Thumbnail;
    private PageSizeModel FullSize;
    private String ExtractText;
    private String UpdateDate;

    private String CreateDate;
    private String MediaUrl;

    private int BooId;

    public String getLocalPageFullSizeUrl() {
        return LocalPageFullSizeUrl;
    }

    public void setLocalPageFullSizeUrl(String localPageFullSizeUrl) {
        LocalPageFullSizeUrl = localPageFullSizeUrl;
    }

    public String getLocalMediaUrl() {
        return LocalMediaUrl;
    }

    public void setLocalMediaUrl(String localMediaUrl) {
        LocalMediaUrl = localMediaUrl;
    }

    public String getIsDownload() {
        return IsDownload;
    }

    public void setIsDownload(String isDownload) {
        IsDownload = isDownload;
    }

    public int getPageId() {
        return PageId;
    }

    public void setPageId(int pageId) {
        PageId = pageId;
    }

    public String getPageName() {
        return PageName;
    }

    public void setPageName(String pageName) {
        PageName = pageName;
    }

    public int getPageNumber() {
        return PageNumber;
    }

    public void setPageNumber(int pageNumber) {
        PageNumber = pageNumber;
    }

    public String getPageThumbnailUrl() {
        return PageThumbnailUrl;
    }

    public void setPageThumbnailUrl(String pageThumbnailUrl) {
        PageThumbnailUrl = pageThumbnailUrl;
    }

    public String getPageFullSizeUrl() {
        return PageFullSizeUrl;
    }

    public void setPageFullSizeUrl(String pageFullSizeUrl) {
        PageFullSizeUrl = pageFullSizeUrl;
    }

    public PageSizeModel getThumbnail() {
        return Thumbnail;
    }

    public void setThumbnail(PageSizeModel thumbnail) {
        Thumbnail = thumbnail;
    }

    public PageSizeModel getFullSize() {
        return FullSize;
    }

    public void setFullSize(PageSizeModel fullSize) {
        FullSize = fullSize;
    }

    public String getExtractText() {
        return ExtractText;
    }

    public void setExtractText(String extractText) {
        ExtractText = extractText;
    }

    public String getUpdateDate() {
        return UpdateDate;
    }

    public void setUpdateDate(String updateDate) {
        UpdateDate = updateDate;
    }

    public String getCreateDate() {
        return CreateDate;
    }

    public void setCreateDate(String createDate) {
        CreateDate = createDate;
    }

    public String getMediaUrl() {
        return MediaUrl;
    }

    public void setMediaUrl(String mediaUrl) {
        MediaUrl = mediaUrl;
    }

    public int getBooId() {
        return BooId;
    }

    public void setBooId(int booId) {
        BooId = booId;
    }
}
