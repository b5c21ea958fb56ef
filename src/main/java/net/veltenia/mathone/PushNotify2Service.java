/*
 * Sticky background service that, on each start command, launches PushNotifyService if the
 * activity manager does not list it as running, posts a single status notification, and asks
 * AppUtils to schedule notifications and enable the boot receiver. Whenever it is destroyed or its
 * task is removed, it sends an explicit broadcast to BootCompleteBroadcastReceiver. The context
 * field is set in both onCreate and onStartCommand before isServiceRunning and showNotification
 * use it.
 */
package net.veltenia.mathone;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.IBinder;

import app.common.util.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class PushNotify2Service extends Service
{
    public Context context;

    @Override
    public void onCreate()
    {
        super.onCreate();
        context = this;
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        // Binding is not supported; the service is only started.
        return null;
    }

    @Override
    public void onDestroy() {
        Intent broadcastIntent = new Intent(this, BootCompleteBroadcastReceiver.class);
        sendBroadcast(broadcastIntent);
        super.onDestroy();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent)
    {
        Intent broadcastIntent = new Intent(this, BootCompleteBroadcastReceiver.class);
        sendBroadcast(broadcastIntent);
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        context = this;
        try
        {
            boolean initPushService = true;
            if (isServiceRunning(PushNotifyService.class.getName()))
            {
                initPushService = false;
            }
            if (initPushService)
            {
                Intent i = new Intent(this, PushNotifyService.class);
                startService(i);
            }
            showNotification();
            AppUtils.scheduleNotifications(context);
            AppUtils.enableBootReceiver(context);
        }
        catch (Exception e)
        {
        }
        // START_STICKY asks the system to recreate the service after it is killed and call
        // onStartCommand again, possibly with a null intent.
        return START_STICKY;
    }

    public boolean isServiceRunning(String serviceName)
    {
        // Scans every running service the system reports, without stopping at the first match, and
        // returns true if any class name equals serviceName.
        boolean serviceRunning = false;
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> l = am.getRunningServices(Integer.MAX_VALUE);
        Iterator<ActivityManager.RunningServiceInfo> i = l.iterator();
        while (i.hasNext())
        {
            ActivityManager.RunningServiceInfo runningServiceInfo = (ActivityManager.RunningServiceInfo) i.next();
            if(runningServiceInfo.service.getClassName().equals(serviceName))
            {
                serviceRunning = true;
            }
        }
        return serviceRunning;
    }

    public void showNotification()
    {
        try
        {
            Notification.Builder noti = new Notification.Builder(this);
            Intent intent = new Intent(context, MainActivity.class);
            PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, 0);
            noti.setContentIntent(pIntent);

            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
            Date currentTime = new Date(System.currentTimeMillis());
            String dateString = formatter.format(currentTime);

            noti.setSmallIcon(R.drawable.heart24_notify_pink);
            noti.setContentTitle("My notification");
            // The text ends with the current time as a 14-digit yyyyMMddHHmmss stamp, so each
            // start shows when it ran.
            noti.setContentText("Hello World!" + dateString);

            Bitmap largeIcon = ((BitmapDrawable) this.context.getResources().getDrawable(R.drawable.mathone_icon_chisai)).getBitmap();
            noti.setLargeIcon(largeIcon);

            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // All of this app's notifications are cleared before posting id 1, so only this one
            // remains.
            notificationManager.cancelAll();
            notificationManager.notify(1, noti.build());
        }
        catch (Exception e){ }
    }
}
