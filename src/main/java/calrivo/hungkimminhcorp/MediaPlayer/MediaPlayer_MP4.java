/*
 * Plays a page's video in a VideoView, or shows the page's full-size image when it has no video
 * URL, and can open the page's HTML text in a full-screen dialog. onCreate reads the PageModel
 * from the intent and wires the back, text and full-screen buttons. onResume sets up playback each
 * time the activity comes to the front. Playback is shared with Media_Player_Service_HubApp
 * through the "MyFileRef" preferences (MEDIA_URL, MEDIA_URL_YOUTUBE) and the static
 * Cache.playNotifycation flag: leaving with back stops the service, while onPause may hand the
 * video to the service at its current position.
 */
package calrivo.hungkimminhcorp.MediaPlayer;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import calrivo.hungkimminhcorp.Model.PageModel;
import calrivo.hungkimminhcorp.ProgressBar.ProgressWheel;
import calrivo.hungkimminhcorp.R;
import calrivo.hungkimminhcorp.Utils.Cache;

public class MediaPlayer_MP4 extends AppCompatActivity {
    VideoView videoView;
    ImageView imageView;
    ProgressWheel progressBarMp4;
    ImageView imgText, imgFullScreen;
    PageModel pageModel;
    SharedPreferences sp;
    SharedPreferences.Editor editor;
    /**
     * Set to true by both exit paths, the back icon and the back key, before finish(), so that
     * onPause skips its stop-or-hand-off logic.
     */
    boolean isFinish = false;
    /**
     * Tracks which orientation the full-screen toggle last requested; the toggle changes only the
     * orientation and the icon, not the VideoView's layout.
     */
    boolean isFullScreen = false;
    private RelativeLayout.LayoutParams defaultVideoViewParams;
    private int defaultScreenOrientationMode;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.media_player_mp4);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        sp = getSharedPreferences("MyFileRef",0);
        // NotifycationReceiver_HubApp reads Cache.ViewType, and the value 4 makes the notification
        // body reopen MediaPlayer_MP4 with the page loaded from Cache.OBJECT_PAGE.
        Cache.ViewType=4;
        //ánh xạ
        imageView = (ImageView) findViewById(R.id.imgNen);
        ImageView imgBack = (ImageView) findViewById(R.id.imgBack);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isFinish = true;
                Cache.playNotifycation = false;
                Intent intentServiceStop = new Intent(MediaPlayer_MP4.this, Media_Player_Service_HubApp.class);
                stopService(intentServiceStop);
                // Both stored URLs are emptied with commit(), a synchronous write. A non-empty
                // MEDIA_URL is what onPause and onPrepared take as a sign that the service holds
                // playback.
                editor = sp.edit();
                editor.putString(Cache.MEDIA_URL_YOUTUBE, "");
                editor.putString(Cache.MEDIA_URL,"");
                editor.commit();
                finish();
            }
        });
        imgText = (ImageView) findViewById(R.id.imgText);
        videoView = (VideoView) findViewById(R.id.videoViewPlayer);
        progressBarMp4 = (ProgressWheel) findViewById(R.id.progressBarMp4);
        final TextView txtTitlePage = (TextView) findViewById(R.id.txtTitlePage);
        imgFullScreen = (ImageView) findViewById(R.id.imgFullScreen);
        // Hidden until onPrepared shows it, so the toggle cannot be used before the video is
        // ready, and it never appears for a page without a video URL.
        imgFullScreen.setVisibility(View.GONE);
        //lấy pageModel
        pageModel = (PageModel) getIntent().getSerializableExtra(FormatsViewPage.PAGER_MODEL);
        if (pageModel != null) {
            //set title page name
            txtTitlePage.setText(pageModel.getPageName());
            if (!TextUtils.isEmpty(pageModel.getHTML())) {
                imgText.setVisibility(View.VISIBLE);
                imgText.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Each tap builds a new dialog. Its own back icon only dismisses the
                        // dialog, so video playback behind it is left alone.
                        final Dialog dialog = new Dialog(MediaPlayer_MP4.this, R.style.Dialog_Fullscreen);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.setContentView(R.layout.layout_text_page_item);

                        final WebView webViewDialog = ((WebView) dialog.findViewById(R.id.wvTextPage));
                        ImageView imgBack = (ImageView) dialog.findViewById(R.id.imgBack);
                        imgBack.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        // set webvew nội dung
                        setWebView(pageModel.getHTML(), webViewDialog);
                        dialog.show();
                    }
                });
            }
            imgFullScreen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The first tap asks for landscape, the next for portrait, and so on in turn.
                    if (!isFullScreen) {
                        makeVideoFullScreen();
                        imgFullScreen.setImageResource(R.drawable.ic_exit_full_screen);
                        isFullScreen = true;
                    } else {
                        Log.e("Full screen", "-----------small screen------------");
                        exitVideoFullScreen();
                        imgFullScreen.setImageResource(R.drawable.ic_full_screen);
                        isFullScreen = false;
                    }
                }
            });
        }
    }

    /**
     * Builds head + "<html><body>" + strHtml + "</body></html>". The style block sits before the
     * html tag and limits images to 100% width with auto height. For example, "<p>Hi</p>" becomes
     * head + "<html><body><p>Hi</p></body></html>".
     */
    private void setWebView(String strHtml, final WebView webView) {
        String head = "<head> <style>img{display: inline;height: auto;max-width:   100%;}</style> <style>body {font-family: 'Roboto';  }</style></head>";
        String htmlFooter = "</body></html>";
        String htmlConTent = "<html><body>";
        htmlConTent += strHtml + htmlFooter;
        // Returning false keeps clicked links loading inside this WebView.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Text zoom is a percentage, so text renders at 124% of the normal size.
        webSettings.setTextZoom(124);
        webSettings.setSupportZoom(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // With a null base URL, relative links and images in the HTML have no base to resolve
        // against.
        webView.loadDataWithBaseURL(null, head + htmlConTent, "text/html", "UTF-8", null);
    }

    private void makeVideoFullScreen() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    private void exitVideoFullScreen() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
    @Override
    public boolean onKeyDown(int  keyCode, KeyEvent event) {
        // Does the same cleanup as the back icon, except that only MEDIA_URL_YOUTUBE is cleared
        // and apply() writes asynchronously. The key event is still passed to super after
        // finish().
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            isFinish = true;
            Cache.playNotifycation = false;
            Intent intentServiceStop = new Intent(MediaPlayer_MP4.this, Media_Player_Service_HubApp.class);
            stopService(intentServiceStop);
            editor = sp.edit();
            editor.putString(Cache.MEDIA_URL_YOUTUBE, "");
            editor.apply();
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onPause() {
        super.onPause();
        // If the video is still playing, playNotifycation becomes false. If MEDIA_URL is also
        // empty, the service is started with the URL and the current position, for example 42000
        // ms. If the video is paused, or the service already has a URL, the service is stopped and
        // MEDIA_URL is cleared instead.
        if (!isFinish) {
            if (videoView.isPlaying())
                Cache.playNotifycation = false;
            else
                Cache.playNotifycation = true;
            Log.e("MEDIA_URL", ": " + sp.getString(Cache.MEDIA_URL, ""));
            Log.e("playNotifycation", ": " + Cache.playNotifycation);
            if (!TextUtils.isEmpty(sp.getString(Cache.MEDIA_URL, "")) || Cache.playNotifycation) {
                Intent intentServiceStop = new Intent(this, Media_Player_Service_HubApp.class);
                stopService(intentServiceStop);
                editor = sp.edit();
                editor.putString(Cache.MEDIA_URL, "");
                editor.apply();
            } else {
                // đưa nhạc ra background
                if (pageModel != null) {
                    Intent intentService = new Intent(MediaPlayer_MP4.this, Media_Player_Service_HubApp.class);
                    intentService.putExtra("MEDIA_URL", pageModel.getVideoUrl());
                    intentService.putExtra("IS_YOUTUBE_LINK", true);
                    intentService.putExtra("positionPlay", videoView.getCurrentPosition());
                    startService(intentService);
                }
            }
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Without a page, as onCreate allows, there is nothing to show.
        if (pageModel == null) {
            return;
        }
        // onResume runs after onCreate and on every return, so the URI is set again each time.
        // Playback starts from the beginning unless onPrepared seeks.
        if (!TextUtils.isEmpty(pageModel.getVideoUrl())) {
            progressBarMp4.setVisibility(View.VISIBLE);
            progressBarMp4.spin();
            videoView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
           final MediaController mc = new MediaController(this);
            mc.setAnchorView(videoView);
            mc.setMediaPlayer(videoView);
            mc.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            // The controller stays hidden until onPrepared makes it visible and shows it for 20000
            // ms.
            mc.setVisibility(View.GONE);
            Uri video = Uri.parse(pageModel.getVideoUrl());
            videoView.setMediaController(mc);
            videoView.setVideoURI(video);
            videoView.setKeepScreenOn(true);
            videoView.requestFocus();
            // VideoView accepts start() before preparation and begins playing once the media is
            // prepared.
            videoView.start();
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(final MediaPlayer mp) {
                    imgFullScreen.setVisibility(View.VISIBLE);
                    progressBarMp4.setVisibility(View.GONE);
                    mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    // An empty MEDIA_URL means the service is not playing, so the video starts at
                    // 0. Otherwise the service's player is paused and this video seeks to its
                    // position; for example, a service at 65000 ms means the video continues from
                    // 65000 ms.
                    if (TextUtils.isEmpty(sp.getString(Cache.MEDIA_URL, "")))
                        mp.start();
                    else {
                        Media_Player_Service_HubApp.getMp().pause();
                        mp.seekTo(Media_Player_Service_HubApp.getMp().getCurrentPosition());
                        mp.start();
                    }
                    // On every buffering update, the video is paused when the notification flag is
                    // set and MEDIA_URL is non-empty. Then, in every case, the service is stopped
                    // and MEDIA_URL is cleared, so later updates no longer pause.
                    mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                        @Override
                        public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
                            if (Cache.playNotifycation && !TextUtils.isEmpty(sp.getString(Cache.MEDIA_URL, ""))) {
                                mp.pause();
                            }
                            Intent intentServiceStop = new Intent(MediaPlayer_MP4.this, Media_Player_Service_HubApp.class);
                            stopService(intentServiceStop);
                            editor = sp.edit();
                            editor.putString(Cache.MEDIA_URL, "");
                            editor.apply();
                        }
                    });
                    progressBarMp4.setVisibility(View.GONE);
                    mc.setVisibility(View.VISIBLE);
                    mc.show(20000);
                    Log.e("s load media mp4", videoView.getCurrentPosition() + "");
                }
            });
        } else {
            videoView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            progressBarMp4.setVisibility(View.GONE);
            // With no video, Glide loads the full-size page image and caches it on disk in both
            // original and transformed form.
            Glide.with(this).load(pageModel.getPageFullSizeUrl()).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
        }

    }
}
