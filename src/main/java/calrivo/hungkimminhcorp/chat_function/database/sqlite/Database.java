/*
 * Keeps a local SQLite cache of recent chat rooms and project members, one table each, with column
 * names and schemas taken from TblRecentChatRoom and TblProjectMemberModel. Each public method is
 * synchronized on the helper, opens its own handle, runs one statement or query, and closes the
 * handle (and any cursor) before returning. Readers rebuild RecentChatRoom objects by cursor
 * position, so they depend on the order of TblRecentChatRoom.columns. Rows are matched by chat
 * room id or user id, and the per-room LOG_NUMBER counter feeds getRecentNotifyNumber.
 */
package calrivo.hungkimminhcorp.chat_function.database.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import calrivo.hungkimminhcorp.chat_function.chat.ProjectMemberModel;
import calrivo.hungkimminhcorp.chat_function.chat.objects.RecentChatRoom;
import calrivo.hungkimminhcorp.chat_function.utils.MyUtils;

public class Database extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "myxteam.db";
    /**
     * Raising this number makes onUpgrade run on the next open, which drops and recreates both
     * tables.
     */
    private static final int DATABASE_VERSION = 2;

    public Database(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is first created; both CREATE statements are built in
        // the table classes.
        db.execSQL(TblRecentChatRoom.CREATE_TABLE);
        db.execSQL(TblProjectMemberModel.CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TblRecentChatRoom.TBL_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + TblProjectMemberModel.TBL_NAME);
        // Both tables are dropped before onCreate, so every cached room and member row is lost on
        // any version change and nothing is migrated.
        onCreate(db);
    }

    //==================TblRecentChatRoom==================*/
    public synchronized void insertRecentChatRoom(RecentChatRoom item) {
        // Upserts one room keyed by chat room id. LOG_NUMBER is not put, so a new row starts at
        // the column default 0 and an existing row keeps its counter.
        ContentValues cv = new ContentValues();
        cv.put(TblRecentChatRoom.CHAT_ROOM_AVATAR, item.getChatRoomAvatar());
        cv.put(TblRecentChatRoom.CHAT_ROOM_ID, item.getChatRoomId());
        cv.put(TblRecentChatRoom.CHAT_LOG_ID, item.getChatLogId());
        cv.put(TblRecentChatRoom.CHAT_ROOM_NAME, item.getChatRoomName());
        cv.put(TblRecentChatRoom.CONTENT, item.getContent());
        cv.put(TblRecentChatRoom.DATA_ID, item.getDataId());
        cv.put(TblRecentChatRoom.IS_FILE, item.getIsFile());
        cv.put(TblRecentChatRoom.LAST_RECEVICED, item.getLastReceived());
        cv.put(TblRecentChatRoom.ROOM_TYPE_ID, item.getRoomTypeId());
        cv.put(TblRecentChatRoom.USER_AVATAR, item.getUserAvatar());
        cv.put(TblRecentChatRoom.USER_ID, item.getUserId());
        cv.put(TblRecentChatRoom.USER_NAME, item.getUserName());
        cv.put(TblRecentChatRoom.IS_FAVORITE, item.isFavorite() ? 1 : 0);

        // isContainRecentChatRoom opens and closes its own handle, so the check is finished before
        // this method reopens the database. A room found here is updated in place rather than
        // inserted again, since CHAT_ROOM_ID has no unique constraint.
        if (!isContainRecentChatRoom(item.getChatRoomId())) {
            SQLiteDatabase sd = this.getWritableDatabase();
            try {
                sd.insert(TblRecentChatRoom.TBL_NAME, null, cv);
            } catch (Exception e) {
                e.printStackTrace();
            }
            sd.close();
        } else {
            SQLiteDatabase sd = this.getWritableDatabase();
            try {
                sd.update(TblRecentChatRoom.TBL_NAME, cv, TblRecentChatRoom.CHAT_ROOM_ID + "=" + item.getChatRoomId(), null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            sd.close();
        }
    }

    /**
     * Adds only rooms not already stored. Rooms already present are left as they are, not
     * refreshed, unlike the single-item overload.
     */
    public synchronized void insertRecentChatRoom(ArrayList<RecentChatRoom> list) {
        for (RecentChatRoom item : list) {
            ContentValues cv = new ContentValues();
            // The try wraps each item separately, so a failure on one room is printed and the loop
            // goes on with the next.
            try {

                if (!isContainRecentChatRoom(item.getChatRoomId())) {
                    cv.put(TblRecentChatRoom.CHAT_ROOM_AVATAR, item.getChatRoomAvatar());
                    cv.put(TblRecentChatRoom.CHAT_ROOM_ID, item.getChatRoomId());
                    cv.put(TblRecentChatRoom.CHAT_LOG_ID, item.getChatLogId());
                    cv.put(TblRecentChatRoom.CHAT_ROOM_NAME, item.getChatRoomName());
                    cv.put(TblRecentChatRoom.CONTENT, item.getContent());
                    cv.put(TblRecentChatRoom.DATA_ID, item.getDataId());
                    cv.put(TblRecentChatRoom.IS_FILE, item.getIsFile());
                    cv.put(TblRecentChatRoom.LAST_RECEVICED, item.getLastReceived());
                    cv.put(TblRecentChatRoom.ROOM_TYPE_ID, item.getRoomTypeId());
                    cv.put(TblRecentChatRoom.USER_AVATAR, item.getUserAvatar());
                    cv.put(TblRecentChatRoom.USER_ID, item.getUserId());
                    cv.put(TblRecentChatRoom.USER_NAME, item.getUserName());
                    cv.put(TblRecentChatRoom.IS_FAVORITE, item.isFavorite() ? 1 : 0);
                    // A handle is opened and closed for each inserted room, so n new rooms open
                    // the database n times.
                    SQLiteDatabase sd = this.getWritableDatabase();
                    sd.insert(TblRecentChatRoom.TBL_NAME, null, cv);
                    sd.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Overwrites every column but LOG_NUMBER for the matching room. If no row has that id, the
     * update touches nothing and no row is inserted.
     */
    public synchronized void updateRecentChatRoom(RecentChatRoom item) {
        ContentValues cv = new ContentValues();
        cv.put(TblRecentChatRoom.CHAT_ROOM_AVATAR, item.getChatRoomAvatar());
        cv.put(TblRecentChatRoom.CHAT_ROOM_ID, item.getChatRoomId());
        cv.put(TblRecentChatRoom.CHAT_LOG_ID, item.getChatLogId());
        cv.put(TblRecentChatRoom.CHAT_ROOM_NAME, item.getChatRoomName());
        cv.put(TblRecentChatRoom.CONTENT, item.getContent());
        cv.put(TblRecentChatRoom.DATA_ID, item.getDataId());
        cv.put(TblRecentChatRoom.IS_FILE, item.getIsFile());
        cv.put(TblRecentChatRoom.LAST_RECEVICED, item.getLastReceived());
        cv.put(TblRecentChatRoom.ROOM_TYPE_ID, item.getRoomTypeId());
        cv.put(TblRecentChatRoom.USER_AVATAR, item.getUserAvatar());
        cv.put(TblRecentChatRoom.USER_ID, item.getUserId());
        cv.put(TblRecentChatRoom.USER_NAME, item.getUserName());
        cv.put(TblRecentChatRoom.IS_FAVORITE, item.isFavorite() ? 1 : 0);
        SQLiteDatabase sd = this.getWritableDatabase();
        try {
            sd.update(TblRecentChatRoom.TBL_NAME, cv, TblRecentChatRoom.CHAT_ROOM_ID + "=" + item.getChatRoomId(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        sd.close();
    }

    /**
     * Sets the time text and counter of one room and leaves its other columns unchanged.
     */
    public synchronized void updateRecentChatRoom(long chatRoomId, long logNumber, String lastReceived) {
        ContentValues cv = new ContentValues();
        cv.put(TblRecentChatRoom.LAST_RECEVICED, lastReceived);
        cv.put(TblRecentChatRoom.LOG_NUMBER, logNumber);
        SQLiteDatabase sd = this.getWritableDatabase();
        try {
            sd.update(TblRecentChatRoom.TBL_NAME, cv, TblRecentChatRoom.CHAT_ROOM_ID + "=" + chatRoomId,
                    null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        sd.close();
    }

    /**
     * Sets only the counter of one room. getRecentNotifyNumber counts the room only while this
     * value is above 0.
     */
    public synchronized void updateRecentChatRoom(long chatRoomId, long logNumber) {
        ContentValues cv = new ContentValues();
        cv.put(TblRecentChatRoom.LOG_NUMBER, logNumber);
        SQLiteDatabase sd = this.getWritableDatabase();
        try {
            sd.update(TblRecentChatRoom.TBL_NAME, cv, TblRecentChatRoom.CHAT_ROOM_ID + "=" + chatRoomId,
                    null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        sd.close();
    }

    /**
     * Renames one room and leaves its other columns unchanged.
     */
    public synchronized void updateRecentChatRoom(long chatRoomId, String chatRoomName) {
        ContentValues cv = new ContentValues();
        cv.put(TblRecentChatRoom.CHAT_ROOM_NAME, chatRoomName);
        SQLiteDatabase sd = this.getWritableDatabase();
        try {
            sd.update(TblRecentChatRoom.TBL_NAME, cv, TblRecentChatRoom.CHAT_ROOM_ID + "=" + chatRoomId,
                    null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        sd.close();
    }

    /**
     * Writes 0 to LOG_NUMBER on every row, after which getRecentNotifyNumber returns 0.
     */
    public synchronized void updateRecentChatRoomAllToZero() {
        ContentValues cv = new ContentValues();
        cv.put(TblRecentChatRoom.LOG_NUMBER, 0);
        SQLiteDatabase sd = this.getWritableDatabase();
        try {
            sd.update(TblRecentChatRoom.TBL_NAME, cv, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        sd.close();
    }

    /**
     * Stores the flag as 1 or 0. getRecentChatRooms(boolean) filters on that form, and the readers
     * turn it back into a boolean with == 1.
     */
    public synchronized void updateRecentChatRoom(long chatRoomId, boolean isFavorite) {
        ContentValues cv = new ContentValues();
        cv.put(TblRecentChatRoom.IS_FAVORITE, isFavorite ? 1 : 0);
        SQLiteDatabase sd = this.getWritableDatabase();
        try {
            sd.update(TblRecentChatRoom.TBL_NAME, cv, TblRecentChatRoom.CHAT_ROOM_ID + "=" + chatRoomId,
                    null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        sd.close();
    }

    /**
     * Refreshes a room's preview fields (counter, content, time, sender avatar, name and id) in
     * one update. Room name, room avatar, type and favorite flag are kept.
     */
    public synchronized void updateRecentChatRoom(long chatRoomId, long logNumber, String content,
                                                  String lastReceived, String avatar, String userName, long userId) {
        ContentValues cv = new ContentValues();
        cv.put(TblRecentChatRoom.LOG_NUMBER, logNumber);
        cv.put(TblRecentChatRoom.CONTENT, content);
        cv.put(TblRecentChatRoom.LAST_RECEVICED, lastReceived);
        cv.put(TblRecentChatRoom.USER_AVATAR, avatar);
        cv.put(TblRecentChatRoom.USER_NAME, userName);
        cv.put(TblRecentChatRoom.USER_ID, userId);
        SQLiteDatabase sd = this.getWritableDatabase();
        try {
            sd.update(TblRecentChatRoom.TBL_NAME, cv, TblRecentChatRoom.CHAT_ROOM_ID + "=" + chatRoomId,
                    null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        sd.close();
    }

    /**
     * Reports whether any row has this chat room id. The method is not synchronized itself; in
     * this class it runs only inside the synchronized insert methods, which already hold the lock.
     */
    private boolean isContainRecentChatRoom(long chatRoomId) {
        boolean found = false;
        SQLiteDatabase sd = this.getWritableDatabase();
        Cursor c = sd.query(TblRecentChatRoom.TBL_NAME, new String[]{TblRecentChatRoom.CHAT_ROOM_ID}, TblRecentChatRoom.CHAT_ROOM_ID + "=" + chatRoomId,
                null, null, null, null);
        // The loop walks all matches: found becomes true on the first one and stays true.
        while (c.moveToNext()) {
            found = true;
        }
        c.close();
        sd.close();
        return found;
    }

    /**
     * Returns all rooms, newest LAST_RECEVICED first. The column is TEXT, so rows are ordered by
     * string comparison, which matches time order only if the stored strings sort that way.
     */
    public synchronized ArrayList<RecentChatRoom> getRecentChatRooms() {
        ArrayList<RecentChatRoom> list = new ArrayList<>();
        SQLiteDatabase sd = this.getReadableDatabase();
        Cursor c = sd.query(TblRecentChatRoom.TBL_NAME, TblRecentChatRoom.columns, null,
                null, null, null, TblRecentChatRoom.LAST_RECEVICED + " DESC");
        while (c.moveToNext()) {
            try {
                RecentChatRoom item = new RecentChatRoom();
                // Index 0 is _ID and is skipped. Indexes 1 to 14 follow TblRecentChatRoom.columns,
                // so reordering that array shifts every field read here and in the other readers.
                item.setChatRoomId(c.getLong(1));
                item.setChatLogId(c.getLong(2));
                item.setRoomTypeId(c.getInt(3));
                item.setDataId(c.getLong(4));
                item.setChatRoomName(c.getString(5));
                item.setChatRoomAvatar(c.getString(6));
                item.setLastReceived(c.getString(7));
                item.setUserId(c.getLong(8));
                item.setUserName(c.getString(9));
                item.setUserAvatar(c.getString(10));
                item.setIsFile(c.getString(11));
                item.setContent(c.getString(12));
                item.setLogNumber(c.getLong(13));
                // Any stored value other than 1 reads as not favorite.
                item.setFavorite(c.getInt(14) == 1);
                list.add(item);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        c.close();
        sd.close();
        return list;
    }

    /**
     * Same as getRecentChatRooms(), but keeps only rows whose IS_FAVORITE is 1 when isFavorite is
     * true, or 0 when it is false.
     */
    public synchronized ArrayList<RecentChatRoom> getRecentChatRooms(boolean isFavorite) {
        ArrayList<RecentChatRoom> list = new ArrayList<>();
        SQLiteDatabase sd = this.getReadableDatabase();
        Cursor c = sd.query(TblRecentChatRoom.TBL_NAME, TblRecentChatRoom.columns,
                TblRecentChatRoom.IS_FAVORITE + "=" + (isFavorite ? 1 : 0),
                null, null, null, TblRecentChatRoom.LAST_RECEVICED + " DESC");
        while (c.moveToNext()) {
            try {
                RecentChatRoom item = new RecentChatRoom();
                item.setChatRoomId(c.getLong(1));
                item.setChatLogId(c.getLong(2));
                item.setRoomTypeId(c.getInt(3));
                item.setDataId(c.getLong(4));
                item.setChatRoomName(c.getString(5));
                item.setChatRoomAvatar(c.getString(6));
                item.setLastReceived(c.getString(7));
                item.setUserId(c.getLong(8));
                item.setUserName(c.getString(9));
                item.setUserAvatar(c.getString(10));
                item.setIsFile(c.getString(11));
                item.setContent(c.getString(12));
                item.setLogNumber(c.getLong(13));
                item.setFavorite(c.getInt(14) == 1);
                list.add(item);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        c.close();
        sd.close();
        return list;
    }

    /**
     * Returns up to numberItems rooms whose USER_ID equals userId, newest first.
     */
    public synchronized ArrayList<RecentChatRoom> getRecentChatRooms(int numberItems, long userId) {
        ArrayList<RecentChatRoom> list = new ArrayList<>();
        SQLiteDatabase sd = this.getReadableDatabase();
        Cursor c = sd.query(TblRecentChatRoom.TBL_NAME, TblRecentChatRoom.columns,
                TblRecentChatRoom.USER_ID + "=" + userId, null, null, null,
                TblRecentChatRoom.LAST_RECEVICED + " DESC");
        while (c.moveToNext()) {
            try {
                RecentChatRoom item = new RecentChatRoom();
                item.setChatRoomId(c.getLong(1));
                item.setChatLogId(c.getLong(2));
                item.setRoomTypeId(c.getInt(3));
                item.setDataId(c.getLong(4));
                item.setChatRoomName(c.getString(5));
                item.setChatRoomAvatar(c.getString(6));
                item.setLastReceived(c.getString(7));
                item.setUserId(c.getLong(8));
                item.setUserName(c.getString(9));
                item.setUserAvatar(c.getString(10));
                item.setIsFile(c.getString(11));
                item.setContent(c.getString(12));
                item.setLogNumber(c.getLong(13));
                item.setFavorite(c.getInt(14) == 1);
                // Passes each room name read here to MyUtils.log.
                MyUtils.log(item.getChatRoomName());
                list.add(item);
                // The limit is checked only after an add, so a numberItems of 0 or less never
                // matches and every matching row is returned. With numberItems 3 and five matching
                // rows, the loop stops after the third.
                if (numberItems == list.size()) {
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        c.close();
        sd.close();
        return list;
    }

    /**
     * Returns the first row with this chat room id, or null when there is none. If a getter throws
     * after the object is built, the partly filled object is still returned.
     */
    public synchronized RecentChatRoom getRecentChatRoom(long chatRoomId) {
        RecentChatRoom item = null;
        SQLiteDatabase sd = this.getReadableDatabase();
        Cursor c = sd.query(TblRecentChatRoom.TBL_NAME, TblRecentChatRoom.columns,
                TblRecentChatRoom.CHAT_ROOM_ID + "=" + chatRoomId, null, null, null, null);
        if (c.moveToNext()) {
            try {
                item = new RecentChatRoom();
                item.setChatRoomId(c.getLong(1));
                item.setChatLogId(c.getLong(2));
                item.setRoomTypeId(c.getInt(3));
                item.setDataId(c.getLong(4));
                item.setChatRoomName(c.getString(5));
                item.setChatRoomAvatar(c.getString(6));
                item.setLastReceived(c.getString(7));
                item.setUserId(c.getLong(8));
                item.setUserName(c.getString(9));
                item.setUserAvatar(c.getString(10));
                item.setIsFile(c.getString(11));
                item.setContent(c.getString(12));
                item.setLogNumber(c.getLong(13));
                item.setFavorite(c.getInt(14) == 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        c.close();
        sd.close();
        return item;
    }

    /**
     * Returns the room's counter, or 0 when no row has that id.
     */
    public synchronized long getLogNumber(long chatRoomId) {
        long logNumber = 0;
        SQLiteDatabase sd = this.getReadableDatabase();
        Cursor c = sd.query(TblRecentChatRoom.TBL_NAME, new String[]{TblRecentChatRoom.LOG_NUMBER},
                TblRecentChatRoom.CHAT_ROOM_ID + "=" + chatRoomId, null, null, null, null);
        if (c.moveToNext()) {
            try {
                logNumber = c.getInt(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        c.close();
        sd.close();
        return logNumber;
    }

    /**
     * Runs the same test as isContainRecentChatRoom, but is public, synchronized and uses a
     * readable handle.
     */
    public synchronized boolean isRoomExist(long chatRoomId) {
        boolean result = false;
        SQLiteDatabase sd = this.getReadableDatabase();
        Cursor c = sd.query(TblRecentChatRoom.TBL_NAME, new String[]{TblRecentChatRoom.CHAT_ROOM_ID},
                TblRecentChatRoom.CHAT_ROOM_ID + "=" + chatRoomId, null, null, null, null);
        if (c.moveToNext()) {
            result = true;
        }
        c.close();
        sd.close();
        return result;
    }

    /**
     * Deletes every row of the recent-room table while keeping the table itself. Returns true only
     * when delete reports a count above zero.
     */
    public synchronized boolean deleteTblRecentChatRoom() {
        SQLiteDatabase sd = this.getWritableDatabase();
        int result = sd.delete(TblRecentChatRoom.TBL_NAME, null, null);
        sd.close();
        return result > 0;
    }

    /**
     * Deletes the rows with this chat room id. Returns true when at least one was removed.
     */
    public synchronized boolean deleteRecentChatRoom(long chatRoomId) {
        SQLiteDatabase sd = this.getWritableDatabase();
        int result = sd.delete(TblRecentChatRoom.TBL_NAME, TblRecentChatRoom.CHAT_ROOM_ID + "=" + chatRoomId, null);
        sd.close();
        return result > 0;
    }

    /**
     * Counts rooms, not messages. With counters 0, 2 and 5 in three rooms, the result is 2.
     */
    public synchronized int getRecentNotifyNumber() {
        int number = 0;
        String query = "SELECT COUNT(*) FROM " + TblRecentChatRoom.TBL_NAME + " WHERE " + TblRecentChatRoom.LOG_NUMBER + ">0";
        SQLiteDatabase sd = this.getReadableDatabase();
        Cursor c = sd.rawQuery(query, null);
        // COUNT(*) without grouping yields one row, so number stays 0 only when the count is 0 or
        // reading it fails.
        if (c.moveToNext()) {
            try {
                number = c.getInt(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        c.close();
        sd.close();
        return number;
    }
    //==================End RecentChatRoom=================*/

    //==================TblProjectMemberModel==================*/
    public synchronized void insertListProjectMemberModel(ArrayList<ProjectMemberModel> list) {
        // Inserts every item without checking for an existing row, so passing the same members
        // twice stores them twice.
        for (ProjectMemberModel item : list) {
            ContentValues cv = new ContentValues();
            try {
                cv.put(TblProjectMemberModel.USER_ID, item.getUserId());
                cv.put(TblProjectMemberModel.USER_NAME, item.getUserName());
                cv.put(TblProjectMemberModel.AVATAR, item.getAvatar());
                cv.put(TblProjectMemberModel.PROJECT_ID, item.getProjectId());
                // The member table stores favorite as the text of String.valueOf on the boolean,
                // unlike the 1/0 integers in the recent-room table. updateProjectMemberModel
                // writes the same form.
                cv.put(TblProjectMemberModel.IS_FAVORITE, String.valueOf(item.isFavorite()));
                SQLiteDatabase sd = this.getWritableDatabase();
                sd.insert(TblProjectMemberModel.TBL_NAME, null, cv);
                sd.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Changes the flag on every row with this user id, across all project ids.
     */
    public synchronized void updateProjectMemberModel(long userId, boolean isFavorite) {
        ContentValues cv = new ContentValues();
        cv.put(TblProjectMemberModel.IS_FAVORITE, String.valueOf(isFavorite));
        SQLiteDatabase sd = this.getWritableDatabase();
        try {
            sd.update(TblProjectMemberModel.TBL_NAME, cv, TblProjectMemberModel.USER_ID + "=" + userId, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        sd.close();
    }
}
