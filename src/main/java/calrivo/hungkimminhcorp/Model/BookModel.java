/*
 * Represents one book: titles and dates, cover and media URLs, prices and a discount, preview and
 * download flags, file paths, a version and a view type, its owning BookSetModel and two page-size
 * records. Most members only read or replace a field. getRatio is the exception: it computes a
 * height-to-width ratio from ThumbSize, falls back to FullSize and then to fixed defaults, and
 * writes the result back into Ratio. It is Serializable, so BookSet goes with it when it is
 * serialized.
 */
package calrivo.hungkimminhcorp.Model;

import java.io.Serializable;

public class BookModel implements Serializable {
    /**
     * A string constant whose value is its own name.
     */
    public static final String BOOK_MODEL = "BOOK_MODEL";
    /**
     * Cached result of getRatio; it stays 0.0 until getRatio or setRatio runs.
     */
    private double Ratio;
    private int CategoryBookID;
    private int BookId;
    private String BookTitle;
    private String PublishNumber;
    private String PublishDate;
    private String Description;
    private BookSetModel BookSet;
    private String CoverSmall;
    private String CoverLarge;
    /**
     * Discount and the two prices are plain ints with no unit or range check here.
     */
    private int Discount;
    private int OnlinePrice;
    private int SMSPrice;
    private boolean IsFree;
    private boolean AllowPreview;
    private int PreviewPageNumber;
    private String MediaUrl;
    private int Views;
    private boolean Encrypted;
    private int Version;
    private int ViewTypeId;
    private String EPUBPath;
    private String PDFPath;
    /**
     * Kept as a string, not a boolean, unlike the other flags such as AllowDownloadPDF.
     */
    private String IsDownload;
    private String BookIndex;
    private boolean AllowDownloadPDF;
    private PageSizeModel ThumbSize;

    public String getBookIndex() {
        return BookIndex;
    }

    public void setBookIndex(String bookIndex) {
        BookIndex = bookIndex;
    }

    public PageSizeModel getThumbSize() {
        return ThumbSize;
    }

    public void setThumbSize(PageSizeModel thumbSize) {
        ThumbSize = thumbSize;
    }

    public PageSizeModel getFullSize() {
        return FullSize;
    }

    public void setFullSize(PageSizeModel fullSize) {
        FullSize = fullSize;
    }

    /**
     * Declared after its accessors. Its type is PageSizeModel, so getRatio reads this field, not
     * the nested class of the same name below.
     */
    private PageSizeModel FullSize;

    /**
     * Every path assigns Ratio, so each call recomputes it, and a value stored by setRatio lasts
     * only until the next call.
     */
    public double getRatio() {
        try {
            // The cast makes the division floating point, so a thumb 400 wide and 560 high gives
            // 1.4 rather than 1. A null ThumbSize throws NullPointerException here and control
            // jumps to the catch.
            double r = (double)ThumbSize.getHeight() /ThumbSize.getWidth();
            if (r > 0)
                Ratio = r;
            else {
                // A ratio that is not positive, including NaN when both sides are zero, falls back
                // to 1.
                Ratio = 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Set before FullSize is tried, so 1.4 stands if that attempt also fails.
            Ratio = 1.4;
            try {
                // Same computation on FullSize: a positive result replaces the 1.4 default, and a
                // result that is not positive gives 1.0.
                double r = (double) FullSize.getHeight() / FullSize.getWidth();
                if (r > 0)
                    Ratio = r;
                else {
                    Ratio = 1.0;
                }
            } catch (Exception e1) {
                e1.printStackTrace();
                // Reached when neither size can be used; the ratio settles at 1.4.
                Ratio = 1.4;
            }
        }
        return Ratio;
    }


    public void setRatio(double ratio) {
        Ratio = ratio;
    }


    /**
     * A private nested type whose name matches the FullSize field. Where a name could mean either,
     * Java picks the variable, so FullSize in getRatio is the PageSizeModel field.
     */
    private class FullSize {
        private int width;
        private int height;
    }

    public int getCategoryBookID() {
        return CategoryBookID;
    }

    public void setCategoryBookID(int categoryBookID) {
        CategoryBookID = categoryBookID;
    }

    public String getIsDownload() {
        return IsDownload;
    }

    public void setIsDownload(String isDownload) {
        IsDownload = isDownload;
    }

    public BookModel() {
    }

    public int getBookId() {
        return BookId;
    }

    public void setBookId(int bookId) {
        BookId = bookId;
    }

    public String getBookTitle() {
        return BookTitle;
    }

    public void setBookTitle(String bookTitle) {
        BookTitle = bookTitle;
    }

    public String getPublishNumber() {
        return PublishNumber;
    }

    public void setPublishNumber(String publishNumber) {
        PublishNumber = publishNumber;
    }

    public String getPublishDate() {
        return PublishDate;
    }

    public void setPublishDate(String publishDate) {
        PublishDate = publishDate;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public BookSetModel getBookSet() {
        return BookSet;
    }

    public void setBookSet(BookSetModel bookSet) {
        BookSet = bookSet;
    }

    public String getCoverSmall() {
        return CoverSmall;
    }

    public void setCoverSmall(String coverSmall) {
        CoverSmall = coverSmall;
    }

    public String getCoverLarge() {
        return CoverLarge;
    }

    public void setCoverLarge(String coverLarge) {
        CoverLarge = coverLarge;
    }

    public int getDiscount() {
        return Discount;
    }

    public void setDiscount(int discount) {
        Discount = discount;
    }

    public int getOnlinePrice() {
        return OnlinePrice;
    }

    public void setOnlinePrice(int onlinePrice) {
        OnlinePrice = onlinePrice;
    }

    public int getSMSPrice() {
        return SMSPrice;
    }

    public void setSMSPrice(int SMSPrice) {
        this.SMSPrice = SMSPrice;
    }

    public boolean isFree() {
        return IsFree;
    }

    public void setFree(boolean isFree) {
        IsFree = isFree;
    }

    public boolean isAllowPreview() {
        return AllowPreview;
    }

    public void setAllowPreview(boolean allowPreview) {
        AllowPreview = allowPreview;
    }

    public int getPreviewPageNumber() {
        return PreviewPageNumber;
    }

    public void setPreviewPageNumber(int previewPageNumber) {
        PreviewPageNumber = previewPageNumber;
    }

    public String getMediaUrl() {
        return MediaUrl;
    }

    public void setMediaUrl(String mediaUrl) {
        MediaUrl = mediaUrl;
    }

    public int getViews() {
        return Views;
    }

    public void setViews(int views) {
        Views = views;
    }

    public boolean isEncrypted() {
        return Encrypted;
    }

    public void setEncrypted(boolean encrypted) {
        Encrypted = encrypted;
    }

    public int getVersion() {
        return Version;
    }

    public void setVersion(int version) {
        Version = version;
    }

    public int getViewTypeId() {
        return ViewTypeId;
    }

    public void setViewTypeId(int viewTypeId) {
        ViewTypeId = viewTypeId;
    }

    public String getEPUBPath() {
        return EPUBPath;
    }

    public void setEPUBPath(String EPUBPath) {
        this.EPUBPath = EPUBPath;
    }

    public String getPDFPath() {
        return PDFPath;
    }

    public void setPDFPath(String PDFPath) {
        this.PDFPath = PDFPath;
    }

    public boolean isAllowDownloadPDF() {
        return AllowDownloadPDF;
    }

    public void setAllowDownloadPDF(boolean allowDownloadPDF) {
        AllowDownloadPDF = allowDownloadPDF;
    }
}
