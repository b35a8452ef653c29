package calrivo.hungkimminhcorp.Model.AdsMob;

import java.io.Serializable;

/**
 * Size of an ad (AdsModel.Size).
 */
@Deprecated
public class SizeModel implements Serializable {
}
