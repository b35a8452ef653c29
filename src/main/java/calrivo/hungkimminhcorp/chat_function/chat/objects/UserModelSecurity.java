package calrivo.hungkimminhcorp.chat_function.chat.objects;

import java.io.Serializable;

/**
 * The credentials of the signed-in user, kept in the file store so the old password can be checked
 * locally before a password change.
 */
public class UserModelSecurity implements Serializable {
    private String Email;
    private String Password;
    private long UserId;
    private String UserName;
    private String FaceBookId;
    private String GooglePlusId;

    public void setEmail(String email) {
        Email = email;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String password) {
        Password = password;
    }

    public void setUserId(long userId) {
        UserId = userId;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public void setFaceBookId(String faceBookId) {
        FaceBookId = faceBookId;
    }

    public void setGooglePlusId(String googlePlusId) {
        GooglePlusId = googlePlusId;
    }
}
