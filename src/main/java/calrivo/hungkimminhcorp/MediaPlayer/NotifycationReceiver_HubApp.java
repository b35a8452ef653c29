/*
 * Builds and posts the ongoing playback notification, id 102. Its custom RemoteViews show a cover
 * bitmap, the book name, a play button and a delete button, and both buttons broadcast back to
 * this same receiver. Tapping the notification body opens the screen chosen by Cache.ViewType,
 * using a book list and a page loaded from files through Utilities. The play action toggles
 * Media_Player_Service_HubApp's player and sets Cache.playNotifycation. The delete action removes
 * the notification and stops the service. Both actions then broadcast the ACTION_NOTIFY_RECEIVER
 * actions.
 */
package calrivo.hungkimminhcorp.MediaPlayer;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import java.util.ArrayList;

import calrivo.hungkimminhcorp.Model.BookModel;
import calrivo.hungkimminhcorp.Model.PageModel;
import calrivo.hungkimminhcorp.R;
import calrivo.hungkimminhcorp.Utils.Cache;
import calrivo.hungkimminhcorp.Utils.Utilities;

public class NotifycationReceiver_HubApp extends BroadcastReceiver {
    SharedPreferences sp;
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("onReceive","onReceive");
        final RemoteViews notificationView = new RemoteViews(context.getPackageName(), R.layout.player_big_notification);
        sp = context.getSharedPreferences("MyFileRef", 0);
        // Both files are read on every broadcast, whatever the action. arrBook is used only when
        // ViewType is 1.
        ArrayList<BookModel> arrBook = (ArrayList<BookModel>) Utilities.loadListFromFile(context, "OBJECT_BOOK");
        PageModel pageModel = (PageModel) Utilities.loadListFromFile(context, Cache.OBJECT_PAGE);
        Intent sendActivityIntent = null;
        if (Cache.ViewType == 1) {
            sendActivityIntent = new Intent(context, Media_Player_HubApp.class);
            // NEW_TASK is needed to start an activity from a receiver's context. CLEAR_TOP with
            // SINGLE_TOP reuses an existing instance instead of stacking a new one.
            sendActivityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            sendActivityIntent.putExtra("main", "main");
            // The book index comes from the VITRI_BAI preference, which defaults to 0.
            sendActivityIntent.putExtra("bookModel", arrBook.get(sp.getInt(Cache.VITRI_BAI, 0)));
        } else if (Cache.ViewType == 2) {
            sendActivityIntent = new Intent(context, Audio_Book.class);
            sendActivityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            sendActivityIntent.putExtra("isMain", true);
        } else if (Cache.ViewType == 3) {
            sendActivityIntent = new Intent(context, View_Youtube.class);
            sendActivityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            sendActivityIntent.putExtra(FormatsViewPage.PAGER_MODEL, pageModel);
        } else if (Cache.ViewType == 4) {
            sendActivityIntent = new Intent(context, MediaPlayer_MP4.class);
            sendActivityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            sendActivityIntent.putExtra(FormatsViewPage.PAGER_MODEL, pageModel);
        }
        // For a ViewType other than 1 to 4 there is no content intent, so tapping the notification
        // body does nothing.
        PendingIntent pendingActivityIntent = sendActivityIntent == null ? null : PendingIntent.getActivity(context, 0, sendActivityIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_logo_epapersmart).setOngoing(true)
                .setAutoCancel(false)
                .setColor(Color.parseColor("#429fd8"))
                .setContentIntent(pendingActivityIntent).build();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification.bigContentView = notificationView;
        }
        // The notification holds this same RemoteViews object, so images and click intents set on
        // it after build() still appear when notify() posts it.
        notification.contentView = notificationView;
        NotificationManager notificationmanager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationView.setImageViewResource(R.id.imgDeleteNotify, R.drawable.ic_delete_while);
        notificationView.setImageViewResource(R.id.imgCover, R.drawable.ic_logo_epapersamart_notify);
        notificationView.setImageViewBitmap(R.id.player_album_art, Cache.bitmapCoverBook);
        notificationView.setTextViewText(R.id.txtBookName, Cache.bookName);
        // Both buttons use request code 0 but have different actions, so they are distinct
        // PendingIntents.
        notificationView.setOnClickPendingIntent(R.id.imgPlayNoti, PendingIntent.getBroadcast(context, 0, new Intent(context, NotifycationReceiver_HubApp.class).setAction("hubapp.notifycation.mrmui.action.button.play"), 0));
        notificationView.setOnClickPendingIntent(R.id.imgDeleteNotify, PendingIntent.getBroadcast(context, 0, new Intent(context, NotifycationReceiver_HubApp.class).setAction("hubapp.notifycation.mrmui.action.delete"), 0));
        // Only these two actions change anything. For any other action the notification is built
        // but never posted.
        if (intent.getAction().equals("hubapp.notifycation.mrmui.action.button.play")) {
            Log.e("receiver play","receiver play");
            // If the player is playing, it is paused and the play icon is shown; otherwise it is
            // started and the pause icon is shown. playNotifycation becomes true only when the
            // press paused the player.
            if (Media_Player_Service_HubApp.getMp().isPlaying()) {
                Cache.playNotifycation = true;
                Media_Player_Service_HubApp.getMp().pause();
                notificationView.setImageViewResource(R.id.imgPlayNoti, R.drawable.ic_action_play);
                // Posting again with the same id 102 replaces the notification already shown.
                notificationmanager.notify(102, notification);
            } else {
                Cache.playNotifycation = false;
                Media_Player_Service_HubApp.getMp().start();
                notificationView.setImageViewResource(R.id.imgPlayNoti, R.drawable.ic_action_pause);
                notificationmanager.notify(102, notification);
            }
            // Three broadcasts go out, to Media_Player_HubApp's action, Audio_Book's action and
            // the plain "ACTION_NOTIFY_RECEIVER" action.
            Intent intentMediaPlayer = new Intent();
            intentMediaPlayer.setAction(Media_Player_HubApp.ACTION_NOTIFY_RECEIVER);
            context.sendBroadcast(intentMediaPlayer);
            Intent intentAudioBook = new Intent();
            intentAudioBook.setAction(Audio_Book.ACTION_NOTIFY_RECEIVER);
            context.sendBroadcast(intentAudioBook);
            Intent intentMainActivity = new Intent();
            intentMainActivity.setAction("ACTION_NOTIFY_RECEIVER");
            context.sendBroadcast(intentMainActivity);
        } else if (intent.getAction().equals("hubapp.notifycation.mrmui.action.delete")) {
            Log.e("receiver delete","receiver delete");
            // The player is paused before the service is stopped.
            notificationmanager.cancel(102);
            Media_Player_Service_HubApp.getMp().pause();
            context.stopService(new Intent(context, Media_Player_Service_HubApp.class));
            Intent intentMediaPlayer = new Intent();
            intentMediaPlayer.setAction(Media_Player_HubApp.ACTION_NOTIFY_RECEIVER);
            context.sendBroadcast(intentMediaPlayer);
            Intent intentAudioBook = new Intent();
            intentAudioBook.setAction(Audio_Book.ACTION_NOTIFY_RECEIVER);
            context.sendBroadcast(intentAudioBook);
            Intent intentMainActivity = new Intent();
            intentMainActivity.setAction("ACTION_NOTIFY_RECEIVER");
            context.sendBroadcast(intentMainActivity);
            // Only the delete branch sends the service's ACTION_STOP_FOREGROUND broadcast.
            Intent intentStopForeground = new Intent();
            intentStopForeground.setAction(Media_Player_Service_HubApp.ACTION_STOP_FOREGROUND);
            context.sendBroadcast(intentStopForeground);
        }
    }
}
