package calrivo.hungkimminhcorp.LibRetrofix;

import retrofit.Call;
import retrofit.http.GET;
import retrofit.http.Query;

/**
 * The hub/book data service. Each answer is {"<Op>Result": "<JSON string of
 * {ErrorCode, ErrorMessage, Data}>"}, read through ReturnResult and WebServicesRetrofix.parse.
 */
public interface RestInterface {

    /** Data: the AppModel of the hub with this code. */
    @GET("/DataService.svc/json/GetAppInfoV2")
    Call<ReturnResult> getAppInfo(@Query("AppCode") String appCode, @Query("DeviceId") String deviceId);

    /** Data: up to size BookModels of the book set, after the book lastId ("0" = from the start). */
    @GET("/DataService.svc/json/GetBookByBookSet")
    Call<ReturnResult> getBookByBookSet(@Query("BookSetId") Long bookSetId, @Query("Size") int size,
                                        @Query("LastId") String lastId);

    /** Data: up to size published AppModels, starting with the app lastAppId (0 = first page). */
    @GET("/DataService.svc/json/GetAppFeatureList")
    Call<ReturnResult> getAppFeatureList(@Query("Size") int size, @Query("LastAppId") int lastAppId);

    /** Data: the PageModels of the book. */
    @GET("/DataService.svc/json/GetBookPage")
    Call<ReturnResult> getBookPage(@Query("BookId") int bookId);

    @GET("/DataService.svc/json/GetIncreaseBookViewCount")
    Call<ReturnResult> increaseBookViewCount(@Query("BookId") int bookId);
}
