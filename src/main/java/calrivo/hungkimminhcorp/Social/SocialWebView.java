/*
 * Opens the address passed under the URL_SOCIAL extra in a full-screen WebView, showing an
 * indeterminate progress dialog until a page finishes loading. An empty address shows
 * imgEpaperSmart instead and closes the dialog. imgBackSocail finishes the activity.
 */
package calrivo.hungkimminhcorp.Social;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import calrivo.hungkimminhcorp.R;

public class SocialWebView extends AppCompatActivity {
    /**
     * Intent extra key that callers use to pass the address.
     */
    public static String URL_SOCIAL = "URL_SOCIAL";
    WebView wvSocial;
    String urlSocial = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        final ImageView imgBackSocail = (ImageView) findViewById(R.id.imgBackSocail);
        imgBackSocail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        final ImageView imgEpaperSmart = (ImageView) findViewById(R.id.imgEpaperSmart);
        // Shown before any load starts. It is dismissed by onPageFinished or by the empty-address
        // branch.
        final ProgressDialog progress = new ProgressDialog(this);
        progress.setMessage("Đang tải dữ liệu ... ");
        progress.setProgressStyle(-1);
        progress.setIndeterminate(true);
        progress.setProgress(0);
        progress.show();

        wvSocial = (WebView) findViewById(R.id.wvSocial);

        // When the extra is absent, neither branch below runs and the views keep the state the
        // layout gives them.
        if (getIntent().getStringExtra(URL_SOCIAL) != null) {
            urlSocial = getIntent().getStringExtra(URL_SOCIAL);
            Log.e("url_socail",""+urlSocial);

            if (!TextUtils.isEmpty(urlSocial)) {
                Log.e("http",""+urlSocial.contains("http://"));
                // add a scheme when the address has none
                if (!urlSocial.contains("http://") && !urlSocial.contains("https://")) {
                    urlSocial = "http://" + urlSocial;
                }

                imgEpaperSmart.setVisibility(View.GONE);
                wvSocial.setVisibility(View.VISIBLE);
                wvSocial.getSettings().setDefaultTextEncodingName("utf-8");
                wvSocial.getSettings().setJavaScriptEnabled(true);
                wvSocial.getSettings().setBuiltInZoomControls(true);
                wvSocial.getSettings().setDisplayZoomControls(false);

                wvSocial.setWebChromeClient(new WebChromeClient() {

                });

                wvSocial.setWebViewClient(new WebViewClient() {

                    // Runs after every finished page, so later navigations dismiss the dialog
                    // again and keep the back icon visible.
                    public void onPageFinished(WebView view, String url) {
                        progress.dismiss();
                        imgBackSocail.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        view.loadUrl(url);
                        return true;
                    }

                });
                wvSocial.loadUrl(urlSocial);
            } else {
                imgEpaperSmart.setVisibility(View.VISIBLE);
                wvSocial.setVisibility(View.GONE);
                progress.dismiss();
            }
        }

    }
}
