/*
 * Builds Retrofit clients for one data service and two ad services, each over its own OkHttp
 * client whose interceptor adds credential headers to every request, and turns the service's
 * shared JSON envelope into a ReturnResult. The constructor reads the device push token from
 * shared preferences once. initializeRes sends that token on each call together with the customer
 * id and the location, city and nation held in Cache, which are read again for every request.
 * initializeResPos instead puts a fixed customer id in the query string, and parse chooses how to
 * read Data from the class or type the caller passes.
 */
package calrivo.hungkimminhcorp.LibRetrofix;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit.Call;
import retrofit.GsonConverterFactory;
import retrofit.Retrofit;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

import calrivo.hungkimminhcorp.Blog.Model.SectionModel;
import calrivo.hungkimminhcorp.Config.Config;
import calrivo.hungkimminhcorp.Model.AdV2.AdsAppModel;
import calrivo.hungkimminhcorp.Model.AdsMob.AdsProviderModel;
import calrivo.hungkimminhcorp.Model.AppModel;
import calrivo.hungkimminhcorp.Model.AppVersionModel;
import calrivo.hungkimminhcorp.Model.BookModel;
import calrivo.hungkimminhcorp.Model.BookSetModel;
import calrivo.hungkimminhcorp.Model.CustomerModel;
import calrivo.hungkimminhcorp.Model.PageModel;
import calrivo.hungkimminhcorp.R;
import calrivo.hungkimminhcorp.Utils.Cache;
import calrivo.hungkimminhcorp.Utils.Utilities;

public class WebServicesRetrofix {

    public static String URL = "https://api.backend.example";
    public static String URL_SOLOMOADS = "https://api.ads.example";
    public static String URL_SOLOMOADS_V2 = "https://apiv2.ads.example";
    public static final int PORT = 444;
    /**
     * Filled only in the constructor, so this object's clients never send a token that is saved to
     * preferences after the object exists.
     */
    String token = "";
    Context mContext;
    SharedPreferences savedValues;
    Utilities utilities;

    public WebServicesRetrofix(Context c) {
        mContext = c;
        utilities = new Utilities(c);
        String preferences = mContext.getString(R.string.preferences);
        // Opened with mode 0, then reopened with MODE_MULTI_PROCESS on API levels above 9, which
        // makes Android check the file again when another process has changed it; the second call
        // replaces the first.
        savedValues = c.getSharedPreferences(preferences, 0);
        if (Build.VERSION.SDK_INT > 9) {
            savedValues = c.getSharedPreferences(preferences, Context.MODE_MULTI_PROCESS);
        }
        if (savedValues != null) {
            // Falls back to an empty token when the key was never written, so the Token header is
            // still sent.
            token = savedValues.getString("SNS_TOKEN_DEVICE", "");
        }
    }

    /**
     * Builds a new OkHttp client and Retrofit instance on every call, with 3-second connect, read
     * and write timeouts; callers that keep the returned interface reuse them.
     */
    public RestInterface initializeRes() {

        OkHttpClient httpClient = new OkHttpClient();
        httpClient.setConnectTimeout(3, TimeUnit.SECONDS);
        httpClient.setReadTimeout(3, TimeUnit.SECONDS);
        httpClient.setWriteTimeout(3, TimeUnit.SECONDS);
        // Runs once per request, so the customer id and the Cache values are taken at send time;
        // header() replaces any header of the same name that the request already carries.
        httpClient.interceptors().add(new Interceptor() {
            @Override
            public com.squareup.okhttp.Response intercept(Chain chain) throws IOException {
                // Rebuilds the request with the same method and body. City and Nation are
                // URL-encoded in UTF-8 so that names with accents or spaces travel as ASCII: São
                // Paulo is sent as S%C3%A3o+Paulo.
                Request original = chain.request();
                // Add token to all requests
                Request request = original.newBuilder()
                        .header("Content-type:", "text/html; charset=utf-8 ")
                        .header("Accept:", "application/json")
                        .header("vary:", "accept-encoding")
                        .header("UserName",  Config.USERNAME)
                        .header("Password", Config.PASSWORD)
                        .header("AppID ",  Config.APP_ID)
                        .header("TagId", Config.TagId)
                        .header("DeviceId ", Utilities.getUserDeviceID(mContext))
                        .header("AppCode", Config.APP_CODE) //Nếu là APP portal thì thêm vào đây AppCode
                        .header("Token", token)
                        .header("CustomerId", utilities.getCustomerID())
                        .header("PublisherId", "0")
                        .header("PublisherGroupId", "0")
                        .header("Lat", String.valueOf(Cache.LatitudeCurrent))
                        .header("Long", String.valueOf(Cache.LongitudeCurrent))
                        .header("City", URLEncoder.encode(Cache.CityCurrent, "UTF-8"))
                        .header("Nation", URLEncoder.encode(Cache.NationCurrent, "UTF-8"))
                        .method(original.method(), original.body())
                        .build();
                return chain.proceed(request);
            }
        });

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(URL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient)
                .build();
        // Logs the customer id at error level each time a client is built.
        Log.e("CustomerID", utilities.getCustomerID() + "");

        return retrofit.create(RestInterface.class);
    }

    /**
     * customerId is captured once and added to every request's query string, and getCustomerInfo
     * also sends it as a form field; this client uses 10-second timeouts and sends only the four
     * credential headers, with no token, device or location.
     */
    public postIn initializeResPos(String customerId) {

        OkHttpClient httpClient = new OkHttpClient();
        httpClient.setConnectTimeout(10, TimeUnit.SECONDS);
        httpClient.setReadTimeout(10, TimeUnit.SECONDS);
        httpClient.setWriteTimeout(10, TimeUnit.SECONDS);
        httpClient.interceptors().add(new Interceptor() {
            @Override
            public com.squareup.okhttp.Response intercept(Chain chain) throws IOException {
                Request original = chain.request();
                HttpUrl originalHttpUrl = original.httpUrl();

                // addQueryParameter encodes the value and appends it, leaving any existing
                // parameters in place.
                HttpUrl url = originalHttpUrl.newBuilder()
                        .addQueryParameter("CustomerId", customerId)
                        .build();

                Request request = original.newBuilder()
                        .header("UserName", Config.USERNAME)
                        .header("Password", Config.PASSWORD)
                        .header("AppID ", Config.APP_ID)
                        .header("TagId", Config.TagId)
                        .method(original.method(), original.body())
                        .url(url)
                        .build();
                return chain.proceed(request);
            }
        });

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(URL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient)
                .build();

        return retrofit.create(postIn.class);
    }

    /**
     * Form-encoded POST whose reply Gson reads into Object, which for a JSON object gives a map of
     * keys to values rather than a model class.
     */
    public interface postIn {
        @FormUrlEncoded
        @POST("/DataService.svc/json/GetCustomerInfo")
        Call<Object> getCustomerInfo(@Field("CustomerId") String customerId);
    }

    /**
     * Keeps OkHttp's default timeouts, sends fixed credentials rather than the ones in Config, and
     * declares a JSON body; the returned RestInterface is the same interface used for the data
     * service, only aimed at the ads base URL.
     */
    public RestInterface initializeResAds() {
        OkHttpClient httpClient = new OkHttpClient();
        httpClient.interceptors().add(new Interceptor() {
            @Override
            public com.squareup.okhttp.Response intercept(Chain chain) throws IOException {
                Request original = chain.request();
                Request request = original.newBuilder()
                        .header("UserName", "Android")
                        .header("Password", "YOUR_ADS_PASSWORD")
                        .header("Content-Type", "application/json")
                        .method(original.method(), original.body())
                        .build();
                return chain.proceed(request);
            }
        });

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(URL_SOLOMOADS)
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient)
                .build();

        return retrofit.create(RestInterface.class);
    }

    /**
     * Same as initializeResAds, but declares a form-urlencoded body and targets the V2 ads base
     * URL.
     */
    public RestInterface initializeResAdsV2() {
        OkHttpClient httpClient = new OkHttpClient();
        httpClient.interceptors().add(new Interceptor() {
            @Override
            public com.squareup.okhttp.Response intercept(Interceptor.Chain chain) throws IOException {
                Request original = chain.request();
                Request request = original.newBuilder()
                        .header("UserName", "Android")
                        .header("Password", "YOUR_ADS_PASSWORD")
                        .header("Content-Type", "application/x-www-form-urlencoded")
                        .method(original.method(), original.body())
                        .build();
                return chain.proceed(request);
            }
        });

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(URL_SOLOMOADS_V2)
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient)
                .build();

        return retrofit.create(RestInterface.class);
    }

    /**
     * jsonString must parse to a JSON object, or the cast throws. cls is compared by identity with
     * model classes, or by equals with the List<AppModel> type, so callers pass either a Class or
     * a Type.
     */
    public ReturnResult parse(String jsonString, Object cls) {

        ReturnResult result = new ReturnResult();
        Gson gson = new Gson();
        JsonParser parser = new JsonParser();
        JsonObject jsonObject = (JsonObject) parser.parse(jsonString);
        JsonElement ErrorCode = jsonObject.get("ErrorCode");
        JsonElement ErrorMessage = jsonObject.get("ErrorMessage");
        if (ErrorCode != null) {
            // getAsInt throws if ErrorCode is not numeric; when the key is absent, the result
            // keeps -1.
            result.setErrorCode(ErrorCode.getAsInt());
        }
        try {
            // A JSON null message makes getAsString throw, and the catch absorbs it, so the
            // message stays empty; the literal text "null" is skipped as well.
            if (ErrorMessage != null && ErrorMessage.getAsString() != null && !ErrorMessage.getAsString().equals("null"))
                result.setErrorMessage(ErrorMessage.getAsString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Type collectionTypeAppModel;
        Type collectionType;
        // Built again on each call; Gson's parameterized types compare equal by raw type and type
        // arguments, so a caller's own TypeToken<List<AppModel>> type matches.
        collectionTypeAppModel = new TypeToken<List<AppModel>>() {
        }.getType();
        JsonElement Data = jsonObject.get("Data");

        Object data = null;
        // When Data is absent or JSON null, setData is never called and getData() returns null.
        if (Data != null && !Data.isJsonNull()) {
            // Some classes give a single object and others give a list: cls AppVersionModel.class
            // yields an AppVersionModel, while cls BookSetModel.class yields a List<BookSetModel>,
            // as PageModel and SectionModel also do.
            if (cls == AppVersionModel.class) {
                data = gson.fromJson(Data, AppVersionModel.class);
            } else if (cls == AdsProviderModel.class) {
                data = gson.fromJson(Data, AdsProviderModel.class);
            } else if (cls == AppModel.class) {
                data = gson.fromJson(Data, AppModel.class);
            } else if (cls.equals(collectionTypeAppModel)) {
                data = gson.fromJson(Data, collectionTypeAppModel);
            } else if (cls == BookSetModel.class) {
                collectionType = new TypeToken<List<BookSetModel>>() {
                }.getType();
                data = gson.fromJson(Data, collectionType);
            } else if (cls == BookModel.class) {
                // Data may be a list or a single book
                try {
                    // Tries a list first. For a single object, Gson throws JsonSyntaxException
                    // because it expected an array, and the catch reads one BookModel, so callers
                    // must check whether getData() is an ArrayList or a BookModel.
                    collectionType = new TypeToken<ArrayList<BookModel>>() {
                    }.getType();
                    data = gson.fromJson(Data, collectionType);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    data = gson.fromJson(Data, BookModel.class);

                }
            } else if (cls == PageModel.class) {
                collectionType = new TypeToken<List<PageModel>>() {
                }.getType();
                data = gson.fromJson(Data, collectionType);
            } else if (cls == SectionModel.class) {
                collectionType = new TypeToken<List<SectionModel>>() {
                }.getType();
                data = gson.fromJson(Data, collectionType);
            } else if (cls == CustomerModel.class) {
                data = gson.fromJson(Data, CustomerModel.class);
            } else if (cls == AdsAppModel.class) {
                data = gson.fromJson(Data, AdsAppModel.class);
            }
            // Stores null when Data was present but cls matched no branch.
            result.setData(data);

        }
        return result;
    }
}
