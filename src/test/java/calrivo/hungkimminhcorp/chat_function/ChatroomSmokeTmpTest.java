package calrivo.hungkimminhcorp.chat_function;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import calrivo.hungkimminhcorp.LibRetrofix.ReturnResult;
import calrivo.hungkimminhcorp.LibRetrofix.WebServicesRetrofix;
import calrivo.hungkimminhcorp.R;
import calrivo.hungkimminhcorp.chat_function.chat.MH21_Chat_Group_And_User_Activity;
import calrivo.hungkimminhcorp.chat_function.chat.ProjectMemberModel;
import calrivo.hungkimminhcorp.chat_function.chat.RecentActivity;
import calrivo.hungkimminhcorp.chat_function.chat.SocketManager;
import calrivo.hungkimminhcorp.chat_function.chat.objects.UserModel;
import calrivo.hungkimminhcorp.chat_function.utils.MyUtils;
import calrivo.hungkimminhcorp.chat_function.webservice_myxteam.WebServices_MyXteam;
import io.socket.client.IO;
import io.socket.client.Socket;
import standin.AppHost;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ChatroomSmokeTmpTest {
    @Test
    public void chat() throws Exception {
        StandInServer server = new StandInServer(0);
        WebServicesRetrofix.URL = server.url();
        WebServices_MyXteam.URL = server.url();
        MyUtils.SOCKET_SERVER = server.socketUrl();
        Activity a0 = Robolectric.buildActivity(Activity.class).setup().get();
        final ReturnResult[] r = new ReturnResult[1];
        Thread t = new Thread(() -> r[0] = new WebServices_MyXteam(a0).QuickSignIn("lan@hub.example", "lan123"));
        t.start(); t.join();
        System.out.println("signin " + r[0].getErrorCode() + " " + r[0].getErrorMessage());
        UserModel user = (UserModel) r[0].getData();
        MyUtils.writeUserModelToFile(user, a0);

        // another user, connected from outside, sends a message to this one first
        Socket other = IO.socket(server.socketUrl() + "?UserId=2&Password=ddc83bf88c241349a4211172137545e0", new IO.Options());
        other.connect();
        Thread.sleep(500);
        org.json.JSONObject m = new org.json.JSONObject();
        m.put("RoomId", 0); m.put("BoxTypeId", 1); m.put("UserId", 2); m.put("DataId", user.getUserId());
        m.put("UserName", "Tran Minh"); m.put("Avatar", ""); m.put("Content", "Chào Lan"); m.put("RoomName", user.getUserName());
        other.emit("send message", m);
        Thread.sleep(500);

        Robolectric.buildService(SocketManager.class).create();
        AppHost.waitFor(() -> !MyUtils.getJsonRecentChatRoomFirstFromFile(a0).isEmpty(), 10000);
        System.out.println("recent file " + MyUtils.getJsonRecentChatRoomFirstFromFile(a0));
        Activity recent = AppHost.start(new Intent(a0, RecentActivity.class));
        AppHost.settle(500);
        System.out.println("RECENT: " + AppHost.shows(recent));

        ProjectMemberModel peer = new ProjectMemberModel();
        peer.setUserId(2); peer.setUserName("Tran Minh"); peer.setAvatar("");
        org.robolectric.android.controller.ActivityController<MH21_Chat_Group_And_User_Activity> cc = Robolectric.buildActivity(MH21_Chat_Group_And_User_Activity.class, new Intent(a0, MH21_Chat_Group_And_User_Activity.class).putExtra("PROJECT_MEMBER_MODEL", peer)).setup();
        Activity chat = cc.get();
        AppHost.settle(1500);
        System.out.println("CHAT1: " + AppHost.shows(chat));
        ((EditText) chat.findViewById(R.id.editText1)).setText("Chào Minh");
        chat.findViewById(R.id.imgSend).performClick();
        AppHost.settle(1500);
        System.out.println("CHAT2: " + AppHost.shows(chat));
        m.put("Content", "Khỏe không?");
        other.emit("send message", m);
        AppHost.settle(1500);
        System.out.println("CHAT3: " + AppHost.shows(chat));
        java.io.File img = new java.io.File(a0.getFilesDir(), "anh_chup.jpg");
        android.graphics.Bitmap bm = android.graphics.Bitmap.createBitmap(20, 20, android.graphics.Bitmap.Config.ARGB_8888);
        try (java.io.FileOutputStream fo = new java.io.FileOutputStream(img)) { bm.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, fo); }
        Intent picked = new Intent().putExtra("all_path", new String[]{img.getAbsolutePath()});
        java.lang.reflect.Method oar = MH21_Chat_Group_And_User_Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        oar.setAccessible(true);
        oar.invoke(chat, 222, Activity.RESULT_OK, picked);
        AppHost.settle(4000);
        System.out.println("CHAT4: " + AppHost.shows(chat));
        ListView clv = (ListView) chat.findViewById(R.id.listView1);
        for (int i = 0; i < clv.getAdapter().getCount(); i++) { calrivo.hungkimminhcorp.chat_function.chat.objects.Message mm = (calrivo.hungkimminhcorp.chat_function.chat.objects.Message) clv.getAdapter().getItem(i); System.out.println("  msg " + mm.getContent() + " img=" + mm.isIsImage() + " up=" + mm.isIsUploading()); }
        cc.pause().stop().destroy();
        m.put("Content", "Trả lời đi");
        other.emit("send message", m);
        AppHost.settle(1500);
        System.out.println("RECENT2: " + AppHost.shows(recent));
        ListView lv = (ListView) recent.findViewById(R.id.listView1);
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        Intent next = org.robolectric.Shadows.shadowOf(recent).getNextStartedActivity();
        System.out.println("OPENS " + next + " " + next.getExtras());
        calrivo.hungkimminhcorp.MainActivity.mSocket = SocketManager.mSocket;
        Activity pick = AppHost.start(new Intent(a0, calrivo.hungkimminhcorp.chat_function.chat.MH27_Choose_Contact_To_Chat.class));
        AppHost.settle(1500);
        System.out.println("MH27: " + AppHost.shows(pick));
        ListView plv = (ListView) pick.findViewById(R.id.listView1);
        android.view.View row = plv.getAdapter().getView(0, null, plv);
        row.findViewById(R.id.textView1).performClick();
        AppHost.settle(300);
        System.out.println("MH27 tags: " + AppHost.shows(pick));
        pick.findViewById(R.id.txtOK).performClick();
        System.out.println("MH27 opens " + org.robolectric.Shadows.shadowOf(pick).getNextStartedActivity());
        other.disconnect();
        server.stop();
    }
}
