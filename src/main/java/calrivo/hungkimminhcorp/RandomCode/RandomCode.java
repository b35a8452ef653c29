/*
 * Runs a code-entry screen: the user types a code or scans a QR code, and the code is sent to a
 * web service that returns an app description, which is then opened through SplassScreen,
 * optionally after an "about" dialog. Below the entry panel, a LinearLayout holds up to two
 * horizontal sections: apps already saved in the local Database at slot 0, and a grid of public
 * apps fetched from the service. onCreate must run saveScreenSize before any layout sizing,
 * because every height is derived from the screen size it stores in SharedPreferences. Broadcasts,
 * swipe-to-refresh and onResume re-run the two list loaders and the automatic code request.
 */
package calrivo.hungkimminhcorp.RandomCode;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.dlazaro66.qrcodereaderview.QRCodeReaderView;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

import calrivo.hungkimminhcorp.Adapter.ItemAppPublishAdapter;
import calrivo.hungkimminhcorp.Adapter.ItemAppPublishAdapter_Linear;
import calrivo.hungkimminhcorp.BuyCode.WebViewByCode;
import calrivo.hungkimminhcorp.Config.Config;
import calrivo.hungkimminhcorp.LibRetrofix.ReturnResult;
import calrivo.hungkimminhcorp.LibRetrofix.WebServicesRetrofix;
import calrivo.hungkimminhcorp.Model.AppModel;
import calrivo.hungkimminhcorp.Model.CustomerModel;
import calrivo.hungkimminhcorp.ProgressBar.ProgressWheel;
import calrivo.hungkimminhcorp.R;
import calrivo.hungkimminhcorp.SplassScreen;
import calrivo.hungkimminhcorp.User.LoginAccount;
import calrivo.hungkimminhcorp.User.ProfileUser;
import calrivo.hungkimminhcorp.Utils.Cache;
import calrivo.hungkimminhcorp.Utils.Utilities;
import calrivo.hungkimminhcorp.Widget.CircleTransform;
import calrivo.hungkimminhcorp.chat_function.amazon.NotifyClass;
import calrivo.hungkimminhcorp.database.Database;

/**
 * Activity that also receives QR scan results from the embedded QRCodeReaderView through
 * onQRCodeRead.
 */
public class RandomCode extends AppCompatActivity implements QRCodeReaderView.OnQRCodeReadListener {
    ImageView imgDeleteQRCode,imgLightLed,imgInfo, imgUser, imgDoneCode,imgLogoEpapersmart;
    RelativeLayout relaQRcode,relaLayout_Random,viewQrCode,relaLayout;
    private View line_image;
    private QRCodeReaderView mydecoderview;
    ViewGroup container;
    TextView btnNext, txtUserName;
    EditText edCode;
    SharedPreferences sp;
    /**
     * The finish-main action name is final, unlike the two below, which registerReceiver extends
     * with packageName.
     */
    public static final String ACTION_FINISH_MAIN = "ACTION_FINISH_MAIN";
    public static String ACTION_FINISH_ACTIVITY = "ACTION_FINISH_ACTIVITY";
    public static String ACTION_REFRESH_ACTIVITY = "ACTION_REFRESH_ACTIVITY";
    SharedPreferences.Editor editor;
    /**
     * Tracks whether the torch is on, so the light button knows which flash mode to set next.
     */
    boolean isLighOn = false;
    Camera.Parameters cameraParameters;
    Camera camera;
    /**
     * STARTUP_DELAY and ANIM_ITEM_DURATION time the slide of relaLayout when the scanner opens or
     * closes.
     */
    public static final int STARTUP_DELAY = 300;
    public static final int ANIM_ITEM_DURATION = 1000;
    public static final int ITEM_DELAY = 300;
    CustomerModel customerModel;
    NestedScrollView relaRandom;
    LinearLayout lineAppPublish;
    private BroadcastReceiver receiver;
    private String packageName = "";
    /**
     * Target index for the arrow buttons of the saved-apps strip; it starts at 3 and onScrolled
     * and the arrow handlers update it.
     */
    int nextApp = 3;
    /**
     * First and last visible item positions of the saved-apps strip, refreshed on every scroll and
     * read by the arrow handlers.
     */
    int first = 0, last = 3;
    Database db;
    WebServicesRetrofix wsRef;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Request code that onRequestPermissionsResult matches to tell the camera permission request
     * apart from others.
     */
    private static final int MY_REQUEST_CODE_CAMERA = 10;
    /**
     * Payload from a push notification; when set, it is forwarded to SplassScreen with every app
     * launch.
     */
    private NotifyClass notify;
    WebView wvReAssignSession;
    /**
     * Cache of the most recent public app list, from the launching intent or the service, so a
     * finished code request can rebuild the grid without another fetch.
     */
    public ArrayList<AppModel> arrayListAppPublishModel = new ArrayList<>();


    /**
     * Wires all views and listeners, sizes the scanner from the stored screen height, loads saved
     * and public apps, and handles a notification payload if the intent carries one.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_random_code);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        btnNext = (TextView) findViewById(R.id.btnDangNhap);

        edCode = (EditText) findViewById(R.id.edCode);
        imgLogoEpapersmart = (ImageView) findViewById(R.id.imgLogoEpapersmart);
        container = (ViewGroup) findViewById(R.id.container);
        relaRandom = (NestedScrollView) findViewById(R.id.relaRandom);
        relaLayout_Random = (RelativeLayout) findViewById(R.id.relaLayout_Random);
        lineAppPublish = (LinearLayout) findViewById(R.id.lineAppPublish);
        imgDeleteQRCode = (ImageView) findViewById(R.id.imgDeleteQRCode);
        imgLightLed = (ImageView) findViewById(R.id.imgLightLed);
        relaQRcode = (RelativeLayout) findViewById(R.id.qrcode);
        viewQrCode = (RelativeLayout) findViewById(R.id.viewQrCode);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swRefLayHubs);
        relaLayout = (RelativeLayout) findViewById(R.id.relaLayout);
        txtUserName = (TextView) findViewById(R.id.txtUserName);
        imgUser = (ImageView) findViewById(R.id.imgUser);
        imgInfo = (ImageView) findViewById(R.id.imgInfo);
        wvReAssignSession = (WebView) findViewById(R.id.wvReAssignSession);

        wsRef = new WebServicesRetrofix(this);
        db = Database.getInstance(this);
        // "MyFileRef" is the preference file that saveScreenSize writes and the layout sizing code
        // reads.
        sp = getSharedPreferences("MyFileRef", 0);
        // Must come before the scanner and list sizing below, which read HEIGHT_HINH and INCH from
        // these preferences.
        saveScreenSize();

        // Runs before packageName is assigned on the next line, so the action suffix is whatever
        // packageName holds at that moment.
        registerReceiver();
        packageName = getApplicationContext().getPackageName();
        customerModel = (CustomerModel) Utilities.loadListFromFile(this, Cache.CUSTOMER);

        mydecoderview = (QRCodeReaderView) findViewById(R.id.qrdecoderview);
        mydecoderview.setOnQRCodeReadListener(this);

        line_image = findViewById(R.id.red_line_image);
        // Moves the red scan line from the top of its parent down to half the parent height; with
        // REVERSE and INFINITE repeat it sweeps back and forth every 1000 ms.
        TranslateAnimation mAnimation = new TranslateAnimation(
                TranslateAnimation.ABSOLUTE, 0f,
                TranslateAnimation.ABSOLUTE, 0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.5f);
        mAnimation.setDuration(1000);
        mAnimation.setRepeatCount(Animation.INFINITE);
        mAnimation.setRepeatMode(Animation.REVERSE);
        mAnimation.setInterpolator(new LinearInterpolator());
        line_image.setAnimation(mAnimation);

        // Upper-cases everything entered, including text placed by setText, so codes reach the
        // server in capitals.
        edCode.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        // On finger lift, a touch over the end compound drawable (index 2) clears the field; the
        // event is consumed only when it lands over the start drawable (index 0), otherwise normal
        // editing continues.
        edCode.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    Drawable d = edCode.getCompoundDrawables()[2];
                    if (d != null) {
                        if (event.getRawX() >= (edCode.getRight() - d.getBounds().width())) {
                            edCode.setText("");
                        }
                    }
                    Drawable e = edCode.getCompoundDrawables()[0];
                    return e != null && event.getRawX() <= (edCode.getLeft() + e.getBounds().width());
                }
                return false;
            }
        });

        // Only onTextChanged has a body, and it loads the code icon without applying it, so typing
        // has no visible effect through this watcher.
        edCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Drawable iconCode;
                iconCode = getResources().getDrawable(R.drawable.ic_code);

                if (edCode.getText().toString().length() > 0) {

                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // Pressing the keyboard's Done action hides the keyboard and submits the current text as a
        // code; returning true stops the default Done handling.
        edCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(edCode.getWindowToken(), 0);
                    actionRequestServer(edCode.getText().toString());

                    return true;
                }
                return false;
            }

        });

        // The scanner overlay takes the full width and the full stored screen height, for example
        // 1920 px on a 1080x1920 display; it would be 0 if saveScreenSize had not run.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                sp.getInt(Cache.HEIGHT_HINH, 0));
        viewQrCode.setLayoutParams(params);

        // Opens the scanner. On API 23 and later, without camera permission, it only asks for it,
        // and onRequestPermissionsResult clicks this button again once it is granted.
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, MY_REQUEST_CODE_CAMERA);
                } else {

                    imgDeleteQRCode.setVisibility(View.VISIBLE);
                    imgLightLed.setVisibility(View.VISIBLE);
                    relaQRcode.setVisibility(View.VISIBLE);
                    imgInfo.setVisibility(View.GONE);
                    mydecoderview.requestLayout();
                    // The layout is requested before the preview starts so the decoder view is
                    // measured while it becomes visible.
                    mydecoderview.getCameraManager().startPreview();

                    viewQrCode.setVisibility(View.VISIBLE);
                    relaRandom.setScrollContainer(false);
                    relaRandom.setHorizontalScrollBarEnabled(false);

                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(edCode.getWindowToken(), 0);

                    // Slides the code panel down by the translationY dimension to make room for
                    // the camera view, after a 300 ms delay and over 1000 ms.
                    ViewCompat.animate(relaLayout).translationY(getResources().getDimension(R.dimen.translationY)).setStartDelay(STARTUP_DELAY).
                            setDuration(ANIM_ITEM_DURATION).setInterpolator(
                            new DecelerateInterpolator(1.6f)).start();
                }
            }
        });

        // Closes the scanner: hides its views, stops the camera preview and slides the panel back
        // to its resting position.
        imgDeleteQRCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgDeleteQRCode.setVisibility(View.GONE);
                relaQRcode.setVisibility(View.GONE);
                viewQrCode.setVisibility(View.GONE);
                imgInfo.setVisibility(View.GONE);
                mydecoderview.getCameraManager().stopPreview();
                Log.e("isOpen", "" + mydecoderview.getCameraManager().isOpen());

                ViewCompat.animate(relaLayout).translationY(0).setStartDelay(STARTUP_DELAY).
                        setDuration(ANIM_ITEM_DURATION).setInterpolator(
                        new DecelerateInterpolator(1.6f)).start();
            }
        });

        // Toggles the torch by reading the camera parameters, changing only the flash mode and
        // writing them back; the preview is restarted after each change. The icon shows the action
        // the next tap will perform.
        imgLightLed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isLighOn) {
                    Log.e("info", "torch is turn on!");
                    cameraParameters = mydecoderview.getCameraManager().getCamera().getParameters();
                    cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    mydecoderview.getCameraManager().getCamera().setParameters(cameraParameters);
                    mydecoderview.getCameraManager().startPreview();

                    isLighOn = true;

                    imgLightLed.setImageResource(R.drawable.ic_icon_light_off);

                } else {
                    Log.e("info", "torch is turn off!");
                    cameraParameters = mydecoderview.getCameraManager().getCamera().getParameters();
                    cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    mydecoderview.getCameraManager().getCamera().setParameters(cameraParameters);
                    mydecoderview.getCameraManager().startPreview();

                    isLighOn = false;
                    imgLightLed.setImageResource(R.drawable.ic_icon_light);
                }
            }
        });

        // Tapping the overlay closes the scanner in the same way as the close button, and also
        // hides the torch button.
        viewQrCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgDeleteQRCode.setVisibility(View.GONE);
                imgLightLed.setVisibility(View.GONE);
                relaQRcode.setVisibility(View.GONE);
                viewQrCode.setVisibility(View.GONE);
                imgInfo.setVisibility(View.GONE);
                mydecoderview.getCameraManager().stopPreview();

                ViewCompat.animate(relaLayout).translationY(0).setStartDelay(STARTUP_DELAY).
                        setDuration(ANIM_ITEM_DURATION).setInterpolator(
                        new DecelerateInterpolator(1.6f)).start();
            }
        });

        // Never consumes the touch (returns false) so scrolling still works; it only drops focus
        // and hides the keyboard when the touch is at least 72 px below the view's top.
        relaRandom.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                //Nếu Scroll vuốt lên thì ẩn bàn phím
                if (relaRandom.isFocused() && motionEvent.getY() >= 72) {
                    relaRandom.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(relaRandom.getWindowToken(), 0);
                }
                return false;
            }
        });

        relaRandom.setSmoothScrollingEnabled(true);
        relaRandom.setHorizontalScrollBarEnabled(false);
        relaRandom.setVerticalScrollBarEnabled(false);

        /**
         * Database
         */
        CallAppDatebase();

        /**
         * AppPublic
         */
        if (getIntent().getSerializableExtra(SplassScreen.APP_INFO) != null) {

            // The splash screen can pass a prefetched list; a copy is kept in
            // arrayListAppPublishModel so later rebuilds do not alias the intent's list.
            ArrayList<AppModel> arrayListAppModel = (ArrayList<AppModel>) getIntent().getSerializableExtra(SplassScreen.APP_INFO);

            if (arrayListAppModel != null) {
                if (arrayListAppModel.size() > 0) {
                    arrayListAppPublishModel = (ArrayList) arrayListAppModel.clone();
                    addAppPublish(arrayListAppModel);
                }
            }

        } else {
            // Without a prefetched list, the public apps are fetched from the service.
            CallGetPublicAppList();
        }

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edCode.getWindowToken(), 0);


        swipeRefreshLayout.setColorSchemeResources(R.color.toolBar, R.color.mantis, R.color.deep_orange);
        // Refresh reloads both sections; with no connection it stops the spinner at once and shows
        // the offline snackbar.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                if (Utilities.checkInternetConnection(RandomCode.this)) {
                    CallAppDatebase();
                    CallGetPublicAppList();
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                    showSnackbar(relaRandom);
                }
            }
        });

        imgInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Info dialog: the positive button closes it and the negative button opens the
                // store page for this package through a market: URI.
                new MaterialDialog.Builder(RandomCode.this)
                        .title(R.string.info)
                        .customView(R.layout.dialog_info, true)
                        .positiveText(R.string.ok)
                        .negativeText(R.string.rating)
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                super.onPositive(dialog);
                                dialog.dismiss();
                            }

                            @Override
                            public void onNegative(MaterialDialog dialog) {
                                super.onNegative(dialog);
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                            }
                        })
                        .show();

            }
        });

        /**
         * PushNotification
         */
        Bundle b = getIntent().getExtras();

        // A notification payload makes the screen request its hub code right away, as if the user
        // had entered it, and reload the public list.
        if (b != null) {
            notify = (NotifyClass) b.getSerializable("NOTIFY_CLASS");
            if (notify != null) {
                actionRequestServer(notify.getHubCode());
                CallGetPublicAppList();
            }
        }
        // Further view IDs go through the shared onClickListener, whose switch currently handles
        // only imgUser.
        imgUser.setOnClickListener(onClickListener);
        relaLayout_Random.setBackgroundResource(R.drawable.ic_background_splass);
        imgInfo.setVisibility(View.GONE);
        container.setBackgroundResource(R.drawable.ic_header_nhap_code);
    }

    /**
     * Routes the user icon: without a loaded customer it opens login with isAccount 0 and
     * isImageUser true; otherwise it opens the profile with the customer object.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imgUser: {

                    if (customerModel == null) {
                        Intent intent = new Intent(RandomCode.this, LoginAccount.class);
                        intent.putExtra("isAccount", 0);
                        intent.putExtra("isImageUser", true);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(RandomCode.this, ProfileUser.class);
                        intent.putExtra("profileUser", customerModel);
                        startActivity(intent);

                    }
                }
                break;
            }
        }
    };

    /**
     * Builds or removes the saved-apps section at slot 0 of lineAppPublish. It reads all saved
     * apps from the Database, shows them in a horizontal list and drives the previous/next arrows
     * from the visible item range.
     */
    private void CallAppDatebase() {
        /**
         * Lay App tu Database
         */
        if (db.isExistsAppInfo()) {
            final ArrayList<AppModel> arrayListAppModel = db.getArrayAppInfo();
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            // Inflated with a null parent, so it takes no layout params until addView attaches it
            // below.
            final View v = inflater.inflate(R.layout.blog_layout_content_section, null);

            if (arrayListAppModel.size() > 0) {
                TextView txtTitleTask = (TextView) v.findViewById(R.id.txtSectionTitle);
                final RelativeLayout relaLayoutContentSection = (RelativeLayout) v.findViewById(R.id.relaLayoutContentSection);
                final ImageView imgPreAppSave = (ImageView) v.findViewById(R.id.imgPreAppSave);
                final ImageView imgNextAppSave = (ImageView) v.findViewById(R.id.imgNextAppSave);

                // With more than 4 saved apps, only the next arrow starts visible; with 4 or
                // fewer, both arrows start hidden.
                if (arrayListAppModel.size() > 4) {
                    if (imgPreAppSave != null) {
                        imgPreAppSave.setVisibility(View.GONE);
                    }
                    if (imgNextAppSave != null) {
                        imgNextAppSave.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (imgPreAppSave != null) {
                        imgPreAppSave.setVisibility(View.GONE);
                    }
                    if (imgNextAppSave != null) {
                        imgNextAppSave.setVisibility(View.GONE);
                    }
                }

                RecyclerView relaRecyclerView = (RecyclerView) v.findViewById(R.id.recyclerContentSection);
                txtTitleTask.setText(getText(R.string.hub_da_xem));

                final LinearLayoutManager mLayoutManager = new LinearLayoutManager(this,
                        LinearLayoutManager.HORIZONTAL, false);
                relaRecyclerView.setHasFixedSize(true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    relaRecyclerView.setNestedScrollingEnabled(false);
                relaRecyclerView.setLayoutManager(mLayoutManager);
                relaLayoutContentSection.setBackgroundColor(getResources().getColor(R.color.transparent));

                final ItemAppPublishAdapter_Linear mAdapter = new ItemAppPublishAdapter_Linear(arrayListAppModel, v.getContext(), relaRecyclerView);
                relaRecyclerView.setAdapter(mAdapter);

                // Strip height from the stored screen height: at 4 inches or less it is height /
                // 3.5, so 1920 px gives 548 px; above that it is height / 4, so 480 px.
                if (sp.getFloat(Cache.INCH, 0) <= 4) {
                    relaRecyclerView.getLayoutParams().height = (int) (sp.getInt(Cache.HEIGHT_HINH, 0) / 3.5f);

                } else {
                    relaRecyclerView.getLayoutParams().height = (int) (sp.getInt(Cache.HEIGHT_HINH, 0) / 4f);
                }

                // Replaces any existing view at slot 0 so repeated calls do not stack sections;
                // the public section relies on this one staying at index 0.
                if (lineAppPublish.getChildAt(0) != null) {
                    lineAppPublish.removeViewAt(0);
                }
                lineAppPublish.addView(v, 0);

                relaRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);

                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);


                        nextApp = mAdapter.getmPosition();

                        first = mLayoutManager.findFirstVisibleItemPosition();
                        last = mLayoutManager.findLastVisibleItemPosition();

                        if (first == 0 && last == arrayListAppModel.size() - 1) {
                            // With exactly 4 items all visible, next stays shown; any other fully
                            // visible list hides both arrows.
                            if (arrayListAppModel.size() == 4) {
                                if (last < arrayListAppModel.size()) {
                                    imgPreAppSave.setVisibility(View.GONE);
                                    imgNextAppSave.setVisibility(View.VISIBLE);
                                }
                            } else {
                                imgPreAppSave.setVisibility(View.GONE);
                                imgNextAppSave.setVisibility(View.GONE);
                            }
                        } else if (first > 0 && last < arrayListAppModel.size() - 1) {

                            imgPreAppSave.setVisibility(View.VISIBLE);
                            imgNextAppSave.setVisibility(View.VISIBLE);

                        } else if (first == 0 && last < arrayListAppModel.size() - 1) {

                            imgPreAppSave.setVisibility(View.GONE);
                            imgNextAppSave.setVisibility(View.VISIBLE);
                            nextApp = 3;
                        } else if (first > 0 && last == arrayListAppModel.size() - 1) {
                            imgPreAppSave.setVisibility(View.VISIBLE);
                            imgNextAppSave.setVisibility(View.GONE);
                            nextApp = arrayListAppModel.size() - 1;
                        }
                    }
                });

                // Next arrow: when both arrows are visible it jumps to the item after the last
                // visible one, otherwise it advances nextApp by one. With 10 items and last
                // visible 5 it scrolls to 6; values past the end clamp to 9.
                imgNextAppSave.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (imgPreAppSave.getVisibility() == View.VISIBLE && imgNextAppSave.getVisibility() == View.VISIBLE) {
                            nextApp = last;
                            nextApp++;
                        } else {
                            nextApp++;
                        }

                        if (nextApp > arrayListAppModel.size() - 1) {
                            nextApp = arrayListAppModel.size() - 1;
                        }
                        mLayoutManager.scrollToPosition(nextApp);
                    }
                });

                // Previous arrow: when both arrows are visible it jumps to the item before the
                // first visible one, otherwise it steps nextApp back by one, clamping at 0. With
                // the first visible item at 2 it scrolls to 1.
                imgPreAppSave.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (imgPreAppSave.getVisibility() == View.VISIBLE && imgNextAppSave.getVisibility() == View.VISIBLE) {
                            nextApp = first;
                            nextApp--;
                        } else {
                            nextApp--;
                        }

                        if (nextApp < 0) {
                            nextApp = 0;
                        }

                        mLayoutManager.scrollToPosition(nextApp);

                    }
                });

            }

        } else {
            // With no saved apps, the old section at slot 0 is removed, which moves any public
            // section down to index 0.
            if (lineAppPublish.getChildAt(0) != null) {
                lineAppPublish.removeViewAt(0);
            }
        }
    }

    /**
     * Fetches the public app list asynchronously with page size Config.SIZE_REQUEST from offset 0,
     * caches it and rebuilds the public grid. Offline, it only shows the snackbar.
     */
    private void CallGetPublicAppList() {
        if (Utilities.checkInternetConnection(this)) {
            final Call<ReturnResult> call = wsRef.initializeRes().getAppFeatureList(Config.SIZE_REQUEST, 0);
            call.enqueue(new Callback<ReturnResult>() {
                @Override
                public void onResponse(Response<ReturnResult> response, Retrofit retrofit) {
                    // A missing body is handled exactly like a network failure, so the spinner
                    // stops and the offline snackbar appears.
                    if (response.body() == null) {
                        onFailure(null);
                        return;
                    }
                    swipeRefreshLayout.setRefreshing(false);
                    if (!TextUtils.isEmpty(response.body().getGetAppFeatureListResult())) {

                        // A TypeToken keeps the element type List<AppModel> for parsing, since a
                        // plain List.class would lose it at runtime.
                        Type collectionType = new TypeToken<List<AppModel>>() {
                        }.getType();
                        ReturnResult returnResultGetPublicAppList = wsRef.parse(response.body().getGetAppFeatureListResult(), collectionType);

                        if (returnResultGetPublicAppList.getData() != null) {
                            // The fetched list replaces the cache that actionRequestServer reuses
                            // when it rebuilds the grid.
                            arrayListAppPublishModel = (ArrayList) returnResultGetPublicAppList.getData();
                            if (arrayListAppPublishModel.size() > 0) {
                                addAppPublish(arrayListAppPublishModel);
                            }

                        } else {
                            addAppPublish(null);
                        }
                        call.cancel();
                        swipeRefreshLayout.setRefreshing(false);
                    } else {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    swipeRefreshLayout.setRefreshing(false);
                    showSnackbar(relaRandom);
                }
            });
        } else {
            showSnackbar(relaRandom);
        }
    }

    /**
     * Shows an indefinite offline snackbar whose reconnect action retries only the public list
     * fetch; if the device is still offline, it shows a new snackbar, so the prompt stays until a
     * connection exists.
     */
    private void showSnackbar(final View v) {
        Snackbar snackbar = Snackbar.make(v, getText(R.string.internet_not_connected), Snackbar.LENGTH_INDEFINITE)
                .setAction(getText(R.string.reconnect), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (Utilities.checkInternetConnection(RandomCode.this)) {
                            CallGetPublicAppList();
                        } else {
                            showSnackbar(v);
                        }
                    }
                });
        snackbar.setActionTextColor(Color.BLUE);

        View snackbarView = snackbar.getView();
        TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(14);
        snackbar.show();
    }

    /**
     * Stores the screen diagonal in inches along with the pixel width and height, and resets the
     * saved menu position to 0. Example: 1080x1920 at 480 dpi gives sqrt(2.25^2 + 4^2) =
     * sqrt(21.0625), about 4.59 inches.
     */
    public void saveScreenSize() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        int dens = dm.densityDpi;
        double wi = (double) width / (double) dens;
        double hi = (double) height / (double) dens;
        double x = Math.pow(wi, 2);
        double y = Math.pow(hi, 2);
        double screenInches = Math.sqrt(x + y);
        editor = sp.edit();
        editor.putFloat(Cache.INCH, (float) screenInches);
        editor.putInt(Cache.WIDTH_HINH, width);
        editor.putInt(Cache.HEIGHT_HINH, height);
        editor.putInt(Config.POSITION_CLICK_ITEM_MENU, 0);
        // commit writes synchronously, so the values are readable by the sizing code that runs
        // right after in onCreate.
        editor.commit();
    }

    /**
     * Sends a code together with the device ID to the service and acts on the returned AppModel.
     * With error code 0 and data, a new app goes through the about check and an already saved app
     * opens SplassScreen directly. Codes 100, 102 and 103 lead to login or the purchase web view,
     * and any other code shows the server's message. An empty code does nothing.
     */
    private void actionRequestServer(final String appCode) {
        if (Utilities.checkInternetConnection(this)) {
            if (!TextUtils.isEmpty(appCode)) {
                if (Utilities.checkInternetConnection(this)) {
                    // Blocking progress dialog; every response and failure path below dismisses
                    // it.
                    final ProgressDialog progressDialog = ProgressDialog.show(this, "", getText(R.string.checking));
                    final Call<ReturnResult> call = wsRef.initializeRes().getAppInfo(appCode, Utilities.getUserDeviceID(this));
                    call.enqueue(new Callback<ReturnResult>() {
                        @Override
                        public void onResponse(Response<ReturnResult> response, Retrofit retrofit) {
                            if (response.body() == null) {
                                onFailure(null);
                                return;
                            }
                            if (!TextUtils.isEmpty(response.body().getGetAppInfoResult())) {
                                // Clears the auto-request flag as soon as any non-empty result
                                // arrives, so onResume does not send the request again.
                                Cache.isAutoMain = false;

                                //Parse response from server to an AppModel result.
                                ReturnResult returnResultBookByBookSet = wsRef.parse(response.body().getGetAppInfoResult(), AppModel.class);

                                if (returnResultBookByBookSet.getErrorCode() == 0 && returnResultBookByBookSet.getData() != null) {

                                    AppModel appModel = (AppModel) returnResultBookByBookSet.getData();
                                    if (appModel != null) {
                                        progressDialog.dismiss();
                                        // Only apps not yet stored in the Database go through
                                        // checkAbout, which saves them; known apps open at once
                                        // with the server's fresh model.
                                        if (!db.isExistsAppInfo(appModel.getAppId())) {
                                            checkAbout(appModel, appCode);
                                        } else {
                                            Intent intent = new Intent(RandomCode.this, SplassScreen.class);
                                            // CLEAR_TOP with SINGLE_TOP reuses an existing
                                            // SplassScreen on the back stack instead of stacking
                                            // another one.
                                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            intent.putExtra(SplassScreen.APP_INFO, appModel);
                                            if (notify != null)
                                                intent.putExtra("NOTIFY_CLASS", notify);
                                            startActivity(intent);
                                        }
                                        // The code field is cleared only after the app is handed
                                        // off, because goToSplassScreen, reached through
                                        // checkAbout, reads it first.
                                        edCode.setText("");
                                        // Reloads the saved section, which now includes an app
                                        // stored by goToSplassScreen, and then rebuilds the public
                                        // grid from the cache or the service.
                                        CallAppDatebase();

                                        if (arrayListAppPublishModel.size() > 0) {
                                            addAppPublish(arrayListAppPublishModel);
                                        } else {
                                            CallGetPublicAppList();
                                        }
                                    }

                                } else {
                                    progressDialog.dismiss();
                                    if (returnResultBookByBookSet.getErrorCode() == 100 || returnResultBookByBookSet.getErrorCode() == 102 || returnResultBookByBookSet.getErrorCode() == 103) {
                                        // For these codes the app ID is read from the returned
                                        // data; without a logged-in customer the user goes to
                                        // login instead.
                                        final AppModel appModel = (AppModel) returnResultBookByBookSet.getData();

                                        if (customerModel == null) {
                                            Intent intent = new Intent(RandomCode.this, LoginAccount.class);
                                            intent.putExtra("isAccount", 0);
                                            startActivity(intent);

                                        } else {
                                            Intent intent = new Intent(RandomCode.this, WebViewByCode.class);
                                            intent.putExtra("appID", appModel.getAppId());
                                            startActivity(intent);
                                        }

                                    } else if (returnResultBookByBookSet.getErrorCode() == 101) {
                                        showDialogError(returnResultBookByBookSet.getErrorMessage());
                                    } else {
                                        showDialogError(returnResultBookByBookSet.getErrorMessage());
                                    }
                                }
                            } else {
                                progressDialog.dismiss();
                            }
                            call.cancel();
                        }

                        @Override
                        public void onFailure(Throwable t) {
                            progressDialog.dismiss();
                            showSnackbar(relaRandom);
                        }
                    });
                } else {
                    showSnackbar(relaRandom);
                }
            }

        } else {
            showSnackbar(relaRandom);
        }
    }

    /**
     * Shows the server's error text in an alert whose close button only dismisses it.
     */
    private void showDialogError(String strError) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(RandomCode.this);
        alertDialogBuilder.setMessage(strError);
        alertDialogBuilder.setPositiveButton(getText(R.string.close), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Saves a newly fetched app and opens it. The remote logo and splash URLs are copied into the
     * local image fields, and the first menu's reference ID becomes the default item, or an empty
     * string when there are no menus.
     */
    private void goToSplassScreen(AppModel appModel, String appCode) {

        appModel.setLocalImageLogo(appModel.getLayout().getLogoUrl());
        appModel.setLocalImageStringSplass(appModel.getLayout().getSplashingImageUrl());
        if (appModel.getMenus().size() > 0) {
            appModel.setReferenceItemIdFirst(String.valueOf(appModel.getMenus().get(0).getReferenceItemId()));
        } else {
            appModel.setReferenceItemIdFirst("");
        }
        // Typed or scanned text in the field wins over the appCode argument, so the argument is
        // used only when the field is empty, as with notification or automatic requests.
        if (!TextUtils.isEmpty(edCode.getText().toString())) {
            appModel.setAppCode(edCode.getText().toString());
        } else {
            appModel.setAppCode(appCode);
        }

        // Stored before launching so that CallAppDatebase then lists it among saved apps and later
        // requests take the direct path.
        db.insertAppInfo(appModel);

        Intent intent = new Intent(RandomCode.this, SplassScreen.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(SplassScreen.APP_INFO, appModel);

        if (notify != null)
            intent.putExtra("NOTIFY_CLASS", notify);

        startActivity(intent);
        Cache.isAutoMain = false;

    }


    /**
     * Shows the full-screen about dialog when the app has non-empty about text, otherwise saves
     * and opens the app straight away.
     */
    private void checkAbout(final AppModel appModel, final String appCode) {
        if (!TextUtils.isEmpty(appModel.getAbout())) {
            showDialog(appModel, RandomCode.this, appCode);
        } else {
            goToSplassScreen(appModel, appCode);
        }
    }

    /**
     * Builds the public-apps grid section from a list; a null or empty list leaves the current
     * layout unchanged.
     */
    private void addAppPublish(ArrayList<AppModel> arrayList) {

        if (arrayList != null && arrayList.size() > 0) {
            ArrayList<AppModel> arrayListAppModel = new ArrayList<AppModel>();

            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            final View v = inflater.inflate(R.layout.blog_layout_content_section, null);
            TextView txtTitleTask = (TextView) v.findViewById(R.id.txtSectionTitle);
            final TextView txtThem = (TextView) v.findViewById(R.id.txtThem);
            RecyclerView relaRecyclerView = (RecyclerView) v.findViewById(R.id.recyclerContentSection);

            txtTitleTask.setText(getText(R.string.hub_khac));

            final RelativeLayout relaLayoutContentSection = (RelativeLayout) v.findViewById(R.id.relaLayoutContentSection);


            // Longer lists show only their first Config.SIZE_MORE items and reveal the "more"
            // link, which opens MoreAppPublishActivity with the full list.
            if (arrayList.size() > Config.SIZE_MORE) {
                txtThem.setVisibility(View.VISIBLE);

                for (int i = 0; i < Config.SIZE_MORE; i++) {
                    arrayListAppModel.add(arrayList.get(i));
                }

            } else {

                txtThem.setVisibility(View.GONE);
                for (int i = 0; i < arrayList.size(); i++) {
                    arrayListAppModel.add(arrayList.get(i));
                }
            }
            GridLayoutManager mLayoutManager = null;
            // Three columns by default and four on screens of 6 inches or more, judged by the
            // stored diagonal.
            int columnCount = 3;

            if (sp.getFloat(Cache.INCH, 0) >= 6) {
                columnCount = 4;
            }
            mLayoutManager = new GridLayoutManager(this, columnCount);

            relaRecyclerView.setHasFixedSize(true);
            relaRecyclerView.setNestedScrollingEnabled(false);
            Log.e("VERSION.SDK_INT", "" + Build.VERSION.SDK_INT);
            Log.e("VERSION.SDK_INT", "" + Build.VERSION_CODES.LOLLIPOP);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                relaRecyclerView.setNestedScrollingEnabled(false);
            relaRecyclerView.setLayoutManager(mLayoutManager);
            relaLayoutContentSection.setBackgroundColor(getResources().getColor(R.color.transparent));

            ItemAppPublishAdapter mAdapter;
            mAdapter = new ItemAppPublishAdapter(arrayListAppModel, v.getContext(), relaRecyclerView);
            relaRecyclerView.setAdapter(mAdapter);

            // Grid height: at 6 inches or more, up to 4 items (one row) use height / 3.5, more use
            // a fixed dimension. On smaller screens, up to 3 items use height / 3.5 at 4 inches or
            // less and height / 4 above, more use a fixed dimension.
            if (sp.getFloat(Cache.INCH, 0) >= 6) {
                if (arrayListAppModel.size() <= 4) {
                    relaRecyclerView.getLayoutParams().height = (int) (sp.getInt(Cache.HEIGHT_HINH, 0) / 3.5f);
                } else {
                    relaRecyclerView.getLayoutParams().height = (int) getResources().getDimension(R.dimen.height_recycleview_app_publish_6inch);
                }
            } else {
                if (arrayListAppModel.size() <= 3) {

                    if (sp.getFloat(Cache.INCH, 0) <= 4) {
                        relaRecyclerView.getLayoutParams().height = (int) (sp.getInt(Cache.HEIGHT_HINH, 0) / 3.5f);
                    } else {
                        relaRecyclerView.getLayoutParams().height = (int) (sp.getInt(Cache.HEIGHT_HINH, 0) / 4f);
                    }
                } else {
                    relaRecyclerView.getLayoutParams().height = (int) getResources().getDimension(R.dimen.height_recycleview_app_publish);
                }
            }

            if (lineAppPublish.getChildAt(0) == null && lineAppPublish.getChildCount() == 1) {
                lineAppPublish.addView(v, 0);
            } else {

                // With saved apps, the public section goes to slot 1 after the saved section and
                // replaces any old one there; without them it takes slot 0.
                if (db.isExistsAppInfo()) {
                    if (lineAppPublish.getChildAt(1) != null) {
                        lineAppPublish.removeViewAt(1);
                    }
                    lineAppPublish.addView(v, 1);
                } else {
                    if (lineAppPublish.getChildAt(0) != null) {
                        lineAppPublish.removeViewAt(0);
                    }
                    lineAppPublish.addView(v, 0);
                }
            }

            // Before leaving for the full list, the camera preview and autofocus are stopped if a
            // camera is open, so the scanner does not keep running behind the new screen.
            txtThem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(RandomCode.this, MoreAppPublishActivity.class);
                    startActivity(intent);
                    if (mydecoderview.getCameraManager().getCamera() != null) {
                        mydecoderview.getCameraManager().stopPreview();
                        mydecoderview.getCameraManager().getCamera().cancelAutoFocus();
                    }
                }
            });
        }
    }


    /**
     * Register a receiver for the finish, refresh and finish-main broadcasts
     */
    private void registerReceiver() {
        // Appending packageName makes these two action names specific to the package; the same
        // strings are used in the filters below and in the comparisons in onReceive.
        ACTION_FINISH_ACTIVITY = ACTION_FINISH_ACTIVITY + packageName;
        ACTION_REFRESH_ACTIVITY = ACTION_REFRESH_ACTIVITY + packageName;
        // Finish closes this screen; refresh reloads both sections; finish-main reloads them and
        // then recreates the activity.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(ACTION_FINISH_ACTIVITY)) {
                    finish();
                } else if (intent.getAction().equals(ACTION_REFRESH_ACTIVITY)) {
                    CallAppDatebase();
                    CallGetPublicAppList();
                } else if (intent.getAction().equals(ACTION_FINISH_MAIN)) {
                    CallAppDatebase();
                    CallGetPublicAppList();
                    recreate();
                }
            }
        };

        registerReceiver(receiver, new IntentFilter(ACTION_FINISH_ACTIVITY));
        registerReceiver(receiver, new IntentFilter(ACTION_REFRESH_ACTIVITY));
        registerReceiver(receiver, new IntentFilter(ACTION_FINISH_MAIN));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregistered here because the receiver was registered with the activity context in
        // onCreate.
        if (receiver != null)
            unregisterReceiver(receiver);

        Runtime.getRuntime().gc();
    }

    /**
     * Scanner callback. It stops the preview first so no more reads arrive while the request runs,
     * closes the scanner views, fills the field with the result and submits it.
     */
    @Override
    public void onQRCodeRead(String text, PointF[] points) {

        mydecoderview.getCameraManager().stopPreview();

        if (!TextUtils.isEmpty(text)) {
            imgDeleteQRCode.setVisibility(View.GONE);
            imgLightLed.setVisibility(View.GONE);
            relaQRcode.setVisibility(View.GONE);
            viewQrCode.setVisibility(View.GONE);

            // Clearing before setting makes the field fire a change even if it already held the
            // same text.
            if (!TextUtils.isEmpty(edCode.getText())) {
                edCode.setText("");
                edCode.setText(text);
            } else {
                edCode.setText(text);
            }

            ViewCompat.animate(relaLayout).translationY(0).setStartDelay(STARTUP_DELAY).
                    setDuration(ANIM_ITEM_DURATION).setInterpolator(
                    new DecelerateInterpolator(1.6f)).start();

            // Reads the field back instead of using text, so the AllCaps filter has already
            // upper-cased the code.
            actionRequestServer(edCode.getText().toString());

        }

    }

    @Override
    public void cameraNotFound() {

    }

    @Override
    public void QRCodeNotFoundOnCamImage() {

    }

    /**
     * Reloads the customer from the cache on every return, so logins or logouts on other screens
     * update the avatar here. With a customer, it also loads the session page for that customer ID
     * in wvReAssignSession and runs the one-time automatic code request if Cache.isAutoMain is
     * set.
     */
    @Override
    protected void onResume() {
        super.onResume();

        customerModel = (CustomerModel) Utilities.loadListFromFile(this, Cache.CUSTOMER);

        if (customerModel != null) {

            if (!TextUtils.isEmpty(customerModel.getAvatar())) {
                // Glide loads the avatar URL and crops it into a circle; without an avatar the
                // default login icon is shown.
                Glide.with(this).load(customerModel.getAvatar()).transform(new CircleTransform(this)).into(imgUser);
            } else {
                imgUser.setImageResource(R.drawable.ic_user_login);
            }

            wvReAssignSession.loadUrl("https://portal.service.example/User/ReAssignSession?CustomerId=" + customerModel.getCustomerId());
            wvReAssignSession.getSettings().setJavaScriptEnabled(true);
            wvReAssignSession.setWebChromeClient(new WebChromeClient());
            wvReAssignSession.getSettings().setSupportMultipleWindows(true);
            wvReAssignSession.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            wvReAssignSession.setWebViewClient(new WebViewClient());

            txtUserName.setVisibility(View.GONE);
            txtUserName.setText(customerModel.getCustomerName());
            Log.e("Config.APP_CODE", "" + Config.APP_CODE);

            // The automatic request uses the typed code when there is one and Config.APP_CODE
            // otherwise; the flag is then cleared so only one request is sent.
            if (Cache.isAutoMain) {
                if (!TextUtils.isEmpty(edCode.getText().toString())) {
                    actionRequestServer(edCode.getText().toString());
                } else {
                    actionRequestServer(Config.APP_CODE);
                }

                Cache.isAutoMain = false;
            }
        } else {
            imgUser.setImageResource(R.drawable.ic_user);
            txtUserName.setVisibility(View.GONE);
        }

    }

    /**
     * Stops the camera preview whenever the screen leaves the foreground; the scanner button
     * starts it again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mydecoderview.getCameraManager().stopPreview();
    }

    /**
     * An interrupted request gives empty arrays, so both the length and the first result are
     * checked before the scanner is reopened by clicking the button.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == MY_REQUEST_CODE_CAMERA) {
            // The result arrays are empty when the request is interrupted
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                btnNext.performClick();
            }
        }
    }

    /**
     * Intercepts Back to ask for confirmation: yes finishes this activity, no only closes the
     * dialog. Returning true stops the default Back handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                    RandomCode.this);

            // set dialog message
            alertDialogBuilder
                    .setMessage(getText(R.string.exit_application));

            alertDialogBuilder.setPositiveButton(getText(R.string.yes),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface arg0, int arg1) {
                            arg0.dismiss();
                            finish();
                        }
                    });

            alertDialogBuilder.setNegativeButton(getText(R.string.no_exit),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

            AlertDialog alertDialog = alertDialogBuilder.create();

            // show alert
            alertDialog.show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Full-screen about dialog for a new app, showing its logo, its name and its about content in
     * a WebView that stays hidden behind a progress wheel until the page finishes. The next button
     * saves and opens the app through goToSplassScreen; dismissing the dialog re-runs onResume.
     */
    public void showDialog(final AppModel appModel, final AppCompatActivity c, final String appCode) {

        final Dialog dialog = new Dialog(c, android.R.style.Theme_Material_NoActionBar_Fullscreen);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A semi-transparent dark background so the screen behind stays faintly visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#E6424242")));
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.layout_about);

        ImageView imageClose = (ImageView) dialog.findViewById(R.id.imageDelete);
        final ImageView imgApp = (ImageView) dialog.findViewById(R.id.imgApp);
        final TextView txtAppName = (TextView) dialog.findViewById(R.id.txtAppName);
        final WebView webView = (WebView) dialog.findViewById(R.id.webView);
        webView.setVisibility(View.GONE);
        final TextView txtNextApp = (TextView) dialog.findViewById(R.id.txtNextApp);
        final NestedScrollView nestScrollView = (NestedScrollView) dialog.findViewById(R.id.nestScrollView);
        final ProgressWheel progressWheel = (ProgressWheel) dialog.findViewById(R.id.progressBar);
        progressWheel.setVisibility(View.VISIBLE);


        webView.reload();
        webView.requestLayout();
        imageClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.goBack();
                dialog.dismiss();
                dialog.onBackPressed();
            }
        });

        Glide.with(c).load(appModel.getLayout().getLogoUrl()).into(imgApp);
        txtAppName.setText(appModel.getAppName());

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
        });
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setTextZoom(100);

        // The trimmed copy with "<br" removed is used only for URL extraction; the original about
        // text is what is displayed or compared below.
        String result = appModel.getAbout().trim();
        result = result.replace("<br", "");

        List<String> arrLink = Utilities.extractUrls(result);

        String link = "";
        if (arrLink.size() > 0) {
            link = arrLink.get(0);
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                Log.e("url UrlLoading", "" + url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                nestScrollView.scrollTo(20, 20);
                Log.e("url onPageFinished", "" + url);
                webView.setVisibility(View.VISIBLE);
                progressWheel.setVisibility(View.GONE);
            }
        });

        // When the whole trimmed about text is a single URL, that page is loaded; otherwise the
        // text is wrapped in minimal HTML and rendered as UTF-8.
        if (!TextUtils.isEmpty(link) && link.equals(appModel.getAbout().trim())) {
            webView.loadUrl(link);
        } else {
            webView.loadData("<html><body>" + appModel.getAbout() + "</body></html>", "text/html; charset=utf-8", "UTF-8");
        }

        txtNextApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The app is saved and launched before the dialog closes, and CallAppDatebase then
                // shows it in the saved strip.
                goToSplassScreen(appModel, appCode);
                dialog.dismiss();
                CallAppDatebase();
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialog.cancel();
                // Re-running onResume after the dialog closes refreshes the avatar and the session
                // page.
                onResume();
            }
        });

        dialog.show();
    }
}
