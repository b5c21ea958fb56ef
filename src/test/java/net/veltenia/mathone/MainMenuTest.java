/*
 * Tests MainShori, the menu opened after sign-in. On opening, it creates the user row or links it
 * to an existing row with the same email, copies server settings into prefs, and offers an update
 * dialog when the settings call for one. Further tests cover the lock dialog, the three level
 * buttons, the coin label and both sign-out paths. settings() inserts one row into "setting",
 * keyed by VersionApp "Android", holding whatever key and value pairs a test passes in.
 */
package net.veltenia.mathone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.facebook.AccessToken;
import com.mongodb.client.model.Filters;

import java.util.Arrays;

import net.veltenia.capdo.CapdoActivity;

import org.bson.Document;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MainMenuTest extends AppCase {
    /**
     * Arguments alternate key, value, key, value; an odd count throws
     * ArrayIndexOutOfBoundsException at i + 1.
     */
    public void settings(String... keysAndValues) {
        Document setting = new Document("VersionApp", "Android");
        for (int i = 0; i < keysAndValues.length; i += 2) {
            setting.append(keysAndValues[i], keysAndValues[i + 1]);
        }
        table("setting").insertOne(setting);
    }

    @Test
    public void openingCreatesUserStoresSettingsAndOffersUpdate() {
        signedIn("1");
        settings("AndroidVersionNameOnGooglePlay", "2.0", "IsUpdate", "1", "IsShowAdAllUser", "1", "level1Socauhoi", "10", "max_pheptoan", "20");
        MainShori menu = start(MainShori.class);
        // Runs the pause and resume path a second time. The checks below then require a single
        // user row and a single shown dialog.
        controller.pause().resume();

        Document user = table("user").find().first();
        assertEquals(1, table("user").countDocuments());
        assertEquals("u1", user.getString("UUID"));
        assertEquals("an@example.com", user.getString("EmailGoogle"));
        assertEquals("1", user.getString("LoginMode"));
        // The new row gets an eight-character referral key of its own.
        assertEquals(8, user.getString("myReferralKey").length());
        assertEquals("10", prefs.getString("level1Socauhoi", ""));
        assertEquals("20", prefs.getString("max_pheptoan", ""));
        // With versionOnApp "1.0" below the setting's "2.0" and IsUpdate "1", the update dialog is
        // shown.
        assertEquals("1.0", prefs.getString("versionOnApp", ""));

        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        update.findViewById(R.id.capnhat).performClick();
        Intent store = shadowOf(menu).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=net.veltenia.mathone", store.getDataString());
    }

    @Test
    public void openingLinksTheUserFoundByEmail() {
        signedIn("1");
        // An existing row with the same EmailGoogle is reused: prefs switch to its UUID "old", and
        // no second row is inserted.
        table("user").insertOne(new Document("UUID", "old").append("EmailGoogle", "an@example.com").append("UserIdGoogle", "g1").append("Coin", 4));
        start(MainShori.class);

        assertEquals("old", prefs.getString("UUID", ""));
        assertEquals(1, table("user").countDocuments());
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }

    @Test
    public void lockDialogWhenClicksReachThreeOrAnAdFlagIsOff() {
        signedIn("1");
        // A Clicks value of "3" is enough to show the lock dialog.
        pref("Clicks", "3");
        start(MainShori.class);
        assertTrue(texts(ShadowDialog.getLatestDialog()).contains(app.getString(R.string.khoataikhoan)));

        // The second case sets Clicks back to "0" but turns IsShowAdOneUser off. Resetting
        // ShadowDialog ensures the latest dialog comes from this second start.
        pref("Clicks", "0", "IsShowAdOneUser", "0");
        ShadowDialog.reset();
        start(MainShori.class);
        assertTrue(texts(ShadowDialog.getLatestDialog()).contains(app.getString(R.string.khoataikhoan)));
    }

    @Test
    public void levelOneOpensTheQuizAndLevelsTwoAndThreeOpenNothing() {
        signedIn("1");
        MainShori menu = start(MainShori.class);
        press(menu, R.string.capdo1);
        Intent quiz = shadowOf(menu).getNextStartedActivity();
        assertEquals(CapdoActivity.class.getName(), quiz.getComponent().getClassName());
        assertEquals("1", quiz.getStringExtra("Level"));
        assertEquals(app.getString(R.string.capdo1), quiz.getStringExtra("LevelName"));

        // Levels 2 and 3 start nothing and each shows one toast, which makes two toasts in total.
        press(menu, R.string.capdo2);
        press(menu, R.string.capdo3);
        assertNull(shadowOf(menu).getNextStartedActivity());
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void termsOpenFromMainMenu() {
        signedIn("1");
        MainShori menu = start(MainShori.class);
        press(menu, R.string.dieukhoansudung);
        assertEquals(TermsActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void coinLabelShowsTheUsersCoinsAndHidesTheSpinner() {
        signedIn("1");
        table("user").insertOne(new Document("UUID", "u1").append("EmailGoogle", "an@example.com").append("UserIdGoogle", "g1").append("Coin", 12));
        MainShori menu = start(MainShori.class);
        // A result for request code 990 reloads the coin count; runTasks completes the load, after
        // which the label reads 12.
        menu.onActivityResult(990, Activity.RESULT_OK, null);
        runTasks();

        assertEquals("12", text(menu, R.id.txtXu));
        assertEquals(View.GONE, menu.findViewById(R.id.progress_getcoin).getVisibility());
    }

    @Test
    public void signOutWithDeletionRequestedDeletesEveryRowOfTheUser() {
        // Twitter mode with deleteaccount set to "1", so signing out goes through a confirm dialog
        // and then deletion.
        signedIn("2");
        pref("deleteaccount", "1");
        // Each table gets rows for u1 and for other users, with u1 on either side of UserId and
        // AiteId, so the check can show that only u1's rows are removed.
        for (String table : Arrays.asList("user", "userimage")) {
            table(table).insertMany(Arrays.asList(new Document("UUID", "u1"), new Document("UUID", "u2")));
        }
        for (String table : Arrays.asList("yameru", "suki", "miru", "message", "matching", "hokoku", "notifycation")) {
            table(table).insertMany(Arrays.asList(new Document("UserId", "u1").append("AiteId", "u2"),
                    new Document("UserId", "u2").append("AiteId", "u1"), new Document("UserId", "u2").append("AiteId", "u3")));
        }
        table("oshirase").insertMany(Arrays.asList(new Document("UserId", "u1"), new Document("UserId", "u2")));
        MainShori menu = start(MainShori.class);

        press(menu, R.string.dangxuat);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runTasks();

        // Each table must keep exactly its one row that does not involve u1, and prefs must lose
        // UUID.
        for (String table : Arrays.asList("user", "userimage", "yameru", "suki", "miru", "message", "matching", "hokoku", "notifycation", "oshirase")) {
            assertEquals(table, 1, table(table).countDocuments());
            assertEquals(table, 0, table(table).countDocuments(Filters.or(Filters.eq("UUID", "u1"), Filters.eq("UserId", "u1"), Filters.eq("AiteId", "u1"))));
        }
        assertFalse(prefs.contains("UUID"));
    }

    @Test
    public void signOutWithoutDeletionLogsOutToTheLoginScreen() throws InterruptedException {
        signedIn("1");
        MainShori menu = start(MainShori.class);
        press(menu, R.string.dangxuat);
        // Without a deletion request no dialog is clicked; the menu finishes by itself, and until
        // waits for that.
        until(() -> menu.isFinishing());

        assertEquals("0", prefs.getString("curentmodelogin", ""));
        Intent login = shadowOf(menu).getNextStartedActivity();
        assertNotNull(login);
        assertEquals(MainActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(menu.isFinishing());
        // The user row that opening the menu created is kept.
        assertEquals(1, table("user").countDocuments());
    }

    @Test
    public void facebookSignOutConfirmedClearsTheTokenAndLogsOut() {
        signedIn("3");
        // A current Facebook token that the confirmed sign-out must clear.
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token", app.getString(R.string.facebook_app_id), "f7",
                null, null, null, null, null, null, null));
        MainShori menu = start(MainShori.class);
        press(menu, R.string.dangxuat);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runTasks();

        assertNull(AccessToken.getCurrentAccessToken());
        assertEquals("0", prefs.getString("curentmodelogin", ""));
        assertEquals(MainActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        assertTrue(menu.isFinishing());
    }
}
