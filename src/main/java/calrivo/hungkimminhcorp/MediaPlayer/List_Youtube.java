/*
 * Fetches the pages of the book passed in the intent from a web service, lists them in a
 * RecyclerView, and shows a banner ad chosen from cached ad settings. onCreate starts the request.
 * Its success callback builds an empty adapter and waits for the toolbar's first draw; it then
 * shrinks the toolbar to the action-bar height, and only when that animation ends are the pages
 * added. The banner is a local rotating image, AdMob or Facebook, picked by network id. The local
 * rotation runs on a Timer that posts to a Handler, and onDestroy stops that Timer.
 */
package calrivo.hungkimminhcorp.MediaPlayer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.loopj.android.image.SmartImageView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.geometerplus.android.fbreader.ReaderApplication;

import retrofit.Call;
import retrofit.Response;
import retrofit.Retrofit;

import calrivo.hungkimminhcorp.Adapter.LayoutItemYoutubeAdapter;
import calrivo.hungkimminhcorp.Config.Config;
import calrivo.hungkimminhcorp.LibRetrofix.ReturnResult;
import calrivo.hungkimminhcorp.LibRetrofix.WebServicesRetrofix;
import calrivo.hungkimminhcorp.MainActivity;
import calrivo.hungkimminhcorp.Model.AdV2.AdConfigModel;
import calrivo.hungkimminhcorp.Model.AdV2.AdsAppModel;
import calrivo.hungkimminhcorp.Model.AdV2.LocalAdModel;
import calrivo.hungkimminhcorp.Model.BookModel;
import calrivo.hungkimminhcorp.Model.PageModel;
import calrivo.hungkimminhcorp.R;
import calrivo.hungkimminhcorp.Utils.Cache;
import calrivo.hungkimminhcorp.Utils.Utilities;
import calrivo.hungkimminhcorp.itemanimator.ItemAnimatorFactory;

public class List_Youtube  extends AppCompatActivity{
    Toolbar toolbar;
    BookModel bookModel;
    WebServicesRetrofix wsRef;
    RecyclerView mRecyclerViewYoutube;
    RecyclerView.LayoutManager mLayoutManager;
    LayoutItemYoutubeAdapter mAdapter;
    SharedPreferences sp;
    SharedPreferences.Editor editor;
    /**
     * Replaced by the response's page list; the adapter receives it only when the collapse
     * animation ends, so it stays empty until then.
     */
    ArrayList<PageModel> pageModelArrayList;
    /**
     * Toolbar height read in the pre-draw callback, used as the starting value of the collapse
     * animation.
     */
    int mContentViewHeight;
    Tracker mTracker;
    ProgressDialog progressDialog;

    /*implement ads*/
    private AdView facebookAdView;
    com.google.android.gms.ads.AdView mAdView;
    /**
     * Static, so it is shared by every instance; setUpQuangCao overwrites it each time ads are set
     * up online.
     */
    public static String android_id = "";
    RelativeLayout relaAdsMob;
    SmartImageView  imageAdsMob;
    Timer timer;
    /**
     * Local image ads cycled by the handler; setupEpapersmart replaces this with a non-empty list
     * before the timer that drives the handler exists.
     */
    ArrayList<LocalAdModel> Ads = new ArrayList<LocalAdModel>();
    /**
     * Index of the local ad currently shown; setupEpapersmart sets it to -1 so the first tick
     * shows index 0.
     */
    int itemNumber;
    /**
     * Created on the thread that builds the activity, so messages from the Timer's background
     * thread are handled here, where touching views is allowed.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (Utilities.checkInternetConnection(List_Youtube.this)) {
                relaAdsMob.setVisibility(View.VISIBLE);
                // Advances and wraps around: with 3 ads the index runs -1, 0, 1, 2, 0, and so on.
                if (itemNumber + 1 < Ads.size())
                    itemNumber++;
                else
                    itemNumber = 0;
                final LocalAdModel model = Ads.get(itemNumber);
                if (model != null) {
                    // Only ads of type 1 change the image; any other type leaves the previous
                    // image and click target in place.
                    if (model.getAdTypeId() == 1) {
                        imageAdsMob.setImageUrl(model.getImageUrl());
                        // The click listener is replaced on each tick and captures this tick's
                        // model, so a tap opens the link of the ad being shown.
                        imageAdsMob.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(model.getLinkUrl()));
                                startActivity(browserIntent);
                            }
                        });
                    }
                }
            } else
                relaAdsMob.setVisibility(View.INVISIBLE);
        }
    };
    //end implement ads
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // This preferences file is also read in setupEpapersmart for the stored image height.
        sp = getSharedPreferences("MyFileRef", Context.MODE_PRIVATE);
        pageModelArrayList = new ArrayList<>();
        wsRef=new WebServicesRetrofix(this);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back_white);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        int color=MainActivity.getColorToolbar(getApplicationContext());
        toolbar.setBackgroundColor(color);

        TextView txtTitle = (TextView) findViewById(R.id.toolbar_title);
        txtTitle.setVisibility(View.VISIBLE);
        // Obtain the shared Tracker instance.
        ReaderApplication application = (ReaderApplication) getApplication();
        mTracker = application.getDefaultTracker();

        // The caller must pass a BookModel under "bookModel"; the title below and the page request
        // both dereference it.
        bookModel = (BookModel) getIntent().getSerializableExtra("bookModel");
        mRecyclerViewYoutube= (RecyclerView) findViewById(R.id.mRecyclerviewYoutube);
        txtTitle.setText(bookModel.getBookTitle());


        // With no connection no request is sent and no progress dialog is shown, only an alert.
        if(Utilities.checkInternetConnection(this)){
            // Each callback path below dismisses this dialog, including the empty-body path, which
            // goes through onFailure.
            progressDialog   =ProgressDialog.show(this, "", getText(R.string.loading));
        final Call<ReturnResult>call= wsRef.initializeRes().getBookPage(bookModel.getBookId());
        call.enqueue(new retrofit.Callback<ReturnResult>() {
            @Override
            public void onResponse(Response<ReturnResult> response, Retrofit retrofitInstance) {
                // An error status brings no body and is taken as a failure.
                if (response.body() == null) {
                    onFailure(null);
                    return;
                }
                // Converts the raw result field into a ReturnResult whose data holds PageModel
                // entries.
                ReturnResult returnResultBookPage = wsRef.parse(response.body().getGetBookPageResult(),PageModel.class);
                // When the data is null the dialog is dismissed and the list stays empty, so the
                // collapse and page loading never happen.
                if(returnResultBookPage.getData()!=null ) {
                    progressDialog.dismiss();
                    // The cast requires the parser to return an ArrayList.
                    pageModelArrayList = (ArrayList<PageModel>) returnResultBookPage.getData();
                    mLayoutManager=new LinearLayoutManager(List_Youtube.this);
                    mRecyclerViewYoutube.setLayoutManager(mLayoutManager);
                    mRecyclerViewYoutube.setItemAnimator(ItemAnimatorFactory.slidein());
                    // The adapter starts empty; collapseToolbar adds the pages once its animation
                    // ends.
                    mAdapter=new LayoutItemYoutubeAdapter(List_Youtube.this);
                     mRecyclerViewYoutube.setAdapter(mAdapter);
                     call.cancel();
                        // Waits for the next draw so the toolbar has been laid out and getHeight
                        // returns its real height; removing the listener first makes it run only
                        // once.
                        toolbar.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                            @Override
                            public boolean onPreDraw() {
                                toolbar.getViewTreeObserver().removeOnPreDrawListener(this);
                                int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                                int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                                toolbar.measure(widthSpec, heightSpec);
                                mContentViewHeight = toolbar.getHeight();
                                collapseToolbar();
                                // Returning true lets the pending draw go ahead.
                                return true;
                            }
                        });

                }
                else {
                    progressDialog.dismiss();
                }

            }

            @Override
            public void onFailure(Throwable t) {
                progressDialog.dismiss();

            }
        });
    }
    else{
            Utilities.showAlertDialog(this,getText(R.string.notify).toString(),getText(R.string.internet_not_connected).toString());
        }

        // Ads are set up only when online; otherwise the container is hidden.
        if (Utilities.checkInternetConnection(this))
            setUpQuangCao();
        else
            hideLinearQuangCao();


    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity and the event still goes to the superclass.
        if (keyCode== KeyEvent.KEYCODE_BACK){
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Animates the toolbar height from its laid-out height to the theme's action-bar size; for
     * example, 56dp at density 2 gives 112 px, so a 168 px toolbar shrinks to 112 px.
     */
    private void collapseToolbar() {
        TypedValue tv = new TypedValue();
        getTheme().resolveAttribute(android.R.attr.actionBarSize,tv,true);
        int toolBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,getResources().getDisplayMetrics());

        // If both heights are equal, the animation simply keeps the height steady for its
        // duration.
        ValueAnimator valueHeightAnimator=ValueAnimator.ofInt(mContentViewHeight,toolBarHeight);
        valueHeightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams lp = toolbar.getLayoutParams();
                lp.height = (Integer)animation.getAnimatedValue();
                toolbar.setLayoutParams(lp);
            }
        });
        valueHeightAnimator.start();
        // Attached right after start(), before any frame has run, so the end callback still fires.
        valueHeightAnimator.addListener( new AnimatorListenerAdapter(){
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Pages appear only here, after the collapse completes.
                mAdapter.addAll(pageModelArrayList);
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();

        mTracker.setScreenName(this.getClass().getName());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // Refreshes the list on return to the activity, but only once an adapter exists and pages
        // were loaded.
        if(mAdapter!=null && pageModelArrayList.size()>0){
            mAdapter.notifyDataSetChanged();
            mRecyclerViewYoutube.requestLayout();
        }
    }
    private void setUpQuangCao() {
        android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // Ad settings come from a cached file; without the file, or without a banner config, the
        // container is hidden.
        AdsAppModel adsProviderModel = (AdsAppModel) Utilities.loadListFromFile(List_Youtube.this, Cache.OBJECT_ADS);
        if (adsProviderModel != null) {
            AdConfigModel config = adsProviderModel.getBanner();
            if (config != null) {
                int type = config.getAdNetworkId();
                String banner_ad_unit_id;
                // 0 hides the banner, 1 uses local images, 2 uses AdMob, 3 uses Facebook; any
                // other id leaves the container as the layout defines it.
                switch (type) {
                    case 0:
                        hideLinearQuangCao();
                        break;
                    case 1:
                        ArrayList<LocalAdModel> list = config.getLocalAds();
                        // An empty or null local list hides the container instead of starting the
                        // timer.
                        if (list != null && list.size() > 0)
                            setupEpapersmart(list);
                        else
                            hideLinearQuangCao();
                        break;
                    case 2:
                        // Cases 2 and 3 call getAdUnitId on getExternalAd() without a null check,
                        // so they rely on the external ad being present; an empty unit id hides
                        // the container.
                        banner_ad_unit_id = config.getExternalAd().getAdUnitId();
                        if (!TextUtils.isEmpty(banner_ad_unit_id))
                            setupAdmod(banner_ad_unit_id);
                        else
                            hideLinearQuangCao();
                        break;
                    case 3:
                        banner_ad_unit_id = config.getExternalAd().getAdUnitId();
                        if (!TextUtils.isEmpty(banner_ad_unit_id)) {
                            setupFacebookAd(banner_ad_unit_id);
                        }
                        else
                            hideLinearQuangCao();
                        break;
                    default:
                        break;
                }
            } else
                hideLinearQuangCao();
        } else
            hideLinearQuangCao();
    }

    private void hideLinearQuangCao() {
        // Also stores the container in relaAdsMob, so later code that shows or hides it works on
        // the same view.
        relaAdsMob = (RelativeLayout) findViewById(R.id.relaAdmod);
        relaAdsMob.setVisibility(View.INVISIBLE);
    }
    private void setupAdmod(String banner_ad_unit_id) {
        relaAdsMob = (RelativeLayout) findViewById(R.id.relaAdmod);
        relaAdsMob.setVisibility(View.VISIBLE);
        mAdView = new com.google.android.gms.ads.AdView(this);
        mAdView.setAdUnitId(banner_ad_unit_id);
        mAdView.setAdSize(AdSize.BANNER);
        // The AdMob view is added to the container before the request is made.
        relaAdsMob.addView(mAdView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);
        // On load the container is made visible again, even if a hide happened in between.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                relaAdsMob.setVisibility(View.VISIBLE);
                super.onAdLoaded();
            }
        });

    }
    private void setupFacebookAd(String banner_ad_unit_id) {
        relaAdsMob = (RelativeLayout) findViewById(R.id.relaAdmod);
        relaAdsMob.setVisibility(View.VISIBLE);
        // Instantiate an AdView view
        facebookAdView = new AdView(this, banner_ad_unit_id, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        // Add the ad view to your activity layout
        relaAdsMob.addView(facebookAdView);
        // Every callback is empty, so load errors leave the visible container with no content.
        facebookAdView.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError error) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {

            }
        });
        // Request an ad
        facebookAdView.loadAd();
    }
    @Override
    protected void onDestroy() {
        // Releases the Facebook banner and the ad timer before the activity goes away.
        if(facebookAdView!=null)
            facebookAdView.destroy();
        if(timer!=null)
            timer.cancel();
        super.onDestroy();
        // Sends a broadcast with this action each time the activity is destroyed, after the
        // superclass cleanup.
        Intent intent = new Intent();
        intent.setAction(Config.ACTION_FINISH_MEDIA_PLAYER_HKM);
        sendBroadcast(intent);
    }
    private void setupEpapersmart(ArrayList<LocalAdModel> list) {
        // Starting at -1 makes the handler's first increment land on index 0.
        itemNumber = -1;
        Ads = list;
        relaAdsMob = (RelativeLayout) findViewById(R.id.relaAdmod);
        // Any image view from an earlier call stays inside the container; this call adds a new
        // one.
        imageAdsMob = null;
        relaAdsMob.setVisibility(View.VISIBLE);
        relaAdsMob.setBackgroundColor(getResources().getColor(R.color.black));
        imageAdsMob = new SmartImageView(this);
        // Height is the stored image height divided by 14, for example 1400 → 100 px; if the key
        // is absent the height is 0.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, sp.getInt(Cache.HEIGHT_HINH, 0) / 14);
        imageAdsMob.setLayoutParams(params);
        relaAdsMob.addView(imageAdsMob);
        timer = new Timer();
        // First tick after 2 seconds, then one every 5 seconds.
        timer.schedule(new ScheduledTaskWithHandeler(), 2 * 1000, 5 * 1000);
    }
    /**
     * Runs on the Timer's background thread and only sends an empty message, leaving all view work
     * to the handler.
     */
    class ScheduledTaskWithHandeler extends TimerTask {
        @Override
        public void run() {
            handler.sendEmptyMessage(0);
        }
    }
}
