/*
 * Runs as a sticky, unbound background service that registers the device with Google Cloud
 * Messaging and offers static helpers that store incoming pushes and post notifications. onCreate
 * loads preferences, the saved user model and a web-service client, then calls register, which
 * fetches a token off the main thread and stores it with a registration flag in savedValues. The
 * static helpers share the static savedValues, oldMessage and notifyNumber, so saveToLog does
 * nothing until an instance has run onCreate. Each notification uses its id as both notification
 * id and PendingIntent request code.
 */
package calrivo.hungkimminhcorp.chat_function.amazon;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.NotificationTarget;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import calrivo.hungkimminhcorp.LibRetrofix.ReturnResult;
import calrivo.hungkimminhcorp.MainActivity;
import calrivo.hungkimminhcorp.R;
import calrivo.hungkimminhcorp.RandomCode.RandomCode;
import calrivo.hungkimminhcorp.chat_function.chat.objects.UserModel;
import calrivo.hungkimminhcorp.chat_function.utils.MyUtils;
import calrivo.hungkimminhcorp.chat_function.utils.RegexUtils;
import calrivo.hungkimminhcorp.chat_function.webservice_myxteam.WebServices_MyXteam;

public class MessageReceivingService extends Service {
    /**
     * Key under which the push token is stored in savedValues.
     */
    public static final String SNS_TOKEN_DEVICE = "SNS_TOKEN_DEVICE";
    public static final String IS_FROM_NOTIFY = "IS_FROM_NOTIFY";
    /**
     * Set on each onCreate and shared with the static helpers and the registration task.
     */
    private static SharedPreferences sp;
    private GoogleCloudMessaging gcm;
    public static SharedPreferences savedValues;
    private static UserModel user;
    /**
     * Incremented on every saveToLog call with a non-null bundle, including duplicates that are
     * then dropped, and used as the notification id.
     */
    public static int notifyNumber = 0;

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because the context may be a service or receiver rather
     * than an activity.
     */
    public static void sendToApp(Bundle bundle, Context context) {
        Intent intent = new Intent();
        intent.setClass(context, MainActivity.class);
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can only start this service, not bind to it.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sp = getApplicationContext().getSharedPreferences(getResources().getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        user = MyUtils.getUserModelFromFile(getApplicationContext());
        services = new WebServices_MyXteam(this);
        final String preferences = getString(R.string.preferences);
        savedValues = getSharedPreferences(preferences, MODE_PRIVATE);
        // Above Gingerbread the prefs are reopened with MODE_MULTI_PROCESS, so values written by
        // other processes are reread; the call before covers older versions.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD) {
            savedValues = getSharedPreferences(preferences,
                    Context.MODE_MULTI_PROCESS);
        }
        gcm = GoogleCloudMessaging.getInstance(getBaseContext());
        // Registration runs on every creation, including restarts after START_STICKY.
        register();
    }

    /**
     * Last accepted message, compared case-insensitively to drop an immediate repeat; it lives for
     * the process.
     */
    static private String oldMessage = "";

    /*
     * Stores a received push and posts a notification for it
     */
    protected static void saveToLog(Bundle b, Context context) {

        // Does nothing while savedValues is null. Example: message "Hi" after "Hello" stores
        // messageCount 1 and raises the missed count by one. It then posts a notification with the
        // new notifyNumber that opens RandomCode with a NotifyClass extra. A following "hi"
        // returns before anything is written.
        try {
            if (savedValues != null) {

                SharedPreferences.Editor editor = savedValues.edit();
                String messageCountString = context
                        .getString(R.string.lines_of_message_count);
                String missedMessageCountString = context
                        .getString(R.string.num_of_missed_messages);
                int messageCount = 0;
                String message = "";
                NotifyClass notify = null;
                if (b != null) {
                    message = b.getString("message");
                    Log.d("message", "message receiving = " + b.toString());
                    String hubCode = b.getString("HubCode", "");
                    String target = b.getString("target", "");
                    String date = b.getString("date", "");
                    String imageUrl = b.getString("imageUrl", "");
                    // targetType defaults to "0"; a non-numeric value leaves targetType at 0 after
                    // the exception is printed.
                    String s = b.getString("targetType", "0");
                    int targetType = 0;
                    try {
                        targetType = Integer.parseInt(s);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                    notifyNumber++;
                    if (!TextUtils.isEmpty(message)) {
                        if (message.equalsIgnoreCase(oldMessage)) {
                            return;
                        }
                        oldMessage = message;
                        messageCount++;
                        notify = new NotifyClass();
                        notify.setHubCode(hubCode);
                        notify.setTarget(target);
                        notify.setDate(date);
                        notify.setTargetType(targetType);
                        notify.setMessage(message);

                    }
                }

                // messageCount is only 0 or 1 here, so the stored line count is overwritten, not
                // accumulated.
                editor.putInt(messageCountString, messageCount);

                // Keep track of the number of missed messages
                editor.putInt(missedMessageCountString,
                        savedValues.getInt(missedMessageCountString, 0) + 1);
                // commit writes synchronously before any notification is posted; the missed count
                // above grows on every call past the duplicate check, even with a null bundle or
                // an empty message.
                editor.commit();
                int notify_id = notifyNumber;

                // notify stays null for empty messages, so only messages with text get a
                // notification.
                if (notify != null) {
                    Intent myintent = new Intent(context, RandomCode.class);
                    myintent.putExtra("NOTIFY_CLASS", notify);
                    // CLEAR_TOP brings a running RandomCode forward and closes the activities
                    // above it.
                    myintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    postNotification(myintent, context, message, notify_id);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed.
        return Service.START_STICKY;
    }

    protected static void postNotification(Intent intentAction,
                                           Context context, String message, int notify_id) {
        // Null or empty messages post nothing.
        if (!TextUtils.isEmpty(message)) {
            NotificationManager mNotificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);

            String title = context.getText(R.string.app_name).toString();
            // Using notify_id as request code keeps PendingIntents for different ids apart;
            // FLAG_ONE_SHOT lets each be sent only once.
            PendingIntent contentIntent = PendingIntent.getActivity(context,
                    notify_id, intentAction, PendingIntent.FLAG_ONE_SHOT);
            Uri alarmSound = RingtoneManager
                    .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Notification notification = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setContentIntent(contentIntent).setAutoCancel(true)
                    .setLights(Color.BLUE, 500, 500).setSound(alarmSound)
                    .getNotification();
            // Posting again with the same id replaces the earlier notification.
            mNotificationManager.notify(notify_id, notification);
        }
    }

    public static void customNotification(Intent intentAction, Context context,
                                          String message, int notify_id, String avatar) {
        if (!TextUtils.isEmpty(message)) {
            try {
                // A trailing "(lat,long)" is replaced by a "sent location" text
                int minIndex = message.lastIndexOf("(");
                int maxIndex = message.lastIndexOf(")") + 1;
                // Example: in "Here (10.5,106.7)" minIndex is 5 and maxIndex 17. If
                // RegexUtils.isLatLong accepts "(10.5,106.7)", the message becomes the text before
                // "(" plus the sent_location string. minIndex > 0 keeps a "(" at the very start. A
                // ")" before the last "(" makes substring throw, which the catch absorbs and
                // leaves the message unchanged.
                if (minIndex > 0 && maxIndex > 2) {
                    String latlong = message.substring(minIndex, maxIndex);
                    if (!TextUtils.isEmpty(latlong)
                            && RegexUtils.isLatLong(latlong)) {
                        String newmes = message.substring(0,
                                message.lastIndexOf("("));
                        message = newmes
                                + context.getText(R.string.sent_location)
                                .toString();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                    R.layout.chat_notification_custom);
            String title = context.getString(R.string.app_name);
            // FLAG_CANCEL_CURRENT drops an existing PendingIntent with the same request code
            // before creating the new one.
            PendingIntent contentIntent = PendingIntent.getActivity(context,
                    notify_id, intentAction, PendingIntent.FLAG_CANCEL_CURRENT);
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                    context).setSmallIcon(R.drawable.ic_launcher)
                    .setAutoCancel(true)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                    .setContentIntent(contentIntent).setContent(remoteViews);
            remoteViews.setImageViewResource(R.id.imageView1,
                    R.drawable.ic_launcher);
            remoteViews.setTextViewText(R.id.textView1,
                    context.getString(R.string.app_name));

            remoteViews.setTextViewText(R.id.textView2,
                    MyUtils.getCurrentDateNotify());

            remoteViews.setTextViewText(R.id.textView3, message);

            NotificationManager notificationmanager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);

            // The notification is posted first with the launcher icon in imageView1.
            Notification notification = mBuilder.build();

            notificationmanager.notify(notify_id, notification);

            // Glide loads the avatar asynchronously. Its NotificationTarget puts the bitmap into
            // imageView1 of the same RemoteViews and re-posts notification notify_id, replacing
            // the icon.
            if (!TextUtils.isEmpty(avatar)) {
                int imageSize = context.getResources().getDimensionPixelSize(R.dimen.avatar_size_notification);
                Glide.with(context)
                        .load(avatar)
                        .asBitmap()
                        .into(new NotificationTarget(
                                context,
                                remoteViews,
                                R.id.imageView1,
                                imageSize,
                                imageSize,
                                notification,
                                notify_id));
            }

        }

    }

    protected static void postNotificationWithParentStack(Intent intentAction,
                                                          Context context, String message, int notify_id) {
        if (!TextUtils.isEmpty(message)) {
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                    context);
            mBuilder.setContentTitle(context.getResources().getString(
                    R.string.app_name));
            mBuilder.setContentText(message);
            mBuilder.setTicker("Ticker");
            mBuilder.setSmallIcon(R.drawable.ic_launcher);

            mBuilder.setAutoCancel(true);
            // The id is also shown as the notification's number.
            mBuilder.setNumber(notify_id);

            // Creates the PendingIntent
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            // The back stack holds MainActivity's declared parents before the target intent, so
            // Back from the opened screen goes up through them.
            stackBuilder.addParentStack(MainActivity.class);
            stackBuilder.addNextIntent(intentAction);

            // Request code 0 is used on every call; FLAG_ONE_SHOT lets the intent fire once.
            PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(
                    0,
                    PendingIntent.FLAG_ONE_SHOT);

            mBuilder.setContentIntent(resultPendingIntent);

            NotificationManager myNotificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            Notification notification = mBuilder.build();
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            myNotificationManager.notify(notify_id, notification);
        }
    }

    private void register() {
        // Skipped when no user was loaded or there is no connection; then nothing is written and
        // earlier stored values stay.
        if (user != null && MyUtils.checkInternetConnection(getApplicationContext())) {
            new AsyncTask<Void, Void, ReturnResult>() {
                String token = "";

                @Override
                protected ReturnResult doInBackground(Void... params) {
                    ReturnResult returnResults = null;
                    try {
                        if (gcm != null && user != null) {
                            // register blocks on the network, which is why it runs here; any
                            // exception leaves returnResults null.
                            token = gcm.register(getString(R.string.google_plus_project_number));
                            returnResults = new ReturnResult();
                            returnResults.setErrorCode(ReturnResult.ERROR_CODE_THANH_CONG);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return returnResults;
                }

                @Override
                protected void onPostExecute(ReturnResult result) {
                    super.onPostExecute(result);
                    // Reached only on success. isRegister is false when an empty token came back,
                    // and the token is stored either way.
                    if (result != null && result.getErrorCode() == ReturnResult.ERROR_CODE_THANH_CONG) {
                        boolean isRegister = true;
                        if (TextUtils.isEmpty(token)) {
                            isRegister = false;
                        }

                        SharedPreferences.Editor editor = savedValues.edit();
                        editor.putBoolean(getString(R.string.is_register_amazon), isRegister);
                        editor.putString(SNS_TOKEN_DEVICE, token);
                        editor.commit();
                    }
                }
            }.execute();
        }

    }

    private WebServices_MyXteam services;
    /**
     * Downloads an image: params[0] + params[1] becomes the message and params[2] the URL, so at
     * least three parameters are needed.
     */
    private class sendNotification extends AsyncTask<String, Void, Bitmap> {

        Context ctx;
        String message;

        public sendNotification(Context context) {
            super();
            this.ctx = context;

        }

        @Override
        protected Bitmap doInBackground(String... params) {

            InputStream in;
            message = params[0] + params[1];
            try {

                URL url = new URL(params[2]);
                HttpURLConnection connection = (HttpURLConnection) url
                        .openConnection();
                connection.setDoInput(true);
                connection.connect();
                in = connection.getInputStream();

                // Null comes back on a malformed URL, an I/O error or data that cannot be decoded.
                return BitmapFactory.decodeStream(in);

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap result) {

            super.onPostExecute(result);

        }

    }

    private ArrayList<NotifyClass> notifies = new ArrayList<>();


}
