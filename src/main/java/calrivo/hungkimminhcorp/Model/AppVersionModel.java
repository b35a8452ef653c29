/*
 * Holds the version record for one app and platform: ids and name, a download URL, an alert
 * message, an OS name and id, the current version number, a force-update flag, category and
 * book-set version numbers, a price, a discount percent, a publisher and a book set. All fields
 * are private and each has a plain getter and setter pair. No method compares or derives values.
 */
package calrivo.hungkimminhcorp.Model;

import java.io.Serializable;

public class AppVersionModel implements Serializable {

    private int AppId;
    private String AppName;
    private String AppUrl;
    private String AlertMessage;
    private String OS;
    /**
     * OS holds the name as text and OSID holds the numeric id; setting one does not update the
     * other.
     */
    private int OSID;

    public int getOSID() {
        return OSID;
    }

    /**
     * The parameter has the same name as the field, so "this." is needed to assign the field
     * rather than the parameter itself; setOS works the same way.
     */
    public void setOSID(int OSID) {
        this.OSID = OSID;
    }

    public String getOS() {
        return OS;
    }

    public void setOS(String OS) {
        this.OS = OS;
    }

    /**
     * In a fresh object every int here starts at zero and ForceUpdate at false, so an unset number
     * cannot be told apart from a real zero.
     */
    private int AppVerion;
    private boolean ForceUpdate;
    private int CategoryVersion;
    private int BookSetVersion;
    private int AppPrice;
    private int AppDiscountPercent;
    private int PublisherId;
    private int BookSetId;
    public AppVersionModel() {}

    public int getAppId() {
        return AppId;
    }

    public void setAppId(int appId) {
        AppId = appId;
    }

    public String getAppName() {
        return AppName;
    }

    public void setAppName(String appName) {
        AppName = appName;
    }

    public boolean isForceUpdate() {
        return ForceUpdate;
    }

    public void setForceUpdate(boolean forceUpdate) {
        ForceUpdate = forceUpdate;
    }

    public String getAlertMessage() {
        return AlertMessage;
    }

    public void setAlertMessage(String alertMessage) {
        AlertMessage = alertMessage;
    }

    public String getAppUrl() {
        return AppUrl;
    }

    public void setAppUrl(String appUrl) {
        AppUrl = appUrl;
    }

    public int getCategoryVersion() {
        return CategoryVersion;
    }

    public void setCategoryVersion(int categoryVersion) {
        CategoryVersion = categoryVersion;
    }

    public int getBookSetVersion() {
        return BookSetVersion;
    }

    public void setBookSetVersion(int bookSetVersion) {
        BookSetVersion = bookSetVersion;
    }

    public int getAppPrice() {
        return AppPrice;
    }

    public void setAppPrice(int appPrice) {
        AppPrice = appPrice;
    }

    public int getAppDiscountPercent() {
        return AppDiscountPercent;
    }

    public void setAppDiscountPercent(int appDiscountPercent) {
        AppDiscountPercent = appDiscountPercent;
    }

    public int getPublisherId() {
        return PublisherId;
    }

    public void setPublisherId(int publisherId) {
        PublisherId = publisherId;
    }

    public int getBookSetId() {
        return BookSetId;
    }

    public void setBookSetId(int bookSetId) {
        BookSetId = bookSetId;
    }

    public int getAppVerion() {
        return AppVerion;
    }

    public void setAppVerion(int appVerion) {
        AppVerion = appVerion;
    }


}
