/*
 * Tests the hub path under Robolectric: the launcher leads to RandomCode, a typed hub code leads
 * to SplassScreen, then to an ad screen or to MainActivity with its menu bar, banner pager and
 * book grid. The start and openHub helpers take that path through the screens, while
 * splashFromDatabase and splashWithMenu start SplassScreen directly with an AppModel in APP_INFO,
 * the first holding only the id and code, the second holding one menu. Screens opened by taps are
 * read one at a time from the application's started-activity queue through nextStarted, and
 * displayed text through AppHost.shows. Every test is run against the backend that backend() sets
 * up, so hub codes, menus and book sets come from its seed data.
 */
package calrivo.hungkimminhcorp;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayList;

import calrivo.hungkimminhcorp.Adapter.LayoutAdapter;
import calrivo.hungkimminhcorp.Adapter.LayoutListAdapter;
import calrivo.hungkimminhcorp.Adapter.MainGridViewAdapter;
import calrivo.hungkimminhcorp.Blog.BlogActivity;
import calrivo.hungkimminhcorp.LibRetrofix.WebServicesRetrofix;
import calrivo.hungkimminhcorp.MediaPlayer.Audio_Book;
import calrivo.hungkimminhcorp.MediaPlayer.List_Youtube;
import calrivo.hungkimminhcorp.MediaPlayer.Media_Player_HubApp;
import calrivo.hungkimminhcorp.Model.AppModel;
import calrivo.hungkimminhcorp.Model.AppMenuModel;
import calrivo.hungkimminhcorp.Model.BookModel;
import calrivo.hungkimminhcorp.Model.PageModel;
import calrivo.hungkimminhcorp.RandomCode.RandomCode;
import calrivo.hungkimminhcorp.Setting.Setting;
import calrivo.hungkimminhcorp.Social.SocialWebView;
import calrivo.hungkimminhcorp.chat_function.chat.DanhbaActivity;
import calrivo.hungkimminhcorp.chat_function.chat.RecentActivity;
import calrivo.hungkimminhcorp.chat_function.chat.objects.UserModel;
import calrivo.hungkimminhcorp.chat_function.login.MH02_Login_Activity;
import calrivo.hungkimminhcorp.chat_function.utils.MyUtils;
import calrivo.hungkimminhcorp.database.Database;
import calrivo.hungkimminhcorp.epapersmartAds.EpapersmartAdsActivity;
import calrivo.hungkimminhcorp.epub.EpubViewerActivity;
import calrivo.hungkimminhcorp.lien_he.LienHeActivity;
import standin.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The hub screen (SplassScreen loading, MainActivity, menus, banners, book grid, local ad). */
@RunWith(RobolectricTestRunner.class)
public class HubScreenTest {
    /**
     * Runs before each test so that all requests go to the test backend.
     */
    @Before
    public void backend() throws Exception {
        AppHost.pointAtBackend();
    }

    /** Launcher, then the hub list; returns RandomCode (the launcher has stored the screen size). */
    private static Activity start() throws Exception {
        // The launcher goes first because it stores the screen size that later screens use.
        AppHost.launch();
        Activity randomCode = AppHost.next(10000);
        assertEquals(RandomCode.class, randomCode.getClass());
        return randomCode;
    }

    /** Types the hub code in RandomCode and follows SplassScreen to the next screen. */
    private static Activity openHub(String code) throws Exception {
        // start() has already checked that RandomCode is showing.
        EditText ed = (EditText) start().findViewById(R.id.edCode);
        ed.setText(code);
        ed.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The splash must come first; the screen after it is either MainActivity or an ad screen.
        Activity splash = AppHost.next(8000);
        assertEquals(SplassScreen.class, splash.getClass());
        Activity next = AppHost.next(8000);
        // A short wait lets the new screen bind its lists before the caller reads them.
        AppHost.settle(300);
        return next;
    }

    /** SplassScreen with a hub as the local database gives it back (Database.getAppInfo): no menus. */
    private static Activity splashFromDatabase(int appId, String code) throws Exception {
        // Only an id and a code are set, as a hub read back from the phone's database has them;
        // with no menus, the splash has to fetch the hub again.
        AppModel saved = new AppModel();
        saved.setAppId(appId);
        saved.setAppCode(code);
        Intent intent = new Intent(AppHost.app(), SplassScreen.class);
        intent.putExtra(SplassScreen.APP_INFO, saved);
        return AppHost.start(intent);
    }

    /** SplassScreen with a hub whose model is at hand (menus included): HUB01's first menu, book set 102. */
    private static Activity splashWithMenu(int solomoadsId) throws Exception {
        // Menu type 1 with reference id 102 points at a book set, as HUB01's first menu does.
        AppMenuModel menu = new AppMenuModel();
        menu.setItemName("Truyện");
        menu.setItemType(1);
        menu.setReferenceItemId(102L);
        ArrayList<AppMenuModel> menus = new ArrayList<>();
        menus.add(menu);
        AppModel hub = new AppModel();
        hub.setAppId(1);
        hub.setAppCode("HUB01");
        // solomoadsId chooses the ad configuration the splash asks for before opening the hub; 0
        // is passed where no ad config is wanted.
        hub.setSolomoadsId(solomoadsId);
        hub.setMenus(menus);
        Intent intent = new Intent(AppHost.app(), SplassScreen.class);
        intent.putExtra(SplassScreen.APP_INFO, hub);
        return AppHost.start(intent);
    }

    private static RecyclerView grid(Activity main) {
        return (RecyclerView) main.findViewById(R.id.recyclerMain);
    }

    private static ArrayList<String> menus(Activity main) {
        ArrayList<String> names = new ArrayList<>();
        // Names come from the AppModel passed to MainActivity, not from the views, so menus that
        // have not been laid out also count.
        for (calrivo.hungkimminhcorp.Model.AppMenuModel m : ((AppModel) main.getIntent().getSerializableExtra(MainActivity.APP_MODEL)).getMenus()) {
            names.add(m.getItemName());
        }
        return names;
    }

    /** Taps a menu of the menu bar, as shown. */
    private static void tapMenu(Activity main, String name) throws Exception {
        // Scrolling to each position makes its row a laid-out child, since only those can be
        // searched; the click goes to relaItem5, which holds the listener.
        RecyclerView bar = (RecyclerView) main.findViewById(R.id.recyclerMenu);
        for (int i = 0; i < bar.getAdapter().getItemCount(); i++) {
            bar.scrollToPosition(i);
            AppHost.settle(30);
            for (int c = 0; c < bar.getChildCount(); c++) {
                View row = bar.getChildAt(c);
                if (((TextView) row.findViewById(R.id.txtCategory)).getText().toString().equals(name)) {
                    row.findViewById(R.id.relaItem5).performClick();
                    AppHost.settle(100);
                    return;
                }
            }
        }
        // No row shows the name at any position.
        throw new AssertionError("no menu " + name);
    }

    private static Intent nextStarted() {
        // The shadow keeps a queue: each call removes the oldest started intent and returns null
        // once the queue is empty.
        return shadowOf(AppHost.app()).getNextStartedActivity();
    }

    @Test
    public void hubOpensWithItsSplashMenusBannersAndTheFirstMenusBooks() throws Exception {
        EditText ed = (EditText) start().findViewById(R.id.edCode);
        ed.setText("HUB01");
        ed.onEditorAction(EditorInfo.IME_ACTION_DONE);
        Activity splash = AppHost.next(8000);
        // The hub's splash: no splash image, so its background colour.
        assertEquals(Color.parseColor("#1565C0"),
                ((ColorDrawable) splash.findViewById(R.id.relaSplassScreen).getBackground()).getColor());
        Activity main = AppHost.next(8000);
        AppHost.settle(300);
        assertEquals(MainActivity.class, main.getClass());
        // The splash closes itself once MainActivity has started.
        assertTrue(splash.isFinishing());

        // Menus in SortId order; the first ("Truyện", book set 102) is shown with its books.
        assertEquals("[Truyện, Sách nói, Trò chuyện, Danh bạ, Facebook, Youtube, Bài viết, Liên hệ]", menus(main).toString());
        ArrayList<BookModel> books = (ArrayList<BookModel>) main.getIntent().getSerializableExtra(MainActivity.ARR_BOOK);
        assertEquals(3, books.size());
        String shown = AppHost.shows(main);
        // The screen text starts with the hub title and then the menu bar names.
        assertTrue(shown, shown.startsWith("Thư viện Sách Nói | Truyện | Sách nói"));
        assertTrue(shown, shown.contains("Truyện 25 | Truyện 26"));
        assertTrue(grid(main).getAdapter() instanceof MainGridViewAdapter);
        // Three books plus a banner header row and a footer row: 3 + 2 = 5.
        assertEquals(3 + 2, grid(main).getAdapter().getItemCount()); // banner header + books + footer

        // Toolbar in the hub's menu colour, the colour the other screens read.
        int color = Color.parseColor("#0D47A1");
        // Read through the static getColorToolbar, which other screens use to colour themselves
        // like the hub.
        assertEquals(color, MainActivity.getColorToolbar(main));
        assertEquals(color, ((ColorDrawable) main.findViewById(R.id.toolbar).getBackground()).getColor());

        // The menu's banner in the header; a tap opens its link.
        ViewPager pager = (ViewPager) grid(main).getLayoutManager().findViewByPosition(0).findViewById(R.id.pager);
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals("Truyện hay", pager.getChildAt(0).getContentDescription());
        pager.getChildAt(0).performClick();
        // The banner click starts a view intent with the banner's link as data.
        assertEquals("http://example.org/1", nextStarted().getDataString());

        // Back leaves the hub and tells RandomCode.
        main.onBackPressed();
        assertTrue(main.isFinishing());
        ArrayList<String> sent = new ArrayList<>();
        for (Intent i : shadowOf(AppHost.app()).getBroadcastIntents()) sent.add(i.getAction());
        assertTrue(sent.contains(RandomCode.ACTION_FINISH_MAIN));
    }

    @Test
    public void choosingABookMenuShowsItsBookSetAndBanners() throws Exception {
        Activity main = openHub("HUB01");
        tapMenu(main, "Sách nói");
        // The first page of book set 101 is 20 books, plus header and footer.
        AppHost.waitFor(() -> grid(main).getAdapter().getItemCount() == 20 + 2, 5000);
        String shown = AppHost.shows(main);
        assertTrue(shown, shown.contains("Dế Mèn phiêu lưu ký | Sách nói: Tắt đèn"));
        assertFalse(shown, shown.contains("Truyện 25"));
        ViewPager pager = (ViewPager) grid(main).getLayoutManager().findViewByPosition(0).findViewById(R.id.pager);
        // This menu has two banners.
        assertEquals(2, pager.getAdapter().getCount());

        tapMenu(main, "Truyện");
        // Going back to the first menu reloads its three books.
        AppHost.waitFor(() -> grid(main).getAdapter().getItemCount() == 3 + 2, 5000);
        assertTrue(AppHost.shows(main).contains("Truyện 25"));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageAfterTheLastBook() throws Exception {
        Activity main = openHub("HUB01");
        tapMenu(main, "Sách nói");
        RecyclerView grid = grid(main);
        AppHost.waitFor(() -> grid.getAdapter().getItemCount() == 20 + 2, 5000);
        // Scrolling to the last item, then far past it, reaches the end of the grid, which
        // triggers the next page load.
        grid.scrollToPosition(grid.getAdapter().getItemCount() - 1);
        AppHost.settle(300);
        grid.scrollBy(0, 100000);
        // Book set 101 has 24 books: the next page is books 21..24, after the last one shown.
        AppHost.waitFor(() -> grid.getAdapter().getItemCount() == 24 + 2, 5000);
        // The shown list is also saved to the "OBJECT_BOOK" file; ids 1..24 in order prove the new
        // page was added after the last book.
        ArrayList<BookModel> shown = (ArrayList<BookModel>) calrivo.hungkimminhcorp.Utils.Utilities.loadListFromFile(main, "OBJECT_BOOK");
        assertEquals(24, shown.size());
        for (int i = 0; i < 24; i++) assertEquals(i + 1, (int) shown.get(i).getBookId());
    }

    @Test
    public void aBookTapOpensTheScreenOfItsViewType() throws Exception {
        Activity main = openHub("HUB01");
        tapMenu(main, "Sách nói");
        RecyclerView grid = grid(main);
        AppHost.waitFor(() -> grid.getAdapter().getItemCount() == 20 + 2, 5000);
        // Books 1..4 of the set have ViewTypeId 1..4 (position 0 is the banner header).
        Class<?>[] screens = {Media_Player_HubApp.class, Audio_Book.class, List_Youtube.class, EpubViewerActivity.class};
        // The EPUB viewer reads its book under "BOOK_MODEL", the other three screens under
        // "bookModel".
        String[] keys = {"bookModel", "bookModel", "bookModel", "BOOK_MODEL"};
        for (int p = 1; p <= 4; p++) {
            // The row has to be laid out before findViewByPosition can return it.
            grid.scrollToPosition(p);
            AppHost.settle(50);
            grid.getLayoutManager().findViewByPosition(p).findViewById(R.id.imageItem).performClick();
            Intent started = nextStarted();
            assertEquals(screens[p - 1].getName(), started.getComponent().getClassName());
            assertEquals(p, (int) ((BookModel) started.getSerializableExtra(keys[p - 1])).getBookId());
        }
    }

    @Test
    public void socialMenusOpenTheirScreensAndLeaveTheBooksShown() throws Exception {
        Activity main = openHub("HUB01");
        // Clears the queue so that each nextStarted below returns the screen opened by the tap
        // just before it.
        shadowOf(AppHost.app()).clearNextStartedActivities();

        // No user stored: chat and contacts go through the log-in screen, saying where to go after.
        tapMenu(main, "Trò chuyện");
        // Without a stored user, chat opens the log-in screen with GO_TO_CHAT, and contacts with
        // GO_TO_CONTACT, so it knows where to go after signing in.
        Intent login = nextStarted();
        assertEquals(MH02_Login_Activity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra(MH02_Login_Activity.GO_TO_CHAT, false));
        tapMenu(main, "Danh bạ");
        assertTrue(nextStarted().getBooleanExtra(MH02_Login_Activity.GO_TO_CONTACT, false));

        tapMenu(main, "Facebook");
        // Both social menus open SocialWebView, each with its own URL in URL_SOCIAL.
        Intent social = nextStarted();
        assertEquals(SocialWebView.class.getName(), social.getComponent().getClassName());
        assertEquals("facebook.com/hub01", social.getStringExtra(SocialWebView.URL_SOCIAL));
        tapMenu(main, "Youtube");
        assertEquals("https://www.youtube.com/hub01", nextStarted().getStringExtra(SocialWebView.URL_SOCIAL));

        tapMenu(main, "Bài viết");
        Intent blog = nextStarted();
        assertEquals(BlogActivity.class.getName(), blog.getComponent().getClassName());
        // The blog gets the project id as a String extra.
        assertEquals("8902", blog.getStringExtra(BlogActivity.PROJECT_ID));

        tapMenu(main, "Liên hệ");
        Intent map = nextStarted();
        assertEquals(LienHeActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("Liên hệ", map.getStringExtra(LienHeActivity.TITLE));
        // The contact screen gets the whole AppMenuModel, from which it reads the map contact's
        // email.
        assertEquals("lienhe@hub01.example", ((calrivo.hungkimminhcorp.Model.AppMenuModel)
                map.getSerializableExtra(LienHeActivity.APP_MENU)).getMapContact().getEmail());

        // The settings icon opens Setting; the user icon, with no user stored yet, opens the
        // log-in screen.
        main.findViewById(R.id.imgSetting).performClick();
        assertEquals(Setting.class.getName(), nextStarted().getComponent().getClassName());
        main.findViewById(R.id.imgUser).performClick();
        assertEquals(MH02_Login_Activity.class.getName(), nextStarted().getComponent().getClassName());

        // A signed-in user goes straight to the chat and the contacts.
        UserModel user = new UserModel();
        user.setUserId(1);
        user.setUserName("an");
        // The stored user file is read when the menu is tapped, so the same menus now skip the
        // log-in screen.
        MyUtils.writeUserModelToFile(user, main);
        tapMenu(main, "Trò chuyện");
        assertEquals(RecentActivity.class.getName(), nextStarted().getComponent().getClassName());
        tapMenu(main, "Danh bạ");
        assertEquals(DanhbaActivity.class.getName(), nextStarted().getComponent().getClassName());

        // The book menu stays chosen and its books shown.
        assertEquals(3 + 2, grid(main).getAdapter().getItemCount());
        assertTrue(AppHost.shows(main).contains("Truyện 25"));
    }

    @Test
    public void aLocalAdShowsBeforeTheHubItsImageOpensItsLinkAndCloseGoesOn() throws Exception {
        // HUB20's SolomoadsId 7: the ad server's interstitial is a local ad (AdNetworkId 1).
        Activity ad = openHub("HUB20");
        // The local ad screen comes up instead of MainActivity.
        assertEquals(EpapersmartAdsActivity.class, ad.getClass());
        // The ad image starts a view intent with the ad's link.
        ad.findViewById(R.id.imageView1).performClick();
        Intent link = nextStarted();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://ads.example/khuyen-mai", link.getDataString());

        // The close button finishes the ad screen, and MainActivity then opens for the same hub.
        ad.findViewById(R.id.imageView2).performClick();
        assertTrue(ad.isFinishing());
        Activity main = AppHost.next(3000);
        AppHost.settle(300);
        assertEquals(MainActivity.class, main.getClass());
        assertEquals("HUB20", ((AppModel) main.getIntent().getSerializableExtra(MainActivity.APP_MODEL)).getAppCode());
        String shown = AppHost.shows(main);
        // The hub's books are shown after the ad, under the hub title and menu name.
        assertTrue(shown, shown.contains("Tạp chí Quảng cáo | Truyện | Truyện 25 | Truyện 26 | Truyện 27"));
    }

    @Test
    public void aHubReadBackFromThePhoneIsFetchedAgainByItsCode() throws Exception {
        // Runs the launcher so the screen size is stored before the splash is started directly.
        start();
        // Only the id and code are given, so the splash fetches HUB01 by its code and MainActivity
        // gets the full hub with its 8 menus.
        Activity splash = splashFromDatabase(1, "HUB01");
        Activity main = AppHost.next(8000);
        AppHost.settle(300);
        assertEquals(MainActivity.class, main.getClass());
        assertTrue(splash.isFinishing());
        assertEquals(8, menus(main).size());
        assertTrue(AppHost.shows(main).contains("Truyện 25"));
    }

    @Test
    public void aSavedHubTheServerNoLongerHasShowsItsMessageAndCloses() throws Exception {
        start();
        // The backend has no hub with code HUB98.
        Activity splash = splashFromDatabase(98, "HUB98");
        AppHost.settle(2000);
        // After the request fails, the splash shows an alert whose message names the code.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView message = (TextView) dialog.findViewById(android.R.id.message);
        assertTrue(message.getText().toString().contains("HUB98"));
        // The OK button closes the splash, and no other screen opens within 500 ms.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle(100);
        assertTrue(splash.isFinishing());
        assertNull(AppHost.next(500));
    }

    @Test
    public void hubThemesPickTheirBookList() throws Exception {
        start();
        // Theme 2: a list with a download button per book; a tap opens the player with that book.
        splashFromDatabase(21, "HUB21");
        Activity list = AppHost.next(8000);
        AppHost.settle(300);
        // Theme 2 uses LayoutListAdapter: rows with a download button, and no header or footer, so
        // the first child is book 25.
        assertTrue(grid(list).getAdapter() instanceof LayoutListAdapter);
        assertTrue(AppHost.shows(list).contains("Truyện 25 | Tải về | Truyện 26"));
        // Tapping a row's card opens the player with that row's book.
        grid(list).getChildAt(0).findViewById(R.id.card_view).performClick();
        Intent player = nextStarted();
        assertEquals(Media_Player_HubApp.class.getName(), player.getComponent().getClassName());
        assertEquals(25, (int) ((BookModel) player.getSerializableExtra("bookModel")).getBookId());

        // Theme 3 (its hub's ad server has no config for it, so the hub opens straight away): large covers.
        splashFromDatabase(22, "HUB22");
        Activity covers = AppHost.next(8000);
        AppHost.settle(300);
        assertEquals(MainActivity.class, covers.getClass());
        // Theme 3 uses LayoutAdapter: only the three books, with no header or footer row.
        assertTrue(grid(covers).getAdapter() instanceof LayoutAdapter);
        assertEquals(3, grid(covers).getAdapter().getItemCount());
        // A cover row shown again for another book whose cover cannot be had: the error image,
        // not the earlier book's cover.
        LayoutAdapter.SimpleViewHolder row = (LayoutAdapter.SimpleViewHolder) grid(covers).findViewHolderForAdapterPosition(0);
        ImageView cover = (ImageView) row.itemView.findViewById(R.id.imageItem);
        // Waits until the first cover has loaded into a bitmap, then lets any pending load finish.
        AppHost.waitFor(() -> cover.getDrawable() instanceof BitmapDrawable, 5000);
        AppHost.settle(500);
        Bitmap earlier = ((BitmapDrawable) cover.getDrawable()).getBitmap();
        ((MainActivity) covers).arrBook.get(1).setCoverLarge("http://127.0.0.1:1/cover.png");
        ((LayoutAdapter) grid(covers).getAdapter()).onBindViewHolder(row, 1);
        AppHost.settle(1000);
        // A different bitmap means the earlier cover was replaced (by the error image) and not
        // left in the reused row.
        assertNotSame(earlier, ((BitmapDrawable) cover.getDrawable()).getBitmap());
    }

    @Test
    public void aFailedHubRequestIsToldOnceAndNotSentAgain() throws Exception {
        start();
        // The backend URL is a static field, so it is saved here and restored in finally for the
        // tests that follow.
        String backend = WebServicesRetrofix.URL;
        HttpServer errors = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0); // 404 to every request
        errors.start();
        // Two kinds of failure: no server listening at the address, and a server answering 404 to
        // every request.
        String[] failing = {"http://127.0.0.1:1", "http://127.0.0.1:" + errors.getAddress().getPort()};
        try {
            // No server at the address, then a server answering an error status: the splash says
            // the hub was not found, once, and closes.
            for (String url : failing) {
                WebServicesRetrofix.URL = url;
                // The toast count before the splash, so exactly one new toast can be checked.
                int toasts = ShadowToast.shownToastCount();
                Activity splash = splashFromDatabase(1, "HUB01");
                AppHost.settle(1500);
                assertTrue(splash.isFinishing());
                assertEquals(toasts + 1, ShadowToast.shownToastCount());
                // The failed splash opens no screen after it.
                assertNull(AppHost.next(300));
            }
            // The hub's model at hand, its books not to be had: the hub opens once, without books,
            // asks the backend for them itself and says that it can't be reached.
            for (String url : failing) {
                WebServicesRetrofix.URL = url;
                // The model with a menu is already at hand, so MainActivity opens even though the
                // book request fails.
                splashWithMenu(0);
                assertEquals(MainActivity.class, AppHost.next(3000).getClass());
                AppHost.settle(1000);
                // MainActivity asks for the books itself and, when that fails, shows the
                // not-connected message.
                assertEquals(AppHost.app().getString(R.string.internet_not_connected), ShadowToast.getTextOfLatestToast());
                // Only the one MainActivity opens; nothing follows it within a second.
                assertNull(AppHost.next(1000));
            }
        } finally {
            WebServicesRetrofix.URL = backend;
            // stop(0) shuts the error server down at once, with no wait for open exchanges.
            errors.stop(0);
        }
    }

    @Test
    public void adConfigsWithNoAdToShowGoOnToTheHubWithAllItsBooks() throws Exception {
        start();
        // 90: an interstitial of another network; 91: local ads chosen but none given; 92: a
        // native ad that never comes (no fill).
        for (int ads : new int[]{90, 91, 92}) {
            // Each ad config leaves no ad to show, so the splash goes straight on to MainActivity
            // with all three books.
            splashWithMenu(ads);
            Activity main = AppHost.next(8000);
            AppHost.settle(300);
            assertEquals(MainActivity.class, main.getClass());
            String shown = AppHost.shows(main);
            assertTrue(shown, shown.contains("Truyện 25 | Truyện 26 | Truyện 27"));
        }
    }

    @Test
    public void bookListRowsDropTheSpinnerWhenShownAgainAndDeleteTakesTheFilesOff() throws Exception {
        start();
        splashFromDatabase(21, "HUB21");
        Activity list = AppHost.next(8000);
        AppHost.settle(300);
        RecyclerView grid = grid(list);
        // A download confirmed, then the rows shown again while no download runs: no spinner.
        grid.getChildAt(0).findViewById(R.id.btnDownload).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle(50);
        // While the download runs, the row shows its spinner.
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.progressBarDownloadItem).getVisibility());
        // After the rows are bound again, no row shows a spinner.
        grid.getAdapter().notifyDataSetChanged();
        AppHost.settle(100);
        for (int c = 0; c < grid.getChildCount(); c++) {
            assertEquals(View.GONE, grid.getChildAt(c).findViewById(R.id.progressBarDownloadItem).getVisibility());
        }

        // A stored book: delete takes its page image and its audio off the phone.
        File image = new File(list.getFilesDir(), "25-1.jpg");
        File audio = new File(list.getFilesDir(), "25-1.mp3");
        assertTrue(image.createNewFile() && audio.createNewFile());
        PageModel page = new PageModel();
        page.setBooId(25);
        page.setPageId(1);
        page.setLocalPageFullSizeUrl(image.getPath());
        page.setLocalMediaUrl(audio.getPath());
        // A stored page row with the local paths is what the delete action reads to find which
        // files to remove.
        Database.getInstance(list).insertPageBook(page);
        grid.getAdapter().notifyDataSetChanged();
        AppHost.settle(100);
        // Delete on the first row (book 25), once confirmed, removes both the page image and the
        // audio file.
        grid.getChildAt(0).findViewById(R.id.btnDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle(50);
        assertFalse(image.exists());
        assertFalse(audio.exists());
    }
}
