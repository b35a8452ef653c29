/*
 * Application subclass that stores itself in a static context and, at startup, sets up networking,
 * MultiDex and a default Realm configuration. It creates one analytics Tracker and one
 * HttpProxyCacheServer lazily on first request and reuses them afterwards.
 */
package org.geometerplus.android.fbreader;

import android.content.Context;
import android.support.multidex.MultiDex;

import com.androidnetworking.AndroidNetworking;
import com.danikula.videocache.HttpProxyCacheServer;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import org.geometerplus.zlibrary.ui.android.library.ZLAndroidApplication;

public class ReaderApplication extends ZLAndroidApplication {
    private Tracker mTracker;
    private HttpProxyCacheServer proxy;
    /**
     * Assigned in onCreate, so getContext returns null before then.
     */
    static private Context ctx;
    public static Context getContext() {
        return ctx;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ReaderApplication.ctx = this;
        AndroidNetworking.initialize(getApplicationContext());
        MultiDex.install(this);
        // When the schema changes, the stored database is deleted instead of migrated, so local
        // data is lost.
        RealmConfiguration realmConfiguration = new RealmConfiguration.Builder(this).deleteRealmIfMigrationNeeded().build();
        Realm.setDefaultConfiguration(realmConfiguration);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate so classes in secondary dex files can be loaded early; any
        // exception is printed and ignored.
        try {
            MultiDex.install(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized so that concurrent first calls build only one tracker.
     */
    synchronized public Tracker getDefaultTracker() {
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            mTracker = analytics.newTracker("UA-XXXXXXXX-X");
        }
        return mTracker;
    }

    public static HttpProxyCacheServer getProxy(Context context) {
        ReaderApplication app = (ReaderApplication) context.getApplicationContext();
        // The context's application must be a ReaderApplication or the cast throws. The first call
        // creates the proxy, and later calls return the same instance.
        return app.proxy == null ? (app.proxy = app.newProxy()) : app.proxy;
    }

    private HttpProxyCacheServer newProxy() {
        return new HttpProxyCacheServer(this);
    }

}
