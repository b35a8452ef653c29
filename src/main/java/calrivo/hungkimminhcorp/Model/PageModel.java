/*
 * Serializable page record holding ids, names, remote and local image and media URLs, extracted
 * text or HTML, dates, and thumbnail and full-size dimensions. Apart from getRatio, every method
 * reads or writes a single field. getRatio works out the page's height-to-width ratio from
 * Thumbnail, falls back to FullSize when that throws, and settles on 1.4 when both throw.
 */
package calrivo.hungkimminhcorp.Model;

import java.io.Serializable;

public class PageModel implements Serializable {

    /**
     * The page and media type codes are Strings, not ints, so they must be compared with equals
     * rather than ==.
     */
    public static String PAGE_TYPE_HINH_TEXT_AUDIO = "1";
    public static String PAGE_TYPE_TEXT_AUDIO = "2";
    public static String PAGE_TYPE_VIDEO_TEXT = "3";

    public static String MEDIA_TYPE_MP4="1";
    public static String MEDIA_TYPE_YOUTUBE="2";

    /**
     * BooId is stored and exposed under that name, and its getter and setter use it too.
     */
    private int PageId, BooId, PageNumber;
    private String PageName, PageThumbnailUrl, PageFullSizeUrl, ExtractText, CreateDate, UpdateDate, MediaUrl,PageType,AudioUrl,VideoUrl,MediaType;
    private PageSizeModel Thumbnail, FullSize;
    /**
     * IsDownload is kept as a String, so reading it as a flag means comparing its text.
     */
    private String IsDownload, LocalPageFullSizeUrl,LocalMediaUrl;
    private String HTML;
    private boolean IsTextPage;

    /**
     * Cached result of getRatio. Each getRatio call overwrites it, so a value passed to setRatio
     * lasts only until the next getRatio call.
     */
    private double Ratio;

    public String getMediaType() {
        return MediaType;
    }

    public void setMediaType(String mediaType) {
        MediaType = mediaType;
    }

    public String getPageType() {
        return PageType;
    }

    public void setPageType(String pageType) {
        PageType = pageType;
    }

    public String getAudioUrl() {
        return AudioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        AudioUrl = audioUrl;
    }

    public String getVideoUrl() {
        return VideoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        VideoUrl = videoUrl;
    }

    public boolean isTextPage() {
        return IsTextPage;
    }

    public void setIsTextPage(boolean isTextPage){
        IsTextPage = isTextPage;
    }

    public String getHTML() {
        return HTML;
    }

    public void setHTML(String HTML) {
        this.HTML = HTML;
    }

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

    /**
     * The Thumbnail ratio is tried first, and a ratio of zero or below is replaced by 1. Any
     * exception, such as a null Thumbnail, moves the same calculation to FullSize, and 1.4 is used
     * if that throws as well.
     */
    public double getRatio(){
        try {
            // The cast to double keeps the fraction: a thumbnail 300 wide and 450 high gives 450 /
            // 300 = 1.5.
            double r = (double) Thumbnail.getHeight() / Thumbnail.getWidth();
            if (r > 0){
                Ratio = r;
            }else {
                Ratio = 1;
            }
        }catch (Exception e){
            e.printStackTrace();

            // set default = 1.4
            Ratio = 1.4;

            // Example: with Thumbnail null and FullSize 1000 wide by 1500 high, this gives 1.5; if
            // FullSize is also null, the inner catch leaves 1.4.
            try{
                double r = (double) FullSize.getHeight() / FullSize.getWidth();
                if (r > 0){
                    Ratio = r;
                }else {
                    Ratio = 1;
                }
            }catch (Exception ex) {
                ex.printStackTrace();
                // set default = 1.4
                Ratio = 1.4;
            }
        }

        return Ratio;
    }

    public void setRatio(double ratio) {
        Ratio = ratio;
    }
}
