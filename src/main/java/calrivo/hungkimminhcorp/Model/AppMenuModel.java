/*
 * Describes one menu item of an app: its identity, its name, an int type code, an optional
 * reference id, social link fields, a sort number and a creation date, plus nested banners and a
 * map contact. It is Serializable, so the nested Banners list and MapContact go with it when it is
 * serialized; AppBannerModel is Serializable too. Accessors only read or replace fields and do no
 * checks.
 */
package calrivo.hungkimminhcorp.Model;

import java.io.Serializable;
import java.util.ArrayList;

public class AppMenuModel implements Serializable {
    /**
     * Boxed Integer, so an unset id is null rather than zero; unboxing it into an int while it is
     * null throws NullPointerException.
     */
    public Integer ItemId;
    public String AppCode;
    public String ItemName;
    public int ItemType;
    /**
     * Also boxed and null when absent, unlike the primitive ItemType and SortId, which default to
     * zero.
     */
    public Long ReferenceItemId;
    public String SocialLink;
    public String SocialType;
    public int SortId;
    public String CreateDate;
    public ArrayList<AppBannerModel> Banners;
    public MapContactModel MapContact;
    public Integer getItemId() {
        return ItemId;
    }

    public void setItemId(Integer itemId) {
        ItemId = itemId;
    }

    public MapContactModel getMapContact() {
        return MapContact;
    }

    public void setMapContact(MapContactModel mapContact) {
        MapContact = mapContact;
    }

    public AppMenuModel() {
    }

    public String getAppCode() {
        return AppCode;
    }

    public void setAppCode(String appCode) {
        AppCode = appCode;
    }

    public String getItemName() {
        return ItemName;
    }

    public void setItemName(String itemName) {
        ItemName = itemName;
    }

    public int getItemType() {
        return ItemType;
    }

    public void setItemType(int itemType) {
        ItemType = itemType;
    }

    public Long getReferenceItemId() {
        return ReferenceItemId;
    }

    public void setReferenceItemId(Long referenceItemId) {
        ReferenceItemId = referenceItemId;
    }

    public String getSocialLink() {
        return SocialLink;
    }

    public void setSocialLink(String socialLink) {
        SocialLink = socialLink;
    }

    public String getSocialType() {
        return SocialType;
    }

    public void setSocialType(String socialType) {
        SocialType = socialType;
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

    /**
     * Returns the stored list itself, possibly null; unlike AppModel.getMenus it does not create
     * an empty one.
     */
    public ArrayList<AppBannerModel> getBanners() {
        return Banners;
    }

    public void setBanners(ArrayList<AppBannerModel> banners) {
        Banners = banners;
    }
}
