package calrivo.hungkimminhcorp.Config;

import java.util.UUID;

public class Config {
    public static final int PUBLISHER_GROUP_ID =  0;
    public static final int PUBLISHER_ID =  0;
    public static boolean IS_APP_PORTAL = true;
    //Nếu là APP portal thì thêm vào đây AppCode
    public static String APP_CODE = "";
    public static String APP_ID = "YOUR_APP_ID";
    //AccessKey for App. Dùng để lấy quảng cáo
    public static String ACCESS_KEY_ADS = "YOUR_ADS_PASSWORD";
    public static Integer PROJECT_ID = 8902;
    public static Integer PROJECT_ADMIN_ID = 38;
    public static String TagId = "17";
    // Action broadcast này để tắt hoàn toàn media player
    public static final String ACTION_FINISH_MEDIA_PLAYER_HKM = "ACTION_FINISH_MEDIA_PLAYER_HKM" + UUID.randomUUID();

    //Web service user name
    public static String USERNAME = "Android";
    //Web service password
    public static String PASSWORD = "YOUR_SERVICE_PASSWORD";
    public static int SIZE_MORE = 9;
    public static int SIZE_REQUEST = 10;

    public static String ARR_BOOK = "arrBook";
    //KEY SHARE PREFERENCE
    //Lấy vị trí item menu
    public static String POSITION_CLICK_ITEM_MENU = "positionItemMenu";
    public static String ITEM_POSITION = "itemPosition";
    //Lưu chiều cao của item trong menu
    public static String HEIGHT_TIEM_MENU = "heightItemMenu";
    public static String MY_X_TEAM_CHAT = "MyXteamChat";
    public static String MY_X_TEAM_CONTACT = "MyXteamContact";
    public static String FACEBOOK = "Facebook";
    public static String YOUTUBE = "Youtube";
    public static String ARTICLE = "Article";
    public static String MAP = "Map";
}
