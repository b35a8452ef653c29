/*
 * onCreate starts two things at once: a YouTubeUriExtractor lookup that fills
 * linkExtractorYoutube, and the YouTubePlayerView initialization, whose success callback stores
 * the player and calls playVideo. A non-empty MEDIA_URL preference in "MyFileRef" marks sound
 * running in the service; playVideo then takes the position from there, stops the service and
 * clears the marker. onPause hands the sound to the service only while the video plays and a
 * stream URL has been found. close sets isFinish before finish(), so the onPause that follows
 * skips the hand-off.
 */
package calrivo.hungkimminhcorp.MediaPlayer;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

import calrivo.hungkimminhcorp.Model.PageModel;
import calrivo.hungkimminhcorp.R;
import calrivo.hungkimminhcorp.Utils.Cache;
import calrivo.hungkimminhcorp.Utils.Utilities;
import calrivo.hungkimminhcorp.youtube.YouTubeUriExtractor;
import calrivo.hungkimminhcorp.youtube.YtFile;

/**
 * Plays the YouTube video of one page (extra FormatsViewPage.PAGER_MODEL). When the screen is left
 * while the video plays, its sound goes on in Media_Player_Service_HubApp from the stream URL
 * found by YouTubeUriExtractor; coming back takes the position over from the service, as
 * MediaPlayer_MP4 does for MP4 pages.
 */
public class View_Youtube extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {
    /**
     * Read from the intent and used without a null check.
     */
    PageModel pageModel;
    /**
     * Null until initialization succeeds; onResume and onPause check for null because the screen
     * can resume or pause before that.
     */
    YouTubePlayer mYouTubePlayer;
    SharedPreferences sp;
    /**
     * Set only by close(); keeps onPause from starting the background service once the screen is
     * being closed.
     */
    boolean isFinish = false;
    /**
     * Stays empty until the extractor callback picks a file; if the screen is left before then,
     * onPause stops the service instead of handing the sound over.
     */
    String linkExtractorYoutube = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_youtube);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        sp = getSharedPreferences("MyFileRef", 0);
        Cache.ViewType = 3;
        pageModel = (PageModel) getIntent().getSerializableExtra(FormatsViewPage.PAGER_MODEL);

        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        ((TextView) findViewById(R.id.txtTitlePage)).setText(pageModel.getPageName());
        ImageView imgText = (ImageView) findViewById(R.id.imgText);
        if (!TextUtils.isEmpty(pageModel.getHTML())) {
            imgText.setVisibility(View.VISIBLE);
            imgText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(View_Youtube.this, TextPagerItem.class);
                    intent.putExtra(TextPagerItem.STRING_HTML, pageModel.getHTML());
                    startActivity(intent);
                }
            });
        }
        // execute runs the lookup asynchronously, so its result may arrive before or after the
        // video starts.
        getExtractorYoutube(pageModel.getVideoUrl());
        ((YouTubePlayerView) findViewById(R.id.youtube_view)).initialize(Cache.KEY_YOUTUBE, this);
    }

    private void getExtractorYoutube(String videoUrl) {
        YouTubeUriExtractor ytEx = new YouTubeUriExtractor(this) {
            @Override
            public void onUrisAvailable(String videoId, String videoTitle, SparseArray<YtFile> ytFiles) {
                // With no files the link stays empty and background hand-off is never offered.
                if (ytFiles == null)
                    return;
                // A file with sound and picture the MediaPlayer can play: 3gp as elsewhere, else mp4.
                for (int i = 0; i < ytFiles.size(); i++) {
                    String ext = ytFiles.valueAt(i).getMeta().getExt();
                    // Any 3gp replaces what was chosen, while an mp4 is taken only when nothing is
                    // chosen yet. Example: files [mp4 A, 3gp B, mp4 C] give A, then B, and C is
                    // skipped, so B is used; with two 3gp files the last one wins.
                    if (ext.equals("3gp") || (ext.equals("mp4") && TextUtils.isEmpty(linkExtractorYoutube)))
                        linkExtractorYoutube = ytFiles.valueAt(i).getUrl();
                }
            }
        };
        // WebM files are excluded from the extracted list.
        ytEx.setIncludeWebM(false);
        ytEx.execute(videoUrl);
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        mYouTubePlayer = player;
        playVideo();
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
    }

    /** Plays the video, from where its sound in the background service has got to, if it was there. */
    private void playVideo() {
        // Defaults to the embedded player's own time, so a resume without a service hand-off
        // continues where the video paused.
        int start = mYouTubePlayer.getCurrentTimeMillis();
        // The position is read from the service's player while the service still runs, and only
        // then is it stopped.
        if (!TextUtils.isEmpty(sp.getString(Cache.MEDIA_URL, ""))) {
            start = Media_Player_Service_HubApp.getMp().getCurrentPosition();
            stopService(new Intent(this, Media_Player_Service_HubApp.class));
            // Clearing the marker keeps a later onResume from taking the position from the service
            // a second time.
            sp.edit().putString(Cache.MEDIA_URL, "").apply();
        }
        // The video id is extracted from the page URL; start is in milliseconds.
        mYouTubePlayer.loadVideo(Utilities.getVideoId(pageModel.getVideoUrl()), start);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Before initialization succeeds, playback is left to onInitializationSuccess.
        if (mYouTubePlayer != null)
            playVideo();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isFinish)
            return;
        // The service gets the stream URL, a YouTube flag and the position in ms; the video is
        // paused before the service starts so the sound does not play twice.
        if (mYouTubePlayer != null && mYouTubePlayer.isPlaying() && !TextUtils.isEmpty(linkExtractorYoutube)) {
            // đưa âm thanh ra background
            Intent intentService = new Intent(this, Media_Player_Service_HubApp.class);
            intentService.putExtra("MEDIA_URL", linkExtractorYoutube);
            intentService.putExtra("IS_YOUTUBE_LINK", true);
            intentService.putExtra("positionPlay", mYouTubePlayer.getCurrentTimeMillis());
            mYouTubePlayer.pause();
            startService(intentService);
        } else {
            // Otherwise any sound still running in the service is stopped.
            stopService(new Intent(this, Media_Player_Service_HubApp.class));
        }
    }

    private void close() {
        isFinish = true;
        Cache.playNotifycation = false;
        stopService(new Intent(this, Media_Player_Service_HubApp.class));
        // Both URL keys are cleared so that no screen takes the page's sound for one still running
        // in the background.
        sp.edit().putString(Cache.MEDIA_URL_YOUTUBE, "").putString(Cache.MEDIA_URL, "").apply();
        // Null when initialization never succeeded.
        if (mYouTubePlayer != null)
            mYouTubePlayer.release();
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through close instead of a plain finish, which would leave isFinish false and
        // let onPause move the sound to the background.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            close();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
