/*
 * Covers the chat flows end to end under Robolectric: recent chats, choosing contacts, and the
 * chat room itself. A second user is driven through ChatSteps.Peer, which signs in on its own
 * socket and records the events named when it is built. Most tests reach a room through chatWith,
 * which clicks a contact on the contacts screen and waits for the static chatRoomId to become
 * positive. Messages are then sent through the input box and the imgSend button. Results are
 * checked on both sides, through the peer's recorded events via await and the room's list via
 * texts. Message text carries System.nanoTime, so checks match only this run's messages on a
 * shared backend.
 */
package calrivo.hungkimminhcorp;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import calrivo.hungkimminhcorp.chat_function.chat.MH21_Chat_Group_And_User_Activity;
import calrivo.hungkimminhcorp.chat_function.chat.MH27_Choose_Contact_To_Chat;
import calrivo.hungkimminhcorp.chat_function.chat.ProjectMemberModel;
import calrivo.hungkimminhcorp.chat_function.chat.RecentActivity;
import calrivo.hungkimminhcorp.chat_function.chat.SocketManager;
import calrivo.hungkimminhcorp.chat_function.chat.objects.ChatRoom;
import calrivo.hungkimminhcorp.chat_function.chat.objects.Message;
import calrivo.hungkimminhcorp.chat_function.chat.objects.RecentChatRoom;
import calrivo.hungkimminhcorp.chat_function.login.MH02_Login_Activity;
import calrivo.hungkimminhcorp.chat_function.utils.MyUtils;
import io.socket.client.Ack;
import standin.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Recent chats (RecentActivity + MH25_Fragment_1), choose contacts (MH27) and the chat room (MH21) against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomTest {
    /**
     * Built fresh for each test from the backend configured just before it.
     */
    private ChatSteps steps;

    @Before
    public void backend() throws Exception {
        AppHost.pointAtBackend();
        steps = new ChatSteps();
    }

    /** Opens the private chat with a contact from the contacts screen, as a tap on its row does. */
    private MH21_Chat_Group_And_User_Activity chatWith(String email, String password, String contact) throws Exception {
        Activity contacts = steps.signIn(MH02_Login_Activity.GO_TO_CONTACT, email, password);
        ListView list = (ListView) contacts.findViewById(R.id.listView1);
        // Waits for the contacts cache, so the list has fully loaded before its row positions are
        // read.
        AppHost.waitFor(() -> !MyUtils.getContactsFromFile().isEmpty(), 5000);
        int at = ChatSteps.position(list, R.id.textView1, contact);
        list.performItemClick(list.getAdapter().getView(at, null, list), at, at);
        MH21_Chat_Group_And_User_Activity chat = (MH21_Chat_Group_And_User_Activity) AppHost.next(3000);
        // chatRoomId is static, and polling for a positive value waits until the room is known.
        AppHost.waitFor(() -> MH21_Chat_Group_And_User_Activity.chatRoomId > 0, 5000);
        AppHost.settle(300);
        return chat;
    }

    private static ArrayList<String> texts(Activity chat) {
        ListView list = (ListView) chat.findViewById(R.id.listView1);
        ArrayList<String> out = new ArrayList<>();
        // Reads message contents from the adapter, so it sees every row whether or not it has been
        // laid out.
        for (int i = 0; i < list.getAdapter().getCount(); i++) out.add(((Message) list.getAdapter().getItem(i)).getContent());
        return out;
    }

    private static void send(Activity chat, String text) {
        ((EditText) chat.findViewById(R.id.editText1)).setText(text);
        chat.findViewById(R.id.imgSend).performClick();
    }

    /** A message sent reaches the other user's device and the room's history; the other's reply shows in the room; mentions; blanks are not sent. */
    @Test
    public void messageReachesTheOtherUserAndHistory() throws Exception {
        // The peer records "new message" events, which await can then wait on.
        ChatSteps.Peer hoa = new ChatSteps.Peer("hoa@hub.example", "hoa123", "new message");
        MH21_Chat_Group_And_User_Activity chat = chatWith("lan@hub.example", "lan123", "Le Hoa");
        String text = "Chào Hoa " + System.nanoTime();
        send(chat, text);
        // await returns the raw event text, and for a private chat it carries the sender's name as
        // RoomName.
        String got = hoa.await("new message", text);
        assertTrue(got, got.contains("\"RoomName\":\"Nguyen Lan\""));
        AppHost.waitFor(() -> texts(chat).contains(text), 5000);

        final String[] history = new String[1];
        // The peer asks the server for the room's history from LastLogId 0. The ack fills
        // history[0] on the socket thread, so it is polled.
        JSONObject ask = new JSONObject().put("RoomId", MH21_Chat_Group_And_User_Activity.chatRoomId).put("LastLogId", 0)
                .put("OS", "Android").put("UserId", hoa.user.getUserId());
        hoa.socket.emit("get room history", ask, (Ack) args -> history[0] = args[0].toString());
        AppHost.waitFor(() -> history[0] != null, 5000);
        assertTrue(history[0], history[0].contains(text));

        // A reply the peer emits into the same room must show up in the open chat's list.
        JSONObject reply = new JSONObject().put("RoomId", MH21_Chat_Group_And_User_Activity.chatRoomId).put("BoxTypeId", 1)
                .put("UserId", hoa.user.getUserId()).put("DataId", 1).put("UserName", "Le Hoa").put("Avatar", "")
                .put("Content", "Chào Lan").put("OS", "Android").put("RoomName", "Nguyen Lan");
        hoa.socket.emit("send message", reply, (Ack) args -> { });
        AppHost.waitFor(() -> texts(chat).contains("Chào Lan"), 5000);

        // "[name]" of a contact goes as a mention of that user.
        send(chat, "[Le Hoa] ơi " + text);
        // A bracketed contact name is sent as a mention, rewritten to @[name:id] with the
        // contact's user id after the colon.
        hoa.await("new message", "@[Le Hoa:3] ơi " + text);

        // Whitespace-only input sends nothing: the peer's received count is unchanged after a
        // second.
        int before = hoa.got.size();
        send(chat, "   ");
        AppHost.settle(1000);
        assertEquals(before, hoa.got.size());
        hoa.close();
    }

    /** Long-press menu: copy puts the text on the clipboard; "forward in here" sends it again to the room. */
    @Test
    public void copyAndForwardInHere() throws Exception {
        ChatSteps.Peer minh = new ChatSteps.Peer("minh@hub.example", "minh123", "new message");
        MH21_Chat_Group_And_User_Activity chat = chatWith("lan@hub.example", "lan123", "Tran Minh");
        String text = "Gửi lại " + System.nanoTime();
        send(chat, text);
        AppHost.waitFor(() -> texts(chat).contains(text), 5000);
        ListView list = (ListView) chat.findViewById(R.id.listView1);
        int at = texts(chat).lastIndexOf(text);
        // Calls the long-click listener directly, so the context handler knows the target row
        // before menu items are chosen.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(at, null, list), at, at);

        // A RoboMenuItem with the item id drives the context-menu handler without showing a menu.
        chat.onContextItemSelected(new RoboMenuItem(R.id.itemCopy));
        ClipboardManager clip = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(text, clip.getPrimaryClip().getItemAt(0).getText().toString());

        // Clearing the peer's record makes the next await wait only for the forwarded copy.
        minh.got.clear();
        chat.onContextItemSelected(new RoboMenuItem(R.id.itemForwardInHere));
        minh.await("new message", text);
        // The forwarded copy makes the text appear twice, so its first and last indices differ.
        AppHost.waitFor(() -> texts(chat).indexOf(text) != texts(chat).lastIndexOf(text), 5000);
        minh.close();
    }

    /** A second chat screen over the first: after it closes the first still shows the room's messages, and one listener is left. */
    @Test
    public void secondChatScreenLeavesTheFirstListening() throws Exception {
        ChatSteps.Peer hoa = new ChatSteps.Peer("hoa@hub.example", "hoa123");
        MH21_Chat_Group_And_User_Activity first = chatWith("lan@hub.example", "lan123", "Le Hoa");
        // Opens a second chat activity with the same intent, on top of the first.
        Activity second = AppHost.start(first.getIntent());
        // The socket service tells the open chats when it has reconnected.
        AppHost.app().sendBroadcast(new Intent(MH21_Chat_Group_And_User_Activity.ACTION_WHEN_RECONNECT));
        AppHost.settle(1000);
        ChatSteps.destroy(second);
        // After the second screen is destroyed, exactly one "send chat log" listener is left on
        // the shared socket.
        assertEquals(1, SocketManager.mSocket.listeners("send chat log").size());

        String text = "Lan ơi " + System.nanoTime();
        JSONObject m = new JSONObject().put("RoomId", MH21_Chat_Group_And_User_Activity.chatRoomId).put("BoxTypeId", 1)
                .put("UserId", hoa.user.getUserId()).put("DataId", 1).put("UserName", "Le Hoa").put("Avatar", "")
                .put("Content", text).put("OS", "Android").put("RoomName", "Nguyen Lan");
        hoa.socket.emit("send message", m, (Ack) args -> { });
        // The first screen still shows a message emitted by the peer after the second has closed.
        AppHost.waitFor(() -> texts(first).contains(text), 5000);
        hoa.close();
    }

    /** A chat screen opened before the socket service has made its socket sends once the user comes back to it. */
    @Test
    public void chatOpenedBeforeTheSocketServiceSendsWhenBack() throws Exception {
        ChatSteps.Peer hoa = new ChatSteps.Peer("hoa@hub.example", "hoa123", "new message");
        // Signs in by hand rather than through ChatSteps, then waits for the login screen to
        // finish.
        Activity login = AppHost.start(new Intent(AppHost.app(), MH02_Login_Activity.class).putExtra(MH02_Login_Activity.GO_TO_CONTACT, true));
        ((EditText) login.findViewById(R.id.txtEmail)).setText("lan@hub.example");
        ((EditText) login.findViewById(R.id.txtPassword)).setText("lan123");
        login.findViewById(R.id.btnLogin).performClick();
        AppHost.waitFor(login::isFinishing, 8000);
        // A contact with only an id and a name, parsed with Gson, is enough to open the chat.
        ProjectMemberModel contact = new com.google.gson.Gson().fromJson("{\"UserId\":3,\"UserName\":\"Le Hoa\"}", ProjectMemberModel.class);
        // The chat starts before steps.services, so it is created before the socket service has
        // made its socket.
        Activity chat = AppHost.start(new Intent(AppHost.app(), MH21_Chat_Group_And_User_Activity.class).putExtra("PROJECT_MEMBER_MODEL", contact));
        steps.services();

        // Runs the pause, stop, restart, start and resume steps that returning to the activity
        // causes; after resume the room id is polled and sending must reach the peer.
        android.app.Instrumentation in = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        in.callActivityOnPause(chat);
        in.callActivityOnStop(chat);
        in.callActivityOnRestart(chat);
        in.callActivityOnStart(chat);
        in.callActivityOnResume(chat);
        AppHost.waitFor(() -> MH21_Chat_Group_And_User_Activity.chatRoomId > 0, 5000);
        String text = "Chào lại " + System.nanoTime();
        send(chat, text);
        hoa.await("new message", text);
        hoa.close();
    }

    /** A socket service started with no one signed in has no socket; reconnect and re-listen requests leave it running. */
    @Test
    public void socketServiceWithoutSocketAnswersRequests() throws Exception {
        // The service is created directly with nobody signed in, so the static mSocket stays null.
        Robolectric.buildService(SocketManager.class).create();
        assertNull(SocketManager.mSocket);
        // Both the reconnect and re-listen broadcasts are handled without creating a socket.
        AppHost.app().sendBroadcast(new Intent(SocketManager.ACTION_RECONNECT_SOCKET));
        AppHost.app().sendBroadcast(new Intent(SocketManager.ACTION_RE_LISTENER));
        AppHost.settle(300);
        assertNull(SocketManager.mSocket);
    }

    /** A picked image is announced to the room, uploaded to the blob store and shown as the room's file. */
    @Test
    public void pickedImageIsAnnouncedUploadedAndShown() throws Exception {
        // The peer records both the upload-start notice and the finished file event.
        ChatSteps.Peer minh = new ChatSteps.Peer("minh@hub.example", "minh123", "beginSendFileNotify", "new file");
        MH21_Chat_Group_And_User_Activity chat = chatWith("lan@hub.example", "lan123", "Tran Minh");
        // Writes a small 40x30 JPEG into the app's files dir to act as the picked image.
        File photo = new File(chat.getFilesDir(), "anh" + System.nanoTime() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        chat.findViewById(R.id.imgImage).performClick();
        // The picker is started for a result with a custom action, and the test replies with
        // all_path holding the file's path.
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals("luminous.ACTION_MULTIPLE_PICK", pick.getAction());
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("all_path", new String[]{photo.getAbsolutePath()}));

        // The upload-start notice must carry IsUploading true before the file event arrives.
        minh.await("beginSendFileNotify", "\"IsUploading\":true");
        String file = minh.await("new file", photo.getName());
        // await's text begins with the event name and a space; the rest is JSON whose Content is
        // the uploaded file's URL.
        String link = new JSONObject(file.substring("new file ".length())).getString("Content");
        // Fetches that URL over HTTP: a 200 with a non-empty body shows the upload landed.
        HttpURLConnection get = (HttpURLConnection) new URL(link).openConnection();
        assertEquals(200, get.getResponseCode());
        assertTrue(get.getContentLength() > 0);
        AppHost.waitFor(() -> texts(chat).contains(link), 5000);
        minh.close();
    }

    /** Recent chats list the rooms the server pushes, with unread counts; a room opens the chat and is then read. */
    @Test
    public void recentChatsShowUnreadRoomsAndOpenThem() throws Exception {
        ChatSteps.Peer huy = new ChatSteps.Peer("huy@hub.example", "huy123");
        String text = "Lan ơi " + System.nanoTime();
        // This is sent before the recipient signs in, so it should arrive as an unread room.
        JSONObject m = new JSONObject().put("RoomId", 0).put("BoxTypeId", 1).put("UserId", huy.user.getUserId()).put("DataId", 1)
                .put("UserName", "Pham Gia Huy").put("Avatar", "").put("Content", text).put("OS", "Android").put("RoomName", "Nguyen Lan");
        final boolean[] sent = new boolean[1];
        // The ack sets sent[0], which is polled so the message is on the server before sign-in.
        huy.socket.emit("send message", m, (Ack) args -> sent[0] = true);
        AppHost.waitFor(() -> sent[0], 5000);

        Activity recent = steps.signIn(MH02_Login_Activity.GO_TO_CHAT, "lan@hub.example", "lan123");
        assertEquals(RecentActivity.class, recent.getClass());
        ListView list = (ListView) recent.findViewById(R.id.listView1);
        AppHost.waitFor(() -> ChatSteps.row(list, R.id.textView1, "Pham Gia Huy") != null, 5000);
        View row = ChatSteps.row(list, R.id.textView1, "Pham Gia Huy");
        // textView2 ends with the last message's text, and textView4 shows the unread count.
        assertTrue(((TextView) row.findViewById(R.id.textView2)).getText().toString().endsWith(text));
        assertEquals("1", ((TextView) row.findViewById(R.id.textView4)).getText().toString());

        // put changes m in place and returns it, so the second message reuses every other field
        // with new content.
        huy.socket.emit("send message", m.put("Content", text + " nữa"), (Ack) args -> { });
        // The unread count rises to 2 live, without reopening the list.
        AppHost.waitFor(() -> "2".equals(((TextView) ChatSteps.row(list, R.id.textView1, "Pham Gia Huy")
                .findViewById(R.id.textView4)).getText().toString()), 5000);

        int at = ChatSteps.position(list, R.id.textView1, "Pham Gia Huy");
        list.performItemClick(list.getAdapter().getView(at, null, list), at, at);
        // The click's intent is captured by the shadow, then started by hand so the chat runs.
        Intent open = shadowOf(recent).getNextStartedActivity();
        assertNotNull(open.getSerializableExtra(RecentChatRoom.RECENT_CHAT_ROOM));
        Activity chat = AppHost.start(open);
        AppHost.waitFor(() -> texts(chat).contains(text + " nữa"), 5000);
        AppHost.settle(300);
        // Once the room has been opened and read, the unread badge is hidden.
        assertEquals(View.GONE, ChatSteps.row(list, R.id.textView1, "Pham Gia Huy").findViewById(R.id.textView4).getVisibility());
        huy.close();
    }

    /** Recent chats' button → choose several contacts → group name → the new group is in recent chats and its members are told. */
    @Test
    public void groupCreatedAppearsInRecentChats() throws Exception {
        ChatSteps.Peer minh = new ChatSteps.Peer("minh@hub.example", "minh123", "new message");
        Activity recent = steps.signIn(MH02_Login_Activity.GO_TO_CHAT, "lan@hub.example", "lan123");
        recent.findViewById(R.id.btnNewChat).performClick();
        Activity choose = AppHost.next(3000);
        assertEquals(MH27_Choose_Contact_To_Chat.class, choose.getClass());
        ListView list = (ListView) choose.findViewById(R.id.listView1);
        AppHost.waitFor(() -> ChatSteps.row(list, R.id.textView1, "Le Hoa") != null, 5000);
        // Clicking textView1 inside a row toggles that contact's selection, and chosen contacts
        // appear as tags in tagView.
        ChatSteps.row(list, R.id.textView1, "Tran Minh").findViewById(R.id.textView1).performClick();
        ChatSteps.row(list, R.id.textView1, "Le Hoa").findViewById(R.id.textView1).performClick();
        assertNotNull(ChatSteps.find(choose.findViewById(R.id.tagView), "Le Hoa"));

        String group = "Nhóm " + System.nanoTime();
        // With several contacts chosen, txtOK asks for a group name in a MaterialDialog with an
        // input.
        choose.findViewById(R.id.txtOK).performClick();
        MaterialDialog name = (MaterialDialog) ShadowDialog.getLatestDialog();
        name.getInputEditText().setText(group);
        name.getActionButton(DialogAction.POSITIVE).performClick();
        // The chooser finishes once the group is made, and destroying it returns to the recent
        // chats beneath.
        AppHost.waitFor(choose::isFinishing, 5000);
        ChatSteps.destroy(choose);
        ListView rooms = (ListView) recent.findViewById(R.id.listView1);
        AppHost.waitFor(() -> ChatSteps.row(rooms, R.id.textView1, group) != null, 5000);
        // The member peer gets a new message carrying the group's name.
        minh.await("new message", group);
        minh.close();
    }

    /** Choosing one contact opens the chat with it; in add-to-group mode the room's members are left out and the chosen ones come back. */
    @Test
    public void chooseOneContactOrMembersToAdd() throws Exception {
        // The contacts screen has cached the contacts, which the chooser starts from.
        steps.signIn(MH02_Login_Activity.GO_TO_CONTACT, "lan@hub.example", "lan123");
        AppHost.waitFor(() -> !MyUtils.getContactsFromFile().isEmpty(), 5000);
        Activity one = AppHost.start(new Intent(AppHost.app(), MH27_Choose_Contact_To_Chat.class));
        ListView list = (ListView) one.findViewById(R.id.listView1);
        AppHost.waitFor(() -> ChatSteps.row(list, R.id.textView1, "Tran Minh") != null, 5000);
        // With one contact chosen, txtOK opens the private chat with it and finishes the chooser;
        // the id checked is that contact's UserId.
        ChatSteps.row(list, R.id.textView1, "Tran Minh").findViewById(R.id.textView1).performClick();
        one.findViewById(R.id.txtOK).performClick();
        Intent chat = shadowOf(one).getNextStartedActivity();
        assertEquals(MH21_Chat_Group_And_User_Activity.class.getName(), chat.getComponent().getClassName());
        assertEquals(2, ((ProjectMemberModel) chat.getSerializableExtra("PROJECT_MEMBER_MODEL")).getUserId());
        assertTrue(one.isFinishing());
        ChatSteps.destroy(one);

        ArrayList<ChatRoom> members = new ArrayList<>();
        // This member is already in the room, so add mode must hide that contact.
        ChatRoom inRoom = new com.google.gson.Gson().fromJson("{\"UserId\":2,\"UserName\":\"Tran Minh\",\"ChatRoomId\":9}", ChatRoom.class);
        members.add(inRoom);
        Activity add = AppHost.start(new Intent(AppHost.app(), MH27_Choose_Contact_To_Chat.class)
                .putExtra(MH27_Choose_Contact_To_Chat.IS_ADD_USER_INTO_GROUP, true).putExtra("LIST_CHAT_ROOM", members));
        ListView list2 = (ListView) add.findViewById(R.id.listView1);
        AppHost.settle(300);
        // Contacts already in the room are left out of the list.
        assertNull(ChatSteps.row(list2, R.id.textView1, "Tran Minh"));
        ChatSteps.row(list2, R.id.textView1, "Le Hoa").findViewById(R.id.textView1).performClick();
        add.findViewById(R.id.txtOK).performClick();
        // In add mode the chooser returns RESULT_OK with the chosen members under
        // LIST_PROJECT_MEMBER_MODEL, instead of starting a chat.
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        ArrayList<?> chosen = (ArrayList<?>) shadowOf(add).getResultIntent().getSerializableExtra("LIST_PROJECT_MEMBER_MODEL");
        assertEquals(1, chosen.size());
        assertEquals("Le Hoa", ((ProjectMemberModel) chosen.get(0)).getUserName());
    }
}
