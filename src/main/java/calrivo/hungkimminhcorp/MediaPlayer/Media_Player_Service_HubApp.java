/*
 * Runs audio playback in a started service around one static MediaPlayer. onCreate must run first,
 * because it creates the player and the MyFileRef preferences that later steps use. Each start
 * request passes the intent's URL to playSong, stores that URL in preferences and posts an ongoing
 * foreground notification. The notification's tap target depends on Cache.ViewType. playSong
 * prepares the player asynchronously; once it is prepared, playback seeks to a resume point,
 * starts, and launches mUpdateTimeTask, which broadcasts progress and saves the position every 100
 * ms. Screens steer playback through broadcast actions handled by one receiver, and phone call
 * states pause and resume it.
 */
package calrivo.hungkimminhcorp.MediaPlayer;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import java.io.IOException;
import java.util.ArrayList;

import calrivo.hungkimminhcorp.MainActivity;
import calrivo.hungkimminhcorp.Model.BookModel;
import calrivo.hungkimminhcorp.Model.PageModel;
import calrivo.hungkimminhcorp.R;
import calrivo.hungkimminhcorp.Utils.Cache;
import calrivo.hungkimminhcorp.Utils.Utilities;
import calrivo.hungkimminhcorp.database.Database;

/**
 * A started, unbound service. The player and several flags are static, so activities can query
 * playback through isCheckMediaPlay and isMediaPlayerCreate without binding to it.
 */
public class Media_Player_Service_HubApp extends Service {

    /**
     * The one player shared by the service and the static helpers. onCreate replaces it and
     * onDestroy releases it and sets it to null, so static callers must expect null between
     * service lifetimes.
     */
    static MediaPlayer mp;
    private static final String LOG_TAG = "Media_Player_Service";

    /**
     * Intent extra keys that onStartCommand reads for the URL to play and for the link flag.
     */
    public static final String MEDIA_URL = "MEDIA_URL";
    public static final String IS_YOUTUBE_LINK = "IS_YOUTUBE_LINK";
    /**
     * When true, a fresh prepare starts at posPlayMp3Youtube instead of 0.
     */
    boolean isYoutubeLink = false;

    /**
     * Flag va action dung chung
     */
    public static boolean IS_PREPARE_ERROR = false;
    /**
     * Broadcast actions handled by the receiver. registerReceiver appends the package name to most
     * of them before registering, so a sender must send the suffixed value of the field, not the
     * bare text.
     */
    public static String ACTION_START_PROGRESSBAR = "ACTION_START_PROGRESSBAR";
    public static String ACTION_STOP_PROGRESSBAR = "ACTION_STOP_PROGRESSBAR";
    public static String ACTION_PAUSE_MP3 = "ACTION_PAUSE_MP3";
    public static String ACTION_PLAY_MP3 = "ACTION_PLAY_MP3";
    public static String ACTION_STOP_MP3 = "ACTION_STOP_MP3";
    public static String ACTION_FORWARD = "ACTION_FORWARD";
    public static String ACTION_BACK_FORWARD = "ACTION_BACK_FORWARD";
    public static String ACTION_MEDIA_PLAYER = "ACTION_MEDIA_PLAYER";
    public static String ACTION_MAIN = "ACTION_MAIN";
    public static String ACTION_AUDIO_BOOK = "ACTION_AUDIO_BOOK";
    public static String ACTION_MAIN_AUDIO_BOOK = "ACTION_MAIN_AUDIO_BOOK";
    public static String ACTION_STOP_FOREGROUND = "ACTION_STOP_FOREGROUND";
    public static String ACTION_IMGE_NOTIFY = "ACTION_IMGE_NOTIFY";

    Context mContext;
    Handler mHandler;
    SharedPreferences sp;
    SharedPreferences.Editor editor;

    /**
     * Skip step in milliseconds for ACTION_FORWARD and ACTION_BACK_FORWARD; 20000 ms is 20
     * seconds.
     */
    int seekForwardTime = 20000;
    int seekBackwardTime = 20000;

    private BroadcastReceiver receiver;

    /**
     * ACTION_MEDIA_PLAYER sets this false and ACTION_MAIN sets it true. On a full completion it
     * decides which screens get the completion broadcast.
     */
    boolean isMediaPlayer = true;
    /**
     * ACTION_AUDIO_BOOK sets this false and ACTION_MAIN_AUDIO_BOOK sets it true.
     */
    boolean isAudioBook = true;

    String mediaUrl;
    /**
     * When true, a prepare resumes from the CURRENT_DURATION stored in preferences and starts only
     * if CLICK_PLAY is false.
     */
    boolean isSeekTo = false;

    /**
     * Start offset in milliseconds from the extra positionPlay. It is used only for flagged links
     * or URLs containing .mp4.
     */
    int posPlayMp3Youtube = 0;
    Database dbase;
    /**
     * Last buffering percentage reported. A completion counts as a real end only when this reached
     * 100; otherwise it is handled as a prepare error.
     */
    int bufferPercent = 0;

    Notification notification;
    RemoteViews notificationView;
    TelephonyManager mgr;
    /**
     * Set only when a ringing call paused a player that was playing, so that returning to idle
     * restarts only playback the call interrupted.
     */
    boolean isIncomingCall = false;

    /**
     * Book id from the intent. 0 means no book, and then every database read and write of the play
     * position is skipped.
     */
    int bookId;

    /**
     * Filled in onCreate; it stays empty before that.
     */
    private String packageName = "";

    /**
     * Builds and resets a player lazily when none exists, so it never returns null. A player made
     * here lacks the stream type and wake mode that onCreate sets.
     */
    public static MediaPlayer getMp() {
        if (mp == null) {
            mp = new MediaPlayer();
            mp.reset();
        }
        return mp;
    }

    public static void setMp(MediaPlayer mediaPlayer) {
        Media_Player_Service_HubApp.mp = mediaPlayer;
    }

    /**
     * Binding is not offered; clients control playback through start requests and broadcasts.
     */
    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Runs for each start request, after onCreate has set sp and packageName. A null intent, which
     * the system passes when it restarts this sticky service, skips playback and only records
     * APP_DESTROY and CLICK_PLAY in preferences.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        // Call-state events reach phoneStateListener, which pauses and resumes the player.
        mgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (mgr != null) {
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }

        mContext = this;
        // The handler is kept across start requests so that removeCallbacks in playSong reaches
        // the task posted by an earlier request.
        if (mHandler == null) mHandler = new Handler();
        dbase = Database.getInstance(this);
        registerReceiver();

        if (intent != null) {
            isYoutubeLink = intent.getBooleanExtra(IS_YOUTUBE_LINK, false);
            mediaUrl = intent.getStringExtra(MEDIA_URL);
            posPlayMp3Youtube = intent.getIntExtra("positionPlay", 0);
            bookId = intent.getIntExtra("bookId", 0);

            Log.e("mediaUrl intent", "" + mediaUrl);
            // playSong returns early for an empty URL, yet the URL and the AUDIO flag are still
            // written to preferences below.
            playSong(mediaUrl);

            editor = sp.edit();
            editor.putBoolean(Cache.AUDIO, true);
            editor.putString(Cache.MEDIA_URL, mediaUrl);
            editor.apply();

            Log.e("mediaUrl sp", "" + sp.getString(Cache.MEDIA_URL, ""));
        } else {
            editor = sp.edit();
            editor.putString(Cache.APP_DESTROY, Cache.APP_DESTROY);
            editor.putBoolean(Cache.CLICK_PLAY, true);
            editor.apply();
            Log.e("app des", "app des");
        }

        // Pending broadcasts for the play and delete buttons. Both use request code 0 but
        // different actions, so Android keeps them as two separate PendingIntents.
        Intent playIntent = new Intent(this, NotifycationReceiver_HubApp.class);
        playIntent.setAction("hubapp.notifycation.mrmui.action.button.play");
        PendingIntent pplayIntent = PendingIntent.getBroadcast(this, 0, playIntent, 0);

        Intent deleteIntent = new Intent(this, NotifycationReceiver_HubApp.class);
        deleteIntent.setAction("hubapp.notifycation.mrmui.action.delete");
        PendingIntent pdeleteIntent = PendingIntent.getBroadcast(this, 0, deleteIntent, 0);

        // Both objects are read back from files and cast. Only arrBook is checked for null before
        // use.
        ArrayList<BookModel> arrBook = (ArrayList<BookModel>) Utilities.loadListFromFile(this, "OBJECT_BOOK");
        PageModel pageModel = (PageModel) Utilities.loadListFromFile(this, Cache.OBJECT_PAGE);
        Intent sendActivityIntent = null;

        // ViewType picks the screen the notification opens. For type 1 with a missing or empty
        // book list, and for any other value, sendActivityIntent stays null and the notification
        // opens no screen. VITRI_BAI must be a valid index into arrBook.
        if (Cache.ViewType == 1) {
            if (arrBook != null && arrBook.size() > 0) {
                sendActivityIntent = new Intent(this, Media_Player_HubApp.class);
                sendActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                sendActivityIntent.putExtra("main", "main");
                // With VITRI_BAI equal to 2, the book at index 2 travels to the player screen as
                // the extra bookModel.
                sendActivityIntent.putExtra("bookModel", arrBook.get(sp.getInt(Cache.VITRI_BAI, 0)));
            }

        } else if (Cache.ViewType == 2) {
            sendActivityIntent = new Intent(this, Audio_Book.class);
            sendActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            sendActivityIntent.putExtra("isMain", true);

        } else if (Cache.ViewType == 3) {
            sendActivityIntent = new Intent(this, View_Youtube.class);
            sendActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            sendActivityIntent.putExtra(FormatsViewPage.PAGER_MODEL, pageModel);

        } else if (Cache.ViewType == 4) {
            sendActivityIntent = new Intent(this, MediaPlayer_MP4.class);
            sendActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            sendActivityIntent.putExtra(FormatsViewPage.PAGER_MODEL, pageModel);
        }

        // FLAG_UPDATE_CURRENT replaces the extras of a matching PendingIntent, so the notification
        // carries the latest book or page. A null intent leaves the notification without a tap
        // action.
        PendingIntent pendingActivityIntent = sendActivityIntent == null ? null : PendingIntent.getActivity(this, 0, sendActivityIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // One layout serves as both the collapsed and the expanded view.
        notificationView = new RemoteViews(mContext.getPackageName(), R.layout.player_big_notification);
        Bitmap icon = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_logo_epapersmart);

        Bitmap.createScaledBitmap(icon, 200, 200, false);
        icon.recycle();

        // Ongoing keeps the notification from being swiped away. The RemoteViews assigned below
        // replace the builder's default content.
        notification = new NotificationCompat.Builder(mContext)
                /*
                 * khi setAutoCancel là false thì k tự xoá được notification
                 */
                .setAutoCancel(false)
                .setOngoing(true)
                .setSmallIcon(R.drawable.ic_logo_epapersmart)
                .setColor(Color.parseColor("#429fd8"))
                .setContentIntent(pendingActivityIntent)
                .build();

        // bigContentView exists only from Jelly Bean (API 16) on, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification.bigContentView = notificationView;
        }

        notification.contentView = notificationView;

        NotificationManager notificationmanager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        try {
            // The views are filled before the notification is posted, so its first appearance
            // already shows the buttons, the cover and the title. The cover and title come from
            // whatever Cache.bitmapCoverBook and Cache.bookName hold at this moment.
            notificationView.setImageViewResource(R.id.imgPlayNoti, R.drawable.ic_action_pause);
            notificationView.setImageViewResource(R.id.imgCover, R.drawable.ic_logo_epapersamart_notify);
            notificationView.setImageViewResource(R.id.imgDeleteNotify, R.drawable.ic_delete_while);
            notificationView.setImageViewBitmap(R.id.player_album_art, Cache.bitmapCoverBook);
            notificationView.setTextViewText(R.id.txtBookName, Cache.bookName);
            notificationView.setOnClickPendingIntent(R.id.imgPlayNoti, pplayIntent);
            notificationView.setOnClickPendingIntent(R.id.imgDeleteNotify, pdeleteIntent);

            // notify and startForeground use the same id, so entering the foreground updates the
            // posted notification instead of adding a second one. ACTION_PLAY_MP3 reuses this id
            // and this object.
            notificationmanager.notify(102, notification);
            startForeground(102, notification);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // START_STICKY makes the system recreate the service after killing it and call this method
        // with a null intent, which takes the else branch above.
        return START_STICKY;
    }

    /**
     * Runs once per service instance, before any onStartCommand. PARTIAL_WAKE_LOCK keeps the CPU
     * running during playback while the screen is off.
     */
    @Override
    public void onCreate() {
        packageName = getApplicationContext().getPackageName();
        mp = new MediaPlayer();
        setMp(mp);
        mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mp.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);

        sp = getSharedPreferences("MyFileRef", MODE_PRIVATE);

        Log.e("packageName", "" + packageName);

        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Log.e("onDestroy", "onDestroy stop service");

        // The position must be read here, before the player is released below. It is saved only
        // when the book already has a nonzero stored time.
        if (bookId != 0) {
            if (dbase.getTimePlayPage(bookId) != 0) {
                dbase.updateTimePlayPage(bookId, String.valueOf(mp.getCurrentPosition()));
            }
        }

        stopSelf();
        if (mp != null) {
            // Progress ticks are removed before release so that mUpdateTimeTask never queries a
            // released player.
            mHandler.removeCallbacks(mUpdateTimeTask);
            mp.release();
        }

        // With mp null, isMediaPlayerCreate reports false and getMp builds a fresh player.
        mp = null;

        if (phoneStateListener != null) {
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }

        // Resetting CURRENT_DURATION to 0 makes a later isSeekTo resume start from the beginning.
        editor = sp.edit();
        editor.putString(Cache.APP_DESTROY, Cache.APP_DESTROY);
        editor.putInt(Cache.CURRENT_DURATION, 0);
        editor.apply();

        if (receiver != null) {
            unregisterReceiver(receiver);
        }

        // true also removes the notification.
        stopForeground(true);
    }

    /**
     * Loads a URL into the shared player and prepares it asynchronously. Seeking, starting,
     * progress ticks and the prepared broadcasts all happen later in the prepared callback, not in
     * this method. It does nothing when the player is null or the URL is empty. Exceptions from
     * setDataSource or prepareAsync are only printed, and nothing plays.
     */
    public void playSong(String mediaUrl) {
        if (mp == null)
            return;

        if (TextUtils.isEmpty(mediaUrl))
            return;

        try {
            // The progress ticks of the previous URL stop before its player is reset. reset
            // returns the player to the idle state, which setDataSource requires, so one player
            // can be reused for each new URL.
            mHandler.removeCallbacks(mUpdateTimeTask);
            mp.reset();
            mp.setDataSource(mediaUrl);

            // Choosing where to resume: for a nonzero book that isExistsBookPlay finds, playback
            // seeks to the stored time, e.g. 95000 ms. Otherwise isSeekTo resumes from
            // CURRENT_DURATION. A flagged link or a .mp4 URL starts at posPlayMp3Youtube and is
            // saved as MEDIA_URL_YOUTUBE, and any other URL starts at 0.
            mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(final MediaPlayer mp) {
                    Log.e("OnPreparedListener", "OnPreparedListener");
                    if (bookId != 0) {
                        if (dbase.isExistsBookPlay(bookId)) {
                            int time = dbase.getTimePlayPage(bookId);
                            mp.seekTo(time);
                            mp.start();
                        } else {
                            IS_PREPARE_ERROR = false;
                            /**
                             * hàm connecting thì muốn seekto giữ nguyên trạng thái cũ khi đã pause rồi khởi tạo lại service
                             */
                            if (isSeekTo) {
                                mp.seekTo(sp.getInt(Cache.CURRENT_DURATION, 0));
                                if (!sp.getBoolean(Cache.CLICK_PLAY, false)) {
                                    mp.start();
                                }
                            } else {
                                // indexOf matches .mp4 anywhere in the URL, including before a
                                // query string.
                                if (isYoutubeLink || mediaUrl.indexOf(".mp4") >= 0) {
                                    mp.seekTo(posPlayMp3Youtube);
                                    Log.e("url service", "" + mediaUrl);

                                    editor = sp.edit();
                                    editor.putString(Cache.MEDIA_URL_YOUTUBE, mediaUrl);
                                    editor.apply();
                                } else {
                                    mp.seekTo(0);
                                }

                                mp.start();
                            }
                        }
                    } else {
                        IS_PREPARE_ERROR = false;
                        /**
                         * hàm connecting thì muốn seekto giữ nguyên trạng thái cũ khi đã pause rồi khởi tạo lại service
                         */
                        if (isSeekTo) {
                            mp.seekTo(sp.getInt(Cache.CURRENT_DURATION, 0));
                            if (!sp.getBoolean(Cache.CLICK_PLAY, false)) {
                                mp.start();
                            }
                        } else {
                            if (isYoutubeLink || mediaUrl.indexOf(".mp4") >= 0) {
                                mp.seekTo(posPlayMp3Youtube);
                                Log.e("url service", "" + mediaUrl);

                                editor = sp.edit();
                                editor.putString(Cache.MEDIA_URL_YOUTUBE, mediaUrl);
                                editor.apply();
                            } else {
                                mp.seekTo(0);
                            }

                            mp.start();
                        }
                    }

                    // Updating progress bar
                    updateProgressBar();

                    // Three broadcasts tell the media player screen, the audio book screen and the
                    // main screen that preparation has finished; each screen listens for its own
                    // action.
                    Intent intent = new Intent();
                    intent.setAction(Media_Player_HubApp.ACTION_PREPARED);
                    sendBroadcast(intent);

                    Intent intentAudioBook = new Intent();
                    intentAudioBook.setAction(Audio_Book.ACTION_PREPARED);
                    sendBroadcast(intentAudioBook);

                    Intent intentMain = new Intent();
                    intentMain.setAction("ACTION_PREPARED_MAIN");
                    sendBroadcast(intentMain);

                    // The completion listener is installed only after a successful prepare.
                    mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            // Buffering decides between a full play and a cut-off stream. If
                            // playback ends with 60 percent buffered, the error broadcasts go out,
                            // IS_PREPARE_ERROR becomes true and the service stops.
                            if (bufferPercent == 100) {

                                if (bookId != 0) {
                                    // Storing 0 makes the next open of this book start from the
                                    // beginning.
                                    dbase.updateTimePlayPage(bookId, String.valueOf(0));
                                }

                                editor = sp.edit();
                                editor.putString(Cache.MEDIA_URL, "");
                                editor.apply();

                                IS_PREPARE_ERROR = false;

                                // When true, the media player and audio book screens are told;
                                // when false, only the main screen is told.
                                if (isMediaPlayer) {
                                    Intent intent = new Intent();
                                    intent.setAction(Media_Player_HubApp.ACTION_COMPLETION_LISTENER);
                                    sendBroadcast(intent);


                                    Intent intentAudio = new Intent();
                                    intentAudio.setAction(Audio_Book.ACTION_COMPLETE_AUDIO);
                                    sendBroadcast(intentAudio);


                                } else {
                                    Intent intentMain = new Intent();
                                    intentMain.setAction("ACTION_COMPLETION_LISTENER_MAIN");
                                    sendBroadcast(intentMain);
                                }
                            } else {
                                IS_PREPARE_ERROR = true;
                                Intent intent = new Intent();
                                intent.setAction(Media_Player_HubApp.ACTION_ERROR_PREPARE);
                                sendBroadcast(intent);

                                Intent intentAudioBook = new Intent();
                                intentAudioBook.setAction(Audio_Book.ACTION_ERROR_PREPARE_AUDIO_BOOK);
                                sendBroadcast(intentAudioBook);

                                Intent intentMain = new Intent();
                                intentMain.setAction(MainActivity.ACTION_ERROR_PREPARE_MAIN);
                                sendBroadcast(intentMain);

                                // Stopping the service leads to onDestroy, which releases the
                                // player and clears the notification.
                                Media_Player_Service_HubApp.this.stopSelf();
                            }

                        }
                    });

                }
            });

            // Callbacks are delivered on the looper of the thread that created the player, here
            // the main thread, so the listeners set right after this call are in place before any
            // callback runs.
            mp.prepareAsync();

            mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {

                @Override
                public void onBufferingUpdate(MediaPlayer mp, int percent) {
                    Log.e("percent", "" + percent);
                    // percent ranges from 0 to 100.
                    bufferPercent = percent;
                }
            });

            // Returning true marks the error as handled, so MediaPlayer does not also call
            // onCompletion. Only the media player screen receives this error broadcast.
            mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                    Intent intent = new Intent();
                    intent.setAction(Media_Player_HubApp.ACTION_ERROR_PREPARE_LISTENER);
                    sendBroadcast(intent);
                    return true;
                }
            });

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Update timer on seekbar
     */
    public void updateProgressBar() {
        // The first tick runs after 100 ms and the task then reposts itself, so callers remove
        // pending callbacks before calling this again to avoid two chains of ticks.
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    /**
     * Runnable that reports playback progress every 100 ms
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        @Override
        public void run() {
            // Duration and position are in milliseconds. The same labels and progress value, made
            // by milliSecondsToTimer and getProgressPercentage, go to both screens.
            long totalDuration = mp.getDuration();
            long currentDuration = mp.getCurrentPosition();

            if (bookId != 0) {
                // The position is written about ten times a second, so reopening the book resumes
                // close to where it stopped.
                dbase.updateTimePlayPage(bookId, String.valueOf(currentDuration));
            }

            Intent intent = new Intent();
            intent.setAction(Media_Player_HubApp.ACTION_UPDATE_UI);
            intent.putExtra("songTotalDurationLabel", Utilities.milliSecondsToTimer(totalDuration));
            intent.putExtra("songCurrentDurationLabel", Utilities.milliSecondsToTimer(currentDuration));
            intent.putExtra("progress", Utilities.getProgressPercentage(currentDuration, totalDuration));
            sendBroadcast(intent);

            Intent intentAudioBook = new Intent();
            intentAudioBook.setAction(Audio_Book.ACTION_UPDATE_UI);
            intentAudioBook.putExtra("songTotalDurationLabel", Utilities.milliSecondsToTimer(totalDuration));
            intentAudioBook.putExtra("songCurrentDurationLabel", Utilities.milliSecondsToTimer(currentDuration));
            intentAudioBook.putExtra("progress", Utilities.getProgressPercentage(currentDuration, totalDuration));
            sendBroadcast(intentAudioBook);

            editor = sp.edit();
            // This is the value an isSeekTo resume reads back.
            editor.putInt(Cache.CURRENT_DURATION, mp.getCurrentPosition());
            editor.apply();

            // Running this thread after 100 milliseconds
            mHandler.postDelayed(this, 100);
        }
    };

    /**
     * Ringing pauses the player and records whether it was playing. Idle restarts it only if it
     * was playing before the call and is not playing now. Off-hook is only logged, so an answered
     * call stays paused until it ends.
     */
    PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            if (state == TelephonyManager.CALL_STATE_RINGING) {
                //A call is incoming
                Log.e("phoneStateListener", "Incoming call: Pause music");

                if (mp != null) {
                    if (!mp.isPlaying()) {
                        isIncomingCall = false;
                    } else {
                        isIncomingCall = true;
                    }
                    mp.pause();
                }

            } else if (state == TelephonyManager.CALL_STATE_IDLE) {

                //Not in call
                Log.e("phoneStateListener", "Not in call: Play music");

                if (isIncomingCall) {
                    if (mp != null) {
                        if (!mp.isPlaying()) {
                            mp.start();
                            isIncomingCall = false;
                        }
                    }
                }
            } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {

                //A call is dialing, active or on hold
                Log.e("phoneStateListener", "A call is dialing, active or on hold");
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    };

    /**
     * Appends the package name to eleven actions, then registers one receiver under thirteen
     * filters, one per action. ACTION_AUDIO_BOOK and ACTION_MAIN_AUDIO_BOOK keep their bare names.
     */
    private void registerReceiver() {

        ACTION_START_PROGRESSBAR += packageName;
        ACTION_STOP_PROGRESSBAR += packageName;
        ACTION_PAUSE_MP3 += packageName;
        ACTION_PLAY_MP3 += packageName;
        ACTION_STOP_MP3 += packageName;
        ACTION_FORWARD += packageName;
        ACTION_BACK_FORWARD += packageName;
        ACTION_MEDIA_PLAYER += packageName;
        ACTION_MAIN += packageName;
        ACTION_STOP_FOREGROUND += packageName;
        ACTION_IMGE_NOTIFY += packageName;

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Converts the getProgress extra into a position with progressToTimer against the
                // duration, seeks there and restarts the ticks that ACTION_START_PROGRESSBAR
                // stopped.
                if (intent.getAction().equals(ACTION_STOP_PROGRESSBAR))
                {
                    mHandler.removeCallbacks(mUpdateTimeTask);
                    int getProgress = intent.getIntExtra("getProgress", 0);
                    int totalDuration = mp.getDuration();
                    int currentPosition = Utilities.progressToTimer(getProgress, totalDuration);

                    // forward or backward to certain seconds
                    mp.seekTo(currentPosition);

                    // update timer progress again
                    updateProgressBar();

                } else if (intent.getAction().equals(ACTION_START_PROGRESSBAR))
                {
                    // Stops the ticks so the position broadcasts pause until
                    // ACTION_STOP_PROGRESSBAR seeks and restarts them.
                    mHandler.removeCallbacks(mUpdateTimeTask);
                } else if (intent.getAction().equals(ACTION_PAUSE_MP3))
                {
                    mp.pause();

                    // Leaving the foreground with true also removes the notification.
                    stopForeground(true);
                } else if (intent.getAction().equals(ACTION_PLAY_MP3))
                {
                    mp.start();
                    Log.e("mp med", ":" + mp);

                    // Re-enters the foreground with the same notification object and id that
                    // onStartCommand built.
                    startForeground(102, notification);

                } else if (intent.getAction().equals(ACTION_FORWARD))
                {
                    Log.e("ACTION_FORWARD", ":" + ACTION_FORWARD);
                    // get current song position
                    int currentPosition = mp.getCurrentPosition();
                    // check if seekForward time is lesser than song duration
                    if (currentPosition + seekForwardTime <= mp.getDuration()) {
                        // forward song
                        mp.seekTo(currentPosition + seekForwardTime);
                    } else {
                        // forward to end position
                        mp.seekTo(mp.getDuration());
                    }

                } else if (intent.getAction().equals(ACTION_BACK_FORWARD))
                {
                    Log.e("ACTION_BACK_FORWARD", ":" + ACTION_BACK_FORWARD);
                    // get current song position
                    int currentPosition = mp.getCurrentPosition();
                    // check if seekBackward time is greater than 0 sec
                    if (currentPosition - seekBackwardTime >= 0) {
                        // backward song
                        mp.seekTo(currentPosition - seekBackwardTime);
                    } else {
                        // backward to starting position
                        mp.seekTo(0);
                    }
                } else if (intent.getAction().equals(ACTION_STOP_MP3))
                {
                    // A stopped player must be prepared again before it can start, and only
                    // playSong prepares it.
                    mp.stop();
                } else if (intent.getAction().equals(ACTION_MEDIA_PLAYER)) {
                    isMediaPlayer = false;
                } else if (intent.getAction().equals(ACTION_MAIN)) {
                    isMediaPlayer = true;
                } else if (intent.getAction().equals(ACTION_AUDIO_BOOK)) {
                    isAudioBook = false;
                } else if (intent.getAction().equals(ACTION_MAIN_AUDIO_BOOK)) {
                    isAudioBook = true;
                } else if (intent.getAction().equals(ACTION_STOP_FOREGROUND)) {
                    stopForeground(true);
                } else if (intent.getAction().equals(ACTION_IMGE_NOTIFY)) {
                    // Picks the pause icon while playing and the play icon otherwise, on the
                    // stored RemoteViews object.
                    if (mp.isPlaying()) {
                        notificationView.setImageViewResource(R.id.imgPlayNotification, R.drawable.img_btn_pause);
                    } else {
                        notificationView.setImageViewResource(R.id.imgPlayNotification, R.drawable.img_btn_play);
                    }
                }

            }
        };

        registerReceiver(receiver, new IntentFilter(ACTION_STOP_PROGRESSBAR));
        registerReceiver(receiver, new IntentFilter(ACTION_START_PROGRESSBAR));
        registerReceiver(receiver, new IntentFilter(ACTION_PAUSE_MP3));
        registerReceiver(receiver, new IntentFilter(ACTION_PLAY_MP3));
        registerReceiver(receiver, new IntentFilter(ACTION_STOP_MP3));
        registerReceiver(receiver, new IntentFilter(ACTION_FORWARD));
        registerReceiver(receiver, new IntentFilter(ACTION_BACK_FORWARD));
        registerReceiver(receiver, new IntentFilter(ACTION_MEDIA_PLAYER));
        registerReceiver(receiver, new IntentFilter(ACTION_MAIN));
        registerReceiver(receiver, new IntentFilter(ACTION_AUDIO_BOOK));
        registerReceiver(receiver, new IntentFilter(ACTION_MAIN_AUDIO_BOOK));
        registerReceiver(receiver, new IntentFilter(ACTION_STOP_FOREGROUND));
        registerReceiver(receiver, new IntentFilter(ACTION_IMGE_NOTIFY));
    }

    /**
     *
     * @return tra ve true neu trang thai tren may la play, false neu o trang thai pause
     */
    public static boolean isCheckMediaPlay() {
        // A null player, before onCreate or after onDestroy, reports not playing.
        if (mp != null) {
            if (mp.isPlaying()) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public static boolean isMediaPlayerCreate() {
        // True from onCreate until onDestroy sets the player to null, or once getMp has built one.
        if (mp != null) {
            return true;
        } else {
            return false;
        }
    }
}
