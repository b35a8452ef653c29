/*
 * Plain serializable holder with one AdConfigModel field per ad format; a format whose setter was
 * never called stays null, so callers must check what they read.
 */
package calrivo.hungkimminhcorp.Model.AdV2;

import java.io.Serializable;

/**
 * Ad configuration of an app (GetAdConfig's Data): one AdConfigModel per ad format.
 * Saved to the Cache.OBJECT_ADS file.
 */
public class AdsAppModel implements Serializable {
    /**
     * AppId and AppName have setters but no getters, so only the three format configs can be read
     * back.
     */
    private int AppId;
    private String AppName;
    private AdConfigModel Banner;
    private AdConfigModel Interstitial;
    private AdConfigModel Native;

    public AdsAppModel() {
    }

    public void setAppId(int appId) {
        AppId = appId;
    }

    public void setAppName(String appName) {
        AppName = appName;
    }

    public AdConfigModel getBanner() {
        return Banner;
    }

    public void setBanner(AdConfigModel banner) {
        Banner = banner;
    }

    public AdConfigModel getInterstitial() {
        return Interstitial;
    }

    public void setInterstitial(AdConfigModel interstitial) {
        Interstitial = interstitial;
    }

    public AdConfigModel getNative() {
        return Native;
    }

    public void setNative(AdConfigModel aNative) {
        Native = aNative;
    }
}
