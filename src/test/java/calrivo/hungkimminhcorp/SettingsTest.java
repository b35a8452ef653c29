/*
 * Robolectric tests that drive the settings, social web view, contact map and login screens
 * through the running app, checking what each screen shows, which intents it sends and what it
 * saves. Each test first points the app at the backend through AppHost. Most tests reach their
 * screen the way a user does: openHub01 enters a hub code on the launcher's code screen and waits
 * for MainActivity, then openMenu taps a menu entry by its visible text. Places shadows Geocoder
 * and answers name lookups from the static KNOWN map, which backend empties before each test. The
 * map checks read private fields of the GoogleMap object by reflection, so they depend on those
 * field names.
 */
package calrivo.hungkimminhcorp;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import calrivo.hungkimminhcorp.Setting.Setting;
import calrivo.hungkimminhcorp.Social.SocialWebView;
import calrivo.hungkimminhcorp.User.LoginAccount1;
import calrivo.hungkimminhcorp.Utils.Cache;
import calrivo.hungkimminhcorp.lien_he.LienHeActivity;
import standin.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings (language), the social page, the contact map and the login form, opened as the hub screen opens them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SettingsTest.Places.class)
public class SettingsTest {
    /**
     * The name the contact tests register with Places; the lookup matches names exactly, so the
     * camera lands on AT_ADDRESS only if the screen looks up exactly this string.
     */
    static final String ADDRESS = "12 Nguyễn Huệ, Quận 1, Hồ Chí Minh";
    /**
     * Coordinates returned for ADDRESS; the directions URL checked later carries them as
     * daddr=10.7743,106.7038.
     */
    static final LatLng AT_ADDRESS = new LatLng(10.7743, 106.7038);

    /**
     * The framework geocoder with a provider that knows the places a test names (Robolectric's own
     * shadow does not answer the blocking name lookup on this SDK and waits a minute).
     */
    @Implements(Geocoder.class)
    public static class Places {
        /**
         * Static, so every Geocoder instance and every test in the class share it; while it is
         * empty, every name lookup returns an empty list, which is how the address-not-found case
         * is produced.
         */
        static final Map<String, Address> KNOWN = new HashMap<>();

        /**
         * Returns at most the one address registered under the exact name and ignores max; a name
         * that differs in any character, spacing or accent finds nothing.
         */
        @Implementation
        protected List<Address> getFromLocationName(String name, int max) {
            List<Address> found = new ArrayList<>();
            // An unknown name adds nothing, so callers get an empty list rather than null.
            if (KNOWN.containsKey(name)) found.add(KNOWN.get(name));
            return found;
        }

        /**
         * The reverse lookup always answers with an empty list, so code that turns coordinates
         * back into an address gets no result in these tests.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            return new ArrayList<>();
        }
    }

    /**
     * Runs before each test; clearing KNOWN keeps places registered by an earlier test from
     * leaking into this one.
     */
    @Before
    public void backend() throws Exception {
        AppHost.pointAtBackend();
        Places.KNOWN.clear();
    }

    // ---- Setting

    @Test
    public void settingSwitchesTheLanguageAndKeepsIt() throws Exception {
        // Setting is opened through the hub screen's settings icon rather than started directly,
        // so the hub screen exists when the broadcast checked at the end is sent.
        MainActivity main = openHub01();
        main.findViewById(R.id.imgSetting).performClick();
        // The activity the click starts; 3000 is the wait bound passed to AppHost.
        Activity setting = AppHost.next(3000);
        assertEquals(Setting.class, setting.getClass());
        String shown = AppHost.shows(setting);
        assertTrue(shown, shown.contains("Cài đặt") && shown.contains("Ngôn ngữ") && shown.contains("Tiếng Việt"));
        // flag() reads which drawable resource the flag ImageView was created from, through the
        // drawable's shadow.
        assertEquals(R.drawable.ic_flag_vietnam, flag(setting));

        setting.findViewById(R.id.relaNgonNgu).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(textsOf(dialog.getWindow().getDecorView()).contains("Chọn ngôn ngữ"));
        // The language dialog is the support-library AlertDialog, so its choices are reached
        // through getListView; position 1 holds the English entry under its Vietnamese label.
        ListView choices = ((android.support.v7.app.AlertDialog) dialog).getListView();
        assertEquals("Tiếng Anh", choices.getAdapter().getItem(1));
        // Delivers a tap on position 1 with id 1; settle lets the screen replacement that follows
        // run before the checks.
        choices.performItemClick(choices.getAdapter().getView(1, null, choices), 1, 1);
        AppHost.settle(300);

        assertFalse(dialog.isShowing());
        // The choice is stored in the default shared preferences under LANG as "en"; the screen
        // opened again later shows English from it.
        assertEquals("en", PreferenceManager.getDefaultSharedPreferences(setting).getString("LANG", ""));
        // Changing language replaces the screen: a new resumed Setting instance, the old one
        // destroyed, so every check after this uses the new instance.
        Activity english = resumed(Setting.class);
        assertTrue(english != setting && setting.isDestroyed());
        shown = AppHost.shows(english);
        assertTrue(shown, shown.contains("Settings") && shown.contains("Language") && shown.contains("English"));
        assertEquals(R.drawable.ic_flag_english, flag(english));
        // The choice stays: the screen opened again shows it.
        assertTrue(AppHost.shows(AppHost.start(new Intent(main, Setting.class))).contains("English"));

        // Back: the hub screen is told (it recreates in the new language) and the screen closes.
        back(english);
        // back() tapped the toolbar arrow; the broadcast is searched among all intents the
        // application sent, by action alone.
        assertTrue(english.isFinishing());
        assertTrue(shadowOf(main.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "ACTION_FINISH_SETTING".equals(i.getAction())));
    }

    @Test
    public void settingWithNoLanguageSavedYetShowsVietnameseAndOffersBoth() throws Exception {
        // Started straight from the application context with no hub opened and nothing stored
        // under LANG, the screen still shows Vietnamese and offers English at position 1.
        Activity setting = AppHost.start(new Intent(AppHost.app(), Setting.class));
        assertTrue(AppHost.shows(setting).contains("Tiếng Việt"));
        setting.findViewById(R.id.relaNgonNgu).performClick();
        ListView choices = ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("Tiếng Anh", choices.getAdapter().getItem(1));
    }

    // ---- SocialWebView

    @Test
    public void facebookMenuLoadsItsLinkWithTheSchemeAdded() throws Exception {
        // openMenu matches the entry by its exact text, so renaming the menu label breaks this
        // test.
        Activity social = openMenu(openHub01(), "Facebook");
        assertEquals(SocialWebView.class, social.getClass());
        WebView web = (WebView) social.findViewById(R.id.wvSocial);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, social.findViewById(R.id.imgEpaperSmart).getVisibility());
        assertEquals("http://facebook.com/hub01", shadowOf(web).getLastLoadedUrl());
        // The latest dialog is the loading indicator; the test calls onPageFinished on the
        // registered client itself to end the load, after which the dialog must be closed.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://facebook.com/hub01");
        assertFalse(loading.isShowing());
        // A link on the page opens in the same view.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://m.facebook.com/hub01/about"));
        assertEquals("https://m.facebook.com/hub01/about", shadowOf(web).getLastLoadedUrl());
        assertNull(shadowOf(social.getApplication()).getNextStartedActivity());
        social.findViewById(R.id.imgBackSocail).performClick();
        assertTrue(social.isFinishing());
    }

    @Test
    public void socialLinkWithSchemeIsKeptAndNoLinkShowsThePlaceholder() throws Exception {
        Activity withScheme = AppHost.start(new Intent(AppHost.app(), SocialWebView.class)
                .putExtra(SocialWebView.URL_SOCIAL, "https://www.youtube.com/hub01"));
        // A link that already has a scheme reaches the WebView unchanged.
        assertEquals("https://www.youtube.com/hub01", shadowOf((WebView) withScheme.findViewById(R.id.wvSocial)).getLastLoadedUrl());

        // An empty link loads nothing: the WebView is hidden, nothing was loaded and the
        // placeholder image shows instead.
        Activity none = AppHost.start(new Intent(AppHost.app(), SocialWebView.class).putExtra(SocialWebView.URL_SOCIAL, ""));
        WebView web = (WebView) none.findViewById(R.id.wvSocial);
        assertEquals(View.GONE, web.getVisibility());
        assertNull(shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, none.findViewById(R.id.imgEpaperSmart).getVisibility());
        // nothing is loading, so no loading dialog stays over the placeholder
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    // ---- LienHeActivity

    @Test
    public void contactMenuShowsTheAddressAndEachButtonSendsItsIntent() throws Exception {
        // Granting fine location first lets the contact screen stay open instead of asking and
        // closing, as the last contact test shows.
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Without this entry the screen reports the address as not found and hides the directions
        // button.
        Places.KNOWN.put(ADDRESS, address(AT_ADDRESS));
        Activity contact = openMenu(openHub01(), "Liên hệ");
        assertEquals(LienHeActivity.class, contact.getClass());
        assertFalse(contact.isFinishing());
        String shown = AppHost.shows(contact);
        assertTrue(shown, shown.contains("Liên hệ") && shown.contains("0901234567")
                && shown.contains("lienhe@hub01.example") && shown.contains("http://hub01.example"));
        // The second phone button is expected hidden when only one number is shown.
        assertEquals(View.GONE, contact.findViewById(R.id.btn_phone2).getVisibility());

        // The map: camera on the address, its marker with the address and the hub's logo.
        GoogleMap map = map(contact);
        // Reflection reads the private cameraTarget and cameraZoom fields; 15 is the zoom used
        // when the address was found, against 16 in the not-found case.
        assertEquals(AT_ADDRESS.toString(), field(map, "cameraTarget").toString());
        assertEquals(15f, field(map, "cameraZoom"));
        Marker marker = markers(map).get(0);
        assertEquals(AT_ADDRESS.toString(), marker.getPosition().toString());
        // The address marker's info window is open from the start; the map's custom
        // InfoWindowAdapter is asked directly for the view it builds.
        assertTrue(marker.isInfoWindowShown());
        View info = ((GoogleMap.InfoWindowAdapter) field(map, "infoWindowAdapter")).getInfoContents(marker);
        assertEquals(ADDRESS, ((TextView) info.findViewById(R.id.txtDiaChi)).getText().toString());
        assertNotNull(((ImageView) info.findViewById(R.id.imageLogoLienHe)).getDrawable());

        // The phone button dials rather than calls: ACTION_DIAL with a tel: URI.
        contact.findViewById(R.id.btn_phone1).performClick();
        Intent call = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:0901234567", call.getDataString());
        contact.findViewById(R.id.btn_email).performClick();
        // The email button starts an intent that wraps the SENDTO intent in EXTRA_INTENT, so the
        // test unwraps it before checking the mailto: URI and the subject.
        Intent mail = shadowOf(contact).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:lienhe@hub01.example", mail.getDataString());
        assertEquals("Hub", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        contact.findViewById(R.id.btn_web).performClick();
        // The web button opens the site's link with ACTION_VIEW.
        Intent web = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://hub01.example", web.getDataString());
    }

    @Test
    public void mapButtonsUseTheUserPositionAndKeepTheZoomInRange() throws Exception {
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Places.KNOWN.put(ADDRESS, address(AT_ADDRESS));
        // A user position away from the address, so the camera moves and both ends of the
        // directions URL can be told apart.
        LatLng me = new LatLng(10.8231, 106.6297);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(me.latitude);
        fix.setLongitude(me.longitude);
        // Stamped with the current time and set as the GPS provider's last known location, so the
        // my-position button has a fix to move to.
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) AppHost.app().getSystemService(LocationManager.class))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Activity contact = openMenu(openHub01(), "Liên hệ");
        GoogleMap map = map(contact);

        // My position: the camera and a marker go there; then back to the address, the user's
        // marker stays where the user is (not at 0,0).
        contact.findViewById(R.id.imgLocalUser).performClick();
        // After the tap the map holds two markers: index 0 for the address, index 1 for the user.
        assertEquals(me.toString(), field(map, "cameraTarget").toString());
        assertEquals(me.toString(), markers(map).get(1).getPosition().toString());
        // The my-position button hides while the camera is on the user and shows again after the
        // address button is tapped.
        assertEquals(View.GONE, contact.findViewById(R.id.imgLocalUser).getVisibility());
        contact.findViewById(R.id.imgAddress).performClick();
        assertEquals(AT_ADDRESS.toString(), field(map, "cameraTarget").toString());
        // Returning to the address adds a third marker, index 2, still at the user's coordinates.
        assertEquals(me.toString(), markers(map).get(2).getPosition().toString());
        assertEquals(View.VISIBLE, contact.findViewById(R.id.imgLocalUser).getVisibility());

        // Directions from here to the address, in the maps app.
        contact.findViewById(R.id.imgChiDuong).performClick();
        Intent directions = shadowOf(contact).getNextStartedActivity();
        // The address goes in as daddr and the user as saddr, each as latitude,longitude, and the
        // intent targets the maps app's package.
        assertEquals("http://maps.google.com/maps?daddr=10.7743,106.7038&saddr=10.8231,106.6297", directions.getDataString());
        assertEquals("com.google.android.apps.maps", directions.getComponent().getPackageName());

        // Zoom: one level a press, 12 to 18; a press past the end keeps it and stops zoom gestures.
        for (int i = 0; i < 4; i++) contact.findViewById(R.id.imgPlusMap).performClick();
        assertEquals(18f, field(map, "cameraZoom"));
        // zoomGesturesEnabled is likewise a private field, read by reflection from the map's
        // UiSettings.
        assertFalse((Boolean) field(map.getUiSettings(), "zoomGesturesEnabled"));
        contact.findViewById(R.id.imgMinusMap).performClick();
        assertEquals(17f, field(map, "cameraZoom"));
        assertTrue((Boolean) field(map.getUiSettings(), "zoomGesturesEnabled"));
        // From 17, five presses reach 12; the sixth stays at 12 and turns zoom gestures off again.
        for (int i = 0; i < 6; i++) contact.findViewById(R.id.imgMinusMap).performClick();
        assertEquals(12f, field(map, "cameraZoom"));
        assertFalse((Boolean) field(map.getUiSettings(), "zoomGesturesEnabled"));
    }

    @Test
    public void myPositionAndDirectionsBeforeTheFirstFix() throws Exception {
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Places.KNOWN.put(ADDRESS, address(AT_ADDRESS));
        // No last known location is set in this test, so the screen has no user position to use.
        Activity contact = openMenu(openHub01(), "Liên hệ");
        // Location on but no fix yet: my position asks for the location; directions leave the
        // start to the maps app.
        contact.findViewById(R.id.imgLocalUser).performClick();
        assertTrue(textsOf(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Vui lòng bật định vị"));
        contact.findViewById(R.id.imgChiDuong).performClick();
        // With no user position, the directions URL carries only daddr and no saddr.
        assertEquals("http://maps.google.com/maps?daddr=10.7743,106.7038", shadowOf(contact).getNextStartedActivity().getDataString());
    }

    @Test
    public void contactScreenAsksPermissionAndTellsWhenAddressOrLocationIsMissing() throws Exception {
        // One hub screen serves both openings of the contact menu, before and after the permission
        // is granted.
        MainActivity main = openHub01();
        // No location permission yet: it is asked for and the screen closes.
        Activity asking = openMenu(main, "Liên hệ");
        assertTrue(asking.isFinishing());
        // The request the closing screen made must name ACCESS_FINE_LOCATION as its first
        // permission.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(asking).getLastRequestedPermission().requestedPermissions[0]);

        // Permission granted, the address unknown to the geocoder: told so, the map shows the
        // cached position of the user, no directions.
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Opened a second time, now with the permission but with KNOWN still empty.
        Activity contact = openMenu(main, "Liên hệ");
        assertFalse(contact.isFinishing());
        Dialog notFound = ShadowDialog.getLatestDialog();
        assertTrue(textsOf(notFound.getWindow().getDecorView()).contains("Không tìm thấy địa chỉ trên bản đồ"));
        GoogleMap map = map(contact);
        // The camera falls back to the position cached in Cache.LatitudeCurrent and
        // Cache.LongitudeCurrent at zoom 16, and the directions button is hidden.
        assertEquals(new LatLng(Cache.LatitudeCurrent, Cache.LongitudeCurrent).toString(), field(map, "cameraTarget").toString());
        assertEquals(16f, field(map, "cameraZoom"));
        assertEquals(View.GONE, contact.findViewById(R.id.imgChiDuong).getVisibility());

        // Location off: my position asks to turn it on and opens the location settings.
        LocationManager lm = (LocationManager) AppHost.app().getSystemService(LocationManager.class);
        // Both the GPS and the network provider are turned off so that no location source is
        // enabled.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        contact.findViewById(R.id.imgLocalUser).performClick();
        android.support.v7.app.AlertDialog turnOn = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(textsOf(turnOn.getWindow().getDecorView()).contains("Vui lòng bật định vị"));
        turnOn.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Gives the positive button's click time to start the settings screen before the intent is
        // read.
        AppHost.settle(50);
        assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(contact).getNextStartedActivity().getAction());
    }

    // ---- LoginAccount1

    @Test
    public void loginFormEyeShowsAndHidesThePassword() throws Exception {
        // The login form is started directly; it needs no hub.
        Activity login = AppHost.start(new Intent(AppHost.app(), LoginAccount1.class));
        EditText password = (EditText) login.findViewById(R.id.edMatKhau);
        password.setText("bí mật");
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        // The field stays a text input class while PasswordTransformationMethod hides the
        // characters.
        assertEquals("a text keyboard", InputType.TYPE_CLASS_TEXT, password.getInputType() & InputType.TYPE_MASK_CLASS);

        // touch sends a single ACTION_UP: an x near the left edge lands on the text, and an x near
        // the right edge lands on the right compound drawable, the eye.
        touch(password, password.getLeft() + 2);   // on the text: nothing changes
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        touch(password, password.getRight() - 2);  // on the eye: shown, with the "hide" eye
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        assertEquals(InputType.TYPE_CLASS_TEXT, password.getInputType() & InputType.TYPE_MASK_CLASS);
        // The right compound drawable, at index 2, is swapped for the hide eye, identified by the
        // resource it was created from.
        assertEquals(R.drawable.ic_visibility_off_grey_400_24dp, shadowOf(password.getCompoundDrawables()[2]).getCreatedFromResId());
        // After the switch the cursor sits at the end of the text.
        assertEquals("bí mật".length(), password.getSelectionStart());
        touch(password, password.getRight() - 2);  // again: hidden
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertEquals(R.drawable.ic_remove_red_eye_grey_400_24dp, shadowOf(password.getCompoundDrawables()[2]).getCreatedFromResId());

        login.findViewById(R.id.imgClose).performClick();
        assertTrue(login.isFinishing());
    }

    // ---- helpers

    static void touch(View v, float x) {
        // A lone ACTION_UP at the view's vertical middle, with no DOWN before it and both times 0;
        // it reaches only code that acts on UP. obtain takes the event from a pool, hence the
        // recycle after dispatch.
        MotionEvent up = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, v.getHeight() / 2f, 0);
        v.dispatchTouchEvent(up);
        up.recycle();
    }

    /** From the launcher, the hub HUB01 typed into the code field, up to its hub screen. */
    static MainActivity openHub01() throws Exception {
        AppHost.launch();
        Activity random = AppHost.next(10000);
        EditText code = (EditText) random.findViewById(R.id.edCode);
        code.setText("HUB01");
        // Submits the code as the keyboard's done key would.
        code.onEditorAction(EditorInfo.IME_ACTION_DONE);
        Activity a;
        // Activities opened along the way are skipped until a MainActivity appears; a null from
        // next ends the loop and fails the assertion instead of waiting forever.
        do {
            a = AppHost.next(10000);
        } while (a != null && !(a instanceof MainActivity));
        assertNotNull("hub screen", a);
        return (MainActivity) a;
    }

    /** Taps the hub screen's menu of that name and starts the screen it opens. */
    static Activity openMenu(MainActivity main, String name) throws Exception {
        // The matching TextView is usually not clickable itself, so the loop climbs parents until
        // one has a click listener; if the name is not found, v is null and the loop throws.
        View v = find(main.findViewById(R.id.recyclerMenu), name);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        return AppHost.next(3000);
    }

    /**
     * Depth-first search that returns the first TextView whose whole text equals text, or null if
     * none does.
     */
    static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Joins the text of every TextView in the tree in depth-first order, each followed by " | ",
     * so tests can check it with contains.
     */
    static String textsOf(View v) {
        StringBuilder out = new StringBuilder();
        if (v instanceof TextView) out.append(((TextView) v).getText()).append(" | ");
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.append(textsOf(((ViewGroup) v).getChildAt(i)));
        }
        return out.toString();
    }

    /**
     * Returns the first resumed activity of exactly that class, not of a subclass, or null.
     */
    static Activity resumed(Class<?> cls) {
        for (Activity a : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)) {
            if (a.getClass() == cls) return a;
        }
        return null;
    }

    /** Taps the toolbar's back arrow. */
    static void back(Activity a) {
        // Clicks every ImageButton child of the toolbar, which is meant to be only the navigation
        // arrow.
        ViewGroup toolbar = (ViewGroup) a.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof android.widget.ImageButton) toolbar.getChildAt(i).performClick();
        }
    }

    /**
     * Only latitude and longitude are set; the address has no lines.
     */
    static Address address(LatLng at) {
        Address a = new Address(Locale.getDefault());
        a.setLatitude(at.latitude);
        a.setLongitude(at.longitude);
        return a;
    }

    /** The screen's map, as its map fragment hands it out. */
    static GoogleMap map(Activity a) throws Exception {
        // The one-element array lets the anonymous callback hand the map out; if the callback has
        // not run by the time settle returns, the result is null.
        final GoogleMap[] map = new GoogleMap[1];
        ((MapFragment) a.getFragmentManager().findFragmentById(R.id.map)).getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap m) {
                map[0] = m;
            }
        });
        AppHost.settle(50);
        return map[0];
    }

    @SuppressWarnings("unchecked")
    static List<Marker> markers(GoogleMap map) throws Exception {
        // The map's private list of markers, in the order they were added.
        return (List<Marker>) field(map, "markers");
    }

    static Object field(Object o, String name) throws Exception {
        // getDeclaredField searches only the object's own runtime class, not its superclasses, so
        // a field declared in a parent throws NoSuchFieldException.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    static int flag(Activity setting) {
        return shadowOf(((ImageView) setting.findViewById(R.id.imgFlag)).getDrawable()).getCreatedFromResId();
    }
}
