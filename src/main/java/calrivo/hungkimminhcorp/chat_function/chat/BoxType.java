/*
 * Integer codes for the four kinds of chat box, 1 to 4, plus a string key for the room type id.
 */
package calrivo.hungkimminhcorp.chat_function.chat;

public class BoxType {

    public static final String ROOM_TYPE_ID = "ROOM_TYPE_ID";

    public static final int USER = 1;
    public static final int PROJECT = 2;
    public static final int WORKSPACE = 3;
    public static final int GROUP = 4;
}
