package net.veltenia.mathone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import app.common.util.AppUtils;

import com.facebook.internal.FacebookInitProvider;
import com.mongodb.client.MongoCollection;
import com.twitter.sdk.android.core.PersistedSessionManager;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.bson.Document;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part for the tests: the in-memory MongoDB server (emptied per test), the manifest's
 * Facebook provider, AsyncTasks whose background work runs when the test says, and the app's preferences.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {
    /**
     * Holds AsyncTask background work instead of running it; runTasks drains it first in, first
     * out.
     */
    public final List<Runnable> background = new ArrayList<>();
    public Application app;
    public SharedPreferences prefs;
    public ActivityController<?> controller;

    @Before
    public void startHost() {
        LocalMongo.start();
        // Both databases are dropped before each test so no rows carry over. The server itself
        // starts only once per JVM.
        AppUtils.client().getDatabase("mathone").drop();
        AppUtils.client().getDatabase("common").drop();
        // With this executor, doInBackground runs only when the test calls runTasks.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        // FileProvider's static cache is replaced so no entry from an earlier test's application
        // carries over.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        ((PersistedSessionManager<TwitterSession>) TwitterCore.getInstance().sessionManager).activeSessionRef.set(null);
        // Android creates the manifest's providers when the process starts; Robolectric does not.
        Robolectric.setupContentProvider(FacebookInitProvider.class, "net.veltenia.mathone.FacebookInitProvider");
        app = RuntimeEnvironment.getApplication();
        // The file the tests seed and read; it has to be the one the app names by
        // R.string.AppUtils-read key AppUserData.
        prefs = app.getSharedPreferences("AppUserData", Context.MODE_PRIVATE);
    }

    public MongoCollection<Document> table(String name) {
        return AppUtils.client().getDatabase("mathone").getCollection(name);
    }

    /**
     * Arguments are key, value pairs; an odd count throws ArrayIndexOutOfBoundsException. commit()
     * writes before returning, so an activity started next sees the values.
     */
    public void pref(String... keysAndValues) {
        SharedPreferences.Editor editor = prefs.edit();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            editor.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        editor.commit();
    }

    /** A signed-in user of the given login mode, as the login screen leaves the preferences. */
    public void signedIn(String mode) {
        // UUID u1 is the value tests use for their user rows.
        pref("UUID", "u1", "curentmodelogin", mode, "UserIdGoogle", "g1", "EmailGoogle", "an@example.com", "UserNameGoogle", "An");
    }

    public <T extends Activity> T start(Class<T> activity, String... extras) {
        Intent intent = new Intent(app, activity);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        // Runs create through resume; runTasks then runs the tasks that onCreate started.
        controller = Robolectric.buildActivity(activity, intent).setup();
        runTasks();
        return activity.cast(controller.get());
    }

    /** Runs the AsyncTasks' background work that has been started, and what it posts. */
    public void runTasks() {
        // The main looper is idled at least once. The loop repeats because posted results can
        // start further tasks.
        do {
            while (!background.isEmpty()) {
                background.remove(0).run();
            }
            idle();
        } while (!background.isEmpty());
    }

    /** Waits, up to five seconds, for work that the libraries or timers finish on other threads. */
    public void until(BooleanSupplier done) throws InterruptedException {
        // At most 50 waits of 100 ms, which is 5 s. It returns quietly on timeout, so the caller
        // must still assert.
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            runTasks();
        }
    }

    public void idle() {
        // Runs everything queued on the paused main looper, including posted task results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        runTasks();
    }

    /** Clicks the view that shows this text, as a player taps a labelled button. */
    public void press(Activity activity, int textRes) {
        // If no view shows exactly this text, find returns null and the click throws
        // NullPointerException.
        find(activity.getWindow().getDecorView(), activity.getString(textRes)).performClick();
        runTasks();
    }

    static View find(View view, String text) {
        // Compares characters only, ignoring spans. The search is depth-first and the first match
        // in child order wins.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** All the texts a dialog shows. */
    public static String texts(Dialog dialog) {
        return texts(dialog.getWindow().getDecorView());
    }

    /** All the texts a view shows. */
    public static String texts(View view) {
        StringBuilder all = new StringBuilder();
        collect(view, all);
        return all.toString();
    }

    static void collect(View view, StringBuilder all) {
        if (view instanceof TextView) {
            // Every TextView adds its text and a newline, including empty and hidden ones.
            all.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), all);
            }
        }
    }
}
