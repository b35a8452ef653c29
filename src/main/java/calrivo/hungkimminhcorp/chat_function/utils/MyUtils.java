/*
 * Gathers static helpers that chat screens call directly; the only changing state is appContext.
 * Stored data lives as UTF-8 files in the app's internal files directory. The user, the
 * credentials, the contacts and the favourites are stored as JSON through one shared Gson, and the
 * two server payloads are stored exactly as received. Every read or write through storeFile, and
 * every connectivity check, records the application context, so the context-less contacts methods
 * work only after one of those calls. Socket helpers take the server and credentials from the
 * app's preference file, and date helpers convert between server tick strings, UTC chat timestamps
 * and local display text.
 */
package calrivo.hungkimminhcorp.chat_function.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.location.Address;
import android.location.Geocoder;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.text.Normalizer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import calrivo.hungkimminhcorp.Blog.DetailTaskSection;
import calrivo.hungkimminhcorp.R;
import calrivo.hungkimminhcorp.chat_function.chat.ChatConfig;
import calrivo.hungkimminhcorp.chat_function.chat.ProjectMemberModel;
import calrivo.hungkimminhcorp.chat_function.chat.objects.UserModel;
import calrivo.hungkimminhcorp.chat_function.chat.objects.UserModelSecurity;
import io.socket.client.IO;
import io.socket.client.Socket;

/**
 * Shared helpers of the team chat: the file store (user, credentials, contacts, favourites, online
 * users, recent rooms), the chat socket, dates, notices, keyboard, images and small text helpers.
 */
public class MyUtils {
    /**
     * The chat server used when the SOCKET_URL preference holds none (a run may point it at
     * another server).
     */
    public static String SOCKET_SERVER = ChatConfig.SERVER;

    private static final String TAG = "MyUtils";
    private static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * One Gson instance serves every store method; Gson holds no per-call state, so calls may
     * share it.
     */
    private static final Gson gson = new Gson();
    /**
     * Finds the first run of digits, with an optional minus sign, in a tick string such as
     * "/Date(86400000)/". An offset written after that number, as in "/Date(86400000+0700)/", is
     * ignored.
     */
    private static final Pattern TICK = Pattern.compile("-?\\d+");
    /**
     * Captures the text inside a pair of square brackets that holds no bracket of its own. For
     * example, "hi [Ann] and [Bo]" yields Ann and Bo, while "[[x]]" yields only x.
     */
    private static final Pattern MENTION = Pattern.compile("\\[([^\\[\\]]+)\\]");
    /** The application context of the last call that passed one; the file store needs it. */
    private static Context appContext;

    // ---------------------------------------------------------------- file store

    private static File storeFile(Context context, String name) {
        // The application context, not the caller's activity, is kept so the static field does not
        // hold an activity. The context-less contacts methods rely on this field.
        appContext = context.getApplicationContext();
        // Files go in the app's private files directory, named by the ConfigApplication constants.
        return new File(appContext.getFilesDir(), name);
    }

    private static boolean writeText(Context context, String name, String text) {
        File f = storeFile(context, name);
        // Null text means removal: the result is true when the file is absent or was deleted, and
        // false only when deletion fails.
        if (text == null) {
            return !f.exists() || f.delete();
        }
        OutputStream out = null;
        try {
            // FileOutputStream truncates the file, so each write replaces its whole content.
            out = new FileOutputStream(f);
            out.write(text.getBytes(UTF8));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Errors while closing are ignored; the result reports only whether the write call
            // itself succeeded.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static String readText(Context context, String name) {
        File f = storeFile(context, name);
        // A missing file reads as null, exactly like a read error, so callers cannot tell the two
        // cases apart.
        if (!f.exists()) {
            return null;
        }
        try {
            return new String(FileUtils.readFileToByteArray(f), UTF8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static <T> T readJson(Context context, String name, java.lang.reflect.Type type) {
        String s = readText(context, name);
        // Null or empty text yields null without Gson being called.
        if (TextUtils.isEmpty(s)) {
            return null;
        }
        try {
            return gson.fromJson(s, type);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The signed-in user, or null. */
    public static UserModel getUserModelFromFile(Context context) {
        return readJson(context, ConfigApplication.FILE_STORE_USER_MODEL, UserModel.class);
    }

    /** Stores the signed-in user; null removes it (log out). */
    public static boolean writeUserModelToFile(UserModel user, Context context) {
        // Null goes to writeText's removal branch, so logging out deletes the file instead of
        // writing the JSON literal null.
        return writeText(context, ConfigApplication.FILE_STORE_USER_MODEL, user == null ? null : gson.toJson(user));
    }

    /**
     * Null when no credentials were stored or the stored JSON cannot be parsed.
     */
    public static UserModelSecurity getUserModelSecurity_FromFile(Context context) {
        return readJson(context, ConfigApplication.FILE_STORE_USER_MODEL_SECURITY, UserModelSecurity.class);
    }

    /**
     * Null deletes the stored credentials file.
     */
    public static boolean writeUserModelSecurity_ToFile(UserModelSecurity security, Context context) {
        return writeText(context, ConfigApplication.FILE_STORE_USER_MODEL_SECURITY,
                security == null ? null : gson.toJson(security));
    }

    /** The cached contacts; empty when none were stored. */
    public static ArrayList<ProjectMemberModel> getContactsFromFile() {
        ArrayList<ProjectMemberModel> list = null;
        // If no earlier call has recorded a context, the file is not read at all and the result is
        // an empty list.
        if (appContext != null) {
            // The TypeToken keeps the element type, so the list holds ProjectMemberModel objects
            // rather than Gson's generic maps.
            list = readJson(appContext, ConfigApplication.FILE_STORE_CONTACTS,
                    new TypeToken<ArrayList<ProjectMemberModel>>() {
                    }.getType());
        }
        // Callers always receive a list, never null.
        return list == null ? new ArrayList<ProjectMemberModel>() : list;
    }

    /** Caches the contacts; null removes them. */
    public static boolean writeContactsToFile(ArrayList<ProjectMemberModel> contacts) {
        // Returns false without touching any file when no context has been recorded yet.
        return appContext != null && writeText(appContext, ConfigApplication.FILE_STORE_CONTACTS,
                contacts == null ? null : gson.toJson(contacts));
    }

    public static boolean writeUserIdFavouritToFile(ArrayList<Long> ids, Context context) {
        // Null ids delete the file; an empty list is written as [] and reads back as an empty
        // list.
        return writeText(context, ConfigApplication.FILE_STORE_USER_ID_FAVOURIT, ids == null ? null : gson.toJson(ids));
    }

    /** The ids of the favourite contacts; empty when none were stored. */
    public static ArrayList<Long> getUserIdFavouritFromFile(Context context) {
        // The typed token makes the numbers come back as Long; a raw list would give Doubles.
        ArrayList<Long> ids = readJson(context, ConfigApplication.FILE_STORE_USER_ID_FAVOURIT,
                new TypeToken<ArrayList<Long>>() {
                }.getType());
        return ids == null ? new ArrayList<Long>() : ids;
    }

    /** Keeps the last "online users" payload of the chat server as it came. */
    public static boolean writeJsonUserOnlineToFile(String json, Context context) {
        // Stored exactly as passed; null deletes the file.
        return writeText(context, ConfigApplication.FILE_STORE_JSON_USER_ONLINE, json);
    }

    /** The last "online users" payload, "" when none came. */
    public static String getJsonUserOnlineFromFile(Context context) {
        // A missing or unreadable file gives "" rather than null, so callers can test the result
        // with isEmpty.
        String s = readText(context, ConfigApplication.FILE_STORE_JSON_USER_ONLINE);
        return s == null ? "" : s;
    }

    /** Keeps the last "recent chat room" payload of the chat server as it came. */
    public static boolean writeJsonRecentChatRoomFirstToFile(String json, Context context) {
        return writeText(context, ConfigApplication.FILE_STORE_JSON_RECENT_CHAT_ROOM_FIRST, json);
    }

    /** The last "recent chat room" payload, "" when none came. */
    public static String getJsonRecentChatRoomFirstFromFile(Context context) {
        // Same rule as the online-users read: a missing or unreadable file gives "".
        String s = readText(context, ConfigApplication.FILE_STORE_JSON_RECENT_CHAT_ROOM_FIRST);
        return s == null ? "" : s;
    }

    // ---------------------------------------------------------------- chat socket

    private static String enc(String s) {
        try {
            // Null becomes "". URLEncoder turns spaces into + and escapes reserved characters, so
            // an id cannot break the query string.
            return s == null ? "" : URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported by the platform, so this branch is not reached in
            // practice.
            return "";
        }
    }

    /**
     * The chat server address with the user's credentials from the preferences (USER_ID,
     * USER_PASSWORD already URL-encoded, ID_FACEBOOK, ID_GOOGLE_PLUS): the server part of the
     * SOCKET_URL preference, else SOCKET_SERVER, then
     * "?UserId=..&Password=..&FaceBookId=..&GooglePlusId=..&OS=Android".
     */
    public static String getUrlSocket(SharedPreferences sp) {
        // Only the part before '?' is kept, so a stored URL that already has a query does not get
        // a second one; for example, "server?x=1" becomes "server".
        String server = sp.getString(ChatConfig.SOCKET_URL, "");
        int q = server.indexOf('?');
        if (q >= 0) {
            server = server.substring(0, q);
        }
        // An empty preference, or one that starts with '?' and so is cut to nothing, falls back to
        // SOCKET_SERVER.
        if (TextUtils.isEmpty(server)) {
            server = SOCKET_SERVER;
        }
        // USER_ID defaults to 0 when absent. Only the two external ids pass through enc; the
        // password preference is appended exactly as stored.
        return server + "?UserId=" + sp.getLong(ChatConfig.USER_ID, 0)
                + "&Password=" + sp.getString(ChatConfig.USER_PASSWORD, "")
                + "&FaceBookId=" + enc(sp.getString("ID_FACEBOOK", ""))
                + "&GooglePlusId=" + enc(sp.getString("ID_GOOGLE_PLUS", ""))
                + "&OS=" + ChatConfig.OS;
    }

    /** A new (not yet connected) socket to the SOCKET_URL preference; null when there is none. */
    public static Socket initSocket(Context context) {
        SharedPreferences sp = context.getSharedPreferences(context.getString(R.string.preference_file_key),
                Context.MODE_PRIVATE);
        // Unlike getUrlSocket, this uses the SOCKET_URL value whole, query included, and has no
        // fallback to SOCKET_SERVER.
        String url = sp.getString(ChatConfig.SOCKET_URL, "");
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            IO.Options options = new IO.Options();
            // forceNew opens a separate connection instead of sharing one already cached for the
            // same URL, and reconnection lets the client retry after a drop.
            options.forceNew = true;
            options.reconnection = true;
            return IO.socket(url, options);
        } catch (URISyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void log(String message) {
        // Concatenating with "" turns a null message into the text "null", because Log rejects a
        // null message.
        Log.d(TAG, "" + message);
    }

    // ---------------------------------------------------------------- notices, keyboard, screen

    public static boolean checkInternetConnection(Context context) {
        // Also records the application context, so an early connectivity check lets the
        // context-less contacts methods work.
        appContext = context.getApplicationContext();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network gives null and counts as offline; a network that is only connecting
        // also counts as offline.
        return info != null && info.isConnected();
    }

    /** The "no Internet connection" notice. */
    public static void showThongBao(Context context) {
        showThongBaoWithMessage(context, context.getString(R.string.internet_not_connected), false);
    }

    /** A notice dialog; with isFinish its OK button also closes the activity. */
    public static void showThongBaoWithMessage(final Context context, String message, final boolean isFinish) {
        // The dialog needs a context with a window, such as an activity, to show.
        new AlertDialog.Builder(context)
                .setTitle(R.string.notify)
                .setMessage(message)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The dialog is dismissed first; for a context that is not an Activity,
                        // the finish step is skipped.
                        if (isFinish && context instanceof Activity) {
                            ((Activity) context).finish();
                        }
                    }
                })
                .show();
    }

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /** A toast shown only by debuggable builds. */
    public static void showToastDebug(Context context, String message) {
        // FLAG_DEBUGGABLE is set only on debuggable builds, so release builds skip the toast.
        if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // When no view has focus, the decor view's window token still lets the keyboard be hidden.
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        hideKeyboard(view, activity);
    }

    public static void hideKeyboard(View view, Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        // Nothing happens when no view has focus. SHOW_IMPLICIT marks the request as not coming
        // from the user directly, so the system may decline to show the keyboard.
        if (view != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static int getScreenWidth(Context context) {
        // Gives the width in the current orientation, so the width and height values swap when the
        // screen rotates.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static void openWebLink(Context context, String url) {
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Starting an activity from a context that is not an activity needs
        // FLAG_ACTIVITY_NEW_TASK, or the platform throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // If no installed app can open the link, startActivity throws ActivityNotFoundException,
        // and nothing here catches it.
        context.startActivity(intent);
    }

    /** Opens a file or image URL in the app that shows its type. */
    public static void openFile(Activity activity, String url) {
        String ext = MimeTypeMap.getFileExtensionFromUrl(url);
        // The extension is lower-cased before the lookup, so "PHOTO.JPG" maps the same way as
        // "photo.jpg".
        String type = ext == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase(Locale.US));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(url), type != null ? type : isImageUrl(url) ? "image/*" : "*/*");
        activity.startActivity(intent);
    }

    /** Opens the task's detail screen. */
    public static void gotoTask(Activity activity, long taskId) {
        Intent intent = new Intent(activity, DetailTaskSection.class);
        // The extra is stored as an int, so a task id beyond int range loses its high bits.
        intent.putExtra(DetailTaskSection.TASK_ID, (int) taskId);
        activity.startActivity(intent);
    }

    // ---------------------------------------------------------------- text

    public static boolean isEmailAddress(String email) {
        // Null or empty text is rejected before the platform's email pattern is tried.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /** The text without Vietnamese accents ("Đặng Thị" gives "Dang Thi"). */
    public static String getUnsignedString(String s) {
        // NFD splits each accented letter into a base letter plus combining marks, which the regex
        // then strips. For example, "ặ" becomes "a" followed by two marks, leaving just "a".
        String n = Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
        // đ and Đ are letters of their own that do not decompose, so NFD leaves them unchanged and
        // they are mapped here by hand.
        return n.replace('đ', 'd').replace('Đ', 'D');
    }

    /**
     * The text shown for a message: system codes of action messages become a sentence, anything
     * else is returned as it is.
     */
    public static String getMessage(String userName, String content, String date) {
        // Only the CREATEGROUPROOM code is turned into a sentence, built from userName. Every
        // other content, null included, is returned unchanged.
        if ("CREATEGROUPROOM".equals(content)) {
            return userName + " đã tạo nhóm";
        }
        return content;
    }

    /** The names written as "[name]" in a message. */
    public static ArrayList<String> findUserMention(String message) {
        ArrayList<String> names = new ArrayList<>();
        // Names are returned in order of appearance with duplicates kept. Markup from getMention
        // such as "@[Ann:5]" yields "Ann:5", because the whole text inside the brackets is
        // captured.
        Matcher m = MENTION.matcher(message);
        while (m.find()) {
            names.add(m.group(1));
        }
        return names;
    }

    /** The markup of a mention as sent: "@[name:userId]" (Utils.replaceAtMentionsWithLinks shows it). */
    public static String getMention(String name, long userId) {
        // For example, name "Ann" and id 5 give "@[Ann:5]".
        return "@[" + name + ":" + userId + "]";
    }

    /** True for a link or path whose file extension is an image's. */
    public static boolean isImageUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // The text is trimmed and lower-cased, and any query part is dropped before the check, so
        // " A.PNG?size=2 " counts as an image.
        String s = url.trim().toLowerCase(Locale.US);
        int q = s.indexOf('?');
        if (q >= 0) {
            s = s.substring(0, q);
        }
        return s.endsWith(".jpg") || s.endsWith(".jpeg") || s.endsWith(".png") || s.endsWith(".gif")
                || s.endsWith(".bmp") || s.endsWith(".webp");
    }

    public static String getFileNameFromUrl(String url) {
        // Returns everything after the last '/'; for example, "a/b/c.png" gives "c.png". Text with
        // no '/' is returned whole.
        return url.substring(url.lastIndexOf('/') + 1);
    }

    private static String azureStamp() {
        // A new SimpleDateFormat is made on each call because the class keeps mutable state; the
        // stamp uses the device's time zone.
        return new SimpleDateFormat(ConfigApplication.DATE_FORMAT_MILISECOND_AZURE, Locale.US).format(new Date());
    }

    /** Blob name of a chat file: "roomId/userId_yyyyMMddHHmmss_fileName" (container "chat"). */
    public static String azureCreateChatLink(long roomId, long userId, String fileName) {
        // For example, room 12, user 7 and file "a.png" give "12/7_<stamp>_a.png", so uploads of
        // the same name at different times get different names.
        return roomId + "/" + userId + "_" + azureStamp() + "_" + fileName;
    }

    /** Blob name of a task attachment: "projectId/taskId/yyyyMMddHHmmss_fileName" (container "attach"). */
    public static String azureCreateAttachLink(long projectId, long taskId, String fileName) {
        // For example, project 3, task 40 and file "doc.pdf" give "3/40/<stamp>_doc.pdf".
        return projectId + "/" + taskId + "/" + azureStamp() + "_" + fileName;
    }

    // ---------------------------------------------------------------- dates

    /** Now as a tick number, "/Date(milliseconds)/" as the server writes dates. */
    public static String createDateTickNumberCurrent() {
        // Epoch milliseconds are the same in every time zone, so no offset suffix is written.
        return "/Date(" + System.currentTimeMillis() + ")/";
    }

    private static String formatTick(String tick, String pattern) {
        // Null input, or input with no digits, gives "".
        if (tick == null) {
            return "";
        }
        Matcher m = TICK.matcher(tick);
        if (!m.find()) {
            return "";
        }
        // The first signed digit run is read as epoch milliseconds and formatted in the device's
        // time zone. A digit run too long for a long makes parseLong throw NumberFormatException,
        // which is not caught here.
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(Long.parseLong(m.group())));
    }

    /** "dd/MM/yyyy" of a tick number; "" when there is none. */
    public static String getDateFromTickNumber(String tick) {
        return formatTick(tick, ConfigApplication.DATE_FORMAT);
    }

    /** "dd/MM/yyyy HH:mm" of a tick number; "" when there is none. */
    public static String getDateFromTickNumberDetail(String tick) {
        return formatTick(tick, ConfigApplication.DATE_FORMAT_DETAIL);
    }

    private static SimpleDateFormat utcLong() {
        SimpleDateFormat f = new SimpleDateFormat(ConfigApplication.DATE_FORMAT_LONG, Locale.US);
        // Chat dates are in UTC, so parsing and formatting with this format both use UTC whatever
        // the device zone is.
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f;
    }

    private static String formatChatDate(String date, String pattern) {
        if (TextUtils.isEmpty(date)) {
            return "";
        }
        try {
            // The parsed instant is shown in local time, so a late-evening UTC time can fall on
            // the next local day in zones ahead of UTC.
            return new SimpleDateFormat(pattern, Locale.US).format(utcLong().parse(date));
        } catch (ParseException e) {
            // Text that does not parse in the UTC format is tried as a tick string, so both server
            // formats can display; if neither matches, the result is "".
            return formatTick(date, pattern);
        }
    }

    /** The day ("dd/MM/yyyy", local time) of a chat date (UTC "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"). */
    public static String getDateChatFull(String date) {
        return formatChatDate(date, ConfigApplication.DATE_FORMAT);
    }

    /** The time ("HH:mm", local time) of a chat date. */
    public static String getDateChatHHmm(String date) {
        return formatChatDate(date, "HH:mm");
    }

    /** Now as a chat date (UTC "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"). */
    public static String getCurrentDateLong() {
        // Uses the same UTC pattern as the parser, so values written here read back through
        // getDateChatFull and getDateChatHHmm.
        return utcLong().format(new Date());
    }

    /** Now as a notification shows it ("hh:mm aa"). */
    public static String getCurrentDateNotify() {
        // Uses the device locale, so the AM/PM marker follows the user's language.
        return new SimpleDateFormat(ConfigApplication.DATE_FORMAT_HH_MM_AA, Locale.getDefault()).format(new Date());
    }

    // ---------------------------------------------------------------- places

    /** The street address at a place, or "lat, lon" when none is found (call off the main thread). */
    public static String getAddress(Context context, String lat, String lon) {
        try {
            // The lookup blocks while it runs and asks for only one result.
            List<Address> list = new Geocoder(context, Locale.getDefault())
                    .getFromLocation(Double.parseDouble(lat.trim()), Double.parseDouble(lon.trim()), 1);
            if (list != null && !list.isEmpty()) {
                Address a = list.get(0);
                StringBuilder sb = new StringBuilder();
                // Address lines are indexed from 0 to getMaxAddressLineIndex() inclusive. A result
                // with no lines reports -1, skips the loop and falls back to the coordinates.
                for (int i = 0; i <= a.getMaxAddressLineIndex(); i++) {
                    if (sb.length() > 0) {
                        sb.append(", ");
                    }
                    sb.append(a.getAddressLine(i));
                }
                if (sb.length() > 0) {
                    return sb.toString();
                }
            }
        } catch (IOException | RuntimeException e) {
            // Coordinates that cannot be parsed and failed lookups are both caught here and end in
            // the coordinate fallback below.
            e.printStackTrace();
        }
        // The fallback trims both parts, so " 10.5" and "20.1 " give "10.5, 20.1".
        return lat.trim() + ", " + lon.trim();
    }

    /** Puts a marker at the place and moves the map there. */
    public static void mapDrawMarker(String lat, String lon, String address, GoogleMap map) {
        // Unlike getAddress, bad coordinates here throw NumberFormatException to the caller.
        LatLng place = new LatLng(Double.parseDouble(lat.trim()), Double.parseDouble(lon.trim()));
        // Clearing the map first leaves this as the only marker.
        map.clear();
        map.addMarker(new MarkerOptions().position(place).title(address));
        // The camera moves at once, without animation.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(place, 16));
    }

    // ---------------------------------------------------------------- files and images

    /** The file path behind a picked content or file Uri; null when it cannot be found. */
    public static String getPath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            // A file Uri already holds the path.
            return uri.getPath();
        }
        // For the three document providers handled here, the document id has the form "type:rest"
        // and is split on ':'. Document Uris from any other provider give null.
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            String[] split = docId.split(":");
            String authority = uri.getAuthority();
            if ("com.android.externalstorage.documents".equals(authority)) {
                // Only the primary volume is resolved: "primary:DCIM/a.jpg" becomes the external
                // storage directory plus "/DCIM/a.jpg". Ids for other volumes give null.
                return "primary".equalsIgnoreCase(split[0]) && split.length > 1
                        ? Environment.getExternalStorageDirectory() + "/" + split[1] : null;
            }
            if ("com.android.providers.downloads.documents".equals(authority)) {
                // A download's document id must be a number to be appended to the public downloads
                // Uri; a non-numeric id gives null.
                try {
                    return dataColumn(context, ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId)), null, null);
                } catch (NumberFormatException e) {
                    return null;
                }
            }
            if ("com.android.providers.media.documents".equals(authority) && split.length > 1) {
                // Maps the type prefix to its media table and looks the row up by _id; for
                // example, "image:42" queries the images table for _id 42. Any other prefix gives
                // null.
                Uri content = "image".equals(split[0]) ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                        : "video".equals(split[0]) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        : "audio".equals(split[0]) ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI : null;
                return content == null ? null : dataColumn(context, content, "_id=?", new String[]{split[1]});
            }
            return null;
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            // Any other content Uri is queried directly for its _data column.
            return dataColumn(context, uri, null, null);
        }
        return null;
    }

    private static String dataColumn(Context context, Uri uri, String selection, String[] args) {
        Cursor cursor = null;
        try {
            // Asks only for the _data column. A provider that throws on this query is caught
            // below, and the result is then null.
            cursor = context.getContentResolver().query(uri, new String[]{"_data"}, selection, args, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex("_data");
                // getColumnIndex gives -1 when the column is missing, which is returned as null.
                return index < 0 ? null : cursor.getString(index);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                // The cursor is closed on every path, including the early return inside the try
                // block.
                cursor.close();
            }
        }
        return null;
    }

    /** The clockwise rotation (0, 90, 180, 270) the photo's EXIF data asks for. */
    public static int getRotationForImage(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Only the three pure rotations are handled; mirrored or unknown orientations give 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            // A file that cannot be read counts as needing no rotation.
            e.printStackTrace();
            return 0;
        }
    }

    /** The photo decoded at about width x height and turned upright by rotation degrees. */
    public static Bitmap handleCameraPhotoCamera(String path, int rotation, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only the image size, without allocating any pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int scale = 1;
        // Doubles the sample size while the halved image still covers the target, so the result is
        // never smaller than width x height. For example, a 4000x3000 photo with a 1000x750 target
        // gives scale 4 and a 1000x750 bitmap; scale 8 would give 500x375. If the size could not
        // be read, the loop does not run and scale stays 1.
        while (options.outWidth / (scale * 2) >= width && options.outHeight / (scale * 2) >= height) {
            scale *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = scale;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // A failed decode returns null, and a rotation of 0 returns the decoded bitmap as it is.
        if (bitmap == null || rotation == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        // The filter flag smooths the rotated pixels; for 90 or 270 degrees the width and height
        // swap.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** Writes the bitmap as JPEG to path and returns path. */
    public static String saveBitmap(Bitmap bitmap, String path) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(path);
            // Writes at JPEG quality 90 out of 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
        // The path is returned whether or not the write succeeded, so callers cannot learn of a
        // failure from the result.
        return path;
    }
}
