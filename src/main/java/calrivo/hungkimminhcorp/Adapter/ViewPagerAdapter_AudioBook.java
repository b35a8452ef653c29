/*
 * Builds a fixed three-page ViewPager for an audio book screen. Page 0 plays or shows the page
 * picked by the static index Cache.PosClickListPageAudioBook: YouTube pages go into a
 * YouTubePlayerFragment, MP4 pages go to a VideoView through VideoController, and all other pages
 * show the page image and may start Media_Player_Service_HubApp for the audio. Page 1 lists every
 * page in a RecyclerView, and page 2 shows the description as HTML in a WebView. State is shared
 * through static Cache fields, the Cache.MEDIA_URL key in the "MyFileRef" preferences and saved
 * book positions in Database. The public getOnPause and getOnResumes move playback between the
 * in-page player and the service.
 */
package calrivo.hungkimminhcorp.Adapter;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragment;

import java.util.ArrayList;

import calrivo.hungkimminhcorp.MediaPlayer.Audio_Book;
import calrivo.hungkimminhcorp.MediaPlayer.Media_Player_Service_HubApp;
import calrivo.hungkimminhcorp.Model.ObjectPosition;
import calrivo.hungkimminhcorp.Model.PageModel;
import calrivo.hungkimminhcorp.ProgressBar.ProgressWheel;
import calrivo.hungkimminhcorp.R;
import calrivo.hungkimminhcorp.Utils.Cache;
import calrivo.hungkimminhcorp.Utils.Utilities;
import calrivo.hungkimminhcorp.Widget.VideoController;
import calrivo.hungkimminhcorp.database.Database;
import calrivo.hungkimminhcorp.itemanimator.ItemAnimatorFactory;
import calrivo.hungkimminhcorp.youtube.YouTubeUriExtractor;
import calrivo.hungkimminhcorp.youtube.YtFile;

/**
 * Implements OnInitializedListener so that this adapter is the callback for the YouTube fragment
 * created in viewPagePlayer.
 */
public class ViewPagerAdapter_AudioBook extends PagerAdapter implements YouTubePlayer.OnInitializedListener {
    /**
     * A YouTubeBaseActivity supplies the fragment manager, the broadcasts and the service starts
     * used below.
     */
    private YouTubeBaseActivity activity;
    ArrayList<PageModel> arrPage = new ArrayList<>();

    SharedPreferences sp;
    SharedPreferences.Editor editor;
    /**
     * Each instantiateItem call overwrites this field, so it holds the wheel of the page inflated
     * most recently.
     */
    ProgressWheel proWhe;
    /**
     * Only the MP4 branch of viewPagePlayer assigns this, so it stays null until an MP4 page has
     * been built on page 0.
     */
    VideoController videoController;

    YouTubePlayerFragment youTubePlayerFragment;
    /**
     * Assigned in the YouTube initialization callbacks; until one of them runs, getYoutube returns
     * null.
     */
    YouTubePlayer _youTubePlayer = null;
    String mDescription = "";
    /**
     * Set to true by the player's onError callback.
     */
    boolean isErrorYoutube = false;
    boolean onPause = false;
    /**
     * ViewPager also instantiates neighbouring pages, so this is the last position built, not
     * necessarily the page on screen.
     */
    int mPosition = 0;
    /**
     * getExtractorYoutube fills this in the background with a 3gp stream URL; it stays empty if no
     * such stream is found.
     */
    String linkExtractorYoutube = "";
    private Database dbase;
    /**
     * One instance is reused, and playPosNew overwrites all four of its fields before each insert.
     */
    ObjectPosition objectPosition;

    /**
     * The list is stored by reference, so later changes made by the caller show up here and in the
     * list page.
     */
    public ViewPagerAdapter_AudioBook(YouTubeBaseActivity context, ArrayList<PageModel> arr, String description) {
        arrPage = arr;
        activity = context;
        sp = activity.getSharedPreferences("MyFileRef", Context.MODE_PRIVATE);
        mDescription = description;
        dbase = new Database(context);
        objectPosition = new ObjectPosition();
    }

    @Override
    public int getCount() {
        // The count is always 3, whatever the size of arrPage: player, list and description.
        return 3;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated view itself as the page key, so an identity check
        // is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        mPosition = position;
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View itemView = inflater.inflate(R.layout.layout_view_audio_book, container, false);

        final RelativeLayout layout = (RelativeLayout) itemView.findViewById(R.id.relaMain);
        final ImageView imageFirst = (ImageView) itemView.findViewById(R.id.imgAudioBook);
        final RecyclerView recyclerView = (RecyclerView) itemView.findViewById(R.id.recyclerViewAudioBook);
        final FrameLayout frameLayout = (FrameLayout) itemView.findViewById(R.id.youtube_fragment);
        final WebView webViewAudioBook = (WebView) itemView.findViewById(R.id.webViewAudioBook);
        final VideoView videoView = (VideoView) itemView.findViewById(R.id.videoView);
        proWhe = (ProgressWheel) itemView.findViewById(R.id.progressBarAudioBook);


        Log.e("position", "" + position);
        // Chooses page content by position: 0 is the media player, 1 is the page list, and any
        // other position is the description.
        if (position == 0) {
            webViewAudioBook.setVisibility(View.GONE);
            // The image width and height come from preferences and default to 0 when missing; they
            // go to Glide's override.
            viewPagePlayer(itemView.getContext(), imageFirst, arrPage,
                    sp.getInt(Cache.WIDTH_HINH, 0), sp.getInt(Cache.HEIGHT_HINH, 0),
                    frameLayout, recyclerView, videoView, proWhe);
        } else if (position == 1) {
            webViewAudioBook.setVisibility(View.GONE);
            viewPageList(itemView.getContext(), recyclerView, frameLayout, arrPage, videoView);
        } else {
            // When the description is empty, the third page keeps the WebView visibility set by
            // the layout and loads nothing.
            if (!TextUtils.isEmpty(mDescription)) {
                webViewAudioBook.setVisibility(View.VISIBLE);
                String htmlHeader = "<html><body>";
                String htmlFooter = "</body></html>";
                String htmlConTent = "";

                htmlConTent += htmlHeader;
                // The paragraph tag is left open and the description is appended straight after
                // it. For a description of "Hi" the result is the header, the styled <p>, "Hi",
                // then "</body></html>".
                htmlConTent += "<p style=\"background-color:transparent; color:#37474F;text-align: justify; font-family: " +
                        "\"Times New Roman\", Georgia, Serif; font-size:20px;line-height: 2.0;\">";
                htmlConTent = htmlConTent.concat(mDescription).concat(htmlFooter);
                WebSettings webSettings = webViewAudioBook.getSettings();
                webSettings.setJavaScriptEnabled(true);
                webViewAudioBook.setBackgroundColor(Color.TRANSPARENT);
                // With a null base URL, relative links in the description have no host to resolve
                // against.
                webViewAudioBook.loadDataWithBaseURL(null, htmlConTent, "text/html", "utf-8", null);

            }

        }
        // The view has to be added here, because isViewFromObject expects the returned object to
        // be this same child view.
        container.addView(itemView);

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        // The cast assumes the root of layout_view_audio_book is a RelativeLayout; any other root
        // type would throw ClassCastException.
        container.removeView((RelativeLayout) object);
    }


    /**
     * Sends a broadcast with an Audio_Book action; whoever registered for that action hides the
     * audio toolbar.
     */
    private void setHideToolbarAudio() {
        Intent intent = new Intent();
        intent.setAction(Audio_Book.ACTION_HIDE_TOOLBAR_AUDIO);
        activity.sendBroadcast(intent);
    }

    private void setShowToolbarAudio() {
        Intent intent = new Intent();
        intent.setAction(Audio_Book.ACTION_SHOW_TOOLBAR_AUDIO);
        activity.sendBroadcast(intent);
    }

    private void setHideYoutube(FrameLayout frameLayout) {
        frameLayout.setVisibility(View.GONE);
    }

    /**
     * Every branch indexes arrPage with Cache.PosClickListPageAudioBook, so that index must be
     * within the list or get throws.
     */
    private void viewPagePlayer(Context c, ImageView imageView,
                           ArrayList<PageModel> arrPage, int width, int height,
                           FrameLayout frameLayout, RecyclerView recyclerView,
                           VideoView videoView, ProgressWheel proWhe) {
        recyclerView.setVisibility(View.GONE);
        Log.e("PosPageAudioBook ", "viewPage1: " + Cache.PosClickListPageAudioBook);
        // YouTube pages hide the image, the VideoView and the wheel, and show only the fragment
        // container.
        if (!TextUtils.isEmpty(arrPage.get(Cache.PosClickListPageAudioBook).getMediaType()) &&
                arrPage.get(Cache.PosClickListPageAudioBook).getMediaType().equals(PageModel.MEDIA_TYPE_YOUTUBE)) {
            // The extraction runs on its own and only stores a URL in linkExtractorYoutube; the
            // player setup below does not wait for it.
            getExtractorYoutube(activity, arrPage.get(Cache.PosClickListPageAudioBook).getVideoUrl());
            setHideToolbarAudio();
            frameLayout.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
            videoView.setVisibility(View.GONE);
            proWhe.setVisibility(View.GONE);
            youTubePlayerFragment = YouTubePlayerFragment.newInstance();
            FragmentTransaction fragmentTransaction = activity.getFragmentManager().beginTransaction();
            // Adding to the back stack means a Back press first undoes this fragment replacement.
            fragmentTransaction.replace(R.id.youtube_fragment, youTubePlayerFragment);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
            // Initialization completes later through onInitializationSuccess on this adapter,
            // which loads the video.
            youTubePlayerFragment.initialize(Cache.KEY_YOUTUBE, this);
            this.editor = sp.edit();
            // Clearing MEDIA_URL makes getOnResumes skip its hand-back logic and lets a later
            // audio page start the service again.
            this.editor.putString(Cache.MEDIA_URL, "");
            this.editor.apply();
        } else if (!TextUtils.isEmpty(arrPage.get(Cache.PosClickListPageAudioBook).getMediaType()) &&
                arrPage.get(Cache.PosClickListPageAudioBook).getMediaType().equals(PageModel.MEDIA_TYPE_MP4)) {

            // show video url
            setHideToolbarAudio();
            setHideYoutube(frameLayout);
            imageView.setVisibility(View.GONE);
            // MP4 pages show the VideoView and keep the wheel spinning; VideoController receives
            // both, along with the URL.
            videoView.setVisibility(View.VISIBLE);
            proWhe.setVisibility(View.VISIBLE);
            proWhe.spin();
            String linkMediaUrls = arrPage.get(Cache.PosClickListPageAudioBook).getVideoUrl();
            // c is the item view's context, and the cast requires it to be an Activity.
            videoController = new VideoController(c, (Activity) c, videoView, null, proWhe, linkMediaUrls, true);


        } else {
            // Pages that are neither YouTube nor MP4 show the page image, and may also start
            // audio.
            setHideYoutube(frameLayout);
            imageView.setVisibility(View.VISIBLE);
            videoView.setVisibility(View.GONE);
            proWhe.setVisibility(View.GONE);
            Log.e("MEDIA_URL audio book", ": " + sp.getString(Cache.MEDIA_URL, ""));
            // Audio starts only when the page has an audio URL and MEDIA_URL is empty. Otherwise
            // only the image of the clicked page is loaded.
            if (!TextUtils.isEmpty(arrPage.get(Cache.PosClickListPageAudioBook).getAudioUrl())
                    && TextUtils.isEmpty(sp.getString(Cache.MEDIA_URL, ""))) {
                PageModel pageModel = arrPage.get(Cache.PosClickListPageAudioBook);
                // If the book already has a saved position, the service starts on the saved page
                // index and that page's image is shown. Otherwise playPosNew saves page 0 for the
                // book and plays the clicked page.
                if (dbase.isExistsBookPlay(pageModel.getBooId())) {
                    // The saved value is used directly as an index into arrPage, so it must be
                    // smaller than arrPage.size().
                    int posPageDatabase = dbase.getPositionPage(pageModel.getBooId());
                    Log.e("posPageDatabase paper", "" + posPageDatabase);
                    Intent intentService = new Intent(activity, Media_Player_Service_HubApp.class);
                    intentService.putExtra("MEDIA_URL", arrPage.get(posPageDatabase).getAudioUrl());
                    intentService.putExtra("bookId", arrPage.get(posPageDatabase).getBooId());
                    activity.startService(intentService);
                    if (!TextUtils.isEmpty(arrPage.get(posPageDatabase).getPageFullSizeUrl())) {
                        Glide.with(c).load(arrPage.get(posPageDatabase).getPageFullSizeUrl())
                                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                                .override(width, height)
                                .into(imageView);
                    } else {
                        // Fallback when the page has no full-size image: the app logo, scaled to
                        // 200 by 200.
                        Glide.with(c).load(R.drawable.ic_logo_epapersmart_black).override(200, 200).into(imageView);
                    }
                } else {
                    playPosNew(c, pageModel, imageView, width, height);
                }

                // Both paths show the toolbar, and the title always comes from the clicked page,
                // even when audio resumed on a different saved page.
                setShowToolbarAudio();
                Cache.titlePageAudioBook = arrPage.get(Cache.PosClickListPageAudioBook).getPageName();
            } else {
                if (!TextUtils.isEmpty(arrPage.get(Cache.PosClickListPageAudioBook).getPageFullSizeUrl())) {
                    Glide.with(c).load(arrPage.get(Cache.PosClickListPageAudioBook).getPageFullSizeUrl())
                            .diskCacheStrategy(DiskCacheStrategy.RESULT)
                            .override(width, height)
                            .into(imageView);
                } else {
                    Glide.with(c).load(R.drawable.ic_logo_epapersmart_black).override(200, 200).into(imageView);
                }

            }

        }
    }

    /**
     * Saves a new position record (page 0, time 0) for the book, then starts the service with the
     * clicked page's audio URL and book id and shows its image.
     */
    private void playPosNew(Context c, PageModel pageModel, ImageView imageView, int width, int height) {
        // update pos mới
        objectPosition.setIdBook(pageModel.getBooId());
        objectPosition.setMediaUrl(pageModel.getAudioUrl());
        objectPosition.setPosPage(0);
        objectPosition.setTimePlay(0);
        dbase.insertPositionPage(objectPosition);
        Intent intentService = new Intent(activity, Media_Player_Service_HubApp.class);
        // The service receives its input through the "MEDIA_URL" and "bookId" extras.
        intentService.putExtra("MEDIA_URL", arrPage.get(Cache.PosClickListPageAudioBook).getAudioUrl());
        intentService.putExtra("bookId", arrPage.get(Cache.PosClickListPageAudioBook).getBooId());
        activity.startService(intentService);
        if (!TextUtils.isEmpty(arrPage.get(Cache.PosClickListPageAudioBook).getPageFullSizeUrl())) {
            Glide.with(c).load(arrPage.get(Cache.PosClickListPageAudioBook).getPageFullSizeUrl())
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .override(width, height)
                    .into(imageView);
        } else {
            Glide.with(c).load(R.drawable.ic_logo_epapersmart_black).override(200, 200).into(imageView);
        }
    }


    /**
     * Returns null until a YouTube initialization callback has run.
     */
    public YouTubePlayer getYoutube() {
        return _youTubePlayer;
    }

    /**
     * Fills the list page; ListPageAudioBookAdapter is given the same arrPage instance the player
     * page reads.
     */
    private void viewPageList(Context c, RecyclerView recyclerView, FrameLayout frameLayout, ArrayList<PageModel> arrPage,
                           VideoView videoView) {
        recyclerView.setVisibility(View.VISIBLE);
        frameLayout.setVisibility(View.GONE);
        videoView.setVisibility(View.GONE);
        final ListPageAudioBookAdapter mAdapterItemPageAudioBook;
        RecyclerView.LayoutManager mLayoutManagerItemPageAudioBook = new LinearLayoutManager(c, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManagerItemPageAudioBook);
        recyclerView.setItemAnimator(ItemAnimatorFactory.slidein());
        // Fixed size tells RecyclerView that changes to the adapter's content don't change the
        // list's own size.
        recyclerView.setHasFixedSize(true);
        mAdapterItemPageAudioBook = new ListPageAudioBookAdapter(c, arrPage);
        recyclerView.setAdapter(mAdapterItemPageAudioBook);

    }

    /**
     * This callback arrives after initialize returns, so the media type is checked again against
     * the current Cache index before loading.
     */
    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
        Log.e("khoi tao youtube", "" + youTubePlayer);
        this._youTubePlayer = youTubePlayer;
        if (!TextUtils.isEmpty(arrPage.get(Cache.PosClickListPageAudioBook).getMediaType()) &&
                arrPage.get(Cache.PosClickListPageAudioBook).getMediaType().equals(PageModel.MEDIA_TYPE_YOUTUBE)) {
            // loadVideo takes a video id, not a URL, so the stored URL is first turned into an id.
            String YOUTUBE_VIDEO_CODE = Utilities.getVideoId(arrPage.get(Cache.PosClickListPageAudioBook).getVideoUrl());
            Log.e("YOUTUBE_VIDEO_CODE", "" + YOUTUBE_VIDEO_CODE);
            Log.e("VideoUrl", "" + arrPage.get(Cache.PosClickListPageAudioBook).getVideoUrl());
            youTubePlayer.loadVideo(YOUTUBE_VIDEO_CODE);
            youTubePlayer.setPlayerStateChangeListener(new YouTubePlayer.PlayerStateChangeListener() {
                @Override
                public void onLoading() {

                }

                @Override
                public void onLoaded(String videoId) {

                }

                @Override
                public void onAdStarted() {
                }

                @Override
                public void onVideoStarted() {

                }

                @Override
                public void onVideoEnded() {
                    Log.e("onVideoEnded", "onVideoEnded");
                    Intent intent = new Intent();
                    // When the video ends, the same completion broadcast the audio path uses is
                    // sent, so the receiver can treat it like the end of the audio.
                    intent.setAction(Audio_Book.ACTION_COMPLETE_AUDIO);
                    activity.sendBroadcast(intent);
                }

                @Override
                public void onError(YouTubePlayer.ErrorReason errorReason) {
                    Log.e("onError", "" + errorReason.toString());
                    isErrorYoutube = true;
                }
            });

            youTubePlayer.setPlaybackEventListener(new YouTubePlayer.PlaybackEventListener() {
                @Override
                public void onPlaying() {
                    // Clears the static flag once playback runs, so later buffering events no
                    // longer pause the player.
                    Cache.playNotifycation = false;
                }

                @Override
                public void onPaused() {

                }

                @Override
                public void onStopped() {
                    Log.e("onStopped", "onStopped");
                }

                @Override
                public void onBuffering(boolean isBuffering) {
                    // neu dang chay
                    if (Cache.playNotifycation) {
                        // While Cache.playNotifycation is true, each buffering event pauses this
                        // player; onPlaying resets the flag.
                        youTubePlayer.pause();
                    }
                }

                @Override
                public void onSeekTo(int newPositionMillis) {

                }
            });
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {

    }

    /**
     * Acts only for MP4 pages, and only when isFinish is false; for YouTube or other media types
     * just the onPause flag changes. If MEDIA_URL is empty and no notification playback is
     * flagged, the service is restarted with the video at its current position; otherwise the
     * service is only stopped.
     */
    public void getOnPause(Context context, boolean isFinish) {
        Log.e("onPause", "onPause");
        onPause = true;
        if (TextUtils.isEmpty(arrPage.get(Cache.PosClickListPageAudioBook).getMediaType()) ||
                !arrPage.get(Cache.PosClickListPageAudioBook).getMediaType().equals(PageModel.MEDIA_TYPE_YOUTUBE)) {
            if (!TextUtils.isEmpty(arrPage.get(Cache.PosClickListPageAudioBook).getMediaType()) &&
                    arrPage.get(Cache.PosClickListPageAudioBook).getMediaType().equals(PageModel.MEDIA_TYPE_MP4)) {
                if (!isFinish) {
                    // dang choi notification
                    Log.e("playNotifycation", "" + Cache.playNotifycation);
                    Log.e("MEDIA_URL", ":::" + sp.getString(Cache.MEDIA_URL, ""));
                    if (TextUtils.isEmpty(sp.getString(Cache.MEDIA_URL, "")) && !Cache.playNotifycation) {
                        // Any running service is stopped before it is started again with the video
                        // URL and start position as extras.
                        Intent intentServiceStop = new Intent(context, Media_Player_Service_HubApp.class);
                        context.stopService(intentServiceStop);
                        Intent intentService = new Intent(context, Media_Player_Service_HubApp.class);
                        intentService.putExtra("MEDIA_URL", arrPage.get(Cache.PosClickListPageAudioBook).getVideoUrl());
                        intentService.putExtra("IS_YOUTUBE_LINK", true);
                        // Assumes videoController exists, which holds only after page 0 was built
                        // for this MP4 page.
                        intentService.putExtra("positionPlay", videoController.getCurrentPosition());
                        context.startService(intentService);
                    } else {
                        Intent intentServiceStop = new Intent(context, Media_Player_Service_HubApp.class);
                        context.stopService(intentServiceStop);
                    }
                }
            }

        }
    }

    /**
     * Does anything only when MEDIA_URL is non-empty. For YouTube it pauses the service player and
     * reloads the video at the service position; for MP4 it pauses the service player and resets
     * the controller's first-item flag. When MEDIA_URL is empty, it resets that flag only if a
     * controller exists.
     */
    public void getOnResumes(final Context context) {
        this.onPause = false;
        if (!TextUtils.isEmpty(sp.getString(Cache.MEDIA_URL, ""))) {
            if (arrPage.size() > 0) {
                if (!TextUtils.isEmpty(arrPage.get(Cache.PosClickListPageAudioBook).getMediaType()) &&
                        arrPage.get(Cache.PosClickListPageAudioBook).getMediaType().equals(PageModel.MEDIA_TYPE_YOUTUBE)) {
                    // The reload happens only if a player was initialized earlier, in
                    // viewPagePlayer or a previous resume.
                    if (_youTubePlayer != null) {
                        final String videoId = Utilities.getVideoId(arrPage.get(Cache.PosClickListPageAudioBook).getVideoUrl());
                        Media_Player_Service_HubApp.getMp().pause();
                        youTubePlayerFragment = YouTubePlayerFragment.newInstance();
                        FragmentTransaction fragmentTransaction = activity.getFragmentManager().beginTransaction();
                        fragmentTransaction.replace(R.id.youtube_fragment, youTubePlayerFragment);
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commit();
                        youTubePlayerFragment.initialize(Cache.KEY_YOUTUBE, new YouTubePlayer.OnInitializedListener() {
                            @Override
                            public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
                                _youTubePlayer = youTubePlayer;
                                // The service player's current position is passed as the start
                                // time, in the milliseconds loadVideo expects, so the video
                                // continues where the service stopped.
                                youTubePlayer.loadVideo(videoId, Media_Player_Service_HubApp.getMp().getCurrentPosition());
                                youTubePlayer.setPlaybackEventListener(new YouTubePlayer.PlaybackEventListener() {
                                    @Override
                                    public void onPlaying() {
                                        Cache.playNotifycation = false;
                                    }

                                    @Override
                                    public void onPaused() {

                                    }

                                    @Override
                                    public void onStopped() {

                                    }

                                    @Override
                                    public void onBuffering(boolean isBuffering) {
                                        if (Cache.playNotifycation) {
                                            youTubePlayer.pause();
                                        }
                                        // Each buffering event stops the service and clears
                                        // MEDIA_URL, so a later getOnResumes goes to its last
                                        // branch.
                                        Intent intentServiceStop = new Intent(context, Media_Player_Service_HubApp.class);
                                        context.stopService(intentServiceStop);
                                        editor = sp.edit();
                                        editor.putString(Cache.MEDIA_URL, "");
                                        editor.apply();
                                    }

                                    @Override
                                    public void onSeekTo(int newPositionMillis) {

                                    }
                                });

                            }

                            @Override
                            public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {

                            }
                        });

                    }

                } else if (!TextUtils.isEmpty(arrPage.get(Cache.PosClickListPageAudioBook).getMediaType()) &&
                        arrPage.get(Cache.PosClickListPageAudioBook).getMediaType().equals(PageModel.MEDIA_TYPE_MP4)) {
                    // Assumes videoController is non-null; it is set only when page 0 was built
                    // for an MP4 page.
                    Media_Player_Service_HubApp.getMp().pause();
                    videoController.setIsItemFirst(false);
                }
            }

        } else {
            if (videoController != null) {
                videoController.setIsItemFirst(false);
            }
        }
    }

    /**
     * Extracts stream files for a YouTube link in the background and stores the URL of the first
     * file with a "3gp" extension. SparseArray keys come in ascending order, so this is the 3gp
     * file with the lowest itag.
     */
    public void getExtractorYoutube(Context c, String linkMediaUrls) {
        YouTubeUriExtractor ytEx = new YouTubeUriExtractor(c) {
            @Override
            public void onUrisAvailable(String videoId, String videoTitle, SparseArray<YtFile> ytFiles) {
                if (ytFiles != null) {
                    YtFile ytFileFound = null;
                    for (int i = 0, itag; i < ytFiles.size(); i++) {
                        itag = ytFiles.keyAt(i);
                        YtFile ytFile = ytFiles.get(itag);

                        // The loop assumes every YtFile has meta data with a non-null extension.
                        if (ytFile.getMeta().getExt().equals("3gp")) {
                            ytFileFound = ytFile;
                            break;
                        }
                    }
                    if (ytFileFound != null) {
                        linkExtractorYoutube = ytFileFound.getUrl();
                    }
                }
            }
        };
        // WebM files are excluded and DASH manifests are parsed before the results reach
        // onUrisAvailable.
        ytEx.setIncludeWebM(false);
        ytEx.setParseDashManifest(true);
        ytEx.execute(linkMediaUrls);
    }

}
