/*
 * Main menu screen that keeps three AdMob interstitial slots filled, gates ads and a lock dialog
 * on stored preference flags, and handles sign-out for Google (mode 1), Twitter (mode 2) and
 * Facebook (mode 3). onCreate builds the ad slots and reads the flags and click count; onResume
 * reloads the user, may show the lock or update dialog, and refills the ads. Each sign-out path
 * leads to checkDeleteAccount, Facebook's through the token tracker started in onCreate. That
 * method either shows a delete-account dialog or clears the login mode and returns to
 * MainActivity. Confirming deletion runs UserDataSyncTask, which removes the user's MongoDB
 * documents off the UI thread.
 */
package net.veltenia.mathone;


import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.common.util.AppUtils;
import app.core.main.LoginOptions;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.model.Filters;
import com.twitter.sdk.android.core.PersistedSessionManager;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;

import net.veltenia.capdo.CapdoActivity;

import org.bson.Document;
import org.bson.conversions.Bson;

public class MainShori extends MainActivity
{
    /**
     * Receives every activity result in onActivityResult, after the coin reload branches have run.
     */
    public CallbackManager callbackManager;
    /**
     * Three interstitial slots with separate ad unit ids; showInterstitialAd tries them first to
     * third and shows the first one that has loaded.
     */
    public InterstitialAd interstitialAdFirst;
    public InterstitialAd interstitialAdSecond;
    public InterstitialAd interstitialAdThird;
    /**
     * Ad flag read from preferences in onCreate; "1" (also used for a missing or empty value)
     * keeps ads on, and any other value blocks ads and makes onResume show the lock dialog.
     */
    public String showAdAllUser = "1";
    /**
     * Per-user counterpart of showAdAllUser; both must be "1" for ads to load or show.
     */
    public String showAdOneUser = "1";
    /**
     * Stored click count parsed in onCreate; at 3 or more ads stop and the lock dialog shows, e.g.
     * 2 still allows ads, 3 does not.
     */
    public int clickCount = 0;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
        // The steps in this block run in order; an exception at any step skips the rest, leaving
        // the fields at their declared defaults (ads on, click count 0).
        try
        {
			setContentView(R.layout.activity_main_gammen);
            //=========ADMOB===========================
            MobileAds.initialize(this, getResources().getString(R.string.admod_app_id));

            // Each slot gets its own listener, but all three reload through loadInterstitialAds,
            // which requests every slot not yet loaded, not only the one that called.
            interstitialAdFirst = new InterstitialAd(this);
            interstitialAdFirst.setAdUnitId(getResources().getString(R.string.admod_Interstitial_id));
            interstitialAdFirst.setAdListener(new AdListener()
            {
                @Override
                public void onAdLoaded() {}

                @Override
                public void onAdFailedToLoad(int i)
                {
                    // Only a no-fill failure triggers a reload; other load errors leave the slot
                    // empty until the next resume or close.
                    if (i == AdRequest.ERROR_CODE_NO_FILL)
                    {

                        loadInterstitialAds();
                    }
                }

                @Override
                public void onAdOpened() {

                }

                @Override
                public void onAdLeftApplication()
                {

                }

                @Override
                public void onAdClosed()
                {
                    // A shown ad cannot be shown again, so closing it requests a new one for the
                    // next tap on a level.
                    loadInterstitialAds();
                }

                @Override
                public void onAdClicked() { }
            });

            interstitialAdSecond = new InterstitialAd(this);
            interstitialAdSecond.setAdUnitId(getResources().getString(R.string.admod_Interstitial_id2));
            interstitialAdSecond.setAdListener(new AdListener()
            {
                @Override
                public void onAdLoaded() {}

                @Override
                public void onAdFailedToLoad(int i)
                {
                    // Same no-fill rule as the first slot; a failure here can also re-request the
                    // other unloaded slots.
                    if (i == AdRequest.ERROR_CODE_NO_FILL)
                    {
                        loadInterstitialAds();
                    }
                }

                @Override
                public void onAdOpened() {}

                @Override
                public void onAdLeftApplication() { }

                @Override
                public void onAdClosed() {
                    // Refill after display, as for the first slot.
                    loadInterstitialAds();
                }

                @Override
                public void onAdClicked()
                {

                }
            });

            interstitialAdThird = new InterstitialAd(this);
            interstitialAdThird.setAdUnitId(getResources().getString(R.string.admod_Interstitial_id3));
            interstitialAdThird.setAdListener(new AdListener()
            {
                @Override
                public void onAdLoaded() { }

                @Override
                public void onAdFailedToLoad(int i)
                {
                    // Same no-fill reload rule as the other two slots.
                    if (i == AdRequest.ERROR_CODE_NO_FILL)
                    {
                        loadInterstitialAds();
                    }
                }

                @Override
                public void onAdOpened() { }

                @Override
                public void onAdLeftApplication() { }

                @Override
                public void onAdClosed()
                {
                    // Refill after display, as for the other slots.
                    loadInterstitialAds();
                }

                @Override
                public void onAdClicked() { }
            });

            //=========ADMOB===========================

            int LoginType = getLoginMode();
            // Only a Facebook login (mode 3) starts the token tracker; signOutFacebook depends on
            // it to reach checkDeleteAccount.
            if (LoginType == 3)
            {
                startAccessTokenTracker();
            }
            // Calls this class's final loadUserInfo; onResume instead calls the parent's version
            // through super.
            loadUserInfo(); //load user info from settings
            loadSettings();
            showAdAllUser = getStringPref(this.getResources().getString(R.string.AppUserData), this.getResources().getString(R.string.IsShowAdAllUser), "1");
            // An empty stored value is treated like the "1" default, so ads stay on unless some
            // other value is stored.
            if ("".equals(showAdAllUser)) showAdAllUser = "1";
            showAdOneUser = getStringPref(this.getResources().getString(R.string.AppUserData), this.getResources().getString(R.string.IsShowAdOneUser), "1");
            if ("".equals(showAdOneUser)) showAdOneUser = "1";
            String CurrentPlayGameDate = getStringPref(this.getResources().getString(R.string.AppUserData), this.getResources().getString(R.string.CurrentPlayGameDate), ""); //Current Play Game Date
            // A stored value that is not an integer throws here; the catch then leaves clickCount
            // at 0.
            clickCount =  Integer.parseInt(getStringPref(this.getResources().getString(R.string.AppUserData), this.getResources().getString(R.string.Clicks), "0")); //so lan click
        }
        catch (Exception e)
        {
            e.getMessage();
        }
	}

    @Override
    public void onResume()
    {
        super.onResume();
        // Uses the parent class's loadUserInfo, not the final one declared in this class.
        super.loadUserInfo();
        // The lock dialog and the update dialog are both stored in the inherited dialog field;
        // when both apply, the update dialog is created second and overwrites the field.
        showLockAccountDialog();
        checkAppUpdate();
        // Refills the ad slots each time the screen returns; loadInterstitialAds does nothing when
        // the ad gate is closed.
        loadInterstitialAds();
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        try
        {
            super.onActivityResult(requestCode, resultCode, data);
            // Settings.canDrawOverlays exists only from Android M, hence the version check around
            // it.
            if (requestCode == 888)
            {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                {
                    Settings.canDrawOverlays(this);
                }
            }
            // Results for 990, 991, 992 and 997 all reload the user into the coin text and
            // progress bar, whatever the resultCode.
            if (requestCode == 990)
            {
                loadUserWithProgress((TextView)findViewById(R.id.txtXu), (ProgressBar)findViewById(R.id.progress_getcoin));
            }
            if (requestCode == 991)
            {
                loadUserWithProgress((TextView)findViewById(R.id.txtXu), (ProgressBar)findViewById(R.id.progress_getcoin));
            }

            if (requestCode == 992)
            {
                loadUserWithProgress((TextView)findViewById(R.id.txtXu), (ProgressBar)findViewById(R.id.progress_getcoin));
            }

            if (requestCode == 997)
            {
                loadUserWithProgress((TextView)findViewById(R.id.txtXu), (ProgressBar)findViewById(R.id.progress_getcoin));
            }
            // Runs after the reload branches for every request code; an exception from it is
            // swallowed by the empty catch.
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
        catch (Exception e)
        {

        }
    }

    //region Click Event
    public void signOut(View view)
    {
        try
        {
            // Modes 1, 2 and 3 choose Google, Twitter and Facebook; any other value, such as "0"
            // after logout, does nothing.
            if (getLoginMode() == 1)
            {
                signOutGoogle();
            }
            if (getLoginMode() == 2)
            {
                signOutTwitter();
            }
            if (getLoginMode() == 3)
            {
                signOutFacebook();
            }
        }
        catch (Exception e) { }
    }

    public void capdo1(View view)
    {
        try
        {
            getStringPref(this.getResources().getString(R.string.AppUserData), this.getResources().getString(R.string.isGoogleFacebookAd), "0");
            // Level 1 opens CapdoActivity with the level number and display name as string extras.
            Intent capdo1_icon = new Intent(MainShori.this, CapdoActivity.class);
            capdo1_icon.putExtra("Level", "1");
            capdo1_icon.putExtra("LevelName", getResources().getString(R.string.capdo1));
            startActivity(capdo1_icon);
            // The interstitial is requested after the level activity starts; if no slot is loaded
            // or the ad gate is closed, nothing extra appears.
            showInterstitialAd();
        }
        catch (Exception e) { e.getMessage(); }
    }

    public void capdo2(View view)
    {
        try
        {
            // Levels 2 and 3 start no activity; each passes the chuadutrinh string, 3000,
            // "CUSTOM", 1, an icon and a colour to c.e.a.a_2 and calls a().
            new c.e.a.a_2(this, getResources().getString(R.string.chuadutrinh), 3000, "CUSTOM", 1,
                    R.drawable.info532white, "#FE2EF7").a();
        }
        catch (Exception e) { e.getMessage();  }

    }

    public void capdo3(View view)
    {
        try
        {
            // Same call as in capdo2.
            new c.e.a.a_2(this, getResources().getString(R.string.chuadutrinh), 3000, "CUSTOM", 1,
                    R.drawable.info532white, "#FE2EF7").a();
        }
        catch (Exception e) { e.getMessage(); }

    }

    @Override
    public void dieukhoansudung(View view)
    {
        try
        {
            // Overrides the parent's handler to open TermsActivity from this screen.
            startActivity(new Intent(MainShori.this, TermsActivity.class));
        }
        catch (Exception e) { e.getMessage();  }
    }
    //endregion

    //region Function

    public void startAccessTokenTracker()
    {
        try
        {
            // The tracker is a local and not kept in a field; it acts only when the current
            // Facebook token becomes null.
            AccessTokenTracker accessTokenTracker = new AccessTokenTracker()
            {
                @Override
                public void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken)
                {
                    if (currentAccessToken == null)
                    {
                        // A null current token means the Facebook login ended, so the same
                        // delete-or-logout step as the other providers runs.
                        checkDeleteAccount();
                    }
                }
            };
            accessTokenTracker.startTracking();
        }
        catch(Exception e){}
    }

    public final void loadUserInfo()
    {
        try
        {
            // Collects each stored id, name, email and image for Google, Twitter and Facebook plus
            // the UUID and login mode, all defaulting to empty strings except the login mode
            // ("0"), and hands them to SyncUserTask with no progress indicator.
            LoginOptions sub = new LoginOptions();
            sub.showProgress = false;
            sub.uuid = getStringPref(this.getResources().getString(R.string.AppUserData), this.getResources().getString(R.string.UUID), "");
            sub.userIdGoogle = getStringPref(this.getResources().getString(R.string.AppUserData), this.getResources().getString(R.string.UserIdGoogle), "");
            sub.userIdTwitter = getStringPref(this.getResources().getString(R.string.AppUserData), this.getResources().getString(R.string.UserIdTwitter), "");
            sub.userIdFacebook = getStringPref(this.getResources().getString(R.string.AppUserData), this.getResources().getString(R.string.UserIdFacebook),"");
            sub.userNameFacebook = getStringPref(this.getResources().getString(R.string.AppUserData), this.getResources().getString(R.string.UserNameFacebook), "");
            sub.userNameGoogle = getStringPref(this.getResources().getString(R.string.AppUserData), this.getResources().getString(R.string.UserNameGoogle), "");
            sub.userNameTwitter = getStringPref(this.getResources().getString(R.string.AppUserData), this.getResources().getString(R.string.UserNameTwitter), "");
            sub.emailFacebook = getStringPref(this.getResources().getString(R.string.AppUserData), this.getResources().getString(R.string.EmailFacebook), "");
            sub.emailGoogle = getStringPref(this.getResources().getString(R.string.AppUserData), this.getResources().getString(R.string.EmailGoogle), "");
            sub.emailTwitter = getStringPref(this.getResources().getString(R.string.AppUserData), this.getResources().getString(R.string.EmailTwitter), "");
            sub.imageFacebook = getStringPref(this.getResources().getString(R.string.AppUserData), this.getResources().getString(R.string.ImageFacebook), "");
            sub.imageGoogle = getStringPref(this.getResources().getString(R.string.AppUserData), this.getResources().getString(R.string.ImageGoogle), "");
            sub.imageTwitter = getStringPref(this.getResources().getString(R.string.AppUserData), this.getResources().getString(R.string.ImageTwitter), "");
            sub.loginMode = getStringPref(this.getResources().getString(R.string.AppUserData), this.getResources().getString(R.string.curentmodelogin), "0");
            // The task runs asynchronously, so onCreate goes on to loadSettings before the sync
            // finishes.
            new SyncUserTask(this, sub).execute();
        }
        catch(Exception e){}
    }

    public void checkAppUpdate()
    {
        try
        {
            // Each value defaults to "0" when absent; with the update flag at "0" no dialog can
            // appear.
            String googlePlayVersion = getStringPref(this.getResources().getString(R.string.AppUserData), this.getResources().getString(R.string.AndroidVersionNameOnGooglePlay), "0");
            String localVersionName = getStringPref(this.getResources().getString(R.string.AppUserData), this.getResources().getString(R.string.versionOnApp), "0");
            String isUpdateVersion = getStringPref(this.getResources().getString(R.string.AppUserData), this.getResources().getString(R.string.IsUpdate), "0");
            // Versions are compared number by number, so "1.10" is above "1.9". A non-numeric
            // value throws and no dialog is shown. The dialog appears only when the store version
            // is higher and the update flag is "1".
            if (AppUtils.isNewerVersion(googlePlayVersion, localVersionName) && isUpdateVersion.equals("1"))
            {
                // The dialog view uses the content view for layout params but is not attached to
                // it, since attachToRoot is false.
                ViewGroup viewGroup = findViewById(android.R.id.content);
                //then we will inflate the custom alert dialog xml that we created
                View dialogView = LayoutInflater.from(this).inflate(R.layout.my_dialog_check_version, viewGroup, false);
                RelativeLayout _upgrade = (RelativeLayout) dialogView.findViewById(R.id.capnhat);
                _upgrade.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        try
                        {
                            // The button holds its own dialog (tagged below): a later resume may
                            // have put another dialog in the shared field.
                            ((AlertDialog) v.getTag()).dismiss();
                            // Opens the app's store page through whatever handles ACTION_VIEW for
                            // that address.
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=net.veltenia.mathone"));
                            startActivity(intent);
                        }
                        catch (Exception e)
                        {}
                    }

                });

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setView(dialogView);
                dialog = builder.create();
                _upgrade.setTag(dialog);
                // Non-cancelable, so back cannot close it; the upgrade button is the only way out
                // set up here.
                dialog.setCancelable(false);
                dialog.show();
            }
        }
        catch (Exception e)
        {
        }
    }

    public AlertDialog createDeleteAccountDialog()
    {
        // Built fresh on each call; the caller is responsible for showing it.
        return new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.deleteaccounttitle))
                .setMessage(getResources().getString(R.string.deleteaccountcontent))
                .setIcon(R.drawable.iconsdeletepink)
                .setPositiveButton(getResources().getString(R.string.DeleteConformButtonDelete), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        try
                        {
                            // Confirming starts remote deletion; this dialog closes at once while
                            // the task's progress dialog takes over.
                            runSyncTask();
                            dialog.dismiss();
                        }
                        catch (Exception e) { }
                    }
                })
                .setNegativeButton(getResources().getString(R.string.DeleteConformButtonCancel), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        try
                        {
                            // Cancelling still logs out, because this dialog is only reached after
                            // a sign-out, so the user returns to the login screen with data kept.
                            dialog.dismiss();
                            logoutAndOpenLogin();
                        }
                        catch (Exception e) { }
                    }
                })
                .create();
    }

    public void logoutAndOpenLogin()
    {
        try
        {
            // Setting curentmodelogin to "0" marks the user logged out, which loadUserInfo and
            // signOut then read as no provider.
            saveString(this.getResources().getString(R.string.AppUserData), this.getResources().getString(R.string.curentmodelogin), "0"); //loggout
            startActivity(new Intent(MainShori.this, MainActivity.class));
            // finish removes this screen so going back from MainActivity does not return to it.
            finish();
        }
        catch (Exception e){ e.getMessage();}
    }

    public void showLockAccountDialog()
    {
        try
        {
            // The same gate as loadInterstitialAds, inverted: the dialog shows when either flag is
            // not "1" or clickCount is 3 or more; e.g. flags "1" and "0" show it even at 0 clicks.
            if("1".equals(showAdAllUser) && "1".equals(showAdOneUser) && clickCount < 3)
            {
                return;
            }
            ViewGroup viewGroup = findViewById(android.R.id.content);
            //then we will inflate the custom alert dialog xml that we created
            View dialogView = LayoutInflater.from(this).inflate(R.layout.my_dialog_check_lock_account, viewGroup, false);
            AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
            builder1.setView(dialogView);
            dialog = builder1.create();
            // Non-cancelable and with no listener set here, so the dialog stays until the activity
            // goes away.
            dialog.setCancelable(false);
            dialog.show();
        }
        catch(Exception e) { }

    }

    public void checkDeleteAccount()
    {
        try
        {
            // The deleteaccount flag is a one-shot request: it is reset to "0" before the dialog
            // is shown, so a later sign-out goes straight to logout.
            if ("1".equals(getStringPref(this.getResources().getString(R.string.AppUserData), this.getResources().getString(R.string.deleteaccount), "0")))//check yêu cầu xóa user => dialog xóa user
            {
                saveString(this.getResources().getString(R.string.AppUserData), this.getResources().getString(R.string.deleteaccount), "0");//set giá trị false
                createDeleteAccountDialog().show();
            }
            else
            {
                logoutAndOpenLogin();
            }
        }
        catch (Exception e)
        {
            Log.e("MainShori", e.getMessage());
        }
    }

    public void runSyncTask()
    {
        // Passes the activity as context for the progress dialog created in onPreExecute.
        new UserDataSyncTask(this).execute();
    }

    /**
     * Deletes every document tied to userUuid across ten collections, with a progress dialog shown
     * in onPreExecute and dismissed when the work ends; the result is always null.
     */
    public class UserDataSyncTask extends AsyncTask<String, String, String>
    {
        public Context context;
        public UserDataSyncTask(Context c)
        {
            context = c;
        }
        @Override
        public String doInBackground(String... params)
        {
            try
            {
                //xóa các thông tin liên quan đến user
                //user
                MongoCollection<Document> mUserTable = AppUtils.appDatabase().getCollection("user");
                // An and over a single filter matches the same documents as that filter alone.
                Bson[] userFilter = new Bson[1];
                userFilter[0] = Filters.eq("UUID", userUuid);
                mUserTable.deleteMany(Filters.and(userFilter));
                //userimage
                MongoCollection<Document> mUserimageTable = AppUtils.appDatabase().getCollection("userimage");
                Bson[] userimageFilter = new Bson[1];
                userimageFilter[0] = Filters.eq("UUID", userUuid);
                mUserimageTable.deleteMany(Filters.and(userimageFilter));
                //yameru
                MongoCollection<Document> mYameruTable = AppUtils.appDatabase().getCollection("yameru");
                // Collections that link two users are matched with or, so rows where the user is
                // on either side (UserId or AiteId) are removed.
                Bson[] yameruFilter = new Bson[2];
                yameruFilter[0] = Filters.eq("UserId", userUuid);
                yameruFilter[1] = Filters.eq("AiteId", userUuid);
                mYameruTable.deleteMany(Filters.or(yameruFilter));
                //suki
                MongoCollection<Document> mSukiTable = AppUtils.appDatabase().getCollection("suki");
                Bson[] sukiFilter = new Bson[2];
                sukiFilter[0] = Filters.eq("UserId", userUuid);
                sukiFilter[1] = Filters.eq("AiteId", userUuid);
                mSukiTable.deleteMany(Filters.or(sukiFilter));
                //oshirase
                MongoCollection<Document> mOshiraseTable = AppUtils.appDatabase().getCollection("oshirase");
                // Only UserId is matched in this collection.
                Bson[] oshiraseFilter = new Bson[1];
                oshiraseFilter[0] = Filters.eq("UserId", userUuid);
                mOshiraseTable.deleteMany(Filters.and(oshiraseFilter));
                //miru
                MongoCollection<Document> mMiruTable = AppUtils.appDatabase().getCollection("miru");
                Bson[] miruFilter = new Bson[2];
                miruFilter[0] = Filters.eq("UserId", userUuid);
                miruFilter[1] = Filters.eq("AiteId", userUuid);
                mMiruTable.deleteMany(Filters.or(miruFilter));
                //message
                MongoCollection<Document> mMessageTable = AppUtils.appDatabase().getCollection("message");
                Bson[] messageFilter = new Bson[2];
                messageFilter[0] = Filters.eq("UserId", userUuid);
                messageFilter[1] = Filters.eq("AiteId", userUuid);
                mMessageTable.deleteMany(Filters.or(messageFilter));
                //Matching
                MongoCollection<Document> mMatchingTable = AppUtils.appDatabase().getCollection("matching");
                Bson[] matchingFilter = new Bson[2];
                matchingFilter[0] = Filters.eq("UserId", userUuid);
                matchingFilter[1] = Filters.eq("AiteId", userUuid);
                mMatchingTable.deleteMany(Filters.or(matchingFilter));
                //hokoku
                MongoCollection<Document> mHokokuTable = AppUtils.appDatabase().getCollection("hokoku");
                Bson[] hokokuFilter = new Bson[2];
                hokokuFilter[0] = Filters.eq("UserId", userUuid);
                hokokuFilter[1] = Filters.eq("AiteId", userUuid);
                mHokokuTable.deleteMany(Filters.or(hokokuFilter));
                //notifycation
                MongoCollection<Document> mNotifycationTable = AppUtils.appDatabase().getCollection("notifycation");
                Bson[] notifycationFilter = new Bson[2];
                notifycationFilter[0] = Filters.eq("UserId", userUuid);
                notifycationFilter[1] = Filters.eq("AiteId", userUuid);
                mNotifycationTable.deleteMany(Filters.or(notifycationFilter));

                // Local preferences are cleared only after every remote deletion has succeeded.
                clearUserPreferences();

            }
            catch(Exception e)
            {
                // On any failure the player is told, the progress dialog is dismissed, and control
                // then falls through to the UI-thread dismissal below.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new c.e.a.a_2(MainShori.this, getResources().getString(R.string.khongxoaduocdulieu), 3000, "CUSTOM", 1,
                                R.drawable.info532white, "#FE2EF7").a();
                    }
                });
                try
                {
                    progressDialog.dismiss();
                }
                catch (Exception e1)
                {
                    progressDialog.dismiss();
                    return null;
                }
            }

            // Dismissal is posted to the UI thread because doInBackground runs on a worker thread.
            try
            {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                    }
                });
                return null;
            }
            catch (Exception e)
            {
            }
            // Reached only if posting to the UI thread throws.
            progressDialog.dismiss();
            return null;
        }

        @Override
        public void onPreExecute()
        {
            // Runs on the UI thread before doInBackground and stores the dialog in the inherited
            // progressDialog field that doInBackground later dismisses.
            progressDialog = new ProgressDialog(context);
            // Cancelable, so the user can close the dialog while deletion goes on; the task keeps
            // running.
            progressDialog.setCancelable(true);
            progressDialog.setMessage(getResources().getString(R.string.ShoriChuu));
            progressDialog.show();
        }

        @Override
        public void onCancelled()
        {
            super.onCancelled();
        }
    }
    
    public void signOutGoogle()
    {
        try
        {
            // onComplete fires whether sign-out succeeded or failed, so checkDeleteAccount runs in
            // both cases; the listener is tied to this activity and is dropped if the activity
            // stops first.
            googleSignInClient.signOut().addOnCompleteListener(this,
                new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task)
                    {
                        checkDeleteAccount();
                    }
                });
        }
        catch (Exception e){}
    }

    public void signOutTwitter()
    {
        try
        {
            // With no Twitter session the clearing is skipped, but checkDeleteAccount still runs.
            if (getTwitterSession() != null)
            {
                //delete sign in and twitter session
                PersistedSessionManager<TwitterSession> sessionManager = (PersistedSessionManager<TwitterSession>) TwitterCore.getInstance().sessionManager;
                sessionManager.clearActiveSession();
                // The active session is cleared first. Then any session still held in activeSessionRef is cleared
                // by its id.
                if (sessionManager.activeSessionRef.get() != null)
                {
                    sessionManager.clearSession(sessionManager.activeSessionRef.get().id);
                }
            }
            checkDeleteAccount();
        }
        catch (Exception e){Log.e("MainShori", e.getMessage());}
    }

    public void signOutFacebook()
    {
        try
        {
            // This method does not call checkDeleteAccount itself; that step comes through the
            // token tracker started in onCreate when the Facebook token becomes null.
            facebookLoginButton.performClick();
        }
        catch (Exception e){Log.e("MainShori", e.getMessage());}
    }

    public void loadInterstitialAds()
    {
        try
        {
            // Only slots not already holding a loaded ad are requested, so repeated calls from
            // onResume and the listeners do not replace a ready ad.
            if("1".equals(showAdAllUser) && "1".equals(showAdOneUser) && clickCount < 3)//neu 3 lan click thi khong load quang cao
            {
                if(!interstitialAdFirst.isLoaded())
                {
                    AdRequest adRequest = new AdRequest.Builder().build();
                    interstitialAdFirst.loadAd(adRequest);
                }
                if(!interstitialAdSecond.isLoaded())
                {
                    AdRequest adRequest = new AdRequest.Builder().build();
                    interstitialAdSecond.loadAd(adRequest);
                }
                if(!interstitialAdThird.isLoaded())
                {
                    AdRequest adRequest = new AdRequest.Builder().build();
                    interstitialAdThird.loadAd(adRequest);
                }
            }
        }
        catch(Exception e)
        {
           e.getMessage();
        }
    }

    public void showInterstitialAd()
    {
        try
        {
            if("1".equals(showAdAllUser) && "1".equals(showAdOneUser) && clickCount < 3)//neu 3 lan click thi khong load quang cao
            {
                // Slots are tried in order; at most one ad shows per call, and its onAdClosed then
                // refills the slots.
                if (interstitialAdFirst.isLoaded())
                {
                    interstitialAdFirst.show();
                }
                else if (interstitialAdSecond.isLoaded())
                {
                    interstitialAdSecond.show();
                }
                else if (interstitialAdThird.isLoaded())
                {
                    interstitialAdThird.show();
                }
            }
        }
        catch (Exception e)
        {
            e.getMessage();
        }
    }
    //endregion
}
