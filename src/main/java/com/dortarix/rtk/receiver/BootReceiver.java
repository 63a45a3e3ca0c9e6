package com.dortarix.rtk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.dortarix.rtk.rtk.service.RTKService;

import timber.log.Timber;

/**
 * Enabled by the auto start setting. Starts RTKService after boot; the service then connects to
 * the caster and starts the TCP server as its settings say.
 */
public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            Timber.tag("BootReceiver").i("Boot completed, starting RTKService");
            Intent serviceIntent = new Intent(context, RTKService.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(serviceIntent);
            } else {
                context.startService(serviceIntent);
            }
        }
    }
}
