/*
 * Holds one banner entry as a serializable set of values: an app code, a name, a sort number, a
 * creation date kept as text, an image URL and a link. Every field is public and also has a plain
 * getter and setter, so callers may read or write either way with the same effect.
 */
package calrivo.hungkimminhcorp.Model;

import java.io.Serializable;

public class AppBannerModel implements Serializable {
    public String AppCode;
    public String BannerName;
    public int SortId;
    public String CreateDate;
    public String BannerUrl;
    public String Link;
    /**
     * Leaves the strings null and SortId zero until something sets them.
     */
    public AppBannerModel() {
    }
    public String getAppCode() {
        return AppCode;
    }

    public void setAppCode(String appCode) {
        AppCode = appCode;
    }

    public String getBannerName() {
        return BannerName;
    }

    public void setBannerName(String bannerName) {
        BannerName = bannerName;
    }

    public int getSortId() {
        return SortId;
    }

    public void setSortId(int sortId) {
        SortId = sortId;
    }

    public String getCreateDate() {
        return CreateDate;
    }

    public void setCreateDate(String createDate) {
        CreateDate = createDate;
    }

    public String getBannerUrl() {
        return BannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        BannerUrl = bannerUrl;
    }

    public String getLink() {
        return Link;
    }

    public void setLink(String link) {
        Link = link;
    }
}
