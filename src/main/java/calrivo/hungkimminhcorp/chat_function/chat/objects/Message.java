/*
 * Holds a single chat message as a mutable, Serializable record of sender, room, content, and
 * file, image and upload flags. Three setters do more than store. setUserName converts HTML to
 * plain text, setRoomName URL-decodes, and setContent marks the message as a location when its
 * text matches a latitude/longitude pattern. getContent returns the stored text for ordinary
 * messages. For action messages it builds display text through MyUtils, so it reads UserName,
 * Content and CreateDate together.
 */
package calrivo.hungkimminhcorp.chat_function.chat.objects;

import android.text.Html;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import calrivo.hungkimminhcorp.chat_function.utils.MyUtils;
import calrivo.hungkimminhcorp.chat_function.utils.RegexUtils;

public class Message implements Serializable {

    /**
     * Key string whose text equals its name; the class itself never reads it.
     */
    public static final String MESSAGE = "MESSAGE";

    private long ChatLogId;
    private long RoomId;
    private String Avatar;
    private long DataId;
    private String UserName;
    private long UserId;
    private String Content;
    private String CreateDate;
    private int BoxTypeId;
    private String FileSize;
    private boolean IsFile;
    private boolean IsImage;
    private boolean IsAction;
    private boolean IsUploading;
    private String FullImage;
    private String RoomName;
    private boolean isGroupDate;
    private boolean isDateString;
    private String GUID;
    private String Link;
    private String OS;
    /**
     * Starts false and changes only through setContent or setIsLocation.
     */
    private boolean IsLocation = false;
    /**
     * Starts as an empty string rather than null, so reading it before setAddress gives "".
     */
    private String address = "";
    private boolean DesktopNotify;

    public boolean isGroupDate() {
        return isGroupDate;
    }

    public void setIsGroupDate(boolean isGroupDate) {
        this.isGroupDate = isGroupDate;
    }

    public long getChatLogId() {
        return ChatLogId;
    }

    public void setChatLogId(long chatLogId) {
        this.ChatLogId = chatLogId;
    }

    public long getRoomId() {
        return RoomId;
    }

    public void setRoomId(long roomId) {
        this.RoomId = roomId;
    }

    public boolean isDesktopNotify() {
        return DesktopNotify;
    }

    public void setDesktopNotify(boolean desktopNotify) {
        this.DesktopNotify = desktopNotify;
    }

    public String getAvatar() {
        return Avatar;
    }

    public void setAvatar(String avatar) {
        this.Avatar = avatar;
    }

    public long getDataId() {
        return DataId;
    }

    public void setDataId(long dataId) {
        this.DataId = dataId;
    }

    public String getUserName() {
        return UserName;
    }

    /**
     * Html.fromHtml turns markup and entities into plain text, so "A &amp; B" is stored as "A &
     * B". Any exception is printed and the unconverted argument is stored instead.
     */
    public void setUserName(String userName) {
        try {
            userName = Html.fromHtml(userName).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.UserName = userName;
    }

    public long getUserId() {
        return UserId;
    }

    public void setUserId(long userId) {
        this.UserId = userId;
    }

    /**
     * Action messages are rendered from sender name, content and creation date together, so all
     * three should be set before this is called; for other messages the stored Content comes back
     * unchanged.
     */
    public String getContent() {
        return !IsAction ? Content : MyUtils.getMessage(UserName, Content, CreateDate);
    }


    /**
     * The check only ever sets IsLocation to true. Content that does not match leaves the flag as
     * it was, so a message first given coordinates and then plain text still reports a location.
     */
    public void setContent(String content) {
        this.Content = content;
        boolean trueLocation = RegexUtils.isLatLong(content);

        if (trueLocation) {
            setIsLocation(true);
        }

    }

    public String getCreateDate() {
        return CreateDate;
    }

    public void setCreateDate(String createDate) {
        this.CreateDate = createDate;
    }

    public int getBoxTypeId() {
        return BoxTypeId;
    }

    public void setBoxTypeId(int boxTypeId) {
        this.BoxTypeId = boxTypeId;
    }

    public boolean isIsFile() {
        return IsFile;
    }

    public void setIsFile(boolean isFile) {
        this.IsFile = isFile;
    }

    public boolean isIsImage() {
        return IsImage;
    }

    public void setIsImage(boolean isImage) {
        this.IsImage = isImage;
    }

    public boolean isAction() {
        return IsAction;
    }

    public void setAction(boolean isAction) {
        this.IsAction = isAction;
    }

    public String getFullImage() {
        return FullImage;
    }

    public void setFullImage(String fullImage) {

        this.FullImage = fullImage;
    }

    public boolean isIsUploading() {
        return IsUploading;
    }

    public void setIsUploading(boolean isUploading) {
        this.IsUploading = isUploading;
    }

    public String getRoomName() {

        return RoomName;
    }

    /**
     * Decodes percent escapes and plus signs as UTF-8, so "Team%20A+1" is stored as "Team A 1". A
     * malformed escape such as a trailing "%" throws IllegalArgumentException, which is not caught
     * here. UnsupportedEncodingException is caught and leaves the raw name.
     */
    public void setRoomName(String roomName) {
        try {
            roomName = URLDecoder.decode(roomName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        this.RoomName = roomName;
    }

    public boolean isDateString() {
        return isDateString;
    }

    public void setIsDateString(boolean isDateString) {
        this.isDateString = isDateString;
    }

    public String getGUID() {
        return GUID;
    }

    public void setGUID(String GUID) {
        this.GUID = GUID;
    }

    public String getLink() {
        return Link;
    }

    public void setLink(String link) {
        this.Link = link;
    }

    public String getOS() {
        return OS;
    }

    public void setOS(String OS) {
        this.OS = OS;
    }

    public String getFileSize() {
        return FileSize;
    }

    public void setFileSize(String fileSize) {
        FileSize = fileSize;
    }

    public boolean isLocation() {
        return IsLocation;
    }

    public void setIsLocation(boolean isLocation) {
        IsLocation = isLocation;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
