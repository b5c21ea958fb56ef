/*
 * Checks the app's background paths on the AppCase host. The tests cover a location write and its
 * read back into preferences, and the camera and gallery intents after a permission grant. They
 * also cover the boot chain from the receiver through PushNotify2Service to PushNotifyService,
 * with its notification, alarm and receiver state. Two more check the keeper's guard against a
 * running service and the hour shown in the notification text. Queued AsyncTask work runs only at
 * runTasks, so database state is asserted only after that call.
 */
package net.veltenia.mathone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;

import app.core.location.UpdateLocationTask;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.bson.Document;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class BackgroundTest extends AppCase {
    @Test
    public void savedLocationUpdatesTheUserRowAndComesBackAsNumbers() {
        signedIn("1");
        // The row must exist first, because the task only updates a matching UUID and never
        // inserts.
        table("user").insertOne(new Document("UUID", "u1"));
        MainActivity activity = start(MainActivity.class);
        // activity.userUuid comes from the "u1" preference that signedIn set, so the update
        // matches the inserted row.
        new UpdateLocationTask(activity, 10.5, 106.7, activity.userUuid).execute(new String[0]);
        // execute only queued the background work; runTasks runs it and what it posts.
        runTasks();
        Document user = table("user").find().first();
        assertEquals(10.5, user.getDouble("LocationLat"), 0);
        assertEquals(106.7, user.getDouble("LocationLong"), 0);
        // yyyyMMddHHmmss gives 14 characters for any four-digit year.
        assertEquals(14, user.getString("UpdateDate").length());

        // loadUserInfo reads the row back, and the two doubles reach the preferences as their
        // decimal text.
        activity.loadUserInfo();
        runTasks();
        assertEquals("10.5", prefs.getString("LocationLat", ""));
        assertEquals("106.7", prefs.getString("LocationLong", ""));
    }

    @Test
    public void cameraAndGalleryIntentsAreSent() {
        MainActivity activity = start(MainActivity.class);
        // Registers an activity for ACTION_IMAGE_CAPTURE with the default category, so the package
        // manager can resolve the camera intent.
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, capture);

        // A CAMERA grant for request code 1 must lead to a capture started with request code 2.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult photo = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(2, photo.requestCode);
        Uri output = photo.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output URI must use this FileProvider authority and name a .jpg file.
        assertEquals("net.veltenia.android.fileprovider", output.getAuthority());
        assertTrue(output.getLastPathSegment().endsWith(".jpg"));

        // A storage-read grant for request code 4 must lead to an ACTION_PICK on external images,
        // started with request code 1.
        activity.onRequestPermissionsResult(4, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
    }

    /**
     * Each call takes the next started service off Robolectric's record, or gives null when none
     * is left.
     */
    public Intent nextService() {
        return shadowOf(app).getNextStartedService();
    }

    @Test
    public void bootStartsTheKeeperWhichStartsTheServicePostsTheNotificationAndArmsTheAlarm() {
        // setPackage sends the broadcast to this app's receivers, and idle delivers it on the main
        // looper.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        idle();
        Intent keeper = nextService();
        assertEquals(PushNotify2Service.class.getName(), keeper.getComponent().getClassName());

        // Robolectric records service starts without running them, so the keeper is created and
        // started by hand.
        Robolectric.buildService(PushNotify2Service.class, keeper).create().startCommand(0, 1);
        assertEquals(PushNotifyService.class.getName(), nextService().getComponent().getClassName());
        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        // The text is "Hello World!" followed by 14 digits, which the twenty-four-hour test reads
        // as a date and time.
        assertTrue(posted.get(0).extras.getString(Notification.EXTRA_TEXT).matches("Hello World!\\d{14}"));
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // 300000 ms is the five-minute repeat set by AppUtils.scheduleNotifications.
        assertEquals(300000L, shadowOf(alarms).getNextScheduledAlarm().interval);
        // The keeper must also leave the boot receiver enabled.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(app, BootCompleteBroadcastReceiver.class)));
    }

    @Test
    public void keeperDoesNotStartTheServiceAgainWhileItRuns() {
        // Makes the shadow ActivityManager report PushNotifyService as already running.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, PushNotifyService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));

        Robolectric.buildService(PushNotify2Service.class).create().startCommand(0, 1);
        // No service start may be recorded while PushNotifyService is listed as running.
        assertNull(nextService());
    }

    @Test
    public void notificationTimeUsesTheTwentyFourHourClock() {
        // The default zone is saved here and restored in finally, so later tests see the original
        // zone.
        TimeZone before = TimeZone.getDefault();
        try {
            // A zone in which it is now 21 o'clock.
            int utcHour = Integer.parseInt(new SimpleDateFormat("H") {{ setTimeZone(TimeZone.getTimeZone("UTC")); }}.format(new Date()));
            // The offset is 21 minus the current UTC hour, in milliseconds; at 13 UTC it is 8
            // hours, so local time reads 21.
            TimeZone.setDefault(new SimpleTimeZone((21 - utcHour) * 3600000, "test"));
            // PushNotifyService is started directly, so its notification uses the test zone.
            Robolectric.buildService(PushNotifyService.class).create().startCommand(0, 1);
            Notification posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
            // Characters 20 to 22 hold HH, since "Hello World!" is 12 characters and yyyyMMdd adds
            // 8. A twelve-hour clock would show 09 here instead of 21.
            assertEquals("21", posted.extras.getString(Notification.EXTRA_TEXT).substring("Hello World!yyyyMMdd".length(), "Hello World!yyyyMMddHH".length()));
        } finally {
            TimeZone.setDefault(before);
        }
    }
}
