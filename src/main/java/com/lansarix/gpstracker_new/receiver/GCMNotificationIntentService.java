/*
 * Turns Google Cloud Messaging intents into status-bar notifications. onHandleIntent sorts each
 * intent by message type. For data messages, a JSON payload's statusId picks a bundled sound,
 * which playAudio plays before sendNotification posts the text. The static MediaPlayer and the
 * fixed notification id are shared across calls, so each new sound and notification replaces the
 * last. Handling ends by releasing the receiver's wake lock.
 */
package com.lansarix.gpstracker_new.receiver;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.lansarix.gpstracker_new.R;
import com.lansarix.gpstracker_new.activities.SplashActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class GCMNotificationIntentService extends IntentService {
    public static final int notifyID = 9001;
    NotificationCompat.Builder builder;
    static MediaPlayer mp;
    SharedPreferences sp;

    public GCMNotificationIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        sp = getSharedPreferences("user_info", Context.MODE_PRIVATE);
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // getMessageType classifies the intent as a send error, a deleted-messages notice or a
        // normal message.
        String messageType = gcm.getMessageType(intent);

        // An intent without extras skips all handling and goes straight to releasing the wake
        // lock.
        if (!extras.isEmpty()) {
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                sendNotification("Send error: " + extras.toString(), 1);
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
                sendNotification("Deleted messages on server: " + extras.toString(), 1);
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                // Post notification of received message.
                try {
                    // The payload is a JSON string under the "price" extra, holding statusId and
                    // msg.
                    JSONObject object = new JSONObject(extras.getString("price"));
                    String statusId = object.getString("statusId");
                    // The double-escaped form is replaced first; done the other way,
                    // backslash-backslash-n would become a stray backslash followed by a newline.
                    String msg = object.getString("msg").replace("\\\\n", "\n").replace("\\n", "\n");
                    // statusIds 1, 2 and 3 each play their own bundled sound and post with type 0
                    // (lights only); any other id posts with type 1 and the default ringtone.
                    if (statusId.equals("1")) {
                        playAudio(this, "alarm.mp3");
                        sendNotification(msg, 0);
                    } else if (statusId.equals("2")) {
                        playAudio(this, "carstart.mp3");
                        sendNotification(msg, 0);
                    } else if (statusId.equals("3")) {
                        playAudio(this, "notification1.mp3");
                        sendNotification(msg, 0);
                    } else {
                        sendNotification(msg, 1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached after each branch, including a JSON failure, so the receiver's wake lock is
        // released.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    public static void playAudio(Context cxt, String fileName) {
        try {
            // A new alert's sound takes the place of the one before, whose player is freed.
            if (mp != null) {
                mp.release();
            }
            if (fileName.contains("alarm")) {
                mp = MediaPlayer.create(cxt, R.raw.alarm);
                // Playback starts 15000 ms into the alarm clip; the other two clips start at 1000
                // ms.
                mp.seekTo(15000);
            } else if (fileName.contains("notification")) {
                mp = MediaPlayer.create(cxt, R.raw.notification1);
                mp.seekTo(1000);
            } else if (fileName.contains("carstart")) {
                mp = MediaPlayer.create(cxt, R.raw.carstart);
                mp.seekTo(1000);
            }
            mp.start();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * nType 1 sets the default sound and also plays the default notification ringtone at once; any
     * other value sets only the default lights.
     */
    private void sendNotification(String msg, int nType) {
        Intent resultIntent = new Intent(this, SplashActivity.class);
        // Tapping the notification opens the splash screen, and FLAG_ONE_SHOT lets this pending
        // intent fire only once.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_ONE_SHOT);
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(this)
                .setContentTitle(getResources().getString(R.string.app_name))
                .setContentText(msg)
                .setSmallIcon(R.mipmap.ic_launcher);
        mNotifyBuilder.setContentIntent(resultPendingIntent);
        if (nType == 1) {
            mNotifyBuilder.setDefaults(Notification.DEFAULT_SOUND);
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
            r.play();
        } else {
            mNotifyBuilder.setDefaults(Notification.DEFAULT_LIGHTS);
        }
        mNotifyBuilder.setAutoCancel(true);
        mNotificationManager.notify(notifyID, mNotifyBuilder.build());
    }
}
