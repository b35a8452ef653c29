package calrivo.hungkimminhcorp;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import calrivo.hungkimminhcorp.LibRetrofix.ReturnResult;
import calrivo.hungkimminhcorp.chat_function.chat.SocketManager;
import calrivo.hungkimminhcorp.chat_function.chat.objects.UserModel;
import calrivo.hungkimminhcorp.chat_function.login.MH02_Login_Activity;
import calrivo.hungkimminhcorp.chat_function.webservice_myxteam.WebServices_MyXteam;
import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;
import standin.AppHost;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Steps the chat tests share: signing in through the app's screens, the phone's service starts, a second user. */
class ChatSteps {
    private final Set<String> running = new HashSet<>();

    /** A fresh app process: no chat socket yet. */
    ChatSteps() {
        if (SocketManager.mSocket != null) SocketManager.mSocket.disconnect();
        SocketManager.mSocket = null;
        MainActivity.mSocket = null;
        calrivo.hungkimminhcorp.chat_function.chat.MH21_Chat_Group_And_User_Activity.chatRoomId = 0;
    }

    /** Creates the services the app has started (once each, as the phone does). */
    void services() throws Exception {
        Intent i;
        while ((i = shadowOf(AppHost.app()).getNextStartedService()) != null) {
            if (running.add(i.getComponent().getClassName())) {
                Robolectric.buildService(Class.forName(i.getComponent().getClassName()).asSubclass(Service.class), i)
                        .create().startCommand(0, 1);
            }
        }
    }

    /** Launcher → hub HUB01 by its code → MainActivity. */
    MainActivity openHub() throws Exception {
        AppHost.launch();
        services();
        Activity a = AppHost.next(10000);
        EditText code = (EditText) a.findViewById(R.id.edCode);
        code.setText("HUB01");
        code.onEditorAction(EditorInfo.IME_ACTION_DONE);
        while (a != null && !(a instanceof MainActivity)) a = AppHost.next(8000);
        services();
        return (MainActivity) a;
    }

    /** Signs in on the log-in screen the hub's chat menu opens (extra GO_TO_CHAT or GO_TO_CONTACT); returns the next screen. */
    Activity signIn(String goTo, String email, String password) throws Exception {
        return signIn(AppHost.start(new Intent(AppHost.app(), MH02_Login_Activity.class).putExtra(goTo, true)), email, password);
    }

    Activity signIn(Activity login, String email, String password) throws Exception {
        ((EditText) login.findViewById(R.id.txtEmail)).setText(email);
        ((EditText) login.findViewById(R.id.txtPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        AppHost.waitFor(login::isFinishing, 8000);
        services();
        Activity next = AppHost.next(3000);
        AppHost.settle(1500);
        return next;
    }

    /** What the phone does to a finished screen: pauses and stops it, removes its window and destroys it. */
    static void destroy(Activity a) {
        android.app.Instrumentation in = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        in.callActivityOnPause(a);
        in.callActivityOnStop(a);
        a.getWindowManager().removeViewImmediate(a.getWindow().getDecorView());
        in.callActivityOnDestroy(a);
    }

    static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** Taps the view (or its clickable parent) that shows the text. */
    static void tap(Activity a, String text) {
        View v = find(a.getWindow().getDecorView(), text);
        assertNotNull(text, v);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    /** The list's row (built by its adapter) whose text view shows the text, or null. */
    static View row(ListView list, int textId, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (text.equals(((TextView) row.findViewById(textId)).getText().toString())) return row;
        }
        return null;
    }

    static int position(ListView list, int textId, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text.equals(((TextView) list.getAdapter().getView(i, null, list).findViewById(textId)).getText().toString())) return i;
        }
        return -1;
    }

    static int image(View row, int id) {
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The team service's answer, called off the main thread as the app does. */
    static ReturnResult call(final java.util.function.Function<WebServices_MyXteam, ReturnResult> op) throws Exception {
        final ReturnResult[] r = new ReturnResult[1];
        Thread t = new Thread(() -> r[0] = op.apply(new WebServices_MyXteam(AppHost.app())));
        t.start();
        t.join();
        return r[0];
    }

    /** A second user, signed in on another device: a socket.io client of its own that records what it gets. */
    static class Peer {
        final UserModel user;
        final Socket socket;
        final List<String> got = new CopyOnWriteArrayList<>();

        Peer(String email, String password, String... events) throws Exception {
            user = (UserModel) call(ws -> ws.QuickSignIn(email, password)).getData();
            IO.Options o = new IO.Options();
            o.forceNew = true;
            socket = IO.socket(AppHost.server().socketUrl() + "?UserId=" + user.getUserId() + "&Password="
                    + URLEncoder.encode(user.getEncryptedPassword(), "UTF-8") + "&OS=Android", o);
            for (final String e : events) {
                socket.on(e, new Emitter.Listener() {
                    @Override
                    public void call(Object... args) {
                        got.add(e + " " + (args.length > 0 ? args[0] : ""));
                    }
                });
            }
            socket.connect();
            AppHost.waitFor(socket::connected, 8000);
        }

        /** Waits (running the app meanwhile) for an event whose text holds the given text. */
        String await(String event, String text) throws Exception {
            final String[] hit = new String[1];
            AppHost.waitFor(() -> {
                for (String g : new ArrayList<>(got)) {
                    if (g.startsWith(event + " ") && g.contains(text)) hit[0] = g;
                }
                return hit[0] != null;
            }, 8000);
            return hit[0];
        }

        void close() {
            socket.disconnect();
        }
    }
}
