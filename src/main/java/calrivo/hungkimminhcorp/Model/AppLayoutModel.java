/*
 * Carries the visual settings for one app: image URLs for the logo, splash and icon, menu and
 * background colours kept as strings, and a background blur number. AppCode and SplashingImageUrl
 * are public fields while the rest are private, so only those two can be written without going
 * through a setter. Every accessor just reads or replaces one field.
 */
package calrivo.hungkimminhcorp.Model;

import java.io.Serializable;

public class AppLayoutModel implements Serializable{
    public String AppCode;
    private String LogoUrl;
    public String SplashingImageUrl;
    private String FavIconUrl;
    private String MenuColor;
    private String MenuTextColor;
    private String BackgroundColor;
    private String BackgroundUrl;
    /**
     * Stored as a plain int with no range check; an unset layout reports zero.
     */
    private int BackgroundBlur;

    public String getSplashingImageUrl() {
        return SplashingImageUrl;
    }

    public void setSplashingImageUrl(String splashingImageUrl) {
        SplashingImageUrl = splashingImageUrl;
    }


    /**
     * Starts with every string null and the blur at zero; no field is derived from another.
     */
    public AppLayoutModel() {
    }
    public String getAppCode() {
        return AppCode;
    }

    public void setAppCode(String appCode) {
        AppCode = appCode;
    }

    public String getLogoUrl() {
        return LogoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        LogoUrl = logoUrl;
    }

    public String getFavIconUrl() {
        return FavIconUrl;
    }

    public void setFavIconUrl(String favIconUrl) {
        FavIconUrl = favIconUrl;
    }

    public String getMenuColor() {
        return MenuColor;
    }

    public void setMenuColor(String menuColor) {
        MenuColor = menuColor;
    }

    public String getMenuTextColor() {
        return MenuTextColor;
    }

    public void setMenuTextColor(String menuTextColor) {
        MenuTextColor = menuTextColor;
    }

    public String getBackgroundColor() {
        return BackgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        BackgroundColor = backgroundColor;
    }

    public String getBackgroundUrl() {
        return BackgroundUrl;
    }

    public void setBackgroundUrl(String backgroundUrl) {
        BackgroundUrl = backgroundUrl;
    }

    public int getBackgroundBlur() {
        return BackgroundBlur;
    }

    public void setBackgroundBlur(int backgroundBlur) {
        BackgroundBlur = backgroundBlur;
    }
}
