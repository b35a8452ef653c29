/*
 * Shows one book's pages in a swipeable pager and plays the media attached to each page: audio
 * through the separate Media_Player_Service_HubApp, which it controls only by broadcasts; YouTube
 * clips in an embedded YouTubePlayerView; and MP4 clips in a VideoView. Initializing the YouTube
 * view in onCreate leads to onInitializationSuccess, which loads the page list from the web
 * service or from the cached list file and starts the first page's media. The service reports
 * progress, preparation, errors and completion to the receiver built in registerReceiver, and
 * completion moves playback to the next page. Playback state lives in the MyFileRef preferences,
 * chiefly CLICK_PLAY, MEDIA_URL and POSITION_SCROLL_VIEW, so it outlasts the activity.
 */
package calrivo.hungkimminhcorp.MediaPlayer;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.loopj.android.image.SmartImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.geometerplus.android.fbreader.ReaderApplication;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

import calrivo.hungkimminhcorp.Adapter.ViewPagerAdapter;
import calrivo.hungkimminhcorp.Config.Config;
import calrivo.hungkimminhcorp.LibRetrofix.ReturnResult;
import calrivo.hungkimminhcorp.LibRetrofix.WebServicesRetrofix;
import calrivo.hungkimminhcorp.MainActivity;
import calrivo.hungkimminhcorp.Model.AdV2.AdConfigModel;
import calrivo.hungkimminhcorp.Model.AdV2.AdsAppModel;
import calrivo.hungkimminhcorp.Model.AdV2.LocalAdModel;
import calrivo.hungkimminhcorp.Model.BookModel;
import calrivo.hungkimminhcorp.Model.ObjectPosition;
import calrivo.hungkimminhcorp.Model.PageModel;
import calrivo.hungkimminhcorp.ProgressBar.ProgressWheel;
import calrivo.hungkimminhcorp.R;
import calrivo.hungkimminhcorp.Utils.Cache;
import calrivo.hungkimminhcorp.Utils.Utilities;
import calrivo.hungkimminhcorp.Widget.VideoController;
import calrivo.hungkimminhcorp.database.Database;
import calrivo.hungkimminhcorp.youtube.YouTubeUriExtractor;
import calrivo.hungkimminhcorp.youtube.YtFile;

/**
 * A YouTubePlayerView needs its host to extend YouTubeBaseActivity. The activity is the listener
 * only for the first initialize call, made in onCreate, so onInitializationSuccess here is the
 * page-loading path. Later per-page initializations pass their own anonymous listeners. Seek bar
 * drags are forwarded to the audio service as broadcasts.
 */
public class Media_Player_HubApp extends YouTubeBaseActivity  implements MediaPlayer.OnCompletionListener,
        SeekBar.OnSeekBarChangeListener,
        YouTubePlayer.OnInitializedListener,
        OnViewChangedListener {

    public static final String CACHE_PATH_ARG = "cachePath";
    public static final String URL_ARG = "url";
    /**
     * These action names are not final because registerReceiver appends the package name to each
     * one before registering. The receiver therefore matches only the suffixed names, for example
     * ACTION_PREPARED followed by the package name, and a broadcast sent with the bare name is not
     * handled.
     */
    public static String ACTION_UPDATE_UI = "ACTION_UPDATE_UI";
    public static String ACTION_PREPARED = "ACTION_PREPARED";
    public static String ACTION_COMPLETION_LISTENER = "ACTION_COMPLETION_LISTENER";
    public static String ACTION_BOOK_VERSION = "ACTION_BOOK_VERSION";
    public static String ACTION_IMAGE_ADAPTER = "ACTION_IMAGE_ADAPTER";
    public static String ACTION_ERROR_PREPARE = "ACTION_ERROR_PREPARE";
    public static String ACTION_ERROR_PREPARE_LISTENER = "ACTION_ERROR_PREPARE_LISTENER";
    public static String ACTION_NOTIFY_RECEIVER = "ACTION_NOTIFY_RECEIVER";
    public static String ACTION_OFF_PAGE = "ACTION_OFF_PAGE";


    /**
     * Private preferences file MyFileRef that holds playback state. CLICK_PLAY true means playback
     * counts as paused and the play icon is shown. MEDIA_URL is the audio URL last handed to the
     * service, and POSITION_SCROLL_VIEW is the page index to restore. Each batch of writes takes a
     * fresh editor and ends with apply, which saves asynchronously.
     */
    SharedPreferences sp;
    SharedPreferences.Editor editor;
    private BroadcastReceiver receiver;
    /**
     * Database singleton for page rows and saved playback positions per book. isExistsBookPlay
     * reports whether a book already has a saved-position row, and several paths update that row
     * only when it exists.
     */
    Database db;



    VideoView videoView;
    ImageView imgBack, imgShare, imgMediaPlay;
    ImageView btnPlay, btnForward, btnBackward;
    ImageView btnNext, btnPrevious;
    ProgressWheel proWhe, pwFooter;
    TextView songTotalDurationLabel, songCurrentDurationLabel;
    SeekBar songProgressBar;
    RelativeLayout relaFooter, relaFooterControls;

    String fileHinh, pathFileMP3;
    BookModel bookModel;
    /**
     * True when the launching intent carries a main extra. In that case onInitializationSuccess
     * restores the pager from the cached list file instead of fetching it, and the fetch callbacks
     * keep the footer and the back/share buttons visible.
     */
    boolean isMain = false;
    WebServicesRetrofix wsRef;
    ViewPager viewPager;
    RelativeLayout songThumbnail;

    ViewPagerAdapter adapterViewPageImage;
    YouTubePlayerView youTubePlayerView;
    RelativeLayout relaMainMediaPlayer;

    Tracker mTracker;
    /**
     * Pages of the open book. The list is replaced as a whole by a web-service fetch, by the
     * cached list file, or by a database reload after audio completes. posScrollView and
     * iArr_pageMOdel index into it and must stay below its size.
     */
    ArrayList<PageModel> arr_pageModel = new ArrayList<PageModel>();
    String strTitle = "";
    /**
     * Index of the page whose audio is playing or plays next. The completion handler increments it
     * to advance. The start button sets it to the visible page, and the main restore path sets it
     * to the saved position.
     */
    int iArr_pageMOdel = 0;
    /**
     * Index of the page currently shown in the pager, updated in onPageSelected. The start button,
     * the share fallback and onResume all read it.
     */
    int posScrollView = 0;
    /**
     * Full-size image URL of the visible page, which the share button sends. It stays empty until
     * a page is selected.
     */
    String urlShare = "";
    /**
     * Start offset in milliseconds passed to cueVideo and loadVideo. It stays 0 until an MP4
     * branch copies the current YouTube position into it just before releasing that player.
     */
    int youtubeTime = 0;
    /**
     * Video URL of the current video page. getExtractorYoutube reads this field, so it must be set
     * before that call. onFinish and onResume test it to tell whether a video was showing.
     */
    String linkMediaUrls = "";
    /**
     * Direct URL of the first 3gp stream that getExtractorYoutube finds; it stays empty when no
     * such stream exists.
     */
    String linkExtractorYoutube = "";

    RelativeLayout relaPageNumber;
    TextView txtPageName, txtPosPageCurrent, txtPosPageTotal;
    private Dialog dialog;
    /**
     * Keeps at most one refresh running. The book-version handler creates a new task only when
     * none exists yet or the previous one has reached FINISHED.
     */
    private GetBookPage getBookPage;
    YouTubePlayer mYouTubePlayer;
    Utilities utilities;
    ObjectPosition objectPosition;

    boolean isFinish = false;
    /**
     * Set by checkNumberPage_book_completionAudio while it moves the pager itself.
     * viewPageScrollView does nothing while the flag is true, so the page change caused by that
     * move does not rerun the manual page-selection media setup.
     */
    boolean isCompletionAudio = false;

    private String packageName = "";
    /**
     * Activity reference used by the ad setup and by the YouTube buffering callback in onResume.
     */
    private Activity context = this;

    /**
     * Installed as the current notifier only while super.onCreate runs. It is fired again on each
     * page selection to announce the pager's views.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Pending auto-hide task created by TuDongHide. Keeping it lets a later show of the controls
     * cancel the earlier countdown.
     */
    Handler handlerTuDong;
    Runnable runnableTuDong;
    RelativeLayout relaAdsMob;

    SmartImageView imageAdsMob;
    com.google.android.gms.ads.AdView mAdView;
    private com.facebook.ads.AdView facebookAdView;
    /**
     * Drives the rotating image ads, with a first tick after 2 seconds and then one every 5
     * seconds. onDestroy cancels it.
     */
    Timer timer;
    String mFullscreen_ad_unit_id = "";
    /**
     * Image ads taken from the banner config for rotation. itemNumber is the index of the ad on
     * screen, and it is -1 before the first tick.
     */
    ArrayList<LocalAdModel> Ads = new ArrayList<LocalAdModel>();
    int itemNumber;

    /**
     * Wires every view and listener, reads the BookModel extra and restores the play icon, then
     * sets up ads and initializes the YouTube view. The page list is not loaded here: that waits
     * for onInitializationSuccess. If YouTube initialization fails, no pages are loaded into the
     * pager.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Makes this activity's AndroidAnnotations notifier the current one only while the
        // superclass builds the activity. The previous notifier is put back right after, so other
        // components keep their own.
        OnViewChangedNotifier previousNotifier =
                OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.layout_media_player);

        // Full-screen window, which hides the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Shared collaborators: the preferences, the database singleton, the Retrofit wrapper used
        // for page and view-count calls, helper utilities, and a fresh saved-position object.
        sp = getSharedPreferences("MyFileRef", MODE_PRIVATE);
        db = Database.getInstance(this);
        wsRef = new WebServicesRetrofix(this);
        utilities = new Utilities(this);
        objectPosition = new ObjectPosition();

        imgBack = (ImageView) findViewById(R.id.imgBack);
        // The back arrow takes the same exit path as the hardware back key.
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFinish();
            }
        });

        // This must be read before registerReceiver below, which appends it to every action name.
        packageName = getApplicationContext().getPackageName();
        imgShare = (ImageView) findViewById(R.id.imageShare);
        viewPager = (ViewPager) findViewById(R.id.imgPage);
        songProgressBar = (SeekBar) findViewById(R.id.songProgressBar);
        songCurrentDurationLabel = (TextView) findViewById(R.id.songCurrentDurationLabel);
        songTotalDurationLabel = (TextView) findViewById(R.id.songTotalDurationLabel);

        proWhe = (ProgressWheel) findViewById(R.id.progressBarSplassScreen);
        pwFooter = (ProgressWheel) findViewById(R.id.progressBarFooter);

        songThumbnail = (RelativeLayout) findViewById(R.id.songThumbnail);
        imgMediaPlay = (ImageView) findViewById(R.id.imageMediaPlayItem);

        btnPlay = (ImageView) findViewById(R.id.btnPlay);
        btnForward = (ImageView) findViewById(R.id.btnForward);
        btnBackward = (ImageView) findViewById(R.id.btnBackward);
        btnNext = (ImageButton) findViewById(R.id.btnNext);
        btnPrevious = (ImageButton) findViewById(R.id.btnPrevious);

        relaFooter = (RelativeLayout) findViewById(R.id.player_footer_bg);
        relaFooterControls = (RelativeLayout) findViewById(R.id.rela_footer);
        youTubePlayerView = (YouTubePlayerView) findViewById(R.id.youtube_view);
        videoView = (VideoView) findViewById(R.id.videoView);

        txtPageName = (TextView) findViewById(R.id.txtPageName);
        txtPosPageCurrent = (TextView) findViewById(R.id.txtPosCurrent);
        txtPosPageTotal = (TextView) findViewById(R.id.txtPosTotal);
        // The page counter starts at 1. It stays hidden until a page list arrives and its total is
        // known.
        txtPosPageCurrent.setText("1");
        relaPageNumber = (RelativeLayout) findViewById(R.id.relaPageNumber);
        relaPageNumber.setVisibility(View.INVISIBLE);

        relaMainMediaPlayer = (RelativeLayout) findViewById(R.id.relaMainMediaPlayer);

        // Registering before the service is started means early prepared or error broadcasts are
        // not missed.
        registerReceiver();

        songProgressBar.setOnSeekBarChangeListener(this);

        // The launching intent must carry a serialized BookModel. It is dereferenced on the next
        // line, and its id keys every database call and web request that follows.
        bookModel = (BookModel) getIntent().getSerializableExtra("bookModel");

        // Saves the cover thumbnail for the bottom-bar player, but only when the book has one.
        if (!TextUtils.isEmpty(bookModel.getCoverSmall()))
        {
            editor = sp.edit();
            editor.putString(Cache.HINH_PLAYING_BOTTOM_BAR, bookModel.getCoverSmall());
            editor.apply();
        }

        // Any non-null main extra, even an empty string, selects the restore path.
        if (getIntent().getStringExtra("main") != null) {
            isMain = true;
        } else {
            isMain = false;
        }

        imgBack.setVisibility(View.VISIBLE);
        imgShare.setVisibility(View.VISIBLE);
        // Broadcasts ACTION_MAIN for the audio service side as soon as the screen opens.
        Intent intent2 = new Intent();
        intent2.setAction(Media_Player_Service_HubApp.ACTION_MAIN);
        this.sendBroadcast(intent2);

        // Restores the icon from the stored flag. CLICK_PLAY true shows play (paused), and false
        // shows pause (playing).
        if(sp.getBoolean(Cache.CLICK_PLAY, false))
        {
            btnPlay.setImageResource(R.drawable.btn_play);
        }
        else {
            btnPlay.setImageResource(R.drawable.btn_pause);
        }

        // Hidden until a YouTube page is selected or loaded.
        youTubePlayerView.setVisibility(View.GONE);

        // If the toolbar colour cannot be read, the error is logged and the layout's default
        // background stays.
        try {
            relaFooter.setBackgroundColor(MainActivity.getColorToolbar(getApplicationContext()));
        }catch (Exception e)
        {
            e.printStackTrace();
        }



        // Toggles playback using CLICK_PLAY as the source of truth, not the icon. When playing, it
        // pauses. When paused, it asks the running service to play, restarts the service with the
        // stored URL, or restarts the book from page 0 if the previous run went past the last
        // page.
        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This fixed action is broadcast on every tap, before the state is checked.
                Intent intentNotifyReceiver = new Intent();
                intentNotifyReceiver.setAction("hubapp.notifycation.mrmui.action.button.play");
                sendBroadcast(intentNotifyReceiver);

                // Playing: pause the service, show the controls with the play icon, and record the
                // paused state.
                if (!sp.getBoolean(Cache.CLICK_PLAY, false)) {
                    relaFooter.setVisibility(View.VISIBLE);
                    relaFooterControls.setVisibility(View.VISIBLE);
                    pwFooter.setVisibility(View.GONE);
                    btnPlay.setImageResource(R.drawable.btn_play);
                    Intent intent1 = new Intent();
                    intent1.setAction(Media_Player_Service_HubApp.ACTION_PAUSE_MP3);
                    sendBroadcast(intent1);
                    editor = sp.edit();
                    editor.putBoolean(Cache.CLICK_PLAY, true);
                    editor.putString(Cache.APP_DESTROY, "");
                    editor.apply();
                } else {
                    // A positive CURRENT_DURATION means a track was loaded and has not finished.
                    // The completion handler resets it to 0, which sends later taps to the restart
                    // path instead.
                    if (sp.getInt(Cache.CURRENT_DURATION, 0) > 0) {
                        btnPlay.setImageResource(R.drawable.btn_pause);
                        // A running service is told to play, unless it reported a prepare error.
                        // In that case the snackbar offers a reconnect that restarts the service.
                        if (Utilities.isMyServiceRunning(Media_Player_Service_HubApp.class, Media_Player_HubApp.this)) {
                            if (Media_Player_Service_HubApp.IS_PREPARE_ERROR) {
                                showSnackbar(relaMainMediaPlayer);
                            } else {
                                Intent intent1 = new Intent();
                                intent1.setAction(Media_Player_Service_HubApp.ACTION_PLAY_MP3);
                                sendBroadcast(intent1);
                            }
                        } else {
                            // Service not running: start it again with the last stored audio URL
                            // and clear MEDIA_URL_YOUTUBE.
                            Log.e("Cache.MEDIA_URL", "" + sp.getString(Cache.MEDIA_URL, ""));
                            Intent intentService = new Intent(Media_Player_HubApp.this, Media_Player_Service_HubApp.class);
                            intentService.putExtra("MEDIA_URL", sp.getString(Cache.MEDIA_URL, ""));
                            startService(intentService);

                            editor = sp.edit();
                            editor.putString(Cache.MEDIA_URL_YOUTUBE, "");
                            editor.apply();
                        }

                    } else if (arr_pageModel.size() > 0) {
                        // No track loaded but pages exist: the footer shows its spinner instead of
                        // the controls until the service reports prepared.
                        relaFooter.setVisibility(View.VISIBLE);
                        relaFooterControls.setVisibility(View.INVISIBLE);
                        pwFooter.setVisibility(View.VISIBLE);
                        btnPlay.setImageResource(R.drawable.btn_pause);

                        imgMediaPlay.setVisibility(View.GONE);

                        // The book id comes from the first page. The fetch path stamps the id onto
                        // every page.
                        int bookId = arr_pageModel.get(0).getBooId();

                        if (db.isExistsBookPlay(bookId)) {
                            // Restarts only for a book with a saved position whose index has run
                            // past the last page. For example, with 10 pages and index 10, the
                            // index resets to 0, page 0's media URL is played, and the pager
                            // scrolls back. In every other case only the spinner and the icon
                            // change.
                            if (iArr_pageMOdel >= arr_pageModel.size()) {
                                iArr_pageMOdel = 0;
                                Intent intentService = new Intent(Media_Player_HubApp.this, Media_Player_Service_HubApp.class);
                                intentService.putExtra("MEDIA_URL", arr_pageModel.get(iArr_pageMOdel).getMediaUrl());
                                intentService.putExtra("bookId", bookId);
                                startService(intentService);

                                viewPager.setCurrentItem(0);
                            }
                        }
                    }
                    // Every case of the paused branch ends with CLICK_PLAY false, meaning playing.
                    editor = sp.edit();
                    editor.putBoolean(Cache.CLICK_PLAY, false);
                    editor.apply();
                }
            }
        });

        // The skip buttons only broadcast. The service performs the seek on its own player.
        btnForward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                intent.setAction(Media_Player_Service_HubApp.ACTION_FORWARD);
                sendBroadcast(intent);
            }
        });

        btnBackward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                intent.setAction(Media_Player_Service_HubApp.ACTION_BACK_FORWARD);
                sendBroadcast(intent);
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Announces the pager's children to the AndroidAnnotations notifier. Ids are
                // treated as child indexes, not view ids.
                onViewChangedNotifier_.notifyViewChanged(new HasViews() {
                    @Override
                    public View findViewById(int id) {
                        return viewPager.getChildAt(id);
                    }
                });

                // Tracks the visible page for the start button and for sharing.
                posScrollView = position;
                urlShare = arr_pageModel.get(position).getPageFullSizeUrl();
                txtPosPageCurrent.setVisibility(View.VISIBLE);
                // The counter is 1-based: position 0 shows 1.
                txtPosPageCurrent.setText(String.valueOf(position + 1));

                setPageName(position);

                // Switches the media area to the new page's type, unless an automatic advance is
                // in progress.
                viewPageScrollView(arr_pageModel, position);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // nut play de bat dau
        imgMediaPlay.setOnClickListener(new View.OnClickListener() {

            // Starts the visible page's audio from the beginning. The service is stopped first, so
            // the new start begins with a fresh service. The playing index jumps to the visible
            // page, and the saved position is rewritten with time 0.
            @Override
            public void onClick(View v) {

                Intent intentServiceStop = new Intent(v.getContext(), Media_Player_Service_HubApp.class);
                v.getContext().stopService(intentServiceStop);

                // From here on, completion advances from the page the user started, not from the
                // earlier playing index.
                iArr_pageMOdel = posScrollView;

                editor = sp.edit();
                editor.putInt(Cache.POSITION_SCROLL_VIEW, posScrollView);
                editor.putString(Cache.APP_DESTROY, "");
                editor.putBoolean(Cache.CLICK_PLAY, false);
                editor.putString(Cache.MEDIA_URL_YOUTUBE, "");
                editor.apply();

                // A page with a local full-size image path plays its local media path. Any other
                // page streams its audio URL.
                if (arr_pageModel.get(posScrollView).getLocalPageFullSizeUrl() != null) {
                    Intent intentService = new Intent(v.getContext(), Media_Player_Service_HubApp.class);
                    intentService.putExtra("MEDIA_URL", arr_pageModel.get(posScrollView).getLocalMediaUrl());
                    intentService.putExtra("bookId", bookModel.getBookId());
                    v.getContext().startService(intentService);
                }

                else {
                    Intent intentService = new Intent(v.getContext(), Media_Player_Service_HubApp.class);
                    intentService.putExtra("MEDIA_URL", arr_pageModel.get(posScrollView).getAudioUrl());
                    intentService.putExtra("bookId", bookModel.getBookId());
                    v.getContext().startService(intentService);
                }

                // Updates the saved position only for books that already have a row. The fetch
                // path creates that row on a book's first open.
                if (db.isExistsBookPlay(bookModel.getBookId())) {
                    objectPosition = new ObjectPosition();
                    objectPosition.setIdBook(bookModel.getBookId());
                    objectPosition.setPosPage(posScrollView);
                    objectPosition.setTimePlay(0);

                    if (arr_pageModel.get(posScrollView).getLocalPageFullSizeUrl() != null) {
                        objectPosition.setMediaUrl(arr_pageModel.get(posScrollView).getLocalMediaUrl());
                    } else {
                        objectPosition.setMediaUrl(arr_pageModel.get(posScrollView).getAudioUrl());
                    }
                        Log.e("updatePositionBookPage", "updatePositionBookPage");

                    db.updatePositionBookPage(objectPosition);
                }

                // The footer shows its spinner, not the controls, until ACTION_PREPARED arrives.
                btnPlay.setImageResource(R.drawable.btn_pause);
                imgMediaPlay.setVisibility(View.GONE);
                relaFooter.setVisibility(View.VISIBLE);
                relaFooterControls.setVisibility(View.INVISIBLE);
                pwFooter.setVisibility(View.VISIBLE);
                imgBack.setVisibility(View.VISIBLE);
                imgShare.setVisibility(View.VISIBLE);

            }
        });

        imgShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before any page is selected, sharing falls back to the first page's image URL.
                // With no pages loaded, urlShare stays empty.
                if (arr_pageModel.size() > 0 && TextUtils.isEmpty(urlShare)) {
                    urlShare = arr_pageModel.get(0).getPageFullSizeUrl();
                }
                Utilities.shareLink(Media_Player_HubApp.this, urlShare);
            }
        });

        // Analytics tracker from the application object; onResume uses it to report screen views.
        ReaderApplication application = (ReaderApplication) getApplication();
        mTracker = application.getDefaultTracker();
        // Builds the banner area from the cached ad config.
        setUpQuangCao();
        // Initializing with the activity as listener triggers onInitializationSuccess, which loads
        // the book's pages. An exception while starting is only logged.
        try {
            if (youTubePlayerView != null)
                youTubePlayerView.initialize(Cache.KEY_YOUTUBE, this);
        }catch (Exception e)
        {
            e.printStackTrace();
        }

        // Tapping the page counter opens a jump-to-page dialog. A second tap while the dialog is
        // showing does nothing.
        txtPosPageCurrent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(dialog == null || !dialog.isShowing())
                {
                    dialog = new Dialog(Media_Player_HubApp.this);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setCancelable(true);
                    dialog.setContentView(R.layout.layout_dialog_edit_number_page);

                    ImageView imgThoat = (ImageView) dialog.findViewById(R.id.imgThoat);
                    TextView txtPosTotalDialog = (TextView) dialog.findViewById(R.id.txtPosTotal);
                    final EditText edPosCurrentDialog = (EditText) dialog.findViewById(R.id.edPosCurrentDialog);
                    Button btnXong = (Button) dialog.findViewById(R.id.btnXong);

                    // The input starts empty, and the dialog shows the same total as the counter.
                    edPosCurrentDialog.setText("");
                    txtPosTotalDialog.setText(txtPosPageTotal.getText());

                    // The keyboard opens together with the dialog.
                    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                    dialog.show();

                    imgThoat.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    btnXong.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Accepts values from 1 to the page count. With 10 pages, typing 4
                            // sets the counter to 4 and smooth-scrolls to index 3. Out-of-range
                            // values are ignored. The keyboard is hidden and the dialog closed
                            // either way.
                            if (!TextUtils.isEmpty(edPosCurrentDialog.getText())) {

                                if (Integer.parseInt(edPosCurrentDialog.getText().toString()) >= 1 && Integer.parseInt(edPosCurrentDialog.getText().toString()) <= arr_pageModel.size()) {
                                    txtPosPageCurrent.setText(String.valueOf(Integer.parseInt(edPosCurrentDialog.getText().toString())));
                                    viewPager.setCurrentItem(Integer.parseInt(edPosCurrentDialog.getText().toString()) - 1, true);
                                }
                            }

                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(edPosCurrentDialog.getWindowToken(), 0);
                            dialog.dismiss();

                        }
                    });

                    // The keyboard's Done key makes the same jump without smooth scrolling. An
                    // empty entry or a value above the page count scrolls back to the current
                    // page. A value of 0 gives index -1, which is skipped. Other editor actions
                    // are left unhandled.
                    edPosCurrentDialog.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                            boolean handled = false;
                            if (actionId == EditorInfo.IME_ACTION_DONE) {

                                if (!TextUtils.isEmpty(edPosCurrentDialog.getText().toString()) && Integer.parseInt(edPosCurrentDialog.getText().toString()) <= arr_pageModel.size()) {
                                    int number = Integer.parseInt(edPosCurrentDialog.getText().toString()) - 1;

                                    if (number >= 0) {
                                        viewPager.setCurrentItem(number);
                                    }

                                } else {
                                    viewPager.setCurrentItem(posScrollView, true);
                                }

                                Utilities.hideSoftKeyboard(edPosCurrentDialog, Media_Player_HubApp.this);

                                dialog.dismiss();
                                handled = true;
                            }
                            return handled;
                        }
                    });
                }

            }
        });

    }

    @Override
    public void onCompletion(MediaPlayer mp) {


    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    /**
     * Reports the start of a drag to the service, so the service knows the user is moving the bar.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        Intent intent = new Intent();
        intent.setAction(Media_Player_Service_HubApp.ACTION_START_PROGRESSBAR);
        sendBroadcast(intent);
    }


    /**
     * When the drag ends, the bar's progress goes to the service under getProgress, so the service
     * can seek there.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        Intent intent = new Intent();
        intent.setAction(Media_Player_Service_HubApp.ACTION_STOP_PROGRESSBAR);
        intent.putExtra("getProgress", seekBar.getProgress());
        sendBroadcast(intent);
    }

    /**
     * Suffixes every action with the package name, then registers one receiver for all nine
     * actions. It must run after packageName is read and before any service broadcast is expected.
     * onDestroy unregisters the receiver.
     */
    private void registerReceiver() {
        ACTION_UPDATE_UI = ACTION_UPDATE_UI + packageName;
        ACTION_PREPARED = ACTION_PREPARED + packageName;
        ACTION_COMPLETION_LISTENER = ACTION_COMPLETION_LISTENER + packageName;
        ACTION_BOOK_VERSION = ACTION_BOOK_VERSION + packageName;
        ACTION_IMAGE_ADAPTER = ACTION_IMAGE_ADAPTER + packageName;
        ACTION_ERROR_PREPARE = ACTION_ERROR_PREPARE + packageName;
        ACTION_NOTIFY_RECEIVER = ACTION_NOTIFY_RECEIVER + packageName;
        ACTION_ERROR_PREPARE_LISTENER = ACTION_ERROR_PREPARE_LISTENER + packageName;
        ACTION_OFF_PAGE = ACTION_OFF_PAGE + packageName;

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // Progress tick: the labels are shown as sent, so a missing label shows the text
                // null. The bar takes the progress extra, which is 0 when missing.
                if (intent.getAction().equals(ACTION_UPDATE_UI)) {
                    String strSongTotalDurationLabel = intent.getStringExtra("songTotalDurationLabel");
                    String strSongCurrentDurationLabel = intent.getStringExtra("songCurrentDurationLabel");
                    int progress = intent.getIntExtra("progress", 0);

                    songTotalDurationLabel.setText("" + strSongTotalDurationLabel);
                    songCurrentDurationLabel.setText("" + strSongCurrentDurationLabel);

                    songProgressBar.setProgress(progress);
                } else if (intent.getAction().equals(ACTION_PREPARED)) {

                    // Audio is ready: the footer spinner is replaced by the controls.
                    Log.e("prepared", " start audio");
                    pwFooter.setVisibility(View.GONE);
                    relaFooterControls.setVisibility(View.VISIBLE);

                } else if (intent.getAction().equals(ACTION_COMPLETION_LISTENER)) {

                    // Track finished: stop the service and reset CURRENT_DURATION so the play
                    // button later restarts instead of resuming. Then advance to the next page.
                    Intent intentServiceStop = new Intent(Media_Player_HubApp.this, Media_Player_Service_HubApp.class);
                    stopService(intentServiceStop);
                    editor = sp.edit();
                    editor.putInt(Cache.CURRENT_DURATION, 0);
                    editor.apply();

                    // Pages are reloaded from the database first. When the book has rows there,
                    // the next index plays if it exists. Otherwise nothing more happens, and the
                    // last page stays shown.
                    arr_pageModel = db.getListPageBookDB(String.valueOf(bookModel.getBookId()));
                    if( arr_pageModel.size() > 0)
                    {
                        iArr_pageMOdel++;
                        if (iArr_pageMOdel < arr_pageModel.size()) {
                            checkNumberPage_book_completionAudio(arr_pageModel, false);
                        }
                    }
                    else {

                        // No database pages: fall back to the cached list file that the fetch path
                        // writes.
                        arr_pageModel = (ArrayList<PageModel>) Utilities.loadListFromFile(Media_Player_HubApp.this, Cache.CACHE_HINH);

                        if (arr_pageModel.size() > 0) {

                            setPageName(0);

                            // The book id comes from the page at the old index. A saved database
                            // position, when present, replaces that index before it is advanced.
                            int bookId = arr_pageModel.get(iArr_pageMOdel).getBooId();

                            if (db.isExistsBookPlay(bookId)) {
                                iArr_pageMOdel = db.getPositionPage(bookId);
                            }

                            // Example: with 10 pages, saved position 3 becomes 4 and page 4 plays.
                            // Saved position 9 becomes 10, which ends the book.
                            iArr_pageMOdel++;

                            if (iArr_pageMOdel < arr_pageModel.size()) {
                                checkNumberPage_book_completionAudio(arr_pageModel, true);
                            } else {

                                // End of book: show the play icon, mark paused, clear
                                // CURRENT_DURATION, and rewind the saved position to page 0 so the
                                // next start begins at the front.
                                Log.e("media url", ":" + sp.getString(Cache.MEDIA_URL, ""));

                                btnPlay.setImageResource(R.drawable.btn_play);
                                editor = sp.edit();
                                editor.putBoolean(Cache.CLICK_PLAY, true);
                                editor.putInt(Cache.CURRENT_DURATION, 0);
                                editor.putString(Cache.APP_DESTROY, "");
                                editor.apply();

                                if (db.isExistsBookPlay(bookId)) {
                                    ObjectPosition objectPosition = new ObjectPosition();
                                    objectPosition.setIdBook(bookId);
                                    objectPosition.setPosPage(0);
                                    objectPosition.setTimePlay(0);
                                    db.updatePositionBookPage(objectPosition);
                                }
                            }
                        }
                    }
                }
                    else if (intent.getAction().equals(ACTION_BOOK_VERSION)) {
                        // Only a book_version extra equal to co opens the update prompt. The extra
                        // must be present, because equals is called on it.
                        if (intent.getStringExtra("book_version").equals("co")) {

                            final int bookId = intent.getIntExtra("bookId", 0);

                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Media_Player_HubApp.this);
                            alertDialogBuilder.setMessage("\u0110\u00e3 c\u00f3 n\u1ed9i dung m\u1edbi. B\u1ea1n c\u00f3 mu\u1ed1n c\u1eadp nh\u1eadt!");
                            alertDialogBuilder.setPositiveButton("C\u00f3",
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Accepting deletes the local image file and media
                                            // file whose paths the database holds for the book,
                                            // deletes its page rows, and then refetches the pages
                                            // through GetBookPage.
                                            File fHinh = new File(db.getLocalPageFullSize(String.valueOf(bookId)));
                                            fHinh.delete();

                                            File fMp3 = new File(db.getLocalMediaUrlPage(String.valueOf(bookId)));
                                            fMp3.delete();

                                            db.deletePageBookID(String.valueOf(bookId));

                                            if (sp.getBoolean(Cache.STATUS_CHECKBOX, true))
                                            {
                                                if (!db.IsExistsPageBookImage(String.valueOf(bookModel.getBookId())) && !sp.getBoolean(Cache.DOWNLOAD_FINISH, false))
                                                {
                                                }
                                            }
                                            else {
                                                if (db.IsExistsPageBookImage(String.valueOf(bookModel.getBookId())))
                                                {
                                                }
                                            }

                                            // A refresh starts only when none exists or the last
                                            // one has FINISHED, so accepting during a running
                                            // fetch does nothing more.
                                            if (getBookPage == null) {
                                                getBookPage = new GetBookPage();
                                                getBookPage.execute(bookId);
                                            } else {
                                                if (getBookPage.getStatus() == AsyncTask.Status.FINISHED) {
                                                    getBookPage = new GetBookPage();
                                                    getBookPage.execute(bookId);
                                                }
                                            }
                                        }
                                    });
                            // Declining keeps the current pages.
                            alertDialogBuilder.setNegativeButton("Kh\u00f4ng", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });

                            AlertDialog alertDialog = alertDialogBuilder.create();
                            alertDialog.show();
                        }
                    }
                    else if (intent.getAction().equals(ACTION_IMAGE_ADAPTER)) {
                        // Calls the adapter's getUrlMp3, then toggles the overlay controls. If
                        // they are hidden, they are shown and the auto-hide countdown restarts. If
                        // they are shown, they are hidden at once.
                        adapterViewPageImage.getUrlMp3();

                        Log.e("fileMp3 sp media", ":" + sp.getString(Cache.MEDIA_URL, ""));

                        if (imgBack.getVisibility() == View.GONE) {
                            imgBack.setVisibility(View.VISIBLE);
                            imgShare.setVisibility(View.VISIBLE);

                            // Re-reads the preferences object before checking MEDIA_URL.
                            sp = getSharedPreferences("MyFileRef", MODE_PRIVATE);

                            // The footer appears only when an audio URL is stored and the visible
                            // page has no video URL. A video page keeps both the footer and its
                            // controls hidden.
                            if (TextUtils.isEmpty(sp.getString(Cache.MEDIA_URL, ""))) {
                                relaFooter.setVisibility(View.GONE);
                            } else {
                                if (TextUtils.isEmpty(arr_pageModel.get(posScrollView).getVideoUrl())) {
                                    relaFooter.setVisibility(View.VISIBLE);
                                    relaFooterControls.setVisibility(View.VISIBLE);
                                } else {
                                    relaFooter.setVisibility(View.GONE);
                                    relaFooterControls.setVisibility(View.GONE);
                                }
                            }

                            // Cancels the earlier countdown before TuDongHide schedules a new one,
                            // so the 13-second window starts over from now.
                            if (handlerTuDong != null)
                                handlerTuDong.removeCallbacks(runnableTuDong);

                            if (imgBack.getVisibility() == View.VISIBLE) {
                                TuDongHide();
                            }
                        } else {
                            // Controls already visible: hide the back, share and footer views
                            // immediately.
                            imgBack.setVisibility(View.GONE);
                            imgShare.setVisibility(View.GONE);
                            relaFooter.setVisibility(View.GONE);
                        }
                    } else if (intent.getAction().equals(ACTION_ERROR_PREPARE)) {
                        // Prepare failed: show play and mark paused, so the next tap takes the
                        // resume path.
                        btnPlay.setImageResource(R.drawable.btn_play);
                        editor = sp.edit();
                        editor.putBoolean(Cache.CLICK_PLAY, true);
                        editor.apply();
                    } else if (intent.getAction().equals(ACTION_NOTIFY_RECEIVER)) {
                        // Syncs the icon and CLICK_PLAY with the service's MediaPlayer. If the
                        // service has no player at all, this screen closes.
                        if (Media_Player_Service_HubApp.isMediaPlayerCreate()) {
                            if (Media_Player_Service_HubApp.getMp().isPlaying()) {

                                editor = sp.edit();
                                editor.putBoolean(Cache.CLICK_PLAY, false);
                                editor.apply();

                                btnPlay.setImageResource(R.drawable.btn_pause);
                            } else {
                                editor = sp.edit();
                                editor.putBoolean(Cache.CLICK_PLAY, true);
                                editor.apply();

                                btnPlay.setImageResource(R.drawable.btn_play);
                            }
                        } else {
                            finish();
                        }

                    } else if (intent.getAction().equals(ACTION_ERROR_PREPARE_LISTENER)) {
                        // Prepare listener error: after the toast, MEDIA_URL is cleared, so
                        // onResume and the overlay toggle treat no audio as loaded.
                        Toast.makeText(Media_Player_HubApp.this, getText(R.string.error_prepare_listener), Toast.LENGTH_LONG).show();
                        editor = sp.edit();
                        editor.putString(Cache.MEDIA_URL, "");
                        editor.apply();
                        relaFooter.setVisibility(View.GONE);
                    }
                    else if(intent.getAction().equals(ACTION_OFF_PAGE))
                    {
                        if(viewPager != null)
                        {
                            // Keeps two pages on each side of the current one alive.
                            viewPager.setOffscreenPageLimit(2);
                        }
                    }
                    }
                };

                // One receiver with nine filters. Each IntentFilter here holds a single action, so
                // each action is registered separately.
                registerReceiver(receiver, new IntentFilter(ACTION_UPDATE_UI));
                registerReceiver(receiver, new IntentFilter(ACTION_PREPARED));
                registerReceiver(receiver, new IntentFilter(ACTION_COMPLETION_LISTENER));
                registerReceiver(receiver, new IntentFilter(ACTION_BOOK_VERSION));
                registerReceiver(receiver, new IntentFilter(ACTION_IMAGE_ADAPTER));
                registerReceiver(receiver, new IntentFilter(ACTION_ERROR_PREPARE));
                registerReceiver(receiver, new IntentFilter(ACTION_ERROR_PREPARE_LISTENER));
                registerReceiver(receiver, new IntentFilter(ACTION_NOTIFY_RECEIVER));
                registerReceiver(receiver, new IntentFilter(ACTION_OFF_PAGE));
            }

            /**
             * Hides the footer, back and share buttons after 13000 ms (13 seconds). Each call
             * creates a new Handler and overwrites handlerTuDong and runnableTuDong, so only the
             * most recent countdown can be cancelled through these fields.
             */
            public void TuDongHide() {
                handlerTuDong = new Handler();
                runnableTuDong = new Runnable() {
                    public void run() {
                        relaFooter.setVisibility(View.GONE);
                        imgBack.setVisibility(View.GONE);
                        imgShare.setVisibility(View.GONE);
                    }
                };
                handlerTuDong.postDelayed(runnableTuDong, 13000);

            }

            @Override
            public boolean onKeyDown(int keyCode, KeyEvent event) {
                // Only the first key event of a back press runs onFinish. Auto-repeat events from
                // holding the key do not.
                if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {

                    onFinish();
                }
                return super.onKeyDown(keyCode, event);
            }

            private void onFinish() {
                // Clears the notification-play flag, which the YouTube buffering listeners check
                // before pausing the player.
                Cache.playNotifycation = false;

                try {
                    isFinish = true;
                    // Announces that the player is closing, both through Config's finish action
                    // and to the audio service.
                    Intent intent = new Intent();
                    intent.setAction(Config.ACTION_FINISH_MEDIA_PLAYER_HKM);
                    sendBroadcast(intent);

                    Intent intent2 = new Intent();
                    intent2.setAction(Media_Player_Service_HubApp.ACTION_MEDIA_PLAYER);
                    sendBroadcast(intent2);

                    // Audio is stopped and MEDIA_URL cleared only when a YouTube URL was stored
                    // and the current link is an MP4 or has a YouTube id. Both the service's
                    // player and the service itself are stopped.
                    if (!TextUtils.isEmpty(sp.getString(Cache.MEDIA_URL_YOUTUBE, "")))
                    {
                        if(linkMediaUrls.indexOf(".mp4") > 0 || !TextUtils.isEmpty(Utilities.getVideoId(linkMediaUrls))) {

                            if (Media_Player_Service_HubApp.getMp() != null)
                                Media_Player_Service_HubApp.getMp().stop();

                            Intent intentServiceStop = new Intent(Media_Player_HubApp.this, Media_Player_Service_HubApp.class);
                            stopService(intentServiceStop);

                            editor = sp.edit();
                            editor.putString(Cache.MEDIA_URL, "");
                            editor.apply();
                        }
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
                // finish runs even if a step above threw, because the exception is caught and only
                // logged.
                finish();
            }

            private void setUpQuangCao() {
                // Stores the device's ANDROID_ID in the static android_id, then chooses the banner
                // network from the cached ad config.
                android_id = Settings.Secure.getString(context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);

                // A missing cached config, or one without a banner entry, hides the ad area.
                AdsAppModel adsProviderModel = (AdsAppModel) Utilities.loadListFromFile(context, Cache.OBJECT_ADS);
                if(adsProviderModel != null) {
                    AdConfigModel config = adsProviderModel.getBanner();

                    if (config != null)
                    {
                        // Network ids: 0 hides ads, 1 rotates the config's image ads, 2 shows an
                        // AdMob banner, and 3 shows a Facebook banner. An empty ad list or empty
                        // ad unit id falls back to hiding. Any other id changes nothing.
                        switch (config.getAdNetworkId()) {
                            // No Ad
                            case 0:
                                hideLinearQuangCao();
                                break;
                            // Epapersmart Ad Models
                            case 1:

                                ArrayList<LocalAdModel> list = config.getLocalAds();

                                if(list != null && list.size() > 0) {
                                    setupEpapersmart(list);
                                }
                                else {
                                    hideLinearQuangCao();
                                }

                                break;
                            // AdMod
                            case 2:
                                String banner_ad_unit_id = config.getExternalAd().getAdUnitId();
                                if (!TextUtils.isEmpty(banner_ad_unit_id)) {
                                    setupAdmod(banner_ad_unit_id);
                                } else {
                                    hideLinearQuangCao();
                                }
                                break;
                            // Facebook ad network
                            case 3:
                                String ad_unit_id = config.getExternalAd().getAdUnitId();
                                if (!TextUtils.isEmpty(ad_unit_id)) {
                                    setupFacebookAd(ad_unit_id);
                                } else {
                                    hideLinearQuangCao();
                                }
                                break;
                        }
                    }
                    else{
                        hideLinearQuangCao();
                    }
                }
                else{
                    hideLinearQuangCao();
                }
            }

            /**
             * Uses INVISIBLE rather than GONE, so the ad area keeps its layout space.
             */
            private void hideLinearQuangCao() {
                relaAdsMob = (RelativeLayout) findViewById(R.id.relaAdmod);
                relaAdsMob.setVisibility(View.INVISIBLE);
            }

            private void setupAdmod(String banner_ad_unit_id) {
                relaAdsMob = (RelativeLayout) findViewById(R.id.relaAdmod);
                relaAdsMob.setVisibility(View.VISIBLE);
                // Places the container at the bottom centre across the full width. The AdMob
                // banner is added as its child.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                relaAdsMob.setLayoutParams(params);

                mAdView = new com.google.android.gms.ads.AdView(this);
                mAdView.setAdUnitId(banner_ad_unit_id);
                mAdView.setAdSize(AdSize.BANNER);

                relaAdsMob.addView(mAdView);

                // Loads a default request. The listener shows the container again once an ad
                // arrives.
                AdRequest adRequest = new AdRequest.Builder().build();

                mAdView.loadAd(adRequest);

                mAdView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        relaAdsMob.setVisibility(View.VISIBLE);
                        super.onAdLoaded();
                    }
                });
            }

            private void setupFacebookAd(String ad_unit_id)
            {
                // Facebook banner with a height of 50 dp, placed in the same container. Its
                // listener ignores errors, loads and clicks. onDestroy destroys the view.
                relaAdsMob = (RelativeLayout) findViewById(R.id.relaAdmod);
                relaAdsMob.setVisibility(View.VISIBLE);

                // Instantiate an AdView view
                facebookAdView = new com.facebook.ads.AdView(this, ad_unit_id,
                                com.facebook.ads.AdSize.BANNER_HEIGHT_50);

                // Add the ad view to the activity layout
                relaAdsMob.addView(facebookAdView);

                // Set an ad listener
                facebookAdView.setAdListener(new com.facebook.ads.AdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                    }
                });
                facebookAdView.loadAd();
            }

            /**
             * Releases the Facebook banner, the receiver, the YouTube player and the ad timer.
             * Each is released only if it was created.
             */
            @Override
            protected void onDestroy() {
                if(facebookAdView != null) {
                    facebookAdView.destroy();
                }

                super.onDestroy();
                if (receiver != null)
                    unregisterReceiver(receiver);

                if (mYouTubePlayer != null)
                    mYouTubePlayer.release();

                if (timer != null)
                    timer.cancel();
            }


            /**
             * Device ANDROID_ID, filled in by setUpQuangCao. Because it is static, it stays set
             * across activity instances.
             */
            public static String android_id = "";
            /**
             * Created together with the activity, so it handles messages on the main thread. Each
             * timer message advances to the next image ad and wraps to 0 after the last one. With
             * 3 ads, itemNumber goes -1, 0, 1, 2, 0. When offline, the ad area is made invisible
             * and the index does not move.
             */
            final Handler handler = new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    if (Utilities.checkInternetConnection(Media_Player_HubApp.this)) {
                        relaAdsMob.setVisibility(View.VISIBLE);
                        if(itemNumber + 1 < Ads.size())
                        {
                            itemNumber++;
                        }
                        else{
                            itemNumber = 0;
                        }

                        final LocalAdModel model = Ads.get(itemNumber);

                        if(model != null) {
                            // Type 1 is an image ad: its image is loaded, and tapping it opens its
                            // link through ACTION_VIEW. Other types and null entries leave the
                            // previous image in place.
                            if (model.getAdTypeId() == 1) {
                                //Đối với hình được quảng cáo
                                imageAdsMob.setImageUrl(model.getImageUrl());
                                imageAdsMob.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(model.getLinkUrl()));
                                        startActivity(browserIntent);
                                    }
                                });
                            }
                        }
                    }
                    else{
                        // Offline ticks only hide the area; the rotation resumes from the same
                        // index once online.
                        relaAdsMob.setVisibility(View.INVISIBLE);
                    }
                }
            };

            /**
             * Starts the image-ad rotation. The index starts at -1 so the first tick shows ad 0,
             * and a full-width image view is added inside the ad container.
             */
            private void setupEpapersmart(ArrayList<LocalAdModel> list) {
                itemNumber = -1;
                Ads = list;

                relaAdsMob = (RelativeLayout) findViewById(R.id.relaAdmod);
                imageAdsMob = null;
                relaAdsMob.setVisibility(View.VISIBLE);
                imageAdsMob = new SmartImageView(this);
                // The height is one fourteenth of the stored page-image height, using integer
                // division. For example, 1400 px gives 100 px, and a missing value gives 0.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, sp.getInt(Cache.HEIGHT_HINH, 0)/14);
                params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

                imageAdsMob.setLayoutParams(params);
                relaAdsMob.addView(imageAdsMob);

                // The first tick comes after 2000 ms, and then one every 5000 ms until onDestroy
                // cancels the timer.
                timer = new Timer();
                timer.schedule(new ScheduledTaskWithHandeler(), 2000, 5000);
            }

        @Override
        public void onViewChanged(HasViews hasViews) {
        }

        /**
         * Runs on the Timer's background thread, so it only posts a message. The handler touches
         * the views on the main thread.
         */
        class ScheduledTaskWithHandeler extends TimerTask {
            @Override
            public void run() {
                handler.sendEmptyMessage(0);
            }
        }

            /**
             * Shows the page name in brackets, so Intro becomes [Intro]. An empty name keeps the
             * previous text, and an empty list is ignored. position must be a valid index into the
             * list.
             */
            private void setPageName(int position) {
                if (arr_pageModel.size() > 0) {
                    String pageName = arr_pageModel.get(position).getPageName();
                    if (!TextUtils.isEmpty(pageName))
                        txtPageName.setText("["+ pageName +"]");
                }
            }

            /**
             * Sets up the media area for a page the user selected. YouTube video pages get a cued
             * but not started player. MP4 pages get a VideoController. Other pages stop any video
             * and show the start button, unless their audio is already the stored one. Video pages
             * change nothing while offline. The whole method is skipped while isCompletionAudio is
             * set.
             */
            public void viewPageScrollView(ArrayList<PageModel> arrPageBook, int pos) {
                if(isCompletionAudio == false) {
                    if (arrPageBook.get(pos).getPageType().equals(PageModel.PAGE_TYPE_VIDEO_TEXT)) {
                        if (!TextUtils.isEmpty(arr_pageModel.get(pos).getMediaType()) && arr_pageModel.get(pos).getMediaType().equals(PageModel.MEDIA_TYPE_YOUTUBE)) {
                            if (Utilities.checkInternetConnection(this)) {
                                // nếu video là trên youtube
                                if (!TextUtils.isEmpty(arr_pageModel.get(pos).getVideoUrl())) {
                                    youTubePlayerView.setVisibility(View.VISIBLE);
                                    // Only one YouTube player is kept. The previous player is
                                    // released before the view is initialized again.
                                    if (mYouTubePlayer != null) {
                                        mYouTubePlayer.release();
                                        mYouTubePlayer = null;
                                    }

                                    imgMediaPlay.setVisibility(View.GONE);
                                    videoView.stopPlayback();
                                    videoView.setVisibility(View.GONE);
                                    imgBack.setVisibility(View.GONE);
                                    imgShare.setVisibility(View.GONE);
                                    relaFooter.setVisibility(View.GONE);
                                    relaFooterControls.setVisibility(View.GONE);

                                    imgMediaPlay.setVisibility(View.GONE);
                                    viewPager.setBackgroundResource(R.color.Black);
                                    proWhe.stopSpinning();
                                    proWhe.setVisibility(View.GONE);

                                    // A fixed host prefix is removed from the stored video URL.
                                    // The remainder stays in linkMediaUrls, which the extractor,
                                    // onFinish and onResume use.
                                    linkMediaUrls = arr_pageModel.get(pos).getVideoUrl().replace("http://media.publisher.example/", "");

                                    final String YOUTUBE_VIDEO_CODE = Utilities.getVideoId(linkMediaUrls);
                                    // Extraction runs asynchronously and only fills
                                    // linkExtractorYoutube. The player below uses the video id
                                    // instead.
                                    getExtractorYoutube(this);

                                    youTubePlayerView.initialize(Cache.KEY_YOUTUBE, new YouTubePlayer.OnInitializedListener() {
                                        @Override
                                        public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
                                            mYouTubePlayer = youTubePlayer;
                                            // cueVideo loads the video without playing it.
                                            // Playback begins at youtubeTime once the user presses
                                            // play.
                                            mYouTubePlayer.cueVideo(YOUTUBE_VIDEO_CODE, youtubeTime);
                                            mYouTubePlayer.setPlaybackEventListener(new YouTubePlayer.PlaybackEventListener() {
                                                @Override
                                                public void onPlaying() {
                                                    // Called when playback starts, either due to user action or call to play
                                                }

                                                @Override
                                                public void onPaused() {
                                                    // Called when playback is paused, either due to user action or call to pause
                                                    Log.e("onPaused", "onPaused");

                                                }

                                                @Override
                                                public void onStopped() {
                                                    // Called when playback stops for a reason other than being paused
                                                    Log.e("onStopped", "onStopped");
                                                }

                                                @Override
                                                public void onBuffering(boolean isBuffering) {
                                                    // Called when buffering starts or ends
                                                    Log.e("onBuffering", "onBuffering");


                                                    // Any buffering on this player stops the audio
                                                    // service, clears MEDIA_URL, marks paused and hides
                                                    // the audio footer, so the book audio stops once the
                                                    // video buffers.
                                                    Intent intentServiceStop = new Intent(Media_Player_HubApp.this, Media_Player_Service_HubApp.class);
                                                    stopService(intentServiceStop);
                                                    Log.e("stop service", "stop service");

                                                    editor = sp.edit();
                                                    editor.putString(Cache.MEDIA_URL, "");
                                                    editor.putBoolean(Cache.CLICK_PLAY, true);
                                                    editor.putString(Cache.APP_DESTROY, "");
                                                    editor.apply();

                                                    relaFooter.setVisibility(View.GONE);
                                                    relaFooterControls.setVisibility(View.GONE);

                                                    btnPlay.setImageResource(R.drawable.btn_play);
                                                }

                                                @Override
                                                public void onSeekTo(int newPositionMillis) {
                                                    // Called when a jump in playback position occurs
                                                }
                                            });

                                        }

                                        @Override
                                        public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
                                            Log.e("onInitializationFailure", "" + youTubeInitializationResult);
                                        }
                                    });
                                } else {
                                    // YouTube page without a URL: hide every player and the
                                    // overlay.
                                    youTubePlayerView.setVisibility(View.GONE);
                                    youTubePlayerView.setVisibility(View.GONE);
                                    videoView.setVisibility(View.GONE);
                                    relaFooter.setVisibility(View.GONE);
                                    relaFooterControls.setVisibility(View.GONE);
                                    imgBack.setVisibility(View.GONE);
                                    imgShare.setVisibility(View.GONE);
                                }
                            }
                        }
                        // videomp4
                        else if (!TextUtils.isEmpty(arr_pageModel.get(pos).getMediaType()) && arr_pageModel.get(pos).getMediaType().equals(PageModel.MEDIA_TYPE_MP4)) {
                            // MP4 page while online: release any YouTube player, show the
                            // VideoView with a white spinner, and mark audio paused before
                            // VideoController takes over. Its last argument is false here, while
                            // the first-page fetch path passes true.
                            if (Utilities.checkInternetConnection(this)) {
                                if (mYouTubePlayer != null) {
                                    mYouTubePlayer.release();
                                    mYouTubePlayer = null;
                                }

                                youTubePlayerView.setVisibility(View.GONE);
                                videoView.setVisibility(View.VISIBLE);
                                relaFooter.setVisibility(View.GONE);
                                relaFooterControls.setVisibility(View.GONE);
                                imgBack.setVisibility(View.GONE);
                                imgShare.setVisibility(View.GONE);
                                imgMediaPlay.setVisibility(View.GONE);
                                viewPager.setBackgroundResource(R.color.Black);
                                proWhe.setVisibility(View.VISIBLE);
                                proWhe.setBarColor(R.color.white);
                                proWhe.spin();

                                editor = sp.edit();
                                editor.putBoolean(Cache.CLICK_PLAY, true);
                                editor.putString(Cache.APP_DESTROY, "");
                                editor.apply();

                                linkMediaUrls = arr_pageModel.get(pos).getVideoUrl();

                                if (!TextUtils.isEmpty(linkMediaUrls)) {
                                    new VideoController(Media_Player_HubApp.this,
                                            this,
                                            videoView,
                                            relaAdsMob,
                                            proWhe,
                                            linkMediaUrls,
                                            false);
                                } else {
                                    videoView.setVisibility(View.GONE);
                                    proWhe.setVisibility(View.GONE);
                                }
                            }
                        }
                    } else {

                        // A page that is not a video page stops the spinner and releases any
                        // YouTube player.
                        proWhe.stopSpinning();
                        proWhe.setVisibility(View.GONE);

                        if (mYouTubePlayer != null) {
                            mYouTubePlayer.release();
                            mYouTubePlayer = null;
                        }

                        // A page without audio has nothing to play, so the start button and the
                        // footer are hidden.
                        if (TextUtils.isEmpty(arr_pageModel.get(pos).getAudioUrl())) {
                            imgMediaPlay.setVisibility(View.GONE);
                            youTubePlayerView.setVisibility(View.GONE);
                            videoView.setVisibility(View.GONE);
                            relaFooter.setVisibility(View.GONE);
                            relaFooterControls.setVisibility(View.GONE);
                        } else {
                            youTubePlayerView.setVisibility(View.GONE);
                            videoView.stopPlayback();
                            videoView.setVisibility(View.GONE);

                            Log.e("mediaUrl ism", "" + sp.getString(Cache.MEDIA_URL, ""));
                            Log.e("AudioUrl ism", "" + arr_pageModel.get(pos).getAudioUrl());

                            // If the page's audio is already the stored MEDIA_URL, the footer is
                            // left as it is. Any other audio shows the start button and hides the
                            // overlay until the user starts it.
                            if (sp.getString(Cache.MEDIA_URL, "").equals(arr_pageModel.get(pos).getAudioUrl())) {
                                imgMediaPlay.setVisibility(View.GONE);
                                pwFooter.setVisibility(View.GONE);
                            } else {
                                imgMediaPlay.setVisibility(View.VISIBLE);
                                relaFooter.setVisibility(View.GONE);
                                pwFooter.setVisibility(View.GONE);
                                imgBack.setVisibility(View.GONE);
                                imgShare.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }




    /**
     * Chooses a view from the shape of a media URL rather than the page type. A URL with a YouTube
     * id is treated as YouTube, one containing .mp4 after index 0 as MP4, and anything else as
     * audio. When online, YouTube gets a cued player and MP4 a VideoView that pauses right after
     * preparing, while audio only syncs the icon. When offline, both video kinds are hidden, and
     * audio is handed to the service and stored.
     */
    public void checkUrl_isPlayFalse_CheckItem_OnLineOffline(String url) {
        // An empty URL hides the footer and does nothing else.
        if (TextUtils.isEmpty(url)) {
            relaFooter.setVisibility(View.GONE);
            relaFooterControls.setVisibility(View.GONE);
        } else {
            if(Utilities.checkInternetConnection(this)) {
                if (!TextUtils.isEmpty(Utilities.getVideoId(url))) {

                    youTubePlayerView.setVisibility(View.VISIBLE);
                    imgMediaPlay.setVisibility(View.GONE);
                    videoView.setVisibility(View.GONE);
                    relaFooter.setVisibility(View.GONE);
                    imgBack.setVisibility(View.GONE);
                    imgShare.setVisibility(View.GONE);
                    viewPager.setBackgroundResource(R.color.Black);
                    btnPlay.setImageResource(R.drawable.btn_play);

                    // Video takes over: the service is told to pause, and the state is recorded as
                    // paused.
                    Intent intent1 = new Intent();
                    intent1.setAction(Media_Player_Service_HubApp.ACTION_PAUSE_MP3);
                    sendBroadcast(intent1);

                    editor = sp.edit();
                    editor.putBoolean(Cache.CLICK_PLAY, true);
                    editor.putString(Cache.APP_DESTROY, "");
                    editor.apply();

                    final String YOUTUBE_VIDEO_CODE = Utilities.extractYoutubeId(url);
                    youTubePlayerView.initialize(Cache.KEY_YOUTUBE, new YouTubePlayer.OnInitializedListener() {
                        @Override
                        public void onInitializationSuccess(YouTubePlayer.Provider provider, final YouTubePlayer youTubePlayer, boolean wasRestored) {
                            mYouTubePlayer = youTubePlayer;

                            // The video is cued at youtubeTime. The listener attached next handles
                            // the moment it starts playing.
                            youTubePlayer.cueVideo(YOUTUBE_VIDEO_CODE, youtubeTime);
                            youTubePlayer.setPlaybackEventListener(new YouTubePlayer.PlaybackEventListener() {
                                @Override
                                public void onPlaying() {
                                    // Called when playback starts, either due to user action or call to play
                                    Intent intent1 = new Intent();
                                    // When the video starts, audio is paused again and MEDIA_URL
                                    // is cleared.
                                    intent1.setAction(Media_Player_Service_HubApp.ACTION_PAUSE_MP3);
                                    sendBroadcast(intent1);

                                    editor = sp.edit();
                                    editor.putString(Cache.MEDIA_URL, "");
                                    editor.apply();
                                }

                                @Override
                                public void onPaused() {
                                    // Called when playback is paused, either due to user action or call to pause
                                }

                                @Override
                                public void onStopped() {
                                    // Called when playback stops for a reason other than being paused
                                }

                                @Override
                                public void onBuffering(boolean isBuffering) {
                                    // Called when buffering starts or ends
                                }

                                @Override
                                public void onSeekTo(int newPositionMillis) {
                                    // Called when a jump in playback position occurs
                                }
                            });
                        }

                        @Override
                        public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
                            Log.e("onInitializationFailure", "" + youTubeInitializationResult);
                        }
                    });
                }
                // neu la file .mp4
                else if (url.indexOf(".mp4") > 0) {
                    // Saves the YouTube position in youtubeTime before releasing that player.
                    if (mYouTubePlayer != null) {
                        youtubeTime = mYouTubePlayer.getCurrentTimeMillis();
                        mYouTubePlayer.release();
                        mYouTubePlayer = null;
                    }

                    youTubePlayerView.setVisibility(View.GONE);
                    videoView.setVisibility(View.VISIBLE);
                    relaFooter.setVisibility(View.GONE);
                    imgBack.setVisibility(View.GONE);
                    imgShare.setVisibility(View.GONE);
                    viewPager.setBackgroundResource(R.color.Black);

                    Intent intent1 = new Intent();
                    intent1.setAction(Media_Player_Service_HubApp.ACTION_PAUSE_MP3);
                    sendBroadcast(intent1);

                    editor = sp.edit();
                    editor.putBoolean(Cache.CLICK_PLAY, true);
                    editor.putString(Cache.APP_DESTROY, "");
                    editor.apply();
                    // A MediaController anchored to the VideoView supplies the on-screen controls.
                    MediaController mc = new MediaController(this);
                    mc.setAnchorView(videoView);
                    mc.setMediaPlayer(videoView);
                    mc.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

                    Uri video = Uri.parse(url);
                    videoView.setMediaController(mc);
                    videoView.setVideoURI(video);
                    videoView.requestFocus();
                    videoView.start();
                    // start is requested before preparation. Once prepared, the player is paused
                    // 200 ms later, so it plays for about 200 ms and then waits paused.
                    videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(final MediaPlayer mp) {
                            Handler handler = new Handler();
                            Runnable runnable = new Runnable() {
                                @Override
                                public void run() {
                                    mp.pause();
                                }
                            };
                            handler.postDelayed(runnable, 200);
                        }
                    });
                }
                // file mp3
                else {
                    // Audio URL while online: only the icon follows the service. When the service
                    // is playing, the footer spinner is hidden and CLICK_PLAY is set to false.
                    if (!Media_Player_Service_HubApp.isCheckMediaPlay()) {
                        btnPlay.setImageResource(R.drawable.btn_play);
                    }
                    else {
                        btnPlay.setImageResource(R.drawable.btn_pause);
                        pwFooter.setVisibility(View.GONE);

                        editor = sp.edit();
                        editor.putBoolean(Cache.CLICK_PLAY, false);
                        editor.apply();
                    }
                }
            }
            // khong co mang
            else {
                // Offline YouTube: nothing can play, so every player and the footer are hidden and
                // audio is marked paused.
                if (!TextUtils.isEmpty(Utilities.getVideoId(url))) {

                    youTubePlayerView.setVisibility(View.GONE);
                    imgMediaPlay.setVisibility(View.GONE);
                    videoView.setVisibility(View.GONE);
                    relaFooter.setVisibility(View.GONE);
                    imgBack.setVisibility(View.GONE);
                    imgShare.setVisibility(View.GONE);
                    viewPager.setBackgroundResource(R.color.Black);
                    btnPlay.setImageResource(R.drawable.btn_play);

                    Intent intent1 = new Intent();
                    intent1.setAction(Media_Player_Service_HubApp.ACTION_PAUSE_MP3);
                    sendBroadcast(intent1);

                    editor = sp.edit();
                    editor.putBoolean(Cache.CLICK_PLAY, true);
                    editor.putString(Cache.APP_DESTROY, "");
                    editor.apply();
                } else if (url.indexOf("mp4") > 0) {
                    // Offline MP4, matched on mp4 without the dot: save and release any YouTube
                    // player, hide everything, and mark audio paused.
                    if (mYouTubePlayer != null) {
                        youtubeTime = mYouTubePlayer.getCurrentTimeMillis();
                        mYouTubePlayer.release();
                        mYouTubePlayer = null;
                    }

                    youTubePlayerView.setVisibility(View.GONE);
                    videoView.setVisibility(View.GONE);
                    relaFooter.setVisibility(View.GONE);
                    imgBack.setVisibility(View.GONE);
                    imgShare.setVisibility(View.GONE);
                    viewPager.setBackgroundResource(R.color.Black);

                    Intent intent1 = new Intent();
                    intent1.setAction(Media_Player_Service_HubApp.ACTION_PAUSE_MP3);
                    sendBroadcast(intent1);

                    editor = sp.edit();
                    editor.putBoolean(Cache.CLICK_PLAY, true);
                    editor.putString(Cache.APP_DESTROY, "");
                    editor.apply();
                } else {
                    // Offline, any other URL goes to the audio service and is stored as MEDIA_URL.
                    Intent intentService = new Intent(this, Media_Player_Service_HubApp.class);
                    intentService.putExtra("MEDIA_URL", url);
                    startService(intentService);

                    editor = sp.edit();
                    editor.putString(Cache.MEDIA_URL, url);
                    editor.apply();
                }
            }
        }
    }

    /**
     * Plays the page at iArr_pageMOdel after a track completes, so callers first check that the
     * index is below the list size. arr_pageModel here is the parameter, although both callers
     * pass the field. YouTube pages load and autoplay, MP4 pages stream in the VideoView, audio
     * pages restart the service and save the position, and pages with nothing playable clear the
     * audio state. The pager then moves to that page.
     */
    public void checkNumberPage_book_completionAudio(ArrayList<PageModel> arr_pageModel, boolean isOnline) {

        // Raised first, so onPageSelected, triggered by the setCurrentItem at the end, skips
        // viewPageScrollView. It is cleared on the last line.
        isCompletionAudio = true;

        // Video pages are split by media type. Audio-type pages take the else branch below.
        if (arr_pageModel.get(iArr_pageMOdel).getPageType().equals(PageModel.PAGE_TYPE_VIDEO_TEXT)) {
            // canh nay danh cho media la youtube
            if (!TextUtils.isEmpty(arr_pageModel.get(iArr_pageMOdel).getMediaType()) && arr_pageModel.get(iArr_pageMOdel).getMediaType().equals(PageModel.MEDIA_TYPE_YOUTUBE)) {
                // Offline YouTube pages change no views here, but the pager still moves to them at
                // the end.
                if (Utilities.checkInternetConnection(this)) {
                    if (!TextUtils.isEmpty(arr_pageModel.get(iArr_pageMOdel).getVideoUrl())) {
                        youTubePlayerView.setVisibility(View.VISIBLE);

                        if (mYouTubePlayer != null) {
                            mYouTubePlayer.release();
                            mYouTubePlayer = null;
                        }

                        imgMediaPlay.setVisibility(View.GONE);
                        videoView.stopPlayback();

                        videoView.setVisibility(View.GONE);
                        imgBack.setVisibility(View.GONE);
                        imgShare.setVisibility(View.GONE);
                        relaFooter.setVisibility(View.GONE);
                        relaFooterControls.setVisibility(View.GONE);

                        viewPager.setBackgroundResource(R.color.Black);
                        proWhe.stopSpinning();
                        proWhe.setVisibility(View.GONE);

                        // Unlike viewPageScrollView, the URL is used as stored, with no prefix
                        // removed.
                        linkMediaUrls = arr_pageModel.get(iArr_pageMOdel).getVideoUrl();

                        final String YOUTUBE_VIDEO_CODE = Utilities.getVideoId(linkMediaUrls);
                        getExtractorYoutube(this);

                        youTubePlayerView.initialize(Cache.KEY_YOUTUBE, new YouTubePlayer.OnInitializedListener() {
                            @Override
                            public void onInitializationSuccess(YouTubePlayer.Provider provider, final YouTubePlayer youTubePlayer, boolean wasRestored) {
                                mYouTubePlayer = youTubePlayer;
                                // loadVideo starts playback immediately, unlike the cue used when
                                // a page is selected by hand.
                                youTubePlayer.loadVideo(YOUTUBE_VIDEO_CODE, youtubeTime);
                                youTubePlayer.setPlaybackEventListener(new YouTubePlayer.PlaybackEventListener() {
                                    @Override
                                    public void onPlaying() {
                                        // Called when playback starts, either due to user action or call to play
                                        Intent intent1 = new Intent();
                                        intent1.setAction(Media_Player_Service_HubApp.ACTION_PAUSE_MP3);
                                        sendBroadcast(intent1);


                                        // Once the video plays, the audio service is paused and
                                        // then stopped, the state is marked paused, and the footer
                                        // is hidden.
                                        Intent intentServiceStop = new Intent(Media_Player_HubApp.this, Media_Player_Service_HubApp.class);
                                        stopService(intentServiceStop);
                                        Log.e("stop service", "stop service");

                                        editor = sp.edit();
                                        editor.putString(Cache.MEDIA_URL, "");
                                        editor.putBoolean(Cache.CLICK_PLAY, true);
                                        editor.putString(Cache.APP_DESTROY, "");
                                        editor.apply();

                                        relaFooter.setVisibility(View.GONE);
                                        relaFooterControls.setVisibility(View.GONE);

                                        btnPlay.setImageResource(R.drawable.btn_play);
                                    }

                                    @Override
                                    public void onPaused() {
                                        // Called when playback is paused, either due to user action or call to pause
                                    }

                                    @Override
                                    public void onStopped() {
                                        // Called when playback stops for a reason other than being paused
                                    }

                                    @Override
                                    public void onBuffering(boolean isBuffering) {
                                        // Called when buffering starts or ends
                                    }

                                    @Override
                                    public void onSeekTo(int newPositionMillis) {
                                        // Called when a jump in playback position occurs
                                    }
                                });
                            }

                            @Override
                            public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
                                Log.e("onInitializationFailure", "" + youTubeInitializationResult);
                            }
                        });
                    } else {
                        // YouTube page without a URL: hide all players and clear the stored audio.
                        youTubePlayerView.setVisibility(View.GONE);
                        videoView.setVisibility(View.GONE);
                        relaFooter.setVisibility(View.GONE);
                        relaFooterControls.setVisibility(View.GONE);
                        imgBack.setVisibility(View.GONE);
                        imgShare.setVisibility(View.GONE);

                        editor = sp.edit();
                        editor.putString(Cache.MEDIA_URL, "");
                        editor.putBoolean(Cache.CLICK_PLAY, true);
                        editor.putString(Cache.APP_DESTROY, "");
                        editor.apply();
                    }
                }
            }
            // video mp4
            else if (!TextUtils.isEmpty(arr_pageModel.get(iArr_pageMOdel).getMediaType()) && arr_pageModel.get(iArr_pageMOdel).getMediaType().equals(PageModel.MEDIA_TYPE_MP4)) {
                // MP4 pages play only while online. Otherwise the views stay as they are and only
                // the pager moves.
                if (Utilities.checkInternetConnection(this)) {
                    if (mYouTubePlayer != null) {
                        mYouTubePlayer.release();
                        mYouTubePlayer = null;
                    }

                    youTubePlayerView.setVisibility(View.GONE);
                    videoView.setVisibility(View.VISIBLE);
                    relaFooter.setVisibility(View.GONE);
                    relaFooterControls.setVisibility(View.GONE);
                    imgBack.setVisibility(View.GONE);
                    imgShare.setVisibility(View.GONE);
                    viewPager.setBackgroundResource(R.color.Black);
                    proWhe.setVisibility(View.VISIBLE);
                    proWhe.setBarColor(R.color.white);
                    proWhe.spin();

                    Intent intent1 = new Intent();
                    intent1.setAction(Media_Player_Service_HubApp.ACTION_PAUSE_MP3);
                    sendBroadcast(intent1);

                    editor = sp.edit();
                    editor.putString(Cache.MEDIA_URL, "");
                    editor.putBoolean(Cache.CLICK_PLAY, true);
                    editor.putString(Cache.APP_DESTROY, "");
                    editor.apply();
                    linkMediaUrls = arr_pageModel.get(iArr_pageMOdel).getVideoUrl();

                    MediaController mc = new MediaController(this);
                    mc.setAnchorView(videoView);
                    mc.setMediaPlayer(videoView);
                    mc.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    // The controller gets 250 px of bottom padding and is shown for 20000 ms (20
                    // seconds).
                    mc.setPadding(0, 0, 0, 250);
                    mc.show(20000);
                    Uri video = Uri.parse(linkMediaUrls);
                    videoView.setMediaController(mc);
                    videoView.setVideoURI(video);
                    videoView.requestFocus();
                    videoView.start();
                }
            }
        } else {
            // Audio-type page: any video spinner is stopped first.
            proWhe.stopSpinning();
            proWhe.setVisibility(View.GONE);

            // Page without audio: hide everything and clear the audio state.
            if (TextUtils.isEmpty(arr_pageModel.get(iArr_pageMOdel).getAudioUrl())) {
                youTubePlayerView.setVisibility(View.GONE);
                videoView.setVisibility(View.GONE);
                relaFooter.setVisibility(View.GONE);
                relaFooterControls.setVisibility(View.GONE);
                imgBack.setVisibility(View.GONE);
                imgShare.setVisibility(View.GONE);

                editor = sp.edit();
                editor.putString(Cache.MEDIA_URL, "");
                editor.putBoolean(Cache.CLICK_PLAY, true);
                editor.putString(Cache.APP_DESTROY, "");
                editor.apply();
            } else {

                Log.e("AudioUrl", "" + arr_pageModel.get(iArr_pageMOdel).getAudioUrl());

                // Hands the next page's remote audio URL to the service, together with
                // IS_YOUTUBE_LINK false and the book id.
                Intent intentService = new Intent(this, Media_Player_Service_HubApp.class);
                intentService.putExtra("IS_YOUTUBE_LINK", false);
                intentService.putExtra("MEDIA_URL", arr_pageModel.get(iArr_pageMOdel).getAudioUrl());
                intentService.putExtra("bookId", bookModel.getBookId());
                startService(intentService);



                // The saved position moves to this page with time 0, but only for books that have
                // a row. POSITION_SCROLL_VIEW follows, so a later restore opens on this page.
                if (db.isExistsBookPlay(bookModel.getBookId())) {
                    objectPosition = new ObjectPosition();
                    objectPosition.setIdBook(bookModel.getBookId());
                    objectPosition.setPosPage(iArr_pageMOdel);
                    objectPosition.setTimePlay(0);

                    db.updatePositionBookPage(objectPosition);
                }

                editor = sp.edit();
                editor.putInt(Cache.POSITION_SCROLL_VIEW, iArr_pageMOdel);
                editor.apply();

                // The footer and spinner show until ACTION_PREPARED. The back button appears and
                // TuDongHide hides it after 13 seconds, while share stays hidden.
                imgMediaPlay.setVisibility(View.GONE);
                relaFooter.setVisibility(View.VISIBLE);
                relaFooterControls.setVisibility(View.VISIBLE);
                pwFooter.setVisibility(View.VISIBLE);
                imgBack.setVisibility(View.VISIBLE);
                imgShare.setVisibility(View.GONE);

                if(imgBack.getVisibility() == View.VISIBLE) {
                    TuDongHide();
                }
            }
        }
        // Moves the pager to the played page with smooth scrolling. The spinner is stopped on
        // every path.
        viewPager.setCurrentItem(iArr_pageMOdel, true);
        proWhe.stopSpinning();
        proWhe.setVisibility(View.GONE);
        isCompletionAudio = false;
    }

    @Override
    protected void onPause() {
        if (linkMediaUrls.indexOf(".mp4") > 0 && videoView != null && videoView.isPlaying()
                || TextUtils.isEmpty(Utilities.getVideoId(linkMediaUrls)) || mYouTubePlayer == null) {
        }
        super.onPause();
    }

    /**
     * Refetches the book's pages after a content update. doInBackground only enqueues the Retrofit
     * call and returns null, so all results are handled in that call's callbacks rather than in
     * onPostExecute.
     */
    public class GetBookPage extends AsyncTask<Integer, Void, ReturnResult> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The spinner, the footer and the back/share buttons show while the request runs.
            proWhe.setVisibility(View.VISIBLE);
            proWhe.spin();
            relaFooter.setVisibility(View.VISIBLE);

            imgBack.setVisibility(View.VISIBLE);
            imgShare.setVisibility(View.VISIBLE);
        }

        @Override
        protected ReturnResult doInBackground(Integer... params) {

            Call<ReturnResult> call = wsRef.initializeRes().getBookPage(params[0]);

            call.enqueue(new Callback<ReturnResult>() {
                @Override
                public void onResponse(Response<ReturnResult> response, Retrofit retrofit) {
                    // An empty body is treated like a network failure: the spinner stops and an
                    // alert reports that there is no connection.
                    if (response.body() == null) {
                        onFailure(null);
                        return;
                    }

                    // Parses GetBookPageResult into PageModel items. A null data list changes
                    // nothing.
                    ReturnResult returnResultBookPage = wsRef.parse(response.body().getGetBookPageResult(), PageModel.class);
                    if (returnResultBookPage.getData() != null) {
                        proWhe.stopSpinning();
                        proWhe.setVisibility(View.GONE);

                        // Launched without main: show the thumbnail and hide the overlay. Launched
                        // with main: show the footer controls and the back/share buttons.
                        if (!isMain) {
                            songThumbnail.setVisibility(View.VISIBLE);
                            relaFooter.setVisibility(View.GONE);
                            imgBack.setVisibility(View.GONE);
                            imgShare.setVisibility(View.GONE);
                        } else {
                            relaFooter.setVisibility(View.VISIBLE);
                            relaFooterControls.setVisibility(View.VISIBLE);
                            pwFooter.setVisibility(View.GONE);
                            imgBack.setVisibility(View.VISIBLE);
                            imgShare.setVisibility(View.VISIBLE);
                        }

                        // Replaces the page list, shows its total and the first page's name, and
                        // installs a new adapter.
                        arr_pageModel = (ArrayList<PageModel>) returnResultBookPage.getData();

                        if (arr_pageModel.size() > 0) {
                            strTitle = bookModel.getBookTitle();
                            pathFileMP3 = arr_pageModel.get(0).getMediaUrl();
                            fileHinh = bookModel.getCoverSmall();
                            txtPosPageTotal.setText(String.valueOf(arr_pageModel.size()));
                            relaPageNumber.setVisibility(View.VISIBLE);

                            setPageName(0);

                            adapterViewPageImage = new ViewPagerAdapter(Media_Player_HubApp.this, arr_pageModel);
                            viewPager.setAdapter(adapterViewPageImage);

                            // Stores the first page's thumbnail for the bottom bar. The cover
                            // overwrites it further down.
                            editor = sp.edit();
                            editor.putString(Cache.HINH_PLAYING_BOTTOM_BAR, arr_pageModel.get(0).getPageThumbnailUrl());
                            editor.apply();

                            boolean isUrl = false;
                            if (isUrl) {
                                if (sp.getString(Cache.MEDIA_URL, "").equals(pathFileMP3)) {
                                    if (isMain) {
                                        imgMediaPlay.setVisibility(View.GONE);
                                        Intent intentService = new Intent(Media_Player_HubApp.this, Media_Player_Service_HubApp.class);
                                        intentService.putExtra("MEDIA_URL", pathFileMP3);
                                        startService(intentService);

                                        Intent intent2 = new Intent();
                                        intent2.setAction(Media_Player_Service_HubApp.ACTION_PAUSE_MP3);
                                        sendBroadcast(intent2);
                                    } else {
                                        if (Media_Player_Service_HubApp.isCheckMediaPlay()) {
                                            pwFooter.setVisibility(View.GONE);

                                            editor = sp.edit();
                                            editor.putBoolean(Cache.CLICK_PLAY, true);
                                            editor.putString(Cache.APP_DESTROY, "");
                                            editor.putInt(Cache.POSITION_SCROLL_VIEW, 0);
                                            editor.apply();

                                            arr_pageModel = (ArrayList<PageModel>) Utilities.loadListFromFile(Media_Player_HubApp.this, Cache.CACHE_HINH);

                                            adapterViewPageImage = new ViewPagerAdapter(Media_Player_HubApp.this, arr_pageModel);
                                            viewPager.setAdapter(adapterViewPageImage);

                                            viewPager.setCurrentItem(sp.getInt(Cache.POSITION_SCROLL_VIEW, 0), true);
                                        } else {

                                            pwFooter.setVisibility(View.GONE);

                                            editor = sp.edit();
                                            editor.putBoolean(Cache.CLICK_PLAY, true);
                                            editor.putString(Cache.APP_DESTROY, "");
                                            editor.putInt(Cache.POSITION_SCROLL_VIEW, 0);
                                            editor.apply();

                                            btnPlay.setImageResource(R.drawable.btn_play);

                                            arr_pageModel = (ArrayList<PageModel>) Utilities.loadListFromFile(Media_Player_HubApp.this, Cache.CACHE_HINH);

                                            adapterViewPageImage = new ViewPagerAdapter(Media_Player_HubApp.this, arr_pageModel);
                                            viewPager.setAdapter(adapterViewPageImage);

                                            viewPager.setCurrentItem(sp.getInt(Cache.POSITION_SCROLL_VIEW, 0), true);

                                            checkUrl_isPlayFalse_CheckItem_OnLineOffline(arr_pageModel.get(sp.getInt(Cache.POSITION_SCROLL_VIEW, 0)).getMediaUrl());

                                        }

                                    }
                                } else {
                                    viewPager.setCurrentItem(sp.getInt(Cache.POSITION_SCROLL_VIEW, 0), true);

                                    imgMediaPlay.setVisibility(View.GONE);

                                    if (!sp.getString(Cache.HINH_PLAYING_BOTTOM_BAR, "").equals("")) {
                                        Intent intentService = new Intent(Media_Player_HubApp.this, Media_Player_Service_HubApp.class);
                                        intentService.putExtra("MEDIA_URL", arr_pageModel.get(sp.getInt(Cache.POSITION_SCROLL_VIEW, 0)).getMediaUrl());
                                        startService(intentService);
                                    } else {

                                        editor = sp.edit();
                                        editor.putBoolean(Cache.CLICK_PLAY, true);
                                        editor.putString(Cache.APP_DESTROY, Cache.APP_DESTROY);
                                        editor.putString(Cache.MEDIA_URL, arr_pageModel.get(sp.getInt(Cache.POSITION_SCROLL_VIEW, 0)).getMediaUrl());
                                        editor.apply();

                                        btnPlay.setImageResource(R.drawable.btn_play);
                                    }
                                    editor = sp.edit();
                                    editor.putString(Cache.MEDIA_URL, arr_pageModel.get(sp.getInt(Cache.POSITION_SCROLL_VIEW, 0)).getMediaUrl());
                                    editor.apply();
                                }
                            } else {
                                // First page without a media URL: no audio or video starts, so the
                                // overlay is hidden and the audio state cleared.
                                if (TextUtils.isEmpty(arr_pageModel.get(0).getMediaUrl().toString())) {
                                    relaFooter.setVisibility(View.GONE);
                                    imgBack.setVisibility(View.GONE);
                                    imgShare.setVisibility(View.GONE);

                                    pwFooter.setVisibility(View.GONE);

                                    editor = sp.edit();
                                    editor.putBoolean(Cache.AUDIO, false);
                                    editor.putString(Cache.MEDIA_URL, "");
                                    editor.apply();
                                }
                                else {
                                    // Otherwise the first page's type picks the player, as in
                                    // viewPageScrollView, except that playback starts here.
                                    if (arr_pageModel.get(0).getPageType().equals(PageModel.PAGE_TYPE_VIDEO_TEXT)) {
                                        if (!TextUtils.isEmpty(arr_pageModel.get(0).getMediaType()) && arr_pageModel.get(0).getMediaType().equals(PageModel.MEDIA_TYPE_YOUTUBE)) {
                                            if(!TextUtils.isEmpty(arr_pageModel.get(0).getVideoUrl())) {

                                                linkMediaUrls = arr_pageModel.get(0).getVideoUrl();

                                                youTubePlayerView.setVisibility(View.VISIBLE);
                                                imgMediaPlay.setVisibility(View.GONE);
                                                videoView.setVisibility(View.GONE);
                                                relaFooter.setVisibility(View.GONE);
                                                imgBack.setVisibility(View.GONE);
                                                imgShare.setVisibility(View.GONE);
                                                viewPager.setBackgroundResource(R.color.Black);
                                                btnPlay.setImageResource(R.drawable.btn_play);

                                                Intent intent1 = new Intent();
                                                intent1.setAction(Media_Player_Service_HubApp.ACTION_PAUSE_MP3);
                                                sendBroadcast(intent1);

                                                editor = sp.edit();
                                                editor.putString(Cache.MEDIA_URL, "");
                                                editor.putBoolean(Cache.CLICK_PLAY, true);
                                                editor.putString(Cache.APP_DESTROY, "");
                                                editor.apply();

                                                linkMediaUrls = arr_pageModel.get(0).getVideoUrl();

                                                // The audio service is stopped unless this same
                                                // video URL was already stored as the YouTube URL.
                                                if (!linkMediaUrls.equals(sp.getString(Cache.MEDIA_URL_YOUTUBE, ""))) {
                                                    Intent intentServiceStop = new Intent(Media_Player_HubApp.this, Media_Player_Service_HubApp.class);
                                                    stopService(intentServiceStop);
                                                    Log.e("stop service", "stop service");
                                                }

                                                final String YOUTUBE_VIDEO_CODE = Utilities.getVideoId(arr_pageModel.get(0).getVideoUrl());
                                                getExtractorYoutube(Media_Player_HubApp.this);

                                                Log.e("mYouTubePlayer", "youtube: " + mYouTubePlayer);

                                                // Only an already initialized player loads the
                                                // video, starting from 0 ms. When there is none, the
                                                // video is not loaded here.
                                                if (mYouTubePlayer != null) {

                                                    mYouTubePlayer.loadVideo(YOUTUBE_VIDEO_CODE, 0);
                                                    mYouTubePlayer.setPlaybackEventListener(new YouTubePlayer.PlaybackEventListener() {
                                                        @Override
                                                        public void onPlaying() {
                                                            // Called when playback starts, either due to user action or call to play
                                                            Intent intent1 = new Intent();
                                                            intent1.setAction(Media_Player_Service_HubApp.ACTION_PAUSE_MP3);
                                                            sendBroadcast(intent1);
                                                        }

                                                        @Override
                                                        public void onPaused() {
                                                            // Called when playback is paused, either due to user action or call to pause
                                                        }

                                                        @Override
                                                        public void onStopped() {
                                                            // Called when playback stops for a reason other than being paused
                                                        }

                                                        @Override
                                                        public void onBuffering(boolean isBuffering) {
                                                            // Called when buffering starts or ends
                                                        }

                                                        @Override
                                                        public void onSeekTo(int newPositionMillis) {
                                                            // Called when a jump in playback position occurs
                                                        }
                                                    });
                                                } else {
                                                    Log.e("mYouTubePlayer", "mYouTubePlayer null");
                                                }
                                            }
                                            else{
                                                youTubePlayerView.setVisibility(View.GONE);
                                                videoView.setVisibility(View.GONE);
                                                relaFooter.setVisibility(View.GONE);
                                                relaFooterControls.setVisibility(View.GONE);
                                                imgBack.setVisibility(View.GONE);
                                                imgShare.setVisibility(View.GONE);

                                                editor = sp.edit();
                                                editor.putString(Cache.MEDIA_URL, "");
                                                editor.putBoolean(Cache.CLICK_PLAY, true);
                                                editor.putString(Cache.APP_DESTROY, "");
                                                editor.apply();
                                            }
                                        }
                                        // video mp4
                                        else if (!TextUtils.isEmpty(arr_pageModel.get(0).getMediaType()) && arr_pageModel.get(0).getMediaType().equals(PageModel.MEDIA_TYPE_MP4)) {
                                            // MP4 first page: save and release the YouTube player,
                                            // pause and clear audio, and play the file with a
                                            // grey-backed controller.
                                            if (mYouTubePlayer != null) {
                                                youtubeTime = mYouTubePlayer.getCurrentTimeMillis();
                                                mYouTubePlayer.release();
                                                mYouTubePlayer = null;
                                            }

                                            youTubePlayerView.setVisibility(View.GONE);
                                            videoView.setVisibility(View.VISIBLE);
                                            relaFooter.setVisibility(View.GONE);
                                            imgBack.setVisibility(View.GONE);
                                            imgShare.setVisibility(View.GONE);
                                            viewPager.setBackgroundResource(R.color.Black);

                                            Intent intent1 = new Intent();
                                            intent1.setAction(Media_Player_Service_HubApp.ACTION_PAUSE_MP3);
                                            sendBroadcast(intent1);

                                            editor = sp.edit();
                                            editor.putString(Cache.MEDIA_URL, "");
                                            editor.putBoolean(Cache.CLICK_PLAY, true);
                                            editor.putString(Cache.APP_DESTROY, "");
                                            editor.apply();
                                            linkMediaUrls = arr_pageModel.get(0).getVideoUrl();

                                            if (!linkMediaUrls.equals(sp.getString(Cache.MEDIA_URL_YOUTUBE, ""))) {
                                                Intent intentServiceStop = new Intent(Media_Player_HubApp.this, Media_Player_Service_HubApp.class);
                                                stopService(intentServiceStop);
                                                Log.e("stop service", "stop service");
                                            }
                                            MediaController mc = new MediaController(Media_Player_HubApp.this);
                                            mc.setAnchorView(videoView);
                                            mc.setMediaPlayer(videoView);
                                            mc.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                                            mc.setBackgroundColor(getResources().getColor(R.color.grey_300));

                                            Uri video = Uri.parse(linkMediaUrls);
                                            videoView.setMediaController(mc);
                                            videoView.setVideoURI(video);
                                            videoView.requestFocus();
                                            videoView.start();
                                            // When the video is prepared, the controller shows for
                                            // 20 seconds and playback starts.
                                            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                                @Override
                                                public void onPrepared(MediaPlayer mp) {
                                                    mc.show(20000);
                                                    mp.start();
                                                    mc.refreshDrawableState();
                                                }
                                            });
                                        }
                                    } else {
                                        // Audio-type first page: rewind the saved pager index to 0
                                        // and start its audio, or hide the footer when the page
                                        // has none.
                                        youTubePlayerView.setVisibility(View.GONE);
                                        videoView.setVisibility(View.GONE);

                                        editor = sp.edit();
                                        editor.putInt(Cache.POSITION_SCROLL_VIEW, 0);
                                        editor.apply();
                                        fileHinh = arr_pageModel.get(0).getPageThumbnailUrl();

                                        if (!TextUtils.isEmpty(arr_pageModel.get(0).getAudioUrl())) {
                                            Intent intentService = new Intent(Media_Player_HubApp.this, Media_Player_Service_HubApp.class);
                                            intentService.putExtra("MEDIA_URL", arr_pageModel.get(0).getAudioUrl());
                                            startService(intentService);
                                        } else {
                                            relaFooter.setVisibility(View.GONE);
                                            imgBack.setVisibility(View.GONE);
                                            imgShare.setVisibility(View.GONE);

                                            pwFooter.setVisibility(View.GONE);

                                            editor = sp.edit();
                                            editor.putBoolean(Cache.AUDIO, false);
                                            editor.putString(Cache.MEDIA_URL, "");
                                            editor.apply();
                                        }
                                    }
                                }

                                // The cover and title replace the thumbnail written above for the
                                // bottom bar. The list is then written to the cache file that the
                                // main restore path and the completion fallback read back.
                                editor = sp.edit();
                                editor.putString(Cache.HINH_PLAYING_BOTTOM_BAR, bookModel.getCoverSmall());
                                editor.putString(Cache.TITLE_MP3, bookModel.getBookTitle());
                                editor.apply();

                                // Luu bo nho ngoai arr_pageModel
                                Utilities.writeListToFile(Media_Player_HubApp.this, arr_pageModel, Cache.CACHE_HINH);

                                imgMediaPlay.setVisibility(View.GONE);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    proWhe.stopSpinning();
                    proWhe.setVisibility(View.GONE);
                    Utilities.showAlertDialog(Media_Player_HubApp.this, getText(R.string.notify).toString(), getText(R.string.internet_not_connected).toString());
                }
            });

            return null;
        }
    }

    /**
     * Starts an asynchronous extraction of stream URLs for linkMediaUrls, read at the time of the
     * call. The callback keeps the URL of the first 3gp stream in linkExtractorYoutube. WebM
     * formats are excluded and DASH manifests are parsed.
     */
    public void getExtractorYoutube(final Context context)
    {
        YouTubeUriExtractor ytEx = new YouTubeUriExtractor(context) {
            @Override
            public void onUrisAvailable(String videoId, String videoTitle, SparseArray<YtFile> ytFiles) {
                if (ytFiles != null) {
                    YtFile ytFileFound = null;
                    // SparseArray indexes run in ascending key order, so among 3gp streams the one
                    // with the lowest itag wins.
                    for (int i = 0, itag = 22; i < ytFiles.size(); i++) {

                        itag = ytFiles.keyAt(i);
                        // ytFile represents one file with its url and meta data
                        YtFile ytFile = ytFiles.get(itag);

                        if (ytFile.getMeta().getExt().equals("3gp")) {
                            ytFileFound = ytFile;
                            break;
                        }
                    }
                    if (ytFileFound != null)
                    {
                        linkExtractorYoutube = ytFileFound.getUrl();
                    }
                }
            }
        };

        ytEx.setIncludeWebM(false);
        ytEx.setParseDashManifest(true);
        ytEx.execute(linkMediaUrls);
    }

    /**
     * Loads a video from 0 ms on the given player, which shadows the field of the same name, and
     * autoplays it. Buffering pauses the player when the notification flag is set, and always asks
     * the audio service to pause. The state listener only logs.
     */
    private void initLoadYoutube(final String YOUTUBE_VIDEO_CODE, final YouTubePlayer mYouTubePlayer)
    {
        mYouTubePlayer.loadVideo(YOUTUBE_VIDEO_CODE, 0);
        mYouTubePlayer.setPlaybackEventListener(new YouTubePlayer.PlaybackEventListener() {
            @Override
            public void onPlaying() {
                // Called when playback starts, either due to user action or call to play
            }

            @Override
            public void onPaused() {
                // Called when playback is paused, either due to user action or call to pause
            }

            @Override
            public void onStopped() {
                // Called when playback stops for a reason other than being paused
                Log.e("onStopped PlaybackEvent", "onStopped PlaybackEvent");
            }

            @Override
            public void onBuffering(boolean isBuffering) {
                // Called when buffering starts or ends
                if(Cache.playNotifycation)
                    mYouTubePlayer.pause();


                Log.e("onBuffering Playb", "onBuffering Pla");

                Intent intent1 = new Intent();
                intent1.setAction(Media_Player_Service_HubApp.ACTION_PAUSE_MP3);
                sendBroadcast(intent1);

            }

            @Override
            public void onSeekTo(int newPositionMillis) {
                // Called when a jump in playback position occurs
            }
        });

        // Logs loading, loaded, video start and error events; the other events are ignored.
        mYouTubePlayer.setPlayerStateChangeListener(new YouTubePlayer.PlayerStateChangeListener() {
            @Override
            public void onLoading() {
                Log.e("onLoading", "onLoading");
            }

            @Override
            public void onLoaded(String videoId) {
                Log.e("onLoaded", "onLoaded");
            }

            @Override
            public void onAdStarted() {
                // Called when playback of an advertisement starts
            }

            @Override
            public void onVideoStarted() {
                // Called when playback of the video starts
                Log.e("onVideoStarted", "onVideoStarted");
            }

            @Override
            public void onVideoEnded() {
            }

            @Override
            public void onError(YouTubePlayer.ErrorReason errorReason) {
                Log.e("onError yo", "" + errorReason.toString());
            }
        });
    }

    /**
     * Runs once the YouTube view, initialized with this activity as listener, is ready, and loads
     * the book. A restored player does nothing more. A main launch rebuilds the pager from the
     * cached list file. Otherwise the pages are fetched online, the first page's media is started,
     * and the list is cached. Any exception inside is only logged.
     */
    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider,
                                        final YouTubePlayer player, boolean wasRestored) {

        // Releases any player from an earlier initialization before keeping the new one.
        if (mYouTubePlayer != null)
            mYouTubePlayer.release();

        try {
            mYouTubePlayer = player;

            Log.e("Khoi tao Youtube", "Khoi tao Youtube");
            // Counts a view for the book on every successful initialization, restored or not.
            requestIncreaseBookViewCount();
            // wasRestored is true when the player restored its own state. In that case no page
            // loading happens here.
            if (!wasRestored) {
                if (isMain) {
                    // The title comes from the titleBook extra.
                    strTitle = getIntent().getStringExtra("titleBook");

                    // Service playing: show the controls and the page total from
                    // Cache.SizePageMediaPlayer, rebuild the pager from the cached list, and
                    // return to the saved page. That page also becomes the playing index.
                    if (Media_Player_Service_HubApp.isCheckMediaPlay()) {
                        relaFooter.setVisibility(View.VISIBLE);
                        relaFooterControls.setVisibility(View.VISIBLE);
                        pwFooter.setVisibility(View.GONE);
                        imgBack.setVisibility(View.VISIBLE);
                        txtPosPageTotal.setText(String.valueOf(Cache.SizePageMediaPlayer));
                        relaPageNumber.setVisibility(View.VISIBLE);
                        imgShare.setVisibility(View.VISIBLE);
                        // The cached list must hold at least one page, because page 0 is read
                        // immediately.
                        arr_pageModel = (ArrayList<PageModel>) Utilities.loadListFromFile(this, Cache.CACHE_HINH);

                        editor = sp.edit();
                        editor.putString(Cache.HINH_PLAYING_BOTTOM_BAR, arr_pageModel.get(0).getPageThumbnailUrl());
                        editor.apply();

                        adapterViewPageImage = new ViewPagerAdapter(this, arr_pageModel);
                        viewPager.setAdapter(adapterViewPageImage);
                        viewPager.setCurrentItem(sp.getInt(Cache.POSITION_SCROLL_VIEW, 0), true);

                        setPageName(sp.getInt(Cache.POSITION_SCROLL_VIEW, 0));

                        iArr_pageMOdel = sp.getInt(Cache.POSITION_SCROLL_VIEW, 0);
                    } else {
                        // Service not playing: rebuild the pager the same way, then let
                        // checkUrl_isPlayFalse_CheckItem_OnLineOffline choose the view for the
                        // saved page's media URL.
                        relaFooter.setVisibility(View.VISIBLE);
                        relaFooterControls.setVisibility(View.VISIBLE);
                        pwFooter.setVisibility(View.GONE);
                        txtPosPageTotal.setText(String.valueOf(Cache.SizePageMediaPlayer));
                        relaPageNumber.setVisibility(View.VISIBLE);

                        arr_pageModel = (ArrayList<PageModel>) Utilities.loadListFromFile(this, Cache.CACHE_HINH);

                        editor = sp.edit();
                        editor.putString(Cache.HINH_PLAYING_BOTTOM_BAR, arr_pageModel.get(0).getPageThumbnailUrl());
                        editor.apply();

                        adapterViewPageImage = new ViewPagerAdapter(this, arr_pageModel);
                        viewPager.setAdapter(adapterViewPageImage);
                        viewPager.setCurrentItem(sp.getInt(Cache.POSITION_SCROLL_VIEW, 0), true);

                        checkUrl_isPlayFalse_CheckItem_OnLineOffline(arr_pageModel.get(sp.getInt(Cache.POSITION_SCROLL_VIEW, 0)).getMediaUrl());
                    }

                } else {
                    // The fetch path needs a connection. When offline, only an alert is shown and
                    // the pager stays empty.
                    if(Utilities.checkInternetConnection(this)) {
                        strTitle = bookModel.getBookTitle();

                        proWhe.setVisibility(View.VISIBLE);
                        proWhe.spin();

                        //ketnoi link de lay media
                        Call<ReturnResult> call = wsRef.initializeRes().getBookPage(bookModel.getBookId());


                        call.enqueue(new Callback<ReturnResult>() {
                            @Override
                            public void onResponse(Response<ReturnResult> response, Retrofit retrofit) {
                                // An empty body follows the failure path: the spinner stops and
                                // the no-connection alert appears.
                                if (response.body() == null) {
                                    onFailure(null);
                                    return;
                                }
                                ReturnResult returnResultBookPage = wsRef.parse(response.body().getGetBookPageResult(), PageModel.class);
                                if (returnResultBookPage.getData() != null) {
                                    proWhe.stopSpinning();
                                    proWhe.setVisibility(View.GONE);

                                    if (!isMain) {
                                        songThumbnail.setVisibility(View.VISIBLE);
                                        relaFooter.setVisibility(View.GONE);
                                        imgBack.setVisibility(View.GONE);
                                        imgShare.setVisibility(View.GONE);
                                    } else {
                                        relaFooter.setVisibility(View.VISIBLE);
                                        relaFooterControls.setVisibility(View.VISIBLE);
                                        pwFooter.setVisibility(View.GONE);
                                        imgBack.setVisibility(View.VISIBLE);
                                        imgShare.setVisibility(View.VISIBLE);

                                    }

                                    arr_pageModel = (ArrayList<PageModel>) returnResultBookPage.getData();

                                    if (arr_pageModel.size() > 0) {
                                        strTitle = bookModel.getBookTitle();
                                        pathFileMP3 = arr_pageModel.get(0).getMediaUrl();
                                        fileHinh = bookModel.getCoverSmall();

                                        txtPosPageTotal.setText(String.valueOf(arr_pageModel.size()));
                                        relaPageNumber.setVisibility(View.VISIBLE);

                                        // The page count is kept in Cache.SizePageMediaPlayer,
                                        // which the main restore path shows as the total.
                                        Cache.SizePageMediaPlayer = arr_pageModel.size();

                                        setPageName(0);

                                        // Every page is stamped with the book id, which the play
                                        // button and the completion handler read back from the
                                        // pages.
                                        for (int i = 0; i < arr_pageModel.size(); i++) {
                                            arr_pageModel.get(i).setBooId(bookModel.getBookId());
                                        }

                                        adapterViewPageImage = new ViewPagerAdapter(Media_Player_HubApp.this, arr_pageModel);
                                        viewPager.setAdapter(adapterViewPageImage);
                                        // Keeps two pages on each side of the current one in
                                        // memory.
                                        viewPager.setOffscreenPageLimit(2);

                                        editor = sp.edit();
                                        editor.putString(Cache.HINH_PLAYING_BOTTOM_BAR, arr_pageModel.get(0).getPageThumbnailUrl());
                                        editor.apply();

                                        // The first page's type picks what starts. YouTube loads
                                        // through initLoadYoutube, MP4 through VideoController
                                        // with true, audio types start the service, and anything
                                        // else clears the audio state.
                                        if (arr_pageModel.get(0).getPageType().equals(PageModel.PAGE_TYPE_VIDEO_TEXT)) {
                                            if (!TextUtils.isEmpty(arr_pageModel.get(0).getMediaType()) && arr_pageModel.get(0).getMediaType().equals(PageModel.MEDIA_TYPE_YOUTUBE)) {
                                                if(!TextUtils.isEmpty(arr_pageModel.get(0).getVideoUrl())) {

                                                    linkMediaUrls = arr_pageModel.get(0).getVideoUrl();

                                                    youTubePlayerView.setVisibility(View.VISIBLE);
                                                    imgMediaPlay.setVisibility(View.GONE);
                                                    videoView.setVisibility(View.GONE);
                                                    relaFooter.setVisibility(View.GONE);
                                                    imgBack.setVisibility(View.GONE);
                                                    imgShare.setVisibility(View.GONE);
                                                    viewPager.setBackgroundResource(R.color.Black);
                                                    btnPlay.setImageResource(R.drawable.btn_play);

                                                    Intent intent = new Intent();
                                                    intent.setAction(Media_Player_Service_HubApp.ACTION_PAUSE_MP3);
                                                    sendBroadcast(intent);

                                                    editor = sp.edit();
                                                    editor.putString(Cache.MEDIA_URL, "");
                                                    editor.putBoolean(Cache.CLICK_PLAY, true);
                                                    editor.putString(Cache.APP_DESTROY, "");
                                                    editor.apply();

                                                    linkMediaUrls = arr_pageModel.get(0).getVideoUrl();

                                                    // As on the refresh path, the audio service is
                                                    // stopped unless this video URL matches the stored
                                                    // YouTube URL.
                                                    if (!linkMediaUrls.equals(sp.getString(Cache.MEDIA_URL_YOUTUBE, ""))) {
                                                        Intent intentServiceStop = new Intent(Media_Player_HubApp.this, Media_Player_Service_HubApp.class);
                                                        stopService(intentServiceStop);
                                                        Log.e("stop service", "stop service");

                                                    }

                                                    final String YOUTUBE_VIDEO_CODE = Utilities.getVideoId(arr_pageModel.get(0).getVideoUrl());

                                                    getExtractorYoutube(Media_Player_HubApp.this);

                                                    // Uses the player just stored by this callback, so
                                                    // it is normally set. The null case only logs.
                                                    if (mYouTubePlayer != null) {
                                                        initLoadYoutube(YOUTUBE_VIDEO_CODE,mYouTubePlayer );
                                                    } else {
                                                        Log.e("mYouTubePlayer", "mYouTubePlayer null");
                                                    }
                                                }
                                                else {
                                                    youTubePlayerView.setVisibility(View.GONE);
                                                    videoView.setVisibility(View.GONE);
                                                    relaFooter.setVisibility(View.GONE);
                                                    relaFooterControls.setVisibility(View.GONE);
                                                    imgBack.setVisibility(View.GONE);
                                                    imgShare.setVisibility(View.GONE);

                                                    editor = sp.edit();
                                                    editor.putString(Cache.MEDIA_URL, "");
                                                    editor.putBoolean(Cache.CLICK_PLAY, true);
                                                    editor.putString(Cache.APP_DESTROY, "");
                                                    editor.apply();
                                                }
                                            }
                                            // videomp4
                                            else if (!TextUtils.isEmpty(arr_pageModel.get(0).getMediaType()) && arr_pageModel.get(0).getMediaType().equals(PageModel.MEDIA_TYPE_MP4)) {
                                                // Saves the YouTube position in youtubeTime and
                                                // drops the reference.
                                                if (mYouTubePlayer != null) {
                                                    youtubeTime = mYouTubePlayer.getCurrentTimeMillis();
                                                    mYouTubePlayer = null;
                                                }

                                                youTubePlayerView.setVisibility(View.GONE);
                                                videoView.setVisibility(View.VISIBLE);
                                                relaFooter.setVisibility(View.GONE);
                                                imgBack.setVisibility(View.GONE);
                                                imgShare.setVisibility(View.GONE);
                                                viewPager.setBackgroundResource(R.color.Black);

                                                Intent intent = new Intent();
                                                intent.setAction(Media_Player_Service_HubApp.ACTION_PAUSE_MP3);
                                                sendBroadcast(intent);

                                                editor = sp.edit();
                                                editor.putString(Cache.MEDIA_URL, "");
                                                editor.putBoolean(Cache.CLICK_PLAY, true);
                                                editor.putString(Cache.APP_DESTROY, "");
                                                editor.apply();
                                                linkMediaUrls = arr_pageModel.get(0).getVideoUrl();

                                                if (!linkMediaUrls.equals(sp.getString(Cache.MEDIA_URL_YOUTUBE, ""))) {
                                                    Intent intentServiceStop = new Intent(Media_Player_HubApp.this, Media_Player_Service_HubApp.class);
                                                    stopService(intentServiceStop);

                                                }

                                                if (!TextUtils.isEmpty(linkMediaUrls)) {
                                                    new VideoController(Media_Player_HubApp.this,
                                                            Media_Player_HubApp.this,
                                                            videoView,
                                                            relaAdsMob,
                                                            proWhe,
                                                            linkMediaUrls,
                                                            true);
                                                } else {
                                                    videoView.setVisibility(View.GONE);
                                                }
                                            }
                                        } else if (arr_pageModel.get(0).getPageType().equals(PageModel.PAGE_TYPE_HINH_TEXT_AUDIO) || arr_pageModel.get(0).getPageType().equals(PageModel.PAGE_TYPE_TEXT_AUDIO)) {
                                            youTubePlayerView.setVisibility(View.GONE);
                                            videoView.setVisibility(View.GONE);

                                            editor = sp.edit();
                                            editor.putInt(Cache.POSITION_SCROLL_VIEW, 0);
                                            editor.apply();
                                            fileHinh = arr_pageModel.get(0).getPageThumbnailUrl();

                                            if (!TextUtils.isEmpty(arr_pageModel.get(0).getAudioUrl())) {
                                                // First open of this book: create a saved position
                                                // at page 0 and play page 0's audio.
                                                if (!db.isExistsBookPlay(bookModel.getBookId())) {
                                                    objectPosition.setIdBook(bookModel.getBookId());
                                                    objectPosition.setMediaUrl(arr_pageModel.get(0).getAudioUrl());
                                                    objectPosition.setPosPage(0);
                                                    objectPosition.setTimePlay(0);
                                                    db.insertPositionPage(objectPosition);

                                                    Intent intentService = new Intent(Media_Player_HubApp.this, Media_Player_Service_HubApp.class);
                                                    intentService.putExtra("MEDIA_URL", arr_pageModel.get(0).getAudioUrl());
                                                    intentService.putExtra("bookId", bookModel.getBookId());
                                                    startService(intentService);
                                                } else {
                                                    // Known book: return to the saved page and play its
                                                    // audio. The saved page index must exist in the
                                                    // fetched list.
                                                    ObjectPosition objectPosition = db.getObjectPosition(String.valueOf(bookModel.getBookId()));

                                                    viewPager.setCurrentItem(objectPosition.getPosPage());

                                                    Intent intentService = new Intent(Media_Player_HubApp.this, Media_Player_Service_HubApp.class);
                                                    intentService.putExtra("MEDIA_URL", arr_pageModel.get(objectPosition.getPosPage()).getAudioUrl());
                                                    intentService.putExtra("bookId", bookModel.getBookId());
                                                    startService(intentService);

                                                }
                                                // The footer with its spinner, plus the back/share
                                                // buttons, show until the service reports prepared.
                                                relaFooter.setVisibility(View.VISIBLE);
                                                imgBack.setVisibility(View.VISIBLE);
                                                imgShare.setVisibility(View.VISIBLE);

                                                pwFooter.setVisibility(View.VISIBLE);
                                            } else {
                                                relaFooter.setVisibility(View.GONE);
                                                imgBack.setVisibility(View.GONE);
                                                imgShare.setVisibility(View.GONE);
                                                pwFooter.setVisibility(View.GONE);

                                                editor = sp.edit();
                                                editor.putBoolean(Cache.AUDIO, false);
                                                editor.putString(Cache.MEDIA_URL, "");
                                                editor.apply();
                                            }
                                        } else {
                                            // Other page types have no media to start: hide the
                                            // overlay and clear the stored audio.
                                            relaFooter.setVisibility(View.GONE);
                                            imgBack.setVisibility(View.GONE);
                                            imgShare.setVisibility(View.GONE);

                                            pwFooter.setVisibility(View.GONE);

                                            editor = sp.edit();
                                            editor.putBoolean(Cache.AUDIO, false);
                                            editor.putString(Cache.MEDIA_URL, "");
                                            editor.apply();


                                        }

                                        editor = sp.edit();
                                        editor.putString(Cache.HINH_PLAYING_BOTTOM_BAR, bookModel.getCoverSmall().toString());
                                        editor.putString(Cache.TITLE_MP3, bookModel.getBookTitle().toString());
                                        editor.apply();

                                        // Caches the list for the main restore path and for the
                                        // completion handler's fallback.
                                        Utilities.writeListToFile(Media_Player_HubApp.this, arr_pageModel, Cache.CACHE_HINH);

                                        imgMediaPlay.setVisibility(View.GONE);
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Throwable t) {
                                proWhe.stopSpinning();
                                proWhe.setVisibility(View.GONE);
                                Utilities.showAlertDialog(Media_Player_HubApp.this, getText(R.string.notify).toString(), getText(R.string.internet_not_connected).toString());
                            }
                        });

                    }
                    else{
                        Utilities.showAlertDialog(this, getText(R.string.notify).toString(), getText(R.string.internet_not_connected).toString());
                    }
                }
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Shows the failure as a toast. An invalid developer key result also opens a non-cancelable
     * dialog asking whether to open the YouTube app's store page. Either answer finishes the
     * activity.
     */
    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        Toast.makeText(this, "Error : "+result.toString(), Toast.LENGTH_LONG).show();
        if (result == YouTubeInitializationResult.DEVELOPER_KEY_INVALID) {
            final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder
                    .setMessage(getText(R.string.update_youtube))
                    .setCancelable(false)
                    .setPositiveButton(getText(R.string.yes),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    Uri uri = Uri.parse("market://details?id=com.google.android.youtube");
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    startActivity(intent);
                                    finish();
                                }
                            });
            alertDialogBuilder.setNegativeButton(getText(R.string.no),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });

            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }
    }

    /**
     * Reports a screen view. Then, when audio is stored and pages are loaded, it re-syncs the
     * visible page's player: audio pages on a non-main launch touch the service player, YouTube
     * pages reload at the current time, and other pages pause the service and rebuild the
     * VideoController. Finally the icon follows CLICK_PLAY.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onResume() {
        super.onResume();
        mTracker.setScreenName(this.getClass().getName());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // posScrollView must be a valid index into the current list here.
        if (!TextUtils.isEmpty(sp.getString(Cache.MEDIA_URL, "")) && arr_pageModel.size() > 0) {
            if (arr_pageModel.get(posScrollView).getPageType().equals(PageModel.PAGE_TYPE_HINH_TEXT_AUDIO)
                    || arr_pageModel.get(posScrollView).getPageType().equals(PageModel.PAGE_TYPE_TEXT_AUDIO)) {
                if(!isMain) {
                    if (Media_Player_Service_HubApp.getMp() != null) {
                        if ((Media_Player_Service_HubApp.getMp().isPlaying()))
                            Media_Player_Service_HubApp.getMp().start();
                    }
                }
            }
            else{
                if(!TextUtils.isEmpty(arr_pageModel.get(posScrollView).getMediaType()) &&
                        arr_pageModel.get(posScrollView).getMediaType().equals(PageModel.MEDIA_TYPE_YOUTUBE)) {

                    if (mYouTubePlayer != null) {
                        // Reloads the stored video at the player's current position, so returning
                        // continues from where the video was.
                        mYouTubePlayer.loadVideo(Utilities.getVideoId(linkMediaUrls), mYouTubePlayer.getCurrentTimeMillis());

                        mYouTubePlayer.setPlaybackEventListener(new YouTubePlayer.PlaybackEventListener() {
                            @Override
                            public void onPlaying() {
                                // Called when playback starts, either due to user action or call to play
                            }

                            @Override
                            public void onPaused() {
                                // Called when playback is paused, either due to user action or call to pause
                            }

                            @Override
                            public void onStopped() {
                                // Called when playback stops for a reason other than being paused
                            }

                            @Override
                            public void onBuffering(boolean isBuffering) {
                                // Called when buffering starts or ends
                                if(Cache.playNotifycation)
                                    mYouTubePlayer.pause();

                                // Buffering stops the audio service and clears MEDIA_URL. After
                                // that, later onResume calls skip this whole block, because it
                                // requires a stored MEDIA_URL.
                                Intent intentServiceStop = new Intent(context, Media_Player_Service_HubApp.class);
                                context.stopService(intentServiceStop);

                                editor = sp.edit();
                                editor.putString(Cache.MEDIA_URL, "");
                                editor.apply();
                            }

                            @Override
                            public void onSeekTo(int newPositionMillis) {
                                // Called when a jump in playback position occurs
                            }
                        });
                    }


                }
                else {
                    // Any other page type: pause the service's player and rebuild the
                    // VideoController for linkMediaUrls with false.
                    if (Media_Player_Service_HubApp.getMp() != null)
                        Media_Player_Service_HubApp.getMp().pause();

                    new VideoController(this, this, videoView, relaAdsMob, proWhe, linkMediaUrls, false);
                }
            }
        }

        if(sp.getBoolean(Cache.CLICK_PLAY, false))
        {
            btnPlay.setImageResource(R.drawable.btn_play);
        }
        else {
            btnPlay.setImageResource(R.drawable.btn_pause);
        }
    }

    /**
     * Fire-and-forget view count: the response body is only logged, and failures are ignored.
     */
    private void requestIncreaseBookViewCount() {
        Call<ReturnResult> call = wsRef.initializeRes().increaseBookViewCount(bookModel.getBookId());

        call.enqueue(new Callback<ReturnResult>() {
            @Override
            public void onResponse(Response<ReturnResult> response, Retrofit retrofit) {

                Log.e("IncreaseBookViewCount", "" + String.valueOf(response.body()));

            }

            @Override
            public void onFailure(Throwable t) {
            }
        });
    }

    /**
     * Indefinite snackbar with a reconnect action. When online, the action restarts the service
     * with the stored MEDIA_URL and the book id. When still offline, the same snackbar is shown
     * again, so it reappears until a connection exists.
     */
    private void showSnackbar(final View v)
    {
        Snackbar snackbar = Snackbar
                .make(v, getText(R.string.internet_not_connected), Snackbar.LENGTH_INDEFINITE)
                .setAction(getText(R.string.reconnect), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(Utilities.checkInternetConnection(Media_Player_HubApp.this))
                        {
                            Intent intentService = new Intent(Media_Player_HubApp.this, Media_Player_Service_HubApp.class);
                            intentService.putExtra("MEDIA_URL", sp.getString(Cache.MEDIA_URL, ""));
                            intentService.putExtra("bookId", bookModel.getBookId());
                            startService(intentService);
                        } else {
                            showSnackbar(v);
                        }
                    }
                });
        snackbar.setActionTextColor(Color.WHITE);

        // The message text is white at 14 sp.
        TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(14);
        snackbar.show();
    }

    private void startServiceMediaPlayer()
    {
    }

}
