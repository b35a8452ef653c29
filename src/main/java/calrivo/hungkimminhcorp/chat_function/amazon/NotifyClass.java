package calrivo.hungkimminhcorp.chat_function.amazon;

import java.io.Serializable;

/**
 * A received push message: which hub it is about and what it says. Built by
 * MessageReceivingService and carried to RandomCode/SplassScreen as the "NOTIFY_CLASS" extra.
 */
public class NotifyClass implements Serializable {
    private String HubCode;
    private String Target;
    private String Date;
    private int TargetType;
    private String Message;

    public NotifyClass() {
    }

    public String getHubCode() {
        return HubCode;
    }

    public void setHubCode(String hubCode) {
        HubCode = hubCode;
    }

    public void setTarget(String target) {
        Target = target;
    }

    public void setDate(String date) {
        Date = date;
    }

    public void setTargetType(int targetType) {
        TargetType = targetType;
    }

    public void setMessage(String message) {
        Message = message;
    }
}
