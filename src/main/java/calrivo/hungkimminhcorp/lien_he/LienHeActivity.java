/*
 * Shows a contact screen: a map centred on an address geocoded from the menu model in the intent,
 * plus buttons that hand off to the dialer, a mail app, a browser and the Maps app for directions.
 * onCreate binds every button to one shared listener, reads the serialized model and optional logo
 * bytes from the intent, asks for the map asynchronously and builds a location-services client
 * when Play services is available. onMapReady geocodes the address into target, which then anchors
 * the zoom buttons, the marker info window and directions. When geocoding finds nothing, target
 * falls back to the coordinates held in Cache. The client connects in onStart and disconnects in
 * onStop, and currentLocation returns a fix only while it is connected.
 */
package calrivo.hungkimminhcorp.lien_he;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.InfoWindowAdapter;
import com.google.android.gms.maps.GoogleMap.OnInfoWindowClickListener;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.util.List;

import calrivo.hungkimminhcorp.MainActivity;
import calrivo.hungkimminhcorp.Model.AppMenuModel;
import calrivo.hungkimminhcorp.R;
import calrivo.hungkimminhcorp.Utils.Cache;
import calrivo.hungkimminhcorp.Utils.Utilities;

public class LienHeActivity extends AppCompatActivity implements OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    /**
     * Request code sent with the fine-location permission request in checkLocation.
     */
    private static final int REQUEST_CODE_LOCATION = 2;
    /**
     * Intent extra keys read in onCreate: APP_MENU holds the serialized AppMenuModel, IMG_LOGO the
     * encoded logo bytes and TITLE the toolbar text.
     */
    public static String APP_MENU = "APP_MENU";
    public static String IMG_LOGO = "IMG_LOGO";
    public static String TITLE = "TITLE";
    AppMenuModel appMenuModel;
    Bitmap bmLogo;
    Button btnEmail, btnPhone1, btnPhone2, btnWeb;
    /**
     * When fine location is not granted, this requests it and closes the screen. finish only
     * schedules the close, so onCreate still runs to its end after this call.
     */
    private void checkLocation(){
        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    REQUEST_CODE_LOCATION);
            finish();
        }
    }
    SharedPreferences.Editor editor;
    ImageView imgAddress;
    ImageView imgChiDuong;
    ImageView imgLocalUser;
    ImageView imgMinusMap;
    ImageView imgPlusMap;
    /**
     * Point the camera, both zoom buttons and directions all use. It is set by geocoding, by the
     * user's position, or by the Cache fallback in onMapReady.
     */
    LatLng target;
    private GoogleApiClient mGoogleApiClient;
    private Location mLastLocation;
    GoogleMap mMap;
    RelativeLayout relaLienHe;
    SharedPreferences sp;
    Toolbar toolbar;
    TextView toolbar_title;
    /**
     * Current zoom level, changed in steps of 1 by the zoom buttons and held between zoomMapMin
     * and zoomMapMax.
     */
    float zoomMap = 15.0f;
    float zoomMapMax = 18.0f;
    float zoomMapMin = 12.0f;
    /**
     * One listener for every button on the screen, dispatching on the clicked view's id. Contact
     * values are read from appMenuModel at click time, not from the button labels.
     */
    private OnClickListener onClickBtn = new OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_email:
                    sendEmail(appMenuModel.getMapContact().getEmail());
                    return;
                case R.id.btn_phone1:
                    makeCall(appMenuModel.getMapContact().getMobile());
                    return;
                case R.id.btn_phone2:
                    makeCall(appMenuModel.getMapContact().getMobileAlt());
                    return;
                case R.id.btn_web:
                    makeWeb(appMenuModel.getMapContact().getWebsite());
                    return;
                case R.id.imgAddress:
                    // This geocodes again on every press. When nothing is found, target keeps its
                    // old value and the buttons stay as they are.
                    target = getLocationFromAddress(appMenuModel.getSocialLink());
                    if (target != null) {
                        // Only one of the two toggle buttons is shown at a time. Once the address
                        // is shown, the user-position button is offered instead.
                        LienHeActivity.this.imgLocalUser.setVisibility(View.VISIBLE);
                        LienHeActivity.this.imgAddress.setVisibility(View.GONE);
                        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(target, zoomMap));
                        mMap.addMarker(new MarkerOptions().position(new LatLng(Cache.LatitudeCurrent, Cache.LongitudeCurrent)));

                        return;
                    }
                    return;
                case R.id.imgChiDuong:
                    chiDuong(target);
                    return;
                case R.id.imgLocalUser:
                    // The user's position is used only when a location provider is on and has a
                    // fix. Otherwise the dialog offers the system location settings.
                    if (Utilities.isLocationEnabled(LienHeActivity.this) && currentLocation() != null){
                        target = new LatLng(currentLocation().getLatitude(), currentLocation().getLongitude());
                        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(target, zoomMap));
                        mMap.addMarker(new MarkerOptions().position(target));
                        // The reverse swap, so the address button is offered to return to the
                        // business location.
                        LienHeActivity.this.imgLocalUser.setVisibility(View.GONE);
                        LienHeActivity.this.imgAddress.setVisibility(View.VISIBLE);
                    }else {
                        android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(
                                LienHeActivity.this);
                        // set dialog message
                        alertDialogBuilder
                                .setMessage(getText(R.string.turn_on_location))
                                .setCancelable(false)
                                .setPositiveButton(getText(R.string.yes),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                // open the system location settings
                                                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                                            }
                                        });
                        android.support.v7.app.AlertDialog alertDialog = alertDialogBuilder.create();
                        // show it
                        alertDialog.show();
                    }
                    return;
                // The level drops first and is checked after. From 15 a press gives 14, which is
                // still at least 12, so the camera recentres on target at 14. From 12 a press
                // gives 11, so the level resets to 12, the camera stays put and pinch zoom is
                // turned off.
                case R.id.imgMinusMap:
                    LienHeActivity.this.zoomMap -= 1.0f;
                    if (LienHeActivity.this.zoomMap >= LienHeActivity.this.zoomMapMin) {
                        // moveCamera recentres on target each time, so any panning the user did is
                        // dropped.
                        LienHeActivity.this.mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(LienHeActivity.this.target, LienHeActivity.this.zoomMap));
                        LienHeActivity.this.mMap.getUiSettings().setZoomGesturesEnabled(true);
                        return;
                    }
                    LienHeActivity.this.zoomMap = LienHeActivity.this.zoomMapMin;
                    LienHeActivity.this.mMap.getUiSettings().setZoomGesturesEnabled(false);
                    return;
                // Mirrors zoom-out. From 18 a press gives 19, which is above the maximum, so the
                // level goes back to 18 and pinch zoom is turned off. The log line runs after
                // either branch.
                case R.id.imgPlusMap:
                    LienHeActivity.this.zoomMap += 1.0f;
                    if (LienHeActivity.this.zoomMap <= LienHeActivity.this.zoomMapMax) {
                        LienHeActivity.this.mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(LienHeActivity.this.target, LienHeActivity.this.zoomMap));
                        LienHeActivity.this.mMap.getUiSettings().setZoomGesturesEnabled(true);
                    } else {
                        LienHeActivity.this.zoomMap = LienHeActivity.this.zoomMapMax;
                        LienHeActivity.this.mMap.getUiSettings().setZoomGesturesEnabled(false);
                    }
                    Log.e("zoomMap", LienHeActivity.this.zoomMap + "");
                    return;
                default:
                    return;
            }
        }
    };

    /**
     * Builds the screen from the intent extras. The map callback and the location client both
     * finish their setup later.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the layout is set. If permission is missing, the rest of onCreate still
        // executes on a finishing activity.
        checkLocation();
        setContentView(R.layout.layout_lien_he);
        // Hides the status bar for this window.
        getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(this.toolbar);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        getSupportActionBar().setTitle(null);
        toolbar_title.setText("Liên hệ");
        this.toolbar.setNavigationIcon(R.drawable.ic_back_white);
        this.toolbar.setNavigationOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                LienHeActivity.this.finish();
            }
        });
        TextView txtTitle = (TextView) findViewById(R.id.toolbar_title);
        txtTitle.setVisibility(View.VISIBLE);
        imgChiDuong = (ImageView) findViewById(R.id.imgChiDuong);
        imgPlusMap = (ImageView) findViewById(R.id.imgPlusMap);
        imgMinusMap = (ImageView) findViewById(R.id.imgMinusMap);

        imgLocalUser = (ImageView) findViewById(R.id.imgLocalUser);
        imgAddress = (ImageView) findViewById(R.id.imgAddress);
        btnPhone1 = (Button) findViewById(R.id.btn_phone1);

        btnPhone2 = (Button) findViewById(R.id.btn_phone2);
        btnEmail = (Button) findViewById(R.id.btn_email);
        btnWeb = (Button) findViewById(R.id.btn_web);

        relaLienHe = (RelativeLayout) findViewById(R.id.relaLienHe);
        sp = getSharedPreferences("MyFileRef", Context.MODE_PRIVATE);


        this.btnEmail.setOnClickListener(this.onClickBtn);
        this.btnPhone1.setOnClickListener(this.onClickBtn);
        this.btnPhone2.setOnClickListener(this.onClickBtn);
        this.btnWeb.setOnClickListener(this.onClickBtn);

        this.imgChiDuong.setOnClickListener(this.onClickBtn);
        this.imgPlusMap.setOnClickListener(this.onClickBtn);
        this.imgMinusMap.setOnClickListener(this.onClickBtn);
        this.imgLocalUser.setOnClickListener(this.onClickBtn);
        this.imgAddress.setOnClickListener(this.onClickBtn);
        int color = MainActivity.getColorToolbar(getApplicationContext());


        this.toolbar.setBackgroundColor(color);
        MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
        // onMapReady is delivered later and reads appMenuModel. It therefore relies on the
        // APP_MENU extra having been set below.
        mapFragment.getMapAsync(this);
        if (getIntent().getSerializableExtra(APP_MENU) != null) {
            appMenuModel = (AppMenuModel) getIntent().getSerializableExtra(APP_MENU);
            txtTitle.setText(getIntent().getStringExtra(TITLE));
            // The contact panel is visible only when the model's contact block asks for it.
            if (appMenuModel.getMapContact().isShowContact()) {
                relaLienHe.setVisibility(View.VISIBLE);
            } else {
                relaLienHe.setVisibility(View.GONE);
            }

        }
        // The logo is decoded once here. bmLogo stays null when the extra is absent or the bytes
        // do not decode, and the info window then hides its image.
        byte[] bytes = getIntent().getByteArrayExtra(IMG_LOGO);
        if (bytes != null) {
            bmLogo = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        }
        // Dereferences the model straight away, so the APP_MENU extra is a precondition of this
        // screen.
        HideShowContact(appMenuModel);
        // Without a client, currentLocation always returns null. The user-position button then
        // only offers settings, and directions omit the start point.
        if (checkPlayServices()) {
            buildGoogleApiClient();
        }
    }


    /**
     * Geocodes the address, places a marker with a custom info window, or falls back to cached
     * coordinates and tells the user that the address was not found.
     */
    public void onMapReady(GoogleMap map) {
        mMap = map;
        target = getLocationFromAddress(this.appMenuModel.getSocialLink());
        if (target != null) {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(target, zoomMap));
            // Returning null from getInfoWindow keeps the default bubble frame, and
            // getInfoContents supplies its body: the address text plus the logo when one was
            // decoded.
            map.setInfoWindowAdapter(new InfoWindowAdapter() {
                public View getInfoWindow(Marker marker) {
                    return null;
                }

                public View getInfoContents(Marker marker) {
                    View viewInfowindow = LienHeActivity.this.getLayoutInflater().inflate(R.layout.layout_infowindow, null);
                    TextView diaChi = (TextView) viewInfowindow.findViewById(R.id.txtDiaChi);
                    ImageView imgLogo = (ImageView) viewInfowindow.findViewById(R.id.imageLogoLienHe);
                    diaChi.setText(LienHeActivity.this.appMenuModel.getSocialLink());
                    if (bmLogo != null) {
                        imgLogo.setImageBitmap(bmLogo);
                    } else {
                        imgLogo.setVisibility(View.GONE);
                    }
                    return viewInfowindow;
                }
            });
            // Tapping the bubble starts directions to target, the same as the directions button.
            map.setOnInfoWindowClickListener(new OnInfoWindowClickListener() {
                                                 public void onInfoWindowClick(Marker marker) {
                                                     LienHeActivity.this.chiDuong(LienHeActivity.this.target);
                                                 }
                                             }
            );
            // showInfoWindow opens the bubble at once instead of waiting for a tap on the marker.
            map.addMarker(new MarkerOptions().position(target)).showInfoWindow();
        } else {
            // Fallback view at zoom 16 while zoomMap stays 15. The first zoom press therefore
            // jumps from 16 to 16 or 14, not by a single step.
            target = new LatLng(Cache.LatitudeCurrent, Cache.LongitudeCurrent);
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(target, 16));
            // Directions are hidden here because there is no geocoded destination. The dialog's
            // close button does nothing beyond dismissing it.
            imgChiDuong.setVisibility(View.GONE);
            android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(
                    this);
            // set dialog message
            alertDialogBuilder
                    .setMessage(getText(R.string.not_search_address))
                    .setPositiveButton(getText(R.string.close),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            });
            android.support.v7.app.AlertDialog alertDialog = alertDialogBuilder.create();
            // show it
            alertDialog.show();
        }
        // Enabling the my-location layer throws a SecurityException without location permission.
        // Catching it leaves the map usable. The built-in button is hidden because imgLocalUser
        // covers that role.
        try {
            map.setMyLocationEnabled(true);
            map.getUiSettings().setMyLocationButtonEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * daddr is the destination and saddr is the device's last known position. For example,
     * destination = (10.7, 106.6) and the device at (10.8, 106.7) give
     * "daddr=10.7,106.6&saddr=10.8,106.7". The intent is pinned to the Maps app class, so no
     * chooser is shown. The last location needs a connected client; without a fix saddr is left
     * out and the maps app starts from where it finds the device.
     */
    private void chiDuong(LatLng destination) {
        Location myLocation = currentLocation();

        String directionweburl = "http://maps.google.com/maps?daddr="
                + String.valueOf(destination.latitude) + ","
                + String.valueOf(destination.longitude) + (myLocation == null ? "" : "&saddr="
                + String.valueOf(myLocation.getLatitude()) + ","
                + String.valueOf(myLocation.getLongitude()));

        Intent myIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(directionweburl));
        myIntent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
        startActivity(myIntent);
    }

    /**
     * Each of the four contact values is handled alike. TextUtils.isEmpty is true for both null
     * and "", and either hides the button. Any other value shows the button with the value as its
     * label.
     */
    private void HideShowContact(AppMenuModel appMenuModel) {
        if (TextUtils.isEmpty(appMenuModel.getMapContact().getMobile())) {
            this.btnPhone1.setVisibility(View.GONE);
        } else {
            this.btnPhone1.setVisibility(View.VISIBLE);
            this.btnPhone1.setText(appMenuModel.getMapContact().getMobile());
        }
        if (TextUtils.isEmpty(appMenuModel.getMapContact().getMobileAlt())) {
            this.btnPhone2.setVisibility(View.GONE);
        } else {
            this.btnPhone2.setVisibility(View.VISIBLE);
            this.btnPhone2.setText(appMenuModel.getMapContact().getMobileAlt());
        }
        if (TextUtils.isEmpty(appMenuModel.getMapContact().getEmail())) {
            this.btnEmail.setVisibility(View.GONE);
        } else {
            this.btnEmail.setVisibility(View.VISIBLE);
            this.btnEmail.setText(appMenuModel.getMapContact().getEmail());
        }
        if (TextUtils.isEmpty(appMenuModel.getMapContact().getWebsite())) {
            this.btnWeb.setVisibility(View.GONE);
        } else {
            this.btnWeb.setVisibility(View.VISIBLE);
            this.btnWeb.setText(appMenuModel.getMapContact().getWebsite());
        }
    }

    private void makeWeb(String urlWeb) {
        if (!urlWeb.startsWith("http://") && !urlWeb.startsWith("https://")) {
            urlWeb = "http://"+urlWeb;
        }
        Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlWeb));
        startActivity(myIntent);
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in and places no call, so it needs no
     * call permission. The number is trimmed and then encoded, so " 0123 456 " becomes
     * "tel:0123%20456".
     */
    protected void makeCall(String phone) {
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        callIntent.setData(Uri.parse("tel:" + Uri.encode(phone.trim())));
        callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(callIntent);
    }

    /**
     * Opens a chooser of mail apps addressed to emailTo, with the app name as subject and an empty
     * body. When no app can take the intent, the exception is caught and nothing happens.
     */
    protected void sendEmail(String emailTo) {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setType("gmail");
        emailIntent.setData(Uri.parse("mailto:" + emailTo));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getText(R.string.app_name).toString());
        emailIntent.putExtra(Intent.EXTRA_TEXT, "");
        try {
            startActivity(Intent.createChooser(emailIntent, "Send mail..."));
        } catch (ActivityNotFoundException e) {
        }
    }

    /**
     * Asks the platform Geocoder for up to five matches and takes the first. A null list, an empty
     * list or an IOException (no network or no geocoding service) all give null, and callers treat
     * null as address not found.
     */
    public LatLng getLocationFromAddress(String strAddress) {
        Geocoder coder = new Geocoder(this);
        LatLng latLng = null;
        try {
            List<Address> address = coder.getFromLocationName(strAddress, 5);
            if (address == null) {
                return null;
            }
            if (address.size() > 0) {
                Address location = address.get(0);
                latLng = new LatLng(location.getLatitude(), location.getLongitude());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return latLng;
    }

    /**
     * Reads the fused provider's last known fix only while the client is connected, and gives null
     * otherwise or when there is no fix yet. The result is also kept in mLastLocation.
     */
    private Location currentLocation() {
        mLastLocation = mGoogleApiClient != null && mGoogleApiClient.isConnected() ? LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient) : null;
        return mLastLocation;
    }

    /**
     * Only builds the client. Connecting happens in onStart, so a client built in onCreate is
     * connected before the user can press anything.
     */
    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(this).addOnConnectionFailedListener(this).addApi(LocationServices.API).build();
    }

    /**
     * Returns true only when Play services is ready. A recoverable problem shows the platform's
     * fix-it dialog with request code 1000. Any other result shows a toast and closes the screen.
     * Because onResume calls this too, the dialog can reappear on every resume.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode == ConnectionResult.SUCCESS) {
            return true;
        }
        if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
            GooglePlayServicesUtil.getErrorDialog(resultCode, this, 1000).show();
        } else {
            Toast.makeText(getApplicationContext(), "This device is not supported.", Toast.LENGTH_LONG).show();
            finish();
        }
        return false;
    }

    /**
     * Nothing is needed on connect, because currentLocation reads the fix on demand.
     */
    public void onConnected(Bundle connectionHint) {
    }

    /**
     * Reconnects straight away so that currentLocation can return fixes again.
     */
    public void onConnectionSuspended(int cause) {
        mGoogleApiClient.connect();
    }

    /**
     * Failure is ignored, and currentLocation keeps returning null.
     */
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    /**
     * Pairs with onStop: the client is connected only while the screen is started.
     */
    protected void onStart() {
        super.onStart();
        if (this.mGoogleApiClient != null) {
            this.mGoogleApiClient.connect();
        }
    }

    protected void onResume() {
        super.onResume();
        checkPlayServices();
    }

    /**
     * Disconnects only a connected client. onStart reconnects it when the screen returns.
     */
    protected void onStop() {
        super.onStop();
        if (this.mGoogleApiClient != null && this.mGoogleApiClient.isConnected()) {
            this.mGoogleApiClient.disconnect();
        }
    }
}
