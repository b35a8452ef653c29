/*
 * Builds a GET request for a named service method with its query pairs and runs it synchronously
 * on OkHttp. The answer is unwrapped twice: first the outer envelope, then the JSON string held in
 * "<Method>Result". A failure anywhere in call turns into a logged null. parse copies ErrorCode,
 * ErrorMessage and Data into a ReturnResult, and Gson converts Data to the Type that each public
 * method passes in.
 */
package calrivo.hungkimminhcorp.Blog.Webservice_Blog;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import calrivo.hungkimminhcorp.Blog.Model.ProjectTaskModel;
import calrivo.hungkimminhcorp.Blog.Model.SectionModel;
import calrivo.hungkimminhcorp.Blog.Model.TaskModel;
import calrivo.hungkimminhcorp.Config.Config;
import calrivo.hungkimminhcorp.LibRetrofix.ReturnResult;

/**
 * Blocking client of the blog service (call it from a background thread). Each method is a GET of
 * URL + "/BlogService.svc/json/<Method>" with its parameters in the query; the answer is
 * {"<Method>Result":"<json of {ErrorCode, ErrorMessage, Data}>"}, returned as a ReturnResult whose
 * Data has the type the callers cast to. Null when the server cannot be reached or answers badly.
 */
public class WebServices_Blog {

    /**
     * Base address; each method's path is appended to it.
     */
    public static String URL = "https://api.backend.example";

    /**
     * One client per instance, so these timeouts apply to every call made through it.
     */
    OkHttpClient httpClient;

    public WebServices_Blog(Context c) {
        httpClient = new OkHttpClient();
        // A server that does not connect or answer within 10 seconds makes execute throw, and call
        // then returns null.
        httpClient.setConnectTimeout(10, TimeUnit.SECONDS);
        httpClient.setReadTimeout(10, TimeUnit.SECONDS);
    }

    /**
     * Data: ArrayList of SectionModel.
     */
    public ReturnResult getGetSectionList(String projectId) {
        // The anonymous TypeToken keeps the generic type ArrayList<SectionModel>, which a Class
        // cannot express, so Gson builds a list of SectionModel.
        return call("GetSectionList", new TypeToken<ArrayList<SectionModel>>() {
        }.getType(), "projectId", projectId);
    }

    /**
     * Data: ArrayList of ProjectTaskModel, page pageIndex (from 0) of pageSize tasks.
     */
    public ReturnResult getGetTaskBySectionId(String projectId, int sectionId, int pageSize, int pageIndex) {
        // Numbers go into the query as text; for example, sectionId 3, pageSize 20 and pageIndex 0
        // give ...&sectionId=3&pageSize=20&pageIndex=0.
        return call("GetTaskBySectionId", new TypeToken<ArrayList<ProjectTaskModel>>() {
        }.getType(), "projectId", projectId, "sectionId", String.valueOf(sectionId),
                "pageSize", String.valueOf(pageSize), "pageIndex", String.valueOf(pageIndex));
    }

    /**
     * Data: TaskModel with its AttachFiles and Comments.
     */
    public ReturnResult getGetTaskDetail(long taskId) {
        // TaskModel is not generic, so its Class serves as the Type.
        return call("GetTaskDetail", TaskModel.class, "taskId", String.valueOf(taskId));
    }

    private ReturnResult call(String method, Type dataType, String... params) {
        try {
            HttpUrl.Builder url = HttpUrl.parse(URL + "/BlogService.svc/json/" + method).newBuilder();
            // params holds name/value pairs in turn, so it must have an even length;
            // addQueryParameter encodes each pair.
            for (int i = 0; i < params.length; i += 2) {
                url.addQueryParameter(params[i], params[i + 1]);
            }
            // Every request also carries the configured UserName and Password headers.
            Request request = new Request.Builder()
                    .url(url.build())
                    .header("Accept", "application/json")
                    .header("UserName", Config.USERNAME)
                    .header("Password", Config.PASSWORD)
                    .get()
                    .build();
            Response response = httpClient.newCall(request).execute();
            // The body is read before the status is checked, so it is consumed on both paths.
            String body = response.body().string();
            if (!response.isSuccessful()) {
                Log.e("WebServices_Blog", method + " HTTP " + response.code());
                return null;
            }
            // The member "<Method>Result" holds a JSON string, not an object, and that string is
            // parsed again in parse.
            JsonObject envelope = new JsonParser().parse(body).getAsJsonObject();
            return parse(envelope.get(method + "Result").getAsString(), dataType);
        } catch (Exception e) {
            // Network, HTTP-body and JSON errors, including a missing Result member, all end here,
            // so every caller must check for null.
            Log.e("WebServices_Blog", method + ": " + e);
            return null;
        }
    }

    private ReturnResult parse(String jsonString, Type dataType) {
        ReturnResult result = new ReturnResult();
        JsonObject jsonObject = new JsonParser().parse(jsonString).getAsJsonObject();
        JsonElement errorCode = jsonObject.get("ErrorCode");
        JsonElement errorMessage = jsonObject.get("ErrorMessage");
        JsonElement data = jsonObject.get("Data");
        // Any member that is absent is left unset on the result.
        if (errorCode != null) {
            result.setErrorCode(errorCode.getAsInt());
        }
        if (errorMessage != null && !errorMessage.isJsonNull()) {
            result.setErrorMessage(errorMessage.getAsString());
        }
        if (data != null && !data.isJsonNull()) {
            // dataType decides what Data becomes, for example an ArrayList of SectionModel or a
            // single TaskModel.
            result.setData(new Gson().fromJson(data, dataType));
        }
        return result;
    }
}
