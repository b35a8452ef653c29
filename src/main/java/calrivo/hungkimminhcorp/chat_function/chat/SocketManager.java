/*
 * Service that owns the app's Socket.IO connection; onBind returns null, so it is used only as a
 * started service. onCreate runs init, which creates the JSON helpers and copies the stored user's
 * id, URL-encoded password and social ids into shared preferences. It then builds the socket URL
 * from those preferences, creates the static socket, attaches the listeners and connects. The
 * listeners turn server events into broadcasts limited to this package, or into files written
 * through MyUtils. A receiver registered in init handles reconnect, toast and re-listen requests,
 * and onDestroy disconnects, detaches the listeners and unregisters that receiver.
 */
package calrivo.hungkimminhcorp.chat_function.chat;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.net.URLEncoder;

import calrivo.hungkimminhcorp.R;
import calrivo.hungkimminhcorp.chat_function.chat.objects.Message;
import calrivo.hungkimminhcorp.chat_function.chat.objects.UserModel;
import calrivo.hungkimminhcorp.chat_function.database.sqlite.Database;
import calrivo.hungkimminhcorp.chat_function.utils.MyUtils;

public class SocketManager extends Service {
    private static final String TAG = SocketManager.class.getSimpleName();
    /**
     * Static so other classes reach the same socket. It is replaced each time init runs, and made
     * again when a reconnect request finds none.
     */
    public static Socket mSocket;

    private Database db;
    /**
     * The static parser and Gson instances are created in init before any listener is attached, so
     * the handlers never see them unset.
     */
    private static JsonParser parser;
    private static Gson gson;
    private static GsonBuilder gsonb;
    private SharedPreferences sp;
    private UserModel user;

    private static final int TIMEOUT = 10 * 1000;
    private String packageName = "";
    /**
     * registerReceiver appends the package name to these non-final strings. Senders must therefore
     * read them after the service has started, or their intents will not match the filters.
     */
    public static String ACTION_SHOW_TOAST = "ACTION_SHOW_TOAST";
    public static String ACTION_RECONNECT_SOCKET = "ACTION_RECONNECT_SOCKET";
    public static String ACTION_RE_LISTENER = "ACTION_RE_LISTENER";

    private Emitter.Listener onConnectError = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            // Logs only the first argument. An empty array throws inside the try, and the
            // exception is only printed.
            if (args != null)
                try {
                    MyUtils.log("onConnectError = " + args[0].toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
    };

    /**
     * After a reconnect, broadcasts to both the room list and the chat screen so each can reload
     * what it missed.
     */
    private Emitter.Listener onReconnected = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            if (args != null) {
                Log.e(TAG, args.toString());
            }

            Intent i = new Intent(MH25_Fragment_1.ACTION_REFRESH_FRAGMENT_1_WHEN_HAVE_INTERNET);
            i.setPackage(getPackageName());
            sendBroadcast(i);

            Intent i2 = new Intent(MH21_Chat_Group_And_User_Activity.ACTION_WHEN_RECONNECT);
            i2.setPackage(getPackageName());
            sendBroadcast(i2);

            MyUtils.log("onReconnected");
        }
    };

    private Emitter.Listener newMessage = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            try {
                // The first argument is parsed as a JSON object. Malformed or non-object payloads
                // throw and are caught below, so no broadcast is sent. A parsed message goes to
                // both the room list and the chat screen.
                JsonObject json = (JsonObject) parser.parse(args[0].toString());
                Message m = gson.fromJson(json, Message.class);
                if (m != null) {
                    Intent intent = new Intent(MH25_Fragment_1.ACTION_WHEN_HAVE_NEW_MESSAGE);
                    intent.setPackage(getPackageName());
                    intent.putExtra("MESSAGE", m);
                    sendBroadcast(intent);

                    Intent i = new Intent(MH21_Chat_Group_And_User_Activity.ACTION_ADD_NEW_MESSAGE);
                    i.setPackage(getPackageName());
                    i.putExtra("MESSAGE", m);
                    sendBroadcast(i);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private Emitter.Listener newFile = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            try {
                JsonObject json = (JsonObject) parser.parse(args[0].toString());
                // Sends the same two broadcasts as newMessage, for file messages.
                Message m = gson.fromJson(json, Message.class);

                Intent intent = new Intent(MH25_Fragment_1.ACTION_WHEN_HAVE_NEW_MESSAGE);
                intent.setPackage(getPackageName());
                intent.putExtra("MESSAGE", m);
                sendBroadcast(intent);

                Intent i = new Intent(MH21_Chat_Group_And_User_Activity.ACTION_ADD_NEW_MESSAGE);
                i.setPackage(getPackageName());
                i.putExtra("MESSAGE", m);
                sendBroadcast(i);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private Emitter.Listener beginSendFileNotify = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            try {
                JsonObject json = (JsonObject) parser.parse(args[0].toString());
                Message m = gson.fromJson(json, Message.class);

                // Marks the message as an uploading image, not a file, before it is sent only to
                // the chat screen.
                m.setIsUploading(true);
                m.setIsImage(true);
                m.setIsFile(false);

                Intent i = new Intent(MH21_Chat_Group_And_User_Activity.ACTION_BEGIN_SEND_FILE);
                i.setPackage(getPackageName());
                i.putExtra("MESSAGE", m);
                sendBroadcast(i);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private Emitter.Listener failSendFileNotify = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
        }
    };

    private Emitter.Listener onlineUser = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Log.d("TEST", "have onlineUser");

            // The online-user list is written to a file only when non-empty; no broadcast follows.
            String json = args[0].toString();
            if(!TextUtils.isEmpty(json)){
                MyUtils.writeJsonUserOnlineToFile(json, getApplicationContext());
            }
        }
    };

    private Emitter.Listener recentChatRoomFirst = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Log.d("TEST", "have recentChatRoomFirst");

            String s = args[0].toString();
            if(!TextUtils.isEmpty(s)){
                // After saving the recent-room payload, tells the room list to refresh. An empty
                // payload changes nothing.
                MyUtils.writeJsonRecentChatRoomFirstToFile(s, getApplicationContext());

                Intent i  = new Intent(MH25_Fragment_1.ACTION_REFRESH_FRAGMENT_1_WHEN_HAVE_INTERNET);
                i.setPackage(getPackageName());
                sendBroadcast(i);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();

        // Captured before init because registerReceiver uses it to suffix the action strings.
        packageName = getPackageName();

        init();
    }

    private void init() {
        db = new Database(getApplicationContext());
        gsonb = new GsonBuilder();
        gson = gsonb.create();
        parser = new JsonParser();

        sp = getSharedPreferences(getResources().getString(R.string.preference_file_key),
                Context.MODE_PRIVATE);
        sp.getString("SOCKET_URL", "");
        user = MyUtils.getUserModelFromFile(this);
        if (user != null) {
            long user_id = user.getUserId();
            String user_md5_password = "";
            try {
                // If encoding throws, for example on a null password, an empty string is stored as
                // USER_PASSWORD.
                user_md5_password = URLEncoder.encode(user.getEncryptedPassword(), "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
            SharedPreferences.Editor editor = sp.edit();
            editor.putLong("USER_ID", user_id);
            editor.putString("USER_PASSWORD", user_md5_password);
            editor.putString("ID_FACEBOOK", user.getFaceBookId());
            editor.putString("ID_GOOGLE_PLUS", user.getGooglePlusId());
            // commit writes synchronously, so the user values are already stored when sp is handed
            // to getUrlSocket.
            editor.commit();

            String url_Authentication = MyUtils.getUrlSocket(sp);
            editor = sp.edit();
            editor.putString("SOCKET_URL", url_Authentication);
            editor.commit();
        }

        // Runs even when no stored user exists. If initSocket returns null, no listener is
        // attached and nothing connects until an ACTION_RECONNECT_SOCKET broadcast retries.
        mSocket = MyUtils.initSocket(getApplicationContext());

        if (mSocket != null) {
            initOn();
        }

        // The receiver is registered whether or not a socket was created, so reconnect requests
        // can still arrive.
        registerReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Disconnects and detaches the listeners but leaves the static socket set; a later init
        // replaces it.
        initOff();

        if (receiver != null)
            unregisterReceiver(receiver);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Attaches all eight handlers without removing earlier ones. reListener is the path that
     * detaches before attaching again.
     */
    private void initOn() {
        mSocket.on("reconnect", onReconnected);
        mSocket.on("connect_error", onConnectError);
        mSocket.on("recent chat room", recentChatRoomFirst);
        mSocket.on("online users", onlineUser);
        mSocket.on("new message", newMessage);
        mSocket.on("new file", newFile);
        mSocket.on("beginSendFileNotify", beginSendFileNotify);
        mSocket.on("failSendFileNotify", failSendFileNotify);

        if (!mSocket.connected()) {
            mSocket.connect();
        }
    }

    private void initOff() {
        if (mSocket != null) {
            mSocket.disconnect();
            mSocket.off("reconnect", onReconnected);
            mSocket.off("connect_error", onConnectError);
            mSocket.off("recent chat room", recentChatRoomFirst);
            mSocket.off("online users", onlineUser);
            mSocket.off("new message", newMessage);
            mSocket.off("new file", newFile);
            mSocket.off("beginSendFileNotify", beginSendFileNotify);
            mSocket.off("failSendFileNotify", failSendFileNotify);
        }
    }

    /**
     * Null until registerReceiver runs, hence the null check in onDestroy.
     */
    private BroadcastReceiver receiver;

    private void registerReceiver() {
        ACTION_SHOW_TOAST += packageName;
        ACTION_RECONNECT_SOCKET += packageName;
        ACTION_RE_LISTENER += packageName;

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The three actions are checked in separate ifs; each intent matches at most one,
                // since the strings differ.
                if (intent.getAction().equals(ACTION_RECONNECT_SOCKET)) {
                    // Check mSocket có null chua
                   MyUtils.log("ACTION_RECONNECT_SOCKET mSocket is null = "+(mSocket == null));
                    // With no socket, creates one and attaches the listeners. An existing but
                    // disconnected socket only reconnects, because its listeners are already
                    // attached.
                    if (mSocket == null) {
                        mSocket = MyUtils.initSocket(getApplicationContext());
                        if (mSocket != null) {
                            initOn();
                        }
                    } else if ((mSocket != null && !mSocket.connected())) {
                        mSocket.connect();
                    }
                }

                if (intent.getAction().equals(ACTION_SHOW_TOAST)) {
                    Bundle b = intent.getExtras();
                    if (b != null) {
                        // The toast text is read from the "String" extra, defaulting to "", and
                        // shown only when the intent has extras.
                        String s = b.getString("String", "");
                        Toast.makeText(context, s, Toast.LENGTH_LONG).show();
                    }
                }

                if (intent.getAction().equals(ACTION_RE_LISTENER)) {
                    MyUtils.log("ACTION_RE_LISTENER");

                    reListener();
                }
            }
        };
        // One receiver is registered under three filters; the single unregisterReceiver call in
        // onDestroy removes all three registrations.
        registerReceiver(receiver, new IntentFilter(ACTION_RECONNECT_SOCKET));
        registerReceiver(receiver, new IntentFilter(ACTION_SHOW_TOAST));
        registerReceiver(receiver, new IntentFilter(ACTION_RE_LISTENER));
    }

    /**
     * Detaches and re-attaches the six data listeners, so each ends up registered once even if it
     * was attached before. The reconnect and connect_error handlers are left as they are. The
     * socket then connects if it is not already connected.
     */
    private void reListener() {
        if (mSocket == null) {
            return;
        }
        mSocket.off("recent chat room", recentChatRoomFirst);
        mSocket.off("online users", onlineUser);
        mSocket.off("new message", newMessage);
        mSocket.off("new file", newFile);
        mSocket.off("beginSendFileNotify", beginSendFileNotify);
        mSocket.off("failSendFileNotify", failSendFileNotify);

        mSocket.on("recent chat room", recentChatRoomFirst);
        mSocket.on("online users", onlineUser);
        mSocket.on("new message", newMessage);
        mSocket.on("new file", newFile);
        mSocket.on("beginSendFileNotify", beginSendFileNotify);
        mSocket.on("failSendFileNotify", failSendFileNotify);

        if (mSocket != null && !mSocket.connected()) {
            mSocket.connect();
        }
    }
}
