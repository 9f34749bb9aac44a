/*
 * Keeps the process running as a foreground service. onCreate registers a low-importance channel
 * where channels exist, builds an ongoing notification on that channel and calls startForeground
 * on the service's first creation. onStartCommand asks the system to restart the service if it is
 * killed, and binding is not offered.
 */
package com.android.gbyx.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.android.gbyx.R;

/**
 * Keeps the app in the foreground while it runs, with an ongoing notification.
 */
public class ForegroundService extends Service {
    /**
     * The same id names the created channel and is given to the builder; on Android 8.0 and later
     * the notification is posted only if the two match.
     */
    private static final String CHANNEL_ID = "gbyx_foreground";
    private static final int NOTIFICATION_ID = 1;

    @Override
    public void onCreate() {
        super.onCreate();
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist only from API 26, so older systems skip this call, and the builder
            // ignores the channel id there.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_main_tab_shouye_selected)
                .setContentTitle(getString(R.string.app_name))
                .setContentText("正在运行")
                .setOngoing(true)
                .build();
        startForeground(NOTIFICATION_ID, notification);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY makes the system recreate a killed service, which runs onCreate again and
        // so posts the notification again.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
