package com.lansarix.gpstracker_new.receiver;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Receives the GCM broadcast and hands it, under a wake lock, to GCMNotificationIntentService,
 * which releases the lock through completeWakefulIntent.
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The explicit component sends the intent only to this app's service.
        ComponentName service = new ComponentName(context.getPackageName(), GCMNotificationIntentService.class.getName());
        // The same intent is forwarded, so the service gets the broadcast's extras.
        startWakefulService(context, intent.setComponent(service));
    }
}
