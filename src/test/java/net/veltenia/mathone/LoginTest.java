/*
 * Tests MainActivity's login screen. On first start it shows three login buttons, stores a UUID in
 * prefs, enables the boot receiver and schedules a repeating alarm for PushNotifyService. Each of
 * the Google, Twitter and Facebook sign-ins stores the identity under provider-specific keys and
 * sets curentmodelogin to "1", "2" or "3". The screen then starts MainShori and finishes, which
 * assertMainMenu checks. Each provider's result is fed in directly: receiveResult for Google, an
 * active session on TwitterCore's session manager for Twitter, and a call to onLoginResult for
 * Facebook.
 */
package net.veltenia.mathone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import com.facebook.FacebookActivity;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.twitter.sdk.android.core.PersistedSessionManager;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;

public class LoginTest extends AppCase {
    @Test
    public void startShowsLoginStoresUuidEnablesBootReceiverAndSetsAlarm() {
        MainActivity activity = start(MainActivity.class);

        for (int id : new int[]{R.id.logingoogle, R.id.twitter_login, R.id.loginface}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
        // 36 characters is the length of a UUID in its usual hyphenated string form.
        assertEquals(36, prefs.getString("UUID", "").length());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(app, BootCompleteBroadcastReceiver.class)));
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        // An interval of 300000 ms means the alarm repeats every five minutes.
        assertEquals(300000L, alarm.interval);
        // The alarm's PendingIntent is aimed at PushNotifyService.
        assertEquals(PushNotifyService.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void googleSignInResultStoresIdentityAndOpensMainMenu() throws Exception {
        MainActivity activity = start(MainActivity.class);
        click(activity, R.id.logingoogle);
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(9001, signIn.requestCode);

        // The expiration time is in seconds since the epoch, set one hour from now.
        GoogleSignInAccount account = GoogleSignInAccount.zab(new JSONObject().put("id", "g1")
                .put("email", "an@example.com").put("displayName", "An Nguyen").put("photoUrl", "https://example.com/an.png")
                .put("expirationTime", String.valueOf(System.currentTimeMillis() / 1000 + 3600))
                .put("grantedScopes", new JSONArray()).put("obfuscatedIdentifier", "o1").toString());
        Intent result = new Intent().putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
        // Delivers the account as RESULT_OK to the request that the Google button started.
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK, result);

        assertEquals("1", prefs.getString("curentmodelogin", ""));
        assertEquals("g1", prefs.getString("UserIdGoogle", ""));
        assertEquals("an@example.com", prefs.getString("EmailGoogle", ""));
        assertEquals("An Nguyen", prefs.getString("UserNameGoogle", ""));
        assertEquals("https://example.com/an.png", prefs.getString("ImageGoogle", ""));
        assertMainMenu(activity);
    }

    @Test
    public void twitterSessionProfileStoresIdentityAndOpensMainMenu() {
        MainActivity activity = start(MainActivity.class);
        ((PersistedSessionManager<TwitterSession>) TwitterCore.getInstance().sessionManager).activeSessionRef.set(new TwitterSession(42L, "Binh"));
        click(activity, R.id.twitter_login);

        assertEquals("2", prefs.getString("curentmodelogin", ""));
        assertEquals("42", prefs.getString("UserIdTwitter", ""));
        assertEquals("Binh", prefs.getString("UserNameTwitter", ""));
        assertMainMenu(activity);
    }

    @Test
    public void twitterWithoutSessionStaysOnLogin() {
        MainActivity activity = start(MainActivity.class);
        click(activity, R.id.twitter_login);

        // Without a session, curentmodelogin is either never written or stays "0", and no next
        // screen is started.
        assertEquals("0", prefs.getString("curentmodelogin", "0"));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void facebookGraphUserStoresIdentityAndOpensMainMenu() throws Exception {
        MainActivity activity = start(MainActivity.class);
        click(activity, R.id.loginface);
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(FacebookActivity.class.getName(), signIn.intent.getComponent().getClassName());
        assertEquals(64206, signIn.requestCode);

        // Passes mode 3 and a Graph-style user object. The stored name joins first_name and
        // last_name with a space, and the image URL is built from the id "f7".
        activity.onLoginResult(3, null, null, new JSONObject()
                .put("id", "f7").put("first_name", "Chi").put("last_name", "Tran").put("email", "chi@example.com"));

        assertEquals("3", prefs.getString("curentmodelogin", ""));
        assertEquals("f7", prefs.getString("UserIdFacebook", ""));
        assertEquals("Chi Tran", prefs.getString("UserNameFacebook", ""));
        assertEquals("chi@example.com", prefs.getString("EmailFacebook", ""));
        assertEquals("https://graph.facebook.com/f7/picture?type=normal", prefs.getString("ImageFacebook", ""));
        assertMainMenu(activity);
    }

    @Test
    public void termsOpenFromLoginScreen() {
        MainActivity activity = start(MainActivity.class);
        press(activity, R.string.dieukhoansudung);
        Intent terms = shadowOf(activity).getNextStartedActivity();
        assertEquals(TermsActivity.class.getName(), terms.getComponent().getClassName());

        // Robolectric only records the started intent, so the terms screen is started separately
        // to check its text.
        TermsActivity shown = start(TermsActivity.class);
        assertTrue(AppCase.texts(shown.getWindow().getDecorView()).contains(shown.getString(R.string.terms)));
    }

    /**
     * Uses up the next recorded started intent, so it should be called once per screen change. It
     * also requires the login screen to be finishing.
     */
    public static void assertMainMenu(MainActivity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainShori.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
