/*
 * Carries one parsed reply of the JSON web service: an error code, an error message and a Data
 * payload, plus one field per service operation that Gson can fill when a reply is keyed by that
 * operation's name. WebServicesRetrofix.parse fills the first three through the setters, while the
 * per-operation fields have only getters, so Gson deserialization is the only way they get values.
 */
package calrivo.hungkimminhcorp.LibRetrofix;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ReturnResult implements Serializable {
    /**
     * Named ErrorCode values for callers to compare with getErrorCode(); none of them equals the
     * default -1.
     */
    public static final int ERROR_CODE_1_EMAIL_DA_CO_TRONG_DANH_BA = 1;

    public static final int ERROR_CODE_THANH_CONG = 0;

    public static final int ERROR_CODE_100_KHONG_CO_QUYEN_TRUY_CAP_WEB_SERVICE = 100;

    public static final int ERROR_CODE_EXCEPTION = 115;

    @Expose
    @SerializedName("ErrorCode")
    private int ErrorCode=-1;

    @Expose
    @SerializedName("ErrorMessage")
    private String ErrorMessage ="";

    @Expose
    @SerializedName("Data")
    private Object Data;

    @Expose
    private String GetAppInfoV2Result;
    @Expose
    private String GetBookPageResult;
    @Expose
    private String GetBookByBookSetResult;
    @Expose
    private String GetBookSetByCategoryResult;
    @Expose
    private String GetAdsListResult;
    @Expose
    private Object GetCustomerInfoResult;
    @Expose
    private String GetAppVersionResult;
    @Expose
    private String GetSectionListResult;
    @Expose
    private String GetTaskBySectionIdResult;
    @Expose
    private String GetPublicAppListResult;
    @Expose
    private String GetIncreaseBookViewCountResult;
    @Expose
    private String GetBookInfoResult;
    @Expose
    private String GetAppFeatureListResult;
    @Expose
    private String GetAdConfigResult;

    public ReturnResult() {
    }

    public int getErrorCode() {
        return ErrorCode;
    }

    public void setErrorCode(int errorCode) {
        ErrorCode = errorCode;
    }

    public String getErrorMessage() {
        return ErrorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        ErrorMessage = errorMessage;
    }

    public Object getData() {
        return Data;
    }

    public void setData(Object data) {
        Data = data;
    }

    /**
     * Reads the GetAppInfoV2Result field, even though the getter's name is shorter.
     */
    public String getGetAppInfoResult() {
        return GetAppInfoV2Result;
    }

    public String getGetBookPageResult() {
        return GetBookPageResult;
    }

    public String getGetBookByBookSetResult() {
        return GetBookByBookSetResult;
    }

    public String getGetBookSetByCategoryResult() {
        return GetBookSetByCategoryResult;
    }

    public String getGetAdsListResult() {
        return GetAdsListResult;
    }

    /**
     * Declared as Object rather than String, so a JSON object here becomes a Gson-built map
     * instead of failing to read as text.
     */
    public Object getGetCustomerInfoResult() {
        return GetCustomerInfoResult;
    }

    public String getGetAppVersionResult() {
        return GetAppVersionResult;
    }

    public String getGetSectionListResult() {
        return GetSectionListResult;
    }

    public String getGetTaskBySectionIdResult() {
        return GetTaskBySectionIdResult;
    }

    public String getGetPublicAppListResult() {
        return GetPublicAppListResult;
    }

    public String getGetIncreaseBookViewCountResult() {
        return GetIncreaseBookViewCountResult;
    }

    public String getGetBookInfoResult() {
        return GetBookInfoResult;
    }

    public String getGetAppFeatureListResult() {
        return GetAppFeatureListResult;
    }

    public String getGetAdConfigResult() {
        return GetAdConfigResult;
    }
}
