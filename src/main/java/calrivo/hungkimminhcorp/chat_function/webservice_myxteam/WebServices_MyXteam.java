package calrivo.hungkimminhcorp.chat_function.webservice_myxteam;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import calrivo.hungkimminhcorp.Blog.Model.TaskAttachFileModel;
import calrivo.hungkimminhcorp.Blog.Model.TaskCommentModel;
import calrivo.hungkimminhcorp.Config.Config;
import calrivo.hungkimminhcorp.LibRetrofix.ReturnResult;
import calrivo.hungkimminhcorp.R;
import calrivo.hungkimminhcorp.chat_function.chat.ChatConfig;
import calrivo.hungkimminhcorp.chat_function.chat.ProjectMemberModel;
import calrivo.hungkimminhcorp.chat_function.chat.objects.UserModel;
import calrivo.hungkimminhcorp.chat_function.chat.objects.WorkspaceMemberModel;

/**
 * Client of the team service (accounts, contacts, project members, comments, files). Every call is
 * synchronous (run it off the main thread): a form POST to URL + "/MyXteamService.svc/json/<Method>"
 * answered by {"ErrorCode", "ErrorMessage", "Data"}; Data is returned typed as the caller uses it.
 * A call that cannot reach the server returns null.
 */
public class WebServices_MyXteam {
    public static String URL = "https://api.myxteam.example";
    private static final String PATH = "/MyXteamService.svc/json/";
    private static final Type MEMBER_LIST = new TypeToken<ArrayList<ProjectMemberModel>>() {
    }.getType();
    private static OkHttpClient client;
    private final Gson gson = new Gson();
    private String token = "";

    public WebServices_MyXteam(Context c) {
        SharedPreferences savedValues = c.getSharedPreferences(c.getString(R.string.preferences),
                Context.MODE_MULTI_PROCESS);
        token = savedValues.getString("SNS_TOKEN_DEVICE", "");
    }

    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient();
            client.setConnectTimeout(15, TimeUnit.SECONDS);
            client.setReadTimeout(30, TimeUnit.SECONDS);
            client.setWriteTimeout(30, TimeUnit.SECONDS);
        }
        return client;
    }

    /** Posts the name/value pairs to the method; Data is read as dataType (null: not read). */
    private ReturnResult post(String method, Type dataType, Object... params) {
        FormEncodingBuilder form = new FormEncodingBuilder();
        for (int i = 0; i < params.length; i += 2) {
            form.add((String) params[i], params[i + 1] == null ? "" : String.valueOf(params[i + 1]));
        }
        Request request = new Request.Builder()
                .url(URL + PATH + method)
                .header("UserName", Config.USERNAME)
                .header("Password", Config.PASSWORD)
                .header("AppID", Config.APP_ID)
                .header("Token", token)
                .post(form.build())
                .build();
        try {
            Response response = client().newCall(request).execute();
            String body = response.body().string();
            if (!response.isSuccessful()) {
                return null;
            }
            JsonObject json = new JsonParser().parse(body).getAsJsonObject();
            ReturnResult result = new ReturnResult();
            result.setErrorCode(json.get("ErrorCode").getAsInt());
            JsonElement message = json.get("ErrorMessage");
            if (message != null && !message.isJsonNull()) {
                result.setErrorMessage(message.getAsString());
            }
            JsonElement data = json.get("Data");
            if (dataType != null && data != null && !data.isJsonNull()) {
                result.setData(gson.fromJson(data, dataType));
            }
            return result;
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }

    // ---------------------------------------------------------------- accounts

    /** Data: UserModel. */
    public ReturnResult QuickSignIn(String email, String password) {
        return post("QuickSignIn", UserModel.class, "Email", email, "Password", password, "OS", ChatConfig.OS);
    }

    /** Data: UserModel (created on the first sign-in). */
    public ReturnResult SignInViaFacebook(String faceBookId, String email, String userName, String birthday,
                                          String gender) {
        return post("SignInViaFacebook", UserModel.class, "FaceBookId", faceBookId, "Email", email,
                "UserName", userName, "Birthday", birthday, "Gender", gender, "OS", ChatConfig.OS);
    }

    /** Data: UserModel (created on the first sign-in). */
    public ReturnResult SignInViaGooglePlus(String googlePlusId, String email, String userName, String birthday,
                                            String gender) {
        return post("SignInViaGooglePlus", UserModel.class, "GooglePlusId", googlePlusId, "Email", email,
                "UserName", userName, "Birthday", birthday, "Gender", gender, "OS", ChatConfig.OS);
    }

    /** Data: UserModel. */
    public ReturnResult CreateAccount(String userName, String email, String password) {
        return post("CreateAccount", UserModel.class, "UserName", userName, "Email", email, "Password", password,
                "OS", ChatConfig.OS);
    }

    /** ErrorCode 0 when a new password was sent to the email. */
    public ReturnResult CheckForgotPassword(String email) {
        return post("CheckForgotPassword", null, "Email", email);
    }

    /** Data: UserModel. birthday is "dd/MM/yyyy". */
    public ReturnResult UpdateUserProfile(long userId, String userName, String gender, String birthday) {
        return post("UpdateUserProfile", UserModel.class, "UserId", userId, "UserName", userName, "Gender", gender,
                "Birthday", birthday);
    }

    /** Uploads the image file as the user's avatar. Data: UserModel. */
    public ReturnResult UpdateAvatar(long userId, String imagePath) {
        File file = new File(imagePath);
        String image;
        try {
            image = Base64.encodeToString(FileUtils.readFileToByteArray(file), Base64.NO_WRAP);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return post("UpdateAvatar", UserModel.class, "UserId", userId, "FileName", file.getName(), "Image", image);
    }

    /** ErrorMessage tells the outcome. */
    public ReturnResult ChangePassword(long userId, String currentPassword, String newPassword) {
        return post("ChangePassword", null, "UserId", userId, "CurrentPassword", currentPassword,
                "NewPassword", newPassword);
    }

    /** Stops push notifications of the device token for the user. */
    public ReturnResult RemoveUserToken(long userId, String token) {
        return post("RemoveUserToken", null, "UserId", userId, "Token", token);
    }

    // ---------------------------------------------------------------- contacts and members

    /** Data: ArrayList&lt;ProjectMemberModel&gt; of the user's favourite contacts. */
    public ReturnResult GetContactFavorite(long userId) {
        return post("GetContactFavorite", MEMBER_LIST, "UserId", userId);
    }

    public ReturnResult UpdateContactFavorite(long userId, long contactId, boolean isFavorite) {
        return post("UpdateContactFavorite", null, "UserId", userId, "ContactId", contactId,
                "IsFavorite", isFavorite);
    }

    /** Data: ArrayList&lt;ProjectMemberModel&gt;; isGetAll also lists invited members not yet accepted. */
    public ReturnResult GetProjectMember(long projectId, long userId, boolean isGetAll) {
        return post("GetProjectMember", MEMBER_LIST, "ProjectId", projectId, "UserId", userId, "IsGetAll", isGetAll);
    }

    /** Adds the users (ids separated by commas) to the project, as its admin. */
    public ReturnResult AddProjectMemberList(long projectId, long adminId, String userIds) {
        return post("AddProjectMemberList", null, "ProjectId", projectId, "AdminId", adminId, "UserIds", userIds);
    }

    /** Data: ProjectMemberModel of the invited member. */
    public ReturnResult InviteProjectMember(String email, long projectId, long userId) {
        return post("InviteProjectMember", ProjectMemberModel.class, "Email", email, "ProjectId", projectId,
                "UserId", userId);
    }

    public ReturnResult RemoveProjectMember(long memberUserId, long projectId) {
        return post("RemoveProjectMember", null, "UserId", memberUserId, "ProjectId", projectId);
    }

    /** Data: WorkspaceMemberModel of the new contact; ErrorCode 1 when the email is a contact already. */
    public ReturnResult InviteNewChatContact(String email, long userId) {
        return post("InviteNewChatContact", WorkspaceMemberModel.class, "Email", email, "UserId", userId);
    }

    /** Data: ArrayList&lt;ProjectMemberModel&gt; of the user's contacts. */
    public ReturnResult GetUserFriendList(long userId) {
        return post("GetUserFriendList", MEMBER_LIST, "UserId", userId);
    }

    // ---------------------------------------------------------------- files and comments

    /**
     * Data: String, the upload URL (with its shared access signature) of the blob in the container
     * (ChatConfig.CONTAINER_ATACH for task attachments, CONTAINER_CHAT for chat files).
     */
    public ReturnResult GetAzureBlobSAS(String blobName, int containerId) {
        return post("GetAzureBlobSAS", String.class, "BlobName", blobName, "ContainerId", containerId);
    }

    /** Data: TaskCommentModel. */
    public ReturnResult AddComment(long taskId, long userId, String content) {
        return post("AddComment", TaskCommentModel.class, "TaskId", taskId, "UserId", userId, "Content", content);
    }

    public ReturnResult RemoveComment(long commentId) {
        return post("RemoveComment", null, "CommentId", commentId);
    }

    /** Records an uploaded file ("attach/<blob>") as a task attachment. Data: TaskAttachFileModel. */
    public ReturnResult AddCloudStorageFile(long projectId, long taskId, long userId, String fileName, String link,
                                            int cloudStorageId) {
        return post("AddCloudStorageFile", TaskAttachFileModel.class, "ProjectId", projectId, "TaskId", taskId,
                "UserId", userId, "FileName", fileName, "Link", link, "CloudStorageId", cloudStorageId);
    }

    public ReturnResult RemoveAttachFile(long fileId, long userId, long taskId) {
        return post("RemoveAttachFile", null, "FileId", fileId, "UserId", userId, "TaskId", taskId);
    }
}
