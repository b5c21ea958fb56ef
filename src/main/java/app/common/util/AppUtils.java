package app.common.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemClock;

import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;
import com.mongodb.client.MongoDatabase;

import java.io.File;
import java.util.UUID;

import net.veltenia.mathone.BootCompleteBroadcastReceiver;
import net.veltenia.mathone.PushNotifyService;

import org.bson.Document;

/**
 * The app's shared helpers: the databases, new keys, field readers, the start guards and the
 * background chain.
 */
public class AppUtils {
    /** The connection string of the app's MongoDB server; this machine unless the setting says otherwise. */
    public static final String MONGO_URI_SETTING = "mathone.mongodb.uri";
    /**
     * Built on the first client() call and shared after that. The setting is read only then, so it
     * must be set before first use.
     */
    public static MongoClient client;

    public static synchronized MongoClient client() {
        if (client == null) {
            client = MongoClients.create(System.getProperty(MONGO_URI_SETTING, "mongodb://127.0.0.1:27017"));
        }
        return client;
    }

    /** The app's database. */
    public static MongoDatabase appDatabase() {
        return client().getDatabase("mathone");
    }

    /** The database that holds the token collection. */
    public static MongoDatabase commonDatabase() {
        return client().getDatabase("common");
    }

    /** A new user UUID. */
    public static String newUuid() {
        return UUID.randomUUID().toString();
    }

    /** A new referral key: eight upper-case letters and digits. */
    public static String newReferralKey() {
        // Takes 32 hex digits without dashes and keeps the first eight, upper-cased. So only 0-9
        // and A-F occur; "3f2a9c1b-…" gives "3F2A9C1B".
        return UUID.randomUUID().toString().replace("-", "").substring(0, 8).toUpperCase();
    }

    /** A new history key. */
    public static String newHistoryKey() {
        // 32 lower-case hex characters.
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** A field as text; "" when absent. */
    public static String readString(Document document, String key) {
        Object value = document.get(key);
        // Non-text values become their String.valueOf text: an int 3 gives "3", a double 10.5
        // gives "10.5".
        return value == null ? "" : String.valueOf(value);
    }

    /** A field as an int, also from text; 0 when absent or empty. */
    public static int readInt(Document document, String key) {
        // The cast truncates toward zero: "3.9" gives 3 and -2.5 gives -2. Values beyond the int
        // range clamp to Integer.MAX_VALUE or MIN_VALUE.
        return (int) readDouble(document, key);
    }

    /** A field as a double, also from text; 0 when absent or empty. */
    public static double readDouble(Document document, String key) {
        Object value = document.get(key);
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        String text = readString(document, key).trim();
        // Text is trimmed first. Non-numeric text throws NumberFormatException.
        return text.isEmpty() ? 0 : Double.parseDouble(text);
    }

    /** Whether a version name is above another, number by number ("1.10" is above "1.9"). */
    public static boolean isNewerVersion(String version, String other) {
        // Every part must parse as an int, so "1.2a" or an empty version throws. A missing part
        // counts as 0, so "1" and "1.0" are equal.
        String[] parts = version.split("\\."), otherParts = other.split("\\.");
        for (int i = 0; i < Math.max(parts.length, otherParts.length); i++) {
            int part = i < parts.length ? Integer.parseInt(parts[i]) : 0;
            int otherPart = i < otherParts.length ? Integer.parseInt(otherParts[i]) : 0;
            if (part != otherPart) {
                return part > otherPart;
            }
        }
        // Equal versions are not newer.
        return false;
    }

    /** A rooted device: an su binary on the usual system paths. */
    public static boolean isRooted() {
        for (String path : new String[]{"/system/bin/su", "/system/xbin/su", "/system/sbin/su", "/sbin/su", "/vendor/bin/su"}) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    /** An emulator build. */
    public static boolean isEmulator() {
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.equals("goldfish") || Build.HARDWARE.equals("ranchu");
    }

    /** Arms the 5-minute PushNotifyService alarm again. */
    public static void scheduleNotifications(Context context) {
        // The same request code, intent and flags give the same PendingIntent, so calling again
        // replaces the alarm instead of adding a second one.
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, new Intent(context, PushNotifyService.class), 0);
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // ELAPSED_REALTIME does not wake the device. The first run is 300000 ms (5 minutes) from
        // now, then every 5 minutes. The alarm does not survive a reboot.
        manager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 300000L, 300000L, pendingIntent);
    }

    /** Keeps BootCompleteBroadcastReceiver enabled. */
    public static void enableBootReceiver(Context context) {
        // DONT_KILL_APP leaves the running app alive while the setting changes.
        context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, BootCompleteBroadcastReceiver.class),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }
}
