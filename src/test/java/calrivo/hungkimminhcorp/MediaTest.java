/*
 * Robolectric tests that drive the app's book player from the launcher through the hub code, the
 * audio-book menu and a book's cover, then check playback, pages, the notification, stored
 * progress and backend view counts. A shared static ServiceController mirrors the audio service.
 * services() turns the app's queued start and stop requests into real service lifecycle calls, and
 * run() advances the main looper clock in 50 ms steps, calling services() at each step. Each test
 * must let time pass only through run() or until(), so that service requests and scheduled player
 * events stay in step. Every media URL the player may open is registered with ShadowMediaPlayer
 * before each test, so data sources resolve with known lengths.
 */
package calrivo.hungkimminhcorp;

import android.app.ActivityManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import calrivo.hungkimminhcorp.LibRetrofix.WebServicesRetrofix;
import calrivo.hungkimminhcorp.MediaPlayer.Media_Player_HubApp;
import calrivo.hungkimminhcorp.MediaPlayer.Media_Player_Service_HubApp;
import calrivo.hungkimminhcorp.Model.AdV2.AdsAppModel;
import calrivo.hungkimminhcorp.Model.BookModel;
import calrivo.hungkimminhcorp.Utils.Cache;
import calrivo.hungkimminhcorp.Utils.Utilities;
import calrivo.hungkimminhcorp.database.Database;
import standin.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Book player and background audio: hub HUB01, menu "Sách nói", books of ViewTypeId 1. */
@RunWith(RobolectricTestRunner.class)
public class MediaTest {
    /** The audio service as the phone runs it: one instance, started and stopped as the app asks. */
    static ServiceController<Media_Player_Service_HubApp> service;

    /**
     * Runs before every test, so each one starts with a fresh database, no running service and all
     * 39 streams registered at their default length.
     */
    @Before
    public void backend() throws Exception {
        phone();
    }

    /**
     * Destroys a service still running at the end of a test so its player and notification do not
     * carry into the next test; when the service was already stopped, the field is null and
     * nothing is done.
     */
    @After
    public void closeApp() {
        if (service != null) service.destroy();
    }

    /** The backend, a fresh install of the app and the streams of /media/ (one minute each). */
    static void phone() throws Exception {
        // Points the app's web-service base URL at the test backend before any stream URL is
        // built, because url() reads WebServicesRetrofix.URL.
        AppHost.pointAtBackend();
        // Clears any controller left from an earlier test; services() builds a new one on the
        // first start request.
        service = null;
        // A fresh install: the app's database singleton would otherwise outlive the test's app.
        ReflectionHelpers.setStaticField(Database.class, "mInstance", null);
        // Thirteen of each kind cover every page file the books use; a test that needs a shorter
        // stream, such as audio1 at 3000 ms, calls media() again afterwards with the same URL.
        for (int i = 1; i <= 13; i++) {
            media("audio" + i + ".mp3", 60000);
            media("video" + i + ".mp4", 60000);
            media("abcdEFGhi" + i + ".3gp", 60000);
        }
    }

    /** A stream of the stand-in's /media/ the player knows: its length, fully buffered at 0.1 s. */
    static ShadowMediaPlayer.MediaInfo media(String name, int millis) throws Exception {
        // The second argument is the preparation delay in milliseconds, so prepareAsync completes
        // 10 ms after it is called.
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(millis, 10);
        // ShadowMediaPlayer reports no buffering on its own, so this event reaches into
        // MediaPlayer's private listener field and reports 100 percent at 100 ms of playback.
        info.scheduleEventAtOffset(100, (mp, shadow) -> {
            // The listener is read when the event fires, not when it is scheduled, so a listener
            // set after preparation is still found.
            MediaPlayer.OnBufferingUpdateListener l = ReflectionHelpers.getField(mp, "mOnBufferingUpdateListener");
            if (l != null) l.onBufferingUpdate(mp, 100);
        });
        // Keys the info by the same DataSource the app produces from the URL string; a later call
        // with the same URL replaces the earlier info.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url(name)), info);
        return info;
    }

    static String url(String name) {
        // Builds the URL from the current base, so a test that changes WebServicesRetrofix.URL
        // also changes the URLs it builds afterwards.
        return WebServicesRetrofix.URL + "/media/" + name;
    }

    /** Runs the audio service's start and stop requests (stops first), as the system would. */
    static void services() {
        // Stop requests are handled before start requests, so a stop and a start queued in the
        // same step end with a newly built service that has the start intent.
        Intent i;
        while ((i = shadowOf(AppHost.app()).getNextStoppedService()) != null) {
            // Only the audio service is mirrored; stop requests for other services are taken from
            // the queue and dropped.
            if (service != null && i.getComponent().getClassName().equals(Media_Player_Service_HubApp.class.getName())) {
                service.destroy();
                service = null;
            }
        }
        // A service that called stopSelf is torn down here as well, which is how the close button
        // and failing streams leave service null.
        if (service != null && shadowOf(service.get()).isStoppedBySelf()) {
            service.destroy();
            service = null;
        }
        while ((i = shadowOf(AppHost.app()).getNextStartedService()) != null) {
            if (!i.getComponent().getClassName().equals(Media_Player_Service_HubApp.class.getName())) continue;
            // The service is created once, from the first start intent; later intents reuse that
            // instance and only run onStartCommand, as on a device.
            if (service == null) service = Robolectric.buildService(Media_Player_Service_HubApp.class, i).create();
            // Flags 0 and start id 1 are passed for every start.
            service.withIntent(i).startCommand(0, 1);
        }
        // Publishes the running-service list through the ActivityManager shadow, so app code that
        // checks whether the audio service runs sees one entry while the controller exists and an
        // empty list otherwise.
        List<ActivityManager.RunningServiceInfo> infos = new ArrayList<>();
        if (service != null) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(AppHost.app(), Media_Player_Service_HubApp.class);
            infos.add(info);
        }
        shadowOf((ActivityManager) AppHost.app().getSystemService(Context.ACTIVITY_SERVICE)).setServices(infos);
    }

    /** Lets the given time pass on the phone's clock. */
    static void run(long millis) throws Exception {
        // Advances in 50 ms steps, so the time is rounded up to the next multiple of 50: run(300)
        // makes six steps, and run(120) makes three steps, or 150 ms.
        for (long t = 0; t < millis; t += 50) {
            services();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // A final pass picks up service requests posted during the last step.
        services();
    }

    /** Runs the phone (network answers included) until the condition holds. */
    static void until(BooleanSupplier condition) throws Exception {
        // The limit is ten seconds of real time, not phone time, because network answers arrive on
        // real threads.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // Each failed check advances the phone by 50 ms, so timed player events move forward
            // while the test waits.
            run(50);
            // Gives background network threads real time to deliver their answers before the next
            // check.
            Thread.sleep(10);
        }
    }

    /** From the launcher: code HUB01, its menu "Sách nói", then a tap on the book's cover. */
    static Activity openBook(String title) throws Exception {
        tapBook(title);
        return startNext();
    }

    /** The steps of openBook up to the tap: the player is asked for, not yet started. */
    static void tapBook(String title) throws Exception {
        // Starts the app from the launcher; AppHost.next waits up to 10 s for each new screen.
        AppHost.launch();
        Activity home = AppHost.next(10000);
        EditText code = (EditText) home.findViewById(R.id.edCode);
        code.setText("HUB01");
        // The code is submitted through the keyboard's done action, not through a button.
        code.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Skips the screen that comes between the code entry and MainActivity; only the second
        // screen must be MainActivity.
        AppHost.next(10000);
        Activity main = AppHost.next(10000);
        assertEquals(MainActivity.class, main.getClass());
        AppHost.settle(300);
        RecyclerView menu = (RecyclerView) main.findViewById(R.id.recyclerMenu);
        // Clicks the menu entry of every visible row whose category reads "Sách nói"; rows
        // scrolled out of view are not searched.
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (((TextView) menu.getChildAt(i).findViewById(R.id.txtCategory)).getText().toString().equals("Sách nói")) {
                menu.getChildAt(i).findViewById(R.id.relaItem5).performClick();
            }
        }
        // The book list is loaded over the network, so the test waits until a title appears before
        // it pauses the choreographer.
        AppHost.waitFor(() -> AppHost.shows(main).contains("Dế Mèn"), 10000);
        // From here the phone's clock moves only as the test lets time pass.
        ShadowChoreographer.setPaused(true);
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.recyclerMain);
        // Walks every adapter position rather than the visible children, scrolling each item into
        // view with item() so that books beyond the first screen can be found.
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            View item = item(grid, i);
            // findViewByPosition can return null for a position that was not laid out; such items
            // are skipped.
            TextView name = item == null ? null : (TextView) item.findViewById(R.id.txtTileBook);
            if (name != null && name.getText().toString().equals(title)) {
                // The cover image is clicked, not the row, because the cover is the view that
                // opens the player.
                item.findViewById(R.id.imageItem).performClick();
                return;
            }
        }
        // Reached only when no title matched exactly, including case and spacing.
        throw new AssertionError("no book " + title);
    }

    static View item(RecyclerView list, int position) throws Exception {
        // Scrolling alone does not lay out the row; run(100) lets the layout pass happen before
        // the lookup.
        list.scrollToPosition(position);
        run(100);
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** Starts the screen the app has just asked for. */
    static Activity startNext() throws Exception {
        // Returns only the activity; screen() returns the controller for callers that need the
        // lifecycle.
        return screen().get();
    }

    static ActivityController<? extends Activity> screen() throws Exception {
        // Service requests already queued are handled first, so a service the previous screen
        // started exists before the new screen looks for it.
        services();
        // Takes the most recent activity intent; when the app has started none, the intent is null
        // and the call below fails.
        Intent intent = shadowOf(AppHost.app()).getNextStartedActivity();
        ActivityController<? extends Activity> a = Robolectric.buildActivity(Class.forName(
                intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        run(100);
        return a;
    }

    static MediaPlayer player() {
        // Reads the static player the service keeps; the value can be non-null even when no
        // service is mirrored.
        return Media_Player_Service_HubApp.getMp();
    }

    static String playing() {
        // Reports the URL only while the service exists and the player is playing, so a paused or
        // stopped player reads as null; the URL comes from the private dataSource field of the
        // shadow's DataSource.
        return service == null || !player().isPlaying() ? null
                : (String) ReflectionHelpers.getField(shadowOf(player()).getDataSource(), "dataSource");
    }

    static int icon(Activity a, int id) {
        // Compares drawables by the resource id they were inflated from, since the icons are
        // swapped by resource id.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static Notification notification() {
        // The service posts its notification under id 102; null once that notification has been
        // cancelled.
        return shadowOf((NotificationManager) AppHost.app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(102);
    }

    static String reopens(Notification n) {
        // The book a notification tap would open, read from the bookModel extra of the
        // PendingIntent's saved intent.
        return ((BookModel) shadowOf(n.contentIntent).getSavedIntent().getSerializableExtra("bookModel")).getBookTitle();
    }

    static int views(int bookId) throws Exception {
        // Queries book set 101 directly over HTTP, bypassing the app, with the first 50 books from
        // id 0; a book outside those 50 is reported as missing.
        try (InputStream in = new URL(WebServicesRetrofix.URL
                + "/DataService.svc/json/GetBookByBookSet?BookSetId=101&Size=50&LastId=0").openStream()) {
            JsonObject body = new JsonParser().parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            // The result field holds JSON encoded as a string, so it is parsed a second time to
            // reach the Data array.
            JsonObject inner = new JsonParser().parse(body.get("GetBookByBookSetResult").getAsString()).getAsJsonObject();
            for (JsonElement b : inner.getAsJsonArray("Data")) {
                if (b.getAsJsonObject().get("BookId").getAsInt() == bookId) return b.getAsJsonObject().get("Views").getAsInt();
            }
        }
        throw new AssertionError("no book " + bookId);
    }

    @Test
    public void bookOpensItsPagesCountsTheViewAndPlaysTheFirstAudioPage() throws Exception {
        // Reads the count before opening the book, so the later check proves that this one opening
        // added exactly one view.
        int before = views(1);
        Activity book = openBook("Dế Mèn phiêu lưu ký");
        assertEquals(Media_Player_HubApp.class, book.getClass());
        // The first audio page of this book is audio1, and it plays without a tap.
        until(() -> url("audio1.mp3").equals(playing()));
        assertEquals("[Trang 1]", ((TextView) book.findViewById(R.id.txtPageName)).getText().toString());
        // The position labels are one-based: the current page shows 1 of a total of 4 pages.
        assertEquals("1", ((TextView) book.findViewById(R.id.txtPosCurrent)).getText().toString());
        assertEquals("4", ((TextView) book.findViewById(R.id.txtPosTotal)).getText().toString());
        assertEquals(4, ((ViewPager) book.findViewById(R.id.imgPage)).getAdapter().getCount());
        assertEquals(before + 1, views(1));
        Database db = Database.getInstance(book);
        assertTrue(db.isExistsBookPlay(1));
        // The stored page index is zero-based, so 0 is the first page.
        assertEquals(0, db.getPositionPage(1));
        // After 2500 ms the elapsed label shows 0:02, because seconds are truncated, and the 60000
        // ms stream shows as 1:00.
        run(2500);
        assertEquals("0:02", ((TextView) book.findViewById(R.id.songCurrentDurationLabel)).getText().toString());
        assertEquals("1:00", ((TextView) book.findViewById(R.id.songTotalDurationLabel)).getText().toString());
        // Played time stored per book must cover at least the 2000 ms that the label reports.
        assertTrue(db.getTimePlayPage(1) >= 2000);
    }

    @Test
    public void jumpToAPageShowsItsVideoAndSharesThePageLink() throws Exception {
        Activity book = openBook("Dế Mèn phiêu lưu ký");
        until(() -> playing() != null);
        ViewPager pages = (ViewPager) book.findViewById(R.id.imgPage);
        // Tapping the page counter opens the jump dialog, whose total repeats the page count.
        book.findViewById(R.id.txtPosCurrent).performClick();
        Dialog jump = ShadowDialog.getLatestDialog();
        assertEquals("4", ((TextView) jump.findViewById(R.id.txtPosTotal)).getText().toString());
        ((EditText) jump.findViewById(R.id.edPosCurrentDialog)).setText("9");
        jump.findViewById(R.id.btnXong).performClick();
        run(300);
        // Page 9 is past the last of 4 pages, so the jump is ignored and the pager stays on index
        // 0.
        assertEquals(0, pages.getCurrentItem());

        book.findViewById(R.id.txtPosCurrent).performClick();
        jump = ShadowDialog.getLatestDialog();
        ((EditText) jump.findViewById(R.id.edPosCurrentDialog)).setText("3");
        jump.findViewById(R.id.btnXong).performClick();
        run(500);
        // The dialog takes one-based numbers: entering 3 lands on pager index 2, the third page,
        // which is a video page.
        assertEquals(2, pages.getCurrentItem());
        assertEquals("[Trang 3 (video)]", ((TextView) book.findViewById(R.id.txtPageName)).getText().toString());
        assertEquals(url("video3.mp4"), shadowOf((VideoView) book.findViewById(R.id.videoView)).getVideoURIString());

        book.findViewById(R.id.imageShare).performClick();
        // Sharing goes through a chooser, whose wrapped intent carries the page's image URL as its
        // text.
        Intent share = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals(url("page3.png"), ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        // Index 3 is the fourth page, which shows the embedded video view rather than the local
        // VideoView.
        pages.setCurrentItem(3);
        run(500);
        assertEquals(View.VISIBLE, book.findViewById(R.id.youtube_view).getVisibility());
        // The activity's mYouTubePlayer field records the video id it was asked to load.
        com.google.android.youtube.player.StandInPlayer video = ReflectionHelpers.getField(book, "mYouTubePlayer");
        assertEquals("abcdEFGhij4", video.videoId);
    }

    @Test
    public void playerControlsMoveThePlayingAudio() throws Exception {
        // "Sách 5" is the book whose audio is audio13.
        Activity book = openBook("Sách 5");
        until(() -> url("audio13.mp3").equals(playing()));
        run(1000);
        int at = player().getCurrentPosition();
        book.findViewById(R.id.btnForward).performClick();
        run(300);
        // Forward must move at least 20 s; starting about 1 s in, the position becomes at least
        // 21000 ms.
        assertTrue(player().getCurrentPosition() >= at + 20000);
        book.findViewById(R.id.btnBackward).performClick();
        run(300);
        // Backward brings the position back below at + 1000, so it undoes the forward jump.
        assertTrue(player().getCurrentPosition() < at + 1000);

        SeekBar bar = (SeekBar) book.findViewById(R.id.songProgressBar);
        // A progress of 50 on this bar, applied by calling the touch callbacks directly, seeks to
        // half of 60000 ms, which the label shows as 0:30.
        bar.setProgress(50);
        ((Media_Player_HubApp) book).onStartTrackingTouch(bar);
        ((Media_Player_HubApp) book).onStopTrackingTouch(bar);
        run(300);
        assertEquals("0:30", ((TextView) book.findViewById(R.id.songCurrentDurationLabel)).getText().toString());

        // The same button pauses the player: playing() reads null and the icon becomes the play
        // drawable.
        book.findViewById(R.id.btnPlay).performClick();
        run(300);
        assertNull(playing());
        assertEquals(R.drawable.btn_play, icon(book, R.id.btnPlay));
        at = player().getCurrentPosition();
        book.findViewById(R.id.btnPlay).performClick();
        run(300);
        assertEquals(url("audio13.mp3"), playing());
        // Resuming continues from the paused position rather than restarting at 0.
        assertTrue(player().getCurrentPosition() >= at);
        assertEquals(R.drawable.btn_pause, icon(book, R.id.btnPlay));
    }

    @Test
    public void notificationButtonsPauseResumeAndCloseAndItReopensTheSameBook() throws Exception {
        Activity book = openBook("Sách 5");
        until(() -> playing() != null);
        Notification n = notification();
        // The RemoteViews are inflated into a throwaway parent, so their buttons can be clicked as
        // real views.
        View shown = n.contentView.apply(AppHost.app(), new FrameLayout(AppHost.app()));
        assertEquals("Sách 5", ((TextView) shown.findViewById(R.id.txtBookName)).getText().toString());
        assertEquals("Sách 5", reopens(n));

        shown.findViewById(R.id.imgPlayNoti).performClick();
        run(300);
        assertNull(playing());
        assertEquals(R.drawable.btn_play, icon(book, R.id.btnPlay));
        // The notification is rebuilt after the pause, so it is read again; the old inflated view
        // still shows the old icon.
        View again = notification().contentView.apply(AppHost.app(), new FrameLayout(AppHost.app()));
        assertEquals(R.drawable.ic_action_play, shadowOf(((ImageView) again.findViewById(R.id.imgPlayNoti)).getDrawable()).getCreatedFromResId());
        again.findViewById(R.id.imgPlayNoti).performClick();
        run(300);
        assertEquals(url("audio13.mp3"), playing());
        assertEquals(R.drawable.btn_pause, icon(book, R.id.btnPlay));

        // The book screen is closed, so the reopen below builds a new activity from the
        // notification's saved intent alone.
        book.finish();
        Activity reopened = Robolectric.buildActivity(Media_Player_HubApp.class, shadowOf(notification().contentIntent).getSavedIntent()).setup().get();
        run(500);
        // Reopened this way, the page title carries the book name as well as the page.
        assertEquals("[Sách 5 - Trang 1]", ((TextView) reopened.findViewById(R.id.txtPageName)).getText().toString());

        // The close button makes the service stop itself; services() then destroys it, which sets
        // the field to null.
        notification().contentView.apply(AppHost.app(), new FrameLayout(AppHost.app())).findViewById(R.id.imgDeleteNotify).performClick();
        run(300);
        assertNull(notification());
        assertNull(service);
    }

    @Test
    public void aFinishedTrackAdvancesToTheNextPageAndTheBookResumesThere() throws Exception {
        // Re-registers audio1 at 3 s, after the default 60 s registration in backend(), so the
        // track ends during the test.
        media("audio1.mp3", 3000);
        Activity book = openBook("Dế Mèn phiêu lưu ký");
        until(() -> url("audio1.mp3").equals(playing()));
        // 3500 ms passes the 3000 ms end, so completion moves playback to audio2 and the pager to
        // index 1.
        run(3500);
        assertEquals(url("audio2.mp3"), playing());
        assertEquals(1, ((ViewPager) book.findViewById(R.id.imgPage)).getCurrentItem());
        assertEquals("[Trang 2]", ((TextView) book.findViewById(R.id.txtPageName)).getText().toString());
        // The stored page becomes 1, and that is where the reopened book must resume.
        assertEquals(1, Database.getInstance(book).getPositionPage(1));

        book.finish();
        // The notification's intent reopens the book; it must restore page index 1 and keep
        // playing audio2.
        Activity reopened = Robolectric.buildActivity(Media_Player_HubApp.class, shadowOf(notification().contentIntent).getSavedIntent()).setup().get();
        run(500);
        assertEquals(1, ((ViewPager) reopened.findViewById(R.id.imgPage)).getCurrentItem());
        assertEquals("[Trang 2]", ((TextView) reopened.findViewById(R.id.txtPageName)).getText().toString());
        assertEquals(url("audio2.mp3"), playing());
    }

    @Test
    public void streamsThatFailStopThePlayerAndTellTheUser() throws Exception {
        // audio1 ends before it was fully buffered; audio2 breaks while playing.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url("audio1.mp3")), new ShadowMediaPlayer.MediaInfo(2000, 10));
        // audio2 reports an unknown media error 500 ms into playback.
        media("audio2.mp3", 60000).scheduleErrorAtOffset(500, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        Activity book = openBook("Dế Mèn phiêu lưu ký");
        until(() -> playing() != null);
        run(2500);
        // After 2500 ms the service's static error flag is set and it has stopped itself, leaving
        // no mirrored service.
        assertTrue(Media_Player_Service_HubApp.IS_PREPARE_ERROR);
        assertNull(service);
        assertEquals(R.drawable.btn_play, icon(book, R.id.btnPlay));
        // The pager stays on index 0, so a failed stream does not advance to the next page.
        assertEquals(0, ((ViewPager) book.findViewById(R.id.imgPage)).getCurrentItem());

        ((ViewPager) book.findViewById(R.id.imgPage)).setCurrentItem(1);
        run(300);
        // Playing page 2 from its item hits the error scheduled for audio2; the user gets the
        // prepare-error toast, and the player footer is hidden.
        book.findViewById(R.id.imageMediaPlayItem).performClick();
        run(1000);
        assertEquals(book.getString(R.string.error_prepare_listener), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, book.findViewById(R.id.player_footer_bg).getVisibility());
    }

    @Test
    public void theAudioServiceStartsWithItsNotificationWhenNoScreenIsSetToReopen() throws Exception {
        // No screen has set the view type, as when the app's process was gone and the system starts the service.
        Cache.ViewType = 0;
        // Built without an intent and started directly, bypassing services(); assigning the field
        // still lets closeApp destroy it.
        service = Robolectric.buildService(Media_Player_Service_HubApp.class).create().startCommand(0, 1);
        assertNotNull(notification());
        // With view type 0 there is no screen to reopen, so the notification carries no content
        // intent.
        assertNull(notification().contentIntent);
        // Its play button pressed then: the notification built again opens no screen either.
        shadowOf(player()).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        notification().contentView.apply(AppHost.app(), new FrameLayout(AppHost.app())).findViewById(R.id.imgPlayNoti).performClick();
        run(300);
        assertNull(notification().contentIntent);
    }

    @Test
    public void reopeningTheBookWhileItPlaysKeepsOneProgressTick() throws Exception {
        Activity book = openBook("Dế Mèn phiêu lưu ký");
        until(() -> url("audio1.mp3").equals(playing()));
        run(1000);
        // The book opened again from the grid while it plays: its audio is asked of the running service.
        book.finish();
        // The same intent the grid sent opens a second player screen while the service keeps
        // playing.
        Activity again = Robolectric.buildActivity(Media_Player_HubApp.class, book.getIntent()).setup().get();
        // Waits for the page list to arrive again before counting broadcasts.
        until(() -> "4".equals(((TextView) again.findViewById(R.id.txtPosTotal)).getText().toString()));
        run(500);
        assertEquals(url("audio1.mp3"), playing());
        // Earlier broadcasts are cleared, so only the following 1000 ms is counted.
        shadowOf(AppHost.app()).clearBroadcastIntents();
        run(1000);
        long ticks = shadowOf(AppHost.app()).getBroadcastIntents().stream()
                .filter(i -> Media_Player_HubApp.ACTION_UPDATE_UI.equals(i.getAction())).count();
        // At most 11 UI-update broadcasts in 1000 ms means one broadcast per 100 ms plus one at a
        // boundary; two running tickers would about double the count.
        assertTrue("ticks " + ticks, ticks <= 11);
    }

    @Test
    public void aPageListTheBackendFailsToSendStopsTheWheelAndTellsTheUser() throws Exception {
        tapBook("Dế Mèn phiêu lưu ký");
        // Keeps the player intent without starting it, so the same intent can be used against two
        // failing backends.
        Intent open = shadowOf(AppHost.app()).getNextStartedActivity();
        // The backend answers with an error status, then it is gone.
        HttpServer down = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        down.createContext("/", ex -> {
            // Answers every path with status 503 and no body; a length of -1 sends no content.
            ex.sendResponseHeaders(503, -1);
            ex.close();
        });
        down.start();
        WebServicesRetrofix.URL = "http://127.0.0.1:" + down.getAddress().getPort();
        pagesFail(open);
        // Once the server is stopped, the same port refuses connections, which is the second way
        // the page list can fail.
        down.stop(0);
        pagesFail(open);
    }

    static void pagesFail(Intent open) throws Exception {
        // The latest dialog is kept so the wait below ends only when a new alert appears, compared
        // by identity.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        Activity book = Robolectric.buildActivity(Media_Player_HubApp.class, open).setup().get();
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        assertEquals(book.getString(R.string.internet_not_connected),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The loading wheel must be hidden once the error is shown.
        assertEquals(View.GONE, book.findViewById(R.id.progressBarSplassScreen).getVisibility());
    }

    @Test
    public void playPressedBeforeThePagesHaveComePlaysThemWhenTheyCome() throws Exception {
        tapBook("Dế Mèn phiêu lưu ký");
        // Playback was paused when a book was last left, and no position is kept.
        AppHost.app().getSharedPreferences("MyFileRef", Context.MODE_PRIVATE).edit()
                .putBoolean(Cache.CLICK_PLAY, true).putInt(Cache.CURRENT_DURATION, 0).apply();
        // Only onCreate runs here; start, postCreate and resume follow after the play tap.
        ActivityController<Media_Player_HubApp> player = Robolectric.buildActivity(Media_Player_HubApp.class,
                shadowOf(AppHost.app()).getNextStartedActivity()).create();
        // As on a slow network, the tap comes before the book's pages; as on a phone, a player with
        // nothing loaded answers a start with an error.
        shadowOf(player()).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        // The tap comes before the activity resumes and before any page has loaded.
        player.get().findViewById(R.id.btnPlay).performClick();
        player.start().postCreate(null).resume().visible();
        // Once the pages arrive, the earlier tap must start audio1, and all 4 pages must be
        // present.
        until(() -> url("audio1.mp3").equals(playing()));
        assertEquals(4, ((ViewPager) player.get().findViewById(R.id.imgPage)).getAdapter().getCount());
    }

    @Test
    public void aVideoPageResumesAtItsOwnPlaceAndOfflineWithoutAPlayer() throws Exception {
        Activity book = openBook("Dế Mèn phiêu lưu ký");
        until(() -> url("audio1.mp3").equals(playing()));
        // Two seconds of audio are played first, so a video resuming from the audio's position
        // would be told 2000 ms rather than 0.
        run(2000);
        ViewPager pages = (ViewPager) book.findViewById(R.id.imgPage);
        pages.setCurrentItem(3);
        run(500);
        Instrumentation in = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        // Pause then resume on the video page; the video must reload its own id at 0 ms.
        in.callActivityOnPause(book);
        in.callActivityOnResume(book);
        com.google.android.youtube.player.StandInPlayer video = ReflectionHelpers.getField(book, "mYouTubePlayer");
        assertEquals("abcdEFGhij4", video.videoId);
        assertEquals(0, video.timeMillis);

        pages.setCurrentItem(1);
        run(300);
        // A null active network means the phone reports being offline.
        shadowOf((ConnectivityManager) AppHost.app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        pages.setCurrentItem(3);
        run(300);
        in.callActivityOnPause(book);
        in.callActivityOnResume(book);
        run(300);
        // Going back to the video page offline and cycling pause and resume leaves audio1 playing.
        assertEquals(url("audio1.mp3"), playing());
    }

    @Test
    public void theLocalAdStripStopsWithThePlayer() throws Exception {
        tapBook("Dế Mèn phiêu lưu ký");
        // The hub's ads: a banner of the local ad network, its picture changing every 5 s from 2 s on.
        Utilities.writeListToFile(AppHost.app(), new Gson().fromJson("{'Banner': {'AdNetworkId': 1, 'LocalAds': [{'AdTypeId': 1, 'ImageUrl': '"
                + url("ad7.png") + "', 'LinkUrl': 'http://ads.example/'}]}}", AdsAppModel.class), Cache.OBJECT_ADS);
        // Only now is the player screen built, from the intent tapBook left queued.
        Activity book = startNext();
        assertEquals(View.VISIBLE, book.findViewById(R.id.relaAdmod).getVisibility());
        ChatSteps.destroy(book);
        // Real time, not looper time, passes here: 2.5 s is longer than the 2 s delay in the ad
        // data.
        Thread.sleep(2500);
        run(100);
        // itemNumber still at -1 shows that the strip never moved to an image after the screen was
        // torn down.
        assertEquals(-1, (int) ReflectionHelpers.getField(book, "itemNumber"));
    }
}
