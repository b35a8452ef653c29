/*
 * Holds the member table's name, column names and CREATE statement, which Database uses to create
 * the table and to insert and update member rows.
 */
package calrivo.hungkimminhcorp.chat_function.database.sqlite;

public class TblProjectMemberModel {
    public static final String ID = "_ID";
    /**
     * The table name is the class's simple name, so renaming the class changes the table Database
     * creates and writes to.
     */
    public static final String TBL_NAME = TblProjectMemberModel.class.getSimpleName();
    public static final String USER_ID = "USER_ID";
    public static final String USER_NAME = "USER_NAME";
    public static final String AVATAR = "AVATAR";
    public static final String PROJECT_ID = "PROJECT_ID";
    public static final String IS_FAVORITE = "IS_FAVORITE";
    public static final String[] columns = new String[]{
            ID,
            USER_ID,
            USER_NAME,
            AVATAR,
            PROJECT_ID,
            IS_FAVORITE,
    };
    /**
     * PROJECT_ID defaults to 0 when an insert omits it. IS_FAVORITE is TEXT because Database
     * writes boolean text into it.
     */
    public static final String CREATE_TABLE = "CREATE TABLE " + TBL_NAME + " (" +
            ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            USER_ID + " INTEGER" +
            "," + USER_NAME + " TEXT" +
            "," + AVATAR + " TEXT" +
            "," + PROJECT_ID + " INTEGER DEFAULT 0" +
            "," + IS_FAVORITE + " TEXT" +
            ");";
}
