package standin;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import calrivo.hungkimminhcorp.Blog.BlogActivity;
import calrivo.hungkimminhcorp.Blog.Webservice_Blog.WebServices_Blog;
import calrivo.hungkimminhcorp.LibRetrofix.WebServicesRetrofix;
import calrivo.hungkimminhcorp.chat_function.utils.MyUtils;
import calrivo.hungkimminhcorp.chat_function.webservice_myxteam.WebServices_MyXteam;
import calrivo.hungkimminhcorp.youtube.YouTubeUriExtractor;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's host for a run (stands in for the phone): Robolectric creates the application and
 * launches the manifest's launcher activity against the stand-in backend, then follows each screen
 * the app opens and prints what it shows. Run: mvn -q test -Dtest=AppHost -Dredirect=false
 * [-Dbackend=http://127.0.0.1:8080 for a running stand-in; else one starts in-process].
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {
    private static StandInServer server;

    /** The stand-in backend, started on a free loopback port when no running one is given (-Dbackend, -Dsocket). */
    public static synchronized StandInServer server() throws IOException {
        if (server == null && System.getProperty("backend") == null) server = new StandInServer(0);
        return server;
    }

    /** Points the app's clients at the stand-in backend (the setting a run makes). */
    public static void pointAtBackend() throws IOException {
        String url = server() == null ? System.getProperty("backend") : server.url();
        WebServicesRetrofix.URL = url;
        WebServices_Blog.URL = url;
        WebServices_MyXteam.URL = url;
        YouTubeUriExtractor.BASE_URL = url;
        BlogActivity.URL_IMG = url + "/media/noimage.png";
        MyUtils.SOCKET_SERVER = server == null ? System.getProperty("socket") : server.socketUrl();
        // The ad server SplassScreen asks has a fixed address (https://ads-api.example): sent to the stand-in.
        final com.squareup.okhttp.HttpUrl backend = com.squareup.okhttp.HttpUrl.parse(url);
        com.squareup.okhttp.OkHttpClient ads = new com.squareup.okhttp.OkHttpClient();
        ads.interceptors().add(chain -> {
            com.squareup.okhttp.Request r = chain.request();
            if (!r.httpUrl().host().equals("ads-api.example")) return chain.proceed(r);
            return chain.proceed(r.newBuilder().url(r.httpUrl().newBuilder().scheme("http")
                    .host(backend.host()).port(backend.port()).build()).build());
        });
        com.androidnetworking.AndroidNetworking.initialize(app(), ads);
    }

    @Test
    public void run() throws Exception {
        pointAtBackend();
        Activity screen = launch();
        while (screen != null) {
            System.out.println("== " + screen.getClass().getSimpleName() + ": " + shows(screen));
            screen = next(5000);
        }
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Launches the manifest's launcher activity. */
    public static Activity launch() throws Exception {
        return start(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
    }

    public static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity a = Robolectric.buildActivity(cls, intent).setup().get();
        settle(300);
        return a;
    }

    /** Runs the app until it starts another screen (then started) or the time is up (null). */
    public static Activity next(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            Intent started = shadowOf(app()).getNextStartedActivity();
            if (started != null && started.getComponent() != null) return start(started);
            settle(50);
        }
        return null;
    }

    /** Lets the main looper run what background threads (network callbacks) posted to it. */
    public static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the app until the condition holds or fails after the time. */
    public static void waitFor(java.util.function.BooleanSupplier condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            settle(20);
        }
    }

    /** The texts a screen shows, in layout order. */
    public static String shows(Activity a) {
        StringBuilder out = new StringBuilder();
        texts(a.getWindow().getDecorView(), out);
        return out.toString().trim();
    }

    private static void texts(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append(((TextView) v).getText()).append(" | ");
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) texts(g.getChildAt(i), out);
        }
    }
}
