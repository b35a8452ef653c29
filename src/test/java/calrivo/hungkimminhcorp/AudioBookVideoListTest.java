/*
 * Robolectric tests drive the audio-book screen and the video-list screen, together with the page
 * screens the list opens, mostly through MediaTest's helpers. Those helpers open books by title,
 * advance the main looper with run, poll with until, start the next activity with startNext or
 * screen, and report which URL the shared player is playing. Each test follows a user path
 * (picking, finishing, pausing, leaving and reopening pages) and checks what is shown and played.
 * failingBackend points WebServicesRetrofix.URL at a server that only answers 500. The ad test
 * writes a cached ad and screen sizes before it opens the screens.
 */
package calrivo.hungkimminhcorp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.android.youtube.player.StandInPlayer;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

import calrivo.hungkimminhcorp.Adapter.LayoutItemYoutubeAdapter;
import calrivo.hungkimminhcorp.LibRetrofix.WebServicesRetrofix;
import calrivo.hungkimminhcorp.MediaPlayer.Audio_Book;
import calrivo.hungkimminhcorp.MediaPlayer.FormatsViewPage;
import calrivo.hungkimminhcorp.MediaPlayer.List_Youtube;
import calrivo.hungkimminhcorp.MediaPlayer.MediaPlayer_MP4;
import calrivo.hungkimminhcorp.MediaPlayer.TextPagerItem;
import calrivo.hungkimminhcorp.MediaPlayer.View_Youtube;
import calrivo.hungkimminhcorp.Model.AdV2.AdsAppModel;
import calrivo.hungkimminhcorp.Model.BookModel;
import calrivo.hungkimminhcorp.Model.PageModel;
import calrivo.hungkimminhcorp.Utils.Cache;
import calrivo.hungkimminhcorp.Utils.Utilities;
import calrivo.hungkimminhcorp.database.Database;
import standin.AppHost;
import standin.LenientHttpServer;

import static calrivo.hungkimminhcorp.MediaTest.icon;
import static calrivo.hungkimminhcorp.MediaTest.item;
import static calrivo.hungkimminhcorp.MediaTest.media;
import static calrivo.hungkimminhcorp.MediaTest.notification;
import static calrivo.hungkimminhcorp.MediaTest.openBook;
import static calrivo.hungkimminhcorp.MediaTest.player;
import static calrivo.hungkimminhcorp.MediaTest.playing;
import static calrivo.hungkimminhcorp.MediaTest.run;
import static calrivo.hungkimminhcorp.MediaTest.screen;
import static calrivo.hungkimminhcorp.MediaTest.startNext;
import static calrivo.hungkimminhcorp.MediaTest.until;
import static calrivo.hungkimminhcorp.MediaTest.url;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Audio book (ViewTypeId 2) and video list (ViewTypeId 3) with its page screens. */
@RunWith(RobolectricTestRunner.class)
public class AudioBookVideoListTest {
    @Before
    public void backend() throws Exception {
        // Runs before every test, so each test begins from MediaTest.phone's setup; openBook and
        // the url(...) values used below are checked against that setup.
        MediaTest.phone();
    }

    @After
    public void closeApp() {
        // The null check covers tests where MediaTest.service is never set; destroying it
        // otherwise keeps one test's playback and notification out of the next.
        if (MediaTest.service != null) MediaTest.service.destroy();
    }

    /** The audio book's page list (second page of its pager). */
    private static RecyclerView pageList(Activity book) throws Exception {
        // Selecting pager item 1 and running the looper for 300 ms lets the pager lay out that
        // page. The loop then returns the first child whose list is visible, so every pager child
        // is expected to hold a recyclerViewAudioBook view.
        ViewPager pager = (ViewPager) book.findViewById(R.id.viewPagerAudioBook);
        pager.setCurrentItem(1);
        run(300);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View list = pager.getChildAt(i).findViewById(R.id.recyclerViewAudioBook);
            if (list.getVisibility() == View.VISIBLE) return (RecyclerView) list;
        }
        throw new AssertionError("no page list");
    }

    /** What a WebView shows of its HTML: loaded as a data URL, a '#' starts the fragment and ends the page. */
    private static String shown(WebView view) {
        // Data from loadDataWithBaseURL is taken whole; data from loadData is cut at its first
        // '#', so "<p>a</p>#b" reads as "<p>a</p>".
        return shadowOf(view).getLastLoadDataWithBaseURL() != null ? shadowOf(view).getLastLoadDataWithBaseURL().data
                : shadowOf(view).getLastLoadData().data.split("#")[0];
    }

    /** The start of a book's screen, as its grid item sends it. */
    private static Intent withBook(int bookId, String title) {
        // Only the id and title are set. The screen asks the backend for its pages itself, which
        // the failing-backend test shows by counting exactly one request after building Audio_Book
        // this way.
        BookModel book = new BookModel();
        book.setBookId(bookId);
        book.setBookTitle(title);
        return new Intent().putExtra("bookModel", book);
    }

    @Test
    public void audioBookPlaysItsFirstPageAndAPagePickedInTheList() throws Exception {
        Activity book = openBook("Sách nói: Tắt đèn");
        assertEquals(Audio_Book.class, book.getClass());
        // Playback starts asynchronously, so the test polls until the first page, audio5.mp3, is
        // the playing URL before it looks at the screen.
        until(() -> url("audio5.mp3").equals(playing()));
        assertEquals("Sách nói: Tắt đèn", ((TextView) book.findViewById(R.id.txtTitle)).getText().toString());
        RecyclerView list = pageList(book);
        // The book has four pages in the list.
        assertEquals(4, list.getAdapter().getItemCount());
        ViewPager pager = (ViewPager) book.findViewById(R.id.viewPagerAudioBook);
        WebView description = null;
        // The description is the visible webViewAudioBook among the pager's children. If none were
        // visible, description would stay null and shown would fail.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i).findViewById(R.id.webViewAudioBook);
            if (page.getVisibility() == View.VISIBLE) description = (WebView) page;
        }
        assertTrue(shown(description).contains("Mô tả Sách nói: Tắt đèn"));
        // Item 1 is the second row, titled "Trang 2". Clicking its card switches playback to
        // audio6.mp3.
        View second = item(list, 1);
        assertEquals("Trang 2", ((TextView) second.findViewById(R.id.txtTilePage)).getText().toString());
        second.findViewById(R.id.cvItemListPageAudioBook).performClick();
        run(500);
        assertEquals(url("audio6.mp3"), playing());
        // The picked page is saved under book id 2 as position 1, the zero-based index of the
        // second row.
        assertEquals(1, Database.getInstance(book).getPositionPage(2));

        // Row index 2 is a video page; after it is picked, the pager must still have a positive
        // height.
        item(pageList(book), 2).findViewById(R.id.cvItemListPageAudioBook).performClick();
        run(500);
        assertTrue("the video page's pager keeps a height", book.findViewById(R.id.viewPagerAudioBook).getHeight() > 0);
    }

    @Test
    public void audioBookAdvancesWhenAPageEndsAndPlaysOnWhenClosed() throws Exception {
        // Giving audio5.mp3 a 3000 ms length means run(3500) passes its end, so the screen moves
        // on to the next page, audio6.mp3, and saves position 1.
        media("audio5.mp3", 3000);
        Activity book = openBook("Sách nói: Tắt đèn");
        until(() -> url("audio5.mp3").equals(playing()));
        run(3500);
        assertEquals(url("audio6.mp3"), playing());
        assertEquals(1, Database.getInstance(book).getPositionPage(2));

        // btnPlay toggles: the first click stops playback and shows btn_play, and the second
        // resumes the same page and shows btn_pause.
        book.findViewById(R.id.btnPlay).performClick();
        run(300);
        assertNull(playing());
        assertEquals(R.drawable.btn_play, icon(book, R.id.btnPlay));
        book.findViewById(R.id.btnPlay).performClick();
        run(300);
        assertEquals(url("audio6.mp3"), playing());
        assertEquals(R.drawable.btn_pause, icon(book, R.id.btnPlay));

        // imgBack finishes the screen but playback goes on. The notification's content intent then
        // rebuilds Audio_Book, which shows the same four pages and keeps playing audio6.mp3 rather
        // than restarting at the first page.
        book.findViewById(R.id.imgBack).performClick();
        run(300);
        assertTrue(book.isFinishing());
        assertEquals(url("audio6.mp3"), playing());
        Intent reopen = shadowOf(notification().contentIntent).getSavedIntent();
        assertEquals(Audio_Book.class.getName(), reopen.getComponent().getClassName());
        Activity again = Robolectric.buildActivity(Audio_Book.class, reopen).setup().get();
        run(300);
        assertEquals(4, pageList(again).getAdapter().getItemCount());
        assertEquals(url("audio6.mp3"), playing());
    }

    @Test
    public void videoListOpensEachPageInTheScreenForItsKind() throws Exception {
        Activity list = openBook("Video: Học vẽ");
        assertEquals(List_Youtube.class, list.getClass());
        RecyclerView pages = (RecyclerView) list.findViewById(R.id.mRecyclerviewYoutube);
        // The adapter is attached after the pages load in the background, so the test waits for it
        // to exist with four items.
        until(() -> pages.getAdapter() != null && pages.getAdapter().getItemCount() == 4);

        View page = item(pages, 0);
        assertEquals("Trang 1", ((TextView) page.findViewById(R.id.txtTitleYoutube)).getText().toString());
        page.findViewById(R.id.imgVideoView).performClick();
        Activity formats = startNext();
        assertEquals(FormatsViewPage.class, formats.getClass());
        assertEquals("Trang 1", ((TextView) formats.findViewById(R.id.txtTitlePage)).getText().toString());
        // FormatsViewPage plays the page's audio on its own MediaPlayer, read from its "player"
        // field, and flips its button to img_btn_pause.
        formats.findViewById(R.id.btnPlay).performClick();
        run(300);
        MediaPlayer pageAudio = ReflectionHelpers.getField(formats, "player");
        assertTrue(pageAudio.isPlaying());
        assertEquals(R.drawable.img_btn_pause, icon(formats, R.id.btnPlay));

        // Row index 2 is an MP4 page; its button opens MediaPlayer_MP4, which starts video11.mp4
        // in its VideoView.
        item(pages, 2).findViewById(R.id.btnMediaPlayer).performClick();
        Activity mp4 = startNext();
        assertEquals(MediaPlayer_MP4.class, mp4.getClass());
        assertEquals(url("video11.mp4"), shadowOf((VideoView) mp4.findViewById(R.id.videoViewPlayer)).getVideoURIString());
        assertTrue(((VideoView) mp4.findViewById(R.id.videoViewPlayer)).isPlaying());

        TextView youtubeTitle = (TextView) item(pages, 3).findViewById(R.id.txtTitleYoutube);
        // The YouTube row's title is filled in asynchronously, so the test waits for it before
        // opening View_Youtube.
        until(() -> youtubeTitle.getText().toString().equals("Trang 4 (YouTube)"));
        item(pages, 3).findViewById(R.id.btnYoutube_player).performClick();
        Activity youtube = startNext();
        assertEquals(View_Youtube.class, youtube.getClass());
        assertEquals("Trang 4 (YouTube)", ((TextView) youtube.findViewById(R.id.txtTitlePage)).getText().toString());
        // The player held in mYouTubePlayer must have been given the page's video id and told to
        // play.
        StandInPlayer video = ReflectionHelpers.getField(youtube, "mYouTubePlayer");
        assertEquals("abcdEFGhi12", video.videoId);
        assertTrue(video.playing);
    }

    /** The player a VideoView makes for the MP4 page when its surface is shown. */
    private static MediaPlayer videoPlayer() throws Exception {
        // A fresh prepared player is built on each call because the test releases the previous
        // one, as happens when the surface goes away.
        MediaPlayer video = new MediaPlayer();
        video.setDataSource(url("video11.mp4"));
        video.prepare();
        return video;
    }

    @Test
    public void mp4PageShowsItsTextGoesFullScreenAndKeepsItsSoundWhenLeft() throws Exception {
        Activity list = openBook("Video: Học vẽ");
        RecyclerView pages = (RecyclerView) list.findViewById(R.id.mRecyclerviewYoutube);
        until(() -> pages.getAdapter() != null && pages.getAdapter().getItemCount() == 4);
        item(pages, 2).findViewById(R.id.btnMediaPlayer).performClick();
        ActivityController<? extends Activity> screen = screen();
        Activity mp4 = screen.get();
        VideoView view = (VideoView) mp4.findViewById(R.id.videoViewPlayer);
        MediaPlayer video = videoPlayer();
        // The shadow VideoView never prepares by itself, so the test invokes its
        // OnPreparedListener by hand; only after that is imgFullScreen shown.
        shadowOf(view).getOnPreparedListener().onPrepared(video);
        run(300);
        assertEquals(View.VISIBLE, mp4.findViewById(R.id.imgFullScreen).getVisibility());
        mp4.findViewById(R.id.imgFullScreen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, mp4.getRequestedOrientation());
        // imgText opens a dialog whose WebView holds the page text loaded with a base URL. imgBack
        // closes it before the seek.
        mp4.findViewById(R.id.imgText).performClick();
        Dialog text = ShadowDialog.getLatestDialog();
        assertTrue(shadowOf((WebView) text.findViewById(R.id.wvTextPage)).getLastLoadDataWithBaseURL().data.contains("<p>Trang 3 (video)</p>"));
        text.findViewById(R.id.imgBack).performClick();

        // After a seek to 7000 ms and a pause, the screen hands the sound to the shared player,
        // which plays video11.mp4 from at least 7000 ms.
        view.seekTo(7000);
        screen.pause();
        video.release();
        run(300);
        assertEquals(url("video11.mp4"), playing());
        assertTrue(player().getCurrentPosition() >= 7000);

        // On resume, the new VideoView player continues from at least 7000 ms and the shared
        // player stops, so only one source plays.
        screen.resume();
        video = videoPlayer();
        shadowOf(view).getOnPreparedListener().onPrepared(video);
        run(300);
        assertTrue(video.getCurrentPosition() >= 7000);
        assertNull(playing());

        // Opened with no page (nothing saved for the notification to reopen), the screen still comes up.
        assertFalse(Robolectric.buildActivity(MediaPlayer_MP4.class).setup().get().isFinishing());
    }

    @Test
    public void youtubePageKeepsItsSoundFromTheSitesStreamWhenLeftAndShowsItsText() throws Exception {
        Activity list = openBook("Video: Học vẽ");
        RecyclerView pages = (RecyclerView) list.findViewById(R.id.mRecyclerviewYoutube);
        until(() -> pages.getAdapter() != null && pages.getAdapter().getItemCount() == 4);
        item(pages, 3).findViewById(R.id.btnYoutube_player).performClick();
        ActivityController<? extends Activity> screen = screen();
        Activity youtube = screen.get();
        // Pausing hands off the YouTube stream link, so the test first waits until the screen
        // holds a link in linkExtractorYoutube.
        until(() -> !"".equals(ReflectionHelpers.getField(youtube, "linkExtractorYoutube")));
        StandInPlayer video = ReflectionHelpers.getField(youtube, "mYouTubePlayer");
        // Setting the video time to 9000 ms lets the test check that the shared player takes over
        // the site's .3gp stream at that position or later.
        video.timeMillis = 9000;
        screen.pause();
        run(300);
        assertEquals(url("abcdEFGhi12.3gp"), playing());
        assertTrue(player().getCurrentPosition() >= 9000);

        // Resuming stops the shared player and keeps the YouTube player playing from at least 9000
        // ms.
        screen.resume();
        run(300);
        assertNull(playing());
        assertTrue(video.playing);
        assertTrue(video.timeMillis >= 9000);

        youtube.findViewById(R.id.imgText).performClick();
        Activity text = startNext();
        assertEquals(TextPagerItem.class, text.getClass());
        assertTrue(shown((WebView) text.findViewById(R.id.wvTextPage)).contains("<p>Trang 4 (YouTube)</p>"));
        // This HTML has a '#' before the second paragraph. shown cuts loadData data at '#', so
        // finding "100% tiếng Việt" proves the screen loads the text so the part after the '#'
        // still shows.
        text = Robolectric.buildActivity(TextPagerItem.class, new Intent().putExtra(TextPagerItem.STRING_HTML,
                "<p style=\"color:#37474F\">Trang 4 (YouTube)</p><p>100% tiếng Việt</p>")).setup().get();
        assertTrue(shown((WebView) text.findViewById(R.id.wvTextPage)).contains("<p>100% tiếng Việt</p>"));
    }

    @Test
    public void aVideoCardReusedForAnotherPageShowsThatPage() throws Exception {
        Activity list = openBook("Video: Học vẽ");
        RecyclerView pages = (RecyclerView) list.findViewById(R.id.mRecyclerviewYoutube);
        until(() -> pages.getAdapter() != null && pages.getAdapter().getItemCount() == 4);
        LayoutItemYoutubeAdapter adapter = (LayoutItemYoutubeAdapter) pages.getAdapter();
        // A fifth page with only a PageType is appended; at index 4 it has no name and no
        // thumbnail.
        adapter.addAll(new ArrayList<>(Collections.singletonList(new Gson().fromJson("{\"PageType\": \"1\"}", PageModel.class))));
        // A holder is created and bound by hand to do what recycling does: the same card is shown
        // for different positions in turn.
        LayoutItemYoutubeAdapter.DataObjectHolder card = adapter.createViewHolder(pages, 0);
        TextView title = (TextView) card.itemView.findViewById(R.id.txtTitleYoutube);
        ImageView thumbnail = (ImageView) card.itemView.findViewById(R.id.imgVideoView);
        View wheel = card.itemView.findViewById(R.id.progressBarItemYoutube);

        adapter.bindViewHolder(card, 3);   // the YouTube page: its thumbnail arrives
        until(() -> thumbnail.getDrawable() != null);
        // Binding the empty page must hide the title, clear the earlier thumbnail and show the
        // progress wheel, so no data is left over from the YouTube page.
        adapter.bindViewHolder(card, 4);   // a page without name or thumbnail
        assertEquals(View.GONE, title.getVisibility());
        assertNull(thumbnail.getDrawable());
        assertEquals(View.VISIBLE, wheel.getVisibility());

        adapter.bindViewHolder(card, 3);   // the YouTube page again, its title asked of the video site
        adapter.bindViewHolder(card, 2);   // and the card taken for the MP4 page before the answer
        ThreadPoolExecutor background = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // The YouTube title lookup runs on AsyncTask's pool, so the test waits until that pool is
        // idle and its queue is empty. Then run delivers any results on the main thread.
        until(() -> background.getActiveCount() == 0 && background.getQueue().isEmpty());
        run(300);
        // The late YouTube answer must not overwrite the card, which now shows the MP4 page's own
        // title.
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals("Trang 3 (video)", title.getText().toString());
    }

    /** A backend that answers every request with a server error, counting them. */
    private static AtomicInteger failingBackend() throws Exception {
        AtomicInteger asked = new AtomicInteger();
        // Port 0 lets the server take a free port. Each request gets status 500 with no body, and
        // the counter is raised after the reply is sent.
        LenientHttpServer down = new LenientHttpServer(0);
        down.createContext("/", ex -> {
            ex.sendResponseHeaders(500, -1);
            asked.incrementAndGet();
        });
        // The base URL is a static field, so every screen built after this call talks to the
        // failing server.
        WebServicesRetrofix.URL = "http://127.0.0.1:" + down.getAddress().getPort();
        return asked;
    }

    @Test
    public void audioBookAndVideoListBearAnErrorAnswerForTheirPages() throws Exception {
        AtomicInteger asked = failingBackend();
        Activity book = Robolectric.buildActivity(Audio_Book.class, withBook(2, "Sách nói: Tắt đèn")).setup().get();
        // The audio book makes one request. The list then waits until its progress dialog closes
        // and shows no rows.
        until(() -> asked.get() == 1);
        Activity list = Robolectric.buildActivity(List_Youtube.class, withBook(3, "Video: Học vẽ")).setup().get();
        until(() -> !((Dialog) ReflectionHelpers.getField(list, "progressDialog")).isShowing());
        assertEquals(0, ((RecyclerView) list.findViewById(R.id.mRecyclerviewYoutube)).getChildCount());

        // Pressing play with no pages loaded must leave the screen open.
        book.findViewById(R.id.btnPlay).performClick();
        run(300);
        assertFalse(book.isFinishing());
    }

    @Test
    public void audioBookAndVideoListStopTheirAdRotationWhenClosed() throws Exception {
        // One local banner ad goes into the OBJECT_ADS cache file, and image sizes go into
        // "MyFileRef", so both screens show relaMod's ad area on setup.
        Utilities.writeListToFile(AppHost.app(), new Gson().fromJson("{\"Banner\": {\"AdNetworkId\": 1, \"LocalAds\": [{\"AdTypeId\": 1, "
                + "\"ImageUrl\": \"" + url("ad7.png") + "\", \"LinkUrl\": \"http://ads.example/\"}]}}", AdsAppModel.class), Cache.OBJECT_ADS);
        AppHost.app().getSharedPreferences("MyFileRef", 0).edit().putInt(Cache.WIDTH_HINH, 480).putInt(Cache.HEIGHT_HINH, 800).apply();
        ActivityController<Audio_Book> book = Robolectric.buildActivity(Audio_Book.class, withBook(2, "Sách nói: Tắt đèn")).setup();
        ActivityController<List_Youtube> list = Robolectric.buildActivity(List_Youtube.class, withBook(3, "Video: Học vẽ")).setup();
        assertEquals(View.VISIBLE, book.get().findViewById(R.id.relaAdmod).getVisibility());
        assertEquals(View.VISIBLE, list.get().findViewById(R.id.relaAdmod).getVisibility());
        // Both screens are taken through pause, stop and destroy before the wait.
        book.pause().stop().destroy();
        list.pause().stop().destroy();
        run(100);
        // The wait is in real time, so the check only passes if destroying each screen removed its
        // message-0 callbacks rather than letting the next ad turn be posted.
        Thread.sleep(5500);   // longer than one turn of the ads
        assertFalse(((Handler) ReflectionHelpers.getField(book.get(), "handler")).hasMessages(0));
        assertFalse(((Handler) ReflectionHelpers.getField(list.get(), "handler")).hasMessages(0));
    }
}
