/*
 * Serializable description of one ad: its id, name, numeric and textual type, content, link, size
 * and placement, each with a plain getter and setter. The class is marked deprecated, so the
 * compiler warns wherever it is still used.
 */
package calrivo.hungkimminhcorp.Model.AdsMob;

import java.io.Serializable;

@Deprecated
public class AdsModel implements Serializable {

    /**
     * Ad type codes kept as plain ints. Nothing here checks that AdTypeId holds one of them, and
     * the separate AdType String is never kept in step with AdTypeId.
     */
    public static final int AD_TYPE_IMAGE = 1;
    public static final int AD_TYPE_VIDEO = 2;
    public static final int AD_TYPE_TEXT = 3;

    public long AdId;
    public String AdName;
    public int AdTypeId;
    public String AdType;
    public String Content;
    public String LinkUrl;
    /**
     * Serializing a non-null Size or Placement needs SizeModel and PlacementModel to be
     * Serializable too, or Java throws NotSerializableException.
     */
    public SizeModel Size;
    public PlacementModel Placement;
    /**
     * PlacementId is set on its own, and no setter keeps it in line with the Placement object.
     */
    public int PlacementId;

    public long getAdId() {
        return AdId;
    }

    public void setAdId(long adId) {
        AdId = adId;
    }

    public String getAdName() {
        return AdName;
    }

    public void setAdName(String adName) {
        AdName = adName;
    }

    public int getAdTypeId() {
        return AdTypeId;
    }

    public void setAdTypeId(int adTypeId) {
        AdTypeId = adTypeId;
    }

    public String getAdType() {
        return AdType;
    }

    public void setAdType(String adType) {
        AdType = adType;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getLinkUrl() {
        return LinkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        LinkUrl = linkUrl;
    }

    public SizeModel getSize() {
        return Size;
    }

    public void setSize(SizeModel size) {
        Size = size;
    }


    public int getPlacementId() {
        return PlacementId;
    }

    public void setPlacementId(int placementId) {
        PlacementId = placementId;
    }

    public PlacementModel getPlacement() {
        return Placement;
    }

    public void setPlacement(PlacementModel placement) {
        Placement = placement;
    }
}
