/*
 * Read-only holder: it has getters and no setters or constructor arguments, so its values are set
 * only when the serialized object is rebuilt, and unset strings read as null.
 */
package calrivo.hungkimminhcorp.Model;

import java.io.Serializable;

/**
 * Contact details of a map menu (AppMenuModel.MapContact), shown by LienHeActivity.
 */
public class MapContactModel implements Serializable {
    private String Email;
    private String Mobile;
    private String MobileAlt;
    private String Website;
    private boolean ShowContact;

    public String getEmail() {
        return Email;
    }

    public String getMobile() {
        return Mobile;
    }

    public String getMobileAlt() {
        return MobileAlt;
    }

    public String getWebsite() {
        return Website;
    }

    public boolean isShowContact() {
        return ShowContact;
    }
}
