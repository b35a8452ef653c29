package calrivo.hungkimminhcorp.Model.AdsMob;

import java.io.Serializable;

/**
 * Placement of an ad (AdsModel.Placement).
 */
@Deprecated
public class PlacementModel implements Serializable {
}
