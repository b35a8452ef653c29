// Stand-in for loopj SmartImageView (not served): an ImageView that loads its picture from a URL.
package com.loopj.android.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class SmartImageView extends ImageView {
    private final Handler main = new Handler(Looper.getMainLooper());
    private String url;

    public SmartImageView(Context context) {
        super(context);
    }

    /** Fetches the image over HTTP off the main thread and shows it; a failed load leaves the view as it was. */
    public void setImageUrl(final String url) {
        this.url = url;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(10000);
                    InputStream in = conn.getInputStream();
                    try {
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        in.close();
                        conn.disconnect();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final Bitmap loaded = bitmap;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // A later setImageUrl wins over a slower earlier load.
                        if (loaded != null && url.equals(SmartImageView.this.url))
                            setImageBitmap(loaded);
                    }
                });
            }
        }).start();
    }
}
