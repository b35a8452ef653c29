/*
 * Drives the EPUB reading path under Robolectric. A book tapped in the hub grid starts
 * EpubViewerActivity, which shows a download progress dialog, stores the file under the app's
 * files/ebooks folder, finishes, and hands the file to FullReaderActivity by an ACTION_VIEW
 * intent. Reader actions are fired by name through runAction after select has set a selection
 * directly on the reader's selectable TextView, and the results are read from started intents. The
 * quote screen, the three comic-viewer settings screens and ReaderApplication's start-up are
 * checked on their own. The helpers book, viewerIntent and openReader rebuild the intent the grid
 * sends, so most tests skip the hub screens.
 */
package calrivo.hungkimminhcorp;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.text.Selection;
import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import net.robotmedia.acv.ui.settings.mobile.ControlSettingsActivity;
import net.robotmedia.acv.ui.settings.mobile.StorageSettingsActivity;
import net.robotmedia.acv.ui.settings.mobile.VisualSettingsActivity;

import org.geometerplus.android.fbreader.FullReaderActivity;
import org.geometerplus.android.fbreader.QuoteEditActivity;
import org.geometerplus.android.fbreader.ReaderApplication;
import org.geometerplus.android.fbreader.SimpleContainer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import calrivo.hungkimminhcorp.LibRetrofix.WebServicesRetrofix;
import calrivo.hungkimminhcorp.Model.BookModel;
import calrivo.hungkimminhcorp.epub.EpubViewerActivity;
import io.realm.Realm;
import nl.siegmann.epublib.domain.Book;
import nl.siegmann.epublib.domain.Resource;
import nl.siegmann.epublib.epub.EpubWriter;
import standin.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The EPUB path (grid → download → reader), the reader actions, the quote screen and the comic-viewer settings. */
@RunWith(RobolectricTestRunner.class)
public class EpubTest {
    /**
     * The seed book's title; the grid row is found by it, and the reader's text and the shared
     * quote must contain it.
     */
    private static final String TITLE = "Truyện EPUB: Số đỏ";

    /**
     * Runs before each test, so that every request, and WebServicesRetrofix.URL that book() reads,
     * goes to the test backend.
     */
    @Before
    public void backend() throws Exception {
        AppHost.pointAtBackend();
    }

    @Test
    public void epubBookFromTheHubGridIsDownloadedAndOpensInTheReader() throws Exception {
        // The launcher leads to RandomCode, the screen with the edCode field.
        AppHost.launch();
        Activity a = AppHost.next(10000);
        EditText code = (EditText) a.findViewById(R.id.edCode);
        code.setText("HUB01");
        // IME_ACTION_DONE submits the code the same way the keyboard's done key would.
        code.onEditorAction(EditorInfo.IME_ACTION_DONE);
        while (!(a instanceof MainActivity)) a = AppHost.next(10000);
        AppHost.settle(1000);
        // The "Sách nói" menu loads the book set that holds the EPUB book.
        tapRowWithText((RecyclerView) a.findViewById(R.id.recyclerMenu), R.id.txtCategory, "Sách nói", R.id.relaItem5);
        AppHost.settle(1500);
        // The cover image, not the title, carries the click listener.
        tapRowWithText((RecyclerView) a.findViewById(R.id.recyclerMain), R.id.txtTileBook, TITLE, R.id.imageItem);

        Activity viewer = AppHost.next(10000);
        assertEquals(EpubViewerActivity.class, viewer.getClass());
        assertEquals(TITLE, ((BookModel) viewer.getIntent().getSerializableExtra("BOOK_MODEL")).getBookTitle());
        // Taken right after the viewer starts, so the latest dialog is the viewer's download
        // progress.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertEquals("Downloading...", shadowOf((ProgressDialog) progress).getMessage().toString());

        // The reader only starts after the download has finished; next waits up to 10 s for it.
        FullReaderActivity reader = (FullReaderActivity) AppHost.next(10000);
        Intent opened = reader.getIntent();
        // The file keeps the name from the book's EPUB path, here book4.epub from
        // "/media/book4.epub".
        File file = new File(viewer.getFilesDir(), "ebooks/book4.epub");
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(file.getAbsolutePath(), opened.getData().getPath());
        // The default is true, so the check also fails if the extra is missing.
        assertFalse(opened.getBooleanExtra("from_rar_archive", true));
        assertTrue(file.length() > 0);
        // By now the download is over, so the progress dialog has been dismissed and the viewer
        // has closed itself.
        assertFalse(progress.isShowing());
        assertTrue(viewer.isFinishing());
        String shown = AppHost.shows(reader);
        assertTrue(shown, shown.contains(TITLE) && shown.contains("Bộ 101") && shown.contains("Mô tả " + TITLE));
    }

    @Test
    public void downloadedBookOpensFromItsFileAndAFailedDownloadOpensNothing() throws Exception {
        // openReader downloads the book once; its modification time shows later whether the file
        // was written again.
        File file = new File(openReader().getIntent().getData().getPath());
        long downloadedAt = file.lastModified();
        // The same book opened a second time: the viewer finishes at once and starts the reader on
        // the file already stored.
        Activity again = AppHost.start(viewerIntent(book(4, TITLE, "/media/book4.epub")));
        assertTrue(again.isFinishing());
        Intent reopened = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(file.getAbsolutePath(), reopened.getData().getPath());
        // An unchanged modification time means no second download happened.
        assertEquals(downloadedAt, file.lastModified());

        // An id and path the backend does not serve, so the download fails.
        Activity missing = AppHost.start(viewerIntent(book(99, "Không có", "/media/nosuch.epub")));
        // Waits for the progress dialog to close, which marks the end of the failed download.
        AppHost.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 10000);
        // A failed download starts no reader, keeps the viewer open and leaves no partial file.
        assertNull(shadowOf(AppHost.app()).getNextStartedActivity());
        assertFalse(missing.isFinishing());
        assertFalse(new File(missing.getFilesDir(), "ebooks/nosuch.epub").exists());
    }

    @Test
    public void shareBuildsTheQuoteFromTheSelectionAndClearsIt() throws Exception {
        FullReaderActivity reader = openReader();
        // Selects the first "Mô tả" in the description text.
        TextView text = select(reader, "Mô tả");
        reader.runAction("selectionFbShare");
        // The quote is the selection in quotes, then "(c)", the title and, after a comma, the
        // author line.
        assertEquals("\"Mô tả\" (c) " + TITLE + ", Bộ 101", sharedText(reader));
        // A selection start of -1 means the share action has cleared the selection.
        assertEquals(-1, text.getSelectionStart());

        // A book without an author: the quote ends with the title.
        Book epub = new Book();
        // epublib builds a minimal book in memory: a title and one section, with no author in the
        // metadata.
        epub.getMetadata().addTitle("Vô danh");
        epub.addSection("1", new Resource("<html><body><p>Một câu.</p></body></html>".getBytes("UTF-8"), "c1.html"));
        File noAuthor = new File(AppHost.app().getFilesDir(), "noauthor.epub");
        FileOutputStream out = new FileOutputStream(noAuthor);
        new EpubWriter().write(epub, out);
        out.close();
        // Opened the way the viewer opens a download: ACTION_VIEW with the file's absolute path as
        // the data.
        FullReaderActivity plain = (FullReaderActivity) AppHost.start(new Intent(AppHost.app(), FullReaderActivity.class)
                .setAction(Intent.ACTION_VIEW).setData(android.net.Uri.parse(noAuthor.getAbsolutePath())));
        select(plain, "Một câu");
        plain.runAction("selectionFbShare");
        assertEquals("\"Một câu\" (c) Vô danh", sharedText(plain));
    }

    @Test
    public void quoteTakesTheSelectionAndClearsItWhileMarkColourLeavesIt() throws Exception {
        FullReaderActivity reader = openReader();
        TextView text = select(reader, "Mô tả");
        // Marking a colour leaves the selection in place, so the quote action that follows still
        // finds it.
        reader.runAction("selectionMarkColor");
        assertEquals("Mô tả", text.getText().subSequence(text.getSelectionStart(), text.getSelectionEnd()).toString());
        reader.runAction("selectionQuote");
        // The quote action stores the selected text as the first entry of the reader's Quotes
        // list.
        assertEquals("Mô tả", reader.Quotes.get(0));
        assertEquals(-1, text.getSelectionStart());
    }

    @Test
    public void colourPreferencesOpenForResultWithTheirExtras() throws Exception {
        FullReaderActivity reader = openReader();
        // Set to true beforehand so the check below shows that the action sets it back to false.
        org.geometerplus.android.fbreader.preferences.PreferenceActivity.isOpenFromPdfDjvu = true;
        // The single String argument names the preference screen to open.
        reader.runAction("showColorPreferences", "colors_screen");
        ShadowActivity.IntentForResult started = shadowOf(reader).getNextStartedActivityForResult();
        // The preferences are opened for a result with request code 1.
        assertEquals(1, started.requestCode);
        assertEquals(org.geometerplus.android.fbreader.preferences.PreferenceActivity.class.getName(),
                started.intent.getComponent().getClassName());
        assertTrue(started.intent.getBooleanExtra("fromBook", false));
        assertEquals("colors_screen", started.intent.getStringExtra(org.geometerplus.android.fbreader.preferences.PreferenceActivity.SCREEN_KEY));
        assertEquals("colors", started.intent.getStringExtra(org.geometerplus.android.fbreader.preferences.PreferenceActivity.OPEN_COLOR_PREFERENCES));
        assertFalse(org.geometerplus.android.fbreader.preferences.PreferenceActivity.isOpenFromPdfDjvu);

        // Anything but a single String picks no screen.
        reader.runAction("showColorPreferences", 7);
        started = shadowOf(reader).getNextStartedActivityForResult();
        assertFalse(started.intent.hasExtra(org.geometerplus.android.fbreader.preferences.PreferenceActivity.SCREEN_KEY));
        assertEquals("colors", started.intent.getStringExtra(org.geometerplus.android.fbreader.preferences.PreferenceActivity.OPEN_COLOR_PREFERENCES));
    }

    @Test
    public void quoteEditOpensWithItsContainerAndNoTitle() throws Exception {
        Activity quote = AppHost.start(new Intent(AppHost.app(), QuoteEditActivity.class));
        // The quote screen runs with FEATURE_NO_TITLE.
        assertTrue(quote.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        ViewGroup content = (ViewGroup) quote.findViewById(android.R.id.content);
        // Its content view is a SimpleContainer.
        assertTrue(content.getChildAt(0) instanceof SimpleContainer);
    }

    @Test
    public void controlSettingsShowActionLabelsAndRestoreDefaults() throws Exception {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(AppHost.app());
        // Stored before the screen opens, so the summary shows the stored action's label;
        // single_tap, with nothing stored, shows its default.
        prefs.edit().putString("back", "zoom_in").commit();
        ControlSettingsActivity control = (ControlSettingsActivity) AppHost.start(new Intent(AppHost.app(), ControlSettingsActivity.class));
        assertEquals("Phóng to", control.findPreference("back").getSummary().toString());
        assertEquals("Trang sau", control.findPreference("single_tap").getSummary().toString());

        ((ListPreference) control.findPreference("single_tap")).setValue("menu");
        assertEquals("Mở menu", control.findPreference("single_tap").getSummary().toString());

        // The defaults row resets both keys ("single_tap" to "next", "back" to "none") and closes
        // the screen.
        tapPreference(control, "control_defaults");
        assertEquals("next", prefs.getString("single_tap", null));
        assertEquals("none", prefs.getString("back", null));
        assertTrue(control.isFinishing());
    }

    @Test
    public void storageSettingsClearHistoryThenFinish() throws Exception {
        SharedPreferences history = AppHost.app().getSharedPreferences("history", Context.MODE_PRIVATE);
        // One reading-history entry in the "history" preferences file, so clearing has something
        // to remove.
        history.edit().putString("/sdcard/comic.cbz", "3").commit();
        StorageSettingsActivity storage = (StorageSettingsActivity) AppHost.start(new Intent(AppHost.app(), StorageSettingsActivity.class));
        assertFalse(storage.isFinishing());
        // The clear-history row empties the whole file and then closes the screen.
        tapPreference(storage, "clear_history");
        assertTrue(history.getAll().isEmpty());
        assertTrue(storage.isFinishing());
    }

    @Test
    public void visualSettingsShowThePreferenceScreen() throws Exception {
        VisualSettingsActivity visual = (VisualSettingsActivity) AppHost.start(new Intent(AppHost.app(), VisualSettingsActivity.class));
        assertNotNull(visual.findPreference("single_tap"));
        // More than 19 rows, so the full preference screen has been inflated and not just a few
        // entries.
        assertTrue(visual.getListView().getAdapter().getCount() > 19);
    }

    @Test
    public void readerApplicationSetsUpOnStart() throws Exception {
        // The app under test is ReaderApplication; its static context, its default Realm file and
        // a tracker that is cached, not rebuilt on each call, are set up at start.
        assertTrue(AppHost.app() instanceof ReaderApplication);
        assertSame(AppHost.app(), ReaderApplication.getContext());
        assertEquals(new File(AppHost.app().getFilesDir(), "default.realm").getAbsolutePath(), Realm.getDefaultInstance().getPath());
        assertSame(((ReaderApplication) AppHost.app()).getDefaultTracker(), ((ReaderApplication) AppHost.app()).getDefaultTracker());
    }

    private static BookModel book(int id, String title, String path) {
        BookModel book = new BookModel();
        book.setBookId(id);
        book.setBookTitle(title);
        // The EPUB path is made absolute against the backend URL current when the model is built.
        book.setEPUBPath(WebServicesRetrofix.URL + path);
        return book;
    }

    /** The intent MainGridViewAdapter builds for a book of ViewTypeId 4. */
    private static Intent viewerIntent(BookModel book) {
        return new Intent(AppHost.app(), EpubViewerActivity.class).putExtra("BOOK_MODEL", book);
    }

    /** Opens the seed's EPUB book as the grid does: downloaded, then shown in the reader. */
    private static FullReaderActivity openReader() throws Exception {
        // The viewer downloads the book and then starts the reader, which next picks up.
        AppHost.start(viewerIntent(book(4, TITLE, "/media/book4.epub")));
        return (FullReaderActivity) AppHost.next(10000);
    }

    /** Selects the first occurrence of part in the book's text, as a long press and drag would. */
    private static TextView select(Activity reader, String part) {
        TextView text = selectable(reader.getWindow().getDecorView());
        // part must occur in the text; otherwise indexOf gives -1 and the selection range is
        // invalid.
        int at = text.getText().toString().indexOf(part);
        // A text-selectable TextView keeps Spannable text, which is why the cast holds.
        Selection.setSelection((Spannable) text.getText(), at, at + part.length());
        return text;
    }

    /**
     * Depth-first search of the view tree for the first text-selectable TextView; null if there is
     * none.
     */
    private static TextView selectable(View v) {
        if (v instanceof TextView && ((TextView) v).isTextSelectable()) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = selectable(((ViewGroup) v).getChildAt(i));
                if (t != null) return t;
            }
        }
        return null;
    }

    private static String sharedText(Activity reader) {
        // Sharing starts a chooser, and the EXTRA_TEXT of the send intent inside it holds the
        // quote.
        Intent chooser = shadowOf(reader).getNextStartedActivity();
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    private static void tapRowWithText(RecyclerView list, int textId, String text, int tapId) {
        // A RecyclerView only creates rows while it lays out, so it is measured and laid out at
        // 480 by 4000 px first; rows beyond that height are not searched.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = (TextView) list.getChildAt(i).findViewById(textId);
            if (t != null && t.getText().toString().equals(text)) {
                // Clicks the given child of the matching row, since that child holds the listener.
                list.getChildAt(i).findViewById(tapId).performClick();
                return;
            }
        }
        // The text is not on any row laid out within the 4000 px.
        throw new AssertionError(text + " not shown");
    }

    /** Taps a preference's row in the settings list. */
    @SuppressWarnings("deprecation")
    private static void tapPreference(PreferenceActivity screen, String key) {
        // The preference is found by key, then its position in the list by identity, because
        // clicking a row needs the adapter position.
        Preference target = screen.findPreference(key);
        ListView list = screen.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == target) {
                // The click goes through the list by position, as a real tap would, so the
                // activity's preference click handling runs.
                list.performItemClick(null, i, list.getAdapter().getItemId(i));
                return;
            }
        }
        throw new AssertionError(key + " not listed");
    }
}
