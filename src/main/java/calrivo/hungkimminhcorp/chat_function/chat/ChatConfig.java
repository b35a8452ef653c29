/*
 * Shared chat constants: the server base address, the client OS name, string keys for the socket
 * URL and the user credentials, and three container codes numbered 0 to 2.
 */
package calrivo.hungkimminhcorp.chat_function.chat;

public class ChatConfig {

    public static final String SERVER = "http://chat.example:3000/";

    public static final String OS = "Android";

    public static final String SOCKET_URL = "SOCKET_URL";

    public static final String USER_ID = "USER_ID";
    public static final String USER_PASSWORD = "USER_PASSWORD";

    public final static int CONTAINER_TEST = 0;
    public final static int CONTAINER_ATACH = 1;
    public final static int CONTAINER_CHAT = 2;
}
