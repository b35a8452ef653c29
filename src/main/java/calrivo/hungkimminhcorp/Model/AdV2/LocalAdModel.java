package calrivo.hungkimminhcorp.Model.AdV2;

import java.io.Serializable;

/**
 * An ad served by the hub itself: an image (AdTypeId 1) opening LinkUrl when tapped.
 */
public class LocalAdModel implements Serializable {
    private int AdTypeId;
    private String ImageUrl;
    private String LinkUrl;

    public int getAdTypeId() {
        return AdTypeId;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public String getLinkUrl() {
        return LinkUrl;
    }
}
