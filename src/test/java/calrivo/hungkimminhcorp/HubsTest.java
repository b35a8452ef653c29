/*
 * Drives the hub screens of the app end to end under Robolectric: each test starts from the
 * launcher through home(), then types codes, reads QR codes, taps hub cards, pages through the
 * more-hubs list and follows portal redirects in the sign-in web view, checking the dialogs,
 * toasts, saved rows and started intents that result. The home field links home() to signIn and
 * signOut, which pause and resume the same controller, so home() must run first. Before each test
 * the database singleton and Cache.isAutoMain are reset. failingBackend points the static
 * WebServicesRetrofix.URL at a loopback server, and AppHost.pointAtBackend points it back at the
 * backend. Almost every step is followed by AppHost.settle or a polling wait, because requests and
 * list binding finish on later looper turns.
 */
package calrivo.hungkimminhcorp;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dlazaro66.qrcodereaderview.QRCodeReaderView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import calrivo.hungkimminhcorp.BuyCode.WebViewByCode;
import calrivo.hungkimminhcorp.LibRetrofix.WebServicesRetrofix;
import calrivo.hungkimminhcorp.Model.AppModel;
import calrivo.hungkimminhcorp.Model.CustomerModel;
import calrivo.hungkimminhcorp.RandomCode.MoreAppPublishActivity;
import calrivo.hungkimminhcorp.RandomCode.RandomCode;
import calrivo.hungkimminhcorp.User.LoginAccount;
import calrivo.hungkimminhcorp.User.ProfileUser;
import calrivo.hungkimminhcorp.Utils.Cache;
import calrivo.hungkimminhcorp.Utils.Utilities;
import calrivo.hungkimminhcorp.database.Database;
import standin.AppHost;
import standin.LenientHttpServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Opening hubs (code, QR code, viewed hubs, other hubs, more hubs) and the portal account. */
@RunWith(RobolectricTestRunner.class)
public class HubsTest {
    /**
     * Prefix of every redirect handed to portalRedirect; the sign-in redirect carries the customer
     * in its query, as in PORTAL + "SignIn?id=501".
     */
    private static final String PORTAL = "https://portal.newsapp.example/User/";
    /**
     * Controller from the latest home() call; null until then, so signIn, signOut and the
     * lifecycle steps that use it need home() first.
     */
    private ActivityController<RandomCode> home;

    @Before
    public void freshInstall() throws Exception {
        // Runs before each test because WebServicesRetrofix.URL is static and a failingBackend
        // address set by an earlier test would otherwise still be in place.
        AppHost.pointAtBackend();
        // A fresh install: no hubs saved yet (the database helper is a process-wide singleton).
        Field db = Database.class.getDeclaredField("mInstance");
        // setAccessible lets the reflective write go through whatever access mInstance declares.
        db.setAccessible(true);
        // The null target is allowed because the field is static; clearing it stops
        // Database.getInstance from handing this test the previous test's helper and its saved
        // hubs.
        db.set(null, null);
        // Also static and so carried between tests; the portal sign-in test asserts it is still
        // false after signing in.
        Cache.isAutoMain = false;
    }

    // ---- jobs ----

    @Test
    public void codeShowsAboutThenSavesHubAndOpensIt() throws Exception {
        RandomCode rc = home();
        enterCode(rc, "HUB04");
        // A code not yet saved shows the about dialog first; nothing is started until its next
        // button is tapped.
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about.isShowing());
        assertEquals("Truyện Cổ Tích", text(about.findViewById(R.id.txtAppName)));
        // The next button is the step that both saves the hub and opens it, which the three
        // asserts below check.
        about.findViewById(R.id.txtNextApp).performClick();
        AppModel opened = openedHub();
        assertEquals("HUB04", opened.getAppCode());
        assertTrue(Database.getInstance(rc).isExistsAppInfo(4));
        assertTrue(titles(section(rc, R.string.hub_da_xem)).contains("Truyện Cổ Tích"));
        // A saved hub opens at once: no about dialog, no second row.
        enterCode(rc, "HUB04");
        assertEquals("HUB04", openedHub().getAppCode());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // One row proves the second entry of the same code did not insert a duplicate.
        assertEquals(1, section(rc, R.string.hub_da_xem).getAdapter().getItemCount());
    }

    @Test
    public void qrCodeAsksForTheCameraTogglesTheTorchAndOpensTheHub() throws Exception {
        RandomCode rc = home();
        // With no camera permission yet, this button only asks for it, so the scanner stays hidden
        // until the result arrives.
        rc.findViewById(R.id.btnDangNhap).performClick();
        assertEquals(Manifest.permission.CAMERA, shadowOf(rc).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(View.GONE, rc.findViewById(R.id.qrcode).getVisibility());
        // Robolectric never answers requestPermissions by itself, so the grant is recorded on the
        // shadow application and the callback is delivered by hand with the same result.
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.CAMERA);
        rc.onRequestPermissionsResult(10, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(View.VISIBLE, rc.findViewById(R.id.qrcode).getVisibility());
        // The camera comes from the reader view's own camera manager so the flash mode set by the
        // light button can be read back; two clicks turn the torch on and then off.
        Camera camera = ((QRCodeReaderView) rc.findViewById(R.id.qrdecoderview)).getCameraManager().getCamera();
        rc.findViewById(R.id.imgLightLed).performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        rc.findViewById(R.id.imgLightLed).performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());

        // The decoder callback is called directly with no points; the read text goes straight to
        // the code path, hiding the scanner and opening the hub.
        rc.onQRCodeRead("PRIVATE5", null);
        assertEquals(View.GONE, rc.findViewById(R.id.qrcode).getVisibility());
        assertEquals("PRIVATE5", openedHub().getAppCode());
        assertTrue(Database.getInstance(rc).isExistsAppInfo(5));
    }

    @Test
    public void viewedHubReopensThroughTheBackendAndLongPressDeletesIt() throws Exception {
        RandomCode rc = home();
        enterCode(rc, "HUB01");
        openedHub();
        RecyclerView viewed = section(rc, R.string.hub_da_xem);
        // Tapping a saved hub does not reuse the stored row blindly; it asks the backend again
        // before opening, as the test name states.
        card(viewed, "Thư viện Sách Nói").performClick();
        assertEquals("HUB01", openedHub().getAppCode());

        View row = item(viewed, "Thư viện Sách Nói");
        // The first long press shows the delete controls on this row only.
        row.findViewById(R.id.card_view).performLongClick();
        viewed.getAdapter().notifyDataSetChanged();   // bound again, as a recycled row is: no delete controls left
        AppHost.settle(50);
        row = item(viewed, "Thư viện Sách Nói");
        // After rebinding, both delete controls are back to GONE, so a recycled row never keeps
        // another row's delete state.
        assertEquals(View.GONE, row.findViewById(R.id.imgDelete).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.rela1).getVisibility());
        row.findViewById(R.id.card_view).performLongClick();
        View delete = row.findViewById(R.id.imgDelete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        // Deleting the only saved hub removes its database row and then the whole viewed section,
        // which is why section() returns null below.
        delete.performClick();
        AppHost.settle(300);
        assertFalse(Database.getInstance(rc).isExistsAppInfo(1));
        assertNull(section(rc, R.string.hub_da_xem));
    }

    @Test
    public void otherHubShowsAboutThenSavesHubAndOpensIt() throws Exception {
        RandomCode rc = home();
        card(section(rc, R.string.hub_khac), "Truyện Cổ Tích").performClick();
        // The hub info is fetched before the dialog is filled, so the wait checks both that a
        // dialog exists and that its layout already holds the next button.
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.txtNextApp) != null, 5000);
        ShadowDialog.getLatestDialog().findViewById(R.id.txtNextApp).performClick();
        assertEquals("HUB04", openedHub().getAppCode());
        assertTrue(Database.getInstance(rc).isExistsAppInfo(4));
        // The viewed section is rebuilt after the save on a later turn, so the titles are read
        // only after settling.
        AppHost.settle(300);
        assertTrue(titles(section(rc, R.string.hub_da_xem)).contains("Truyện Cổ Tích"));

        // The more link under the other-hubs section opens the full list screen rather than a hub.
        sectionView(rc, R.string.hub_khac).findViewById(R.id.txtThem).performClick();
        assertEquals(MoreAppPublishActivity.class.getName(), started(3000).getComponent().getClassName());
    }

    @Test
    public void moreHubsPageByTheLastAppIdSearchAndRefresh() throws Exception {
        RandomCode rc = home();
        sectionView(rc, R.string.hub_khac).findViewById(R.id.txtThem).performClick();
        MoreAppPublishActivity more = (MoreAppPublishActivity) AppHost.start(started(3000));
        RecyclerView list = (RecyclerView) more.findViewById(R.id.recyclerContentSection);
        // More than twelve items is the test's sign that the first page has arrived.
        AppHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 12, 5000);
        List<String> names = scrollToTheEnd(list);
        // Equal sizes of the set and the list mean no hub was appended twice across pages.
        assertEquals("every public hub once", new HashSet<>(names).size(), names.size());
        assertTrue(names.contains("Ấn phẩm số 14"));   // the first one after the page-1 cursor
        assertTrue(names.contains("Ấn phẩm số 48"));   // on the third page
        // A private hub is missing from the paged public list even though its code opens it.
        assertFalse(names.contains("Tài liệu nội bộ"));   // PRIVATE5 opens by code only

        MenuItem searchItem = ((Toolbar) more.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
        // Expanding the action item is what creates the SearchView, so the query can be set on it.
        searchItem.expandActionView();
        SearchView search = (SearchView) searchItem.getActionView();
        // "co tich" matching "Truyện Cổ Tích" shows the filter ignores case and Vietnamese
        // accents.
        search.setQuery("co tich", false);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Truyện Cổ Tích", titles(list).get(0));
        // Clearing the query brings back every loaded hub, not just the first page.
        search.setQuery("", false);
        assertEquals(names.size(), list.getAdapter().getItemCount());

        // A refresh installs a new adapter, so the old one is kept to wait on an identity change
        // instead of on a count that may not move.
        RecyclerView.Adapter<?> before = list.getAdapter();
        pullToRefresh((SwipeRefreshLayout) more.findViewById(R.id.swRefLayL));
        AppHost.waitFor(() -> list.getAdapter() != before, 5000);   // the list again from page 1
        assertEquals("Thư viện Sách Nói", titles(list).get(0));
        // Paging again after a refresh yields the same names in the same order, so the page cursor
        // restarts from the first page.
        assertEquals("after a refresh, every public hub once", names, scrollToTheEnd(list));
    }

    @Test
    public void moreHubsThatFailOrGetAServerErrorEndTheWaitAndAskOnce() throws Exception {
        RandomCode rc = home();
        sectionView(rc, R.string.hub_khac).findViewById(R.id.txtThem).performClick();
        MoreAppPublishActivity more = (MoreAppPublishActivity) AppHost.start(started(3000));
        RecyclerView list = (RecyclerView) more.findViewById(R.id.recyclerContentSection);
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) more.findViewById(R.id.swRefLayL);
        AppHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 12, 5000);
        AppHost.settle(800);
        int shown = list.getAdapter().getItemCount();
        // Status 0 makes the server throw so the request gets no answer; 500 sends an error status
        // with no body.
        for (int status : new int[]{0, 500}) {   // the connection drops; the server answers an error
            AtomicInteger asked = new AtomicInteger();
            // The URL is static, so every later request from the app, from any screen, goes to
            // this server.
            WebServicesRetrofix.URL = failingBackend(status, null, asked);
            // Scrolling to the top and settling first makes the next scroll reach the end afresh,
            // so the load-more listener fires again each pass.
            list.scrollToPosition(0);
            AppHost.settle(50);
            list.scrollToPosition(shown - 1);   // load-more
            AppHost.settle(500);
            assertEquals(more.getString(R.string.internet_not_connected), ShadowToast.getTextOfLatestToast());
            pullToRefresh(refresh);             // the first page
            AppHost.settle(500);
            // The spinner must stop even though the first page failed; a stuck spinner would keep
            // this true.
            assertFalse(refresh.isRefreshing());
            assertAskedNoMore(asked);
            // A failed load neither appends nor clears, so the list still shows exactly what it
            // had.
            assertEquals(shown, list.getAdapter().getItemCount());
        }
        // With the real backend back, the app is expected to page again only when asked, from the
        // hubs already shown.
        AppHost.pointAtBackend();
        list.scrollToPosition(0);
        AppHost.settle(50);
        list.scrollToPosition(shown - 1);       // scrolling again asks again, after the hubs shown
        AppHost.waitFor(() -> list.getAdapter().getItemCount() > shown, 5000);
        List<String> names = titles(list);
        assertEquals("every public hub once", new HashSet<>(names).size(), names.size());
    }

    /** Each scroll to the end loads the next page, until none is left. */
    private static List<String> scrollToTheEnd(RecyclerView list) throws Exception {
        // Each pass records the count, scrolls to the last row and 2000 px further to pass the
        // load threshold, then settles 800 ms; the loop stops on the first pass that adds nothing,
        // e.g. counts 20, 40, 48, 48 stop after the fourth pass.
        int count;
        do {
            count = list.getAdapter().getItemCount();
            list.scrollToPosition(count - 1);
            list.scrollBy(0, 2000);
            AppHost.settle(800);
        } while (list.getAdapter().getItemCount() > count);
        return titles(list);
    }

    @Test
    public void pullToRefreshLoadsWhatAnOfflineStartMissedAndBackAsksBeforeExit() throws Exception {
        // Going offline before home() makes the first load fail, which is the state the refresh
        // must recover from.
        setOnline(false);
        RandomCode rc = home();
        assertEquals(rc.getString(R.string.internet_not_connected), text(rc.findViewById(R.id.snackbar_text)));
        // With nothing loaded offline, the other-hubs section is not created at all.
        assertNull(section(rc, R.string.hub_khac));
        setOnline(true);
        pullToRefresh((SwipeRefreshLayout) rc.findViewById(R.id.swRefLayHubs));
        AppHost.waitFor(() -> section(rc, R.string.hub_khac) != null, 5000);
        assertTrue(titles(section(rc, R.string.hub_khac)).contains("Thư viện Sách Nói"));

        // Back does not leave at once; it shows a confirm dialog whose negative button keeps the
        // activity and whose positive button finishes it.
        pressBack(rc);
        Dialog exit = ShadowDialog.getLatestDialog();
        assertEquals(rc.getString(R.string.exit_application), text(exit.findViewById(android.R.id.message)));
        ((android.support.v7.app.AlertDialog) exit).getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHost.settle(100);
        assertFalse(rc.isFinishing());
        pressBack(rc);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle(100);
        assertTrue(rc.isFinishing());
    }

    @Test
    public void hubRequestsThatFailOrGetAServerErrorEndTheWaitAndAskOnce() throws Exception {
        RandomCode rc = home();
        // A saved hub is needed first so the viewed section has a card to tap during the failures.
        enterCode(rc, "HUB01");
        openedHub();
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) rc.findViewById(R.id.swRefLayHubs);
        for (int status : new int[]{0, 500}) {   // the connection drops; the server answers an error
            AtomicInteger asked = new AtomicInteger();
            WebServicesRetrofix.URL = failingBackend(status, null, asked);
            enterCode(rc, "HUB04");
            card(section(rc, R.string.hub_da_xem), "Thư viện Sách Nói").performClick();
            AppHost.settle(300);
            // The progress dialog shown for the viewed hub must be dismissed when its request
            // fails.
            assertFalse("the viewed hub's wait ends", ShadowDialog.getLatestDialog().isShowing());
            card(section(rc, R.string.hub_khac), "Truyện Cổ Tích").performClick();
            pullToRefresh(refresh);
            AppHost.settle(500);
            assertFalse(refresh.isRefreshing());
            assertEquals(rc.getString(R.string.internet_not_connected), text(rc.findViewById(R.id.snackbar_text)));
            assertAskedNoMore(asked);
            // None of the failed requests may start a screen; reading the queue here also empties
            // it for the next pass.
            assertNull(shadowOf(AppHost.app()).getNextStartedActivity());
        }
    }

    @Test
    public void portalSignInWithoutAnIdOrWithTheBackendDownSavesNoCustomer() throws Exception {
        // The same intent is reused for both launches below.
        Intent signIn = new Intent(AppHost.app(), LoginAccount.class).putExtra("isAccount", 0);
        LoginAccount back = (LoginAccount) AppHost.start(signIn);
        portalRedirect(back, PORTAL + "SignIn?ReturnUrl=%2F");   // back to the sign-in page: no id
        AppHost.settle(300);
        // A redirect with no id cancels the sign-in: the screen finishes with the cancel toast.
        assertTrue(back.isFinishing());
        assertEquals(back.getString(R.string.cancel_login), ShadowToast.getTextOfLatestToast());

        AtomicInteger asked = new AtomicInteger();
        WebServicesRetrofix.URL = failingBackend(0, null, asked);
        LoginAccount down = (LoginAccount) AppHost.start(signIn);
        portalRedirect(down, PORTAL + "SignIn?id=501");
        AppHost.settle(500);
        assertEquals(down.getString(R.string.internet_not_connected), ShadowToast.getTextOfLatestToast());
        assertAskedNoMore(asked);
        // When saving the customer fails, the web page stays, so the user can try again without
        // reopening it.
        assertFalse("the portal page stays for another try", down.isFinishing());
        // No customer file is written when the lookup request fails.
        assertNull(Utilities.loadListFromFile(down, Cache.CUSTOMER));
    }

    @Test
    public void portalSignInShowsTheCustomerAndSignOutForgetsIt() throws Exception {
        RandomCode rc = home();
        // With no customer saved, the user icon opens the sign-in page, flagged as coming from the
        // icon.
        rc.findViewById(R.id.imgUser).performClick();
        Intent toLogin = started(1000);
        assertEquals(0, toLogin.getIntExtra("isAccount", -1));
        assertTrue(toLogin.getBooleanExtra("isImageUser", false));
        // Home is stopped so that restarting it later runs its resume path, which reads the saved
        // customer.
        home.pause().stop();
        LoginAccount login = (LoginAccount) AppHost.start(toLogin);
        assertEquals(LoginAccount.URL_SIGNIN, loaded(login));
        // The redirect with an id is what stores customer 501 and finishes the sign-in screen.
        portalRedirect(login, PORTAL + "SignIn?ReturnUrl=%2F&id=501");
        AppHost.waitFor(login::isFinishing, 5000);
        assertEquals("501", new Utilities(rc).getCustomerID());
        assertFalse(Cache.isAutoMain);

        home.restart().start().resume();
        assertEquals("Nguyễn Văn An", text(rc.findViewById(R.id.txtUserName)));
        rc.findViewById(R.id.imgUser).performClick();
        // The profile screen receives the customer object as a serializable extra.
        ProfileUser profile = (ProfileUser) AppHost.start(started(1000));
        assertEquals("501", ((CustomerModel) profile.getIntent().getSerializableExtra("profileUser")).getCustomerId());
        assertTrue(AppHost.shows(profile).contains("Nguyễn Văn An"));

        // Update info (3) and change password (2) open the portal page for this customer.
        profile.findViewById(R.id.txtUpdateInfo).performClick();
        LoginAccount info = (LoginAccount) AppHost.start(started(1000));
        assertEquals(LoginAccount.URL_INFO + "501", loaded(info));
        portalRedirect(info, PORTAL + "SignInSuccess");
        assertTrue(info.isFinishing());
        profile.findViewById(R.id.txtChangePassword).performClick();
        assertEquals(LoginAccount.URL_UPDATE_PASSWORD + "501", loaded(AppHost.start(started(1000))));

        // Sign-out loads the portal's logout page; only the SignOutSuccess redirect clears the
        // stored customer, after which getCustomerID gives "0".
        profile.findViewById(R.id.txtLogout).performClick();
        LoginAccount logout = (LoginAccount) AppHost.start(started(1000));
        assertEquals(LoginAccount.URL_LOGOUT, loaded(logout));
        portalRedirect(logout, PORTAL + "SignOutSuccess");
        assertTrue(logout.isFinishing());
        assertNull(Utilities.loadListFromFile(rc, Cache.CUSTOMER));
        assertEquals("0", new Utilities(rc).getCustomerID());
    }

    // ---- the rules and branches the jobs rest on ----

    @Test
    public void codeErrors_emptyDoesNothing_unknownShowsTheBackendMessage() throws Exception {
        RandomCode rc = home();
        // An empty code is ignored before any request: no dialog and no started screen.
        enterCode(rc, "");
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(AppHost.app()).getNextStartedActivity());
        enterCode(rc, "NOPE");
        // An unknown code shows the backend's message text in an alert, not a fixed string.
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog, 5000);
        assertEquals("Không tìm thấy ứng dụng có mã NOPE",
                text(ShadowDialog.getLatestDialog().findViewById(android.R.id.message)));
        assertNull(shadowOf(AppHost.app()).getNextStartedActivity());
        // An error answer with no Data at all.
        WebServicesRetrofix.URL = failingBackend(200,
                "{\"GetAppInfoV2Result\":\"{\\\"ErrorCode\\\":101,\\\"ErrorMessage\\\":\\\"Mã đã hết hạn\\\"}\"}", new AtomicInteger());
        enterCode(rc, "OLD");
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog
                && "Mã đã hết hạn".equals(text(ShadowDialog.getLatestDialog().findViewById(android.R.id.message))), 5000);
    }

    @Test
    public void hubsThatNeedAnAccountOrACode_openLoginWithoutCustomer_buyPageWithOne() throws Exception {
        RandomCode rc = home();
        // One grid reference is reused for every tap; the rows are found again by name on each
        // card() call.
        RecyclerView grid = section(rc, R.string.hub_khac);
        card(grid, "Báo Thiếu Nhi").performClick();            // 100: NeedLogin
        assertEquals(LoginAccount.class.getName(), started(5000).getComponent().getClassName());
        card(grid, "Học Tiếng Anh").performClick();            // 102: needs an access code
        assertEquals(LoginAccount.class.getName(), started(5000).getComponent().getClassName());

        // A signed-in customer who has bought nothing is sent to the buy page for the hub's id
        // instead of the sign-in page.
        signIn(rc, "502");                                      // has bought nothing
        card(grid, "Học Tiếng Anh").performClick();
        Intent buy = started(5000);
        assertEquals(WebViewByCode.class.getName(), buy.getComponent().getClassName());
        assertEquals(3, buy.getIntExtra("appID", 0));
        assertEquals(WebViewByCode.URL_BUY_CODE + "3", loaded(AppHost.start(buy)));
        enterCode(rc, "HUB03");                                 // the typed code takes the same rule
        assertEquals(3, started(5000).getIntExtra("appID", 0));
        // The login-only hub opens once a customer is signed in, while the code-only hub still
        // needs a purchase.
        card(grid, "Báo Thiếu Nhi").performClick();            // signed in: it opens
        assertEquals("HUB02", openedHub().getAppCode());
    }

    @Test
    public void signingInFromAHubThatNeedsItOpensThatHubOnReturn() throws Exception {
        RandomCode rc = home();
        enterCode(rc, "HUB02");
        Intent toLogin = started(5000);
        // False here, unlike the user-icon path, marks a sign-in started by a hub.
        assertFalse(toLogin.getBooleanExtra("isImageUser", false));
        home.pause().stop();
        LoginAccount login = (LoginAccount) AppHost.start(toLogin);
        portalRedirect(login, PORTAL + "SignIn?id=501");
        AppHost.waitFor(login::isFinishing, 5000);
        // On return, home opens the hub that asked for the sign-in without another tap.
        home.restart().start().resume();
        assertEquals("HUB02", openedHub().getAppCode());
    }

    @Test
    public void viewedHubTheBackendNowRefuses_100OpensLogin_102ShowsWhyAndDropsIt() throws Exception {
        RandomCode rc = home();
        // Both hubs are opened while signed in so both get saved, then signOut makes the backend
        // refuse them.
        signIn(rc, "501");
        enterCode(rc, "HUB02");
        openedHub();
        enterCode(rc, "HUB03");
        openedHub();
        signOut();
        RecyclerView viewed = section(rc, R.string.hub_da_xem);

        card(viewed, "Báo Thiếu Nhi").performClick();
        assertEquals(LoginAccount.class.getName(), started(5000).getComponent().getClassName());
        card(viewed, "Học Tiếng Anh").performClick();
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog, 5000);
        android.support.v7.app.AlertDialog why = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Ứng dụng cần mã kích hoạt", text(why.findViewById(android.R.id.message)));
        // Confirming the reason drops only the refused code hub; the login hub stays saved.
        why.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle(300);
        assertFalse(Database.getInstance(rc).isExistsAppInfo(3));
        assertTrue(Database.getInstance(rc).isExistsAppInfo(2));
        assertEquals(1, section(rc, R.string.hub_da_xem).getAdapter().getItemCount());
    }

    @Test
    public void viewedHubTappedOfflineOpensTheSavedCopyOnReconnect() throws Exception {
        RandomCode rc = home();
        signIn(rc, "501");
        enterCode(rc, "HUB03");
        openedHub();
        // The saved hub is tapped while offline, so only the snackbar's reconnect action is
        // offered.
        setOnline(false);
        card(section(rc, R.string.hub_da_xem), "Học Tiếng Anh").performClick();
        AppHost.settle(300);
        View reconnect = rc.getWindow().getDecorView().findViewById(R.id.snackbar_action);
        assertEquals(rc.getString(R.string.reconnect), text(reconnect));
        setOnline(true);
        reconnect.performClick();
        // On reconnect the opened hub is the stored copy, with every field checked against what
        // was saved.
        AppModel saved = openedHub();
        assertEquals(3, saved.getAppId());
        assertEquals("HUB03", saved.getAppCode());
        assertEquals("Học Tiếng Anh", saved.getAppName());
        assertTrue(saved.getIsRequireActiveCode());
        assertFalse(saved.getIsDefault());
        AppHost.settle(100);
        // After handing the saved hub on, home finishes itself.
        assertTrue(rc.isFinishing());
    }

    // ---- helpers ----

    /** From the launcher to RandomCode, with the intent SplashHubs builds. */
    private RandomCode home() throws Exception {
        // Each call launches the app afresh and replaces the home controller.
        AppHost.launch();
        // Up to ten seconds are allowed for the splash screen to hand over.
        Intent toHome = started(10000);
        assertEquals(RandomCode.class.getName(), toHome.getComponent().getClassName());
        // setup runs create, start and resume with the splash screen's own intent, so the extras
        // match a real launch.
        home = Robolectric.buildActivity(RandomCode.class, toHome).setup();
        AppHost.settle(200);
        return home.get();
    }

    private static void enterCode(RandomCode rc, String code) throws Exception {
        EditText ed = (EditText) rc.findViewById(R.id.edCode);
        ed.setText(code);
        // Sends the done action as the keyboard would, which is what triggers the code lookup.
        ed.onEditorAction(EditorInfo.IME_ACTION_DONE);
        AppHost.settle(300);
    }

    /** The next screen the app starts (null after the time). */
    private static Intent started(long millis) throws Exception {
        // Polls until the deadline; each miss settles and then idles the main looper 30 ms so
        // posted starts can happen.
        long end = System.currentTimeMillis() + millis;
        do {
            Intent i = shadowOf(AppHost.app()).getNextStartedActivity();
            if (i != null && i.getComponent() != null) return i;   // (not the permission request)
            AppHost.settle(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
        } while (System.currentTimeMillis() < end);
        // Null after the time runs out, so callers that need a screen assert on it.
        return null;
    }

    /** The hub handed to SplassScreen. */
    private static AppModel openedHub() throws Exception {
        Intent i = started(5000);
        assertNotNull("no screen started", i);
        assertEquals(SplassScreen.class.getName(), i.getComponent().getClassName());
        // The hub travels as a serializable extra under SplassScreen.APP_INFO.
        return (AppModel) i.getSerializableExtra(SplassScreen.APP_INFO);
    }

    /** The hub list section (viewed / other hubs) with this title, or null. */
    private static View sectionView(Activity a, int title) {
        // Sections are the children of this layout, each found by comparing its title view with
        // the resource text.
        LinearLayout line = (LinearLayout) a.findViewById(R.id.lineAppPublish);
        for (int i = 0; i < line.getChildCount(); i++) {
            View s = line.getChildAt(i);
            if (a.getText(title).toString().equals(text(s.findViewById(R.id.txtSectionTitle)))) return s;
        }
        return null;
    }

    private static RecyclerView section(Activity a, int title) {
        View s = sectionView(a, title);
        // Null when no section has that title, e.g. the viewed section before anything is saved.
        return s == null ? null : (RecyclerView) s.findViewById(R.id.recyclerContentSection);
    }

    private static List<String> titles(RecyclerView list) throws Exception {
        List<String> out = new ArrayList<>();
        // Goes through holder() so rows outside the screen are scrolled in and bound before their
        // title is read.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) out.add(text(holder(list, i).findViewById(R.id.txtTitleTask)));
        return out;
    }

    private static View card(RecyclerView list, String name) throws Exception {
        return item(list, name).findViewById(R.id.card_view);
    }

    private static View item(RecyclerView list, String name) throws Exception {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View item = holder(list, i);
            if (name.equals(text(item.findViewById(R.id.txtTitleTask)))) return item;
        }
        // A missing row fails the test with the name it looked for.
        throw new AssertionError(name + " is not listed");
    }

    private static View holder(RecyclerView list, int position) throws Exception {
        // Scrolling and settling first makes sure the row is laid out; otherwise
        // findViewHolderForAdapterPosition returns null and the call fails.
        list.scrollToPosition(position);
        AppHost.settle(20);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View v) {
        // Only for views that are TextViews; any other view fails the cast.
        return ((TextView) v).getText().toString();
    }

    /**
     * A backend on a loopback port that drops every request (status 0) or answers it with this
     * status and body; asked counts the requests.
     */
    static String failingBackend(int status, String body, AtomicInteger asked) throws IOException {
        // Port 0 binds to any free port, so tests never collide on a fixed one.
        LenientHttpServer server = new LenientHttpServer(0);
        server.createContext("/", ex -> {
            asked.incrementAndGet();
            // Throwing before any header is sent leaves the request unanswered.
            if (status == 0) throw new IOException("connection dropped");
            ex.sendResponseHeaders(status, -1);
            if (body != null) ex.getResponseBody().write(body.getBytes(StandardCharsets.UTF_8));
        });
        // The address is read back from the bound socket, so the chosen port is in the URL.
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    /** No failed request is sent again by itself. */
    static void assertAskedNoMore(AtomicInteger asked) throws Exception {
        int n = asked.get();
        // At least one request must have arrived, otherwise the check below would pass without
        // proving anything.
        assertTrue("asked " + n, n > 0);
        AppHost.settle(1000);
        // After a further second the count must not have grown: no automatic retry.
        assertEquals("asked again", n, asked.get());
    }

    private static String loaded(Activity a) {
        // The shadow records the last URL passed to loadUrl, since nothing is actually fetched.
        return shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    /** The portal's redirect, handed to the web view client (nothing navigates under Robolectric). */
    private static void portalRedirect(Activity a, String url) {
        WebView web = (WebView) a.findViewById(R.id.webView);
        // The client's override is called directly with the redirect URL, which is how the screen
        // reacts to each portal page.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
    }

    private void signIn(RandomCode rc, String customerId) throws Exception {
        // The same extras as the user-icon path, so the sign-in behaves as if started from home.
        Intent intent = new Intent(rc, LoginAccount.class).putExtra("isAccount", 0).putExtra("isImageUser", true);
        LoginAccount login = (LoginAccount) AppHost.start(intent);
        portalRedirect(login, PORTAL + "SignIn?id=" + customerId);
        AppHost.waitFor(login::isFinishing, 5000);
        // Pausing and resuming home makes it read the newly stored customer.
        home.pause().resume();
    }

    private void signOut() throws Exception {
        // Opened with isAccount 1, the screen used for sign-out, then fed the success redirect.
        LoginAccount logout = (LoginAccount) AppHost.start(new Intent(AppHost.app(), LoginAccount.class).putExtra("isAccount", 1));
        portalRedirect(logout, PORTAL + "SignOutSuccess");
        home.pause().resume();
    }

    /**
     * The network in use when going offline, kept so setOnline(true) can put it back.
     */
    private NetworkInfo network;

    private void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) AppHost.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only going offline saves the current network; calling setOnline(true) before any
        // setOnline(false) sets a null network, which still reads as offline.
        if (!online) network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(online ? network : null);
    }

    /** The swipe gesture ends in the layout's refresh listener. */
    private static void pullToRefresh(SwipeRefreshLayout layout) throws Exception {
        // The layout keeps its refresh listener in a field with no getter, so it is read
        // reflectively.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        // The spinner is set first, as a swipe would, so the listener's later setRefreshing(false)
        // can be checked.
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(layout)).onRefresh();
    }

    private static void pressBack(Activity a) {
        // Both key down and key up are sent, as a real press would, so whichever one the activity
        // handles is delivered.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
