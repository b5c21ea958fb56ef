/*
 * Robolectric tests for the field readers and key makers of AppUtils, for how MainActivity's user
 * sync picks a stored user row per login mode, for loading with no user row or settings, and for
 * start-up on an emulator build. They use the AppCase helpers start, table, pref, prefs and
 * runTasks. The sync helper fills LoginOptions, runs SyncUserTask and calls runTasks before it
 * reads userUuid.
 */
package net.veltenia.mathone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import app.common.util.AppUtils;
import app.core.main.LoginOptions;

import net.veltenia.capdo.CapdoActivity;

import org.bson.Document;
import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;

public class RulesTest extends AppCase {
    @Test
    public void fieldReadersTakeNumbersAndTextAndGiveTheEmptyValueWhenAbsent() {
        // Each key covers one case: n a number, t digits after a leading space, d decimal text, e
        // empty text and s plain text.
        Document row = new Document("n", 7).append("t", " 12").append("d", "2.5").append("e", "").append("s", "abc");
        assertEquals("7", AppUtils.readString(row, "n"));
        assertEquals("abc", AppUtils.readString(row, "s"));
        // An absent key reads as the empty string, while readInt and readDouble give 0 for both
        // absent and empty values.
        assertEquals("", AppUtils.readString(row, "missing"));
        assertEquals(7, AppUtils.readInt(row, "n"));
        // The leading space in " 12" does not stop it reading as 12.
        assertEquals(12, AppUtils.readInt(row, "t"));
        assertEquals(0, AppUtils.readInt(row, "e"));
        assertEquals(0, AppUtils.readInt(row, "missing"));
        assertEquals(2.5, AppUtils.readDouble(row, "d"), 0);
        assertEquals(7.0, AppUtils.readDouble(row, "n"), 0);
        assertEquals(0.0, AppUtils.readDouble(row, "missing"), 0);
    }

    @Test
    public void keyMakersGiveNewKeysOfTheirForm() {
        // The checks are a lowercase dashed UUID, eight uppercase hex digits and 32 lowercase hex
        // digits, and two calls in a row must differ.
        assertTrue(AppUtils.newUuid().matches("[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}"));
        assertTrue(AppUtils.newReferralKey().matches("[0-9A-F]{8}"));
        assertTrue(AppUtils.newHistoryKey().matches("[0-9a-f]{32}"));
        assertNotEquals(AppUtils.newUuid(), AppUtils.newUuid());
        assertNotEquals(AppUtils.newReferralKey(), AppUtils.newReferralKey());
        assertNotEquals(AppUtils.newHistoryKey(), AppUtils.newHistoryKey());
    }

    /**
     * Mode "2" fills the Twitter fields and any other mode the Facebook ones, and the uuid starts
     * as the activity's current userUuid.
     */
    public String sync(MainActivity activity, String mode, String id, String email) {
        LoginOptions options = new LoginOptions();
        options.loginMode = mode;
        options.uuid = activity.userUuid;
        if ("2".equals(mode)) {
            options.userIdTwitter = id;
            options.emailTwitter = email;
            options.userNameTwitter = "Binh";
        } else {
            options.userIdFacebook = id;
            options.emailFacebook = email;
            options.userNameFacebook = "Chi";
        }
        activity.new SyncUserTask(activity, options).execute(new String[0]);
        runTasks();
        return activity.userUuid;
    }

    @Test
    public void syncFindsTheUserByEmailOrElseByTheLoginsIdPerMode() {
        MainActivity activity = start(MainActivity.class);
        table("user").insertOne(new Document("UUID", "by-id").append("UserIdTwitter", "42"));
        table("user").insertOne(new Document("UUID", "by-mail").append("EmailTwitter", "b@example.com"));
        table("user").insertOne(new Document("UUID", "by-fb").append("UserIdFacebook", "f7").append("EmailFacebook", "x@example.com"));

        assertEquals("by-id", sync(activity, "2", "42", ""));
        assertEquals("by-mail", sync(activity, "2", "42", "b@example.com"));
        assertEquals("by-fb", sync(activity, "3", "f7", ""));
        // The matched UUID is also saved in prefs.
        assertEquals("by-fb", prefs.getString("UUID", ""));

        // With no matching row, the current userUuid is kept and a new row is stored under it with
        // the sync's name and mode.
        activity.userUuid = "fresh";
        sync(activity, "3", "f8", "new@example.com");
        assertEquals("fresh", activity.userUuid);
        Document created = table("user").find(new Document("UUID", "fresh")).first();
        assertEquals("Chi", created.getString("UserName"));
        assertEquals("3", created.getString("LoginMode"));
    }

    @Test
    public void missingUserRowAndEmptySettingsKeepWhatIsStored() {
        // pref takes key and value pairs in turn.
        pref("UserIdGoogle", "kept", "IsUpdate", "1");
        MainActivity activity = start(MainActivity.class);
        activity.loadUserInfo();
        activity.loadSettings();
        runTasks();
        assertEquals("kept", prefs.getString("UserIdGoogle", ""));
        assertEquals("1", prefs.getString("IsUpdate", ""));
        assertEquals("1.0", prefs.getString("versionOnApp", ""));
        CapdoActivity quiz = start(CapdoActivity.class, "Level", "1");
        // With an empty setting table, level 1 gets a reward of 1 and 30 questions.
        assertEquals(1, quiz.rewardMathone);
        assertEquals(30, quiz.totalQuestions);

        table("setting").insertOne(new Document("VersionApp", "Android").append("IsUpdate", "0"));
        activity.loadSettings();
        runTasks();
        assertEquals("0", prefs.getString("IsUpdate", ""));
        // The setting row has no per-level field, so that key stays absent.
        assertFalse(prefs.contains("level1Socauhoi"));
    }

    @Test
    public void emulatorBuildClosesTheApp() {
        // An emulator-style fingerprint makes MainActivity finish at start.
        ShadowBuild.setFingerprint("generic/sdk_gphone64_arm64/emu64a:14/UE1A/1:userdebug/dev-keys");
        assertTrue(start(MainActivity.class).isFinishing());
    }
}
