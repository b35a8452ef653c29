/*
 * Opens the portal's buy-code page for the hub's AppId in a full-screen WebView with JavaScript
 * and DOM storage turned on. Links followed on that page load in the same WebView. The close
 * button finishes the activity.
 */
package calrivo.hungkimminhcorp.BuyCode;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import calrivo.hungkimminhcorp.R;

/**
 * Portal page where the signed-in customer buys an access code for a hub that requires one.
 * Extra "appID" (int): the hub's AppId.
 */
public class WebViewByCode extends AppCompatActivity {
    /**
     * The AppId value is appended to this URL.
     */
    public static String URL_BUY_CODE = "https://portal.newsapp.example/User/BuyCode?AppId=";

    WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_webview_by_code);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Without the extra, appId is 0, and the page loads with "AppId=0".
        int appId = getIntent().getIntExtra("appID", 0);

        ImageView imgClose = (ImageView) findViewById(R.id.imgClose);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        webView = (WebView) findViewById(R.id.webView);
        // The portal page's scripts and web storage need these two settings.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads each followed link in this same view; returning true tells the WebView
                // that the load was handled here.
                view.loadUrl(url);
                return true;
            }
        });
        webView.loadUrl(URL_BUY_CODE + appId);
    }
}
