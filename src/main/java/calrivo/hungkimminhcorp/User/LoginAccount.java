/*
 * Runs the portal account pages in a WebView, choosing the page from the "isAccount" extra: 0
 * signs in, 1 logs out, 2 changes the password and 3 edits info. The WebViewClient inspects every
 * navigation instead of letting the view follow it, and reacts to sign-in, sign-out and success
 * addresses. A sign-in carrying an id starts CallGetCustomerInfo, which caches the fetched
 * CustomerModel under Cache.CUSTOMER and closes the screen. Pages that open new windows get a
 * second WebView from UriChromeClient, laid over the content.
 */
package calrivo.hungkimminhcorp.User;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import retrofit.Call;
import retrofit.Response;
import retrofit.Retrofit;

import calrivo.hungkimminhcorp.LibRetrofix.ReturnResult;
import calrivo.hungkimminhcorp.LibRetrofix.WebServicesRetrofix;
import calrivo.hungkimminhcorp.Model.CustomerModel;
import calrivo.hungkimminhcorp.R;
import calrivo.hungkimminhcorp.Utils.Cache;
import calrivo.hungkimminhcorp.Utils.Utilities;
import calrivo.hungkimminhcorp.chat_function.utils.MyUtils;

public class LoginAccount extends AppCompatActivity {
    WebView webView;
    WebServicesRetrofix wsRef;
    /**
     * Mode from the "isAccount" extra. Any value other than 0 to 3 loads no page.
     */
    int isAccount = 0;
    public static String URL_SIGNIN = "https://portal.newsapp.example/User/SignIn";
    /**
     * Path fragment searched for with indexOf to detect the sign-in address.
     */
    public static String SIGNIN = "User/SignIn";
    public static String URL_LOGOUT = "https://portal.newsapp.example/User/LogOut";
    /**
     * For modes 2 and 3, the customer id is appended directly after "Id=".
     */
    public static String URL_UPDATE_PASSWORD = "https://portal.newsapp.example/User/UpdatePassword?Id=";
    public static String URL_INFO = "https://portal.newsapp.example/User/UpdateInfo?Id=";
    CustomerModel customerModel;
    ImageView imgClose;
    Utilities utilities;
    /**
     * When true, a successful sign-in sets Cache.isAutoMain to false instead of true.
     */
    boolean isImageUser = false;
    TextView toolbar_title;
    CookieManager cookieManager;
    RelativeLayout relaContent;
    WebView webViewPopup;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_login_account_user);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        wsRef = new WebServicesRetrofix(this);
        utilities = new Utilities(this);
        // This can be null when no customer is cached, and modes 2 and 3 then load no page.
        customerModel = (CustomerModel) Utilities.loadListFromFile(this, Cache.CUSTOMER);

        if (getIntent() != null) {
            isAccount = getIntent().getIntExtra("isAccount", 0);
            isImageUser = getIntent().getBooleanExtra("isImageUser", false);
        }

        relaContent = (RelativeLayout) findViewById(R.id.relaContent);
        webView = (WebView) findViewById(R.id.webView);
        imgClose = (ImageView) findViewById(R.id.imgClose);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Cookies are accepted so the portal session carries across pages. They are cleared once
        // the customer info has been fetched.
        cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new UriChromeClient());
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setSaveFormData(false);
        // Both multiple-window settings are needed for pages that open new windows to reach
        // UriChromeClient.onCreateWindow.
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.e("onPageFinished", "" + url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e("url", "" + url);
                String  host = Uri.parse(url).getHost();
                if ("m.facebook.com".equals(host) || "www.facebook.com".equals(host) || url.indexOf("User/SignUp") > 0) {
                    webView.loadUrl(url);
                }

                // Example: a portal address ending in "User/SignIn?id=42" stores "42", which is
                // the rest of the URL after the first "id=", and fetches that customer. Without
                // "id=", the ID is set to "" and the sign-in counts as cancelled.
                if (url.indexOf(SIGNIN) > 0 && isPortalUrl(url)) {
                    utilities.setCustomerID(url.indexOf("id=") < 0 ? "" : url.substring(url.indexOf("id=")+3));
                    if (!TextUtils.isEmpty(utilities.getCustomerID())) {
                        CallGetCustomerInfo(utilities.getCustomerID());
                    } else {
                        MyUtils.showToast(LoginAccount.this,R.string.cancel_login);
                        finish();
                    }
                }

                // In log-out mode, the cached customer is cleared and the ID is reset to "0"
                // before the screen closes.
                if (url.indexOf("User/SignOutSuccess") > 0) {
                    if (isAccount == 1) {
                        Utilities.writeListToFile(LoginAccount.this, null, Cache.CUSTOMER);
                        utilities.setCustomerID("0");
                    }
                    finish();
                }

                if (url.indexOf("SignInSuccess") > 0) {
                    if (isAccount == 2) {
                        finish();
                    } else if (isAccount == 3) {
                        finish();
                    }
                }
                return true;
            }
        });

        if (isAccount == 1) {
            webView.loadUrl(URL_LOGOUT);
        } else if (isAccount == 0) {
            webView.loadUrl(URL_SIGNIN);
        } else if (isAccount == 2 ) {
            if (customerModel != null) {
                Log.e("customerId",""+customerModel.getCustomerId());
                webView.loadUrl(URL_UPDATE_PASSWORD+customerModel.getCustomerId());
            }
        } else if (isAccount == 3) {
            if (customerModel != null) {
                webView.loadUrl(URL_INFO+customerModel.getCustomerId());
            }
        }

    }

    /**
     * Accepts only http or https addresses whose host equals the host of URL_SIGNIN, ignoring
     * case. A sign-in path on another host is therefore ignored.
     */
    private static boolean isPortalUrl(String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String portalHost = Uri.parse(URL_SIGNIN).getHost();
        return portalHost != null && portalHost.equalsIgnoreCase(uri.getHost())
                && ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme));
    }

    /**
     * Hosts windows opened by page script inside relaContent.
     */
    class UriChromeClient extends WebChromeClient {
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture,
                                      Message resultMsg) {
            // Each call replaces webViewPopup with a new full-size view. Handing it to the
            // transport and sending resultMsg lets the requested page load into it, and returning
            // true reports that the window was created.
            webViewPopup = new WebView(LoginAccount.this);
            webViewPopup.setVerticalScrollBarEnabled(false);
            webViewPopup.setHorizontalScrollBarEnabled(false);
            webViewPopup.setWebViewClient(new WebViewClient());
            webViewPopup.getSettings().setJavaScriptEnabled(true);
            webViewPopup.setLayoutParams(new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
            relaContent.addView(webViewPopup);
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(webViewPopup);
            resultMsg.sendToTarget();
            return true;
        }

        @Override
        public void onCloseWindow(WebView window) {
            Log.d("onCloseWindow", "called");
        }
    }

    /**
     * Does nothing when the connection check fails. On a response with data and a non-empty
     * customer id, it clears cookies, sets Cache.isAutoMain from isImageUser, caches the model and
     * finishes. Otherwise the screen stays open.
     */
    private void CallGetCustomerInfo(String customerId) {
        if (Utilities.checkInternetConnection(this)) {
            final Call<Object> call = wsRef.initializeResPos(customerId).getCustomerInfo(customerId);
            call.enqueue(new retrofit.Callback<Object>() {
                @Override
                public void onResponse(final Response<Object> response, Retrofit retrofit) {
                    if (response.body() != null) {
                        ReturnResult returnResultCustomerInfo = wsRef.parse(response.body().toString(), CustomerModel.class);
                        if (returnResultCustomerInfo.getData() != null) {
                            // This local shadows the field, so the field keeps the value loaded in
                            // onCreate.
                            CustomerModel customerModel = (CustomerModel) returnResultCustomerInfo.getData();
                            if (!TextUtils.isEmpty(customerModel.getCustomerId())) {
                                cookieManager.removeAllCookie();;// clear cookies from the web login
                                if (isImageUser) {
                                    Cache.isAutoMain = false;// no auto return main
                                } else {
                                    Cache.isAutoMain = true;// auto return main
                                }
                                Utilities.writeListToFile(LoginAccount.this, customerModel, Cache.CUSTOMER);
                                finish();
                            }
                        }
                    }
                    // Cancelled after every response, whether or not a customer was stored.
                    call.cancel();
                }

                @Override
                public void onFailure(Throwable t) {
                    Log.e("t",""+t);
                    MyUtils.showToast(LoginAccount.this, R.string.internet_not_connected);
                }
            });
        }
    }

}
