/*
 * Shows a book's media pages in a swiping pager, with a footer of play, seek and skip controls.
 * Playback itself runs in Media_Player_Service_HubApp and is driven only through broadcasts. The
 * page list either comes from the web service, filtered to pages with audio or video, or is
 * reloaded from the file that finishActivity writes when the screen is reopened with isMain. Play
 * state is shared with the service through the CLICK_PLAY preference and static Cache fields such
 * as PosClickListPageAudioBook. A receiver registered in init keeps the footer, progress bar and
 * page position in step with the service, and a banner ad is picked from a cached configuration.
 */
package calrivo.hungkimminhcorp.MediaPlayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.loopj.android.image.SmartImageView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

import calrivo.hungkimminhcorp.Adapter.ViewPagerAdapter_AudioBook;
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
import calrivo.hungkimminhcorp.Widget.AutoScrollViewPager;
import calrivo.hungkimminhcorp.Widget.InkPageIndicator;
import calrivo.hungkimminhcorp.database.Database;

/**
 * The activity is its own seek bar listener, so dragging the progress bar is forwarded to the
 * service as a pair of start and stop broadcasts.
 */
public class Audio_Book extends YouTubeBaseActivity implements SeekBar.OnSeekBarChangeListener {
    ImageView imgBack,btnPlay,btnBackward,btnForward,imgCover;
    TextView txtTitle;
    InkPageIndicator mIndicator;
    AutoScrollViewPager viewPager;
    RelativeLayout relaMainAudioBook;
    ProgressWheel pwFooter;
    CardView cvCover;
    WebServicesRetrofix wsRef;
    /**
     * arr_pageModel holds every page returned for the book. arrPageFiler keeps only pages with an
     * audio or video URL, and it is the list that the pager, the buttons and the completion
     * handling index with Cache.PosClickListPageAudioBook.
     */
    ArrayList<PageModel> arr_pageModel,arrPageFiler;
    SharedPreferences sp;
    SharedPreferences.Editor editor;
    ViewPagerAdapter_AudioBook viewPagerAdapter_audioBook;
    RelativeLayout relaFooter,toolbar,relaFooterControls;
    SeekBar songProgressBar;
    private BroadcastReceiver receiver;
    /**
     * These are the broadcast actions this screen listens for. registerReceiver appends the app
     * package name to each one, so a sender must build the same suffixed name or the receiver
     * never matches it.
     */
    public static String ACTION_UPDATE_UI = "ACTION_UPDATE_UI";
    public static String ACTION_PREPARED = "ACTION_PREPARED";
    public static String ACTION_HIDE_TOOLBAR_AUDIO = "ACTION_HIDE_TOOLBAR_AUDIO";
    public static String ACTION_SHOW_TOOLBAR_AUDIO = "ACTION_SHOW_TOOLBAR_AUDIO";
    public static String ACTION_REFRESH_ACTIVITY = "ACTION_REFRESH_ACTIVITY";
    public static String ACTION_COMPLETE_AUDIO = "ACTION_COMPLETE_AUDIO";
    public static String ACTION_ERROR_PREPARE_AUDIO_BOOK = "ACTION_ERROR_PREPARE_AUDIO_BOOK";
    public static String ACTION_ERROR_PREPARE_LISTENER_AUDIO_BOOK = "ACTION_ERROR_PREPARE_LISTENER_AUDIO_BOOK";
    public static String ACTION_NOTIFY_RECEIVER = "ACTION_NOTIFY_RECEIVER";
    TextView songCurrentDurationLabel;
    TextView songTotalDurationLabel;
    /**
     * isFinish tells the pager adapter in onPause whether finishActivity ran first. onPause marks
     * the activity as in the background for the completion handling. isUI is set after a prepare
     * error so that the next progress update turns the button back to pause.
     */
    boolean isFinish = false;
    boolean isMain = false;
    boolean isUI = false;
    boolean onPause = false;
    Database dbase;
    /**
     * Read in init just before registerReceiver uses it as the action suffix, so it must be set
     * before then.
     */
    String packageName = "";
    /**
     * Handed to every pager adapter built here; on the isMain path nothing sets it, so it stays
     * empty.
     */
    String description ="";
    /**
     * Index of the local ad on display. setupEpapersmart starts it at -1 so that the first timer
     * tick shows ad 0.
     */
    int itemNumber;
    SmartImageView imageAdsMob;

    //Quang Cao
    private AdView facebookAdView;
    RelativeLayout relaAdsMob;
    Timer timer;
    /**
     * Local ads rotated by the handler; setupEpapersmart replaces this with the list from the ad
     * configuration.
     */
    ArrayList<LocalAdModel> Ads =new ArrayList<LocalAdModel>();
    com.google.android.gms.ads.AdView mAdView;
    /**
     * Filled from Settings.Secure.ANDROID_ID each time setUpQuangCao runs.
     */
    public static String android_id = "";
    /**
     * The order of steps matters here. init must run first because it finds the views, opens the
     * preferences and registers the receiver that the later steps rely on. After that the service
     * is told through ACTION_MAIN that the screen is open. The pager is then filled either from
     * the cached list or from a web request for the book in the intent extra. Finally the play
     * button is set from CLICK_PLAY, and an ad is loaded only when the device is online.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_book);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        init();
        songProgressBar.setOnSeekBarChangeListener(this);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishActivity();
            }
        });
        btnPlay.setOnClickListener(onClick);
        btnBackward.setOnClickListener(onClick);
        btnForward.setOnClickListener(onClick);
        relaFooter.setBackgroundColor(MainActivity.getColorToolbar(getApplicationContext()));
        toolbar.setBackgroundColor(MainActivity.getColorToolbar(getApplicationContext()));
        // A reopened screen takes its pages from the file that finishActivity saved. The footer
        // shows its controls at once, without the loading spinner, because the service already
        // holds the media.
        isMain = getIntent().getBooleanExtra("isMain",false);
        Intent intent2 = new Intent();
        intent2.setAction(Media_Player_Service_HubApp.ACTION_MAIN);
        sendBroadcast(intent2);
        if(isMain){
            arrPageFiler = (ArrayList<PageModel>) Utilities.loadListFromFile(this, Cache.OBJECT_CACHE);
            relaFooterControls.setVisibility(View.VISIBLE);
            relaFooter.setVisibility(View.VISIBLE);
            pwFooter.setVisibility(View.GONE);
            if(arrPageFiler!=null && arrPageFiler.size()>0){
                if(arrPageFiler.size()>0){
                    cvCover.setVisibility(View.GONE);
                    viewPager.setOffscreenPageLimit(3);
                    viewPagerAdapter_audioBook = new ViewPagerAdapter_AudioBook(Audio_Book.this, arrPageFiler,description);
                    viewPager.setAdapter(viewPagerAdapter_audioBook);
                    mIndicator.setViewPager(viewPager);
                }else{
                    cvCover.setVisibility(View.VISIBLE);
                    relaFooter.setVisibility(View.GONE);
                    Glide.with(this)
                            .load(arr_pageModel.get(0).getPageFullSizeUrl())
                            .diskCacheStrategy(DiskCacheStrategy.RESULT)
                            .override(sp.getInt(Cache.WIDTH_HINH,0),sp.getInt(Cache.HEIGHT_HINH,0))
                            .into(imgCover);
                }
            }
        }else {
            // Without isMain a BookModel extra is required. Its title and small cover go into
            // static Cache fields. A book id of 0 skips the request, so the pager stays empty and
            // playAudio returns early.
            BookModel bookModel = (BookModel) getIntent().getSerializableExtra("bookModel");
            int bookID = bookModel.getBookId();
            Cache.titleBookAudioBook = bookModel.getBookTitle();
            description = bookModel.getDescription();
            Cache.imageCoverAudioBook = bookModel.getCoverSmall();
            if (bookID != 0) {
                requestBookPage(bookID);
            }
        }
        // The title comes from Cache rather than from the intent, so on the isMain path the last
        // book opened here is the one shown.
        if(!TextUtils.isEmpty(Cache.titleBookAudioBook)){
            txtTitle.setText(Cache.titleBookAudioBook);
        }
        // CLICK_PLAY false means playback counts as running, with the pause icon; true means
        // paused, with the play icon. Every branch below keeps to this pairing.
        if(!sp.getBoolean(Cache.CLICK_PLAY, false)){
            btnPlay.setImageResource(R.drawable.btn_pause);
        }else{
            btnPlay.setImageResource(R.drawable.btn_play);
        }

        // Without a connection no ad is requested, and the ad area is made invisible.
        if (Utilities.checkInternetConnection(Audio_Book.this) == true) {
            setUpQuangCao();
        } else {
            hideLinearQuangCao();
         }
    }
    /**
     * Asks the web service for the pages of bookId and handles the reply on the Retrofit callback,
     * parsing it into PageModel objects. Pages with an audio or a video URL are stamped with
     * bookId and kept in order. For example, a reply of A (audio), B (neither) and C (video)
     * yields arrPageFiler [A, C].
     */
    private void requestBookPage(final int bookId){
        final Call<ReturnResult> call = wsRef.initializeRes().getBookPage(bookId);
        call.enqueue(new Callback<ReturnResult>() {
            @Override
            public void onResponse(Response<ReturnResult> response, Retrofit retrofit) {
                // An error status brings no body and is taken as a failure: onFailure does nothing,
                // so the screen stays as it was created.
                if (response.body() == null) {
                    onFailure(null);
                    return;
                }
                ReturnResult returnResultBookPage = wsRef.parse(response.body().getGetBookPageResult(), PageModel.class);
                // When the parsed data is null, nothing on screen changes.
                if(returnResultBookPage.getData()!=null){
                    arr_pageModel = (ArrayList<PageModel>) returnResultBookPage.getData();
                    if (arr_pageModel.size() > 0) {
                        arrPageFiler = new ArrayList<>();
                        if(arr_pageModel.size()>0){
                            for(int i=0;i<arr_pageModel.size();i++){
                                if(!TextUtils.isEmpty(arr_pageModel.get(i).getAudioUrl()) || !TextUtils.isEmpty(arr_pageModel.get(i).getVideoUrl())){
                                    arr_pageModel.get(i).setBooId(bookId);
                                    arrPageFiler.add(arr_pageModel.get(i));
                                }
                            }
                        }
                        // With playable pages the cover card is hidden and a new pager adapter is
                        // set. CLICK_PLAY is cleared to match the pause icon. An offscreen limit
                        // of 3 keeps up to three pages on each side of the current one alive.
                        if(arrPageFiler.size()>0){
                            cvCover.setVisibility(View.GONE);
                            viewPager.setOffscreenPageLimit(3);
                            viewPagerAdapter_audioBook = new ViewPagerAdapter_AudioBook(Audio_Book.this, arrPageFiler,description);
                            viewPager.setAdapter(viewPagerAdapter_audioBook);
                            mIndicator.setViewPager(viewPager);
                            editor = sp.edit();
                            editor.putBoolean(Cache.CLICK_PLAY, false);
                            editor.apply();
                        }else{
                            cvCover.setVisibility(View.VISIBLE);
                            relaFooter.setVisibility(View.GONE);
                            Glide.with(Audio_Book.this)
                                    .load(arr_pageModel.get(0).getPageFullSizeUrl())
                                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                                    .override(sp.getInt(Cache.WIDTH_HINH,0),sp.getInt(Cache.HEIGHT_HINH,0))
                                    .into(imgCover);
                        }
                    } else {
                        // An empty page list only hides the footer.
                        relaFooter.setVisibility(View.GONE);
                    }
                    call.cancel();
                }
            }

            @Override
            public void onFailure(Throwable t) {

            }
        });
    }
    /**
     * Once the page list has loaded, first broadcasts the notification play action, whatever the
     * state. When paused, a previous prepare error offers a reconnect. An existing player is
     * resumed. With no player, the pager is rebuilt so playback starts over.
     */
    private void playAudio(){
        // Until the page list has loaded there is nothing to play or pause.
        if (arrPageFiler == null || arrPageFiler.isEmpty()) {
            return;
        }
        Intent intentNotifyReceiver = new Intent();
        intentNotifyReceiver.setAction("hubapp.notifycation.mrmui.action.button.play");
        sendBroadcast(intentNotifyReceiver);
        // When playback is running, it is paused. The current page's book id goes along with the
        // pause broadcast, and CLICK_PLAY is set to true.
        if(!sp.getBoolean(Cache.CLICK_PLAY, false)){
            btnPlay.setImageResource(R.drawable.btn_play);
            Intent intent = new Intent();
            intent.setAction(Media_Player_Service_HubApp.ACTION_PAUSE_MP3);
            intent.putExtra("bookId",arrPageFiler.get(Cache.PosClickListPageAudioBook).getBooId());
            sendBroadcast(intent);
            editor = sp.edit();
            editor.putBoolean(Cache.CLICK_PLAY, true);
            editor.apply();
        }else{
            // IS_PREPARE_ERROR is a static flag of the service. While it is set, the reconnect
            // snackbar is shown instead of resuming.
            if (Media_Player_Service_HubApp.IS_PREPARE_ERROR == true) {
                showSnackbar(relaMainAudioBook);
            } else {
                // A player that still exists is resumed in place. With no player, for instance
                // after a completion stopped the service, the pager is rebuilt through
                // refreshLayout.
                if (Media_Player_Service_HubApp.isMediaPlayerCreate() == true) {
                    Intent intent = new Intent();
                    intent.setAction(Media_Player_Service_HubApp.ACTION_PLAY_MP3);
                    sendBroadcast(intent);
                    btnPlay.setImageResource(R.drawable.btn_pause);
                    editor = sp.edit();
                    editor.putBoolean(Cache.CLICK_PLAY,false);
                    editor.apply();
                } else {
                    refreshLayout();
                }
            }
        }
    }
    /**
     * Skip buttons only broadcast; whatever they change comes back to this screen through the
     * receiver. Play goes through playAudio.
     */
    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
        switch (view.getId()){
            case R.id.btnBackward:
                Intent intentBackward = new Intent();
                intentBackward.setAction(Media_Player_Service_HubApp.ACTION_BACK_FORWARD);
                sendBroadcast(intentBackward);
                break;
            case R.id.btnPlay:
                playAudio();
                break;
            case R.id.btnForward:
                Intent intentForward = new Intent();
                intentForward.setAction(Media_Player_Service_HubApp.ACTION_FORWARD);
                sendBroadcast(intentForward);
                break;

        }
        }
    };
    /**
     * Shows an indefinite snackbar with a reconnect action. If the device is online when tapped,
     * the footer returns to its loading state, CLICK_PLAY is cleared, and the service is started
     * again with the saved MEDIA_URL. If still offline, the snackbar shows itself again, so it
     * keeps returning until a connection exists.
     */
    private void showSnackbar(final View v){
        Snackbar snackbar = Snackbar.make(v, getText(R.string.internet_not_connected), Snackbar.LENGTH_INDEFINITE).setAction(getText(R.string.reconnect), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utilities.checkInternetConnection(Audio_Book.this)) {
                    pwFooter.setVisibility(View.VISIBLE);
                    relaFooterControls.setVisibility(View.GONE);
                    relaFooter.setVisibility(View.VISIBLE);
                    editor = sp.edit();
                    editor.putBoolean(Cache.CLICK_PLAY, false);
                    editor.apply();
                    Intent intentService = new Intent(Audio_Book.this, Media_Player_Service_HubApp.class);
                    intentService.putExtra("MEDIA_URL", sp.getString(Cache.MEDIA_URL,""));
                    startService(intentService);
                } else {
                    showSnackbar(v);
                }
            }
        });
        snackbar.setActionTextColor(Color.WHITE);
        // The snackbar's own text view is looked up to recolor it white and set it to 14 sp.
        TextView textView = (TextView) (snackbar.getView().findViewById(R.id.snackbar_text));
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(14f);
        snackbar.show();
    }
    /**
     * Leaves the screen. If the current page is YouTube, the saved URL and position are cleared,
     * the service is stopped and the page index is reset to 0. A second check then reads the page
     * at the index, now 0 if that reset ran. An MP4 page gets the same clearing. Any other case
     * broadcasts ACTION_MEDIA_PLAYER and saves arrPageFiler to Cache.OBJECT_CACHE, which
     * onCreate's isMain path reads back. ACTION_FINISH_AUDIO_BOOK is broadcast in every case
     * before finish.
     */
    private void finishActivity() {
        // Clearing this flag matters because onResume checks it when deciding whether to rebuild
        // the pager.
        Cache.playNotifycation = false;
        isFinish = true;
        if (arrPageFiler != null && arrPageFiler.size() > 0 && !TextUtils.isEmpty(arrPageFiler.get(Cache.PosClickListPageAudioBook).getMediaType())
                && arrPageFiler.get(Cache.PosClickListPageAudioBook).getMediaType().equals(PageModel.MEDIA_TYPE_YOUTUBE)) {
            editor = sp.edit();
            editor.putString(Cache.MEDIA_URL,"");
            editor.putInt(Cache.CURRENT_DURATION,0);
            editor.apply();
            Intent intentServiceStop = new Intent(this, Media_Player_Service_HubApp.class);
            stopService(intentServiceStop);
            Cache.PosClickListPageAudioBook = 0;
        }
        if (arrPageFiler != null && arrPageFiler.size() > 0 && !TextUtils.isEmpty(arrPageFiler.get(Cache.PosClickListPageAudioBook).getMediaType()) &&
                arrPageFiler.get(Cache.PosClickListPageAudioBook).getMediaType().equals(PageModel.MEDIA_TYPE_MP4)) {
            editor = sp.edit();
            editor.putString(Cache.MEDIA_URL,"");
            editor.putInt(Cache.CURRENT_DURATION,0);
            editor.apply();
            Intent intentServiceStop = new Intent(this, Media_Player_Service_HubApp.class);
            stopService(intentServiceStop);
            Cache.PosClickListPageAudioBook = 0;
        } else {
            Intent intent2 = new Intent();
            intent2.setAction(Media_Player_Service_HubApp.ACTION_MEDIA_PLAYER);
            sendBroadcast(intent2);
            //Save List Page
            Utilities.writeListToFile(this,arrPageFiler,Cache.OBJECT_CACHE);
        }
        Intent intent = new Intent();
        intent.setAction("ACTION_FINISH_AUDIO_BOOK");
        sendBroadcast(intent);
        finish();
    }

    /**
     * Swaps in a new pager adapter over arrPageFiler and puts the footer into its loading state.
     * The spinner is shown and the controls stay hidden until ACTION_PREPARED arrives. CLICK_PLAY
     * is cleared and the pause icon set, so the button counts as playing.
     */
    private void refreshLayout(){
        Log.e("PosPageAudioBook ","complete audio book: "+Cache.PosClickListPageAudioBook);
        viewPager.setOffscreenPageLimit(3);
        viewPagerAdapter_audioBook = new ViewPagerAdapter_AudioBook(Audio_Book.this, arrPageFiler,description);
        viewPager.setAdapter(viewPagerAdapter_audioBook);
        mIndicator.setViewPager(viewPager);
        pwFooter.setVisibility(View.VISIBLE);
        relaFooterControls.setVisibility(View.GONE);
        relaFooter.setVisibility(View.VISIBLE);
        editor = sp.edit();
        editor.putBoolean(Cache.CLICK_PLAY,false);
        editor.apply();
        btnPlay.setImageResource(R.drawable.btn_pause);
    }

    /**
     * One receiver handles all nine actions, each registered with its own filter. The names are
     * suffixed here, so this must run before any matching broadcast can be delivered.
     */
    private void registerReceiver() {
        ACTION_UPDATE_UI = ACTION_UPDATE_UI + packageName;
        ACTION_PREPARED = ACTION_PREPARED + packageName;
        ACTION_HIDE_TOOLBAR_AUDIO = ACTION_HIDE_TOOLBAR_AUDIO + packageName;
        ACTION_REFRESH_ACTIVITY = ACTION_REFRESH_ACTIVITY + packageName;
        ACTION_SHOW_TOOLBAR_AUDIO = ACTION_SHOW_TOOLBAR_AUDIO + packageName;
        ACTION_COMPLETE_AUDIO = ACTION_COMPLETE_AUDIO + packageName;
        ACTION_ERROR_PREPARE_AUDIO_BOOK = ACTION_ERROR_PREPARE_AUDIO_BOOK + packageName;
        ACTION_NOTIFY_RECEIVER = ACTION_NOTIFY_RECEIVER + packageName;
        ACTION_ERROR_PREPARE_LISTENER_AUDIO_BOOK = ACTION_ERROR_PREPARE_LISTENER_AUDIO_BOOK + packageName;

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A progress update carries the two label strings and an int progress, with 0 when
                // missing. The isUI flag acts only once: after a prepare error, the first update
                // restores the pause state.
                if (intent.getAction().equals(ACTION_UPDATE_UI)) {
                    if (isUI) {
                        btnPlay.setImageResource(R.drawable.btn_pause);
                        editor = sp.edit();
                        editor.putBoolean(Cache.CLICK_PLAY, false);
                        editor.apply();
                        isUI = false;
                    }
                    String strSongTotalDurationLabel = intent.getStringExtra("songTotalDurationLabel");
                    String strSongCurrentDurationLabel = intent.getStringExtra("songCurrentDurationLabel");
                    int progress = intent.getIntExtra("progress", 0);
                    songTotalDurationLabel.setText(strSongTotalDurationLabel);
                    songCurrentDurationLabel.setText(strSongCurrentDurationLabel);
                    songProgressBar.setProgress(progress);
                } else if(intent.getAction().equals(ACTION_PREPARED)){
                    pwFooter.setVisibility(View.GONE);
                    relaFooterControls.setVisibility(View.VISIBLE);
                }else if(intent.getAction().equals(ACTION_HIDE_TOOLBAR_AUDIO)){
                    relaFooter.setVisibility(View.GONE);
                }else if(intent.getAction().equals(ACTION_REFRESH_ACTIVITY)){
                    if(viewPagerAdapter_audioBook.getYoutube()!=null){
                        viewPagerAdapter_audioBook.getYoutube().pause();
                    }
                    refreshLayout();
                }else if(intent.getAction().equals(ACTION_SHOW_TOOLBAR_AUDIO)){
                    relaFooter.setVisibility(View.VISIBLE);
                }else if(intent.getAction().equals(ACTION_COMPLETE_AUDIO)){
                   Intent intentServiceStop = new Intent(Audio_Book.this,Media_Player_Service_HubApp.class);
                    stopService(intentServiceStop);
                    int bookId = arrPageFiler.get(Cache.PosClickListPageAudioBook).getBooId();
                    if(dbase.isExistsBookPlay(bookId)){
                        Cache.PosClickListPageAudioBook = dbase.getPositionPage(bookId);
                    }
                    if (Cache.PosClickListPageAudioBook + 1 < arrPageFiler.size()) {
                        editor = sp.edit();
                        editor.putString(Cache.MEDIA_URL,"");
                        editor.putInt(Cache.CURRENT_DURATION,0);
                        editor.apply();
                        Cache.PosClickListPageAudioBook++;
                        Log.e("posPage complete",""+Cache.PosClickListPageAudioBook);
                        // In the foreground, the new page is stored with a play time of 0 and the
                        // pager is rebuilt. In the background, this happens only when the next
                        // page's media type is set and is neither YouTube nor MP4.
                        if(!onPause){
                            if(dbase.isExistsBookPlay(bookId)){
                                ObjectPosition objectPosition = new ObjectPosition();
                                objectPosition.setIdBook(bookId);
                                objectPosition.setPosPage(Cache.PosClickListPageAudioBook);
                                objectPosition.setTimePlay(0);
                                dbase.updatePositionBookPage(objectPosition);
                            }
                            refreshLayout();
                        }else {
                            if(!TextUtils.isEmpty(arrPageFiler.get(Cache.PosClickListPageAudioBook).getMediaType()) && !arrPageFiler.get(Cache.PosClickListPageAudioBook).getMediaType().equals(PageModel.MEDIA_TYPE_YOUTUBE) && !arrPageFiler.get(Cache.PosClickListPageAudioBook).getMediaType().equals(PageModel.MEDIA_TYPE_MP4)){
                                if(dbase.isExistsBookPlay(bookId)) {
                                    ObjectPosition objectPosition = new ObjectPosition();
                                    objectPosition.setIdBook(bookId);
                                    objectPosition.setPosPage(Cache.PosClickListPageAudioBook);
                                    objectPosition.setTimePlay(0);
                                    dbase.updatePositionBookPage(objectPosition);
                                }
                                refreshLayout();
                            }
                        }
                    } else {
                        btnPlay.setImageResource(R.drawable.btn_play);
                        editor = sp.edit();
                        editor.putBoolean(Cache.CLICK_PLAY, true);
                        editor.apply();
                        if(dbase.isExistsBookPlay(bookId)){
                            ObjectPosition objectPosition = new ObjectPosition();
                            objectPosition.setIdBook(bookId);
                            objectPosition.setPosPage(0);
                            objectPosition.setTimePlay(0);
                            dbase.updatePositionBookPage(objectPosition);
                        }
                    }
                }else if(intent.getAction().equals(ACTION_ERROR_PREPARE_AUDIO_BOOK)){
                    isUI = true;
                    btnPlay.setImageResource(R.drawable.btn_play);
                    editor = sp.edit();
                    editor.putBoolean(Cache.CLICK_PLAY, true);
                    editor.apply();
                }else if(intent.getAction().equals(ACTION_NOTIFY_RECEIVER)){
                    if(Media_Player_Service_HubApp.isMediaPlayerCreate()){
                        if(Media_Player_Service_HubApp.getMp().isPlaying()){
                            editor = sp.edit();
                            editor.putBoolean(Cache.CLICK_PLAY, false);
                            editor.apply();
                            btnPlay.setImageResource(R.drawable.btn_pause);
                        }else{
                            editor = sp.edit();
                            editor.putBoolean(Cache.CLICK_PLAY, true);
                            editor.apply();
                            btnPlay.setImageResource(R.drawable.btn_play);
                        }

                    }else{
                        finish();
                    }

                }else if(intent.getAction().equals(ACTION_ERROR_PREPARE_LISTENER_AUDIO_BOOK)){
                    Toast.makeText(Audio_Book.this, getText(R.string.error_prepare_listener), Toast.LENGTH_LONG).show();
                    editor = sp.edit();
                    editor.putString(Cache.MEDIA_URL,"");
                    editor.apply();
                    relaFooter.setVisibility(View.GONE);
                }
            }
        };
        registerReceiver(receiver, new IntentFilter(ACTION_UPDATE_UI));
        registerReceiver(receiver, new IntentFilter(ACTION_PREPARED));
        registerReceiver(receiver, new IntentFilter(ACTION_HIDE_TOOLBAR_AUDIO));
        registerReceiver(receiver, new IntentFilter(ACTION_SHOW_TOOLBAR_AUDIO));
        registerReceiver(receiver, new IntentFilter(ACTION_REFRESH_ACTIVITY));
        registerReceiver(receiver, new IntentFilter(ACTION_COMPLETE_AUDIO));
        registerReceiver(receiver, new IntentFilter(ACTION_ERROR_PREPARE_AUDIO_BOOK));
        registerReceiver(receiver, new IntentFilter(ACTION_NOTIFY_RECEIVER));
        registerReceiver(receiver, new IntentFilter(ACTION_ERROR_PREPARE_LISTENER_AUDIO_BOOK));
    }


    /**
     * The adapter is told about the pause together with isFinish; the flag is set first so that
     * the completion handling sees the activity as backgrounded.
     */
    @Override
    protected void onPause() {
        onPause = true;
        if (viewPagerAdapter_audioBook != null) {
            viewPagerAdapter_audioBook.getOnPause(this,isFinish);
        }
        super.onPause();
    }

    /**
     * An empty saved URL, when not resuming from the notification, means the media was cleared,
     * for example after a completion while in the background, so the pager is rebuilt. Otherwise
     * the adapter resumes. The button is then read again from CLICK_PLAY.
     */
    @Override
    protected void onResume() {
        onPause = false;
        if (viewPagerAdapter_audioBook != null) {
            if(TextUtils.isEmpty(sp.getString(Cache.MEDIA_URL,"")) && !Cache.playNotifycation){
                refreshLayout();
            }else{
                viewPagerAdapter_audioBook.getOnResumes(this);
            }
        }
        if(!sp.getBoolean(Cache.CLICK_PLAY, false)){
            btnPlay.setImageResource(R.drawable.btn_pause);
        }else{
            btnPlay.setImageResource(R.drawable.btn_play);
        }
        super.onResume();
    }

    /**
     * Looks up the views and creates the web service, database and "MyFileRef" preferences.
     * packageName is set before registerReceiver because the action suffix depends on it.
     */
    private void init() {
        toolbar = (RelativeLayout) findViewById(R.id.toolbar);
        viewPager = (AutoScrollViewPager) findViewById(R.id.viewPagerAudioBook);
        mIndicator = (InkPageIndicator) findViewById(R.id.indicatorAudioBook);
        songProgressBar = (SeekBar) findViewById(R.id.songProgressBar);
        songCurrentDurationLabel = (TextView) findViewById(R.id.songCurrentDurationLabel);
        songTotalDurationLabel = (TextView) findViewById(R.id.songTotalDurationLabel);
        pwFooter = (ProgressWheel) findViewById(R.id.progressBarFooter);
        relaFooterControls = (RelativeLayout) findViewById(R.id.rela_footer);
        relaFooter = (RelativeLayout) findViewById(R.id.player_footer_bg);
        btnPlay = (ImageView) findViewById(R.id.btnPlay);
        btnForward = (ImageView) findViewById(R.id.btnForward);
        btnBackward = (ImageView) findViewById(R.id.btnBackward);
        imgBack = (ImageView) findViewById(R.id.imgBack);
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        imgCover = (ImageView) findViewById(R.id.imgCover);
        cvCover = (CardView) findViewById(R.id.cvImagePage);
        relaMainAudioBook = (RelativeLayout) findViewById(R.id.relaMainAudioBook);
        wsRef = new WebServicesRetrofix(this);
        arr_pageModel = new ArrayList<>();
        dbase = new Database(this);
        sp = getSharedPreferences("MyFileRef", Context.MODE_PRIVATE);
        packageName = getApplicationContext().getPackageName();
        registerReceiver();
    }

    /**
     * Only the first Back event, with a repeat count of 0, runs finishActivity; the event is still
     * passed to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finishActivity();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Left empty because the bar is moved by ACTION_UPDATE_UI broadcasts. A user seek is sent only
     * when the finger lifts.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    /**
     * A drag beginning is broadcast to the service as ACTION_START_PROGRESSBAR.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        Intent intent =new Intent();
        intent.setAction(Media_Player_Service_HubApp.ACTION_START_PROGRESSBAR);
        sendBroadcast(intent);
    }

    /**
     * On release, the bar's position is sent under "getProgress", in the same units that
     * ACTION_UPDATE_UI uses to set it.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        Intent intent =new Intent();
        intent.setAction(Media_Player_Service_HubApp.ACTION_STOP_PROGRESSBAR);
        intent.putExtra("getProgress",seekBar.getProgress());
        sendBroadcast(intent);
    }
    /**
     * Reads the ad configuration from the Cache.OBJECT_ADS file and switches on the banner's
     * network id. 0 hides the area, 1 rotates local ads, 2 loads a Google Mobile Ads banner and 3
     * loads a Facebook banner. A missing config, an empty list or an empty unit id hides the area;
     * any other id leaves it as laid out.
     */
    private void setUpQuangCao(){
        android_id = Settings.Secure.getString(this.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        AdsAppModel adsProviderModel =  (AdsAppModel) Utilities.loadListFromFile(this, Cache.OBJECT_ADS);
        if (adsProviderModel != null) {
            AdConfigModel config = adsProviderModel.getBanner();
            if (config != null) {
                int type = config.getAdNetworkId();
                switch (type) {
                        case 0:
                            hideLinearQuangCao();
                            break;
                        case 1:
                            ArrayList<LocalAdModel> list = config.getLocalAds();
                            if (list != null && list.size() > 0) {
                                setupEpapersmart(list);
                            } else {
                                hideLinearQuangCao();
                            }
                            break;
                        case 2:
                            String banner_ad_unit_id = config.getExternalAd().getAdUnitId();
                            if (!TextUtils.isEmpty(banner_ad_unit_id)) {
                                setupAdmod(banner_ad_unit_id);
                            } else {
                                hideLinearQuangCao();
                            }
                            break;
                        case 3:
                            String ad_unit_id = config.getExternalAd().getAdUnitId();
                            if (!TextUtils.isEmpty(ad_unit_id)) {
                                setupFacebookAd(ad_unit_id);
                            } else {
                                hideLinearQuangCao();
                            }
                            break;
                }
            } else {
                hideLinearQuangCao();
            }

        } else {
            hideLinearQuangCao();
        }
    }
    /**
     * INVISIBLE rather than GONE, so the ad area keeps its space in the layout.
     */
    private void hideLinearQuangCao() {
        relaAdsMob = (RelativeLayout) findViewById(R.id.relaAdmod);
        relaAdsMob.setVisibility(View.INVISIBLE);
    }
    /**
     * Makes the area visible and adds a standard banner with the given unit id, then requests an
     * ad. The listener, attached after the load call, only sets the area visible again once an ad
     * arrives.
     */
    private void setupAdmod(String banner_ad_unit_id) {
        relaAdsMob = (RelativeLayout) findViewById(R.id.relaAdmod);
        relaAdsMob.setVisibility(View.VISIBLE);
        mAdView = new com.google.android.gms.ads.AdView(this);
        mAdView.setAdUnitId(banner_ad_unit_id);
        mAdView.setAdSize(AdSize.BANNER);
        relaAdsMob.addView(mAdView);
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
    /**
     * The area is shown as soon as the banner view is added. The listener callbacks are empty, so
     * a load error leaves the empty area visible.
     */
    private void setupFacebookAd(String banner_ad_unit_id) {
        relaAdsMob = (RelativeLayout) findViewById(R.id.relaAdmod);
        relaAdsMob.setVisibility(View.VISIBLE);
        facebookAdView = new AdView(this, banner_ad_unit_id,
                com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        relaAdsMob.addView(facebookAdView);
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
     * The Facebook banner is destroyed and the rotation timer cancelled so no more ticks reach the
     * handler. The receiver is unregistered only if init created it.
     */
    @Override
    protected void onDestroy() {
        if (facebookAdView != null) {
            facebookAdView.destroy();
        }
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }
    /**
     * Runs on the Timer's own thread and only posts a message, so the view changes happen in the
     * handler on the main thread.
     */
    class ScheduledTaskWithHandeler extends TimerTask {
        @Override
        public void run() {
            handler.sendEmptyMessage(0);
        }
    }

    // Rotates to the next local ad on each timer tick
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // When offline, the area is hidden and the index stays put. When online, the index
            // wraps around: with 3 ads it runs 0, 1, 2, 0.
            if (Utilities.checkInternetConnection(Audio_Book.this) == true) {
                relaAdsMob.setVisibility(View.VISIBLE);
                if(itemNumber+1<Ads.size()){
                    itemNumber=itemNumber+1;
                }else{
                    itemNumber=0;
                }
                final LocalAdModel model = Ads.get(itemNumber);
                if (model != null) {
                    // Only ads of type 1 get their image loaded and a click that opens their link
                    // URL in a browser. Other types leave the previous image and listener in
                    // place.
                    if(model.getAdTypeId() == 1)
                    {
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

            } else {
                relaAdsMob.setVisibility(View.INVISIBLE);
            }
        }
    };
    /**
     * The ad image spans the width and is one fourteenth of the stored HEIGHT_HINH tall; for
     * example, 1400 gives 100 pixels. The first tick comes after 2 seconds, and later ones every 5
     * seconds.
     */
    private void setupEpapersmart(ArrayList<LocalAdModel> list) {
        itemNumber = -1;
        Ads = list;
        relaAdsMob = (RelativeLayout) findViewById(R.id.relaAdmod);
        imageAdsMob = null;
        relaAdsMob.setVisibility(View.VISIBLE);
        relaAdsMob.setBackgroundColor(getResources().getColor(R.color.black));
        imageAdsMob = new SmartImageView(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, sp.getInt(Cache.HEIGHT_HINH,0)/14);
        imageAdsMob.setLayoutParams(params);
        relaAdsMob.addView(imageAdsMob);
        timer = new Timer();
        timer.schedule(new ScheduledTaskWithHandeler(), 2000, 5000);
    }
}
