/*
 * Serializable holder pairing an AdMob ad unit id with a boolean banner flag, read and written
 * through plain getters and setters.
 */
package calrivo.hungkimminhcorp.Model.AdsMob;

import java.io.Serializable;

public class AdmobAdUnitModel implements Serializable {
    public String AdUnitId;
    public boolean IsBannerAd;

    public String getAdUnitId() {
        return AdUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        AdUnitId = adUnitId;
    }

    public boolean isIsBannerAd() {
        return IsBannerAd;
    }

    public void setIsBannerAd(boolean isBannerAd) {
        IsBannerAd = isBannerAd;
    }
}
