/*
 * Runs one chat screen for a private, workspace, project or recent room and talks to the server
 * over the shared socket.io connection held by SocketManager. onCreate reads the launch extras to
 * fix the room kind, the counterpart and the title. initSocket then either loads history straight
 * away (recent rooms) or emits a room lookup whose Ack stores chatRoomId. History acks and "send
 * chat log" events turn ChatLog lists into Message rows with date-separator rows, and ChatAdapter
 * draws them. Package-suffixed broadcasts feed new messages, upload placeholders, renames and
 * finish requests into one receiver. AttachFileTask announces each attachment over the socket,
 * uploads it to Azure blob storage through a SAS link, and then reports completion or failure.
 */
package calrivo.hungkimminhcorp.chat_function.chat;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.text.util.Linkify;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.hall.emojimap.EmojiMapUtil;
import com.microsoft.azure.storage.StorageException;
import com.microsoft.azure.storage.StorageUri;
import com.microsoft.azure.storage.blob.CloudBlockBlob;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconTextView;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import io.socket.client.Ack;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import calrivo.hungkimminhcorp.LibRetrofix.ReturnResult;
import calrivo.hungkimminhcorp.MainActivity;
import calrivo.hungkimminhcorp.R;
import calrivo.hungkimminhcorp.chat_function.chat.objects.ChatLog;
import calrivo.hungkimminhcorp.chat_function.chat.objects.ChatRoom;
import calrivo.hungkimminhcorp.chat_function.chat.objects.Message;
import calrivo.hungkimminhcorp.chat_function.chat.objects.ProjectRoom;
import calrivo.hungkimminhcorp.chat_function.chat.objects.RecentChatRoom;
import calrivo.hungkimminhcorp.chat_function.chat.objects.UserChat;
import calrivo.hungkimminhcorp.chat_function.chat.objects.UserModel;
import calrivo.hungkimminhcorp.chat_function.chat.objects.UserProjectModel;
import calrivo.hungkimminhcorp.chat_function.chat.objects.UserWorkspaceModel;
import calrivo.hungkimminhcorp.chat_function.chat.objects.WorkspaceRoom;
import calrivo.hungkimminhcorp.chat_function.database.sqlite.Database;
import calrivo.hungkimminhcorp.chat_function.font.RobotoTextView;
import calrivo.hungkimminhcorp.chat_function.font.RobotoTextViewEmoji;
import calrivo.hungkimminhcorp.chat_function.gallery.CustomGallery;
import calrivo.hungkimminhcorp.chat_function.utils.ConfigApplication;
import calrivo.hungkimminhcorp.chat_function.utils.GlideCircleTransform;
import calrivo.hungkimminhcorp.chat_function.utils.MyUtils;
import calrivo.hungkimminhcorp.chat_function.utils.RegexUtils;
import calrivo.hungkimminhcorp.chat_function.utils.Utils;
import calrivo.hungkimminhcorp.chat_function.webservice_myxteam.WebServices_MyXteam;

/**
 * Implements the emoji picker callbacks so the EmojiconsFragment placed in the emojicons container
 * types into the input box. All screen state lives in fields shared by the anonymous listeners,
 * the socket callbacks and the inner adapters and tasks.
 */
public class MH21_Chat_Group_And_User_Activity extends FragmentActivity implements EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener {
    /**
     * Alias for this activity, used inside anonymous listeners and inner classes where this would
     * mean the inner object.
     */
    private Activity context = this;
    /**
     * Values of CHAT_CHOOSED that initSocket switches on. onCreate sets them from whichever extra
     * it finds, and a later extra in its checks overrides an earlier one.
     */
    public static final int CHAT_RECENT = 0;
    public static final int CHAT_WORKSPACE = 1;
    public static final int CHAT_PROJECT = 2;
    public static final int CHAT_USER = 3;
    public static final int CHOOSE_FILE = 7;
    public static final int GOOGLE_DRIVE = 8;
    /**
     * Sentinel position for addNewMessageOrFile that means append at the end of the list rather
     * than insert at an index.
     */
    private static final int INVALID_POSITION = -1;
    /**
     * Static, so every instance of this screen shares one value and the most recent onCreate
     * decides what initSocket does.
     */
    public static int CHAT_CHOOSED = 0;

    /**
     * Also static. It stays 0 until the recent-room extra or a room-lookup ack fills it. The
     * receiver compares incoming broadcast room ids with it, and every outgoing payload sends it
     * as RoomId.
     */
    public static long chatRoomId = 0;//đang chat phòng nào

    @Bind(R.id.relative)
    RelativeLayout relativeTop;

    private ImageView imgBack, imgInfo, imgSend, imgCamera, imgLocation, imgImage, imgFile, imgEmoji, imgText;
    private EmojiconEditText edit;
    private RobotoTextView txtTitle;
    private ListView lv;
    private LayoutInflater inflater;

    private AlertDialog alertDialog;
    private SwipeRefreshLayout swipeLayout;
    private SharedPreferences sp;

    // socket
    private Socket mSocket = SocketManager.mSocket;

    /**
     * Request codes that onActivityResult switches on. A REQUEST_FORWARD result simply closes this
     * screen.
     */
    private static final int REQUEST_CODE_TAKE_PICTURE = 111;
    private static final int REQUEST_CODE_PICK_PICTURE = 222;
    private static final int REQUEST_FORWARD = 11;

    // exists
    public static boolean isExists = false;

    // receiver
    public static String ACTION_REFRESH_MESSAGE_LIST = "ACTION_REFRESH_MESSAGE_LIST";
    /**
     * These hold bare literals until registerReceiver rebuilds each one as literal plus package
     * name. Senders and the receiver must both use the rebuilt values for broadcasts to match.
     */
    public static String ACTION_ADD_NEW_MESSAGE = "ACTION_ADD_NEW_MESSAGE";
    public static String ACTION_FINISH = "FINISH_" + MH21_Chat_Group_And_User_Activity.class.getSimpleName();
    public static String ACTION_BEGIN_SEND_FILE = "ACTION_BEGIN_SEND_FILE";
    public static String ACTION_CHANGE_ROOM_NAME = "ACTION_CHANGE_ROOM_NAME";
    /**
     * One receiver handles every action below. It is registered under seven filters in
     * registerReceiver and unregistered in onDestroy.
     */
    private BroadcastReceiver receiver;
    public static String ACTION_FINISH_ORTHER_INSTANCE = "ACTION_FINISH_ORTHER_INSTANCE";
    public static String ACTION_WHEN_RECONNECT = "ACTION_WHEN_RECONNECT";

    /**
     * Thin bar shown while a history request is pending. ackHistory and sendChatLog hide it again.
     */
    private SmoothProgressBar loading_progress;

    @Bind(R.id.txtEmpty)
    RobotoTextView txtEmpty;

    /**
     * mentionUsers keeps the full contact list used to resolve "[name]" tokens when sending.
     * filterUsers is the current subset shown in the mention dropdown and is replaced by each
     * filter run. Both are static.
     */
    private static ArrayList<ProjectMemberModel> mentionUsers = new ArrayList<>();
    private static ArrayList<ProjectMemberModel> filterUsers = new ArrayList<>();

    //data
    private UserModel user1;
    private ProjectMemberModel user2;
    private ChatRoom member;
    private UserWorkspaceModel workspace;
    private UserProjectModel project;
    private RecentChatRoom recent;

    /**
     * userId2 has several meanings: the other user in a private chat, the workspace id, the
     * project id, or a recent room's data id. It is sent as DataId, while userName2 goes out as
     * RoomName.
     */
    private long workspaceId, projectId;
    private String userName1 = "", userName2 = "", avatarUser1 = "", avatarUser2 = "";
    private long userId1 = 0, userId2 = 0;
    private String chatRoomName = "";
    /**
     * BoxType.USER unless a recent, workspace or project extra sets another box type. It is sent
     * as BoxTypeId with every message and file event.
     */
    private int boxTypeId = BoxType.USER;

    @Override
    protected void onResume() {
        super.onResume();

        whenResume();
    }

    /**
     * When a socket exists but is down, initSocket is run first so the room lookup and the "send
     * chat log" listener are in place, and only then is the socket connected. The reconnect
     * broadcast to SocketManager is sent on every resume, connected or not. The
     * ACTION_WHEN_RECONNECT branch of the receiver also calls this.
     */
    private void whenResume() {
        //socket
        if (mSocket != null && !mSocket.connected()) {
            MyUtils.log("MH21_Chat_Group_And_User_Activity_onResume_socket call connect");
            initSocket();

            mSocket.connect();
        }

        context.sendBroadcast(new Intent(SocketManager.ACTION_RECONNECT_SOCKET));
    }

    /**
     * Adopts a socket that SocketManager created after this activity was built, asks the service
     * to start when there is still none, and connects an existing but disconnected socket.
     */
    @Override
    protected void onStart() {
        super.onStart();
        //socket
        if (mSocket == null && SocketManager.mSocket != null) {
            mSocket = SocketManager.mSocket;
            initSocket();
        }
        if (mSocket == null) {
            context.startService(new Intent(context, SocketManager.class));
        }
        if (mSocket != null && !mSocket.connected()) {
            mSocket.connect();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before the content view is set, so these calls come
        // before super.onCreate and setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        super.onCreate(savedInstanceState);

        //exists
        isExists = true;

        setContentView(R.layout.chat_mh21_chat_group_and_user);
        // Fills the @Bind fields relativeTop and txtEmpty, so it has to follow setContentView.
        ButterKnife.bind(this);

        sp = getSharedPreferences(getResources().getString(R.string.preference_file_key),
                Context.MODE_PRIVATE);

        //db
        db = new Database(context);

        //get size
        imageSize = getResources().getDimensionPixelSize(R.dimen.size_take_picture_default);

        //set bgr
        int color = MainActivity.getColorToolbar(getApplicationContext());
        // The top bar takes the toolbar colour that MainActivity reports for the app context.
        relativeTop.setBackgroundColor(color);

        //progress
        loading_progress = (SmoothProgressBar) findViewById(R.id.loading_progress);

        // controls
        imgBack = (ImageView) findViewById(R.id.imgBack);
        imgInfo = (ImageView) findViewById(R.id.imgGroup);
        imgInfo.setVisibility(View.GONE);

        txtTitle = (RobotoTextView) findViewById(R.id.txtTitle);
        edit = (EmojiconEditText) findViewById(R.id.editText1);
        imgSend = (ImageView) findViewById(R.id.imgSend);
        imgText = (ImageView) findViewById(R.id.imgText);
        imgCamera = (ImageView) findViewById(R.id.imgCamera);
        imgImage = (ImageView) findViewById(R.id.imgImage);
        imgFile = (ImageView) findViewById(R.id.imgFile);
        imgLocation = (ImageView) findViewById(R.id.imgLocation);
        imgEmoji = (ImageView) findViewById(R.id.imgEmoji);
        lv = (ListView) findViewById(R.id.listView1);
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);

        // set emoji
        setEmojiconFragment(false);

        //ws
        services = new WebServices_MyXteam(context);

        // lv
        inflater = getLayoutInflater();
        // The adapter reads the messages field on every call, so when sendChatLog reassigns that
        // field the list still shows the new data.
        adapter = new ChatAdapter();
        lv.setEmptyView(txtEmpty);
        lv.setAdapter(adapter);
        // Any change of scroll state hides the soft keyboard.
        lv.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                MyUtils.hideKeyboard(context);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Pull-to-refresh is enabled only at the very top of the list. For example, if
                // first visible item 0 has a top of -12, the list is partly scrolled and refresh
                // stays disabled; a top of 0 enables it.
                int topRowVerticalPosition =
                        (lv == null || lv.getChildCount() == 0) ?
                                0 : lv.getChildAt(0).getTop();
                boolean enable = (firstVisibleItem == 0) && (topRowVerticalPosition >= 0);

                swipeLayout.setEnabled(enable);
            }
        });

        // swipe
        swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // Pulling down asks for the page around the first ChatLog of the last batch received, or
        // for a full reload with 0 when no batch has arrived. The spinner is stopped after 3000 ms
        // even if no ack comes back.
        swipeLayout
                .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        try {
                            if (mSocket != null && !mSocket.connected()) {
                                mSocket.connect();
                            }

                            // chatLogs is replaced, not appended, by each ack, so its first entry
                            // is the top row of the newest batch. convertChatLogToMessage keeps
                            // that order in the list.
                            if (chatLogs.size() > 0) {
                                ChatLog c = chatLogs.get(0);
                                if (c != null) {
                                    long logId = c.getChatLogId();
                                    loadHistory(chatRoomId, logId);
                                }
                            } else {
                                loadHistory(chatRoomId, 0);
                            }

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (swipeLayout.isRefreshing()) {
                                        swipeLayout.setRefreshing(false);
                                    }
                                }
                            }, 3000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

        // context menu
        registerForContextMenu(lv);
        // Date-separator rows return false and get no menu. Any other row becomes messageSelected,
        // which onContextItemSelected then copies or resends.
        lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                boolean flag = false;
                Message m = messages.get(position);

                if (m.isGroupDate() == false) {
                    messageSelected = m;

                    openContextMenu(lv);
                    flag = true;
                } else {
                    closeContextMenu();
                    flag = false;
                }

                return flag;
            }
        });

        //button
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyUtils.hideKeyboard(context);
                finish();
            }
        });

        //loading data
        Intent intent = getIntent();
        // Without extras nothing below runs, so the room fields keep their defaults. A
        // serializable "MESSAGE" extra marks this launch as a forward, which
        // forwardMessageOrShareImage carries out once the first batch arrives.
        Bundle b = intent.getExtras();
        if (b != null) {
            messageSelected = (Message) b.getSerializable("MESSAGE");
            if (messageSelected != null) {
                isForwardMessage = true;
            } else {
                isForwardMessage = false;
            }

            // The signed-in user, read from a local file, supplies userId1, the display name and
            // the avatar used for own bubbles and payloads.
            user1 = MyUtils.getUserModelFromFile(context);

            userId1 = user1.getUserId();
            userName1 = user1.getUserName();
            avatarUser1 = user1.getAvatar();

            member = (ChatRoom) b.getSerializable("CHAT_ROOM");
            // A ChatRoom extra opens a private chat with that user. The room id itself comes later
            // from the "get private room" ack.
            if (member != null) {
                avatarUser2 = member.getAvatar();
                userId2 = member.getUserId();

                userName2 = member.getUserName();
                txtTitle.setText(userName2);
                CHAT_CHOOSED = CHAT_USER;
                boxTypeId = BoxType.USER;
            }

            // A ProjectMemberModel extra opens a private chat exactly like a ChatRoom extra does.
            // It overrides the ChatRoom values when both are present.
            user2 = (ProjectMemberModel) b.getSerializable("PROJECT_MEMBER_MODEL");
            if (user2 != null) {
                avatarUser2 = user2.getAvatar();
                userId2 = user2.getUserId();

                userName2 = user2.getUserName();
                txtTitle.setText(userName2);
                CHAT_CHOOSED = CHAT_USER;
                boxTypeId = BoxType.USER;
            }

            // A recent room already knows its id, so initSocket can load history without a lookup.
            // Its unread count is set to 0 in the local database, and MH25_Fragment_1 is told the
            // room was viewed.
            recent = (RecentChatRoom) b.getSerializable("RECENT_CHAT_ROOM");
            if (recent != null) {
                //set read
                db.updateRecentChatRoom(recent.getChatRoomId(), 0);

                Intent broad = new Intent(MH25_Fragment_1.ACTION_SET_CHAT_ROOM_VIEWED);
                broad.putExtra("RECENT_CHAT_ROOM", recent);
                sendBroadcast(broad);

                txtTitle.setText(chatRoomName = recent.getChatRoomName());
                chatRoomId = recent.getChatRoomId();
                CHAT_CHOOSED = CHAT_RECENT;
                boxTypeId = recent.getRoomTypeId();
                userId2 = recent.getDataId();
                userName2 = recent.getChatRoomName();

                boolean is_from_notify = b.getBoolean("IS_FROM_NOTIFY", false);
                // When opened from a notification, a finish-other-instance broadcast is sent. The
                // receiver finishes any instance whose chatRoomId differs from the room carried in
                // it.
                if (is_from_notify) {
                    Intent data = new Intent(ACTION_FINISH_ORTHER_INSTANCE);
                    data.putExtra("RECENT_CHAT_ROOM", recent);
                    sendBroadcast(data);
                }
            }

            // Workspace and project extras set chatRoomName, which the file events send as
            // RoomName. The room id is looked up by initSocket with the workspace or project id.
            workspace = (UserWorkspaceModel) b.getSerializable("USER_WORKSPACE_MODEL");
            if (workspace != null) {
                txtTitle.setText(chatRoomName = workspace.getWorkspaceName());
                workspaceId = workspace.getWorkspaceId();
                userId2 = workspaceId;
                userName2 = workspace.getWorkspaceName();
                CHAT_CHOOSED = CHAT_WORKSPACE;
                boxTypeId = BoxType.WORKSPACE;
            }

            project = (UserProjectModel) b.getSerializable("USER_PROJECT_MODEL");
            if (project != null) {
                txtTitle.setText(chatRoomName = project.getProjectName());
                projectId = project.getProjectId();
                userId2 = projectId;
                userName2 = project.getProjectName();
                CHAT_CHOOSED = CHAT_PROJECT;
                boxTypeId = BoxType.PROJECT;
            }
        }

        // Only sends when a connection check passes. The text is trimmed and its unicode emoji are
        // turned into cheat-sheet codes. Then each "[name]" left by the mention picker is replaced
        // by MyUtils.getMention for every contact with that exact name. For example, "hi [An]"
        // with contact An, id 5, becomes "hi " plus getMention("An", 5). Empty text is ignored and
        // the box is cleared only after a send.
        imgSend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (MyUtils.checkInternetConnection(context)) {
                    String message = edit.getText().toString().trim();
                    message = EmojiMapUtil.replaceUnicodeEmojis(message);

                    ArrayList<String> usernames = MyUtils.findUserMention(message);
                    if (usernames.size() > 0) {
                        for (String name : usernames) {
                            for (int i = 0; i < mentionUsers.size(); i++) {
                                ProjectMemberModel user = mentionUsers.get(i);
                                if (user.getUserName().equals(name)) {
                                    String replace = MyUtils.getMention(name, user.getUserId());
                                    String needReplace = "[" + name + "]";
                                    message = message.replace(needReplace, replace);
                                }
                            }
                        }
                    }

                    if (!TextUtils.isEmpty(message)) {
                        sendMessage(message, chatRoomId, userId1, userId2, user1.getAvatar(), boxTypeId);
                        edit.setText("");
                    }
                } else {
                    MyUtils.showThongBao(context);
                }
            }
        });

        // Switches from the emoji panel back to the keyboard: focus the box, show the keyboard,
        // hide the panel.
        imgText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                edit.requestFocus();
                MyUtils.showKeyboard(context);
                layoutEmoji.setVisibility(View.GONE);
            }
        });

        imgCamera.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                takePictureIntent();
            }
        });

        imgImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Starts the multi-pick activity. onActivityResult reads the chosen paths from its
                // "all_path" extra and uploads each one.
                Intent i = new Intent("luminous.ACTION_MULTIPLE_PICK");
                startActivityForResult(i, REQUEST_CODE_PICK_PICTURE);
            }
        });

        imgFile.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Any MIME type is allowed. Size checks and upload happen in the CHOOSE_FILE
                // branch of onActivityResult.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.choose_file)), CHOOSE_FILE);
            }
        });

        // Sends the current position as plain text "(lat,lon)", for example "(1.5,2.5)". The
        // adapter later shows any content matching RegexUtils.isLatLong as a map. When either
        // coordinate is empty a toast is shown instead.
        imgLocation.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(MainActivity.lat) && !TextUtils.isEmpty(MainActivity.lon)) {
                    String message = "(" + MainActivity.lat + "," + MainActivity.lon + ")";
                    sendMessage(message, chatRoomId, userId1, userId2, user1.getAvatar(), boxTypeId);
                } else {
                    MyUtils.showToast(context, R.string.location_not_found);
                }
            }
        });

        // Looked up after the emoji fragment transaction. The emoji button, the text button, the
        // back key and taps on the input box all toggle or test its visibility.
        layoutEmoji = (FrameLayout) findViewById(R.id.emojicons);
        imgEmoji.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MyUtils.hideKeyboard(context);
                controlEmojiKeyboard();
            }
        });

        //receiver
        registerReceiver();

        // The socket acks parse their payloads with parser and gson, so both are built before
        // initSocket emits anything.
        gsonb = new GsonBuilder();
        gson = gsonb.create();

        parser = new JsonParser();

        // Comes after registerReceiver, so the ACTION_REFRESH_MESSAGE_LIST broadcast sent by
        // sendChatLog already uses the package-suffixed name the receiver listens for.
        initSocket();

        // Loads the contact lists and wires the @-mention dropdown onto the input box.
        setupMention();
    }

    /**
     * Called from onCreate, from onStart when a socket appears, on resume while disconnected, and
     * on reconnect broadcasts, so every step must tolerate repeats. Only a JSONException from
     * building payloads is caught here.
     */
    private void initSocket() {
        try {
            // The progress bar shows only while connected and online, since otherwise no ack will
            // arrive to hide it.
            if (mSocket != null && mSocket.connected()) {
                if (MyUtils.checkInternetConnection(context)) {
                    loading_progress.setVisibility(View.VISIBLE);
                } else {
                    loading_progress.setVisibility(View.GONE);
                }
            } else {
                loading_progress.setVisibility(View.GONE);
            }

            // Dispatches on the static CHAT_CHOOSED. Nothing happens for a value outside the four
            // cases.
            switch (CHAT_CHOOSED) {
                // Recent rooms load history directly when their id is known. This case does not
                // register the "send chat log" listener.
                case CHAT_RECENT:
                    if (chatRoomId > 0) {
                        loadHistory(chatRoomId, 0);
                    }
                    break;

                case CHAT_WORKSPACE:
                    if (mSocket != null) {
                        JSONObject obj = new JSONObject();
                        obj.put("WorkspaceId", workspaceId);
                        obj.put("OS", "Android");
                        obj.put("UserId", userId1);

                        mSocket.emit("get workspace room", obj, getWorkspaceRoom);
                        // off and then on leaves exactly one registration of sendChatLog on the
                        // shared socket, however often this runs.
                        mSocket.off("send chat log", sendChatLog);
                        mSocket.on("send chat log", sendChatLog);
                    }
                    break;

                case CHAT_PROJECT:
                    if (mSocket != null) {
                        JSONObject obj = new JSONObject();
                        obj.put("ProjectId", projectId);
                        obj.put("OS", "Android");
                        obj.put("UserId", userId1);

                        mSocket.emit("get project room", obj, getProjectRoom);
                        mSocket.off("send chat log", sendChatLog);
                        mSocket.on("send chat log", sendChatLog);
                    }
                    break;

                // For a private chat the listener is attached before the lookup is emitted, and
                // the room id comes back through getPrivateRoom.
                case CHAT_USER:
                    if (mSocket != null) {
                        mSocket.off("send chat log", sendChatLog);
                        mSocket.on("send chat log", sendChatLog);

                        JSONObject obj = new JSONObject();
                        obj.put("UserId1", userId1);
                        obj.put("UserId2", userId2);
                        obj.put("OS", "Android");

                        mSocket.emit("get private room", obj, getPrivateRoom);
                    }
                    break;
            }

            // Emits above may run before this connect, which is attempted only when the socket
            // exists and is down.
            if (mSocket != null && !mSocket.connected()) {
                mSocket.connect();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //user
    private Ack getPrivateRoom = new Ack() {

        // Reads the ack's first argument as a JSON array of UserChat and keeps the room id of the
        // first entry. An empty or malformed reply lands in the catch blocks and leaves chatRoomId
        // unchanged. No views are touched, so nothing is posted to the UI thread.
        @Override
        public void call(Object... args) {
            try {
                JsonArray obj = (JsonArray) parser.parse(args[0].toString());
                Type collectionType = new TypeToken<List<UserChat>>() {
                }.getType();
                users = gson.fromJson(obj, collectionType);

                chatRoomId = users.get(0).getChatRoomId();
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    private ArrayList<UserChat> users = new ArrayList<>();

    //recent
    private Ack getChatRoom = new Ack() {

        // Parses a ChatRoom list, takes the first room id and loads its first page of history when
        // that id is positive. loadHistory posts its own UI work, so this can run off the UI
        // thread.
        @Override
        public void call(Object... args) {
            try {
                JsonArray obj = (JsonArray) parser.parse(args[0].toString());
                Type collectionType = new TypeToken<List<ChatRoom>>() {
                }.getType();
                chatRoom = gson.fromJson(obj, collectionType);

                chatRoomId = chatRoom.get(0).getChatRoomId();
                if (chatRoomId > 0) {
                    loadHistory(chatRoomId, 0);
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    private ArrayList<ChatRoom> chatRoom = new ArrayList<>();

    //workspace
    private Ack getWorkspaceRoom = new Ack() {

        // Reply to "get workspace room": the first WorkspaceRoom's id becomes chatRoomId, the same
        // way getPrivateRoom works.
        @Override
        public void call(Object... args) {
            try {
                JsonArray obj = (JsonArray) parser.parse(args[0].toString());
                Type collectionType = new TypeToken<List<WorkspaceRoom>>() {
                }.getType();
                workspaceRoom = gson.fromJson(obj, collectionType);

                chatRoomId = workspaceRoom.get(0).getChatRoomId();
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    private ArrayList<WorkspaceRoom> workspaceRoom = new ArrayList<>();

    //project
    private Ack getProjectRoom = new Ack() {

        // Reply to "get project room": the first ProjectRoom's id becomes chatRoomId.
        @Override
        public void call(Object... args) {
            try {
                JsonArray obj = (JsonArray) parser.parse(args[0].toString());
                Type collectionType = new TypeToken<List<ProjectRoom>>() {
                }.getType();
                projectRooms = gson.fromJson(obj, collectionType);

                chatRoomId = projectRooms.get(0).getChatRoomId();
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    private ArrayList<ProjectRoom> projectRooms = new ArrayList<>();

    //load history
    private boolean isFirst = true;
    /**
     * The last batch received from a history ack or a "send chat log" event. The pull-to-refresh
     * handler reads its first entry to page further.
     */
    private ArrayList<ChatLog> chatLogs = new ArrayList<>();
    /**
     * Works on the UI thread because it changes messages and the list. A non-empty page is
     * converted and put in front of the current rows. For example, rows [D1, m5, m6] plus logs
     * [l3, l4] from one day become [G, m3, m4, D1, m5, m6]. The first batch scrolls to the bottom
     * and later pages scroll to the top. The progress bar and refresh spinner are cleared even
     * when parsing fails or the page is empty.
     */
    private Ack ackHistory = new Ack() {

        @Override
        public void call(Object... args) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    try {
                        JsonObject obj = (JsonObject) parser.parse(args[0].toString());
                        JsonArray array = obj.getAsJsonArray("ChatLogs");
                        Type collectionType = new TypeToken<List<ChatLog>>() {
                        }.getType();
                        chatLogs = gson.fromJson(array, collectionType);

                        if (chatLogs.size() > 0) {
                            ArrayList<Message> list1 = convertChatLogToMessage(chatLogs);
                            messages.addAll(0, list1);

                            if (isFirst) {
                                isShowBottom = true;
                                isFirst = false;
                            } else {
                                isShowBottom = false;
                            }

                            if (adapter != null) {
                                adapter.notifyDataSetChanged();

                                if (isShowBottom) {
                                    lv.setSelection(messages.size() - 1);
                                } else {
                                    lv.setSelection(0);
                                }
                            }

                            forwardMessageOrShareImage();
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        loading_progress.setVisibility(View.GONE);

                        swipeLayout.setRefreshing(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    };

    //send chat log
    private Emitter.Listener sendChatLog = new Emitter.Listener() {

        // Unlike ackHistory, this replaces the whole messages list with the event's logs.
        // Redrawing is left to the ACTION_REFRESH_MESSAGE_LIST handler, which reads isShowBottom
        // as set here. Only the first batch of the screen scrolls to the bottom.
        @Override
        public void call(Object... args) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    try {
                        JsonObject obj = (JsonObject) parser.parse(args[0].toString());
                        JsonArray array = obj.getAsJsonArray("ChatLogs");
                        Type collectionType = new TypeToken<List<ChatLog>>() {
                        }.getType();
                        chatLogs = gson.fromJson(array, collectionType);

                        messages = convertChatLogToMessage(chatLogs);

                        if (isFirst) {
                            isShowBottom = true;
                            isFirst = false;
                        } else {
                            isShowBottom = false;
                        }

                        // refresh list mess
                        Intent intent = new Intent(ACTION_REFRESH_MESSAGE_LIST);
                        sendBroadcast(intent);

                        forwardMessageOrShareImage();
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    loading_progress.setVisibility(View.GONE);
                }
            });
        }
    };

    /**
     * The single list behind ChatAdapter. Message rows and date-separator rows are mixed in
     * display order.
     */
    private ArrayList<Message> messages = new ArrayList<>();
    private ChatAdapter adapter;
    /**
     * Set true by the first batch and by each newly received message, false by later batches.
     */
    private boolean isShowBottom = true;//chỉ sử dụng trong notify data set change thôi. neu notify ở đâu thì trước nó bắt buộc phải có dòng này
    /**
     * Replaced in onCreate by a dimension resource. AttachFileTask uses it as both width and
     * height when it rebuilds a rotated photo.
     */
    private int imageSize = 500;

    //forward
    private Message messageSelected = null;
    /**
     * Forwarding runs at most once: forwardMessageOrShareImage clears this before sending.
     * onCreate sets it from the "MESSAGE" extra whenever extras are present.
     */
    private boolean isForwardMessage = true;
    private int shareType = -1;
    private String shareTypeText = null;
    private Uri shareTypeImage = null;
    private ArrayList<Uri> shareTypeImages = null;

    private GsonBuilder gsonb;
    private Gson gson;
    private JsonParser parser;
    private WebServices_MyXteam services;
    private Database db;
    private AttachFileTask attachFileTask;

    //layout emoji
    private FrameLayout layoutEmoji;

    /**
     * Parallel arrays indexed together. Row i of the attach dialog shows functions[i] with
     * icons[i], and showDialogAttachFile handles positions 0, 1 and 2 in this same order.
     */
    private int[] functions = new int[]{R.string.take_picture, R.string.pick_image_from_gallery, R.string.attach_file};
    private int[] icons = new int[]{R.drawable.ic_camera, R.drawable.ic_gallery, R.drawable.ic_attachment_plus};
    private AlertDialog.Builder builder;

    /**
     * Binds each entry of messages to one recycled row layout that holds a date header, a text or
     * image bubble, and a map. Every bind sets the visibility of each part, so a reused row never
     * keeps the look of its previous message.
     */
    private class ChatAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Message getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ChatHolder holder = null;

            // A new row is inflated once, its views are cached in a ChatHolder tag, and the
            // progress bar starts hidden.
            if (convertView == null) {
                holder = new ChatHolder();

                convertView = inflater.inflate(R.layout.chat_mh21_chat_group_and_user_row, null);

                holder.imgAvatar = (ImageView) convertView.findViewById(R.id.img1);
                holder.imgPicture = (ImageView) convertView.findViewById(R.id.img2);
                holder.pb = (ProgressBar) convertView.findViewById(R.id.progressBar1);
                holder.pb.setVisibility(View.GONE);

                holder.txtUserName = (RobotoTextView) convertView.findViewById(R.id.txt1);
                holder.txtContent = (RobotoTextViewEmoji) convertView.findViewById(R.id.txt2);
                holder.txtTime = (RobotoTextView) convertView.findViewById(R.id.txt3);
                holder.linearMessage = (LinearLayout) convertView.findViewById(R.id.linear1);
                holder.linearBubble = (LinearLayout) convertView.findViewById(R.id.linear2);
                holder.layoutPicture = (RelativeLayout) convertView.findViewById(R.id.linear3);
                holder.frameLayout = (FrameLayout) convertView.findViewById(R.id.frameLayout);

                holder.map = (MapView) convertView.findViewById(R.id.map);

                // date
                holder.txtGroupDate = (RobotoTextView) convertView.findViewById(R.id.txtGroupDate);

                holder.frameLayout.setOnClickListener(null);

                convertView.setTag(holder);
            } else {
                holder = (ChatHolder) convertView.getTag();

                // A reused row drops the previous image right away, so a stale picture is not
                // shown while Glide loads the new one.
                holder.imgPicture.setImageResource(R.drawable.no_media_small);
            }

            final Message m = messages.get(position);

            if (m != null) {
                // A separator row shows only the full date and hides the whole message part.
                if (m.isGroupDate()) {
                    holder.frameLayout.setVisibility(View.VISIBLE);

                    holder.linearMessage.setVisibility(View.GONE);

                    holder.txtGroupDate.setText(MyUtils.getDateChatFull(m.getCreateDate()));
                } else {
                    holder.frameLayout.setVisibility(View.GONE);

                    holder.linearMessage.setVisibility(View.VISIBLE);

                    // A text message whose content is an image URL is promoted to an image in
                    // place. Later binds of the same Message then skip this check.
                    if (m.isIsImage() == false) {
                        if (MyUtils.isImageUrl(m.getContent())) {
                            m.setIsImage(true);
                            m.setFullImage(m.getContent());
                        }
                    }

                    // A task link gets a click listener that opens the task and turns off Linkify
                    // for this row. The content itself is tested first, then the first URL pulled
                    // out of it.
                    boolean linkify = true;
                    if (RegexUtils.isContainTaskLink(m.getContent())) {
                        if (RegexUtils.checkLinkToTask(m.getContent())) {
                            linkify = false;
                            holder.txtContent.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    long taskId = RegexUtils.getIdFromLinkTaskOrProject(m.getContent());
                                    MyUtils.gotoTask(context, taskId);
                                }
                            });
                        } else {
                            //kiem tra link
                            String url = "";
                            ArrayList<String> links = RegexUtils.pullLinks(m.getContent());
                            if (links.size() > 0) {
                                url = links.get(0);
                            }

                            if (RegexUtils.checkLinkToTask(url)) {
                                linkify = false;
                                final String url2 = url;
                                holder.txtContent.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        long taskId = RegexUtils.getIdFromLinkTaskOrProject(url2);
                                        MyUtils.gotoTask(context, taskId);
                                    }
                                });
                            }
                        }
                    }
                    // Registered on every bind so a long press on the thumbnail can raise the same
                    // context menu as the list rows.
                    registerForContextMenu(holder.imgPicture);

                    holder.txtUserName.setText(m.getUserName());
                    // Shows the spinner while the row is an upload placeholder.
                    if (m.isIsUploading()) {
                        holder.pb.setVisibility(View.VISIBLE);
                    } else {
                        holder.pb.setVisibility(View.GONE);
                    }

                    // Image rows hide the text. Tapping opens the full image through
                    // MyUtils.openFile, and a long press selects the message and opens the context
                    // menu on the thumbnail.
                    if (m.isIsImage()) {
                        holder.txtContent.setVisibility(View.GONE);
                        holder.layoutPicture.setVisibility(View.VISIBLE);


                        Log.e("tag", "is uploading : " + m.isIsUploading());


                        holder.imgPicture.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                try {
                                    String fullImage = m.getFullImage();
                                    MyUtils.openFile(context, fullImage);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        final ChatHolder h = holder;
                        holder.imgPicture.setOnLongClickListener(new View.OnLongClickListener() {

                            @Override
                            public boolean onLongClick(View v) {
                                messageSelected = m;
                                openContextMenu(h.imgPicture);
                                return true;
                            }
                        });

                        // The thumbnail is loaded from the content URL at 100 by 100,
                        // center-cropped, with the no-media placeholder until it arrives.
                        if (!TextUtils.isEmpty(m.getContent())) {
                            Glide.with(context)
                                    .load(m.getContent())
                                    .override(100, 100)
                                    .centerCrop()
                                    .placeholder(R.drawable.no_media_small)
                                    .crossFade()
                                    .into(holder.imgPicture);
                        }
                    } else {
                        holder.txtContent.setVisibility(View.VISIBLE);
                        holder.layoutPicture.setVisibility(View.GONE);
                    }

                    // Own messages use the outgoing bubble aligned right. The avatar is INVISIBLE
                    // rather than GONE, so it keeps its space in the row.
                    if (m.getUserId() == userId1) {
                        holder.imgAvatar.setVisibility(View.INVISIBLE);
                        holder.linearBubble.setBackgroundResource(R.drawable.bg_msg_outgoing);
                        holder.linearMessage.setGravity(Gravity.RIGHT);

                        holder.txtContent.setPadding(0, 5, 0, 0);
                    } else {
                        // Other people's messages use the incoming bubble aligned left, with a
                        // round avatar loaded at the avatar_size dimension.
                        holder.imgAvatar.setVisibility(View.VISIBLE);
                        holder.linearBubble.setBackgroundResource(R.drawable.bg_msg_incoming);
                        holder.linearMessage.setGravity(Gravity.LEFT);
                        //set avatar
                        int size = getResources().getDimensionPixelSize(R.dimen.avatar_size);
                        Glide.with(context)
                                .load(m.getAvatar())
                                .override(size, size)
                                .centerCrop()
                                .fitCenter()
                                .placeholder(R.drawable.ic_user_2)
                                .crossFade()
                                .transform(new GlideCircleTransform(context))
                                .into(holder.imgAvatar);
                    }

                    //isMap
                    String content = m.getContent();
                    // Location messages are told apart by RegexUtils.isLatLong on the raw content
                    // and get a map in place of plain text.
                    final String address = m.getContent();
                    boolean isLatLng = RegexUtils.isLatLong(content);
                    if (isLatLng) {
                        holder.map.setVisibility(View.VISIBLE);

                        // Takes the text between the last "(" and the last ")" and splits it on
                        // commas. "(1.5,2.5)" becomes "1.5,2.5" and then ["1.5", "2.5"]. Anything
                        // that does not give exactly two parts shows no marker or address.
                        String str = content.substring(content.lastIndexOf("(") + 1, content.lastIndexOf(")"));
                        String[] arr = str.split(",");
                        if (arr.length == 2) {
                            String lat = arr[0];
                            String lon = arr[1];

                            final EmojiconTextView txtAddress = holder.txtContent;
                            holder.txtContent.setText("");
                            // An address already cached on the Message is shown directly.
                            // Otherwise a background task looks it up from the coordinates with
                            // MyUtils.getAddress.
                            if (!TextUtils.isEmpty(m.getAddress())) {
                                holder.txtContent.setText(m.getAddress());
                            } else {
                                //get address from latlon
                                new AsyncTask<Integer, Void, String>() {
                                    // Holds the row position passed to execute, so onPostExecute
                                    // can store the address on the list entry for that position as
                                    // well.
                                    int position = 0;

                                    @Override
                                    protected String doInBackground(Integer... positions) {
                                        position = positions[0];
                                        return MyUtils.getAddress(context, lat, lon);
                                    }

                                    @Override
                                    protected void onPostExecute(String address) {
                                        super.onPostExecute(address);
                                        try {
                                            // The address is kept on the Message, so the next bind
                                            // of this row skips the lookup. The adapter is then
                                            // notified to redraw.
                                            m.setAddress(address);
                                            messages.get(position).setAddress(address);

                                            txtAddress.setText(address);

                                            ChatAdapter.this.notifyDataSetChanged();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }.execute(position);
                            }

                            final LatLng location = new LatLng(Double.parseDouble(lat), Double.parseDouble(lon));

                            // A MapView needs onCreate before getMapAsync. null means there is no
                            // saved state to restore.
                            holder.map.onCreate(null);
                            holder.map.getMapAsync(new OnMapReadyCallback() {

                                @Override
                                public void onMapReady(GoogleMap map) {
                                    // Clearing first removes a marker left from the message this
                                    // reused row showed before.
                                    map.clear();

                                    map.addMarker(new MarkerOptions().position(location));

                                    // Move the camera instantly to the location with a zoom of 16.
                                    CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(location, 16);
                                    map.moveCamera(cameraUpdate);
                                }
                            });
                        }
                    } else {
                        // For non-location rows the map is hidden and the text is built as HTML.
                        holder.map.setVisibility(View.GONE);
                        holder.txtContent.setText("");

                        // MyUtils.getMessage formats the message, mentions become links, and
                        // cheat-sheet codes are turned back into emoji, reversing what the send
                        // button did. Newlines become <br/> because Html.fromHtml drops raw line
                        // breaks, and backslashes become forward slashes.
                        String code = EmojiMapUtil.replaceCheatSheetEmojis(Utils.replaceAtMentionsWithLinks(MyUtils.getMessage(m.getUserName(), content, m.getCreateDate()))).replaceAll("\n", "<br/>")
                                .replace('\\', '/');

                        holder.txtContent.setText(Html.fromHtml(code));

                        // Ordinary rows drop any task listener left from an earlier use of this
                        // view and let Linkify mark web, email, phone and map text.
                        if (linkify) {
                            holder.txtContent.setOnClickListener(null);
                            Linkify.addLinks(holder.txtContent, Linkify.ALL);
                        } else {
                            // Task-link rows keep the click listener set above, so a tap anywhere
                            // on the text opens the task.
                            SpannableString c = new SpannableString(code);
                            c.setSpan(new UnderlineSpan(), 0, c.length(), 0);
                            holder.txtContent.setText(Html.fromHtml(c.toString()));
                        }
                    }

                    // Each message row shows only the hour and minute. The full date is on the
                    // separator row.
                    String time = MyUtils.getDateChatHHmm(m.getCreateDate());
                    holder.txtTime.setText(time);
                }
            }

            return convertView;
        }

        /**
         * Caches the views of one chat row so getView looks them up only when a row is first
         * inflated.
         */
        class ChatHolder {
            ImageView imgAvatar, imgPicture;
            ProgressBar pb;
            RobotoTextView txtUserName;
            RobotoTextViewEmoji txtContent;
            RobotoTextView txtTime, txtGroupDate;
            LinearLayout linearMessage, linearBubble;
            RelativeLayout layoutPicture;
            MapView map;
            FrameLayout frameLayout;
        }
    }

    /**
     * Turns a content Uri into a file path through the MediaStore DATA column and starts an upload
     * only when online. When offline, nothing is uploaded and no notice is shown.
     */
    private void attachFile(Uri uri) {
        String[] filePathColumn = {MediaStore.Images.Media.DATA};

        Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);

        cursor.moveToFirst();

        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
        String filePath = cursor.getString(columnIndex);
        cursor.close();

        //nếu có kết nối Internet, tiến hành upload Azure
        if (MyUtils.checkInternetConnection(context)) {
            new AttachFileTask(filePath).execute();
        }
    }

    //forward message
    private void forwardMessageOrShareImage() {
        // Called after each history ack and each "send chat log" event, and the flag keeps the
        // forward to one time. It uses whatever chatRoomId holds at that moment. Image messages go
        // out as a "forward message" event that names the original ChatLogId, while text is resent
        // as a new message with the same content.
        if (isForwardMessage && messageSelected != null) {
            isForwardMessage = false;
            boolean isImage = messageSelected.isIsImage();
            if (isImage) {
                final String message = messageSelected.getContent();
                if (!TextUtils.isEmpty(message)) {
                    if (mSocket != null && mSocket.connected()) {
                        JSONObject obj1 = new JSONObject();
                        try {
                            obj1.put("DestRoomId", chatRoomId);
                            obj1.put("DestRoomName", userName2);
                            obj1.put("DestBoxTypeId", boxTypeId);
                            obj1.put("DestDataId", userId2);
                            obj1.put("UserId", userId1);
                            obj1.put("UserName", userName1);
                            obj1.put("Avatar", user1.getAvatar());
                            obj1.put("OS", "Android");
                            obj1.put("ChatLogId", messageSelected.getChatLogId());

                            mSocket.emit("forward message", obj1,
                                    null);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                final String message = messageSelected.getContent();
                if (!TextUtils.isEmpty(message)) {
                    sendMessage(message, chatRoomId, userId1, userId2, user1.getAvatar(), boxTypeId);
                }
            }
        }
    }


    //function
    private void addNewMessageOrFile(Message m, int position) {
            // Separators are decided by comparing the full date text of the new message with that
            // of the last row. An empty list compares against "", so the first message always gets
            // a separator.
            String date1 = MyUtils.getDateChatFull(m.getCreateDate());
            String date2 = messages.isEmpty() ? "" : MyUtils.getDateChatFull(messages.get(messages.size() - 1).getCreateDate());

            // With INVALID_POSITION the message is appended, after a new separator when its date
            // differs from the last row. The callers shown pass INVALID_POSITION.
            if (position == INVALID_POSITION) {
                if (date1.equals(date2)) {
                    messages.add(m);
                } else {
                    //add date

                    Message mGroup = new Message();
                    mGroup.setIsGroupDate(true);
                    mGroup.setIsUploading(false);
                    mGroup.setCreateDate(m.getCreateDate());
                    messages.add(mGroup);

                    messages.add(m);
                }
            } else {
                // With an index, a same-day message goes to that index. Otherwise a separator is
                // appended at the end and the message goes to position + 1.
                if (date1.equals(date2)) {
                    messages.add(position, m);
                } else {
                    //add date
                    Message mGroup = new Message();
                    mGroup.setIsGroupDate(true);
                    mGroup.setCreateDate(m.getCreateDate());
                    messages.add(mGroup);

                    messages.add(position + 1, m);
                }
            }
    }

    /**
     * Builds a fresh list in the same order as the logs by walking backwards and inserting each
     * result at the front. The parameter and the local list hide the fields of the same names.
     */
    private ArrayList<Message> convertChatLogToMessage(ArrayList<ChatLog> chatLogs) {
        ArrayList<Message> messages = new ArrayList<>();

        int size = chatLogs.size();
        // A separator goes before a log whenever the date of the log before it differs. Logs
        // [A(day1), B(day1), C(day2)] give [G1, A, B, G2, C].
        for (int i = size - 1; i >= 0; i--) {
            ChatLog log = chatLogs.get(i);
            String date1 = MyUtils.getDateChatFull(log.getCreateDate());

            int previous = (i - 1);
            if (previous >= 0 && previous < size) {
                ChatLog previousLog = chatLogs.get(previous);
                String date2 = MyUtils.getDateChatFull(previousLog.getCreateDate());

                Message m = new Message();
                m.setAvatar(log.getAvatar());
                m.setChatLogId(log.getChatLogId());
                m.setContent(log.getContent());
                m.setCreateDate(log.getCreateDate());
                m.setRoomId(log.getChatRoomId());
                m.setUserId(log.getUserId());
                m.setUserName(log.getUserName());
                m.setIsFile(log.isIsFile());
                m.setIsImage(log.isIsImage());
                m.setFullImage(log.getFullImage());
                messages.add(0, m);

                // Because both rows were inserted at the front, adding the separator last puts it
                // above the message.
                if (!date1.equals(date2)) {
                    // add message and group date
                    Message mGroup = new Message();
                    mGroup.setIsGroupDate(true);
                    mGroup.setCreateDate(log.getCreateDate());
                    messages.add(0, mGroup);
                }
            } else {
                // Index 0 has no earlier log to compare with, so the first log always gets a
                // separator above it.
                Message m = new Message();
                m.setAvatar(log.getAvatar());
                m.setChatLogId(log.getChatLogId());
                m.setContent(log.getContent());
                m.setCreateDate(log.getCreateDate());
                m.setRoomId(log.getChatRoomId());
                m.setUserId(log.getUserId());
                m.setUserName(log.getUserName());
                m.setIsFile(log.isIsFile());
                m.setIsImage(log.isIsImage());
                m.setFullImage(log.getFullImage());
                messages.add(0, m);

                //add group date anyway
                Message mGroup = new Message();
                mGroup.setIsGroupDate(true);
                mGroup.setCreateDate(log.getCreateDate());
                messages.add(0, mGroup);
            }
        }

        return messages;
    }

    /**
     * Needs a socket object and a working connection; otherwise nothing is requested and only the
     * 3000 ms timer clears a refresh spinner. The progress bar is shown through runOnUiThread
     * because socket acks can call this too.
     */
    private void loadHistory(long chatRoomId, long lastLogId) {
        if (mSocket != null && MyUtils.checkInternetConnection(context)) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    loading_progress.setVisibility(View.VISIBLE);
                }
            });

            // clear data
            if (lastLogId == 0) {
                // A lastLogId of 0 means a fresh load. The old rows are cleared before the
                // request, so the ack's prepend gives only the new page.
                messages.clear();
            }

            JSONObject obj = new JSONObject();
            try {
                obj.put("RoomId", chatRoomId);
                obj.put("LastLogId", lastLogId);
                obj.put("OS", "Android");
                obj.put("UserId", userId1);

                // ackHistory handles the reply.
                mSocket.emit("get room history", obj, ackHistory);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    //send message
    private void sendMessage(final String message, final long roomId, final long userId1, final long userId2, final String avatarUser1, final int boxTypeId) {
        // Only sends while the socket is connected; otherwise the text is dropped without a
        // notice. The parameters hide the fields userId1, userId2, avatarUser1 and boxTypeId, so
        // those values come from the caller, while UserName and RoomName still come from fields.
        // The message is not added to the list here.
        if (mSocket != null && mSocket.connected()) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("RoomId", roomId);
                obj.put("BoxTypeId", boxTypeId);
                obj.put("UserId", userId1);
                obj.put("DataId", userId2);
                obj.put("UserName", userName1);
                obj.put("Avatar", avatarUser1);
                obj.put("Content", message);
                obj.put("OS", "Android");
                obj.put("RoomName", userName2);

                // The ack only logs the server's first reply argument.
                mSocket.emit("send message", obj, new Ack() {

                    @Override
                    public void call(Object... args) {
                        Log.d("test", args[0].toString());
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    //receiver
    private void registerReceiver() {
        // Each action is rebuilt from its bare literal plus the package name, so calling this
        // again does not pile up suffixes.
        ACTION_REFRESH_MESSAGE_LIST = "ACTION_REFRESH_MESSAGE_LIST"
                + getPackageName();
        ACTION_ADD_NEW_MESSAGE = "ACTION_ADD_NEW_MESSAGE" + getPackageName();
        ACTION_FINISH = "FINISH_" + MH21_Chat_Group_And_User_Activity.class.getSimpleName() + getPackageName();
        ACTION_BEGIN_SEND_FILE = "ACTION_BEGIN_SEND_FILE" + getPackageName();
        ACTION_CHANGE_ROOM_NAME = "ACTION_CHANGE_ROOM_NAME" + getPackageName();
        ACTION_FINISH_ORTHER_INSTANCE = "ACTION_FINISH_ORTHER_INSTANCE" + getPackageName();
        ACTION_WHEN_RECONNECT = "ACTION_WHEN_RECONNECT" + getPackageName();

        // Every action shares this one receiver and is told apart by its action string. Steps that
        // touch the list or views are posted with runOnUiThread.
        receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                Bundle b = intent.getExtras();

                // The one place that redraws the list and scrolls it: to the last row when
                // isShowBottom is set, otherwise to the top.
                if (intent.getAction().equals(ACTION_REFRESH_MESSAGE_LIST)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();

                                if (isShowBottom) {
                                    lv.setSelection(messages.size() - 1);
                                } else {
                                    lv.setSelection(0);
                                }
                            }
                        }
                    });
                } else if (intent.getAction().equals(ACTION_ADD_NEW_MESSAGE)) {
                    // A new message is used only if it belongs to the room this screen has open.
                    if (b != null) {
                        Message m = (Message) b.getSerializable("MESSAGE");
                        if (m != null) {
                            if (m.getRoomId() == chatRoomId) {
                                //check exist message
                                if (m.isIsFile() || m.isIsImage()) {
                                    // Files and images replace the first uploading placeholder
                                    // with the same GUID, at that same index. If no placeholder
                                    // matches, the message is not added at all.
                                    for (int i = 0; i < messages.size(); i++) {
                                        Message mUpload = messages.get(i);
                                        if (mUpload.isIsUploading()) {
                                            if (mUpload.getGUID().equals(m.getGUID())) {
                                                //remove và add tại đây
                                                messages.remove(i);
                                                messages.add(i, m);

                                                break;
                                            }
                                        }
                                    }
                                } else {
                                    //add new mess
                                    addNewMessageOrFile(m, INVALID_POSITION);
                                }

                                // A new message always scrolls to the bottom. The redraw is
                                // requested through the refresh broadcast instead of being done
                                // here.
                                isShowBottom = true;

                                Intent intent1 = new Intent(ACTION_REFRESH_MESSAGE_LIST);
                                sendBroadcast(intent1);
                            }
                        }
                    }
                } else if (intent.getAction().equals(ACTION_FINISH)) {
                    finish();
                } else if (intent.getAction().equals(ACTION_BEGIN_SEND_FILE)) {
                    // Adds an upload placeholder at the end without a date check. Its GUID lets
                    // ACTION_ADD_NEW_MESSAGE swap in the finished message later.
                    if (b != null) {
                        Message m = (Message) b.getSerializable("MESSAGE");
                        if (m != null) {
                            if (m.getRoomId() == chatRoomId) {
                                isShowBottom = true;
                                messages.add(m);

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        adapter.notifyDataSetChanged();
                                    }
                                });
                            }
                        }
                    }
                } else if (intent.getAction().equals(ACTION_CHANGE_ROOM_NAME)) {
                    // A rename only applies when the room id matches and the name is not empty.
                    // userName2 changes too, so later sends carry the new RoomName.
                    if (b != null) {
                        String roomName = b.getString("RECENT_CHAT_ROOM_NAME", "");
                        long roomId = b.getLong("RECENT_CHAT_ROOM_ID", 0);
                        if (!TextUtils.isEmpty(roomName)) {
                            if (roomId == chatRoomId) {
                                chatRoomName = roomName;
                                userName2 = roomName;
                                txtTitle.setText(chatRoomName);
                            }
                        }
                    }
                } else if (intent.getAction().equals(ACTION_FINISH_ORTHER_INSTANCE)) {
                    // Closes this screen when the room in the broadcast differs from chatRoomId.
                    if (b != null) {
                        RecentChatRoom room = (RecentChatRoom) b.getSerializable("RECENT_CHAT_ROOM");
                        if (room != null) {
                            if (chatRoomId != room.getChatRoomId()) {
                                finish();
                            }
                        }
                    }
                } else if (intent.getAction().equals(ACTION_WHEN_RECONNECT)) {
                    // Runs the resume logic and then initSocket again; both branches of the check
                    // below make the same call.
                    whenResume();

                    if (chatLogs.size() > 0) {
                        initSocket();
                    } else {
                        initSocket();
                    }
                }
            }
        };

        // One filter per action, all pointing at the same receiver object.
        registerReceiver(receiver, new IntentFilter(ACTION_REFRESH_MESSAGE_LIST));
        registerReceiver(receiver, new IntentFilter(ACTION_ADD_NEW_MESSAGE));
        registerReceiver(receiver, new IntentFilter(ACTION_FINISH));
        registerReceiver(receiver, new IntentFilter(ACTION_BEGIN_SEND_FILE));
        registerReceiver(receiver, new IntentFilter(ACTION_CHANGE_ROOM_NAME));
        registerReceiver(receiver, new IntentFilter(ACTION_FINISH_ORTHER_INSTANCE));
        registerReceiver(receiver, new IntentFilter(ACTION_WHEN_RECONNECT));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        //exists
        isExists = false;

        // Must be unregistered here, because the receiver was registered in onCreate on this
        // activity.
        unregisterReceiver(receiver);
        if (mSocket != null) {
            // The socket outlives this activity, so the listener is taken off to stop events
            // reaching a destroyed screen.
            mSocket.off("send chat log", sendChatLog);
        }

        System.gc();
    }

    //dialog
    private Dialog dialogAttachPicture() {
        // Builds a two-button dialog: the positive button takes a photo and the negative button
        // opens the multi-pick gallery.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.attach_file));
        builder.setPositiveButton(
                getResources().getString(R.string.take_new_image),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        takePictureIntent();
                        dialog.dismiss();
                    }
                });

        builder.setNegativeButton(
                getResources().getString(R.string.pick_image_from_gallery),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent i = new Intent("luminous.ACTION_MULTIPLE_PICK");
                        startActivityForResult(i, REQUEST_CODE_PICK_PICTURE);
                        dialog.dismiss();
                    }
                });

        return builder.create();
    }

    //file
    private void takePictureIntent() {
        // Continues only when some app can handle image capture and the target file object was
        // made. The camera writes to that file, and mCurrentPhotoPath remembers it for
        // onActivityResult.
        Intent takePictureIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                // An IOException leaves photoFile null, so no camera is launched.
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File

            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(photoFile));

                takePictureIntent.putExtra("return-data", true);
                startActivityForResult(takePictureIntent,
                        REQUEST_CODE_TAKE_PICTURE);
            }
        }
    }

    /**
     * Path of the latest capture target. AttachFileTask also updates it after rotating an image.
     */
    String mCurrentPhotoPath;

    /**
     * Only builds a path in the public Pictures directory; no file is made on disk here. The name
     * is "JPEG_" plus a yyyyMMdd_HHmmss stamp plus "_.jpg", so two captures in the same second get
     * the same path.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

        String path = storageDir + "/" + imageFileName + ".jpg";
        File image = null;
        try {
            image = new File(path);

            mCurrentPhotoPath = image.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return image;
    }

    /**
     * Cancelled or failed results are ignored. Every successful branch hands a file path to its
     * own AttachFileTask.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_PICK_PICTURE:
                    String[] all_path = data.getStringArrayExtra("all_path");

                    ArrayList<CustomGallery> picked = new ArrayList<CustomGallery>();

                    // Each picked path starts a separate upload, so several images mean several
                    // parallel placeholder, upload and complete sequences.
                    for (String path : all_path) {
                        CustomGallery item = new CustomGallery();
                        item.sdcardPath = path;
                        picked.add(item);

                        Log.e("This", "File:" + path);
                        new AttachFileTask(path).execute();
                    }
                    break;

                case CHOOSE_FILE:
                    Uri uri = data.getData();
                    // Before KitKat the Uri path is treated as a file path directly. Files that do
                    // not exist are skipped without a message.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                        File file = new File(uri.getPath());
                        if (file.exists()) {
                            // Integer division rounds down, so 5.9 MB counts as 5 and passes a
                            // limit of 6. The check is strictly smaller than the limit.
                            long size = (file.length() / 1024) / 1024;
                            if (size < ConfigApplication.MAX_FILE_SIZE_MB) {
                                String filePath = file.getAbsolutePath();
                                //nếu có kết nối Internet, tiến hành upload Azure
                                if (MyUtils.checkInternetConnection(context)) {
                                    new AttachFileTask(filePath).execute();
                                } else {
                                    MyUtils.showThongBao(context);
                                }

                            } else {
                                String text = String.format(getResources().getString(R.string.limit_size_notify), ConfigApplication.MAX_FILE_SIZE_MB);
                                MyUtils.showThongBaoWithMessage(context, text, false);
                            }
                        }
                    } else {
                        // From KitKat on, the size comes from the provider's OpenableColumns.SIZE
                        // column. A null cursor means nothing is uploaded.
                        Cursor returnCursor =
                                getContentResolver().query(uri, null, null, null, null);

                        if (returnCursor != null) {
                            int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);
                            returnCursor.moveToFirst();

                            long size = (returnCursor.getLong(sizeIndex) / 1024) / 1024;
                            if (size < ConfigApplication.MAX_FILE_SIZE_MB) {
                                String filePath = uri.getPath();
                                // MyUtils.getPath is preferred when it resolves the Uri to a path,
                                // and the raw Uri path is the fallback.
                                String returnPath = MyUtils.getPath(context, uri);
                                if (returnPath != null) {
                                    filePath = returnPath;
                                }
                                //nếu có kết nối Internet, tiến hành upload Azure
                                if (MyUtils.checkInternetConnection(context)) {
                                    new AttachFileTask(filePath).execute();
                                } else {
                                    MyUtils.showThongBao(context);
                                }
                            } else {
                                String text = String.format(getResources().getString(R.string.limit_size_notify), ConfigApplication.MAX_FILE_SIZE_MB);
                                MyUtils.showThongBaoWithMessage(context, text, false);
                            }
                        }
                    }
                    break;

                case REQUEST_CODE_TAKE_PICTURE:
                    // Uploads the file the camera wrote to the path kept by createImageFile.
                    if (MyUtils.checkInternetConnection(context)) {
                        new AttachFileTask(mCurrentPhotoPath).execute();
                    } else {
                        MyUtils.showThongBao(context);
                    }
                    break;

                case REQUEST_FORWARD:
                    finish();
                    break;
            }
        }
    }

    /**
     * The same context menu serves both the list rows and the image thumbnails.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_context, menu);
    }


    /**
     * Both items act on messageSelected, set by the long press. Forward in here resends the
     * content as a new text message, so an image message is sent as its URL text.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.itemCopy:
                if (messageSelected != null) {
                    copy(messageSelected.getContent());
                }
                break;

            case R.id.itemForwardInHere:
                if (messageSelected != null) {
                    String message = messageSelected.getContent();
                    if (!TextUtils.isEmpty(message)) {
                        sendMessage(message, chatRoomId, userId1, userId2, user1.getAvatar(), boxTypeId);
                    }
                }
                break;
        }

        return super.onContextItemSelected(item);
    }


    //copy
    private void copy(String text) {
        // Before Honeycomb only the text clipboard is available; later versions store a plain-text
        // ClipData labelled "Copied Text".
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(text);
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Copied Text", text);
            clipboard.setPrimaryClip(clip);
        }
    }

    /**
     * Lists the three attach actions from the parallel arrays and inflates a new row for each
     * call, with no recycling.
     */
    private class AttachFileAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return functions.length;
        }

        @Override
        public Object getItem(int position) {
            return functions[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = getLayoutInflater().inflate(R.layout.chat_mh09_dialog_row, null);

            ImageView img = (ImageView) view.findViewById(R.id.img1);
            TextView txt = (TextView) view.findViewById(R.id.txt1);

            img.setImageResource(icons[position]);
            txt.setText(getResources().getString(functions[position]));

            return view;
        }
    }

    /**
     * The shown dialog is kept in alertDialog so that the item click can dismiss it. The local
     * list and adapter hide the fields of the same names.
     */
    private void showDialogAttachFile() {
        builder = new AlertDialog.Builder(this);
        View convertView = getLayoutInflater().inflate(R.layout.chat_list, null);
        builder.setTitle(getResources().getString(R.string.attach_from));

        ListView lv = (ListView) convertView.findViewById(R.id.listView1);
        AttachFileAdapter adapter = new AttachFileAdapter();
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow the order of the functions array: 0 takes a photo, 1 opens the
                // multi-pick gallery, 2 opens the file chooser.
                switch (position) {
                    case 0:
                        takePictureIntent();
                        break;
                    case 1:
                        Intent i = new Intent("luminous.ACTION_MULTIPLE_PICK");
                        startActivityForResult(i, REQUEST_CODE_PICK_PICTURE);
                        break;

                    case 2:
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.setType("*/*");
                        startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.choose_file)), CHOOSE_FILE);
                        break;
                }

                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
            }
        });

        builder.setView(convertView);

        alertDialog = builder.show();
    }

    /**
     * Inserts the chosen emoji into the input box.
     */
    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        EmojiconsFragment.input(edit, emojicon);
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        EmojiconsFragment.backspace(edit);
    }

    /**
     * Puts a new emoji fragment into the emojicons container. The false passed from onCreate is
     * the useSystemDefault flag.
     */
    private void setEmojiconFragment(boolean useSystemDefault) {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.emojicons,
                        EmojiconsFragment.newInstance(useSystemDefault))
                .commit();
    }

    /**
     * Switches only between VISIBLE and GONE; an INVISIBLE panel is left unchanged.
     */
    private void controlEmojiKeyboard() {
        if (layoutEmoji.getVisibility() == View.VISIBLE) {
            layoutEmoji.setVisibility(View.GONE);
        } else if (layoutEmoji.getVisibility() == View.GONE) {
            layoutEmoji.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Back first hides the keyboard. If the emoji panel is open, it closes the panel and consumes
     * the key; otherwise back behaves as usual.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            MyUtils.hideKeyboard(edit, context);
            if (layoutEmoji.getVisibility() == View.VISIBLE) {
                layoutEmoji.setVisibility(View.GONE);
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    // @-mention suggestions for the input box
    private void setupMention() {
        // Reads the contacts twice into separate lists, so filtering filterUsers never changes the
        // full list used when sending.
        mentionUsers = MyUtils.getContactsFromFile();
        filterUsers = MyUtils.getContactsFromFile();

        final UserAdapter adapter1 = new UserAdapter(context, R.layout.chat_mh21_mention_user_row);
        // A threshold of 1 lets the dropdown open after one typed character, and the dropdown
        // reads from UserAdapter.
        edit.setThreshold(1);
        edit.setAdapter(adapter1);
        edit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable text) {
                if (adapter1 != null) {
                    String s = text.toString();
                    // Only the first "@" counts. The query runs from there to the first space, or
                    // to the end when that space comes earlier or there is none. "hi @an" has "@"
                    // at 3 and a space at 2, so the query is "@an".
                    if (s.toString().contains("@")) {
                        int start = s.indexOf("@");
                        int end = s.indexOf(" ");
                        if (end < start) {
                            end = s.length();
                        }
                        s = s.substring(start, end);

                        // Keeps the full text seen by this filter run, since the item-click
                        // handler rebuilds the replacement from this snapshot.
                        oldContent = text.toString();

                        adapter1.getFilter().filter(s);
                        Log.e("test", "test1: " + text);
                    }
                }
            }
        });

        // Recomputes the same "@" span from the snapshot and replaces every occurrence of it with
        // "[name]" for the chosen filtered user. The send button later turns that token into a
        // mention. The cursor is moved to the end of the new text.
        edit.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String s = oldContent;
                Log.e("test", "test2: " + s);
                String replace = "";
                if (s.contains("@")) {
                    int start = s.indexOf("@");
                    int end = s.indexOf(" ");
                    if (end < start) {
                        end = s.length();
                    }
                    replace = s.substring(start, end);
                }

                // modify value
                ProjectMemberModel user = filterUsers.get(position);
                // When the snapshot held no "@" there is no span to replace and the text is set
                // back unchanged.
                if (!TextUtils.isEmpty(replace)) {
                    s = s.replace(replace, "[" + user.getUserName() + "]");
                }

                edit.setText(s);
                oldContent = edit.getText().toString();
                edit.setSelection(edit.length());
            }
        });

        // Tapping the input box while the emoji panel is open hides the soft keyboard.
        edit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (layoutEmoji.getVisibility() == View.VISIBLE) {
                    MyUtils.hideKeyboard(context);
                }
            }
        });
    }

    //view holder
    class UserHolder {
        /**
         * Cached views for one row of the mention dropdown.
         */
        ImageView imgAvatar;
        TextView txtUserName;
    }

    /**
     * Ignores ArrayAdapter's own storage: count, items and rows all come from the static
     * filterUsers, so swapping that list in publishResults changes what the dropdown shows.
     */
    private class UserAdapter extends ArrayAdapter<ProjectMemberModel> implements Filterable {
        private ValueFilter valueFilter;

        /**
         * Calls getFilter so the filter object exists from the start.
         */
        public UserAdapter(Context context, int resource) {
            super(context, resource);

            getFilter();
        }

        @Override
        public int getCount() {
            return filterUsers.size();
        }

        @Override
        public ProjectMemberModel getItem(int position) {
            return filterUsers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            UserHolder holder;

            if (convertView == null) {
                holder = new UserHolder();

                convertView = inflater.inflate(R.layout.chat_mh21_mention_user_row, null);
                holder.imgAvatar = (ImageView) convertView.findViewById(R.id.imageView1);
                holder.txtUserName = (TextView) convertView.findViewById(R.id.textView1);

                convertView.setTag(holder);
            } else {
                holder = (UserHolder) convertView.getTag();
            }

            ProjectMemberModel user = filterUsers.get(position);
            int size = getResources().getDimensionPixelSize(R.dimen.avatar_size);

            if (user != null) {
                holder.txtUserName.setText(user.getUserName());
                String avatar = user.getAvatar();

                Glide.with(context)
                        .load(avatar)
                        .override(size, size)
                        .centerCrop()
                        .fitCenter()
                        .placeholder(R.drawable.ic_user_2)
                        .crossFade()
                        .transform(new GlideCircleTransform(context))
                        .into(holder.imgAvatar);
            }

            return convertView;
        }

        /**
         * Returns one filter object for the adapter's lifetime.
         */
        @Override
        public Filter getFilter() {
            if (valueFilter == null) {
                valueFilter = new ValueFilter();
            }

            return valueFilter;
        }

        private class ValueFilter extends Filter {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                if (constraint != null && constraint.length() > 0 && constraint.toString().contains("@")) {
                    ArrayList<ProjectMemberModel> filters = new ArrayList<>();

                    for (int i = 0; i < mentionUsers.size(); i++) {
                        ProjectMemberModel item = mentionUsers.get(i);
                        if (item != null) {
                            String s = "@";
                            s += MyUtils.getUnsignedString(item.getUserName().toString().toLowerCase());

                            if (s.contains(constraint.toString().toLowerCase())) {
                                filters.add(item);
                            }
                        }
                    }

                    results.count = filters.size();
                    results.values = filters;
                } else {
                    results.count = 0;
                    results.values = new ArrayList<ProjectMemberModel>();
                }

                return results;
            }

            /**
             * Replaces the static filterUsers with the new matches and redraws the dropdown.
             * Positions in the item-click handler index this new list.
             */
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                filterUsers = (ArrayList<ProjectMemberModel>) results.values;

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        notifyDataSetChanged();
                    }
                });
            }
        }
    }

    /**
     * Text snapshot taken at the last mention filter. The item-click handler rewrites it and sets
     * it again after a selection.
     */
    private String oldContent = "", sendContent = "";
    private ArrayList<String> content = new ArrayList<>();

    /**
     * Reports a finished upload, sent only while connected and without an ack. It names the
     * current room and the same GUID that began the upload; link is "chat/" plus the blob name.
     */
    private void emitCompleteSendFile(String fileName, long fileSize, String createDate, String GUID, String link) {
        if (mSocket != null && mSocket.connected()) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("RoomId", chatRoomId);
                obj.put("RoomName", chatRoomName);
                obj.put("BoxTypeId", boxTypeId);
                obj.put("DataId", userId2);
                obj.put("UserId", userId1);
                obj.put("UserName", userName1);
                obj.put("Avatar", avatarUser1);
                obj.put("FileName", fileName);
                obj.put("FileSize", fileSize);
                obj.put("CreateDate", createDate);
                obj.put("GUID", GUID);
                obj.put("Link", link);
                obj.put("OS", "Android");

                mSocket.emit("completeSendFile", obj, null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reports a failed upload with the same GUID as its begin event and no link.
     */
    private void emitFailSendFile(String fileName, long fileSize, String createDate, String GUID) {
        if (mSocket != null && mSocket.connected()) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("RoomId", chatRoomId);
                obj.put("RoomName", chatRoomName);
                obj.put("BoxTypeId", boxTypeId);
                obj.put("DataId", userId2);
                obj.put("UserId", userId1);
                obj.put("UserName", userName1);
                obj.put("Avatar", avatarUser1);
                obj.put("FileName", fileName);
                obj.put("FileSize", fileSize);
                obj.put("CreateDate", createDate);
                obj.put("GUID", GUID);
                obj.put("OS", "Android");

                mSocket.emit("failSendFile", obj, null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Progress report for an upload: PercentComplete and SizeComplete in bytes, plus the same room
     * and GUID fields as the other file events.
     */
    private void progressSendFile(String fileName, long fileSize, String createDate, String GUID, int percentComplete, long sizeComplete) {
        if (mSocket != null && mSocket.connected()) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("RoomId", chatRoomId);
                obj.put("RoomName", chatRoomName);
                obj.put("BoxTypeId", boxTypeId);
                obj.put("DataId", userId2);
                obj.put("UserId", userId1);
                obj.put("UserName", userName1);
                obj.put("Avatar", avatarUser1);
                obj.put("FileName", fileName);
                obj.put("FileSize", fileSize);
                obj.put("CreateDate", createDate);
                obj.put("GUID", GUID);
                obj.put("PercentComplete", percentComplete);
                obj.put("SizeComplete", sizeComplete);
                obj.put("OS", "Android");

                mSocket.emit("progressSendFile", obj, null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * First of the file events for an upload. The GUID made in onPreExecute ties it to the later
     * complete or fail event, and the ack only logs the reply.
     */
    private void emitBeginSendFile(final String fileName, final long fileSize, final String createDate, final String GUID) {
        if (mSocket != null && mSocket.connected()) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("RoomId", chatRoomId);
                obj.put("RoomName", chatRoomName);
                obj.put("BoxTypeId", boxTypeId);
                obj.put("DataId", userId2);
                obj.put("UserId", userId1);
                obj.put("UserName", userName1);
                obj.put("Avatar", avatarUser1);
                obj.put("FileName", fileName);
                obj.put("FileSize", fileSize);
                obj.put("CreateDate", createDate);
                obj.put("GUID", GUID);
                obj.put("OS", "Android");

                mSocket.emit("beginSendFile", obj, new Ack() {
                    @Override
                    public void call(Object... args) {
                        Log.e("test", args[0].toString());
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uploads one local file to Azure blob storage. The constructor may rotate an image,
     * onPreExecute announces the upload, doInBackground gets a SAS link and uploads, and
     * onPostExecute emits complete or fail. It runs once per file.
     */
    private class AttachFileTask extends AsyncTask<String, Void, ReturnResult> {
        private ProgressDialog dialog = null;
        private String imgPath = "";
        private boolean isImage = false;
        private boolean isUploadSuccess = false;
        private String sasLink = "";

        /**
         * Runs on the thread that creates the task, so any image rotation happens before
         * onPreExecute.
         */
        public AttachFileTask(String path) {
            imgPath = path;

            // rotate the image upright before upload
            if (MyUtils.isImageUrl(imgPath)) {
                // When MyUtils.getRotationForImage reports a non-zero rotation, the image is
                // rebuilt at imageSize by imageSize and saved. The returned path replaces both
                // imgPath and mCurrentPhotoPath.
                int rotation = MyUtils.getRotationForImage(imgPath);
                if (rotation != 0) {
                    imgPath = mCurrentPhotoPath = MyUtils.saveBitmap(MyUtils.handleCameraPhotoCamera(imgPath,
                            rotation, imageSize, imageSize), imgPath);
                }
            }

        }

        /**
         * Filled on the UI thread in onPreExecute and read again in onPostExecute, so begin and
         * complete or fail carry the same name, size, date and GUID.
         */
        String fileName = "";
        long fileSize = 0;
        String createDate = "";
        String GUID = "";
        String blobName = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // fileSize is the byte length of the file, and it is 0 when the file is missing.
            fileName = MyUtils.getFileNameFromUrl(imgPath);

            fileSize = 0;
            File f = new File(imgPath);
            fileSize = f.length();

            createDate = MyUtils.getCurrentDateLong();
            // A random GUID per upload matches the placeholder to its finished message.
            GUID = UUID.randomUUID().toString();

            // Sent before any upload work starts, while the socket is connected.
            emitBeginSendFile(fileName, fileSize, createDate, GUID);
        }

        @Override
        protected ReturnResult doInBackground(String... params) {
            isUploadSuccess = false;

            //get file name
            String fileName = imgPath.substring(imgPath.lastIndexOf('/') + 1);
            // This local name hides the field. The blob uses a cleaned name with spaces turned
            // into underscores, so "/x/My Photo.jpg" gives a blob name built from "My_Photo.jpg",
            // while the events keep the field's name from getFileNameFromUrl.
            fileName = MyUtils.getUnsignedString(fileName).replace(" ", "_");
            // The content type is chosen from the cleaned name, not from the file contents.
            isImage = MyUtils.isImageUrl(fileName);

            // The blob name depends on the room, the user and the cleaned name, and it is used
            // both for the SAS request and for the final "chat/" link.
            blobName = MyUtils.azureCreateChatLink(chatRoomId, userId1, fileName);

            //goi service lay sas link
            final ReturnResult result = services.GetAzureBlobSAS(blobName, ChatConfig.CONTAINER_CHAT);
            // The service's data is taken as the SAS URL. An empty link skips the upload, so
            // isUploadSuccess stays false and a fail event follows.
            sasLink = (String) result.getData();

            if (!TextUtils.isEmpty(sasLink)) {
                Log.d("TAG", "SAS_LINK received");
                try {
                    // The SAS URL itself grants write access, so the blob is built from it with no
                    // separate credentials.
                    CloudBlockBlob blob = new CloudBlockBlob(new StorageUri(URI.create(sasLink)));
                    blob.openOutputStream();
                    File f = new File(imgPath);
                    FileInputStream inputStream = new FileInputStream(f);

                    // Streams the whole file with its known length as the blob body.
                    blob.upload(inputStream, f.length());

                    // Images are tagged image/jpeg and everything else application/octet-stream.
                    // The properties are pushed after the upload in both cases.
                    if (isImage) {
                        blob.getProperties().setContentType("image/jpeg");
                        blob.uploadProperties();
                    } else {
                        blob.getProperties().setContentType("application/octet-stream");
                        blob.uploadProperties();


                    }

                    // Set only when the upload and the property update both finished without an
                    // exception.
                    isUploadSuccess = true;

                } catch (StorageException se) {
                    se.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The service result is returned as it is; onPostExecute decides only from
            // isUploadSuccess.
            return result;
        }

        @Override
        protected void onPostExecute(final ReturnResult result) {
            super.onPostExecute(result);

            // Runs on the UI thread and sends exactly one of the two closing events for this GUID.
            if (isUploadSuccess) {
                emitCompleteSendFile(fileName, fileSize, createDate, GUID, "chat/" + blobName);
            } else {
                emitFailSendFile(fileName, fileSize, createDate, GUID);
            }
        }
    }
}
