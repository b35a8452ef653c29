/*
 * Serializable grouping of one ad provider: its id and name, the ads it serves and its AdMob ad
 * units. Like AdsModel, it is marked deprecated.
 */
package calrivo.hungkimminhcorp.Model.AdsMob;

import java.io.Serializable;
import java.util.ArrayList;

@Deprecated
public class AdsProviderModel implements Serializable {

    /**
     * Provider codes as plain ints; ProviderId is never checked against them.
     */
    public static final int PROVIDER_EPAPERSMART = 1;
    public static final int PROVIDER_ADMOD = 2;
    public int ProviderId;
    public String ProviderName;
    /**
     * Both lists start empty, so the getters return a list rather than null until a setter is
     * passed null. The getters hand out the live list, and the setters keep the caller's list
     * without copying it.
     */
    public ArrayList<AdsModel> Ads = new ArrayList<>();
    public ArrayList<AdmobAdUnitModel> AdmobAdUnits = new ArrayList<>();

    public int getProviderId() {
        return ProviderId;
    }

    public void setProviderId(int providerId) {
        ProviderId = providerId;
    }

    public String getProviderName() {
        return ProviderName;
    }

    public void setProviderName(String providerName) {
        ProviderName = providerName;
    }

    public ArrayList<AdsModel> getAds() {
        return Ads;
    }

    public void setAds(ArrayList<AdsModel> ads) {
        Ads = ads;
    }

    public ArrayList<AdmobAdUnitModel> getAdmobAdUnits() {
        return AdmobAdUnits;
    }

    public void setAdmobAdUnits(ArrayList<AdmobAdUnitModel> admobAdUnits) {
        AdmobAdUnits = admobAdUnits;
    }
}
