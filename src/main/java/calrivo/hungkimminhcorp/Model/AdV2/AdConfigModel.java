package calrivo.hungkimminhcorp.Model.AdV2;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One ad format's source. AdNetworkId: 0 none, 1 local (epapersmart) ads from LocalAds,
 * 2 AdMob and 3 Facebook with the unit id of ExternalAd.
 */
public class AdConfigModel implements Serializable {
    private int AdNetworkId;
    private ExternalAdModel ExternalAd;
    private ArrayList<LocalAdModel> LocalAds;

    public int getAdNetworkId() {
        return AdNetworkId;
    }

    public void setAdNetworkId(int adNetworkId) {
        AdNetworkId = adNetworkId;
    }

    public ExternalAdModel getExternalAd() {
        return ExternalAd;
    }

    public void setExternalAd(ExternalAdModel externalAd) {
        ExternalAd = externalAd;
    }

    public ArrayList<LocalAdModel> getLocalAds() {
        return LocalAds;
    }
}
