/*
 * Static helpers for connectivity, the device id, serialised object files, link parsing, playback
 * time labels and small UI actions, plus an instance wrapper over the private preferences file
 * named by PREFS. That same file also holds the fallback device id, so getUserDeviceID and the
 * instance getters and setters share storage but use separate keys. The object-file pair
 * round-trips any Serializable value through app-private storage. The video, URL, text and time
 * helpers are pure functions of their arguments.
 */
package calrivo.hungkimminhcorp.Utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import calrivo.hungkimminhcorp.R;

/**
 * Helpers shared by the screens: connectivity, device id, object files, the portal customer id,
 * YouTube ids, time labels and small UI helpers.
 */
public class Utilities {
    /**
     * The instance methods and getUserDeviceID open preferences under this one name, so their keys
     * must stay distinct.
     */
    private static final String PREFS = "MyFileRef";
    private static final String KEY_CUSTOMER_ID = "CUSTOMER_ID";
    private static final String KEY_ERROR_CODE = "ERROR_CODE";
    private static final String KEY_DEVICE_ID = "DEVICE_ID";
    private static final Pattern YOUTUBE_ID = Pattern.compile(
            "(?:youtube(?:-nocookie)?\\.com/(?:[^/\\s]+/\\S+/|(?:v|e(?:mbed)?)/|\\S*?[?&]v=)|youtu\\.be/)([a-zA-Z0-9_-]{11})");
    private static final Pattern URL = Pattern.compile("(?:https?://|www\\.)[^\\s\"'<>]+",
            Pattern.CASE_INSENSITIVE);

    private SharedPreferences sp;

    public Utilities(Context context) {
        sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The signed-in portal customer, "0" when nobody is signed in. */
    public String getCustomerID() {
        return sp.getString(KEY_CUSTOMER_ID, "0");
    }

    public void setCustomerID(String customerId) {
        // commit() writes synchronously, so a getCustomerID() right after returns the new value
        // even if the process ends soon after.
        sp.edit().putString(KEY_CUSTOMER_ID, customerId).commit();
    }

    /** Error code of the last hub opened. */
    public void setErrorCode(int errorCode) {
        sp.edit().putInt(KEY_ERROR_CODE, errorCode).commit();
    }

    public static boolean checkInternetConnection(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo() returns null when there is no default network, which is why it is
        // null-checked before isConnected().
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** "WIFI", "MOBILE" or "" when not connected. */
    public static String haveNetworkConnection(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "";
        }
        // Any connected type other than Wi-Fi, such as Ethernet, is reported as "MOBILE".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
    }

    /** ANDROID_ID, or an id made once for this install when the device has none. */
    public static String getUserDeviceID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // ANDROID_ID is used whenever the platform supplies a non-empty one; the stored fallback
        // is read only otherwise.
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        id = prefs.getString(KEY_DEVICE_ID, "");
        if (TextUtils.isEmpty(id)) {
            // The 32 hex digits of a random UUID are cut to the first 16. The id is stored so
            // later calls return the same value until the app's data is cleared.
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            prefs.edit().putString(KEY_DEVICE_ID, id).commit();
        }
        return id;
    }

    public static boolean isLocationEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // True when either the GPS or the network provider is on; both off gives false.
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /** Serialises the object (null included) to the app's private file named fileKey. */
    public static void writeListToFile(Context context, Object object, String fileKey) {
        try {
            // MODE_PRIVATE replaces any earlier contents of the file. The object and everything it
            // references must be Serializable. Any failure is only printed, so the caller gets no
            // signal.
            FileOutputStream fos = context.openFileOutput(fileKey, Context.MODE_PRIVATE);
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(object);
            oos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The object written under fileKey, or null when there is none. */
    public static Object loadListFromFile(Context context, String fileKey) {
        // A missing file, a changed class or a corrupt stream all return null, just as a stored
        // null does, so callers cast and null-check the result.
        try {
            FileInputStream fis = context.openFileInput(fileKey);
            ObjectInputStream ois = new ObjectInputStream(fis);
            Object object = ois.readObject();
            ois.close();
            return object;
        } catch (Exception e) {
            return null;
        }
    }

    public static void showAlertDialog(Context context, String title, String message) {
        // The dialog is shown immediately with a single button labelled R.string.close that only
        // dismisses it, so context must be able to host a window.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(context.getText(R.string.close), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /** The 11-character video id of a YouTube link, "" when the link is not one. */
    public static String getVideoId(String url) {
        if (url == null) {
            return "";
        }
        Matcher m = YOUTUBE_ID.matcher(url);
        // find() accepts the first match anywhere in the string, so text around the link is
        // ignored.
        return m.find() ? m.group(1) : "";
    }

    /**
     * Same result as getVideoId, including "" for null.
     */
    public static String extractYoutubeId(String url) {
        return getVideoId(url);
    }

    /** Every link (http, https or www.) in the text, in order. */
    public static List<String> extractUrls(String text) {
        List<String> links = new ArrayList<>();
        Matcher m = URL.matcher(text);
        // Matches come in text order and do not overlap; text without links gives an empty list.
        while (m.find()) {
            links.add(m.group());
        }
        return links;
    }

    /** Last path segment of the URL, without query or fragment. */
    public static String getFileNameFromUrl(String url) {
        String path = Uri.parse(url).getPath();
        if (path == null) {
            path = url;
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** The text without Vietnamese tone marks, e.g. "Tiếng Việt" gives "Tieng Viet". */
    public static String getUnsignedString(String s) {
        // NFD splits a letter such as "ế" into "e" plus combining marks, which the regex removes.
        // "đ" and "Đ" do not decompose, so they are replaced by hand.
        String n = Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
        return n.replace('đ', 'd').replace('Đ', 'D');
    }

    /** "m:ss", or "h:mm:ss" from one hour on. */
    public static String milliSecondsToTimer(long milliseconds) {
        // For 3,725,000 ms: hours = 1, minutes = 125,000 / 60,000 = 2, seconds = 5, giving
        // "1:02:05". For 65,000 ms the result is "1:05".
        long hours = milliseconds / (1000 * 60 * 60);
        long minutes = (milliseconds % (1000 * 60 * 60)) / (1000 * 60);
        long seconds = (milliseconds % (1000 * 60)) / 1000;
        String sec = seconds < 10 ? "0" + seconds : "" + seconds;
        if (hours > 0) {
            return hours + ":" + (minutes < 10 ? "0" + minutes : "" + minutes) + ":" + sec;
        }
        return minutes + ":" + sec;
    }

    /** Position as a percentage (0..100) of the duration. */
    public static int getProgressPercentage(long currentDuration, long totalDuration) {
        // Zero or negative totals return 0 instead of dividing by zero.
        if (totalDuration <= 0) {
            return 0;
        }
        // Integer division truncates: 30,000 of 120,000 gives 25, and 29,999 gives 24. A position
        // past the end is not clamped and returns more than 100.
        return (int) (currentDuration * 100 / totalDuration);
    }

    /** Percentage (0..100) of the duration back to a position in milliseconds. */
    public static int progressToTimer(int progress, int totalDuration) {
        // The widening to long comes before the multiply, so progress × totalDuration cannot
        // overflow int. For example, 25 of 120,000 gives 30,000.
        return (int) ((long) progress * totalDuration / 100);
    }

    public static void hideSoftKeyboard(View view, Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is closed for the window that holds the given view; flags 0 means no extra
        // conditions.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static boolean isMyServiceRunning(Class<?> serviceClass, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            // Services are matched by fully qualified class name against every running service the
            // system reports.
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static void shareLink(Activity activity, String link) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, link);
        // The chooser is titled R.string.share and is shown even when the user has a default app
        // for text/plain.
        activity.startActivity(Intent.createChooser(intent, activity.getText(R.string.share)));
    }
}
