/*
 * Runs the account screens under Robolectric: log-in, sign-up, forgotten password, user detail and
 * change of password. Each test drives views by id and waits for toasts or for activities to start
 * or finish. It then checks what the app stored (user files, preferences, database, started
 * services) and what the server holds, read through WebServices_MyXteam on a worker thread by
 * call(). Tests share static state: AppHost's backend setup, GraphRequest.me, Gallery.path,
 * WebServices_MyXteam.URL and the latest toast.
 */
package calrivo.hungkimminhcorp;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.GraphRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import calrivo.hungkimminhcorp.Config.Config;
import calrivo.hungkimminhcorp.LibRetrofix.ReturnResult;
import calrivo.hungkimminhcorp.chat_function.chat.DanhbaActivity;
import calrivo.hungkimminhcorp.chat_function.chat.ProjectMemberModel;
import calrivo.hungkimminhcorp.chat_function.chat.RecentActivity;
import calrivo.hungkimminhcorp.chat_function.chat.SocketManager;
import calrivo.hungkimminhcorp.chat_function.chat.objects.RecentChatRoom;
import calrivo.hungkimminhcorp.chat_function.chat.objects.UserModel;
import calrivo.hungkimminhcorp.chat_function.database.sqlite.Database;
import calrivo.hungkimminhcorp.chat_function.login.MH02_Login_Activity;
import calrivo.hungkimminhcorp.chat_function.login.MH03_SignUp_Activity;
import calrivo.hungkimminhcorp.chat_function.login.MH05_Forget_Password_Activity;
import calrivo.hungkimminhcorp.chat_function.login.MH15_User_Detail_Activity;
import calrivo.hungkimminhcorp.chat_function.login.MH16_Change_Password_Activity;
import calrivo.hungkimminhcorp.chat_function.amazon.MessageReceivingService;
import calrivo.hungkimminhcorp.chat_function.utils.MyUtils;
import calrivo.hungkimminhcorp.chat_function.webservice_myxteam.WebServices_MyXteam;
import standin.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Team chat accounts: log in, sign up, forgot password, user detail (profile, avatar,
 * log out) and change password, run through the app's screens against the stand-in team service.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
    /**
     * The text of the toast for rejected credentials, compared as a literal rather than through a
     * string resource.
     */
    private static final String WRONG_LOGIN = "Email hoặc mật khẩu không đúng";

    /**
     * Called before each test, so each test starts from AppHost.pointAtBackend.
     */
    @Before
    public void backend() throws Exception {
        AppHost.pointAtBackend();
    }

    /**
     * GraphRequest.me is static and only the Facebook test sets it, so it is cleared after every
     * test to keep that person out of later runs.
     */
    @After
    public void noFacebookPerson() {
        GraphRequest.me = null;
    }

    // ------------------------------------------------------------------ log in

    @Test
    public void hubChatMenuLogsInThenOpensRecentChatsAndUserIconOpensUserDetail() throws Exception {
        AppHost.launch();
        // The code screen comes first; entering a code and pressing the keyboard's done action
        // moves on.
        Activity randomCode = AppHost.next(10000);
        EditText code = (EditText) randomCode.findViewById(R.id.edCode);
        code.setText("HUB01");
        code.onEditorAction(EditorInfo.IME_ACTION_DONE);
        Activity main = AppHost.next(10000);
        while (main != null && !(main instanceof MainActivity)) main = AppHost.next(10000);
        AppHost.settle(500);

        // Nobody is logged in yet, so the user icon leads to the log-in screen.
        main.findViewById(R.id.imgUser).performClick();
        assertEquals(MH02_Login_Activity.class, AppHost.next(3000).getClass());

        // The chat entry of the menu opens log-in with GO_TO_CHAT set, which decides where a
        // successful log-in goes.
        clickText(main, "Trò chuyện");
        Activity login = AppHost.next(3000);
        assertTrue(login.getIntent().getBooleanExtra(MH02_Login_Activity.GO_TO_CHAT, false));
        // With both fields empty, the error toast is already showing when the click returns, so no
        // wait is needed.
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals(text(R.string.dang_nhap_error), ShadowToast.getTextOfLatestToast());

        // A wrong password must store no user and keep the screen open.
        logIn(login, "lan@hub.example", "nhầm");
        waitForToast(WRONG_LOGIN);
        assertNull(MyUtils.getUserModelFromFile(login));
        assertFalse(login.isFinishing());

        // A good log-in stores both the user and the password, writes LAST_LOGIN and starts both
        // chat services before RecentActivity opens.
        logIn(login, "lan@hub.example", "lan123");
        waitForToast(text(R.string.signin_success));
        assertEquals("lan@hub.example", MyUtils.getUserModelFromFile(login).getEmail());
        assertEquals("lan123", MyUtils.getUserModelSecurity_FromFile(login).getPassword());
        assertFalse(chatPrefs().getString("LAST_LOGIN", "").isEmpty());
        // startedServices empties the shadow's queue of started services, so it is read only once
        // here.
        ArrayList<String> services = startedServices();
        assertTrue(services.toString(), services.contains(SocketManager.class.getName())
                && services.contains(MessageReceivingService.class.getName()));
        assertEquals(RecentActivity.class, AppHost.next(3000).getClass());
        assertTrue(login.isFinishing());

        // Once logged in, the same icon opens the user detail screen, which shows the account's
        // email.
        main.findViewById(R.id.imgUser).performClick();
        Activity detail = AppHost.next(3000);
        assertEquals(MH15_User_Detail_Activity.class, detail.getClass());
        assertTrue(AppHost.shows(detail), AppHost.shows(detail).contains("lan@hub.example"));
    }

    @Test
    public void logInWithoutTheServerSaysItCannotBeReached() throws Exception {
        Activity login = AppHost.start(new Intent(AppHost.app(), MH02_Login_Activity.class));
        // The URL is changed after the screen starts but before the click; WebServices_MyXteam
        // builds every request from this static field, so this log-in goes to a local port where
        // the connection is expected to fail.
        WebServices_MyXteam.URL = "http://127.0.0.1:9";
        logIn(login, "lan@hub.example", "lan123");
        waitForToast(text(R.string.khong_the_lien_lac_voi_may_chu));
        assertNull(MyUtils.getUserModelFromFile(login));
    }

    /** Facebook sign-in is a stand-in: the run hands in the person it gives back. */
    @Test
    public void facebookSignInLogsInThroughTheTeamServiceThenOpensContacts() throws Exception {
        // unique makes a new email for each run, so the server treats it as a first sign-in.
        String fbEmail = unique("fb");
        // This JSON is what the Facebook request hands back in this run; the app reads id, name,
        // email and gender from it.
        GraphRequest.me = new JSONObject().put("id", "fb-" + fbEmail).put("name", "Phan Tu")
                .put("email", fbEmail).put("gender", "male");
        // GO_TO_CONTACT sends a successful log-in to DanhbaActivity, as checked below.
        Activity contacts = AppHost.start(new Intent(AppHost.app(), MH02_Login_Activity.class)
                .putExtra(MH02_Login_Activity.GO_TO_CONTACT, true));
        contacts.findViewById(R.id.login_button).performClick();
        waitForToast(text(R.string.signin_success));
        UserModel fbUser = MyUtils.getUserModelFromFile(contacts);
        assertEquals(fbEmail, fbUser.getEmail());
        // The Facebook id reaches the stored user through the team service's answer.
        assertEquals("fb-" + fbEmail, fbUser.getFaceBookId());
        assertEquals(DanhbaActivity.class, AppHost.next(3000).getClass());
    }

    /**
     * Google sign-in is a stand-in: the run hands in what it gives back. Opened as the blog's task
     * screen opens it: after log in the task is told to refresh and nothing opens.
     */
    @Test
    public void googleSignInFromATaskLogsInAndRefreshesTheTask() throws Exception {
        String gEmail = unique("gg");
        Activity task = AppHost.start(new Intent(AppHost.app(), MH02_Login_Activity.class)
                .putExtra("GO_TO_TASK_DETAIL", true));
        // The Google result reaches the screen as this broadcast, carrying the id, email, name,
        // birthday and gender extras.
        AppHost.app().sendBroadcast(new Intent(MH02_Login_Activity.ACTION_LOGIN_GOOLGE_PLUS)
                .putExtra("ID_GOOGLE_PLUS", "g-" + gEmail).putExtra("EMAIL", gEmail)
                .putExtra("USER_NAME", "Ngo Gia").putExtra("BIRTH_DAY", "").putExtra("GENDER", "0"));
        // With GO_TO_TASK_DETAIL, the log-in screen only finishes and tells the task to refresh.
        AppHost.waitFor(task::isFinishing, 5000);
        assertEquals("g-" + gEmail, MyUtils.getUserModelFromFile(task).getGooglePlusId());
        assertTrue(broadcast("REFRESH_TASK_UI"));
        // Nothing may open after it; the short wait only checks that no activity starts.
        assertNull(AppHost.next(500));
    }

    // ------------------------------------------------------------------ sign up, forgot password

    @Test
    public void signUpChecksTheFormThenCreatesJoinsTheProjectAndLogsIn() throws Exception {
        Activity login = AppHost.start(new Intent(AppHost.app(), MH02_Login_Activity.class)
                .putExtra(MH02_Login_Activity.GO_TO_CHAT, true));
        login.findViewById(R.id.btnSignup).performClick();
        Activity signUp = AppHost.next(3000);
        assertEquals(MH03_SignUp_Activity.class, signUp.getClass());

        // Checks run in this order: an empty field, then unequal passwords, then the email format.
        // Each toast is checked at once, so these checks happen before any request.
        signUp(signUp, "Vo Binh", "binh@hub.example", "binh1", "");
        assertEquals(text(R.string.vui_long_nhap_day_du_thong_tin), ShadowToast.getTextOfLatestToast());
        signUp(signUp, "Vo Binh", "binh@hub.example", "binh1", "binh2");
        assertEquals(text(R.string.signup_password_not_match), ShadowToast.getTextOfLatestToast());
        signUp(signUp, "Vo Binh", "binh@hub", "binh1", "binh1");
        assertEquals(text(R.string.email_invalid), ShadowToast.getTextOfLatestToast());
        // An email already on the server gives the server's error toast and stores no user.
        signUp(signUp, "Vo Binh", "lan@hub.example", "binh1", "binh1");
        waitForToast("Email này đã được đăng ký");
        assertNull(MyUtils.getUserModelFromFile(signUp));

        String email = unique("binh");
        signUp(signUp, "Vo Binh", email, "binh1", "binh1");
        waitForToast(text(R.string.account_created));
        // Declared final so the waitFor lambda below can read it.
        final UserModel user = MyUtils.getUserModelFromFile(signUp);
        assertEquals(email, user.getEmail());
        assertEquals("binh1", MyUtils.getUserModelSecurity_FromFile(signUp).getPassword());
        // Only SocketManager is checked here.
        assertTrue(startedServices().contains(SocketManager.class.getName()));
        assertEquals(RecentActivity.class, AppHost.next(3000).getClass());
        assertTrue(signUp.isFinishing());
        assertTrue(login.isFinishing());
        // Joining the project is polled until the server lists the new user as a member of
        // Config.PROJECT_ID.
        AppHost.waitFor(() -> isProjectMember(user.getUserId()), 5000);
    }

    @Test
    public void forgotPasswordAnswersByWhetherTheEmailIsRegistered() throws Exception {
        Activity login = AppHost.start(new Intent(AppHost.app(), MH02_Login_Activity.class));
        login.findViewById(R.id.txtForget).performClick();
        Activity forgot = AppHost.next(3000);
        assertEquals(MH05_Forget_Password_Activity.class, forgot.getClass());

        // An invalid email is turned down at once; an unregistered one goes to the server and
        // keeps the screen open.
        recover(forgot, "lan@hub");
        assertEquals(text(R.string.email_invalid), ShadowToast.getTextOfLatestToast());
        recover(forgot, "nobody@hub.example");
        waitForToast("Email này chưa được đăng ký");
        assertFalse(forgot.isFinishing());
        // A registered email gets the send-success toast and closes the screen.
        recover(forgot, "lan@hub.example");
        waitForToast(text(R.string.send_success));
        assertTrue(forgot.isFinishing());

        // The screen is rotated away while the request runs: its dialog goes with it.
        Activity rotated = AppHost.start(new Intent(AppHost.app(), MH05_Forget_Password_Activity.class));
        recover(rotated, "lan@hub.example");
        ChatSteps.destroy(rotated);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Lets the request started above end before the next test.
        AppHost.settle(500);
    }

    // ------------------------------------------------------------------ user detail, password, log out

    @Test
    public void userDetailSavesGenderBirthdayAndPickedAvatarOnTheServer() throws Exception {
        String email = unique("hanh");
        // Gives a new account that is logged in, so the screen opens with its email.
        signedIn(email, "hanh1");
        Activity detail = AppHost.start(new Intent(AppHost.app(), MH15_User_Detail_Activity.class));
        String shown = AppHost.shows(detail);
        assertTrue(shown, shown.contains(email) && shown.contains("Version: 1.0"));

        // A new account has no birthday, so saving is refused with the fill-in-all toast.
        detail.findViewById(R.id.imgOK).performClick(); // a new account has no birthday yet
        assertEquals(text(R.string.vui_long_nhap_day_du_thong_tin), ShadowToast.getTextOfLatestToast());

        // This field reacts to a touch rather than a click, so a down and an up event are sent.
        touch(detail.findViewById(R.id.edit4));
        detail.onContextItemSelected(new RoboMenuItem(R.id.woman));
        touch(detail.findViewById(R.id.edit3));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so (1995, 4, 7) is 7 May 1995, shown as "07/05/1995" in
        // dd/MM/yyyy.
        picker.updateDate(1995, 4, 7);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle(100);
        assertEquals("07/05/1995", ((TextView) detail.findViewById(R.id.edit3)).getText().toString());

        // Gallery answers a pick with this path, so a real 8 by 8 PNG is written there first.
        Gallery.path = new File(AppHost.app().getFilesDir(), "picked.png").getAbsolutePath();
        try (FileOutputStream out = new FileOutputStream(Gallery.path)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Registers the two providers under the authorities "media" and "drive" that the picked
        // URIs below use.
        Robolectric.setupContentProvider(Gallery.class, "media");
        Robolectric.setupContentProvider(Drive.class, "drive");
        // A picker whose provider gives no file path leaves the avatar unpicked.
        detail.findViewById(R.id.imgAvatar).performClick();
        // The dialog's negative button starts the image pick for a result, read on the next line.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHost.settle(100);
        Intent pickDrive = shadowOf(detail).getNextStartedActivityForResult().intent;
        // Drive's cursor has only a display name and no path, so the avatar stays unpicked and
        // AVATAR remains empty.
        shadowOf(detail).receiveResult(pickDrive, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://drive/document/7")));
        assertEquals("", chatPrefs().getString("AVATAR", ""));

        detail.findViewById(R.id.imgAvatar).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHost.settle(100);
        Intent pick = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The media URI resolves through Gallery to the PNG written above, so this pick succeeds.
        shadowOf(detail).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));

        detail.findViewById(R.id.imgOK).performClick();
        AppHost.waitFor(detail::isFinishing, 10000);
        assertEquals(text(R.string.avatar_updated), ShadowToast.getTextOfLatestToast());
        // The server's copy is read back by logging in again; its birthday comes back as a tick
        // number and is turned into dd/MM/yyyy before comparing.
        UserModel onServer = (UserModel) call(() -> ws().QuickSignIn(email, "hanh1")).getData();
        assertEquals(text(R.string.woman), onServer.getGender());
        assertEquals("07/05/1995", MyUtils.getDateFromTickNumber(onServer.getBirthday()));
        assertTrue(onServer.getAvatar(), onServer.getAvatar().endsWith(".png"));
        // The avatar path the server returns must also be the one stored on the device.
        assertEquals(onServer.getAvatar(), MyUtils.getUserModelFromFile(detail).getAvatar());

        // The screen is rotated away while the profile is saved: no dialog stays or opens for it, the save and upload still end.
        Activity rotated = AppHost.start(new Intent(AppHost.app(), MH15_User_Detail_Activity.class));
        rotated.onContextItemSelected(new RoboMenuItem(R.id.man));
        rotated.findViewById(R.id.imgOK).performClick();
        ChatSteps.destroy(rotated);
        // The dialog count taken here is compared at the end, so no dialog may be shown for the
        // destroyed screen after this point.
        int dialogs = ShadowDialog.getShownDialogs().size();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The save and the avatar upload must still finish after the screen is gone.
        AppHost.waitFor(() -> text(R.string.man).equals(MyUtils.getUserModelFromFile(rotated).getGender()), 5000);
        waitForToast(text(R.string.avatar_updated));
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    /** Right after sign-up, as the change of password needs the credentials sign-up stores. */
    @Test
    public void changePasswordChecksTheOldAndTheConfirmationThenChangesIt() throws Exception {
        final String email = unique("kha");
        // Signs up through the screen because the change of password needs the credentials that
        // sign-up stores.
        Activity signUp = AppHost.start(new Intent(AppHost.app(), MH03_SignUp_Activity.class));
        signUp(signUp, "Do Kha", email, "kha1", "kha1");
        AppHost.waitFor(signUp::isFinishing, 5000);

        Activity detail = AppHost.start(new Intent(AppHost.app(), MH15_User_Detail_Activity.class));
        detail.findViewById(R.id.btn1).performClick();
        Activity change = AppHost.next(3000);
        assertEquals(MH16_Change_Password_Activity.class, change.getClass());

        // A wrong old password and an unequal confirmation are both refused at once, before any
        // request.
        changePassword(change, "kha9", "kha2", "kha2");
        assertEquals(text(R.string.password_incorrect), ShadowToast.getTextOfLatestToast());
        changePassword(change, "kha1", "kha2", "kha3");
        assertEquals(text(R.string.password_not_match), ShadowToast.getTextOfLatestToast());
        changePassword(change, "kha1", "kha2", "kha2");
        AppHost.waitFor(change::isFinishing, 5000);
        assertEquals("Đã đổi mật khẩu", ShadowToast.getTextOfLatestToast());
        assertEquals("kha2", MyUtils.getUserModelSecurity_FromFile(change).getPassword());
        // The server must accept the new password and refuse the old one.
        assertEquals(0, call(() -> ws().QuickSignIn(email, "kha2")).getErrorCode());
        assertNotEquals(0, call(() -> ws().QuickSignIn(email, "kha1")).getErrorCode());

        // The screen is rotated away while the change runs: its dialog goes with it, the change is still kept.
        Activity rotated = AppHost.start(new Intent(AppHost.app(), MH16_Change_Password_Activity.class));
        // Destroyed during the change: the dialog must go, while the new password is still stored
        // and accepted by the server.
        changePassword(rotated, "kha2", "kha3", "kha3");
        ChatSteps.destroy(rotated);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        AppHost.waitFor(() -> "kha3".equals(MyUtils.getUserModelSecurity_FromFile(rotated).getPassword()), 5000);
        assertEquals(0, call(() -> ws().QuickSignIn(email, "kha3")).getErrorCode());
    }

    @Test
    public void logOutClearsTheAccountAndReturnsToLogInWithTheEmail() throws Exception {
        String email = unique("lam");
        signedIn(email, "lam1");
        SharedPreferences saved = AppHost.app().getSharedPreferences(text(R.string.preferences), Context.MODE_PRIVATE);
        // Seeds a device token and the registration flag so that log-out has both to clear.
        saved.edit().putString("SNS_TOKEN_DEVICE", "token-" + email).putBoolean(text(R.string.is_register_amazon), true).commit();
        RecentChatRoom room = new RecentChatRoom();
        room.setChatRoomId(501);
        room.setChatRoomName("Phòng cũ");
        // A recent room and a contact are stored too, so that log-out has data to wipe.
        new Database(AppHost.app()).insertRecentChatRoom(room);
        ArrayList<ProjectMemberModel> contacts = new ArrayList<>();
        contacts.add(new ProjectMemberModel());
        MyUtils.writeContactsToFile(contacts);

        Activity detail = AppHost.start(new Intent(AppHost.app(), MH15_User_Detail_Activity.class));
        detail.findViewById(R.id.btn2).performClick();
        // The positive button confirms the log-out.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle(100);

        // Log-out stops SocketManager; log-in reopens with the email already filled in.
        assertEquals(SocketManager.class.getName(), shadowOf(AppHost.app()).getNextStoppedService().getComponent().getClassName());
        Activity login = AppHost.next(3000);
        assertEquals(MH02_Login_Activity.class, login.getClass());
        assertEquals(email, ((TextView) login.findViewById(R.id.txtEmail)).getText().toString());
        assertTrue(detail.isFinishing());
        assertNull(MyUtils.getUserModelFromFile(login));
        assertNull(MyUtils.getUserModelSecurity_FromFile(login));
        assertTrue(MyUtils.getContactsFromFile().isEmpty());
        assertTrue(new Database(AppHost.app()).getRecentChatRooms().isEmpty());
        assertTrue(chatPrefs().getBoolean("IS_USER_LOGOUT", false));
        // The default "x" makes this pass only if SOCKET_URL is stored as an empty string, not if
        // it is missing.
        assertEquals("", chatPrefs().getString("SOCKET_URL", "x"));
        // The token is cleared later than the screens, so it is polled. The flag's default of true
        // makes the check need a stored false.
        AppHost.waitFor(() -> saved.getString("SNS_TOKEN_DEVICE", "").isEmpty(), 5000);
        assertFalse(saved.getBoolean(text(R.string.is_register_amazon), true));
    }

    // ------------------------------------------------------------------ helpers

    /** The image gallery a person picks the avatar from. */
    public static class Gallery extends ContentProvider {
        /**
         * Static so that the test can set the picked file before the provider is queried; Drive
         * inherits it.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // The cursor takes the columns the caller asks for but holds a single value per row,
            // so a query must ask for exactly one column.
            MatrixCursor c = new MatrixCursor(columns);
            c.addRow(new Object[]{path});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are unused here: insert gives null, delete and update report 0 rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** A picker's provider that gives the picked image but no file path. */
    public static class Drive extends Gallery {
        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // Offers only _display_name and never a file path, whatever columns are asked for.
            MatrixCursor c = new MatrixCursor(new String[]{"_display_name"});
            c.addRow(new Object[]{"picked.png"});
            return c;
        }
    }

    /** A new account on the server, logged in through the log-in screen (as from the user icon). */
    private static void signedIn(String email, String password) throws Exception {
        // The user name takes the email's first four characters, so a unique "hanh…" email gives
        // the name "Khach hanh".
        assertEquals(0, call(() -> ws().CreateAccount("Khach " + email.substring(0, 4), email, password)).getErrorCode());
        Activity login = AppHost.start(new Intent(AppHost.app(), MH02_Login_Activity.class));
        logIn(login, email, password);
        AppHost.waitFor(login::isFinishing, 5000);
    }

    /**
     * Fills in the form and clicks without waiting; callers wait for the outcome themselves.
     */
    private static void logIn(Activity login, String email, String password) {
        type(login, R.id.txtEmail, email);
        type(login, R.id.txtPassword, password);
        login.findViewById(R.id.btnLogin).performClick();
    }

    private static void signUp(Activity a, String name, String email, String password, String retype) {
        type(a, R.id.txtUserName, name);
        type(a, R.id.txtEmail, email);
        type(a, R.id.txtPassword, password);
        type(a, R.id.txtRetypePassword, retype);
        a.findViewById(R.id.btnSignup).performClick();
    }

    private static void recover(Activity a, String email) {
        type(a, R.id.txtEmail, email);
        a.findViewById(R.id.btnRecoveryPassword).performClick();
    }

    private static void changePassword(Activity a, String old, String new1, String new2) {
        type(a, R.id.edit1, old);
        type(a, R.id.edit2, new1);
        type(a, R.id.edit3, new2);
        a.findViewById(R.id.imgOK).performClick();
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    private static void touch(View v) {
        // Down and up share one timestamp and the point (1, 1) inside the view, which the view
        // takes as a tap.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    private static void clickText(Activity a, String s) {
        // Takes the first TextView with exactly this text, then climbs to the nearest ancestor
        // with a click listener, since the text itself may not take clicks.
        View v = find(a.getWindow().getDecorView(), s);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    /**
     * Searches depth-first in child order and returns the first match, or null when none matches.
     */
    private static View find(View v, String s) {
        if (v instanceof TextView && s.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), s);
                if (f != null) return f;
            }
        }
        return null;
    }

    private static void waitForToast(String s) throws Exception {
        // Passes once the latest toast has this text; toasts shown earlier do not count.
        AppHost.waitFor(() -> s.equals(ShadowToast.getTextOfLatestToast()), 5000);
    }

    private static ArrayList<String> startedServices() {
        ArrayList<String> names = new ArrayList<>();
        // Empties the queue of started services, so a later call sees only services started after
        // this one.
        for (Intent i; (i = shadowOf(AppHost.app()).getNextStartedService()) != null; ) {
            names.add(i.getComponent().getClassName());
        }
        return names;
    }

    private static boolean broadcast(String action) {
        // Looks at every broadcast sent since the test began, not only the latest.
        for (Intent i : shadowOf(AppHost.app()).getBroadcastIntents()) {
            if (action.equals(i.getAction())) return true;
        }
        return false;
    }

    private static boolean isProjectMember(long userId) {
        try {
            @SuppressWarnings("unchecked")
            ArrayList<ProjectMemberModel> members = (ArrayList<ProjectMemberModel>)
                    call(() -> ws().GetProjectMember(Config.PROJECT_ID, userId, true)).getData();
            for (ProjectMemberModel m : members) {
                if (m.getUserId() == userId) return true;
            }
            return false;
        } catch (Exception e) {
            // Any error, such as an unreachable server, fails the test through an AssertionError.
            throw new AssertionError(e);
        }
    }

    private static SharedPreferences chatPrefs() {
        // This preferences file differs from R.string.preferences, which holds the device token.
        return AppHost.app().getSharedPreferences(text(R.string.preference_file_key), Context.MODE_PRIVATE);
    }

    private static String text(int id) {
        return AppHost.app().getString(id);
    }

    private static String unique(String name) {
        // nanoTime makes each email new on every run, for example "lam" gives "lam" followed by
        // the time and "@hub.example".
        return name + System.nanoTime() + "@hub.example";
    }

    private static WebServices_MyXteam ws() {
        // A new instance each time, so it reads the current SNS_TOKEN_DEVICE when it is built.
        return new WebServices_MyXteam(AppHost.app());
    }

    /** A team service call, made off the main thread as the app makes it. */
    private static ReturnResult call(final Callable<ReturnResult> c) throws Exception {
        // A one-element array lets the lambda hand its result out; join makes the write visible
        // before it is read. If the call throws, that thread ends and null is returned.
        final ReturnResult[] out = new ReturnResult[1];
        Thread t = new Thread(() -> {
            try {
                out[0] = c.call();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        t.start();
        t.join();
        return out[0];
    }
}
