package scratchcore;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import calrivo.hungkimminhcorp.BuyCode.WebViewByCode;
import calrivo.hungkimminhcorp.MainActivity;
import calrivo.hungkimminhcorp.Model.AppModel;
import calrivo.hungkimminhcorp.Model.CustomerModel;
import calrivo.hungkimminhcorp.R;
import calrivo.hungkimminhcorp.RandomCode.RandomCode;
import calrivo.hungkimminhcorp.Setting.Setting;
import calrivo.hungkimminhcorp.SplassScreen;
import calrivo.hungkimminhcorp.User.LoginAccount;
import calrivo.hungkimminhcorp.User.ProfileUser;
import calrivo.hungkimminhcorp.Utils.Cache;
import calrivo.hungkimminhcorp.Utils.Utilities;
import calrivo.hungkimminhcorp.chat_function.database.realm.UserProjectObject;
import calrivo.hungkimminhcorp.lien_he.LienHeActivity;
import io.realm.Realm;
import standin.AppHost;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CoreScratchTest {
    @Before
    public void backend() throws Exception {
        AppHost.pointAtBackend();
    }

    @Test
    public void hubByCode() throws Exception {
        Activity rc = AppHost.start(new Intent(AppHost.app(), RandomCode.class));
        EditText ed = rc.findViewById(R.id.edCode);
        ed.setText("HUB01");
        ed.onEditorAction(EditorInfo.IME_ACTION_DONE);
        Activity s = AppHost.next(8000);
        System.out.println("after code: " + s);
        assertEquals(SplassScreen.class, s.getClass());
        Activity m = AppHost.next(8000);
        System.out.println("after splash: " + m + " " + (m == null ? "" : AppHost.shows(m)));
        assertEquals(MainActivity.class, m.getClass());
    }

    @Test
    public void qrAndLoginAndProfile() throws Exception {
        RandomCode rc = (RandomCode) AppHost.start(new Intent(AppHost.app(), RandomCode.class));
        rc.findViewById(R.id.btnDangNhap).performClick();
        AppHost.settle(200);
        rc.onQRCodeRead("HUB02", null);
        Activity login = AppHost.next(8000);
        assertEquals(LoginAccount.class, login.getClass());
        WebView wv = login.findViewById(R.id.webView);
        System.out.println("login loads " + shadowOf(wv).getLastLoadedUrl());
        shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "http://portal.newsapp.example/User/SignIn?id=501");
        AppHost.waitFor(() -> login.isFinishing(), 8000);
        CustomerModel c = (CustomerModel) Utilities.loadListFromFile(login, Cache.CUSTOMER);
        assertEquals("Nguyễn Văn An", c.getCustomerName());
        assertEquals("501", new Utilities(login).getCustomerID());

        Intent pi = new Intent(AppHost.app(), ProfileUser.class).putExtra("profileUser", c);
        Activity prof = AppHost.start(pi);
        System.out.println("profile: " + AppHost.shows(prof));
        prof.findViewById(R.id.txtLogout).performClick();
        Intent started = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(1, started.getIntExtra("isAccount", -1));
        Activity out = AppHost.start(started);
        WebView wv2 = out.findViewById(R.id.webView);
        System.out.println("logout loads " + shadowOf(wv2).getLastLoadedUrl());
        shadowOf(wv2).getWebViewClient().shouldOverrideUrlLoading(wv2, "http://portal.newsapp.example/User/SignOutSuccess");
        assertNull(Utilities.loadListFromFile(out, Cache.CUSTOMER));
        assertEquals("0", new Utilities(out).getCustomerID());
    }

    @Test
    public void buyCodeAndRealm() throws Exception {
        Activity w = AppHost.start(new Intent(AppHost.app(), WebViewByCode.class).putExtra("appID", 3));
        WebView wv = w.findViewById(R.id.webView);
        assertEquals(WebViewByCode.URL_BUY_CODE + "3", shadowOf(wv).getLastLoadedUrl());
        Realm realm = Realm.getDefaultInstance();
        UserProjectObject o = realm.createObject(UserProjectObject.class, 7L);
        o.setProjectName("P");
        assertEquals(7L, o.getProjectId());
        assertEquals("P", o.getProjectName());
        System.out.println(o);
        realm.close();
    }

    @Test
    public void settingLanguage() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(AppHost.app()).edit().putString("LANG", "vi").commit();
        Activity s = AppHost.start(new Intent(AppHost.app(), Setting.class));
        System.out.println("setting vi: " + AppHost.shows(s));
        s.findViewById(R.id.relaNgonNgu).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ListView lv = ((android.support.v7.app.AlertDialog) d).getListView();
        shadowOf(lv).performItemClick(1);
        AppHost.settle(300);
        assertEquals("en", PreferenceManager.getDefaultSharedPreferences(AppHost.app()).getString("LANG", ""));
        Activity s2 = AppHost.start(new Intent(AppHost.app(), Setting.class));
        System.out.println("setting en: " + AppHost.shows(s2));
        assertEquals("Settings", s2.getString(R.string.setting));
    }

    @Test
    public void lienHe() throws Exception {
        shadowOf(AppHost.app()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        com.google.gson.JsonObject db = new com.google.gson.JsonParser().parse(
                new java.io.FileReader("stubs/seed/hub.json")).getAsJsonObject();
        AppModel app = new com.google.gson.Gson().fromJson(db.getAsJsonArray("apps").get(0), AppModel.class);
        Intent i = new Intent(AppHost.app(), LienHeActivity.class)
                .putExtra("APP_MENU", app.getMenus().get(7)).putExtra("TITLE", "Liên hệ");
        Activity l = AppHost.start(i);
        AppHost.settle(500);
        System.out.println("lienhe: " + AppHost.shows(l));
        l.findViewById(R.id.imgPlusMap).performClick();
        l.findViewById(R.id.btn_phone1).performClick();
        System.out.println("dial: " + shadowOf(AppHost.app()).getNextStartedActivity());
    }

    @Test
    public void gridAboutViewedAndMore() throws Exception {
        RandomCode rc = (RandomCode) AppHost.start(new Intent(AppHost.app(), RandomCode.class));
        AppHost.settle(1500);
        android.widget.LinearLayout line = rc.findViewById(R.id.lineAppPublish);
        android.view.View section = line.getChildAt(line.getChildCount() - 1);
        android.support.v7.widget.RecyclerView rv = section.findViewById(R.id.recyclerContentSection);
        rv.measure(0, 0); rv.layout(0, 0, 1000, 2000);
        System.out.println("grid children " + rv.getChildCount() + " adapter " + rv.getAdapter().getItemCount());
        // HUB04 is the 4th public app
        android.view.View item = rv.findViewHolderForAdapterPosition(3).itemView;
        item.findViewById(R.id.card_view).performClick();
        AppHost.settle(1500);
        Dialog d = ShadowDialog.getLatestDialog();
        System.out.println("about dialog: " + d + " " + (d == null ? "" : ((android.widget.TextView) d.findViewById(R.id.txtAppName)).getText()));
        d.findViewById(R.id.txtNextApp).performClick();
        Activity s = AppHost.next(5000);
        System.out.println("after about: " + s);
        assertEquals(SplassScreen.class, s.getClass());
        // viewed hubs row
        RandomCode rc2 = (RandomCode) AppHost.start(new Intent(AppHost.app(), RandomCode.class));
        AppHost.settle(1500);
        System.out.println("rc2: " + AppHost.shows(rc2));
        android.widget.LinearLayout line2 = rc2.findViewById(R.id.lineAppPublish);
        android.support.v7.widget.RecyclerView rv2 = line2.getChildAt(0).findViewById(R.id.recyclerContentSection);
        rv2.measure(0, 0); rv2.layout(0, 0, 1000, 400);
        android.view.View row = rv2.findViewHolderForAdapterPosition(0).itemView;
        row.findViewById(R.id.card_view).performLongClick();
        assertEquals(android.view.View.VISIBLE, row.findViewById(R.id.imgDelete).getVisibility());
        row.findViewById(R.id.imgDelete).performClick();
        AppHost.settle(1000);
        System.out.println("rc2 after delete: " + AppHost.shows(rc2));
        // more
        section = line2.getChildAt(line2.getChildCount() - 1);
        section.findViewById(R.id.txtThem).performClick();
        Activity more = AppHost.next(3000);
        AppHost.settle(1500);
        System.out.println("more: " + AppHost.shows(more));
        android.support.v7.widget.SearchView sv = (android.support.v7.widget.SearchView)
                ((android.support.v7.widget.Toolbar) more.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search).getActionView();
        sv.setQuery("sach noi", false);
        AppHost.settle(300);
        android.support.v7.widget.RecyclerView rv3 = more.findViewById(R.id.recyclerContentSection);
        System.out.println("filtered: " + rv3.getAdapter().getItemCount());
    }

    @Test
    public void adAndSocial() throws Exception {
        Activity a = AppHost.start(new Intent(AppHost.app(), calrivo.hungkimminhcorp.epapersmartAds.EpapersmartAdsActivity.class));
        a.findViewById(R.id.imageView2).performClick();
        assertTrue(a.isFinishing());
        Activity w = AppHost.start(new Intent(AppHost.app(), calrivo.hungkimminhcorp.Social.SocialWebView.class)
                .putExtra("URL_SOCIAL", "facebook.com/hub01"));
        System.out.println("social loads " + shadowOf((WebView) w.findViewById(R.id.wvSocial)).getLastLoadedUrl());
        Activity l1 = AppHost.start(new Intent(AppHost.app(), calrivo.hungkimminhcorp.User.LoginAccount1.class));
        System.out.println("login1: " + AppHost.shows(l1));
    }
}
