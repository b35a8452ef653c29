/*
 * Shows the HTML string from the STRING_HTML extra full-screen in a WebView, with JavaScript and
 * zoom controls enabled.
 */
package calrivo.hungkimminhcorp.MediaPlayer;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import calrivo.hungkimminhcorp.R;

public class TextPagerItem extends AppCompatActivity {
    public static String STRING_HTML = "STRING_HTML";
    String htmlHeader = "<"
            + "html><"
            + "body>";
    String htmlFooter = "<"
            + "/body><"
            + "/html>";
    /**
     * Starts as the header; onCreate appends the extra and the footer, so "<p>A</p>" becomes
     * "<html><body><p>A</p></body></html>". A null extra is appended as the text "null".
     */
    String htmlConTent = "" + htmlHeader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_text_page_item);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        String html = getIntent().getStringExtra(STRING_HTML);
        htmlConTent += html + htmlFooter;
        WebView wvTextPage = (WebView) findViewById(R.id.wvTextPage);
        // Returning false keeps clicked links loading inside this WebView.
        wvTextPage.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });
        WebSettings webSettings = wvTextPage.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        wvTextPage.loadDataWithBaseURL(null, htmlConTent, "text/html", "utf-8", null);
    }
}
