/*
 * Models one app: its identity and name, several flags, dates kept as strings, a theme id, a
 * nested layout and a list of menus. It ties the other model types together by holding an
 * AppLayoutModel and an ArrayList of AppMenuModel, and each menu may carry banners. Most fields
 * are public and mirrored by trivial accessors. getMenus is the only accessor that changes state
 * on read, because it creates an empty list when none is set.
 */
package calrivo.hungkimminhcorp.Model;

import java.io.Serializable;
import java.util.ArrayList;

public class AppModel implements Serializable {
    /**
     * Named app-kind codes with the values 0 through 4; changing a value changes every comparison
     * that uses the constant.
     */
    public static final int APP_TYPE_SEPARATOR_LINE_0 = 0;
    public static final int APP_TYPE_EPAPERSMART_1 = 1;
    public static final int APP_TYPE_BLOG_MYXTEAM_2 = 2;
    public static final int APP_TYPE_SOCIAL_3 = 3;
    public static final int APP_TYPE_AN_PHAM = 4;
    /**
     * A string constant whose value is the same text as its name.
     */
    public static final String APP_CODE = "APP_CODE";
    /**
     * Lowercase and private, unlike the fields around it; defaults to zero when never set.
     */
    private int errorCode;
    public int AppId;
    /**
     * This Boolean wrapper, like IsRequireActiveCode and IsPublic, can be null, meaning no value
     * was given; unboxing a null one into a boolean throws NullPointerException.
     */
    public Boolean IsDefault;
    public String AppCode;
    public Boolean IsRequireActiveCode;
    public String AppName;
    public String CreateDate;
    public String LastModifyDate;
    public int AppThemeId;
    public AppLayoutModel Layout;
    public int SolomoadsId;
    public ArrayList<AppMenuModel> Menus;
    /**
     * Primitive, so it reads false when never set, never null.
     */
    public boolean NeedLogin;
    private String LocalImageLogo;
    private String LocalImageStringSplass;

    public Boolean IsPublic;
    private String PublishDate;
    private String ReferenceItemIdFirst;
    public String About;
    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
    private String GA;



    public boolean isNeedLogin() {
        return NeedLogin;
    }

    public void setNeedLogin(boolean needLogin) {
        NeedLogin = needLogin;
    }

    public String getAbout() {
        return About;
    }

    public void setAbout(String about) {
        About = about;
    }

    public Boolean getIsPublic() {
        return IsPublic;
    }

    public void setIsPublic(Boolean isPublic) {
        IsPublic = isPublic;
    }

    public String getPublishDate() {
        return PublishDate;
    }

    public void setPublishDate(String publishDate) {
        PublishDate = publishDate;
    }

    public String getReferenceItemIdFirst() {
        return ReferenceItemIdFirst;
    }

    public void setReferenceItemIdFirst(String referenceItemIdFirst) {
        ReferenceItemIdFirst = referenceItemIdFirst;
    }

    public String getLocalImageStringSplass() {
        return LocalImageStringSplass;
    }

    public void setLocalImageStringSplass(String localImageStringSplass) {
        LocalImageStringSplass = localImageStringSplass;
    }

    public String getLocalImageLogo() {
        return LocalImageLogo;
    }

    public void setLocalImageLogo(String localImageLogo) {
        LocalImageLogo = localImageLogo;
    }



    public AppModel() {
    }

    public int getAppId() {
        return AppId;
    }

    public void setAppId(int appId) {
        AppId = appId;
    }

    public Boolean getIsDefault() {
        return IsDefault;
    }

    public void setIsDefault(Boolean isDefault) {
        IsDefault = isDefault;
    }

    public String getAppCode() {
        return AppCode;
    }

    public void setAppCode(String appCode) {
        AppCode = appCode;
    }

    public Boolean getIsRequireActiveCode() {
        return IsRequireActiveCode;
    }

    public void setIsRequireActiveCode(Boolean isRequireActiveCode) {
        IsRequireActiveCode = isRequireActiveCode;
    }

    public String getAppName() {
        return AppName;
    }

    public void setAppName(String appName) {
        AppName = appName;
    }

    public String getCreateDate() {
        return CreateDate;
    }

    public void setCreateDate(String createDate) {
        CreateDate = createDate;
    }

    public String getLastModifyDate() {
        return LastModifyDate;
    }

    public void setLastModifyDate(String lastModifyDate) {
        LastModifyDate = lastModifyDate;
    }

    public int getAppThemeId() {
        return AppThemeId;
    }

    public void setAppThemeId(int appThemeId) {
        AppThemeId = appThemeId;
    }

    public AppLayoutModel getLayout() {
        return Layout;
    }

    public void setLayout(AppLayoutModel layout) {
        Layout = layout;
    }

    /**
     * Replaces a null Menus with a new empty list and stores it, so callers can add to the result
     * and the items are kept. Two calls on an unset model return the same list.
     */
    public ArrayList<AppMenuModel> getMenus() {
        if (Menus == null)
            Menus = new ArrayList<>();
        return Menus;
    }

    public void setMenus(ArrayList<AppMenuModel> menus) {
        Menus = menus;
    }

    public int getSolomoadsId() {
        return SolomoadsId;
    }

    public void setSolomoadsId(int solomoadsId) {
        SolomoadsId = solomoadsId;
    }
}
