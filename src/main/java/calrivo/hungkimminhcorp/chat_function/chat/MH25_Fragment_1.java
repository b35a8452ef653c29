/*
 * The local recent-room table is the single source for the list. loadRooms merges the server's
 * last pushed rooms from file into it, and the broadcast receiver writes message and viewed-state
 * changes into it. After either, the `rooms` field is reloaded from the table and the adapter is
 * notified. The receiver lives from onCreate to onDestroy, so table updates continue while the
 * view is rebuilt.
 */
package calrivo.hungkimminhcorp.chat_function.chat;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.clans.fab.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import calrivo.hungkimminhcorp.R;
import calrivo.hungkimminhcorp.chat_function.chat.objects.Message;
import calrivo.hungkimminhcorp.chat_function.chat.objects.RecentChatRoom;
import calrivo.hungkimminhcorp.chat_function.chat.objects.UserModel;
import calrivo.hungkimminhcorp.chat_function.database.sqlite.Database;
import calrivo.hungkimminhcorp.chat_function.utils.GlideCircleTransform;
import calrivo.hungkimminhcorp.chat_function.utils.MyUtils;

/**
 * Recent chats of RecentActivity: the rooms the server pushed on connect ("recent chat room",
 * kept on file by SocketManager) merged into the local table TblRecentChatRoom, newest first, with
 * their unread counts. New messages update a room's last message and count; a room opens
 * MH21_Chat_Group_And_User_Activity with RECENT_CHAT_ROOM; the button opens MH27 to start a chat.
 */
public class MH25_Fragment_1 extends Fragment {
    /**
     * Broadcast actions other screens send; the extras are a Message under Message.MESSAGE or a
     * RecentChatRoom under RecentChatRoom.RECENT_CHAT_ROOM.
     */
    public static final String ACTION_WHEN_HAVE_NEW_MESSAGE = "ACTION_WHEN_HAVE_NEW_MESSAGE_MH25_Fragment_1";
    public static final String ACTION_SET_CHAT_ROOM_VIEWED = "ACTION_SET_CHAT_ROOM_VIEWED_MH25_Fragment_1";
    public static final String ACTION_REFRESH_FRAGMENT_1_WHEN_HAVE_INTERNET = "ACTION_REFRESH_FRAGMENT_1_WHEN_HAVE_INTERNET";
    public static final String ADD_CHAT_ROOM = "ADD_CHAT_ROOM_MH25_Fragment_1";

    private Activity context;
    private Database db;
    private UserModel user;
    /**
     * The list is replaced, not mutated, on every reload. The adapter and the click handler read
     * this field each time, so both follow the newest list.
     */
    private ArrayList<RecentChatRoom> rooms = new ArrayList<>();
    private RoomAdapter adapter;
    private SwipeRefreshLayout swipeLayout;
    private BroadcastReceiver receiver;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The Activity is kept for the database, receiver registration, intents and Glide. It is
        // available before onCreate runs.
        context = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        db = new Database(context);
        user = MyUtils.getUserModelFromFile(context);
        // Registered here rather than in onCreateView, so it matches the unregister in onDestroy
        // and survives view recreation.
        registerReceiver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.chat_mh25_fragment_1, container, false);
        ListView lv = (ListView) rootView.findViewById(R.id.listView1);
        swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        FloatingActionButton btnNewChat = (FloatingActionButton) rootView.findViewById(R.id.btnNewChat);

        adapter = new RoomAdapter(inflater);
        lv.setEmptyView(rootView.findViewById(R.id.txtEmpty));
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A room opens only with a connection; otherwise MyUtils.showThongBao is shown and
                // nothing opens.
                if (MyUtils.checkInternetConnection(context)) {
                    Intent intent = new Intent(context, MH21_Chat_Group_And_User_Activity.class);
                    intent.putExtra(RecentChatRoom.RECENT_CHAT_ROOM, rooms.get(position));
                    startActivity(intent);
                } else {
                    MyUtils.showThongBao(context);
                }
            }
        });
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh asks the socket layer to reconnect, then redisplays what is on file
                // and in the table now. The spinner stops at once, not when the reconnect
                // completes.
                context.sendBroadcast(new Intent(SocketManager.ACTION_RECONNECT_SOCKET));
                loadRooms();
                swipeLayout.setRefreshing(false);
            }
        });
        btnNewChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, MH27_Choose_Contact_To_Chat.class));
            }
        });

        loadRooms();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; it uses the same Activity it was registered on.
        context.unregisterReceiver(receiver);
    }

    /**
     * Merges the rooms last pushed by the server into the table (a pushed room replaces the stored
     * one when its last message is newer, so counts kept here since are not undone) and shows the
     * table, newest first.
     */
    private void loadRooms() {
        String json = MyUtils.getJsonRecentChatRoomFirstFromFile(context);
        // Only a JSON array is merged; empty or other content skips the merge, and the table is
        // still shown.
        if (!TextUtils.isEmpty(json) && json.trim().startsWith("[")) {
            try {
                ArrayList<RecentChatRoom> pushed = new Gson().fromJson(json,
                        new TypeToken<ArrayList<RecentChatRoom>>() {
                        }.getType());
                for (RecentChatRoom room : pushed) {
                    RecentChatRoom stored = db.getRecentChatRoom(room.getChatRoomId());
                    // lastReceived values are compared as strings, so "newer" means later in
                    // string order. A stored room whose last message is as new or newer keeps its
                    // locally kept unread count.
                    if (stored == null || room.getLastReceived().compareTo(stored.getLastReceived()) > 0) {
                        // The room is inserted first so a row exists for the count update, which
                        // then takes the server's LogNumber.
                        db.insertRecentChatRoom(room);
                        db.updateRecentChatRoom(room.getChatRoomId(), room.getLogNumber());
                    }
                }
            } catch (Exception e) {
                // A malformed payload is printed, and whatever rows are already stored are still
                // shown.
                e.printStackTrace();
            }
        }
        rooms = db.getRecentChatRooms();
        adapter.notifyDataSetChanged();
    }

    /**
     * Stores a new message as its room's last message. It counts as unread unless it is the
     * user's own; a room open in the chat screen has nothing unread.
     */
    private void onNewMessage(Message m) {
        long roomId = m.getRoomId();
        RecentChatRoom room = db.getRecentChatRoom(roomId);
        // A room not yet stored is built from the message. A user room takes the sender's avatar
        // only when the sender is someone else, so the current user's own picture does not become
        // the room picture.
        if (room == null) {
            room = new RecentChatRoom();
            room.setChatRoomId(roomId);
            room.setRoomTypeId(m.getBoxTypeId());
            room.setDataId(m.getDataId());
            room.setChatRoomName(m.getRoomName());
            if (m.getBoxTypeId() == BoxType.USER && m.getUserId() != user.getUserId()) {
                room.setChatRoomAvatar(m.getAvatar());
            }
        }
        // File and image messages show the file name from their URL instead of the full link.
        boolean isFile = m.isIsFile() || m.isIsImage();
        room.setChatLogId(m.getChatLogId());
        room.setUserId(m.getUserId());
        room.setUserName(m.getUserName());
        room.setUserAvatar(m.getAvatar());
        room.setContent(isFile ? MyUtils.getFileNameFromUrl(m.getContent()) : m.getContent());
        // The flag is stored as the string "true" or "false".
        room.setIsFile(String.valueOf(isFile));
        room.setLastReceived(m.getCreateDate());
        db.insertRecentChatRoom(room);

        // The chat screen's static fields tell whether this exact room is open right now.
        boolean viewing = MH21_Chat_Group_And_User_Activity.isExists
                && MH21_Chat_Group_And_User_Activity.chatRoomId == roomId;
        if (viewing) {
            db.updateRecentChatRoom(roomId, 0);
        } else if (m.getUserId() != user.getUserId()) {
            // The count is read and then written one higher; messages the user sent leave it
            // unchanged.
            db.updateRecentChatRoom(roomId, db.getLogNumber(roomId) + 1);
        }
    }

    private void registerReceiver() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The first three actions change the table and fall through to the shared reload
                // below. The refresh action returns early because loadRooms already reloads.
                String action = intent.getAction();
                if (ACTION_WHEN_HAVE_NEW_MESSAGE.equals(action)) {
                    Message m = (Message) intent.getSerializableExtra(Message.MESSAGE);
                    if (m != null) onNewMessage(m);
                } else if (ADD_CHAT_ROOM.equals(action)) {
                    RecentChatRoom room = (RecentChatRoom) intent.getSerializableExtra(RecentChatRoom.RECENT_CHAT_ROOM);
                    if (room != null) db.insertRecentChatRoom(room);
                } else if (ACTION_SET_CHAT_ROOM_VIEWED.equals(action)) {
                    RecentChatRoom room = (RecentChatRoom) intent.getSerializableExtra(RecentChatRoom.RECENT_CHAT_ROOM);
                    if (room != null) db.updateRecentChatRoom(room.getChatRoomId(), 0);
                } else if (ACTION_REFRESH_FRAGMENT_1_WHEN_HAVE_INTERNET.equals(action)) {
                    loadRooms();
                    return;
                }
                rooms = db.getRecentChatRooms();
                adapter.notifyDataSetChanged();
            }
        };
        IntentFilter filter = new IntentFilter(ACTION_WHEN_HAVE_NEW_MESSAGE);
        filter.addAction(ACTION_SET_CHAT_ROOM_VIEWED);
        filter.addAction(ACTION_REFRESH_FRAGMENT_1_WHEN_HAVE_INTERNET);
        filter.addAction(ADD_CHAT_ROOM);
        context.registerReceiver(receiver, filter);
    }

    private class RoomAdapter extends BaseAdapter {
        private final LayoutInflater inflater;
        /**
         * Avatar edge in pixels, read once and passed to Glide's override so every row loads at
         * the same size.
         */
        private final int size;

        RoomAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
            size = getResources().getDimensionPixelSize(R.dimen.avatar_size_medium);
        }

        @Override
        public int getCount() {
            return rooms.size();
        }

        @Override
        public RecentChatRoom getItem(int position) {
            return rooms.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The chat room id serves as the stable row id.
            return rooms.get(position).getChatRoomId();
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Rows are recycled, so every field below is set on each call to avoid showing a
            // previous room's values.
            if (view == null) {
                view = inflater.inflate(R.layout.chat_mh25_fragment_1_row, parent, false);
            }
            RecentChatRoom room = rooms.get(position);
            ((TextView) view.findViewById(R.id.textView1)).setText(room.getChatRoomName());
            // The sender prefix is left out when there is no user name or the content already
            // begins with it.
            String content = room.getContent();
            // An action's text (e.g. "X đã tạo nhóm") already names its sender.
            String sender = TextUtils.isEmpty(room.getUserName()) || (content != null && content.startsWith(room.getUserName()))
                    ? "" : room.getUserName() + ": ";
            ((TextView) view.findViewById(R.id.textView2)).setText(sender + content);
            // A missing date leaves the time label blank instead of formatting an empty value.
            String date = room.getLastReceived();
            ((TextView) view.findViewById(R.id.textView3)).setText(TextUtils.isEmpty(date) ? ""
                    : MyUtils.getDateChatFull(date) + " " + MyUtils.getDateChatHHmm(date));
            TextView badge = (TextView) view.findViewById(R.id.textView4);
            badge.setText(String.valueOf(room.getLogNumber()));
            // A count of 0 hides the badge entirely rather than showing "0".
            badge.setVisibility(room.getLogNumber() > 0 ? View.VISIBLE : View.GONE);
            // The same icon serves as placeholder and error image, so a null or failing avatar URL
            // still shows a default picture, cropped to a circle.
            Glide.with(context).load(room.getChatRoomAvatar()).override(size, size).placeholder(R.drawable.ic_user_2)
                    .error(R.drawable.ic_user_2).transform(new GlideCircleTransform(context))
                    .into((ImageView) view.findViewById(R.id.imageView1));
            return view;
        }
    }
}
