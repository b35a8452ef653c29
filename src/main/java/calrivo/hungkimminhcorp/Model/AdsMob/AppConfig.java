/*
 * Global switches: one compile-time constant and one mutable static flag.
 */
package calrivo.hungkimminhcorp.Model.AdsMob;

public class AppConfig {

    public static final boolean IS_APP_FOR_BUSSINESS = true;
    public static boolean IS_VERSION_NOT_PAID = false;
}
