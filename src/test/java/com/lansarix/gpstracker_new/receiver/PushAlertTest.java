package com.lansarix.gpstracker_new.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.lansarix.gpstracker_new.R;
import com.lansarix.gpstracker_new.activities.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class PushAlertTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void mediaStack() {
        // The device's media stack: every sound file plays for 20 s.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(20000, 0));
    }

    /** Sends the GCM broadcast and runs the service that the receiver hands it to. */
    private Notification push(String statusId, String msg) {
        Intent gcm = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("price", "{\"statusId\":\"" + statusId + "\",\"msg\":\"" + msg + "\"}");
        app.sendBroadcast(gcm);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GCMNotificationIntentService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildIntentService(GCMNotificationIntentService.class, started).create().handleIntent();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(GCMNotificationIntentService.notifyID);
    }

    @Test
    public void alarmMessagePlaysTheAlarmFromFifteenSecondsAndPostsTheMessage() {
        Notification notification = push("1", "Overspeed DL01AB1234\\\\nRing Road");
        assertEquals("GPS Tracker", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Overspeed DL01AB1234\nRing Road", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(SplashActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals(R.raw.alarm, shadowOf(GCMNotificationIntentService.mp).getSourceResId());
        assertEquals(15000, shadowOf(GCMNotificationIntentService.mp).getCurrentPositionRaw());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(GCMNotificationIntentService.mp).getState());
    }

    @Test
    public void carStartAndNotificationMessagesPlayTheirSoundsFromOneSecond() {
        push("2", "Ignition ON");
        assertEquals(R.raw.carstart, shadowOf(GCMNotificationIntentService.mp).getSourceResId());
        assertEquals(1000, shadowOf(GCMNotificationIntentService.mp).getCurrentPositionRaw());
        push("3", "Geofence");
        assertEquals(R.raw.notification1, shadowOf(GCMNotificationIntentService.mp).getSourceResId());
    }

    @Test
    public void otherMessagesUseTheDefaultSound() {
        Notification notification = push("7", "Service due");
        assertEquals(Notification.DEFAULT_SOUND, notification.defaults);
        assertEquals("Service due", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }
}
