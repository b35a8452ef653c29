/*
 * Reads a PageModel from the launching intent, and onCreate hides the image, the HTML view and the
 * play button whose source string is empty, so only the formats the page has appear. Sound is set
 * up only when first asked for: the first tap builds a MediaPlayer that streams the audio URL
 * asynchronously, and later taps pause or resume it. The player and the prepared flag are the
 * state shared by playPause, the player callbacks and onDestroy, which releases the player.
 */
package calrivo.hungkimminhcorp.MediaPlayer;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.IOException;

import calrivo.hungkimminhcorp.Model.PageModel;
import calrivo.hungkimminhcorp.R;

/**
 * Shows one page (extra PAGER_MODEL) in the formats it has: its picture, its text (HTML) and its
 * sound, played here with a play/pause button (background sound of the service is paused first).
 */
public class FormatsViewPage extends AppCompatActivity {
    /** Key of the PageModel extra for this screen, View_Youtube and MediaPlayer_MP4. */
    public static String PAGER_MODEL = "PAGER_MODEL";

    /**
     * Read from the intent under PAGER_MODEL and used without a null check, so the launching
     * screen must always put a page there.
     */
    PageModel pageModel;
    /**
     * Null until the first tap on the play button, then kept for pause and resume until onDestroy
     * releases it.
     */
    MediaPlayer player;
    /**
     * Set only by the prepared callback; while it is false, taps on an existing player do nothing,
     * so pause or start is never called on an unprepared player.
     */
    boolean prepared = false;
    ImageView btnPlay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_formats_view_page);
        pageModel = (PageModel) getIntent().getSerializableExtra(PAGER_MODEL);

        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.txtTitlePage)).setText(pageModel.getPageName());

        ImageView imgPage = (ImageView) findViewById(R.id.imgPage);
        // Glide caches the image on disk and shows the logo drawable when the load fails.
        if (!TextUtils.isEmpty(pageModel.getPageFullSizeUrl()))
            Glide.with(this).load(pageModel.getPageFullSizeUrl()).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.ic_logo_epapersmart_black).into(imgPage);
        else
            imgPage.setVisibility(View.GONE);

        WebView wvTextPage = (WebView) findViewById(R.id.wvTextPage);
        // The HTML fragment is wrapped in a minimal html/body document and loaded with no base
        // URL.
        if (!TextUtils.isEmpty(pageModel.getHTML()))
            wvTextPage.loadDataWithBaseURL(null, "<html><body>" + pageModel.getHTML() + "</body></html>",
                    "text/html", "UTF-8", null);
        else
            wvTextPage.setVisibility(View.GONE);

        btnPlay = (ImageView) findViewById(R.id.btnPlay);
        // With no audio URL the button is hidden, so playPause only runs for pages that have one.
        if (!TextUtils.isEmpty(pageModel.getAudioUrl())) {
            btnPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playPause();
                }
            });
        } else
            btnPlay.setVisibility(View.GONE);
    }

    /**
     * Three cases: no player yet means create and prepare it; prepared and playing means pause;
     * prepared and not playing means start. A tap while preparation is still running matches none
     * of them and is ignored.
     */
    private void playPause() {
        if (player == null) {
            // When isCheckMediaPlay() reports that the background service is playing,
            // ACTION_PAUSE_MP3 is broadcast so its sound does not overlap this page's sound.
            if (Media_Player_Service_HubApp.isCheckMediaPlay()) {
                Intent intent = new Intent();
                intent.setAction(Media_Player_Service_HubApp.ACTION_PAUSE_MP3);
                sendBroadcast(intent);
            }
            player = new MediaPlayer();
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // The flag is set before start so that the next tap reaches the pause branch.
                    prepared = true;
                    mp.start();
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Showing the play icon again sends the next tap to the start branch, which
                    // plays the completed sound again from its beginning.
                    btnPlay.setImageResource(R.drawable.img_btn_play);
                }
            });
            try {
                player.setDataSource(pageModel.getAudioUrl());
                // prepareAsync returns at once, so the pause icon appears before any sound;
                // playback begins in onPrepared.
                player.prepareAsync();
                btnPlay.setImageResource(R.drawable.img_btn_pause);
            } catch (IOException e) {
                e.printStackTrace();
                // After a failed data source the player is released and set back to null, so the
                // next tap tries again from scratch.
                player.release();
                player = null;
            }
        } else if (prepared && player.isPlaying()) {
            player.pause();
            btnPlay.setImageResource(R.drawable.img_btn_play);
        } else if (prepared) {
            player.start();
            btnPlay.setImageResource(R.drawable.img_btn_pause);
        }
    }

    @Override
    protected void onDestroy() {
        // The player is still null here if play was never tapped.
        if (player != null)
            player.release();
        super.onDestroy();
    }
}
