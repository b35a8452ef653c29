package calrivo.hungkimminhcorp.Model.AdV2;

import java.io.Serializable;

/**
 * Unit (placement) id of an ad network's ad.
 */
public class ExternalAdModel implements Serializable {
    private String AdUnitId;

    public String getAdUnitId() {
        return AdUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        AdUnitId = adUnitId;
    }
}
