/*
 * Defines the recent-room table: its name, its column names, the column array Database reads by
 * position, and the CREATE statement run by Database.onCreate.
 */
package calrivo.hungkimminhcorp.chat_function.database.sqlite;

public class TblRecentChatRoom {
    public static final String ID = "_ID";
    /**
     * The table name is the class's simple name, so renaming the class changes the table name used
     * in every query and in the DROP run on upgrade.
     */
    public static final String TBL_NAME = TblRecentChatRoom.class.getSimpleName();
    public static final String CHAT_ROOM_ID = "CHAT_ROOM_ID";
    public static final String CHAT_LOG_ID = "CHAT_LOG_ID";
    public static final String ROOM_TYPE_ID = "ROOM_TYPE_ID";
    public static final String DATA_ID = "DATA_ID";
    public static final String CHAT_ROOM_NAME = "CHAT_ROOM_NAME";
    public static final String CHAT_ROOM_AVATAR = "CHAT_ROOM_AVATAR";
    public static final String LAST_RECEVICED = "LAST_RECEVICED";
    public static final String USER_ID = "USER_ID";
    public static final String USER_NAME = "USER_NAME";
    public static final String USER_AVATAR = "USER_AVATAR";
    public static final String IS_FILE = "IS_FILE";
    public static final String CONTENT = "CONTENT";
    public static final String LOG_NUMBER = "LOG_NUMBER";
    public static final String IS_FAVORITE = "IS_FAVORITE";

    /**
     * Database reads cursor fields by index into this array, from 1 for CHAT_ROOM_ID through 14
     * for IS_FAVORITE, so entries must stay in this order. Appending a new column at the end keeps
     * the existing indexes valid.
     */
    public static final String[] columns = new String[]{
            ID,
            CHAT_ROOM_ID,
            CHAT_LOG_ID,
            ROOM_TYPE_ID,
            DATA_ID,
            CHAT_ROOM_NAME,
            CHAT_ROOM_AVATAR,
            LAST_RECEVICED,
            USER_ID,
            USER_NAME,
            USER_AVATAR,
            IS_FILE,
            CONTENT,
            LOG_NUMBER,
            IS_FAVORITE,
    };
    /**
     * CHAT_ROOM_ID has no unique constraint; Database keeps one row per room by checking before it
     * inserts. LOG_NUMBER and IS_FAVORITE default to 0, so a fresh row counts as neither pending
     * nor favorite.
     */
    public static final String CREATE_TABLE = "CREATE TABLE " + TBL_NAME + " (" +
            ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            CHAT_ROOM_ID + " INTEGER" +
            "," + CHAT_LOG_ID + " INTEGER" +
            "," + ROOM_TYPE_ID + " INTEGER" +
            "," + DATA_ID + " INTEGER" +
            "," + CHAT_ROOM_NAME + " TEXT" +
            "," + CHAT_ROOM_AVATAR + " TEXT" +
            "," + LAST_RECEVICED + " TEXT" +
            "," + USER_ID + " INTEGER" +
            "," + USER_NAME + " TEXT" +
            "," + USER_AVATAR + " TEXT" +
            "," + IS_FILE + " TEXT" +
            "," + CONTENT + " TEXT" +
            "," + LOG_NUMBER + " INTEGER DEFAULT 0" +
            "," + IS_FAVORITE + " INTEGER DEFAULT 0" +
            ");";
}
