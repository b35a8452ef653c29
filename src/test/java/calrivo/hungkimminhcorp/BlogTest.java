/*
 * Drives the blog screens under Robolectric and checks them against the backend: sections with
 * their first tasks, a section's tasks page by page, a task's detail, and adding comments and
 * attachments. Each test starts activities through AppHost, waits for background loads to fill the
 * views, then asserts on view state. Writing tests also re-read the task through WebServices_Blog
 * to confirm what the server stored. The @Before method stores the screen's size in the shared
 * preferences, and the @After method resets the static portal flag and position that tests change.
 * The Picker provider answers the file picker's query with one row built from its static fields.
 */
package calrivo.hungkimminhcorp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import calrivo.hungkimminhcorp.Blog.BlogActivity;
import calrivo.hungkimminhcorp.Blog.DetailTaskSection;
import calrivo.hungkimminhcorp.Blog.More_Task_Section;
import calrivo.hungkimminhcorp.Blog.Show_image_attach_file;
import calrivo.hungkimminhcorp.Blog.Model.TaskAttachFileModel;
import calrivo.hungkimminhcorp.Blog.Model.TaskCommentModel;
import calrivo.hungkimminhcorp.Blog.Model.TaskModel;
import calrivo.hungkimminhcorp.Blog.Webservice_Blog.WebServices_Blog;
import calrivo.hungkimminhcorp.Config.Config;
import calrivo.hungkimminhcorp.Utils.Cache;
import calrivo.hungkimminhcorp.chat_function.chat.objects.UserModel;
import calrivo.hungkimminhcorp.chat_function.login.MH02_Login_Activity;
import calrivo.hungkimminhcorp.chat_function.utils.MyUtils;
import calrivo.hungkimminhcorp.chat_function.webservice_myxteam.WebServices_MyXteam;
import standin.AppHost;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The blog: sections with their tasks, more tasks of a section, a task's detail with its
 * attachments and comments, writing comments and uploading files, against the stand-in backend.
 * Each writing test uses its own task of the seed (project 8902) so the tests don't see each other.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class BlogTest {

    /** The file a document picker hands back: its name, size and path, as the media provider gives them. */
    public static class Picker extends ContentProvider {
        /**
         * Static so a test can set them before registering the provider; query reads them at call
         * time, so they must be set before the picked Uri's result is delivered.
         */
        static File file;
        static long size;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query, whatever the Uri, projection or selection, returns this single row of
            // display name, size and absolute path; with file still null it would throw
            // NullPointerException.
            MatrixCursor c = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, "_data"});
            c.addRow(new Object[]{file.getName(), size, file.getAbsolutePath()});
            return c;
        }

        /**
         * This and the other write-side methods are inert: no MIME type, no inserted Uri and zero
         * rows changed, because the tests only ever query.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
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

    @Before
    public void backend() throws Exception {
        AppHost.pointAtBackend();
        // What SplashHubs stores for the screen at start.
        DisplayMetrics dm = AppHost.app().getResources().getDisplayMetrics();
        // With the qualifiers above (xxhdpi, 480 dpi, 1080 by 1920 px) this is hypot(2.25, 4.0),
        // about 4.59 inches.
        double inches = Math.hypot(dm.widthPixels / (double) dm.densityDpi, dm.heightPixels / (double) dm.densityDpi);
        // commit writes synchronously, so the values are stored before any activity the test
        // starts reads them.
        AppHost.app().getSharedPreferences("MyFileRef", 0).edit().putInt(Cache.WIDTH_HINH, dm.widthPixels)
                .putInt(Cache.HEIGHT_HINH, dm.heightPixels).putFloat(Cache.INCH, (float) inches).commit();
    }

    @After
    public void portal() {
        // Tests flip these statics; putting them back gives every test the portal build and no
        // known position, which the location test needs to see its refusal first.
        Config.IS_APP_PORTAL = true;
        MainActivity.lat = "";
        MainActivity.lon = "";
    }

    // ---- BlogActivity: sections with their first tasks ----

    @Test
    public void hubArticleMenuOpensTheBlogWithEachSectionsFirstTasks() throws Exception {
        // Launches the app, then steps to the code entry screen; the hub code is submitted through
        // the IME done action rather than a button.
        Activity screen = AppHost.launch();
        screen = AppHost.next(10000);
        ((EditText) screen.findViewById(R.id.edCode)).setText("HUB01");
        ((EditText) screen.findViewById(R.id.edCode)).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        // Follows whatever screens come next until the hub's MainActivity, failing if any step
        // produces nothing within 10 s.
        while (!(screen instanceof MainActivity)) {
            screen = AppHost.next(10000);
            assertNotNull(screen);
        }
        RecyclerView menus = (RecyclerView) screen.findViewById(R.id.recyclerMenu);
        // Stays null if no menu row is titled "Bài viết", in which case the click below throws and
        // fails the test.
        View article = null;
        for (int i = 0; i < menus.getChildCount(); i++) {
            TextView name = (TextView) menus.getChildAt(i).findViewById(R.id.txtCategory);
            if (name.getText().toString().equals("Bài viết")) article = menus.getChildAt(i);
        }
        article.findViewById(R.id.relaItem5).performClick();
        final Activity blog = AppHost.next(5000);
        assertEquals(BlogActivity.class, blog.getClass());
        // The hub menu must pass the blog's project id, 8902, which the later section counts
        // depend on.
        assertEquals("8902", blog.getIntent().getStringExtra(BlogActivity.PROJECT_ID));

        final LinearLayout rows = (LinearLayout) blog.findViewById(R.id.relaConten);
        // Three rows, one per section of project 8902, appear only after each section's task
        // request returns.
        AppHost.waitFor(() -> rows.getChildCount() == 3, 10000);
        assertEquals("Bài viết", ((TextView) blog.findViewById(R.id.toolbar_title)).getText().toString());
        // Section 1 has 11 tasks, section 2 five: four cards and "more"; section 3 three, no "more".
        assertRow(rows.getChildAt(0), "Tin tức", 4, true);
        assertRow(rows.getChildAt(1), "Sự kiện", 4, true);
        assertRow(rows.getChildAt(2), "Hướng dẫn", 3, false);
        // Section 1 has 11 tasks but shows only four cards, so the fifth task's title must not be
        // on screen.
        String shown = AppHost.shows(blog);
        assertTrue(shown, shown.contains("Ra mắt thư viện sách nói mới | Tin tức số 2"));
        assertTrue(shown, shown.contains("Hội sách mùa thu"));
        assertFalse(shown, shown.contains("Tin tức số 5"));
        assertEquals(View.GONE, blog.findViewById(R.id.progressBarBlog).getVisibility());

        // A card opens that task's detail.
        RecyclerView guides = (RecyclerView) rows.getChildAt(2).findViewById(R.id.recyclerContentSection);
        // The second card of the third section, whose detail title is "Cách nghe sách nói".
        guides.getChildAt(1).findViewById(R.id.card_view).performClick();
        final Activity detail = AppHost.next(3000);
        assertEquals(DetailTaskSection.class, detail.getClass());
        AppHost.waitFor(() -> detail.findViewById(R.id.scrollView).getVisibility() == View.VISIBLE, 10000);
        assertEquals("Cách nghe sách nói", ((TextView) detail.findViewById(R.id.toolbar_title)).getText().toString());
    }

    /**
     * Compares the adapter's item count rather than laid-out children, so cards scrolled out of
     * view still count; the "more" link must be GONE, not just hidden, when absent.
     */
    private static void assertRow(View row, String title, int cards, boolean more) {
        assertEquals(title, ((TextView) row.findViewById(R.id.txtSectionTitle)).getText().toString());
        assertEquals(cards, ((RecyclerView) row.findViewById(R.id.recyclerContentSection)).getAdapter().getItemCount());
        assertEquals(more ? View.VISIBLE : View.GONE, row.findViewById(R.id.txtThem).getVisibility());
    }

    // ---- More_Task_Section: a section's tasks page by page ----

    @Test
    public void moreOfASectionListsAllItsTasksPageByPage() throws Exception {
        final Activity blog = AppHost.start(blogIntent());
        final LinearLayout rows = (LinearLayout) blog.findViewById(R.id.relaConten);
        AppHost.waitFor(() -> rows.getChildCount() == 3, 10000);
        // The first section's "more" link opens its task list with the section name as title.
        rows.getChildAt(0).findViewById(R.id.txtThem).performClick();
        final Activity more = AppHost.next(3000);
        assertEquals(More_Task_Section.class, more.getClass());
        assertEquals("Tin tức", ((TextView) more.findViewById(R.id.toolbar_title)).getText().toString());

        // Page 0 (8 tasks) fills the screen's grid; reaching its end loads page 1 (the other 3).
        final RecyclerView grid = (RecyclerView) more.findViewById(R.id.recyclerContentSection);
        // 11 items is page 0's 8 plus page 1's 3.
        AppHost.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 11, 20000);
        // Settling and then asserting 11 again shows no further page is appended after the last
        // one.
        AppHost.settle(500);
        assertEquals(11, grid.getAdapter().getItemCount());
        assertEquals(View.GONE, more.findViewById(R.id.progressBarBlogMore).getVisibility());
        assertTrue(AppHost.shows(more).contains("Ra mắt thư viện sách nói mới | Tin tức số 2"));
        // Position 10 is the last of 11, so its card gets laid out and its title shown.
        grid.scrollToPosition(10);
        AppHost.settle(300);
        assertTrue(AppHost.shows(more), AppHost.shows(more).contains("Tin tức số 11"));

        // After the scroll the last laid-out child is task 11's card.
        grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.card_view).performClick();
        final Activity detail = AppHost.next(3000);
        AppHost.waitFor(() -> detail.findViewById(R.id.scrollView).getVisibility() == View.VISIBLE, 10000);
        assertEquals("Tin tức số 11", ((TextView) detail.findViewById(R.id.toolbar_title)).getText().toString());
    }

    @Test
    public void moreOfASectionShowsABrokenCoverAndStopsAtAnEmptyLastPage() throws Exception {
        // Section 4 has 8 tasks, one page; the last one's cover link is broken. The page after is empty.
        final Activity more = AppHost.start(moreIntent("8903", "4"));
        final RecyclerView grid = (RecyclerView) more.findViewById(R.id.recyclerContentSection);
        AppHost.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 8, 20000);
        // The long settle lets the broken cover fail and the empty next page come back; both
        // wheels must end GONE.
        AppHost.settle(2000);
        assertEquals(View.GONE, more.findViewById(R.id.progressBarBlog).getVisibility());
        assertEquals(View.GONE, more.findViewById(R.id.progressBarBlogMore).getVisibility());
    }

    // ---- DetailTaskSection: reading ----

    @Test
    public void detailShowsDescriptionWithEmbedsAttachmentsAndComments() throws Exception {
        final Activity detail = detail(101);
        // The HTML the detail handed to the WebView; relative media paths appear resolved against
        // WebServices_Blog.URL.
        String html = shadowOf((WebView) detail.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
        String base = WebServices_Blog.URL;
        assertTrue(html, html.contains("<h2 style=\"color:#E65100;text-align:center;\">Ra mắt thư viện sách nói mới</h2>"));
        assertTrue(html, html.contains("<iframe src=\"https://www.youtube.com/embed/M7lc1UVf-VE\""));
        assertTrue(html, html.contains("<img src=\"" + base + "/media/blog-photo-101.png\""));
        assertTrue(html, html.contains("<audio controls><source src=\"" + base + "/media/blog-audio-101.mp3\""));
        assertTrue(html, html.contains("<video controls><source src=\"" + base + "/media/blog-video-101.mp4\""));
        assertTrue(html, html.contains("Chi tiết tại http://news.example/thu-vien-sach-noi"));

        // Only the image attachments are in the row (the PDF is left out); a tap shows that image.
        RecyclerView files = (RecyclerView) detail.findViewById(R.id.recycleFile);
        // Two image attachments out of the task's files; index 1 is the second, so the viewer
        // shows its position as "2/2".
        assertEquals(2, files.getAdapter().getItemCount());
        files.getChildAt(1).findViewById(R.id.card_view).performClick();
        Activity show = AppHost.next(3000);
        assertEquals(Show_image_attach_file.class, show.getClass());
        assertEquals("2/2", ((TextView) show.findViewById(R.id.txtPosition)).getText().toString());

        // Text comments with author, mention and emoji; the location comment as a map row.
        String shown = AppHost.shows(detail);
        assertTrue(shown, shown.contains("Tran Minh - 12/12/2016\nTuyệt vời \uD83D\uDC4D cảm ơn @Nguyen Lan"));
        assertTrue(shown, shown.contains("Nguyen Lan - 12/12/2016\nMọi người nghe thử và góp ý nhé \uD83D\uDE04"));
        assertTrue(shown, shown.contains("10.7769, 106.7009"));
        // Portal build: neither the login prompt nor the comment bar.
        assertEquals(View.GONE, detail.findViewById(R.id.txtLogin).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.linearBottom).getVisibility());

        detail.findViewById(R.id.imageShare).performClick();
        // The share tap starts a chooser; the actual send intent is carried inside it as
        // EXTRA_INTENT.
        Intent chooser = shadowOf(AppHost.app()).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("/task/101"));
    }

    // ---- DetailTaskSection: writing ----

    @Test
    public void loggingInFromTheDetailLetsAUserAddAndRemoveComments() throws Exception {
        // Turning the portal flag off brings up the login prompt; the @After method turns it back
        // on.
        Config.IS_APP_PORTAL = false;
        final Activity detail = detail(118);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.txtLogin).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.linearBottom).getVisibility());
        logIn(detail);
        assertEquals(View.GONE, detail.findViewById(R.id.txtLogin).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.linearBottom).getVisibility());

        final LinearLayout list = (LinearLayout) detail.findViewById(R.id.list3);
        // Counted after login, so it includes the comments task 118 already has.
        final int before = list.getChildCount();
        // Someone else's comment has no remove icon.
        assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.imgRemove).getVisibility());
        EditText box = (EditText) detail.findViewById(R.id.txtComment);
        // A whitespace-only comment must add nothing either on screen or on the server; a fixed
        // settle is used since no change is awaited.
        box.setText("   ");
        detail.findViewById(R.id.imgCommentOK).performClick();
        AppHost.settle(500);
        assertEquals(before, list.getChildCount());
        assertEquals(before, comments(118).size());

        box.setText("Rất hữu ích, cảm ơn");
        detail.findViewById(R.id.imgCommentOK).performClick();
        AppHost.waitFor(() -> list.getChildCount() == before + 1, 10000);
        assertEquals("", box.getText().toString());
        assertEquals(AppHost.app().getString(R.string.add_success), ShadowToast.getTextOfLatestToast());
        // The new comment appears as the first row, with author and date before a newline and then
        // the text.
        String first = ((TextView) list.getChildAt(0).findViewById(R.id.txt1)).getText().toString();
        assertTrue(first, first.startsWith("Tran Minh - ") && first.endsWith("\nRất hữu ích, cảm ơn"));
        TaskCommentModel stored = comments(118).get(0);
        assertEquals("Rất hữu ích, cảm ơn", stored.getContent());
        // The server records the logged-in account's user id, 2.
        assertEquals(2, stored.getUserId());

        // The own comment can be removed: gone from the screen and from the server.
        View remove = list.getChildAt(0).findViewById(R.id.imgRemove);
        assertEquals(View.VISIBLE, remove.getVisibility());
        remove.performClick();
        AppHost.waitFor(() -> list.getChildCount() == before, 10000);
        assertFalse(AppHost.shows(detail).contains("Rất hữu ích"));
        // Checked by comment id on the server, so the removal is proven beyond the view.
        for (TaskCommentModel c : comments(118)) assertTrue(c.getCommentId() != stored.getCommentId());
    }

    @Test
    public void locationCommentIsSentAsCoordinatesAndShownAsAMapRow() throws Exception {
        Config.IS_APP_PORTAL = false;
        final Activity detail = detail(106);
        logIn(detail);
        final LinearLayout list = (LinearLayout) detail.findViewById(R.id.list3);
        final int before = list.getChildCount();

        // No position known yet: nothing is sent.
        detail.findViewById(R.id.btnLocation).performClick();
        AppHost.settle(300);
        assertEquals(AppHost.app().getString(R.string.location_not_found), ShadowToast.getTextOfLatestToast());
        assertEquals(before, comments(106).size());

        MainActivity.lat = "21.0285";
        MainActivity.lon = "105.8542";
        detail.findViewById(R.id.btnLocation).performClick();
        AppHost.waitFor(() -> list.getChildCount() == before + 1, 10000);
        // The stored content is "(lat,lon)" with no space; the row below shows the same pair as
        // "21.0285, 105.8542".
        assertEquals("(21.0285,105.8542)", comments(106).get(0).getContent());
        // Map rows come after the text rows; the address is the geocoder's, else the coordinates.
        View row = list.getChildAt(list.getChildCount() - 1);
        assertEquals("21.0285, 105.8542", ((TextView) row.findViewById(R.id.txt1)).getText().toString());
    }

    @Test
    public void pickedFileAndCameraPhotoAreUploadedToBlobStorageAndListed() throws Exception {
        Config.IS_APP_PORTAL = false;
        final Activity detail = detail(117);
        logIn(detail);

        // A file from the picker.
        byte[] bytes = "\u0089PNG picked file".getBytes("ISO-8859-1");
        // The name has spaces; the server lists it with underscores, "so_do_lop.png".
        File file = new File(AppHost.app().getFilesDir(), "so do lop.png");
        write(file, bytes);
        Picker.file = file;
        Picker.size = file.length();
        Robolectric.setupContentProvider(Picker.class, "picker.blogtest");
        // Dialog item 1 opens the file picker; item 0, used below, opens the camera.
        chooseAttachment(detail, 1);
        Intent pick = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, pick.getAction());
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) pick.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // receiveResult answers the pending request, so the detail gets its own request code with
        // the picked Uri.
        shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://picker.blogtest/7")));
        final RecyclerView files = (RecyclerView) detail.findViewById(R.id.recycleFile);
        AppHost.waitFor(() -> files.getAdapter() != null && files.getAdapter().getItemCount() == 1, 15000);
        assertEquals(AppHost.app().getString(R.string.upload_success), ShadowToast.getTextOfLatestToast());
        TaskAttachFileModel listed = attachments(117).get(0);
        assertEquals("so_do_lop.png", listed.getFileName());
        assertTrue(listed.getLink(), listed.getLink().contains("/blob/attach/"));
        // Downloading the listed link and comparing bytes shows the stored blob holds the file's
        // exact contents.
        assertArrayEquals(bytes, get(listed.getLink()));

        // A photo from the camera, written where the app asked.
        android.content.pm.ResolveInfo cameraApp = new android.content.pm.ResolveInfo();
        cameraApp.activityInfo = new android.content.pm.ActivityInfo();
        cameraApp.activityInfo.packageName = "camera.app";
        cameraApp.activityInfo.name = "camera.app.Capture";
        cameraApp.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
        cameraApp.activityInfo.applicationInfo.packageName = "camera.app";
        shadowOf(AppHost.app().getPackageManager()).addResolveInfoForIntent(
                new Intent(MediaStore.ACTION_IMAGE_CAPTURE), cameraApp);
        chooseAttachment(detail, 0);
        Intent camera = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The test writes the photo itself at the EXTRA_OUTPUT path the detail chose, as a camera
        // app would.
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        photo.getParentFile().mkdirs();
        byte[] jpeg = "\u00ff\u00d8\u00ff camera photo".getBytes("ISO-8859-1");
        write(photo, jpeg);
        // No data intent: the result points to nothing, the photo is the file at the requested
        // path.
        shadowOf(detail).receiveResult(camera, Activity.RESULT_OK, null);
        AppHost.waitFor(() -> files.getAdapter().getItemCount() == 2, 15000);
        // The newest attachment is first, so index 0 is the photo.
        listed = attachments(117).get(0);
        assertEquals(photo.getName(), listed.getFileName());
        assertArrayEquals(jpeg, get(listed.getLink()));
    }

    // ---- refusals and failures ----

    @Test
    public void refusedOrFailedRequestsAddNothingAndSayWhy() throws Exception {
        // A task that isn't there: the wheel keeps turning, no content.
        final Activity missing = detail(99999);
        AppHost.settle(1000);
        assertEquals(View.VISIBLE, missing.findViewById(R.id.progressBarDetailBlog).getVisibility());
        assertTrue(missing.findViewById(R.id.scrollView).getVisibility() != View.VISIBLE);

        // A stored user the server doesn't know: its refusal is shown, nothing added.
        Config.IS_APP_PORTAL = false;
        // Writing this user to the file makes the app treat it as logged in without the login
        // screen.
        UserModel gone = new UserModel();
        gone.setUserId(777);
        gone.setUserName("Đã xoá");
        MyUtils.writeUserModelToFile(gone, AppHost.app());
        // Nothing can be attached to a task that has not loaded.
        detail(99999).findViewById(R.id.addAttachment).performClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        final Activity detail = detail(110);
        final LinearLayout list = (LinearLayout) detail.findViewById(R.id.list3);
        EditText box = (EditText) detail.findViewById(R.id.txtComment);
        box.setText("Xin chào");
        detail.findViewById(R.id.imgCommentOK).performClick();
        // The server's own refusal text is shown as the toast, and nothing is added.
        AppHost.waitFor(() -> "Không tìm thấy người dùng".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals(0, list.getChildCount());
        assertEquals(0, comments(110).size());

        // The server cannot be reached.
        WebServices_MyXteam.URL = "http://127.0.0.1:1";
        box.setText("Xin chào");
        detail.findViewById(R.id.imgCommentOK).performClick();
        AppHost.waitFor(() -> AppHost.app().getString(R.string.khong_the_lien_lac_voi_may_chu)
                .equals(ShadowToast.getTextOfLatestToast()), 15000);
        assertEquals(0, list.getChildCount());

        // A picked file of 25 MB or more is refused before any upload.
        File big = new File(AppHost.app().getFilesDir(), "lon.png");
        write(big, new byte[]{1});
        Picker.file = big;
        // The file holds one byte but the provider reports 25 * 1024 * 1024 = 26,214,400 bytes, so
        // the refusal rests on the reported size.
        Picker.size = 25L * 1024 * 1024;
        Robolectric.setupContentProvider(Picker.class, "picker.blogtest");
        // Calls onActivityResult directly with CHOOSE_FILE, since no picker was started for this
        // result.
        shadowOf(detail).callOnActivityResult(DetailTaskSection.CHOOSE_FILE, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://picker.blogtest/8")));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(String.format(AppHost.app().getString(R.string.limit_size_notify), 25),
                shadowOf(dialog).getMessage().toString());
        // Settling then counting proves no upload happened after the refusal.
        AppHost.settle(500);
        assertEquals(0, attachments(110).size());
    }

    @Test
    public void missingOrFailedSectionsStopTheWheelsAndTheOtherSectionsStillLoad() throws Exception {
        // A project without sections.
        Intent none = blogIntent().putExtra(BlogActivity.PROJECT_ID, "8999");
        // Project 8999 has no sections: no rows, and the wheel still stops.
        Activity empty = AppHost.start(none);
        AppHost.settle(1000);
        assertEquals(0, ((LinearLayout) empty.findViewById(R.id.relaConten)).getChildCount());
        assertEquals(View.GONE, empty.findViewById(R.id.progressBarBlog).getVisibility());

        // The second section's tasks cannot be fetched: it gets no row, the third still does.
        PausedExecutorService tasks = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        Activity blog = AppHost.start(blogIntent());
        String base = WebServices_Blog.URL;
        // Only round 2 uses the unreachable URL; the assertions show that round carries the second
        // section's task request, whose row is then left out.
        for (int step = 0; step < 4; step++) {
            WebServices_Blog.URL = step == 2 ? "http://127.0.0.1:1" : base;
            tasks.runAll();
            AppHost.settle(100);
        }
        LinearLayout rows = (LinearLayout) blog.findViewById(R.id.relaConten);
        assertEquals(2, rows.getChildCount());
        assertRow(rows.getChildAt(0), "Tin tức", 4, true);
        assertRow(rows.getChildAt(1), "Hướng dẫn", 3, false);
        assertEquals(View.GONE, blog.findViewById(R.id.progressBarBlog).getVisibility());

        // A section's page cannot be fetched: the wheel stops and the failure is told.
        ShadowPausedAsyncTask.reset();
        // Left unreachable so the section page request fails.
        WebServices_Blog.URL = "http://127.0.0.1:1";
        Activity more = AppHost.start(moreIntent("8902", "1"));
        AppHost.waitFor(() -> AppHost.app().getString(R.string.khong_the_lien_lac_voi_may_chu)
                .equals(ShadowToast.getTextOfLatestToast()), 15000);
        assertEquals(View.GONE, more.findViewById(R.id.progressBarBlog).getVisibility());
    }

    // ---- helpers ----

    /** The intent MainActivity builds for the hub's "Bài viết" menu. */
    private static Intent blogIntent() {
        // The three extras are what BlogActivity reads for project, title and toolbar colour.
        Intent intent = new Intent(AppHost.app(), BlogActivity.class);
        intent.putExtra(BlogActivity.PROJECT_ID, "8902");
        intent.putExtra(BlogActivity.PROJECT_NAME, "Bài viết");
        intent.putExtra(BlogActivity.COLOR_TOOLBAR, "#0D47A1");
        return intent;
    }

    /** The intent a section's "more" link builds. */
    private static Intent moreIntent(String projectId, String sectionId) {
        Intent intent = new Intent(AppHost.app(), More_Task_Section.class);
        intent.putExtra("sectionId", sectionId);
        intent.putExtra("sectionName", "Thông báo");
        intent.putExtra(BlogActivity.PROJECT_ID, projectId);
        return intent;
    }

    /** The detail as a section card opens it, once loaded (when the task exists). */
    private static Activity detail(int taskId) throws Exception {
        // Opens DetailTaskSection for a task id with a cover ratio of 0.0.
        Intent intent = new Intent(AppHost.app(), DetailTaskSection.class);
        intent.putExtra(DetailTaskSection.TASK_ID, taskId);
        intent.putExtra(DetailTaskSection.RATIO_COVER, 0.0);
        final Activity detail = AppHost.start(intent);
        // Ids below 99999 are expected to exist, so the helper waits for the content and lets it
        // settle; the missing task returns at once.
        if (taskId < 99999) {
            AppHost.waitFor(() -> detail.findViewById(R.id.scrollView).getVisibility() == View.VISIBLE, 10000);
            AppHost.settle(500);
        }
        return detail;
    }

    /** Logs in as Tran Minh through the detail's login prompt. */
    private static void logIn(Activity detail) throws Exception {
        // The prompt opens the login screen with GO_TO_TASK_DETAIL set so it returns to this
        // detail.
        detail.findViewById(R.id.txtLogin).performClick();
        final Activity login = AppHost.next(3000);
        assertEquals(MH02_Login_Activity.class, login.getClass());
        assertTrue(login.getIntent().getBooleanExtra(MH02_Login_Activity.GO_TO_TASK_DETAIL, false));
        ((EditText) login.findViewById(R.id.txtEmail)).setText("minh@hub.example");
        ((EditText) login.findViewById(R.id.txtPassword)).setText("minh123");
        login.findViewById(R.id.btnLogin).performClick();
        // The login screen finishing marks a completed login; the short settle lets the detail
        // refresh.
        AppHost.waitFor(login::isFinishing, 10000);
        AppHost.settle(200);
    }

    private static void chooseAttachment(Activity detail, int position) {
        detail.findViewById(R.id.addAttachment).performClick();
        // Clicks the dialog's list row at the given position, as a user would.
        ListView choices = (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.listView1);
        shadowOf(choices).performItemClick(position);
    }

    private static TaskModel task(long taskId) {
        // Fetches the task fresh from the server on every call, so comments and attachments
        // reflect what was stored, not what the screen shows.
        return (TaskModel) new WebServices_Blog(AppHost.app()).getGetTaskDetail(taskId).getData();
    }

    private static java.util.List<TaskCommentModel> comments(long taskId) {
        return task(taskId).getComments();
    }

    private static java.util.List<TaskAttachFileModel> attachments(long taskId) {
        return task(taskId).getAttachFiles();
    }

    private static void write(File file, byte[] bytes) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
    }

    private static byte[] get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Copies in 4 KB chunks until read returns -1 at end of stream.
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        }
    }
}
