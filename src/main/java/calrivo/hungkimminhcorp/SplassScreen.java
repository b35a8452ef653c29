/*
 * Acts as the launch screen that settles which app configuration to show, prefetches books for its
 * first menu and an optional interstitial ad setting, then hands off to MainActivity. onCreate
 * takes an AppModel from the intent or fetches one by app code through requestGetAppInfor, and
 * declareVar then sets up the splash visuals and either opens MainActivity at once or calls
 * requestBookByBookSet. That method chains into requestData, which for a positive solomoadsId
 * loads the ad config with getAdAppModel, stores it under Cache.OBJECT_ADS and lets setUpQuangCao
 * choose an ad network. The fields appModel, arrBookModel and notify are the shared state carried
 * into the next activity, which goToKQ or setupEpapersmartFullscreen starts before finishing this
 * one.
 */
package calrivo.hungkimminhcorp;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

import calrivo.hungkimminhcorp.Config.Config;
import calrivo.hungkimminhcorp.LibRetrofix.ReturnResult;
import calrivo.hungkimminhcorp.LibRetrofix.WebServicesRetrofix;
import calrivo.hungkimminhcorp.Model.AdV2.AdConfigModel;
import calrivo.hungkimminhcorp.Model.AdV2.AdsAppModel;
import calrivo.hungkimminhcorp.Model.AdV2.ExternalAdModel;
import calrivo.hungkimminhcorp.Model.AdV2.LocalAdModel;
import calrivo.hungkimminhcorp.Model.AppMenuModel;
import calrivo.hungkimminhcorp.Model.AppModel;
import calrivo.hungkimminhcorp.Model.AppVersionModel;
import calrivo.hungkimminhcorp.Model.BookModel;
import calrivo.hungkimminhcorp.ProgressBar.ProgressWheel;
import calrivo.hungkimminhcorp.Utils.Cache;
import calrivo.hungkimminhcorp.Utils.Utilities;
import calrivo.hungkimminhcorp.chat_function.amazon.NotifyClass;
import calrivo.hungkimminhcorp.chat_function.utils.MyUtils;
import calrivo.hungkimminhcorp.database.Database;
import calrivo.hungkimminhcorp.epapersmartAds.EpapersmartAdsActivity;

/**
 * Each network step calls the next from its callback, so the flow moves forward only through those
 * callbacks and not through return values.
 */
public class SplassScreen extends AppCompatActivity {

    RelativeLayout relaSplassScreen, relaLoading;
    private int widthScreen = 0;

    /**
     * Written from the background registration task in initTokenAmazon, not on the main thread.
     */
    private String token = "";
    private Context context = this;

    boolean isAds = false;
    ImageView imgLogo, imageRefresh;
    ImageView imgSplassScreen;
    TextView txtPercent;
    ProgressWheel proWhe;
    /**
     * sp is the "MyFileRef" preferences file used for media and app-state keys; savedValues is the
     * file named by R.string.preferences that holds the registration flag and device token.
     */
    SharedPreferences sp, savedValues;
    SharedPreferences.Editor editor;

    WebServicesRetrofix wsRef;
    Database db;

    AppVersionModel av;
    /**
     * Kept after the app-info call so that goToKQ can pass its error code to utilities.
     */
    private ReturnResult resultGetAppInfor;
    private NotifyClass notify;
    AppModel appModel;
    /**
     * Static so other classes can read it; setUpQuangCao fills it with Settings.Secure.ANDROID_ID.
     */
    public static String android_id = "";

    private GoogleCloudMessaging gcm;

    /**
     * Static because requestNewInterstitial is static and loads through it; onStop sets it back to
     * null.
     */
    public static InterstitialAd admobInterstitialAd = null;

    private com.facebook.ads.InterstitialAd facebookInterstitialAd;
    Utilities utilities;
    @SuppressLint("HardwareIds")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splass_screen);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        db = Database.getInstance(this);
        wsRef = new WebServicesRetrofix(this);
        utilities = new Utilities(this);
        proWhe = (ProgressWheel) findViewById(R.id.progressBarSplassScreen);
        // The wheel spins through all the network steps; goToKQ or the empty-menu branch of
        // requestBookByBookSet stops and hides it.
        proWhe.spin();
        db = Database.getInstance(this);
        sp = getSharedPreferences("MyFileRef", Context.MODE_PRIVATE);
        // Used as both width and height in the Glide override calls, so splash images are decoded
        // to a square as wide as the screen.
        widthScreen = MyUtils.getScreenWidth(context);

        // code amazon
        initTokenAmazon();

        // A NotifyClass passed to this screen is held here only so that goToKQ can forward it to
        // MainActivity.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            notify = (NotifyClass) bundle.getSerializable("NOTIFY_CLASS");
            if (notify != null) {

            }
        }

        // The AppModel is taken from three sources in order: a serialized APP_INFO extra, then an
        // APP_CODE string extra, then Config.APP_CODE when there are no extras. A passed model
        // whose Menus is null is fetched again by its own app code, while one with menus skips the
        // network and goes straight to declareVar.
        if (getIntent().getSerializableExtra(APP_INFO) != null) {
            appModel = (AppModel) getIntent().getSerializableExtra(APP_INFO);
            if (appModel.Menus == null)
                requestGetAppInfor(appModel.getAppCode());
            else
                declareVar(appModel.getSolomoadsId());
        } else {
            Bundle b = getIntent().getExtras();
            if (b != null) {
                // A bundle with a missing or empty APP_CODE is treated as an error: the user gets
                // a toast and the activity closes.
                String appCode = b.getString("APP_CODE", "");
                if (!TextUtils.isEmpty(appCode)) {
                    requestGetAppInfor(appCode);
                } else {
                    Toast.makeText(this, R.string.app_code_not_found, Toast.LENGTH_LONG)
                            .show();
                    finish();
                }
            } else {
                // No extras at all means the default app code from Config is used.
                requestGetAppInfor(Config.APP_CODE);
            }
        }

        // Built here so that onStart, which runs after onCreate, can connect it and onStop can end
        // the view action and disconnect.
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();

    }

    /**
     * Registers the device for push messages once; the boolean flag in savedValues stops later
     * launches from registering again.
     */
    private void initTokenAmazon() {
        gcm = GoogleCloudMessaging.getInstance(getBaseContext());
        String preferences = getString(R.string.preferences);
        savedValues = SplassScreen.this.getSharedPreferences(preferences, Context.MODE_PRIVATE);
        /*
         * use MODE_MULTI_PROCESS instead of MODE_PRIVATE on API levels above 9
         */
        if (Build.VERSION.SDK_INT > 9) {
            savedValues = SplassScreen.this.getSharedPreferences(preferences,
                    Context.MODE_MULTI_PROCESS);
        }

        // The flag is set only after a non-empty token comes back, so a failed or empty
        // registration is tried again on the next launch.
        boolean isRegAmazon = savedValues.getBoolean(SplassScreen.this.getString(R.string.is_register_amazon),
                false);
        if (!isRegAmazon) {
            // gcm.register blocks, so it runs in an AsyncTask; onCreate goes on without waiting,
            // and nothing else in this flow depends on the token.
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    // Register the device with GCM and store the token
                    try {
                        token = gcm.register(getString(R.string.google_plus_project_number));
                        if (!TextUtils.isEmpty(token)) {
                            SharedPreferences.Editor editor = savedValues.edit();
                            editor.putBoolean(getString(R.string.is_register_amazon), true);
                            editor.putString("SNS_TOKEN_DEVICE", token);
                            editor.apply();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            }.execute();
        }
    }

    /**
     * On a non-null result it stores appModel, overwrites the static Config.APP_CODE and continues
     * in declareVar. A null body goes through onFailure (toast and finish), and null data opens an
     * error dialog. With no connection it shows only MyUtils.showThongBao and starts no request.
     */
    private void requestGetAppInfor(String appCode) {
        if (MyUtils.checkInternetConnection(context)) {
            final Call<ReturnResult> call = wsRef.initializeRes().getAppInfo(appCode, Utilities.getUserDeviceID(
                    SplassScreen.this));
            call.enqueue(new Callback<ReturnResult>() {
                @Override
                public void onResponse(Response<ReturnResult> response, Retrofit retrofit) {
                    if (response.body() == null) {
                        onFailure(null);
                        return;
                    }
                    // wsRef.parse turns the raw GetAppInfoResult into a ReturnResult whose data,
                    // when present, is an AppModel.
                    resultGetAppInfor = wsRef.parse(response.body().getGetAppInfoResult(),
                            AppModel.class);
                    if (resultGetAppInfor.getData() != null) {
                        appModel = (AppModel) resultGetAppInfor.getData();
                        // Updating the static code means later requests made with Config.APP_CODE
                        // use the code the server returned.
                        Config.APP_CODE = appModel.getAppCode();
                        if (appModel != null) {
                            declareVar(appModel.getSolomoadsId());
                            call.cancel();
                        }
                    } else {
                        showDialogError(resultGetAppInfor.getErrorMessage(), SplassScreen.this);
                    }
                    // When data was null and no model came in through the intent, appModel is
                    // still null here, so the toast and finish run right after the error dialog is
                    // shown.
                    if (appModel == null) {
                        MyUtils.showToast(context, R.string.not_found_app_model);
                        finish();
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    // The activity shows a toast and finishes; the user opens the hub again.
                    call.cancel();
                    MyUtils.showToast(context, R.string.not_found_app_model);
                    finish();
                }
            });
        } else {
            MyUtils.showThongBao(context);
        }
    }

    /**
     * The dialog is built on the given context, but its close button always finishes this
     * activity.
     */
    private void showDialogError(String strError, Context c) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                c);
        alertDialogBuilder.setMessage(strError);
        alertDialogBuilder.setPositiveButton(c.getText(R.string.close), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                finish();
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Sorts the menus in place by sortId, so the model later passed to MainActivity carries that
     * order. It then fetches books for the first menu's reference item with the fixed arguments
     * MainActivity.ITEM_COUNT and "0". An empty menu list goes straight to goToKQ with arrBookModel still null.
     * solomoadsId is used here only to retry after the offline dialog.
     */
    private void requestBookByBookSet(final int solomoadsId) {
        if (Utilities.checkInternetConnection(context)) {
            if (appModel.getMenus().size() > 0) {
                Collections.sort(appModel.getMenus(), new Comparator<AppMenuModel>() {
                    @Override
                    public int compare(AppMenuModel lhs, AppMenuModel rhs) {
                        // Ascending by sortId; for example lhs 3 and rhs 1 returns 2, so lhs is
                        // placed after rhs.
                        return lhs.getSortId() - rhs.getSortId();
                    }
                });
                final Call<ReturnResult> call = wsRef.initializeRes().getBookByBookSet(
                        appModel.getMenus().get(0).getReferenceItemId()
                        , MainActivity.ITEM_COUNT, "0");
                call.enqueue(new Callback<ReturnResult>() {
                    @Override
                    public void onResponse(Response<ReturnResult> response, Retrofit retrofit) {
                        if (response.body() == null) {
                            // A null body counts as a failure, and failure still continues to
                            // requestData, so missing books never stop the launch; arrBookModel
                            // just stays null.
                            onFailure(null);
                            return;
                        }
                        ReturnResult returnResultBookByBookSet = wsRef.parse(response
                                        .body().getGetBookByBookSetResult(),
                                BookModel.class);
                        if (returnResultBookByBookSet.getData() != null) {
                            // Assigned only when data is present; otherwise the null value is what
                            // goToKQ and the ad screen pass on.
                            arrBookModel = (ArrayList<BookModel>) returnResultBookByBookSet.getData();
                            Log.e("requestBookByBookSet", "" + arrBookModel.size());
                        }
                        requestData();
                        call.cancel();
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        requestData();
                    }
                });
            } else {
                // An empty menu list skips requestData as well, so no ad config is fetched for
                // such an app.
                proWhe.stopSpinning();
                proWhe.setVisibility(View.GONE);
                goToKQ();
            }
        } else {
            // The dialog cannot be cancelled, so the user must either retry, which calls this
            // method again from the click handler, or press the negative button, which finishes
            // the activity.
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                    SplassScreen.this);
            alertDialogBuilder.setTitle(getText(R.string.notify));
            alertDialogBuilder.setCancelable(false);
            // set dialog message
            alertDialogBuilder.setMessage(getText(R.string.internet_not_connected));
            alertDialogBuilder.setIcon(R.drawable.fail);
            alertDialogBuilder.setPositiveButton(getText(R.string.reconnect), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    requestBookByBookSet(solomoadsId);
                }
            });
            alertDialogBuilder.setNegativeButton("Thoát",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
            // create alert dialog
            AlertDialog alertDialog = alertDialogBuilder.create();
            // show it
            alertDialog.show();
        }
    }

    /**
     * Returns true when any running service has the media player service's class name;
     * getRunningServices with Integer.MAX_VALUE asks for every running service.
     */
    public boolean checkService() {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if ("calrivo.hungkimminhcorp.MediaPlayer.Media_Player_Service_HubApp".equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Intent extra key that onCreate reads a serialized AppModel from.
     */
    public static String APP_INFO = "APP_INFO";
    /**
     * Stays null until requestBookByBookSet gets non-null data, and is passed on as null
     * otherwise.
     */
    ArrayList<BookModel> arrBookModel;

    /**
     * Looks up the splash views, resets stored state, picks the splash visual and decides the next
     * step; solomoadsId is only handed on to requestBookByBookSet.
     */
    public void declareVar(int solomoadsId) {
        relaSplassScreen = (RelativeLayout) findViewById(R.id.relaSplassScreen);

        proWhe = (ProgressWheel) findViewById(R.id.progressBarSplassScreen);

        proWhe.spin();
        relaLoading = (RelativeLayout) findViewById(R.id.relaLoading);
        imageRefresh = (ImageView) findViewById(R.id.image1);
        txtPercent = (TextView) findViewById(R.id.txtPercent);
        imgSplassScreen = (ImageView) findViewById(R.id.imgSplassScreen);
        imgLogo = (ImageView) findViewById(R.id.imgLogo);
        ImageView imgEpaperSmartB = (ImageView) findViewById(R.id.imgEpaperSmartB);
        imgEpaperSmartB.setVisibility(View.GONE);

        // MEDIA_URL is reset to an empty string on every launch that reaches this point.
        editor = sp.edit();
        editor.putString(Cache.MEDIA_URL, "");
        editor.apply();

        // Any result other than "WIFI", including no connection, is recorded as "3G".
        if (Utilities.haveNetworkConnection(this).equals("WIFI")) {
            Cache.STATUS_CONNECT = "Wifi";
        } else {
            Cache.STATUS_CONNECT = "3G";
        }

        // The APP_DESTROY marker is written only when the media player service is not running.
        if (!checkService()) {
            editor = sp.edit();
            editor.putString(Cache.APP_DESTROY, Cache.APP_DESTROY);
            editor.apply();
        }

        // Splash visual order: a local image string, then the layout's splash image URL, then the
        // layout's background colour, and white as the last choice. Color.parseColor throws
        // IllegalArgumentException for a string it cannot parse, such as one missing its leading
        // '#'.
        if (!TextUtils.isEmpty(appModel.getLocalImageStringSplass())) {
            Glide
                    .with(context)
                    .load(appModel.getLocalImageStringSplass())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .override(widthScreen, widthScreen).into(imgSplassScreen);
        } else if (appModel != null && appModel.getLayout() != null && !TextUtils.isEmpty(appModel
                .getLayout().getSplashingImageUrl())) {
            Glide
                    .with(context)
                    .load(appModel.getLayout().getSplashingImageUrl())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .override(widthScreen, widthScreen).into(imgSplassScreen);
        } else if (appModel != null && appModel.getLayout() != null && !TextUtils.isEmpty(appModel
                .getLayout().getBackgroundColor())) {
            relaSplassScreen.setBackgroundColor(Color.parseColor(appModel.getLayout().getBackgroundColor()));
        } else {
            relaSplassScreen.setBackgroundResource(R.color.white);
        }

        // gen ads
        if (appModel.getMenus().size() > 0) {
            // This checks the first menu before requestBookByBookSet sorts the list, so it uses
            // the order the server sent. Item type 4 opens MainActivity right away with an empty
            // book list, skipping books, ads, notify forwarding and stopping the wheel.
            if (appModel.getMenus().get(0).getItemType() == 4) {
                ArrayList<BookModel> arrBook = new ArrayList<>();
                Intent intent = new Intent(SplassScreen.this, MainActivity.class);
                intent.putExtra(MainActivity.APP_MODEL, appModel);
                intent.putExtra(MainActivity.ARR_BOOK, arrBook);
                startActivity(intent);
                finish();
            } else {
                requestBookByBookSet(solomoadsId);
            }
        } else {
            // An empty menu list still goes through requestBookByBookSet, which takes its
            // empty-list branch straight to goToKQ.
            requestBookByBookSet(solomoadsId);
        }
    }

    /**
     * Decides whether an ad step is needed: a positive solomoadsId fetches the ad config,
     * otherwise null is written under Cache.OBJECT_ADS, the key setUpQuangCao reads, and the flow
     * goes on to goToKQ.
     */
    private void requestData() {
        boolean isConnect = Utilities.checkInternetConnection(context);
        // Losing the connection at this stage ends the activity with a toast instead of offering a
        // retry.
        if (isConnect) {
            if (appModel != null && appModel.getSolomoadsId() > 0) {
                isAds = true;
                // get thông tin quảng cáo
                getAdAppModel(appModel.getSolomoadsId());
            } else {
                isAds = false;
                Utilities.writeListToFile(SplassScreen.this, null, Cache.OBJECT_ADS);
                goToKQ();
            }
        } else {
            Toast.makeText(SplassScreen.this, R.string.internet_not_connected, Toast.LENGTH_LONG).show();
            finish();
        }
    }


    /**
     * Client for the App Indexing API.
     */
    private GoogleApiClient client;

    /**
     * Connects the App Indexing client built in onCreate; onStop ends the view action and
     * disconnects it.
     */
    @Override
    public void onStart() {
        super.onStart();
        client.connect();
    }


    // Hàm này dùng để get quảng cáo
    private void getAdAppModel(final int solomoadsId) {
        // Posts a form with the solomoadsId and device ID. ErrorCode 0 with a Data object is
        // parsed by Gson, written under Cache.OBJECT_ADS and then read back by setUpQuangCao. A
        // non-zero ErrorCode, missing Data or a network error goes straight to goToKQ.
        if (Utilities.checkInternetConnection(context)) {
            AndroidNetworking.post("https://ads-api.example/api/Ads/GetAdConfig")
                    .addHeaders("UserName", "Android")
                    .addHeaders("Password", Config.ACCESS_KEY_ADS)
                    .addHeaders("Content-Type", "application/x-www-form-urlencoded")
                    .addBodyParameter("AppId", String.valueOf(solomoadsId))
                    .addBodyParameter("DeviceId", Utilities.getUserDeviceID(context))
                    .setPriority(Priority.MEDIUM)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.i("test", response.toString());
                            try {
                                // getInt throws JSONException when ErrorCode is missing or not
                                // numeric, which sends control to the catch below.
                                int errorCode = response.getInt("ErrorCode");
                                if (errorCode == 0) {
                                    if (response.has("Data")) {
                                        JSONObject dataObject = response.getJSONObject("Data");
                                        Gson gSon = new Gson();
                                        AdsAppModel adsAppModel = gSon.fromJson(dataObject.toString(),
                                                AdsAppModel.class);

                                        // ghi xuống file
                                        if (adsAppModel != null) {
                                            Utilities.writeListToFile(SplassScreen.this, adsAppModel, Cache
                                                    .OBJECT_ADS);
                                        } else {
                                            Utilities.writeListToFile(SplassScreen.this, null, Cache.OBJECT_ADS);
                                        }
                                        setUpQuangCao();
                                    } else {
                                        goToKQ();
                                    }
                                } else {
                                    goToKQ();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(ANError error) {
                            goToKQ();
                        }
                    });

        } else {
            Toast.makeText(SplassScreen.this, R.string.internet_not_connected, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    private AdsAppModel generateAdsAppModel() {
        AdsAppModel adsAppModel = new AdsAppModel();
        adsAppModel.setAppId(1);
        adsAppModel.setAppName("HubAppName");

        AdConfigModel banner = new AdConfigModel();
        banner.setAdNetworkId(3);
        ExternalAdModel externalBanner = new ExternalAdModel();
        externalBanner.setAdUnitId("YOUR_BANNER_PLACEMENT_ID");
        banner.setExternalAd(externalBanner);
        adsAppModel.setBanner(banner);

        AdConfigModel full = new AdConfigModel();
        full.setAdNetworkId(3);
        ExternalAdModel externalFull = new ExternalAdModel();
        externalFull.setAdUnitId("YOUR_INTERSTITIAL_PLACEMENT_ID");
        full.setExternalAd(externalFull);
        adsAppModel.setInterstitial(full);

        AdConfigModel nati = new AdConfigModel();
        nati.setAdNetworkId(3);
        ExternalAdModel externalNative = new ExternalAdModel();
        externalNative.setAdUnitId("YOUR_NATIVE_PLACEMENT_ID");
        nati.setExternalAd(externalNative);
        adsAppModel.setNative(nati);
        return adsAppModel;
    }

    // Đoạn code này dùng để remote quảng cáo
    @SuppressWarnings("MissingPermission")
    private void setUpQuangCao() {
        // Reads the ad model back from the file written by getAdAppModel and branches on the
        // interstitial's network id: 1 opens the local ad screen, 2 loads an AdMob interstitial, 3
        // loads a Facebook Audience Network interstitial, and any other value goes to goToKQ.
        @SuppressLint("HardwareIds") String deviceId = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        android_id = deviceId;

        AdsAppModel adsAppModel = (AdsAppModel) Utilities.loadListFromFile(
                this, Cache.OBJECT_ADS);
        if (adsAppModel != null) {
            AdConfigModel config = adsAppModel.getInterstitial();
            // A null config or network id 0 is handled here, so case 0 in the switch below only
            // matches through default-style fallthrough for ids it does not list.
            if (config != null && config.getAdNetworkId() != 0) {
                int type = config.getAdNetworkId();
                switch (type) {
                    case 0:
                    default:
                        goToKQ();
                        break;
                    case 1: // epapersmart
                        setupEpapersmartFullscreen(config);
                        break;
                    case 2:
                        // Networks 2 and 3 need a non-empty ad unit id; an empty one skips the ad
                        // and continues to goToKQ.
                        String admobUnitId = config.getExternalAd().getAdUnitId();
                        if (!TextUtils.isEmpty(admobUnitId)) {
                            setupAdmobFullscreen(admobUnitId);
                        } else {
                            goToKQ();
                        }
                        break;
                    case 3:
                        String facebookUnitId = config.getExternalAd().getAdUnitId();
                        if (!TextUtils.isEmpty(facebookUnitId)) {
                            setupFacebookFullscreen(facebookUnitId);
                        } else {
                            goToKQ();
                        }
                        break;
                }
            } else {
                goToKQ();
            }
        } else {
            goToKQ();
        }
    }

    // Hàm này để setup google admob fullscreen
    private void setupAdmobFullscreen(String ad_unit_id) {
        if (!TextUtils.isEmpty(ad_unit_id)) {
            admobInterstitialAd = new InterstitialAd(SplassScreen.this);
            admobInterstitialAd.setAdUnitId(ad_unit_id);
            admobInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // onStop clears the static reference, so an ad that finishes loading after the
                    // activity has stopped is not shown.
                    if (admobInterstitialAd != null) {
                        if (admobInterstitialAd.isLoaded()) {
                            admobInterstitialAd.show();
                        }
                    }
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    goToKQ();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    goToKQ();
                }
            });
            // The listener is set before loading so that the load callbacks reach it.
            requestNewInterstitial();
        } else {
            goToKQ();
        }
    }

    /**
     * Does nothing while admobInterstitialAd is null, and any exception from building or loading
     * the request is only printed.
     */
    public static void requestNewInterstitial() {
        try {
            if (admobInterstitialAd != null) {
                AdRequest adRequest = new AdRequest.Builder().build();
                admobInterstitialAd.loadAd(adRequest);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // Clearing the static ad and the splash drawable lets them be released once the screen
            // is no longer visible.
            admobInterstitialAd = null;
            if (imgSplassScreen != null) {
                imgSplassScreen.setImageDrawable(null);
                imgSplassScreen = null;
            }
            // The view action is built again here because AppIndexApi.end takes the action to
            // close as well as the client, and the client is disconnected only after that.
            Action viewAction = Action.newAction(
                    Action.TYPE_VIEW,
                    "SplassScreen Page",
                    Uri.parse("http://host/path"),
                    Uri.parse("android-app://calrivo.hungkimminhcorp/http/host/path")
            );
            AppIndex.AppIndexApi.end(client, viewAction);
            client.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // Hàm này dùng để đi tới KQ
    private void goToKQ() {
        // The wheel is stopped only while it is still spinning, since the empty-menu branch may
        // already have hidden it.
        if (proWhe != null && proWhe.isSpinning()) {
            proWhe.stopSpinning();
            proWhe.setVisibility(View.GONE);
        }
        if (resultGetAppInfor != null) {
            // The error code from the app-info call is handed to utilities before leaving; nothing
            // is passed when the model came from the intent and no request was made.
            utilities.setErrorCode(resultGetAppInfor.getErrorCode());
        }

        Intent intent = new Intent(SplassScreen.this, MainActivity.class);
        intent.putExtra(MainActivity.APP_MODEL, appModel);
        // arrBookModel may be null here, for example after an empty menu list or a failed book
        // request.
        intent.putExtra(MainActivity.ARR_BOOK, arrBookModel);
        // CLEAR_TOP with SINGLE_TOP reuses a MainActivity already in the task, clears whatever is
        // above it and delivers this intent to that instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (notify != null) {
            intent.putExtra("NOTIFY_CLASS", notify);
        }
        startActivity(intent);
        finish();
    }


    /**
     * The ad is shown as soon as it loads, and either dismissal or an error continues to goToKQ;
     * display and click callbacks do nothing.
     */
    private void setupFacebookFullscreen(String unitId) {
        facebookInterstitialAd = new com.facebook.ads.InterstitialAd(this, unitId);
        // Set a listener to get notified on changes or when the user interact with the ad.
        facebookInterstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                goToKQ();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                goToKQ();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                // Show the ad
                facebookInterstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }
        });
        // Load the interstitial ad
        facebookInterstitialAd.loadAd();
    }

    private void showFacebookAd() {
        if (facebookInterstitialAd != null) {
            facebookInterstitialAd.loadAd();
        }
    }

    /**
     * The Facebook interstitial is destroyed before the activity's own teardown in
     * super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        if (facebookInterstitialAd != null) {
            facebookInterstitialAd.destroy();
        }
        super.onDestroy();
    }

    /**
     * Opens EpapersmartAdsActivity with only the first local ad, the model and the books, passing
     * IS_ONLY_CLOSE as false. With no local ad it goes on through goToKQ.
     */
    private void setupEpapersmartFullscreen(AdConfigModel config) {
        // setUpQuangCao checks for null before calling, so the null branch here does nothing.
        if (config != null) {
            ArrayList<LocalAdModel> listLocal = config.getLocalAds();
            if (listLocal != null && listLocal.size() > 0) {
                Intent intent = new Intent(context, EpapersmartAdsActivity.class);
                intent.putExtra("LOCAL_MODEL", listLocal.get(0));
                intent.putExtra(MainActivity.APP_MODEL, appModel);
                intent.putExtra(MainActivity.ARR_BOOK, arrBookModel);
                intent.putExtra(EpapersmartAdsActivity.IS_ONLY_CLOSE, false);
                startActivity(intent);
                // This screen is finished so that going back from the ad screen does not return to
                // the splash.
                finish();
            } else {
                goToKQ();
            }
        }
    }
}
