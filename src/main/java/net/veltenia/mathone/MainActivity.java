/*
 * Runs the app's sign-in screen and gives other screens shared helpers through the activity. On
 * creation it reads the stored login mode and builds only the Google, Twitter or Facebook clients
 * that mode needs. Each provider's result, from onActivityResult or an SDK callback, ends in
 * onLoginResult, which saves the profile to the AppUserData preferences and opens MainShori. The
 * inner AsyncTasks read and write MongoDB collections on a worker thread and hand their results to
 * separate UI-update Runnables through runOnUiThread. They share userUuid, progressDialog and the
 * preference file, so the UUID must be set before any task that queries by it runs.
 */
package net.veltenia.mathone;


import android.accounts.Account;
import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import app.common.util.AppUtils;
import app.core.location.UpdateLocationTask;
import app.core.main.AppLifecycleCallbacks;
import app.core.main.DeleteImageUiUpdate;
import app.core.main.GoogleLoginUiUpdate;
import app.core.main.LikeImageUiUpdate;
import app.core.main.LoadSettingUiUpdate;
import app.core.main.LoadUserProgressUiUpdate;
import app.core.main.LoadUserUiUpdate;
import app.core.main.LoginOptions;
import app.core.main.RewardReferralUiUpdate;
import app.core.main.SaveHistoryUiUpdate;
import app.core.main.SyncUserUiUpdate;
import app.common.model.FunnyImageItem;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.model.Filters;
import com.mongodb.client.model.UpdateOptions;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.SessionManager;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;
import com.twitter.sdk.android.core.models.User;
import com.twitter.sdk.android.core.services.AccountService;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.bson.Document;
import org.bson.conversions.Bson;
import org.json.JSONObject;

/**
 * The public fields hold state shared by the setup methods, the click handlers and
 * onActivityResult. Each SDK object is built in its setup method, so it stays null when that setup
 * was skipped for the current login mode or threw.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Created in code, not from the layout. It holds the callback from setupTwitterCallback, and
     * onActivityResult forwards request code 140 to it without a null check.
     */
    public TwitterLoginButton twitterLoginButton;
    public TwitterAuthClient twitterAuthClient;

    public LoginButton facebookLoginButton;
    /**
     * Routes Facebook results. onActivityResult passes it results whose request code matches the
     * Facebook button, and it then fires the callback registered in setupFacebookLogin.
     */
    public CallbackManager callbackManager;
    public FusedLocationProviderClient locationClient;

    /**
     * Set only by setupGoogleLogin. When that did not run, startGoogleSignIn dereferences null
     * inside its own try, and the picker never opens.
     */
    public GoogleSignInClient googleSignInClient;
    /**
     * Shared by LoginPreTask, SyncUserTask and onActivityResult. The tasks create and show it in
     * onPreExecute when showProgress is set, and the Google result path dismisses it before
     * reading the account. A newer task replaces the reference.
     */
    public ProgressDialog progressDialog;

    public AlertDialog dialog;
    /**
     * Empty until initUuid fills it from preferences or with a new id. Every user query in this
     * class is keyed on it, and SyncUserTask may switch it to the UUID of an existing server
     * record.
     */
    public String userUuid = "";
    public Timer answerTimer;
    public TimerTask answerTimerTask;

    public String imageBaseUrl = "https://lh3.googleusercontent.com/d/";
    public Handler uiHandler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // This sits before the class-name check, so it runs for subclasses as well, and again
            // each time the activity is created.
            this.getApplication().registerActivityLifecycleCallbacks(new AppLifecycleCallbacks());
            // getLocalClassName is relative to the package, so only this exact class gets the
            // layout, the boot receiver and the alarm. Subclasses that inherit onCreate skip this
            // block and go straight to the login setup.
            if (this.getLocalClassName().equals("MainActivity")) {
                if (AppUtils.isRooted() || AppUtils.isEmulator()) {
                    // finish() only asks for the activity to close. The method carries on, so the
                    // layout, the receiver and the alarm are still set up before teardown.
                    finish();
                }
                this.setContentView(R.layout.activity_main);
                this.showLoginIcons();

                try {
                    // Turns on the boot receiver at runtime. DONT_KILL_APP keeps the app process
                    // alive while the component state changes.
                    ComponentName receiver = new ComponentName(this, BootCompleteBroadcastReceiver.class);
                    PackageManager pm = getPackageManager();
                    pm.setComponentEnabledSetting(receiver,
                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                            PackageManager.DONT_KILL_APP);
                } catch (Exception e) {
                    e.getMessage();
                }
                // Arms the repeating alarm that starts PushNotifyService; the timing is set in
                // scheduleNotifications.
                scheduleNotifications();
            }

            // Built for every instance, so requestLastLocation can use it once permission request
            // 1000 is granted.
            locationClient = LocationServices.getFusedLocationProviderClient(this);
            // The UUID is loaded before any login setup, because a Facebook token already cached
            // in the SDK can start a login straight from setupFacebookLogin.
            this.initUuid();
            // Mode 1 means Google, 2 Twitter and 3 Facebook. Mode 0, which is also the value for a
            // missing or non-numeric preference, sets up all three so the user can pick one. Any
            // other number sets up none. Each test calls getLoginMode again, so the preference is
            // read up to four times.
            if (this.getLoginMode() == 1) {
                this.setupGoogleLogin();
            }
            if (this.getLoginMode() == 2) {
                this.setupTwitterLogin();
            }
            if (this.getLoginMode() == 3) {
                this.setupFacebookLogin();
            }
            if (this.getLoginMode() == 0) {
                this.setupGoogleLogin();
                this.setupTwitterLogin();
                this.setupFacebookLogin();
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }
    /**
     * Loads the saved UUID and makes and saves a new one only when the stored value is empty. The
     * same id therefore survives restarts until clearUserPreferences wipes AppUserData.
     */
    public final void initUuid() {
        try {
            this.userUuid = this.getStringPref(this.getResources().getString(R.string.AppUserData), this.getResources().getString(R.string.UUID), "");
            if ("".equals(this.userUuid)) {
                this.userUuid = AppUtils.newUuid();
                this.saveString(this.getResources().getString(R.string.AppUserData), this.getResources().getString(R.string.UUID), this.userUuid);
            }
        } catch (Exception e) {
            Log.e("MainActivity", e.getMessage());
        }
    }

    public void setupGoogleLogin() {
        try {
            // Starts from the default sign-in options and adds the email scope. onLoginResult
            // needs the email to build the Account extra for MainShori.
            GoogleSignInOptions defaultOptions = GoogleSignInOptions.DEFAULT_SIGN_IN;
            GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder(defaultOptions);
            builder.requestEmail();
            GoogleSignInOptions gso = builder.build();
            Objects.requireNonNull(gso);
            googleSignInClient = GoogleSignIn.getClient(this, gso);
        } catch (Exception e) {
            // Ignored
        }
    }

    /**
     * The button is built in code and login_facebook clicks it programmatically. If the SDK
     * already holds an access token, it is handled at once, so a returning user reaches
     * onLoginResult without tapping anything.
     */
    public void setupFacebookLogin() {
        try {
            facebookLoginButton = new LoginButton(this);
            boolean isLoggedIn = AccessToken.getCurrentAccessToken() != null;
            if (isLoggedIn) {
                this.handleFacebookToken(AccessToken.getCurrentAccessToken());
            }
            // These are the permissions behind the email and profile fields that
            // handleFacebookToken asks the Graph API for.
            facebookLoginButton.setReadPermissions(Arrays.asList("email", "public_profile"));
            // The manager has to exist before registerCallback and before any result reaches
            // onActivityResult, which dereferences it.
            callbackManager = CallbackManager.Factory.create();
            facebookLoginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    try {
                        // Reads the SDK's current token, which the SDK sets on success. Cancel and
                        // error do nothing, so the user stays on this screen.
                        boolean isLoggedIn = AccessToken.getCurrentAccessToken() != null;
                        if (isLoggedIn) {
                            MainActivity.this.handleFacebookToken(AccessToken.getCurrentAccessToken());
                        }
                    } catch (Exception e) {
                        // Ignored
                    }
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onError(FacebookException error) {
                }
            });
        } catch (Exception e) {
            // Ignored
        }
    }

    public void setupTwitterLogin() {
        try {
            Context applicationContext = getApplicationContext();
            DefaultLogger logger = new DefaultLogger(Log.DEBUG);
            // The consumer key pair comes from string resources.
            TwitterAuthConfig authConfig = new TwitterAuthConfig(
                    this.getResources().getString(R.string.com_twitter_sdk_android_CONSUMER_KEY),
                    this.getResources().getString(R.string.com_twitter_sdk_android_CONSUMER_SECRET)
            );
            Boolean debug = true;
            // Twitter.initialize has to run before TwitterCore is used, and getTwitterSession
            // relies on TwitterCore. That is why the auth client, the button and
            // setupTwitterCallback come after this call, with debug logging turned on.
            Twitter.initialize(new TwitterConfig(applicationContext, logger, authConfig, null, debug, null));
            twitterAuthClient = new TwitterAuthClient();
            twitterLoginButton = new TwitterLoginButton(this);
            setupTwitterCallback();
        } catch (Exception e) {
            // Ignored
        }
    }

    /**
     * Click handler that opens TermsActivity.
     */
    public void dieukhoansudung(View v) {
        Intent intent = new Intent(MainActivity.this, TermsActivity.class);
        startActivity(intent);
    }

    public int getLoginMode() {
        int mode = 0;
        try {
            // A missing key gives the default "0". A non-numeric value makes parseInt throw
            // NumberFormatException, which the catch also maps to 0.
            mode = Integer.parseInt(this.getStringPref(this.getResources().getString(R.string.AppUserData), this.getResources().getString(R.string.curentmodelogin), "0"));
        } catch (Exception e) {
            mode = 0;
        }
        return mode;
    }
    /**
     * The task ignores its empty varargs and reads userUuid directly.
     */
    public void loadUserInfo() {
         new LoadUserTask(this).execute(new String[0]);
    }

    /**
     * Loads the user document for userUuid on a worker thread, keeps it in user, and posts
     * LoadUserUiUpdate with the task so the UI code can read the result.
     */
    public class LoadUserTask extends AsyncTask<String, Void, String> {
        public Context context;
        public LoadUserTask(Context context) {
            this.context = context;
        }

        public Document user;

        public String doInBackground(String... strings) {
            try {
                MongoCollection<Document> curentCollec = AppUtils.appDatabase().getCollection("user");
                Bson queryUser = Filters.eq("UUID", MainActivity.this.userUuid);
                // get(0) throws IndexOutOfBoundsException when nothing matches. The catch swallows
                // it and user stays null, and the UI update is still posted, so LoadUserUiUpdate
                // has to handle a null user. If several documents share the UUID, only the first
                // one returned is kept.
                user = curentCollec.find(queryUser).into(new ArrayList<>()).get(0);
            } catch (Exception e) {
                try {
                    e.getMessage();
                } catch (Exception e2) {
                    return null;
                }
            }

            try {
                // UI work is posted from doInBackground with runOnUiThread instead of
                // onPostExecute. The Runnable receives the task so it can read its fields.
                MainActivity.this.runOnUiThread(new LoadUserUiUpdate(this));
            } catch (Exception e) {
                // Ignored
            }

            return null;
        }

        @Override
        public void onPreExecute() {
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
        }
    }

    /**
     * Same as loadUserInfo, but the caller's progress bar is shown while the query runs, and the
     * text view and bar travel with the task to the UI update.
     */
    public void loadUserWithProgress(TextView textViewForUpdate, ProgressBar progressBarShow) {
         new LoadUserWithProgressTask(this, textViewForUpdate, progressBarShow).execute(new String[0]);
    }

    public class LoadUserWithProgressTask extends AsyncTask<String, Void, String> {
        public TextView textView;
        public ProgressBar progressBar;
        public Document user;

        public LoadUserWithProgressTask(Context context, TextView textView, ProgressBar progressBar) {
            this.textView = textView;
            this.progressBar = progressBar;
        }

        public String doInBackground(String... strings) {
            try {
                MongoCollection<Document> curentCollec = AppUtils.appDatabase().getCollection("user");
                Bson queryUser = Filters.eq("UUID", MainActivity.this.userUuid);
                // As in LoadUserTask, no match leaves user null and the UI update is still posted.
                user = curentCollec.find(queryUser).into(new ArrayList<>()).get(0);
            } catch (Exception e) {
                try {
                    e.getMessage();
                } catch (Exception e2) {
                    return null;
                }
            }

            try {
                MainActivity.this.runOnUiThread(new LoadUserProgressUiUpdate(this));
            } catch (Exception e) {
                // Ignored
            }

            return null;
        }

        @Override
        public void onPreExecute() {
            // onPreExecute runs on the UI thread before doInBackground, so the bar is visible for
            // the whole query. This task never hides it; LoadUserProgressUiUpdate receives the
            // bar.
            this.progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
        }
    }

    /**
     * Loads the Android setting documents in the background; see LoadSettingTask.
     */
    public void loadSettings() {
        new LoadSettingTask(this).execute(new String[0]);
    }

    public class LoadSettingTask extends AsyncTask<String, Void, String> {
        public Context context;
        public List<Document> curentCollec;
        public LoadSettingTask(Context context) {
            this.context = context;
        }

        public String doInBackground(String... strings) {
            try {
                MongoCollection<Document> curentCollec2 = AppUtils.appDatabase().getCollection("setting");
                // Selects every setting whose VersionApp is "Android". If the query fails,
                // curentCollec stays null; if nothing matches, it is an empty list.
                // LoadSettingUiUpdate runs in both cases and must tell them apart.
                Bson querySetting = Filters.eq("VersionApp", "Android");
                curentCollec = curentCollec2.find(querySetting).into(new ArrayList<>());
            } catch (Exception e) {
                try {
                    e.getMessage();
                } catch (Exception e2) {
                    return null;
                }
            }

            try {
                MainActivity.this.runOnUiThread(new LoadSettingUiUpdate(this));
            } catch (Exception e) {
                // Ignored
            }

            return null;
        }

        @Override
        public void onPreExecute() {
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
        }
    }

    /**
     * Click handler that fires the hidden SDK button, which starts the Facebook flow. The result
     * comes back through onActivityResult and the registered callback. With no button, because
     * setup was skipped, the null dereference is caught and the tap does nothing.
     */
    public void login_facebook(View view) {
        try {
            this.facebookLoginButton.performClick();
        } catch (Exception e) {
            // Ignored
        }
    }

    public void login_google(View view) {
        try {
            // showProgress makes LoginPreTask create the dialog that onActivityResult dismisses
            // when request 9001 returns. googleSignIn makes the task launch the picker.
            LoginOptions options = new LoginOptions();
            options.showProgress = true;
            options.googleSignIn = true;
            new LoginPreTask(this, options).execute(new String[0]);
        } catch (Exception e) {
            // Ignored
        }
    }

    /**
     * Launches the Google picker from a worker thread and then posts GoogleLoginUiUpdate. If
     * either step fails, the shared dialog is dismissed when this task showed one.
     */
    public class LoginPreTask extends AsyncTask<String, Void, String> {
        public final Context context;
        public final LoginOptions options;

        public LoginPreTask(Context context, LoginOptions options) {
            this.context = context;
            this.options = options;
        }

        public String doInBackground(String... strings) {
            try {
                try {
                    if (this.options.googleSignIn) {
                        startGoogleSignIn();
                    }
                } catch (Exception e) {
                    if (this.options.showProgress) {
                        MainActivity.this.progressDialog.dismiss();
                    }
                }
                // This is reached after the inner catch too, so GoogleLoginUiUpdate runs whether
                // or not the picker launched.
                MainActivity.this.runOnUiThread(new GoogleLoginUiUpdate(this));
            } catch (Exception e) {
                if (this.options.showProgress) {
                    MainActivity.this.progressDialog.dismiss();
                }
            }


            return null;
        }

        @Override
        public void onPreExecute() {
            if (this.options.showProgress) {
                // Built with the task's context and stored on the activity, so onActivityResult
                // can dismiss the same dialog later. Setting it cancelable lets the user close it
                // by hand if no result ever arrives.
                MainActivity.this.progressDialog = new ProgressDialog(this.context);
                MainActivity.this.progressDialog.setCancelable(true);
                MainActivity.this.progressDialog.setMessage(MainActivity.this.getResources().getString(R.string.ShoriChuu));
                MainActivity.this.progressDialog.show();
            }
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
        }
    }

    // Looks up the user for the current login mode, links the login account to it or creates it, and stores the data locally
    public class SyncUserTask extends AsyncTask<String, Void, String> {
        public final Context context;
        public final LoginOptions options;

        public SyncUserTask(Context context, LoginOptions options) {
            this.context = context;
            this.options = options;
        }

        public String doInBackground(String... strings) {
            try {
                try {
                    // Builds an OR filter for the current mode. It matches this device's UUID or,
                    // for that provider, the email when one is known, and otherwise the provider
                    // user id. Example: mode "1" with an empty emailGoogle matches on UUID or
                    // UserIdGoogle. A mode outside "1" to "3" leaves query null.
                    Bson query = "1".equals(options.loginMode)
                            ? !"".equals(options.emailGoogle)
                            ? Filters.or(Filters.eq("UUID", options.uuid),
                            Filters.eq("EmailGoogle", options.emailGoogle))
                            : Filters.or(Filters.eq("UUID", options.uuid),
                            Filters.eq("UserIdGoogle", options.userIdGoogle)) : null;
                    if ("2".equals(options.loginMode)) {
                        query = !"".equals(options.emailTwitter)
                                ? Filters.or(Filters.eq("UUID", options.uuid),
                                Filters.eq("EmailTwitter", options.emailTwitter))
                                : Filters.or(Filters.eq("UUID", options.uuid),
                                Filters.eq("UserIdTwitter", options.userIdTwitter));
                    }
                    if ("3".equals(options.loginMode)) {
                        query = !"".equals(options.emailFacebook)
                                ? Filters.or(Filters.eq("UUID", options.uuid),
                                Filters.eq("EmailFacebook", options.emailFacebook))
                                : Filters.or(Filters.eq("UUID", options.uuid),
                                Filters.eq("UserIdFacebook", options.userIdFacebook));
                    }
                    MongoCollection<Document> users = AppUtils.appDatabase().getCollection("user");
                    // Each matching document is handled in turn. If the device UUID and the
                    // provider email match two separate records, both are linked and saved, and
                    // the preferences end up with the fields of the last one processed.
                    Iterator<Document> iterator = users.find(query).into(new ArrayList<>()).iterator();
                    boolean found = false;
                    while (iterator.hasNext()) {
                        Document user = iterator.next();
                        if ("1".equals(options.loginMode)) {
                            if (!options.userIdGoogle.equals(user.getString("UserIdGoogle"))) {
                                // Runs only when the record lacks this Google id. The $set goes to
                                // the document whose UUID is options.uuid, which may not be the
                                // record just read when the match came through the email. It also
                                // sets LoginMode "1" and UserName to the Google name.
                                users.updateOne(Filters.eq("UUID", options.uuid),
                                        new Document("$set",
                                        new Document("UserIdGoogle", options.userIdGoogle).append("UserNameGoogle", options.userNameGoogle)
                                        .append("UserName", options.userNameGoogle).append("EmailGoogle", options.emailGoogle)
                                        .append("ImageGoogle", options.imageGoogle).append("LoginMode", "1")));
                            }
                            if (!options.uuid.equals(user.getString("UUID"))) {
                                // When the matched record belongs to another UUID, the device
                                // takes over that UUID in memory and in preferences, so later
                                // tasks read and write that account.
                                MainActivity.this.userUuid = user.getString("UUID");
                                MainActivity.this.saveString(MainActivity.this.getResources().getString(R.string.AppUserData),
                                        MainActivity.this.getResources().getString(R.string.UUID), MainActivity.this.userUuid);
                            }
                        }
                        if ("2".equals(options.loginMode)) {
                            if (!options.userIdTwitter.equals(user.getString("UserIdTwitter"))) {
                                // This is the Twitter version of the update above: it sets the
                                // Twitter fields and LoginMode "2" on the device's UUID record.
                                users.updateOne(Filters.eq("UUID", options.uuid),
                                        new Document("$set",
                                        new Document("UserIdTwitter", options.userIdTwitter).append("UserNameTwitter", options.userNameTwitter)
                                        .append("UserName", options.userNameTwitter).append("EmailTwitter", options.emailTwitter)
                                        .append("ImageTwitter", options.imageTwitter).append("LoginMode", "2")));
                            }
                            if (!options.uuid.equals(user.getString("UUID"))) {
                                MainActivity.this.userUuid = user.getString("UUID");
                                MainActivity.this.saveString(MainActivity.this.getResources().getString(R.string.AppUserData),
                                        MainActivity.this.getResources().getString(R.string.UUID), MainActivity.this.userUuid);
                            }
                        }
                        if ("3".equals(options.loginMode)) {
                            if (!options.userIdFacebook.equals(user.getString("UserIdFacebook"))) {
                                // This is the Facebook version: it sets the Facebook fields and
                                // LoginMode "3" on the device's UUID record.
                                users.updateOne(Filters.eq("UUID", options.uuid),
                                        new Document("$set",
                                        new Document("UserIdFacebook", options.userIdFacebook).append("UserNameFacebook", options.userNameFacebook)
                                        .append("UserName", options.userNameFacebook).append("EmailFacebook", options.emailFacebook)
                                        .append("ImageFacebook", options.imageFacebook).append("LoginMode", "3")));
                            }
                            if (!options.uuid.equals(user.getString("UUID"))) {
                                MainActivity.this.userUuid = user.getString("UUID");
                                MainActivity.this.saveString(MainActivity.this.getResources().getString(R.string.AppUserData),
                                        MainActivity.this.getResources().getString(R.string.UUID), MainActivity.this.userUuid);
                            }
                        }
                        // Copies the record as it was read, before the $set above, into
                        // preferences. Setting found skips the insert below.
                        MainActivity.this.saveUserData(user);
                        found = true;
                    }
                    if (!found) {
                        // The timestamp has 14 digits, from the four-digit year down to seconds,
                        // in local time. It is used for both InsertDate and UpdateDate.
                        String strInsertDate = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
                        Document newUser = new Document();
                        // A new record stores every provider's id, name, email and image from
                        // options, including the empty ones for providers not in use, so later
                        // logins can match on any of them.
                        newUser.append("UUID", options.uuid);
                        newUser.append("UserIdGoogle", options.userIdGoogle);
                        newUser.append("UserIdTwitter", options.userIdTwitter);
                        newUser.append("UserIdFacebook", options.userIdFacebook);
                        newUser.append("UserNameFacebook", options.userNameFacebook);
                        newUser.append("UserNameGoogle", options.userNameGoogle);
                        newUser.append("UserNameTwitter", options.userNameTwitter);
                        newUser.append("EmailFacebook", options.emailFacebook);
                        newUser.append("EmailGoogle", options.emailGoogle);
                        newUser.append("EmailTwitter", options.emailTwitter);
                        newUser.append("ImageFacebook", options.imageFacebook);
                        newUser.append("ImageGoogle", options.imageGoogle);
                        newUser.append("ImageTwitter", options.imageTwitter);
                        newUser.append("LoginMode", options.loginMode);
                        newUser.append("DefaultImageLocal", "");
                        newUser.append("DefaultImageServer", "");
                        // UserName starts out empty and is appended again for the current mode.
                        // Document.append replaces an existing key, so the final value is the
                        // provider's name for modes "1" to "3" and empty otherwise.
                        newUser.append("UserName", "");
                        String userName;
                        if ("1".equals(options.loginMode)) {
                            userName = options.userNameGoogle;
                            newUser.append("UserName", userName);
                        } else {
                            userName = "";
                        }
                        if ("2".equals(options.loginMode)) {
                            userName = options.userNameTwitter;
                            newUser.append("UserName", userName);
                        }
                        if ("3".equals(options.loginMode)) {
                            userName = options.userNameFacebook;
                            newUser.append("UserName", userName);
                        }
                        // The remaining fields start as string defaults, except Nenrei, which is
                        // the integer 0. saveUserData reads Nenrei with readInt and the rest with
                        // readString, so keep the stored types in step with those readers.
                        newUser.append("RemainOkane", "0");
                        newUser.append("PrimaryUserDateFrom", "");
                        newUser.append("PrimaryUserDateTo", "");
                        newUser.append("PrimaryLevel", "1");
                        newUser.append("NinShouAcount", "0");
                        newUser.append("ShoukaiTitle", "");
                        newUser.append("Nenrei", 0);
                        newUser.append("Sex", "2");
                        newUser.append("ChomSao", "0");
                        newUser.append("Shinchou", "0");
                        newUser.append("Tanjoubi", "");
                        newUser.append("Kuni", "0");
                        newUser.append("Osumai", "");
                        newUser.append("Jika", "");
                        newUser.append("Gakureki", "0");
                        newUser.append("Daigaku", "");
                        newUser.append("shuugyou", "0");
                        newUser.append("Position", "");
                        newUser.append("Basho", "");
                        newUser.append("kyuryou", "0");
                        newUser.append("kodomoiru", "0");
                        newUser.append("kodomokipo", "0");
                        newUser.append("hitoride", "0");
                        newUser.append("shumi", "");
                        newUser.append("kekkonkipo", "0");
                        newUser.append("osake", "0");
                        newUser.append("tabako", "0");
                        newUser.append("IsShowAd", "1");
                        newUser.append("Source", "Thuthachtoanhoc");
                        newUser.append("status", "0");
                        // Each new record gets a fresh key. Another user's RewardReferralTask
                        // finds this account by matching this myReferralKey against its own
                        // AiteReferral.
                        String referralKey = AppUtils.newReferralKey();
                        newUser.append("myReferralKey", referralKey);
                        newUser.append("InsertDate", strInsertDate);
                        newUser.append("UpdateDate", strInsertDate);
                        users.insertOne(newUser);
                        // For a new record only userName and myReferralKey are stored here; the
                        // provider fields are written just below, for both paths.
                        MainActivity.this.saveString(MainActivity.this.getResources().getString(R.string.AppUserData),
                                MainActivity.this.getResources().getString(R.string.userName), userName);
                        MainActivity.this.saveString(MainActivity.this.getResources().getString(R.string.AppUserData),
                                MainActivity.this.getResources().getString(R.string.myReferralKey), referralKey);
                    }
                    try {
                        // Writes every provider field from options, overwriting what saveUserData
                        // just copied from the server record. It then blanks the four image-choice
                        // keys, so showLoginIcons falls through to its default-placeholder branch.
                        MainActivity.this.saveString(MainActivity.this.getResources().getString(R.string.AppUserData),
                                MainActivity.this.getResources().getString(R.string.UserIdGoogle), options.userIdGoogle);
                        MainActivity.this.saveString(MainActivity.this.getResources().getString(R.string.AppUserData),
                                MainActivity.this.getResources().getString(R.string.UserNameGoogle), options.userNameGoogle);
                        MainActivity.this.saveString(MainActivity.this.getResources().getString(R.string.AppUserData),
                                MainActivity.this.getResources().getString(R.string.EmailGoogle), options.emailGoogle);
                        MainActivity.this.saveString(MainActivity.this.getResources().getString(R.string.AppUserData),
                                MainActivity.this.getResources().getString(R.string.ImageGoogle), options.imageGoogle);
                        MainActivity.this.saveString(MainActivity.this.getResources().getString(R.string.AppUserData),
                                MainActivity.this.getResources().getString(R.string.UserIdTwitter), options.userIdTwitter);
                        MainActivity.this.saveString(MainActivity.this.getResources().getString(R.string.AppUserData),
                                MainActivity.this.getResources().getString(R.string.UserNameTwitter), options.userNameTwitter);
                        MainActivity.this.saveString(MainActivity.this.getResources().getString(R.string.AppUserData),
                                MainActivity.this.getResources().getString(R.string.EmailTwitter), options.emailTwitter);
                        MainActivity.this.saveString(MainActivity.this.getResources().getString(R.string.AppUserData),
                                MainActivity.this.getResources().getString(R.string.ImageTwitter), options.imageTwitter);
                        MainActivity.this.saveString(MainActivity.this.getResources().getString(R.string.AppUserData),
                                MainActivity.this.getResources().getString(R.string.UserIdFacebook), options.userIdFacebook);
                        MainActivity.this.saveString(MainActivity.this.getResources().getString(R.string.AppUserData),
                                MainActivity.this.getResources().getString(R.string.UserNameFacebook), options.userNameFacebook);
                        MainActivity.this.saveString(MainActivity.this.getResources().getString(R.string.AppUserData),
                                MainActivity.this.getResources().getString(R.string.EmailFacebook), options.emailFacebook);
                        MainActivity.this.saveString(MainActivity.this.getResources().getString(R.string.AppUserData),
                                MainActivity.this.getResources().getString(R.string.ImageFacebook), options.imageFacebook);
                        MainActivity.this.saveString(MainActivity.this.getResources().getString(R.string.AppUserData),
                                MainActivity.this.getResources().getString(R.string.LocalImage), "");
                        MainActivity.this.saveString(MainActivity.this.getResources().getString(R.string.AppUserData),
                                MainActivity.this.getResources().getString(R.string.ServerImage), "");
                        MainActivity.this.saveString(MainActivity.this.getResources().getString(R.string.AppUserData),
                                MainActivity.this.getResources().getString(R.string.UseImage), "");
                        MainActivity.this.saveString(MainActivity.this.getResources().getString(R.string.AppUserData),
                                MainActivity.this.getResources().getString(R.string.IsServer), "");
                    } catch (Exception e) {
                        if (options.showProgress) {
                            MainActivity.this.progressDialog.dismiss();
                        }
                    }
                } catch (Exception e) {
                    if (options.showProgress) {
                        MainActivity.this.progressDialog.dismiss();
                    }
                }
                // Posted even when the inner blocks caught a failure. Only a failure at this
                // outermost level skips SyncUserUiUpdate, and then the dialog is dismissed
                // instead.
                MainActivity.this.runOnUiThread(new SyncUserUiUpdate(this));
            } catch (Exception e) {
                if (options.showProgress) {
                    MainActivity.this.progressDialog.dismiss();
                }
            }
            return null;
        }

        @Override
        public void onPreExecute() {
            // Same dialog setup as LoginPreTask. Creating a new dialog here replaces the
            // activity's reference, so onActivityResult dismisses whichever task made the latest
            // one.
            if (this.options.showProgress) {
                MainActivity.this.progressDialog = new ProgressDialog(this.context);
                MainActivity.this.progressDialog.setCancelable(true);
                MainActivity.this.progressDialog.setMessage(MainActivity.this.getResources().getString(R.string.ShoriChuu));
                MainActivity.this.progressDialog.show();
            }
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
        }
    }

    public final void startGoogleSignIn() {
        try {
            // Request code 9001 is the value onActivityResult checks to read the chosen account.
            // LoginPreTask calls this from its worker thread.
            Intent signInIntent = googleSignInClient.getSignInIntent();
            startActivityForResult(signInIntent, 9001);
        } catch (Exception e) {
            // Ignored
        }
    }

    /**
     * Click handler that hands off to loginTwitter and drops any error.
     */
    public void login_twitter(View view) {
        try {
            loginTwitter();
        } catch (Exception e) {
            // Ignored
        }
    }

    public void showLoginIcons() {
        try {
            // Loads each provider's saved image into its login icon with Picasso, but only for
            // providers that have a stored user id.
            ImageView googleImageView = findViewById(R.id.logingoogle);
            ImageView twitterImageView = findViewById(R.id.twitter_login);
            ImageView facebookImageView = findViewById(R.id.loginface);
            this.getStringPref(this.getResources().getString(R.string.AppUserData), this.getResources().getString(R.string.LocalImage), "");
            this.getStringPref(this.getResources().getString(R.string.AppUserData), this.getResources().getString(R.string.ServerImage), "");
            // UseImage and IsServer pick the placeholder. Both "1" uses the user icon; UseImage
            // "1" with any other IsServer loads nothing; any other UseImage uses the face icon.
            // Both default to "0", so an install with no saved choice takes the last branch.
            String useImage = this.getStringPref(this.getResources().getString(R.string.AppUserData), this.getResources().getString(R.string.UseImage), "0");
            String isServer = this.getStringPref(this.getResources().getString(R.string.AppUserData), this.getResources().getString(R.string.IsServer), "0");
            String imageGoogle = this.getStringPref(this.getResources().getString(R.string.AppUserData), this.getResources().getString(R.string.ImageGoogle), "");
            String imageTwitter = this.getStringPref(this.getResources().getString(R.string.AppUserData), this.getResources().getString(R.string.ImageTwitter), "");
            String imageFacebook = this.getStringPref(this.getResources().getString(R.string.AppUserData), this.getResources().getString(R.string.ImageFacebook), "");
            String userIdGoogle = this.getStringPref(this.getResources().getString(R.string.AppUserData), this.getResources().getString(R.string.UserIdGoogle), "");
            String userIdTwitter = this.getStringPref(this.getResources().getString(R.string.AppUserData), this.getResources().getString(R.string.UserIdTwitter), "");
            String userIdFacebook = this.getStringPref(this.getResources().getString(R.string.AppUserData), this.getResources().getString(R.string.UserIdFacebook), "");
            if ("1".equals(useImage)) {
                if ("1".equals(isServer)) {
                    // The equals test against the literal is false for null, so a null id is
                    // skipped before the explicit null test is even reached.
                    if (!"".equals(userIdGoogle) && userIdGoogle != null) {
                        RequestCreator request = Picasso.with(this).load(imageGoogle);
                        // fit() resizes the image to the view's measured bounds and waits for
                        // layout before it loads.
                        request.fit();
                        request.placeholder(R.drawable.login_icon_user);
                        request.into(googleImageView, null);
                    }
                    if (!"".equals(userIdTwitter) && userIdTwitter != null) {
                        RequestCreator request = Picasso.with(this).load(imageTwitter);
                        request.fit();
                        request.placeholder(R.drawable.login_icon_user);
                        request.into(twitterImageView, null);
                    }
                    if (!"".equals(userIdFacebook) && userIdFacebook != null) {
                        RequestCreator request = Picasso.with(this).load(imageFacebook);
                        request.fit();
                        request.placeholder(R.drawable.login_icon_user);
                        request.into(facebookImageView, null);
                    }
                }
            } else {
                if (!"".equals(userIdGoogle) && userIdGoogle != null) {
                    RequestCreator request = Picasso.with(this).load(imageGoogle);
                    request.fit();
                    request.placeholder(R.drawable.login_icon_while_face);
                    request.into(googleImageView, null);
                }
                if (!"".equals(userIdTwitter) && userIdTwitter != null) {
                    RequestCreator request = Picasso.with(this).load(imageTwitter);
                    request.fit();
                    request.placeholder(R.drawable.login_icon_while_face);
                    request.into(twitterImageView, null);
                }
                if (!"".equals(userIdFacebook) && userIdFacebook != null) {
                    RequestCreator request = Picasso.with(this).load(imageFacebook);
                    request.fit();
                    request.placeholder(R.drawable.login_icon_while_face);
                    request.into(facebookImageView, null);
                }
            }
        } catch (Exception e) {
            // Ignored
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (requestCode == 9001) {
                // Precondition: LoginPreTask must already have created progressDialog. If it has
                // not, this dereference throws and the catch below skips the Twitter and Facebook
                // checks too.
                if (this.progressDialog.isShowing()) {
                    this.progressDialog.dismiss();
                }
                Task<GoogleSignInAccount> accountTask = GoogleSignIn.getSignedInAccountFromIntent(data);

                try {
                    // getResult throws ApiException when the user cancels or sign-in fails.
                    // onLoginResult then gets a null account and does nothing, so the user stays
                    // here.
                    GoogleSignInAccount account = accountTask.getResult(ApiException.class);
                    onLoginResult(1, account, null, null);
                } catch (Exception e) {
                    String message = e.getMessage();
                    Log.w("MainActivity", "signInResult:failed code=" + message);
                    onLoginResult(1, null, null, null);
                }
            }
            if (requestCode == 140) {
                // Both objects get the result. loginTwitter authorizes through the client, while
                // the button holds the callback from setupTwitterCallback.
                if (this.twitterAuthClient != null) {
                    this.twitterAuthClient.onActivityResult(requestCode,resultCode,data);
                }
                this.twitterLoginButton.onActivityResult(requestCode, resultCode, data);
            }
            // The Facebook button reports its own request code, and a matching result goes to the
            // callback manager. Camera and gallery codes 2 and 1 fail all three tests.
            if (this.facebookLoginButton != null && requestCode == this.facebookLoginButton.getRequestCode()) {
                this.callbackManager.onActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * With no active session, runs the SDK authorization and fetches the profile on success. With
     * a session already active, it goes straight to fetchTwitterProfile. Failure callbacks do
     * nothing.
     */
    public void loginTwitter() {
        try {
            if (getTwitterSession() == null) {
                twitterAuthClient.authorize(this, new Callback<TwitterSession>() {
                    @Override
                    public void success(Result<TwitterSession> result) {
                        try {
                            TwitterSession twitterSession = result.data;
                            MainActivity.this.fetchTwitterProfile();
                        } catch (Exception e) {
                            // Ignored
                        }
                    }

                    @Override
                    public void failure(TwitterException exception) {
                    }
                });
            } else {
                fetchTwitterProfile();
            }
        } catch (Exception e) {
            // Ignored
        }
    }

    public void setupTwitterCallback() {
        try {
            // Called from setupTwitterLogin. If a session is already active, the profile is
            // fetched at once, which can log the user in during onCreate without a tap.
            if (getTwitterSession() == null) {
                twitterLoginButton.setCallback(new Callback<TwitterSession>() {
                    @Override
                    public void success(Result<TwitterSession> result) {
                        try {
                            TwitterSession session = result.data;
                            MainActivity.this.fetchTwitterProfile();
                        } catch (Exception e) {
                            // Ignored
                        }
                    }

                    @Override
                    public void failure(TwitterException exception) {
                    }
                });
            } else {
                fetchTwitterProfile();
            }
        } catch (Exception e) {
            // Ignored
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        try {
            // Each code maps to a follow-up action: 1 takes a photo, 1000 reads the last location,
            // 4 opens the gallery. Each acts only when the first permission in the request was
            // granted.
            switch (requestCode) {
                case 1:
                    // If request is cancelled, the result arrays are empty.
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        takePhoto();
                    }
                    break;
                case 1000: {
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        requestLastLocation();
                    }
                    break;
                }
                case 4:
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        try {
                            pickImageFromGallery();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            // Ignored
        }
    }

    @SuppressLint("MissingPermission")
    public void requestLastLocation() {
        try {
            // The listener is bound to this activity, so the Tasks API removes it when the
            // activity stops. getLastLocation returns the cached fix, which can be null when there
            // is none, and then nothing is saved.
            locationClient.getLastLocation().addOnSuccessListener(this, new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {
                    if (location != null) {
                        try {
                            // The coordinates are saved as decimal strings in AppUserData, where
                            // saveUserData also writes LocationLat and LocationLong.
                            MainActivity.this.saveString(MainActivity.this.getResources().getString(R.string.AppUserData),
                                    MainActivity.this.getResources().getString(R.string.LocationLat),
                                    String.valueOf(location.getLatitude()));
                            MainActivity.this.saveString(MainActivity.this.getResources().getString(R.string.AppUserData),
                                    MainActivity.this.getResources().getString(R.string.LocationLong),
                                    String.valueOf(location.getLongitude()));
                            // Sends the same coordinates with the current userUuid to the server
                            // in the background.
                            new UpdateLocationTask(MainActivity.this, location.getLatitude(), location.getLongitude(),
                                    MainActivity.this.userUuid).execute(new String[0]);
                        } catch (Exception e) {
                            e.getMessage();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.getMessage();
        }
    }

    public void takePhoto() {
        try {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Ensure that there's a camera activity to handle the intent
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                // Create the File where the photo should go
                File photoFile = null;
                try {
                    photoFile = createImageFile();
                } catch (IOException ex) {
                    // Error occurred while creating the File

                }
                // Continue only if the File was successfully created
                if (photoFile != null) {
                    // The authority has to match a FileProvider declared for the app, or
                    // getUriForFile throws IllegalArgumentException and the outer catch drops the
                    // request.
                    Uri photoURI = FileProvider.getUriForFile(this,
                            "net.veltenia.android.fileprovider", photoFile);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    // The camera app writes the full-size image to photoURI, and its result comes
                    // back with request code 2.
                    startActivityForResult(takePictureIntent, 2);
                }
            }
        } catch (Exception e) {
            // Ignored
        }
    }

    public void pickImageFromGallery() {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            // Opens the system picker over external images; the result returns with request code
            // 1.
            startActivityForResult(intent, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the token document with tokenid "googledrivertoken" from the common database and
     * returns its token field. No match, a missing field or any error gives "". The query is
     * synchronous, so call it off the main thread, as DeleteDriveFileTask does.
     */
    public String getGoogleDriveToken() {
        String result = "";
        try {
            MongoCollection<Document> con = AppUtils.commonDatabase().getCollection("token");
            Bson queryData = Filters.eq("tokenid", "googledrivertoken");
            List<Document> datas = con.find(queryData).into(new ArrayList<>());
            result = AppUtils.readString(datas.get(0), "token");
        } catch (Exception e) {
            e.getMessage();
            result = "";
        }
        return result;
    }

    public void deleteDriveFile(String filePath, String token) {
        HttpURLConnection con = null;
        try {
            // filePath is appended as the Drive v3 file id, and the DELETE request carries the
            // bearer token.
            URL url = new URL("https://www.googleapis.com/drive/v3/files/" + filePath);
            con = (HttpURLConnection) url.openConnection();
            con.setRequestProperty("Content-Type", "application/json");
            con.setRequestProperty("Accept", "application/json");
            con.setRequestProperty("Authorization", "Bearer " + token);
            con.setRequestMethod("DELETE");

            // getResponseCode blocks until the server replies. For an error status, getInputStream
            // below throws, which lands in the catch.
            int status = con.getResponseCode();

            BufferedReader in = new BufferedReader(
                    new InputStreamReader(con.getInputStream()));
            String inputLine;
            StringBuilder content = new StringBuilder();
            // The body is read to the end so the response is fully consumed.
            while ((inputLine = in.readLine()) != null) {
                content.append(inputLine);
            }
            in.close();
            String strResonse = content.toString();
        } catch (Exception e) {
            e.getMessage();
        } finally {
            // Also closes the response stream when reading it failed.
            if (con != null) {
                con.disconnect();
            }
        }
    }

    /**
     * Returns the SDK's active session, or null when none exists or when the lookup throws, for
     * example before Twitter.initialize has run.
     */
    public TwitterSession getTwitterSession() {
        try {
            SessionManager<TwitterSession> twitterSessionManager = TwitterCore.getInstance().sessionManager;
            return twitterSessionManager.getActiveSession();
        } catch (Exception e) {
            // Ignored
        }
        return null;
    }

    public void fetchTwitterProfile() {
        try {
            TwitterSession session = getTwitterSession();

            if (session != null) {
                // verifyCredentials is called with includeEntities true, skipStatus false and
                // includeEmail true. It runs asynchronously and returns the user, with an email
                // when the app is allowed one.
                AccountService accountService = TwitterCore.getInstance().getApiClient().getService(AccountService.class);
                accountService
                        .verifyCredentials(true, false, true)
                        .enqueue(new Callback<User>() {
                            @Override
                            public void success(Result<User> responseTwitter) {
                                try {
                                    User twitterUser = responseTwitter.data;
                                    String imageUrl = twitterUser.profileImageUrl;
                                    Log.e("MainActivity", "Data : " + imageUrl);
                                    imageUrl = imageUrl.replace("_normal", "");
                                    // Type 2 routes to the Twitter branch of onLoginResult.
                                    // Failure callbacks do nothing.
                                    onLoginResult(2, null, twitterUser, null);
                                } catch (Exception e) {
                                    // Ignored
                                }
                            }

                            @Override
                            public void failure(TwitterException exception) {
                            }
                        });
            }
        } catch (Exception e) {
            // Ignored
        }
    }

    public final void handleFacebookToken(AccessToken token) {
        try {
            // The callback runs when the Graph request completes. getString throws JSONException
            // when a field is absent, for example when email was not granted, and object is null
            // when the request failed. Either way onLoginResult is not called.
            GraphRequest request = GraphRequest.newMeRequest(token, new GraphRequest.GraphJSONObjectCallback() {
                @Override
                public void onCompleted(JSONObject object, GraphResponse response) {
                    try {
                        String firstName = object.getString("first_name");
                        String lastName = object.getString("last_name");
                        String email = object.getString("email");
                        String id = object.getString("id");
                        String imageUrl = "https://graph.facebook.com/" + id + "/picture?type=normal";
                        onLoginResult(3, null, null, object);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            Bundle parameters = new Bundle();
            // Asks only for the four fields read in the callback and in the Facebook branch of
            // onLoginResult. executeAsync keeps the request off the calling thread.
            parameters.putString("fields", "first_name,last_name,email,id");
            request.setParameters(parameters);
            request.executeAsync();
        } catch (Exception e) {
            // Ignored
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // In Google mode, every start reuses the last signed-in account. onLoginResult moves
            // on to MainShori when there is one and ignores null.
            if (this.getLoginMode() == 1) {
                GoogleSignInAccount alreadyLoggedAccount = GoogleSignIn.getLastSignedInAccount(this);
                onLoginResult(1, alreadyLoggedAccount, null, null);
            }
        } catch (Exception e) {
            // Ignored
        }
    }

    /**
     * Shared endpoint for all three providers. type chooses the provider, and only the matching
     * non-null argument is read. Each branch saves the mode to curentmodelogin and the provider's
     * id, trimmed name, email and image to AppUserData, then opens MainShori. Because the activity
     * finishes, Back does not return here.
     */
    public void onLoginResult(int type, GoogleSignInAccount acct, User twitterUser, JSONObject facebookUser) {
        try {
            // Subclasses reach this through onStart and the SDK callbacks, but only this exact
            // class navigates.
            if (!this.getLocalClassName().equals("MainActivity")) {
                return;
            }
            if (type == 1 && acct != null) {
                this.saveString(this.getResources().getString(R.string.AppUserData), this.getResources().getString(R.string.curentmodelogin), String.valueOf(type));

                Intent intent = new Intent(MainActivity.this, MainShori.class);

                Account account = null;
                if (acct.getEmail() != null) {
                    // "com.google" is the Google account type AccountManager uses. The extra stays
                    // null when the account has no email.
                    account = new Account(acct.getEmail(), "com.google");
                }
                intent.putExtra("Account", account);

                this.saveString(this.getResources().getString(R.string.AppUserData), this.getResources().getString(R.string.UserIdGoogle), acct.getId());
                String name = acct.getDisplayName();
                // Line breaks are removed and the name is cut to 15 characters. For example,
                // "Mathematics Club Team", 21 characters, becomes "Mathematics Clu".
                name = name.replaceAll("\\r|\\n", "");
                if (name.length() > 15) {
                    name = name.substring(0, 15);
                }
                this.saveString(this.getResources().getString(R.string.AppUserData), this.getResources().getString(R.string.UserNameGoogle), name);
                this.saveString(this.getResources().getString(R.string.AppUserData), this.getResources().getString(R.string.EmailGoogle), acct.getEmail());
                if (acct.getPhotoUrl() != null) {
                    // A missing photo URL is saved as "" so showLoginIcons still finds a string.
                    this.saveString(this.getResources().getString(R.string.AppUserData), this.getResources().getString(R.string.ImageGoogle), acct.getPhotoUrl().toString());
                } else {
                    this.saveString(this.getResources().getString(R.string.AppUserData), this.getResources().getString(R.string.ImageGoogle), "");
                }
                startActivity(intent);
                finish();

            }
            if (type == 2 && twitterUser != null) {
                this.saveString(this.getResources().getString(R.string.AppUserData), this.getResources().getString(R.string.curentmodelogin), String.valueOf(type));
                Intent intent = new Intent(MainActivity.this, MainShori.class);
                // Each provider puts "Account" as a different type: an Account for Google, a long
                // id here, and a String id for Facebook.
                intent.putExtra("Account", twitterUser.getId());
                String name = twitterUser.name;
                name = name.replaceAll("\\r|\\n", "");
                if (name.length() > 15) {
                    name = name.substring(0, 15);
                }
                // The long id is saved in string form, because every value in AppUserData is a
                // string.
                this.saveString(this.getResources().getString(R.string.AppUserData), this.getResources().getString(R.string.UserIdTwitter), String.valueOf(twitterUser.getId()));
                this.saveString(this.getResources().getString(R.string.AppUserData), this.getResources().getString(R.string.UserNameTwitter), name);
                this.saveString(this.getResources().getString(R.string.AppUserData), this.getResources().getString(R.string.EmailTwitter), twitterUser.email);
                this.saveString(this.getResources().getString(R.string.AppUserData), this.getResources().getString(R.string.ImageTwitter), twitterUser.profileImageUrl);
                startActivity(intent);
                finish();
            }
            if (type == 3 && facebookUser != null) {
                this.saveString(this.getResources().getString(R.string.AppUserData), this.getResources().getString(R.string.curentmodelogin), String.valueOf(type));
                Intent intent = new Intent(MainActivity.this, MainShori.class);
                intent.putExtra("Account", facebookUser.getString("id"));
                // The image URL is built from the user id. The stored name joins first_name with
                // the trimmed last_name, so only the last name is cut to 15 characters.
                String imageUrl = "https://graph.facebook.com/" + facebookUser.getString("id") + "/picture?type=normal";
                String name = facebookUser.getString("last_name");
                name = name.replaceAll("\\r|\\n", "");
                if (name.length() > 15) {
                    name = name.substring(0, 15);
                }
                this.saveString(this.getResources().getString(R.string.AppUserData), this.getResources().getString(R.string.UserIdFacebook), facebookUser.getString("id"));
                this.saveString(this.getResources().getString(R.string.AppUserData), this.getResources().getString(R.string.UserNameFacebook), facebookUser.getString("first_name") + " " + name);
                this.saveString(this.getResources().getString(R.string.AppUserData), this.getResources().getString(R.string.EmailFacebook), facebookUser.getString("email"));
                this.saveString(this.getResources().getString(R.string.AppUserData), this.getResources().getString(R.string.ImageFacebook), imageUrl);
                startActivity(intent);
                finish();
            }

        } catch (Exception e) {
            Log.e("MainActivity", e.getMessage());
        }
    }

    public File createImageFile() throws IOException {
        // Create an image file name
        try {
            // createTempFile adds random digits after this prefix, so two photos in the same
            // second still get different names.
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            String imageFileName = "JPEG_" + timeStamp + "_";
            // This is the app-specific external Pictures directory, so the file needs no storage
            // permission on current platform versions.
            File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            File image = File.createTempFile(
                    imageFileName,  /* prefix */
                    ".jpg",         /* suffix */
                    storageDir      /* directory */
            );

            String mCurrentPhotoPath = image.getAbsolutePath();
            return image;
        } catch (Exception e) {
            // Any failure returns null, and takePhoto treats that as no file and does not launch
            // the camera.
            return null;
        }
    }

    /**
     * Reads from the named private preference file. The default is returned when the key is
     * missing or the read throws, for example when the stored value is not a string.
     */
    public String getStringPref(String prefName, String key, String defautlValue) {
        String result = defautlValue;
        try{
            SharedPreferences prefs = getSharedPreferences(prefName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            result = prefs.getString(key, defautlValue);
        }catch(Exception e){
            Log.e("MainActivity", e.getMessage());
        }
        return result;
    }
    public void saveString(String prefName, String key, String value){
        try{
            SharedPreferences prefs = getSharedPreferences(prefName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            // A null value removes the key, so a later getStringPref returns its default. commit()
            // writes synchronously and blocks the caller until the disk write ends, which happens
            // once per call.
            editor.putString(key,value);
            editor.commit();
        }catch(Exception e){
            Log.e("MainActivity", e.getMessage());
        }
    }
    /**
     * Copies a server user document into AppUserData one field at a time, and stops at the first
     * field that throws.
     */
    public void saveUserData(Document user) {
        try {
            this.saveString(this.getResources().getString(R.string.AppUserData), this.getResources().getString(R.string.UserIdGoogle), AppUtils.readString(user, "UserIdGoogle"));
            this.saveString(this.getResources().getString(R.string.AppUserData), this.getResources().getString(R.string.UserIdTwitter), AppUtils.readString(user, "UserIdTwitter"));
            this.saveString(this.getResources().getString(R.string.AppUserData), this.getResources().getString(R.string.UserIdFacebook), AppUtils.readString(user, "UserIdFacebook"));
            this.saveString(this.getResources().getString(R.string.AppUserData), this.getResources().getString(R.string.UserNameFacebook), AppUtils.readString(user, "UserNameFacebook"));
            this.saveString(this.getResources().getString(R.string.AppUserData), this.getResources().getString(R.string.UserNameGoogle), AppUtils.readString(user, "UserNameGoogle"));
            this.saveString(this.getResources().getString(R.string.AppUserData), this.getResources().getString(R.string.UserNameTwitter), AppUtils.readString(user, "UserNameTwitter"));
            this.saveString(this.getResources().getString(R.string.AppUserData), this.getResources().getString(R.string.EmailFacebook), AppUtils.readString(user, "EmailFacebook"));
            this.saveString(this.getResources().getString(R.string.AppUserData), this.getResources().getString(R.string.EmailGoogle), AppUtils.readString(user, "EmailGoogle"));
            this.saveString(this.getResources().getString(R.string.AppUserData), this.getResources().getString(R.string.EmailTwitter), AppUtils.readString(user, "EmailTwitter"));


            this.saveString(this.getResources().getString(R.string.AppUserData), this.getResources().getString(R.string.ImageFacebook), AppUtils.readString(user, "ImageFacebook"));
            this.saveString(this.getResources().getString(R.string.AppUserData), this.getResources().getString(R.string.ImageGoogle), AppUtils.readString(user, "ImageGoogle"));
            this.saveString(this.getResources().getString(R.string.AppUserData), this.getResources().getString(R.string.ImageTwitter), AppUtils.readString(user, "ImageTwitter"));
            // LoginMode from the server goes under its own key and is separate from
            // curentmodelogin, which getLoginMode reads.
            this.saveString(this.getResources().getString(R.string.AppUserData), this.getResources().getString(R.string.LoginMode), AppUtils.readString(user, "LoginMode"));
            this.saveString(this.getResources().getString(R.string.AppUserData), this.getResources().getString(R.string.userName), AppUtils.readString(user, "UserName"));
            this.saveString(this.getResources().getString(R.string.AppUserData), this.getResources().getString(R.string.NinShouAcount), AppUtils.readString(user, "NinShouAcount"));
            this.saveString(this.getResources().getString(R.string.AppUserData), this.getResources().getString(R.string.shoukaiTitle), AppUtils.readString(user, "ShoukaiTitle"));
            // Nenrei is read as an int and saved as its string form, for example 0 becomes "0".
            // LocationLat, LocationLong and Clicks below are converted the same way.
            this.saveString(this.getResources().getString(R.string.AppUserData), this.getResources().getString(R.string.Nenrei), String.valueOf(AppUtils.readInt(user, "Nenrei")));
            this.saveString(this.getResources().getString(R.string.AppUserData), this.getResources().getString(R.string.sex), AppUtils.readString(user, "Sex"));
            this.saveString(this.getResources().getString(R.string.AppUserData), this.getResources().getString(R.string.shinchou), AppUtils.readString(user, "Shinchou"));
            this.saveString(this.getResources().getString(R.string.AppUserData), this.getResources().getString(R.string.Tanjoubi), AppUtils.readString(user, "Tanjoubi"));
            this.saveString(this.getResources().getString(R.string.AppUserData), this.getResources().getString(R.string.kuni), AppUtils.readString(user, "Kuni"));
            this.saveString(this.getResources().getString(R.string.AppUserData), this.getResources().getString(R.string.osumai), AppUtils.readString(user, "Osumai"));
            this.saveString(this.getResources().getString(R.string.AppUserData), this.getResources().getString(R.string.jika), AppUtils.readString(user, "Jika"));
            this.saveString(this.getResources().getString(R.string.AppUserData), this.getResources().getString(R.string.gakureki), AppUtils.readString(user, "Gakureki"));
            this.saveString(this.getResources().getString(R.string.AppUserData), this.getResources().getString(R.string.daigaku), AppUtils.readString(user, "Daigaku"));
            this.saveString(this.getResources().getString(R.string.AppUserData), this.getResources().getString(R.string.shuugyou), AppUtils.readString(user, "shuugyou"));
            this.saveString(this.getResources().getString(R.string.AppUserData), this.getResources().getString(R.string.position), AppUtils.readString(user, "Position"));
            this.saveString(this.getResources().getString(R.string.AppUserData), this.getResources().getString(R.string.basho), AppUtils.readString(user, "Basho"));
            this.saveString(this.getResources().getString(R.string.AppUserData), this.getResources().getString(R.string.kyuryou), AppUtils.readString(user, "kyuryou"));
            this.saveString(this.getResources().getString(R.string.AppUserData), this.getResources().getString(R.string.kodomoiru), AppUtils.readString(user, "kodomoiru"));
            this.saveString(this.getResources().getString(R.string.AppUserData), this.getResources().getString(R.string.kodomokipo), AppUtils.readString(user, "kodomokipo"));
            this.saveString(this.getResources().getString(R.string.AppUserData), this.getResources().getString(R.string.hitoride), AppUtils.readString(user, "hitoride"));
            this.saveString(this.getResources().getString(R.string.AppUserData), this.getResources().getString(R.string.shumi), AppUtils.readString(user, "shumi"));
            this.saveString(this.getResources().getString(R.string.AppUserData), this.getResources().getString(R.string.kekkonkipo), AppUtils.readString(user, "kekkonkipo"));
            this.saveString(this.getResources().getString(R.string.AppUserData), this.getResources().getString(R.string.osake), AppUtils.readString(user, "osake"));
            this.saveString(this.getResources().getString(R.string.AppUserData), this.getResources().getString(R.string.tabako), AppUtils.readString(user, "tabako"));
            this.saveString(this.getResources().getString(R.string.AppUserData), this.getResources().getString(R.string.imageUrl), AppUtils.readString(user, "imageUrl"));
            this.saveString(this.getResources().getString(R.string.AppUserData), this.getResources().getString(R.string.insertDate), AppUtils.readString(user, "InsertDate"));
            this.saveString(this.getResources().getString(R.string.AppUserData), this.getResources().getString(R.string.updateDate), AppUtils.readString(user, "UpdateDate"));
            this.saveString(this.getResources().getString(R.string.AppUserData), this.getResources().getString(R.string.ReadOshiraseSeqList), AppUtils.readString(user, "ReadOshiraseSeqList"));
            this.saveString(this.getResources().getString(R.string.AppUserData), this.getResources().getString(R.string.LocationLat), String.valueOf(AppUtils.readDouble(user, "LocationLat")));
            this.saveString(this.getResources().getString(R.string.AppUserData), this.getResources().getString(R.string.LocationLong), String.valueOf(AppUtils.readDouble(user, "LocationLong")));
            this.saveString(this.getResources().getString(R.string.AppUserData), this.getResources().getString(R.string.DailyCheck), String.valueOf(AppUtils.readString(user, "DailyCheck")));
            this.saveString(this.getResources().getString(R.string.AppUserData), this.getResources().getString(R.string.myReferralKey), AppUtils.readString(user, "myReferralKey"));
            this.saveString(this.getResources().getString(R.string.AppUserData), this.getResources().getString(R.string.AiteReferral), AppUtils.readString(user, "AiteReferral"));
            // The server's IsShowAd value is stored under IsShowAdOneUser.
            this.saveString(this.getResources().getString(R.string.AppUserData), this.getResources().getString(R.string.IsShowAdOneUser), AppUtils.readString(user, "IsShowAd"));
            this.saveString(this.getResources().getString(R.string.AppUserData), this.getResources().getString(R.string.CurrentPlayGameDate), AppUtils.readString(user, "CurrentPlayGameDate"));
            this.saveString(this.getResources().getString(R.string.AppUserData), this.getResources().getString(R.string.Clicks), String.valueOf(AppUtils.readInt(user, "Clicks")));

        } catch (Exception e) {
            e.getMessage();
        }
    }
    public void clearSharedPreferences() {
        try {
            // This is the app's default preference file, which is separate from AppUserData.
            SharedPreferences prefs =  PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor editor = prefs.edit();
            editor.clear();
            editor.commit();
        } catch (Exception e) {
            // Ignored
        }
    }
    public void clearUserPreferences() {
        try {
            // Removes every AppUserData key, UUID included, so the next initUuid makes a new id.
            // The default file is cleared afterwards.
            SharedPreferences prefsUser = getSharedPreferences(this.getResources().getString(R.string.AppUserData), Context.MODE_PRIVATE);
            prefsUser.edit().clear().commit();

            prefsUser = getSharedPreferences(this.getResources().getString(R.string.AppUserData), Context.MODE_PRIVATE);
            prefsUser.edit().clear().commit();

            this.clearSharedPreferences();
        } catch (Exception e) {
            e.getMessage();
        }
    }

    public void scheduleNotifications() {
        try {
            Intent intent = new Intent(this, PushNotifyService.class);
            // Request code 0 with the same intent returns an equal PendingIntent each time.
            // setRepeating cancels any alarm already set for it, so a new onCreate replaces the
            // alarm instead of adding one.
            PendingIntent pendingIntent = PendingIntent.getService(this, 0, intent, 0);
            AlarmManager manager = (AlarmManager) getSystemService(ALARM_SERVICE);
            long interval = 300000L;
            // ELAPSED_REALTIME does not wake the device, so an alarm that falls due in sleep fires
            // at the next wake. The first alarm comes after 300000 ms, which is 5 minutes, and
            // then every 5 minutes; setRepeating is inexact from API 19 onward.
            manager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + interval, interval, pendingIntent);
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Gets the Drive token and deletes the file named by imageKey, both on the worker thread.
     * There is no UI update.
     */
    public class DeleteDriveFileTask extends AsyncTask<String, Void, String> {
        public FunnyImageItem funImage;
        public DeleteDriveFileTask(Context context,  FunnyImageItem funImage) {
            this.funImage = funImage;
        }

        public String doInBackground(String... strings) {
            try {
                String token = getGoogleDriveToken();
                deleteDriveFile(funImage.imageKey, token);
            } catch (Exception e) {
                try {
                    e.getMessage();
                } catch (Exception e2) {
                    // Ignored
                }
            }

            return null;
        }

        @Override
        public void onPreExecute() {
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
        }
    }
    /**
     * Removes one funimage document whose ImageKey matches, then posts DeleteImageUiUpdate. The
     * Drive copy is left to DeleteDriveFileTask.
     */
    public class DeleteFunnyImageTask extends AsyncTask<String, Void, String> {
        public Context context;
        public FunnyImageItem funImage;
        public DeleteFunnyImageTask(Context context,  FunnyImageItem funImage) {
            this.context = context;
            this.funImage = funImage;
        }

        public String doInBackground(String... strings) {
            try {
                MongoCollection<Document> con = AppUtils.appDatabase().getCollection("funimage");
                Bson queryData = Filters.and(Filters.eq("ImageKey", this.funImage.imageKey));
                // deleteOne removes at most one document, and with no match nothing changes.
                con.deleteOne(queryData);
            } catch (Exception e) {
                try {
                    e.getMessage();
                } catch (Exception e2) {
                    return null;
                }
            }

            try {
                MainActivity.this.runOnUiThread(new DeleteImageUiUpdate(this));
            } catch (Exception e) {
                // Ignored
            }

            return null;
        }

        @Override
        public void onPreExecute() {
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
        }
    }
    /**
     * Starts DeleteFunnyImageTask for the given image; the task's UI update receives the task
     * itself.
     */
    public void deleteFunnyImage(FunnyImageItem funImage){
        new DeleteFunnyImageTask(this, funImage).execute(new String[0]);
    }

    /**
     * Applies one vote to an image document through an atomic $inc, so concurrent votes from
     * different devices do not overwrite each other.
     */
    public class LikeFunnyImageTask extends AsyncTask<String, Void, String> {
        public boolean like = false;
        public FunnyImageItem funImage;
        public LikeFunnyImageTask(Context context,boolean like, FunnyImageItem funImage) {
            this.like = like;
            this.funImage = funImage;
        }

        public String doInBackground(String... strings) {
            try {
                MongoCollection<Document> con = AppUtils.appDatabase().getCollection("funimage");
                Bson queryData = Filters.eq("ImageKey", this.funImage.imageKey);

                Document dataUpdate = new Document();
                // A like adds 1 to Likes and to rate, and a dislike adds 1 to DisLikes and takes 1
                // from rate. $inc creates a missing field with the given amount, so from no rate
                // field, 3 likes and 1 dislike leave rate at 2.
                if (like) {
                    dataUpdate = new Document("$inc", new Document("Likes", 1).append("rate", 1));
                } else {
                    dataUpdate = new Document("$inc", new Document("DisLikes", 1).append("rate", -1));
                }

                // An ImageKey with no match changes nothing, and LikeImageUiUpdate still runs.
                con.updateOne(queryData, dataUpdate);
            } catch (Exception e) {
                try {
                    e.getMessage();
                } catch (Exception e2) {
                    return null;
                }
            }

            try {
                MainActivity.this.runOnUiThread(new LikeImageUiUpdate(this));
            } catch (Exception e) {
                // Ignored
            }
            return null;
        }

        @Override
        public void onPreExecute() {
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
        }
    }
    /**
     * like is true for a vote up and false for a vote down.
     */
    public void likeFunnyImage(boolean like,FunnyImageItem funImage){
        new LikeFunnyImageTask(this,like, funImage).execute(new String[0]);
    }

    /**
     * Records one coin award in four separate writes with no transaction: a history entry, a Coin
     * increase on the user, and upserted day counters for all users and for this user. A failure
     * partway leaves the earlier writes in place.
     */
    public class SaveHistoryTask extends AsyncTask<String, Void, String> {
        public Context context;
        public String content;
        public int coin;

        public SaveHistoryTask(Context context, String content, int coin) {this.context = context;this.content = content;this.coin = coin;}

        public String doInBackground(String... strings) {
            try {
                MongoCollection<Document> history = AppUtils.appDatabase().getCollection("history");
                Document historyInfo = new Document();
                String strInsertDate = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
                // Each history entry gets a new key and the fixed WorkShuurui "100".
                historyInfo.append("HistoryKey", AppUtils.newHistoryKey());
                historyInfo.append("UUID", MainActivity.this.userUuid);
                historyInfo.append("WorkShuurui", "100");
                historyInfo.append("Naiyou", content);
                historyInfo.append("Xu", coin);
                historyInfo.append("InsertDate", strInsertDate);
                historyInfo.append("UpdateDate", strInsertDate);
                history.insertOne(historyInfo);

                /// Save Xu for current user
                MongoCollection<Document> user = AppUtils.appDatabase().getCollection("user");
                Bson queryFormOargin = Filters.eq("UUID", MainActivity.this.userUuid);
                Document temp = new Document();
                temp.append("UpdateDate", strInsertDate);
                // $inc adds the coins atomically, and $set refreshes UpdateDate in the same
                // update.
                Document dataUserInfo = new Document("$inc", new Document("Coin", coin)).append("$set", temp);
                user.updateOne(queryFormOargin, dataUserInfo);

                /// Update total xu for this day
                MongoCollection<Document> totalHis = AppUtils.appDatabase().getCollection("all_user_date_history");
                // The day key is the local date with slashes, so every award on one calendar day
                // lands in the same counter document.
                String strDate = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
                String strUpdateDate = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
                Bson queryTotal = Filters.and(Filters.eq("Date", strDate));
                Document totalUpdateQuery = new Document();
                totalUpdateQuery.append("HistoryKey", AppUtils.newHistoryKey());
                totalUpdateQuery.append("Date", strDate);
                totalUpdateQuery.append("InsertDate", strUpdateDate);
                totalUpdateQuery.append("UpdateDate", strUpdateDate);
                // Upsert creates the day's document when none exists, and $inc starts each field
                // from its amount. For example, a day's first award of 5 gives ViewAds 1 and Coin
                // 5, and a second of 3 gives ViewAds 2 and Coin 8. $set refreshes the key and
                // dates on every call.
                Document dataUpdateTotalUserDateHistory = new Document("$inc", new Document("ViewAds", 1).append("Coin", coin));
                dataUpdateTotalUserDateHistory = dataUpdateTotalUserDateHistory.append("$set", totalUpdateQuery);
                UpdateOptions updateOptionTotal = new UpdateOptions();
                updateOptionTotal.upsert(true);
                totalHis.updateOne(queryTotal, dataUpdateTotalUserDateHistory, updateOptionTotal);

                //// Update user date history
                MongoCollection<Document> userDateHis = AppUtils.appDatabase().getCollection("user_date_history");
                String strUserDate = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
                String strUpdateUserDateHistoryDate = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
                // The per-user counter is keyed on both UUID and date, so each user has one
                // document per day, updated the same way as the total.
                Bson queryUserDateHistory = Filters.and(Filters.eq("UUID", MainActivity.this.userUuid),
                        Filters.eq("Date", strUserDate));
                Document totalUdhUpdateQuery = new Document();
                totalUdhUpdateQuery.append("HistoryKey", AppUtils.newHistoryKey());
                totalUdhUpdateQuery.append("UUID", MainActivity.this.userUuid);
                totalUdhUpdateQuery.append("Date", strUserDate);
                totalUdhUpdateQuery.append("InsertDate", strUpdateUserDateHistoryDate);
                totalUdhUpdateQuery.append("UpdateDate", strUpdateUserDateHistoryDate);
                Document dataUpdateUserDateHistory = new Document("$inc", new Document("ViewAds", 1).append("Coin", coin));
                dataUpdateUserDateHistory = dataUpdateUserDateHistory.append("$set", totalUdhUpdateQuery);
                UpdateOptions optionsUserDateHistory = new UpdateOptions();
                optionsUserDateHistory.upsert(true);
                userDateHis.updateOne(queryUserDateHistory, dataUpdateUserDateHistory, optionsUserDateHistory);
            } catch (Exception e) {
                try {
                    e.getMessage();
                } catch (Exception e2) {
                    return null;
                }
            }

            try {
                MainActivity.this.runOnUiThread(new SaveHistoryUiUpdate(this));
            } catch (Exception e) {
                // Ignored
            }

            return null;
        }

        @Override
        public void onPreExecute() {
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
        }

    }
    /// Chức năng chia sẻ thưởng lại xu cho người được giới thiệu
    public void addCoinHistory(String content, int coin) {
        // The stored phantramhoahonggioithieu acts as a percentage. randomNum is uniform over 1 to
        // 100, so 30 diverts about 30 percent of awards, 0 none, and 100 or more all. A
        // non-numeric value throws NumberFormatException to the caller.
        int phantramhoahong = Integer.parseInt(this.getStringPref(this.getResources().getString(R.string.AppUserData), this.getResources().getString(R.string.phantramhoahonggioithieu), "0"));
        int randomNum = new Random().nextInt(100) + 1;
        if(phantramhoahong >= randomNum){
            /// Update for aite referral user
            String aiteReferral = this.getStringPref(this.getResources().getString(R.string.AppUserData), this.getResources().getString(R.string.AiteReferral), "");
            // A diverted award goes only to the referrer when AiteReferral is set, and this user
            // is not credited for it. With no referrer, this user gets the award through
            // SaveHistoryTask.
            if("".equals(aiteReferral)){
                new SaveHistoryTask(this, content, coin).execute(new String[0]);
            }else{
                this.rewardReferral(coin, content);
            }
        }else{
            new SaveHistoryTask(this, content, coin).execute(new String[0]);
        }
    }
    /**
     * Starts RewardReferralTask, which pays xu to the referrer named in AiteReferral.
     */
    public void rewardReferral(int xu, String content){
        new RewardReferralTask(this, xu, content).execute(new String[0]);
    }

    public class RewardReferralTask extends AsyncTask<String, Void, String> {
        public Context context;
        public String content;
        public int xu;

        public RewardReferralTask(Context context,int xu, String content) {this.context = context;this.xu = xu;this.content = content;}

        public String doInBackground(String... strings) {
            try {
                /// Get informations of aite user
                String aiteReferral = MainActivity.this.getStringPref(MainActivity.this.getResources().getString(R.string.AppUserData), MainActivity.this.getResources().getString(R.string.AiteReferral), "");
                MongoCollection<Document> user = AppUtils.appDatabase().getCollection("user");
                // Finds the referrer whose myReferralKey equals the stored AiteReferral, and uses
                // only the first match. No match writes nothing, and the UI update still runs.
                Bson query = Filters.eq("myReferralKey", aiteReferral);
                List<Document> curentCollec = user.find(query).into(new ArrayList<>());
                if(curentCollec.size() > 0){
                    String uuidAite = AppUtils.readString(curentCollec.get(0), "UUID");
                    MongoCollection<Document> history = AppUtils.appDatabase().getCollection("history");
                    Document historyInfo = new Document();
                    String strInsertDate = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
                    historyInfo.append("HistoryKey", AppUtils.newHistoryKey());
                    historyInfo.append("UUID", uuidAite);
                    historyInfo.append("WorkShuurui", "100");
                    // The content gets a fixed suffix, and RewardFrom records this user, so the
                    // referrer's history can tell these entries apart from its own awards.
                    historyInfo.append("Naiyou", content + " - Hoa hồng Ref");
                    historyInfo.append("RewardFrom", MainActivity.this.userUuid);
                    historyInfo.append("Xu", xu);
                    historyInfo.append("InsertDate", strInsertDate);
                    historyInfo.append("UpdateDate", strInsertDate);
                    history.insertOne(historyInfo);

                    // Save Xu for aite user
                    Bson queryFormOargin = Filters.eq("UUID", uuidAite);
                    Document temp = new Document();
                    temp.append("UpdateDate", strInsertDate);
                    // The referrer's Coin goes up atomically, as in SaveHistoryTask. The day
                    // counters are not updated for referral awards.
                    Document dataUserInfo = new Document("$inc", new Document("Coin", xu)).append("$set", temp);
                    user.updateOne(queryFormOargin, dataUserInfo);
                }
            } catch (Exception e) {
                try {
                    e.getMessage();
                } catch (Exception e2) {
                    return null;
                }
            }

            try {
                MainActivity.this.runOnUiThread(new RewardReferralUiUpdate(this));
            } catch (Exception e) {
                // Ignored
            }

            return null;
        }

        @Override
        public void onPreExecute() {
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
        }

    }

    /**
     * Builds the dialog without showing it, so callers must call show(). The positive button opens
     * the app's store page with ACTION_VIEW, and the negative button only dismisses.
     */
    public AlertDialog createUpdateDialog() {
        AlertDialog updateAppDialog = new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.AppUpdate))
                .setMessage(getResources().getString(R.string.contentcomfirmUpdateApp))
                .setIcon(R.drawable.mathone_icon_chisai)
                .setPositiveButton(getResources().getString(R.string.UpdateAppConformButtoncrop),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface di, int i) {
                                try {
                                    di.dismiss();
                                    Intent browse = new Intent( Intent.ACTION_VIEW , Uri.parse( "https://play.google.com/store/apps/details?id=net.veltenia.mathone" ) );
                                    startActivity( browse );
                                } catch (Exception e) {
                                    // Ignored
                                }
                            }
                        })
                .setNegativeButton(getResources().getString(R.string.UpdateAppConformButtonCancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface di, int i) {
                                try {
                                    di.dismiss();
                                } catch (Exception e) {
                                    // Ignored
                                }
                            }
                        })
                .create();
        return updateAppDialog;
    }
}
