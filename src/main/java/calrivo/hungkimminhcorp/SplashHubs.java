/*
 * Runs the launch screen: in portal mode it shows an animated splash, caches screen metrics and a
 * published-app list, then fetches a feature list and hands it to RandomCode; otherwise it
 * forwards straight to SplassScreen. onCreate drives everything: it starts push-token
 * registration, measures the screen, applies the saved or default "vi" locale, and builds a
 * location client when Play Services is available. The client connects in onStart and disconnects
 * in onStop, and onConnected reverse-geocodes the last known location into Cache's static fields,
 * falling back to the default nation and city. Network results arrive on Retrofit callbacks, and
 * every outcome of the feature-list request ends by starting RandomCode and finishing this
 * activity.
 */
package calrivo.hungkimminhcorp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.location.LocationServices;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit.Call;
import retrofit.Response;
import retrofit.Retrofit;

import calrivo.hungkimminhcorp.Config.Config;
import calrivo.hungkimminhcorp.LibRetrofix.ReturnResult;
import calrivo.hungkimminhcorp.LibRetrofix.WebServicesRetrofix;
import calrivo.hungkimminhcorp.Model.AppModel;
import calrivo.hungkimminhcorp.ProgressBar.ProgressWheel;
import calrivo.hungkimminhcorp.RandomCode.RandomCode;
import calrivo.hungkimminhcorp.Setting.Language;
import calrivo.hungkimminhcorp.Utils.Cache;
import calrivo.hungkimminhcorp.Utils.Utilities;
import calrivo.hungkimminhcorp.chat_function.amazon.MessageReceivingService;

/**
 * Acts as its own GoogleApiClient callback target: buildGoogleApiClient registers this instance
 * for both connection and connection-failure events.
 */
public class SplashHubs extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {
    /**
     * Delay in ms before the logo starts sliding up; ANIM_ITEM_DURATION is the length of that
     * slide in ms.
     */
    public static final int STARTUP_DELAY = 300;
    public static final int ANIM_ITEM_DURATION = 100;
    public static final int ITEM_DELAY = 300;
    /**
     * Fallbacks that onConnected writes into Cache when location is off or geocoding yields no
     * country or locality.
     */
    public String NATION_DEFULT = "Việt Nam";
    public String CITY_DEFULT = "Hồ Chí Minh";

    /**
     * Static, and assigned in the portal branch of onCreate before the delayed
     * CallGetPublicAppList is posted, which reads it.
     */
    static WebServicesRetrofix wsRef;
    ImageView imgLogo;
    TextView txtPowerBy;
    SharedPreferences sp;
    SharedPreferences.Editor editor;
    GoogleApiClient mGoogleApiClient;

    //amazon
    private GoogleCloudMessaging gcm;
    /**
     * Written either on the AsyncTask thread after registration or from saved preferences; it
     * stays empty until one of those supplies a value.
     */
    private String token = "";
    SharedPreferences savedValues;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The SDK is initialized before AppEventsLogger is used, since the logger depends on it.
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);

        // Runs in both branches, before any layout is set.
        initTokenAmazon();

        if (Config.IS_APP_PORTAL) {
            //Init giao diện
            setContentView(R.layout.activity_splash_hubs);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            wsRef = new WebServicesRetrofix(this);
            imgLogo = (ImageView) findViewById(R.id.imgLogoEpapersmart);
            txtPowerBy = (TextView) findViewById(R.id.txtPowerBy);
            RelativeLayout relaContentSplash = (RelativeLayout) findViewById(R.id.relaContentSplash);

            // Has to run before CallGetPublicAppList, because it sets Config.SIZE_REQUEST, which
            // that request sends.
            saveScreenSize();

            // Slides the logo up by the translationY2 dimension, starting after 300 ms and lasting
            // 100 ms.
            ViewCompat.animate(imgLogo)
                    .translationY(-getResources().getDimension(R.dimen.translationY2))
                    .setStartDelay(STARTUP_DELAY)
                    .setDuration(ANIM_ITEM_DURATION)
                    .setInterpolator(new DecelerateInterpolator(1.6f))
                    .start();

            ViewPropertyAnimatorCompat viewAnimator;

            viewAnimator = ViewCompat.animate(txtPowerBy)
                    .scaleY(getResources().getDimension(R.dimen.scaleY))
                    .scaleX(getResources().getDimension(R.dimen.scaleX))
                    .setStartDelay(400)
                    .setDuration(1000);
            viewAnimator.setInterpolator(new DecelerateInterpolator(1.2f)).
                    start();

            // The credit line is hidden right after its scale animation is started, so it is never
            // visible.
            txtPowerBy.setVisibility(View.GONE);
            relaContentSplash.setBackgroundResource(R.drawable.ic_background_splass);
            imgLogo.setImageResource(R.drawable.ic_logo_splash_screen);
            ProgressWheel progressWheel = (ProgressWheel) findViewById(R.id.progressBarSplashHubs);
            progressWheel.setVisibility(View.VISIBLE);

            //Lấy app publish để tạo widget trên màn hình chờ
            GetPublicAppListWidget(SplashHubs.this);

            final Handler handler = new Handler();
            // CallGetPublicAppList runs 100 ms later on the main thread and, on every outcome,
            // leaves this activity for RandomCode.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    CallGetPublicAppList();
                }
            }, 100);
        } else {
            // Non-portal mode still records screen size and SIZE_MORE / SIZE_REQUEST before
            // handing off to SplassScreen.
            saveScreenSize();
            Intent i = new Intent(this, SplassScreen.class);
            startActivity(i);
            // finish() does not return from onCreate, so the locale and Play Services code below
            // also runs in this branch.
            finish();
        }

        Language lang = new Language(this);
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        Configuration config = getBaseContext().getResources().getConfiguration();
        // An empty value means no language has been chosen yet.
        String savedLang = settings.getString("LANG", "");
        if (!TextUtils.isEmpty(savedLang)) {
            Locale locale = new Locale(savedLang);
            Locale.setDefault(locale);
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        } else {
            // commit() writes synchronously, so the read of "LANG" a few lines below returns "vi"
            // rather than the empty default.
            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("LANG","vi").commit();
            lang.setLangRecreate("vi");
            String defaultLang =  settings.getString("LANG","");
            Locale locale = new Locale(defaultLang);
            Locale.setDefault(locale);
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        }

        // Check device for Play Services APK. If check succeeds, build the Google API client.
        if (checkPlayServices()) {
            // The client is only built when Play Services is available; onStart and onStop check
            // for null, so without it no location is ever read.
            buildGoogleApiClient();
        }
    }

    /**
     * Starts MessageReceivingService and makes a push token available, registering only while the
     * saved flag is false.
     */
    private void initTokenAmazon() {
        Intent service = new Intent(this, MessageReceivingService.class);
        startService(service);

        gcm = GoogleCloudMessaging.getInstance(getBaseContext());
        String preferences = getString(R.string.preferences);
        savedValues = getSharedPreferences(preferences,0);
        // On SDK levels above 9 the preferences are reopened in multi-process mode, replacing the
        // handle opened just above.
        if (Build.VERSION.SDK_INT > 9)
        {
            savedValues = getSharedPreferences(preferences, Context.MODE_MULTI_PROCESS);

        }
        if(savedValues.getBoolean(getString(R.string.is_register_amazon), false)==false)
        {
            // gcm.register blocks on the network, so it runs on an AsyncTask; the flag and token
            // are saved together only when a non-empty token comes back, so a failed attempt
            // leaves the flag false and the next launch tries again.
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    try {
                        token = gcm.register(getString(R.string.google_plus_project_number));
                        if(!TextUtils.isEmpty(token))
                        {
                            SharedPreferences.Editor editor = savedValues.edit();
                            editor.putBoolean(getString(R.string.is_register_amazon), true);
                            editor.putString("SNS_TOKEN_DEVICE",token);
                            editor.commit();
                            Log.d("test","amazon token = "+token);
                        }
                    } catch (Exception e) {
                        // Any registration error is only printed; token keeps its previous value,
                        // normally empty.
                        e.printStackTrace();
                    }
                    return null;
                }
            }.execute();
        } else {
            // Already registered: the stored token is reused, or "" if the key is missing.
            token = savedValues.getString("SNS_TOKEN_DEVICE","");
            Log.d("test","amazon token = "+token);
        }
    }

    /**
     * Stores the screen size in the "MyFileRef" preferences and picks phone or tablet page sizes
     * in Config from the diagonal in inches.
     */
    public void saveScreenSize() {
        //lay chieu cao,chieu rong,inch ban dau de check
        sp = this.getSharedPreferences("MyFileRef", 0);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        int dens = dm.densityDpi;
        // Example: 1080 x 1920 px at 480 dpi gives 2.25 and 4.0 inches, so the diagonal is
        // sqrt(5.0625 + 16) ≈ 4.59, which counts as a phone.
        double wi = (double) width / (double) dens;
        double hi = (double) height / (double) dens;
        double x = Math.pow(wi, 2);
        double y = Math.pow(hi, 2);
        double screenInches = Math.sqrt(x + y);
        editor = sp.edit();
        editor.putFloat(Cache.INCH, (float) screenInches);
        editor.putInt(Cache.WIDTH_HINH, width);
        editor.putInt(Cache.HEIGHT_HINH, height);
        // Also resets the stored menu click position to 0 on every launch.
        editor.putInt(Config.POSITION_CLICK_ITEM_MENU, 0);
        // apply() saves in the background; the Config values below are set in memory at once
        // regardless.
        editor.apply();
        Log.e("width", width + "");
        Log.e("height", height + "");
        Log.e("inch", screenInches + "");

        // Diagonals under 6 inches count as phones (9/10); 6 and above count as tablets (12/13).
        if (screenInches < 6) {
            //Điện thoai
            Config.SIZE_MORE = 9;
            Config.SIZE_REQUEST = 10;
        } else {
            //Tablet
            Config.SIZE_MORE = 12;
            Config.SIZE_REQUEST = 13;
        }
    }

    /**
     * Requests the feature list and always ends by calling moveClassRandom or, when offline, by
     * starting RandomCode directly.
     */
    private void CallGetPublicAppList() {

        if(Utilities.checkInternetConnection(this)) {
            // The first argument is 10 on a phone or 13 on a tablet, as set by saveScreenSize.
            final Call<ReturnResult> call = wsRef.initializeRes().getAppFeatureList(Config.SIZE_REQUEST, 0);

            call.enqueue(new retrofit.Callback<ReturnResult>() {
                @Override
                public void onResponse(Response<ReturnResult> response, Retrofit retrofit) {
                    // A non-empty result string is parsed as List<AppModel>; a null body, empty
                    // string, null data or empty list all pass null on, so RandomCode then
                    // receives a null APP_INFO extra.
                    if (response.body() != null && !TextUtils.isEmpty(response.body().getGetAppFeatureListResult())) {
                        Type collectionType = new TypeToken<List<AppModel>>() {
                        }.getType();
                        ReturnResult returnResultGetPublicAppList = wsRef.parse(response.body().getGetAppFeatureListResult(), collectionType);
                        if (returnResultGetPublicAppList.getData()!=null) {
                            ArrayList<AppModel> arrayListAppModel = (ArrayList<AppModel>) returnResultGetPublicAppList.getData();
                            if (arrayListAppModel.size()>0) {
                                moveClassRandom(arrayListAppModel);
                            } else {
                                moveClassRandom(null);
                            }
                        } else {
                            moveClassRandom(null);
                        }
                        call.cancel();
                    } else {
                        moveClassRandom(null);
                    }
                }

                @Override
                public void onFailure(Throwable t) {

                    Log.e("t",""+t);
                    // A failed request still moves on, with no app list.
                    moveClassRandom(null);

                }
            });
        } else {
            // Offline: RandomCode starts after 100 ms with no APP_INFO extra at all, unlike the
            // null extra sent on the other paths.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent i = new Intent(SplashHubs.this, RandomCode.class);
                    startActivity(i);
                    finish();
                }
            }, 100);
        }
    }

    /**
     * Passes the list, possibly null, under SplassScreen.APP_INFO and finishes this activity so
     * Back does not return to the splash.
     */
    private void moveClassRandom(ArrayList<AppModel> arrayListAppModel) {
        Intent i = new Intent(SplashHubs.this, RandomCode.class);
        i.putExtra(SplassScreen.APP_INFO, arrayListAppModel);
        startActivity(i);
        finish();
    }

    @Override
    public void onConnected(Bundle bundle) {
        try {
            if (Utilities.isLocationEnabled(this)) {
                Location location = currentLocation();
                String city;
                String nation;
                // With no known fix, Cache keeps whatever values it already had.
                if (location != null) {

                    Cache.LatitudeCurrent = location.getLatitude();
                    Cache.LongitudeCurrent = location.getLongitude();

                    Geocoder gcd = new Geocoder(this, Locale.getDefault());
                    List<Address> addresses = null;
                    try {
                        // Asks for at most one address; an IOException leaves addresses null,
                        // which leads to the defaults below.
                        addresses = gcd.getFromLocation(Cache.LatitudeCurrent, Cache.LongitudeCurrent, 1);

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (addresses != null && addresses.size() > 0) {
                        // Country and locality are checked separately, so one can come from the
                        // geocoder while the other falls back to its default.
                        if (!TextUtils.isEmpty(addresses.get(0).getCountryName())) {
                            nation = addresses.get(0).getCountryName();
                            Cache.NationCurrent = nation;
                        } else {
                            Cache.NationCurrent = NATION_DEFULT;
                        }
                        if (!TextUtils.isEmpty(addresses.get(0).getLocality())) {
                            city = addresses.get(0).getLocality();
                            Cache.CityCurrent = city;
                        } else {
                            Cache.CityCurrent = CITY_DEFULT;
                        }
                    } else {
                        Cache.NationCurrent = NATION_DEFULT;
                        Cache.CityCurrent = CITY_DEFULT;
                    }
                }
            } else {
                // Location off: the defaults are used and the coordinates are reset to 0, 0.
                Cache.NationCurrent = NATION_DEFULT;
                Cache.CityCurrent = CITY_DEFULT;
                Cache.LatitudeCurrent = 0;
                Cache.LongitudeCurrent = 0;
            }
        } catch (Exception e) {
            // Any other error is only printed, leaving Cache partly updated.
            e.printStackTrace();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Reconnects right away; onConnected runs again once the connection returns.
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The result is ignored here; the check may still show the recovery dialog or finish the
        // activity.
        checkPlayServices();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }

    private Location currentLocation() {
        // May return null when no fix is known; onConnected checks for that.
        return LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
    }

    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    /**
     * Check the device to make sure it has the Google Play Services APK. If
     * it doesn't, display a dialog that allows users to download the APK from
     * the Google Play Store or enable it in the device's system settings.
     */
    private boolean checkPlayServices() {
        // Any result other than SUCCESS returns false; a recoverable error shows the Play Services
        // dialog with request code 1000, otherwise a toast is shown and the activity finishes.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                        1000).show();
            } else {
                Toast.makeText(getApplicationContext(), "This device is not supported.", Toast.LENGTH_LONG)
                        .show();
                finish();
            }
            return false;
        }
        return true;
    }

    /**
     * Fetches up to 25 apps and writes them to the file keyed by Cache.OBJECT_HUB_APP_PUBLISH
     * using the given context; when offline nothing is requested or written.
     */
    public void GetPublicAppListWidget(final Context c) {
        // This local instance shadows the static wsRef, so this method does not depend on onCreate
        // having set it.
        final WebServicesRetrofix wsRef = new WebServicesRetrofix(c);
        if (Utilities.checkInternetConnection(c)){
            final Call<ReturnResult> call = wsRef.initializeRes().getAppFeatureList(25, 0);
            call.enqueue(new retrofit.Callback<ReturnResult>() {
                @Override
                public void onResponse(Response<ReturnResult> response, Retrofit retrofit) {
                    // A null body is routed to onFailure(null), which only logs, so the cached
                    // file keeps its previous contents.
                    if (response.body() == null) {
                        onFailure(null);
                        return;
                    }
                    if (response != null && !TextUtils.isEmpty(response.body().getGetAppFeatureListResult())) {
                        Type collectionType = new TypeToken<List<AppModel>>() {
                        }.getType();
                        ReturnResult returnResultGetPublicAppList = wsRef.parse(response.body().getGetAppFeatureListResult(), collectionType);
                        if (returnResultGetPublicAppList.getData()!=null){
                            ArrayList<AppModel> arrayListAppModel = (ArrayList<AppModel>) returnResultGetPublicAppList.getData();
                            // The parsed list replaces the cached one; null data or an empty
                            // result string writes null instead.
                            Utilities.writeListToFile(c, arrayListAppModel, Cache.OBJECT_HUB_APP_PUBLISH);
                            Log.e("arrayListAppModel wg", arrayListAppModel.size() + "");
                        }else {
                            Utilities.writeListToFile(c, null, Cache.OBJECT_HUB_APP_PUBLISH);
                        }

                        call.cancel();
                    } else {
                        Utilities.writeListToFile(c, null, Cache.OBJECT_HUB_APP_PUBLISH);
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    // Failures are only logged; the file written by an earlier successful call is
                    // left as it was.
                    Log.e("t", t+"");
                }
            });
        }
    }
}
