/*
 * Represents an account profile that Gson reads from or writes to JSON, with each field bound to a
 * capitalised JSON key through @SerializedName. Besides profile data, it carries the favourite
 * contact list and both the plain and encrypted password fields. The string constants are key
 * names and the SCREEN_ ints are the values 0 to 3; the class itself uses none of them.
 */
package calrivo.hungkimminhcorp.chat_function.chat.objects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class UserModel implements Serializable {

    public static final String USER_NAME = "USER_NAME";
    public static final String EMAIL = "EMAIL";
    public static final String ID_FACEBOOK = "ID_FACEBOOK";
    public static final String ID_GOOGLE_PLUS = "ID_GOOGLE_PLUS";
    public static final String AVATAR = "AVATAR";
    public static final String USER_ID = "USER_ID";
    public static final String BIRTH_DAY = "BIRTH_DAY";
    public static final String GENDER = "GENDER";
    public static final String LAST_LOGIN = "LAST_LOGIN";
    public static final String IS_USER_LOGOUT = "IS_USER_LOGOUT";

    /**
     * SCREEN_DEFAULT is a key string, and the four ints below are its distinct values 0 to 3.
     * Nothing here checks that a stored value falls in that range.
     */
    public static final String SCREEN_DEFAULT = "SCREEN_DEFAULT";

    public static final int SCREEN_PROJECT = 0;
    public static final int SCREEN_MY_TASK = 1;
    public static final int SCREEN_TIME_LINE = 2;
    public static final int SCREEN_NOTIFY = 3;


    @SerializedName("Avatar")
    private String avatar;

    @SerializedName("Birthday")
    private String birthday;

    @SerializedName("CreateDate")
    private String createDate;

    @SerializedName("Email")
    private String email;

    @SerializedName("FaceBookId")
    private String faceBookId;

    @SerializedName("Gender")
    private String gender;

    @SerializedName("GooglePlusId")
    private String googlePlusId;

    @SerializedName("IsActived")
    private boolean isActived;

    @SerializedName("LastLoginDate")
    private String lastLoginDate;

    /**
     * Neither password field is transient, so both Gson output and Java serialization of this
     * object include them.
     */
    @SerializedName("Password")
    private String password;

    /**
     * The Java name registerFromsOS differs from the JSON key RegisterFromOS. Renaming the field
     * leaves Gson parsing intact because the annotation fixes the key, but it changes the Java
     * serialized form.
     */
    @SerializedName("RegisterFromOS")
    private String registerFromsOS;

    @SerializedName("UserId")
    private long userId;

    @SerializedName("UserName")
    private String userName;

    /**
     * Gson builds the object through the no-argument constructor, so this initializer runs. A JSON
     * reply without FavoriteContacts therefore leaves an empty list rather than null.
     */
    @SerializedName("FavoriteContacts")
    private ArrayList<FavoriteContactModel> favoriteContact = new ArrayList<>();

    /**
     * The capitalised Java name does not affect parsing, since Gson matches on the annotated key.
     */
    @SerializedName("EncryptedPassword")
    private String EncryptedPassword;

    public UserModel() {
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getLastLoginDate() {
        return lastLoginDate;
    }

    public void setLastLoginDate(String lastLoginDate) {
        this.lastLoginDate = lastLoginDate;
    }

    public boolean isActived() {
        return isActived;
    }

    public void setActived(boolean isActived) {
        this.isActived = isActived;
    }

    public String getFaceBookId() {
        return faceBookId;
    }

    public void setFaceBookId(String faceBookId) {
        this.faceBookId = faceBookId;
    }

    public String getGooglePlusId() {
        return googlePlusId;
    }

    public void setGooglePlusId(String googlePlusId) {
        this.googlePlusId = googlePlusId;
    }

    public String getRegisterFromsOS() {
        return registerFromsOS;
    }

    public void setRegisterFromsOS(String registerFromsOS) {
        this.registerFromsOS = registerFromsOS;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getEncryptedPassword() {
        return EncryptedPassword;
    }

    public void setEncryptedPassword(String encryptedPassword) {
        EncryptedPassword = encryptedPassword;
    }

    /**
     * Returns the live list, not a copy, so changes made by the caller show up in this model.
     */
    public ArrayList<FavoriteContactModel> getFavoriteContact() {
        return favoriteContact;
    }

    public void setFavoriteContact(ArrayList<FavoriteContactModel> favoriteContact) {
        this.favoriteContact = favoriteContact;
    }
}
