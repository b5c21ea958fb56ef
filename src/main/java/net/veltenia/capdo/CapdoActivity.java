/*
 * Runs a timed addition-and-subtraction quiz for one level. The level code from the launching
 * intent selects the question count and starting seconds from stored preferences. The start button
 * shows a second-group interstitial, reveals the question panel and starts the countdown. Each
 * answer tap takes a shared lock, scores and marks its tile, then a quarter-second timer releases
 * the lock and either shows the next question or ends the round with a result dialog. Closing that
 * dialog shows a first-group interstitial, and closing one of those can grant coins for a perfect
 * round, using remote settings fetched in the background on every resume.
 */
package net.veltenia.capdo;


import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import app.common.util.AppUtils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.model.Filters;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import net.veltenia.mathone.MainActivity;
import net.veltenia.mathone.R;

import org.bson.Document;
import org.bson.conversions.Bson;

public class CapdoActivity extends MainActivity {

    public TextView timerText;
    public CardView startCard;
    public CardView questionCard;
    public TextView questionTextView;
    public LinearLayout answerBox;
    public TextView answerText1;
    public TextView answerText2;
    public TextView answerText3;
    public TextView answerText4;
    public RelativeLayout answerClick1;
    public RelativeLayout answerClick2;
    public RelativeLayout answerClick3;
    public RelativeLayout answerClick4;
    public ImageView answerMark1;
    public ImageView answerMark2;
    public ImageView answerMark3;
    public ImageView answerMark4;
    public TextView correctLabel;
    public TextView progressLabel;

    /**
     * Units 1 to 5 form the group shown by showInterstitialGroupA after the result dialog closes.
     * Their listeners stamp lastAdOpenTime when opened and may call rewardIfPerfect when closed.
     */
    public InterstitialAd interstitialAd1;
    public InterstitialAd interstitialAd2;
    public InterstitialAd interstitialAd3;
    public InterstitialAd interstitialAd4;
    public InterstitialAd interstitialAd5;
    /**
     * Units 6 to 10 form the group shown by showInterstitialGroupB when a round starts. Their
     * listeners only reload ads, so closing one of them never leads to a reward.
     */
    public InterstitialAd interstitialAd6;
    public InterstitialAd interstitialAd7;
    public InterstitialAd interstitialAd8;
    public InterstitialAd interstitialAd9;
    public InterstitialAd interstitialAd10;

    public AdView bannerAd;

    /**
     * Set in onCreate only for level codes "1", "2" and "3". For any other code it stays 0, so
     * every answer tap is rejected by the answeredCount check, and rewardIfPerfect's division
     * throws into its catch.
     */
    public int totalQuestions;
    public int correctCount;
    public int answeredCount;
    /**
     * Length of the main countdown in seconds. It is also the value put back on timerText before
     * the first start and by resetGame.
     */
    public int startTime;

    /**
     * acquireAnswerLock and resetAnswerLocks set and clear these as a group, so together they act
     * as one flag. It blocks further taps from the moment an answer is taken until the answer
     * timer fires.
     */
    public boolean answerLocked1, answerLocked2, answerLocked3, answerLocked4;

    public String levelCode, levelName;

    // Question generation variables
    public int operandA, operandB;
    /**
     * Holds the four answer values of the current question, rebuilt by generateQuestion. Index i
     * feeds the text and tag of tile i+1 in showQuestion.
     */
    public List<Integer> choices = new ArrayList<>();
    /**
     * The tap handlers compare this, turned into a decimal string, with the tag of the tapped
     * view. For example 42 matches the tag "42".
     */
    public int correctAnswer;

    public String questionText;
    /**
     * Set by the countdown's onFinish and cleared only by resetGame. While true, taps are ignored
     * and the answer timer does not open a second result dialog.
     */
    public boolean timeUp;

    /**
     * Stamped by onAdOpened of units 1 to 5 and read by their onAdClosed to decide on the reward.
     */
    public Date lastAdOpenTime;

    /**
     * A value of "1" in both this and showOneAds, together with fewer than 3 adClicks, lets ads
     * load. Otherwise showAccountLockDialog blocks the screen.
     */
    public String showAllAds = "1";
    public String showOneAds ="1";
    /**
     * Parsed from preferences once in onCreate. Nothing shown later changes it during this
     * activity's life.
     */
    public int adClicks=0;
    /**
     * Coins given for a perfect round after closing units 1 to 4. It starts at 1 and is replaced
     * by the "mathone_xu" setting once LoadDataTask succeeds.
     */
    public int rewardMathone = 1;

    /**
     * Today's coin total from the date history. When no history row exists for today, it keeps its
     * previous value, 1 at first.
     */
    public int coinCount = 1;
    /**
     * Cap compared with coinCount in showInterstitialGroupA. When today's coins exceed it, no
     * first-group ad is shown, so no reward can follow.
     */
    public int maxCoin= 1;
    public int minCoin= 1;

    /**
     * Stays null until the first round starts. Each startCountdown replaces it, and resetGame,
     * use_star and the answer timer cancel it.
     */
    public CountDownTimer countDownTimer;
    /**
     * Keeps the last star view tapped in use_star. Nothing shown makes it visible again.
     */
    public ImageView starImage;

    /**
     * Snapshot of correctCount taken when the result dialog opens. resetGame zeroes correctCount
     * before the ad closes, and rewardIfPerfect needs this copy, which it then zeroes.
     */
    public int lastRoundCorrect;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, because Android throws once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_capdo);

        // Initialize AdMob ads
        MobileAds.initialize(this, getResources().getString(R.string.admod_app_id));
        // Each unit only gets its ad unit id here. Loading starts in loadInterstitialAds, first
        // called from onResume.
        interstitialAd1 = new InterstitialAd(this);
        interstitialAd1.setAdUnitId(getResources().getString(R.string.admod_Interstitial_id));
        interstitialAd2 = new InterstitialAd(this);
        interstitialAd2.setAdUnitId(getResources().getString(R.string.admod_Interstitial_id2));
        interstitialAd3 = new InterstitialAd(this);
        interstitialAd3.setAdUnitId(getResources().getString(R.string.admod_Interstitial_id3));
        interstitialAd4 = new InterstitialAd(this);
        interstitialAd4.setAdUnitId(getResources().getString(R.string.admod_Interstitial_id4));
        interstitialAd5 = new InterstitialAd(this);
        interstitialAd5.setAdUnitId(getResources().getString(R.string.admod_Interstitial_id5));

        interstitialAd6 = new InterstitialAd(this);
        interstitialAd6.setAdUnitId(getResources().getString(R.string.admod_Interstitial_ex_id1));
        interstitialAd7 = new InterstitialAd(this);
        interstitialAd7.setAdUnitId(getResources().getString(R.string.admod_Interstitial_ex_id2));
        interstitialAd8 = new InterstitialAd(this);
        interstitialAd8.setAdUnitId(getResources().getString(R.string.admod_Interstitial_ex_id3));
        interstitialAd9 = new InterstitialAd(this);
        interstitialAd9.setAdUnitId(getResources().getString(R.string.admod_Interstitial_ex_id4));
        interstitialAd10 = new InterstitialAd(this);
        interstitialAd10.setAdUnitId(getResources().getString(R.string.admod_Interstitial_ex_id5));

        // Setup banner ad
        bannerAd = new AdView(this);
        // The medium-rectangle banner is placed in the AdBanerViewBox container. Its ad request is
        // made in onResume, so it reloads on every return to the screen.
        RelativeLayout AdBanerViewBox = (RelativeLayout) findViewById(R.id.AdBanerViewBox);
        bannerAd.setAdSize(AdSize.MEDIUM_RECTANGLE);
        bannerAd.setAdUnitId(getResources().getString(R.string.admod_banner_id));
        AdBanerViewBox.addView(bannerAd);

        // UI initialization from layout file
        questionCard = (CardView) findViewById(R.id.noidungcauhoibox);
        startCard = (CardView) findViewById(R.id.start);
        answerBox = (LinearLayout) findViewById(R.id.kotaebox);
        timerText = (TextView) findViewById(R.id.jikan);
        // Both extras are read once. levelCode selects the preference keys below and also goes
        // into the reward description in rewardIfPerfect.
        levelCode = getIntent().getStringExtra("Level");
        levelName = getIntent().getStringExtra("LevelName");
        TextView capdoTextView = findViewById(R.id.capdo);
        capdoTextView.setText(levelName);
        // Question
        questionTextView = findViewById(R.id.question);
        // Answers
        answerText1 = (TextView) findViewById(R.id.da1);
        answerText2 = (TextView) findViewById(R.id.da2);
        answerText3 = (TextView) findViewById(R.id.da3);
        answerText4 = (TextView) findViewById(R.id.da4);
        answerClick1 = (RelativeLayout) findViewById(R.id.da1click);
        answerClick2 = (RelativeLayout) findViewById(R.id.da2click);
        answerClick3 = (RelativeLayout) findViewById(R.id.da3click);
        answerClick4 = (RelativeLayout) findViewById(R.id.da4click);
        answerMark1 = (ImageView) findViewById(R.id.ok_ng1);
        answerMark2 = (ImageView) findViewById(R.id.ok_ng2);
        answerMark3 = (ImageView) findViewById(R.id.ok_ng3);
        answerMark4 = (ImageView) findViewById(R.id.ok_ng4);
        correctLabel = (TextView) findViewById(R.id.dung);
        progressLabel = (TextView) findViewById(R.id.cau);

        // The fallbacks passed to getStringPref give 30, 40 or 50 questions for levels 1 to 3 and
        // 60 seconds each. For example, level "2" with nothing stored plays 40 questions in 60
        // seconds.
        if ("1".equals(levelCode)) {
            totalQuestions = Integer.parseInt(getStringPref(
                    getResources().getString(R.string.AppUserData),
                    getResources().getString(R.string.level1Socauhoi), "30"));

            startTime = Integer.parseInt(getStringPref(
                    getResources().getString(R.string.AppUserData),
                    getResources().getString(R.string.level1StartGameOnS), "60"));
        }

        if ("2".equals(levelCode)) {
            totalQuestions = Integer.parseInt(getStringPref(
                    getResources().getString(R.string.AppUserData),
                    getResources().getString(R.string.level2Socauhoi), "40"));

            startTime = Integer.parseInt(getStringPref(
                    getResources().getString(R.string.AppUserData),
                    getResources().getString(R.string.level2StartGameOnS), "60"));
        }

        if ("3".equals(levelCode)) {
            totalQuestions = Integer.parseInt(getStringPref(
                    getResources().getString(R.string.AppUserData),
                    getResources().getString(R.string.level3Socauhoi), "50"));

            startTime = Integer.parseInt(getStringPref(
                    getResources().getString(R.string.AppUserData),
                    getResources().getString(R.string.level3StartGameOnS), "60"));
        }



        // The timer shows the full start time before the round begins, and the score labels read
        // 0/total.
        timerText.setText(String.valueOf(startTime));
        updateScoreLabels();
        // Opens on the start card, with the question and answers hidden until start_click.
        showPanel("1");

        interstitialAd1.setAdListener(new AdListener() {
            public void onAdOpened() {
                lastAdOpenTime = new Date();
            }

            public void onAdLoaded() {
            }

            // An interstitial is shown once per load, so a new one is requested on close. With the
            // zero-second offset, the reward check passes whenever the ad was opened before this
            // moment, and rewardIfPerfect then pays only for a perfect last round.
            public void onAdClosed() {
                loadInterstitialAds();
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(lastAdOpenTime);
                calendar.add(Calendar.SECOND, 0);
                Date adJustedTime = calendar.getTime();
                if (adJustedTime.before(new Date())) {
                    rewardIfPerfect("max");
                }
            }

            // Only a no-fill error retries at once. Other errors leave the unit unloaded until
            // loadInterstitialAds runs again from onResume or another ad closing.
            public void onAdFailedToLoad(int error) {
                if (error == AdRequest.ERROR_CODE_NO_FILL) {
                    loadInterstitialAds();
                }
            }

            @Override
            public void onAdClicked() {

            }

            @Override
            public void onAdLeftApplication() {

            }
        });

        interstitialAd2.setAdListener(new AdListener() {
            public void onAdOpened() {
                lastAdOpenTime = new Date();
            }

            public void onAdLoaded() {
            }

            public void onAdClosed() {
                loadInterstitialAds();
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(lastAdOpenTime);
                calendar.add(Calendar.SECOND, 0);
                Date adJustedTime = calendar.getTime();
                if (adJustedTime.before(new Date())) {
                    rewardIfPerfect("max");
                }
            }

            public void onAdFailedToLoad(int error) {
                if (error == AdRequest.ERROR_CODE_NO_FILL) {
                    loadInterstitialAds();
                }
            }

            @Override
            public void onAdClicked() {

            }

            @Override
            public void onAdLeftApplication() {

            }
        });

        interstitialAd3.setAdListener(new AdListener() {
            public void onAdOpened() {
                lastAdOpenTime = new Date();
            }

            public void onAdLoaded() {
            }

            public void onAdClosed() {
                loadInterstitialAds();
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(lastAdOpenTime);
                calendar.add(Calendar.SECOND, 0);
                Date adJustedTime = calendar.getTime();
                if (adJustedTime.before(new Date())) {
                    rewardIfPerfect("max");
                }
            }

            public void onAdFailedToLoad(int error) {
                if (error == AdRequest.ERROR_CODE_NO_FILL) {
                    loadInterstitialAds();
                }
            }

            @Override
            public void onAdClicked() {

            }

            @Override
            public void onAdLeftApplication() {

            }
        });

        interstitialAd4.setAdListener(new AdListener() {
            public void onAdOpened() {
                lastAdOpenTime = new Date();
            }

            public void onAdLoaded() {
            }

            public void onAdClosed() {
                loadInterstitialAds();
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(lastAdOpenTime);
                calendar.add(Calendar.SECOND, 0);
                Date adJustedTime = calendar.getTime();
                if (adJustedTime.before(new Date())) {
                    rewardIfPerfect("max");
                }
            }

            public void onAdFailedToLoad(int error) {
                if (error == AdRequest.ERROR_CODE_NO_FILL) {
                    loadInterstitialAds();
                }
            }

            @Override
            public void onAdClicked() {

            }

            @Override
            public void onAdLeftApplication() {

            }
        });

        interstitialAd5.setAdListener(new AdListener() {
            public void onAdOpened() {
                lastAdOpenTime = new Date();
            }

            public void onAdLoaded() {
            }

            // Unlike units 1 to 4, closing this unit passes "min", so a perfect round earns
            // minCoin instead of rewardMathone.
            public void onAdClosed() {
                loadInterstitialAds();
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(lastAdOpenTime);
                calendar.add(Calendar.SECOND, 0);
                Date adJustedTime = calendar.getTime();
                if (adJustedTime.before(new Date())) {
                    rewardIfPerfect("min");
                }
            }

            public void onAdFailedToLoad(int error) {
                if (error == AdRequest.ERROR_CODE_NO_FILL) {
                    loadInterstitialAds();
                }
            }

            @Override
            public void onAdClicked() {

            }

            @Override
            public void onAdLeftApplication() {

            }
        });

        interstitialAd6.setAdListener(new AdListener() {
            public void onAdOpened() {

            }

            public void onAdLoaded() {

            }

            // Second-group units only reload on close, with no timestamp or reward.
            public void onAdClosed() {
                loadInterstitialAds();
            }

            public void onAdFailedToLoad(int error) {
                if (error == AdRequest.ERROR_CODE_NO_FILL) {
                    loadInterstitialAds();
                }
            }

            @Override
            public void onAdClicked() {

            }

            @Override
            public void onAdLeftApplication() {

            }
        });

        interstitialAd7.setAdListener(new AdListener() {
            public void onAdOpened() {

            }

            public void onAdLoaded() {

            }

            public void onAdClosed() {
                loadInterstitialAds();
            }

            public void onAdFailedToLoad(int error) {
                if (error == AdRequest.ERROR_CODE_NO_FILL) {
                    loadInterstitialAds();
                }
            }

            @Override
            public void onAdClicked() {

            }

            @Override
            public void onAdLeftApplication() {

            }
        });

        interstitialAd8.setAdListener(new AdListener() {
            public void onAdOpened() {

            }

            public void onAdLoaded() {

            }

            public void onAdClosed() {
                loadInterstitialAds();
            }

            public void onAdFailedToLoad(int error) {
                if (error == AdRequest.ERROR_CODE_NO_FILL) {
                    loadInterstitialAds();
                }
            }

            @Override
            public void onAdClicked() {

            }

            @Override
            public void onAdLeftApplication() {

            }
        });

        interstitialAd9.setAdListener(new AdListener() {
            public void onAdOpened() {

            }

            public void onAdLoaded() {

            }

            public void onAdClosed() {
                loadInterstitialAds();
            }

            public void onAdFailedToLoad(int error) {
                if (error == AdRequest.ERROR_CODE_NO_FILL) {
                    loadInterstitialAds();
                }
            }

            @Override
            public void onAdClicked() {

            }

            @Override
            public void onAdLeftApplication() {

            }
        });

        interstitialAd10.setAdListener(new AdListener() {
            public void onAdOpened() {

            }

            public void onAdLoaded() {

            }

            public void onAdClosed() {
                loadInterstitialAds();
            }

            public void onAdFailedToLoad(int error) {
                if (error == AdRequest.ERROR_CODE_NO_FILL) {
                    loadInterstitialAds();
                }
            }

            @Override
            public void onAdClicked() {

            }

            @Override
            public void onAdLeftApplication() {

            }
        });

        // An empty stored value is treated like the fallback "1", so only an explicit other value
        // turns ads off.
        showAllAds = getStringPref(
                getResources().getString(R.string.AppUserData),
                getResources().getString(R.string.IsShowAdAllUser), "1");
        if ("".equals(showAllAds)) {
            showAllAds = "1";
        }

        showOneAds = getStringPref(
                getResources().getString(R.string.AppUserData),
                getResources().getString(R.string.IsShowAdOneUser), "1");
        if ("".equals(showOneAds)) {
            showOneAds = "1";
        }

        getStringPref(
                getResources().getString(R.string.AppUserData),
                getResources().getString(R.string.CurrentPlayGameDate), "");

        // A stored value that is not a number makes parseInt throw here, outside any catch.
        adClicks = Integer.parseInt(getStringPref(
                getResources().getString(R.string.AppUserData),
                getResources().getString(R.string.Clicks), "0"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the answer timer so it posts no more next-question or result work to the closed
        // screen.
        cancelAnswerTimer();
        // A running round's countdown would otherwise end on the closed screen.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs each time the screen returns. The lock and update dialogs use the flags and
        // preferences already read, then ads are requested and the remote settings are fetched
        // again.
        loadUserInfo();
        showAccountLockDialog();
        checkAppUpdate();
        loadInterstitialAds();
        AdRequest adRequest = new AdRequest.Builder().build();
        bannerAd.loadAd(adRequest);
        loadRemoteData();
    }

    /**
     * Runs off the UI thread and writes rewardMathone, maxCoin, minCoin and coinCount directly.
     * The UI thread reads them later, so values from an earlier run or the defaults apply until it
     * finishes.
     */
    public class LoadDataTask extends AsyncTask<String, Void, Void> {
        public LoadDataTask(Context context) {
        }

        @Override
        public void onPreExecute() {

        }

        @Override
        public Void doInBackground(String... texts) {

            try
            {
                // Only the first document of the setting collection is used. An empty collection
                // makes get(0) throw, and the catch keeps the earlier values.
                MongoCollection<Document> taskSetting = AppUtils.appDatabase().getCollection("setting");
                List<Document> settings = taskSetting.find().into(new ArrayList<>());
                rewardMathone = AppUtils.readInt(settings.get(0), "mathone_xu");
                maxCoin = AppUtils.readInt(settings.get(0), "date_max_xu");
                minCoin = AppUtils.readInt(settings.get(0), "min_xu");
                // Stores the "phantramhoahonggioithieu" setting in preferences under the key of
                // the same name, as a string.
                saveString(
                        getResources().getString(R.string.AppUserData),
                        getResources().getString(R.string.phantramhoahonggioithieu),
                        String.valueOf(AppUtils.readInt(settings.get(0), "phantramhoahonggioithieu")));
                // The date string uses the device's default time zone and the pattern yyyy/MM/dd,
                // so it matches history rows stored with that same pattern.
                String currentDate = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
                MongoCollection<Document> taskDateHistory = AppUtils.appDatabase().getCollection("user_date_history");
                // Filter the history by this user and today's date
                Bson[] dateFilters = new Bson[2];
                dateFilters[0] = Filters.eq("UUID", userUuid);
                dateFilters[1] = Filters.eq("Date", currentDate);
                Bson dateFilter = Filters.and(dateFilters);
                List<Document> dateHistorys = taskDateHistory.find(dateFilter).into(new ArrayList<>());
                // When several rows match this user and day, only the first row's Coin value is
                // used.
                if (dateHistorys.size() > 0) {
                    coinCount = AppUtils.readInt(dateHistorys.get(0), "Coin");
                }

            }
            catch (Exception ex)
            {
                // Any failure, including a missing field or network error, is swallowed. The coin
                // and reward fields then keep whatever they held.
                ex.getMessage();
            }
            try
            {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }
            catch (Exception ex)
            {

            }
            return null;
        }
        @Override
        public void onCancelled() {
            super.onCancelled();
        }
    }

    // Start button clicked:
    public void start_click(View view) {
        try {
            // A second-group ad, if one is loaded, opens over the screen while the panel switches
            // underneath.
            showInterstitialGroupB();

            showPanel("2");
            showQuestion();
            // The countdown starts right away, whether or not an ad was shown.
            startCountdown(startTime);
        } catch (Exception ex) {
            ex.getMessage();
        }
    }

    public void use_star(View view) {
        try {
            // Hides the star that was tapped and gives a fresh 30-second countdown in place of
            // whatever time was left. If countDownTimer is null, the catch swallows the failure.
            starImage = (ImageView) view;
            starImage.setVisibility(View.INVISIBLE);
            countDownTimer.cancel();
            startCountdown(30);
        } catch (Exception ex) {
            ex.getMessage();
        }
    }
    // Acquires the answer lock to block repeated presses; returns true if it was already held.
    public boolean acquireAnswerLock() {
        try {
            // The set happens before the tap is scored. A second tap during the 250 ms before the
            // answer timer fires therefore sees a held lock and is dropped.
            if (answerLocked1 || answerLocked2 || answerLocked3 || answerLocked4)
                return true;
            answerLocked1 = true;
            answerLocked2 = true;
            answerLocked3 = true;
            answerLocked4 = true;
            return false;
        } catch (Exception ex) {

        }
        return false;
    }

    // Fetches remote settings and today's coin history in the background.
    public void loadRemoteData() {
        // Each call starts a new task. On the default AsyncTask executor they run one after
        // another.
        new LoadDataTask(this).execute(new String[0]);
    }

    public void DapanSentaku1(View view) {
        try {
            // The lock is taken before the end-of-round check, so a tap after the round ends
            // leaves every flag set until resetGame clears them.
            if (acquireAnswerLock()) {
                return;
            }
            if (answeredCount >= totalQuestions || timeUp) {
                return;
            }
            // The tag is the choice text set in showQuestion. Comparing strings avoids parsing the
            // tag.
            String chonText0 = (String) view.getTag();
            if (chonText0.equals(String.valueOf(correctAnswer))) {
                correctCount++;
                answerMark1.setImageDrawable(getResources().getDrawable(R.drawable.check));
            } else {
                answerMark1.setImageDrawable(getResources().getDrawable(R.drawable.cross));
            }
            // Wrong answers count too, so answeredCount reaching totalQuestions ends the round
            // whatever the score.
            answeredCount++;

            answerText1.setVisibility(View.INVISIBLE);
            answerMark1.setVisibility(View.VISIBLE);

            // The mark stays visible until the answer timer fires and showQuestion restores the
            // text.
            startAnswerTimer();
            updateScoreLabels();
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Same flow as DapanSentaku1, but the check or cross goes on the second tile.
     */
    public void DapanSentaku2(View view) {
        try {
            if (acquireAnswerLock()) {
                return;
            }
            if (answeredCount >= totalQuestions || timeUp) {
                return;
            }
            String chonText0 = (String) view.getTag();
            if (chonText0.equals(String.valueOf(correctAnswer))) {
                correctCount++;
                answerMark2.setImageDrawable(getResources().getDrawable(R.drawable.check));
            } else {
                answerMark2.setImageDrawable(getResources().getDrawable(R.drawable.cross));
            }
            answeredCount++;

            answerText2.setVisibility(View.INVISIBLE);
            answerMark2.setVisibility(View.VISIBLE);

            startAnswerTimer();
            updateScoreLabels();
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Same flow as DapanSentaku1, for the third tile.
     */
    public void DapanSentaku3(View view) {
        try {
            if (acquireAnswerLock()) {
                return;
            }
            if (answeredCount >= totalQuestions || timeUp) {
                return;
            }
            String chonText0 = (String) view.getTag();
            if (chonText0.equals(String.valueOf(correctAnswer))) {
                correctCount++;
                answerMark3.setImageDrawable(getResources().getDrawable(R.drawable.check));
            } else {
                answerMark3.setImageDrawable(getResources().getDrawable(R.drawable.cross));
            }
            answeredCount++;
            answerText3.setVisibility(View.INVISIBLE);
            answerMark3.setVisibility(View.VISIBLE);

            startAnswerTimer();
            updateScoreLabels();
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Same flow as DapanSentaku1, for the fourth tile.
     */
    public void DapanSentaku4(View view) {
        try {
            if (acquireAnswerLock()) {
                return;
            }
            if (answeredCount >= totalQuestions || timeUp) {
                return;
            }
            String chonText0 = (String) view.getTag();
            if (chonText0.equals(String.valueOf(correctAnswer))) {
                correctCount++;
                answerMark4.setImageDrawable(getResources().getDrawable(R.drawable.check));
            } else {
                answerMark4.setImageDrawable(getResources().getDrawable(R.drawable.cross));
            }
            answeredCount++;
            answerText4.setVisibility(View.INVISIBLE);
            answerMark4.setVisibility(View.VISIBLE);

            startAnswerTimer();
            updateScoreLabels();
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Called by the answer timer before the next question and by resetGame. Each time, it reopens
     * answer taps.
     */
    public void resetAnswerLocks() {
        try {
            answerLocked1 = false;
            answerLocked2 = false;
            answerLocked3 = false;
            answerLocked4 = false;
        } catch (Exception ex) {

        }
    }

    public void loadInterstitialAds() {
        try {
            // The gate is the exact opposite of showAccountLockDialog's, so on any screen either
            // ads load or the lock dialog appears. Only units not already loaded get a new
            // request.
            if ("1".equals(showAllAds) && "1".equals(showOneAds) && adClicks < 3) {
                if (!interstitialAd1.isLoaded()) {
                    AdRequest interstitialAdRequest = new AdRequest.Builder().build();
                    interstitialAd1.loadAd(interstitialAdRequest);
                }
                if (!interstitialAd2.isLoaded()) {
                    AdRequest interstitialAdRequest = new AdRequest.Builder().build();
                    interstitialAd2.loadAd(interstitialAdRequest);
                }
                if (!interstitialAd3.isLoaded()) {
                    AdRequest interstitialAdRequest = new AdRequest.Builder().build();
                    interstitialAd3.loadAd(interstitialAdRequest);
                }
                if (!interstitialAd4.isLoaded()) {
                    AdRequest interstitialAdRequest = new AdRequest.Builder().build();
                    interstitialAd4.loadAd(interstitialAdRequest);
                }

                if (!interstitialAd5.isLoaded()) {
                    AdRequest interstitialAdRequest = new AdRequest.Builder().build();
                    interstitialAd5.loadAd(interstitialAdRequest);
                }

                if (!interstitialAd6.isLoaded()) {
                    AdRequest interstitialAdRequest = new AdRequest.Builder().build();
                    interstitialAd6.loadAd(interstitialAdRequest);
                }
                if (!interstitialAd7.isLoaded()) {
                    AdRequest interstitialAdRequest = new AdRequest.Builder().build();
                    interstitialAd7.loadAd(interstitialAdRequest);
                }
                if (!interstitialAd8.isLoaded()) {
                    AdRequest interstitialAdRequest = new AdRequest.Builder().build();
                    interstitialAd8.loadAd(interstitialAdRequest);
                }

                if (!interstitialAd9.isLoaded()) {
                    AdRequest interstitialAdRequest = new AdRequest.Builder().build();
                    interstitialAd9.loadAd(interstitialAdRequest);
                }

                if (!interstitialAd10.isLoaded()) {
                    AdRequest interstitialAdRequest = new AdRequest.Builder().build();
                    interstitialAd10.loadAd(interstitialAdRequest);
                }
            }
        } catch (Exception ex) {
            ex.getMessage();
        }
    }

    public void showAccountLockDialog() {
        try {
            // The dialog cannot be cancelled and is kept in the inherited dialog field. Since
            // onResume calls this each time, every resume while the condition holds opens another
            // one.
            if (!"1".equals(showAllAds) || !"1".equals(showOneAds) || adClicks >= 3) {
                ViewGroup contentRoot = (ViewGroup) findViewById(android.R.id.content);
                View view = LayoutInflater.from(this).inflate(R.layout.my_dialog_check_lock_account, contentRoot, false);
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setView(view);
                dialog = alert.create();
                dialog.setCancelable(false);
                dialog.show();
            }
        } catch (Exception ex) {

        }
    }

    public void checkAppUpdate() {
        try {
            // All three reads fall back to "0". With nothing stored, the IsUpdate check fails and
            // no dialog appears.
            String versionOnPlayStore = getStringPref(
                    getResources().getString(R.string.AppUserData),
                    getResources().getString(R.string.AndroidVersionNameOnGooglePlay), "0");
            String versionApp = getStringPref(
                    getResources().getString(R.string.AppUserData),
                    getResources().getString(R.string.versionOnApp), "0");
            String isUpdate = getStringPref(
                    getResources().getString(R.string.AppUserData),
                    getResources().getString(R.string.IsUpdate), "0");
            // Versions are compared number by number, so "1.10" is above "1.9". A non-numeric
            // value throws, and the catch skips the dialog.
            if (AppUtils.isNewerVersion(versionOnPlayStore, versionApp) && isUpdate.equals("1")) {
                ViewGroup contentRoot = (ViewGroup) findViewById(android.R.id.content);
                View view = LayoutInflater.from(this).inflate(R.layout.my_dialog_check_version, contentRoot, false);
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                // The button closes the dialog and opens the app's store listing through an
                // ACTION_VIEW intent.
                RelativeLayout btn = (RelativeLayout) view.findViewById(R.id.capnhat);
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Its own dialog (tagged below), whatever the shared field holds now.
                            ((AlertDialog) v.getTag()).dismiss();
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=net.veltenia.mathone"));
                            startActivity(intent);

                        } catch (Exception ex) {

                        }
                    }
                });
                alert.setView(view);
                dialog = alert.create();
                // The tag is set after create so the click handler finds this exact dialog.
                btn.setTag(dialog);
                // Without cancel, the update button is the only way out of this dialog.
                dialog.setCancelable(false);
                dialog.show();
            }
        } catch (Exception ex) {

        }
    }

    /**
     * The parameters shadow the fields of the same names. Both callers pass the fields, so the
     * shown score is the live one.
     */
    public void showResultDialog(boolean win, int correctCount, int totalQuestions) {
        try {

            // Taken from the field before resetGame zeroes it on close, so the reward check after
            // the ad still sees this round's score.
            lastRoundCorrect = this.correctCount;
            ViewGroup contentRoot = (ViewGroup) findViewById(android.R.id.content);
            View view = LayoutInflater.from(this).inflate(R.layout.my_dialog_resual_game, contentRoot, false);
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            RelativeLayout btn_close = (RelativeLayout) view.findViewById(R.id.close);
            TextView thangbai = (TextView) view.findViewById(R.id.thangbai);
            TextView texket = (TextView) view.findViewById(R.id.ketqua);
            if (win) {
                thangbai.setText(getResources().getString(R.string.thang));
            } else {
                thangbai.setText(getResources().getString(R.string.bai));
            }
            // Example: 28 correct out of 30 shows "28/30" with the loss text; win is true only
            // when every question was right.
            texket.setText(String.valueOf(correctCount) + "/" + String.valueOf(totalQuestions));
            btn_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Its own dialog (tagged below), whatever the shared field holds now.
                        ((AlertDialog) v.getTag()).dismiss();
                        // resetGame runs first, so the start panel is in place behind the
                        // first-group ad. Closing that ad then runs rewardIfPerfect.
                        resetGame();
                        showInterstitialGroupA();
                    } catch (Exception ex) {

                    }
                }
            });
            alert.setView(view);
            dialog = alert.create();
            btn_close.setTag(dialog);
            dialog.setCancelable(false);
            dialog.show();
        } catch (Exception ex) {

        }
    }

    /**
     * Returns to the pre-start state for a new round. The current question and choices are only
     * replaced on the next start.
     */
    public void resetGame() {
        try {
            // countDownTimer is non-null here because a round must have started to reach the
            // result dialog. If it were null, the catch would skip the whole reset.
            countDownTimer.cancel();
            timeUp = false;
            resetAnswerLocks();
            timerText.setText(String.valueOf(startTime));
            correctCount = 0;
            answeredCount = 0;
            updateScoreLabels();
            showPanel("1");
        } catch (Exception ex) {
            ex.getMessage();
        }
    }

    /**
     * Called from the close of units 1 to 5. The reward depends only on lastRoundCorrect and
     * totalQuestions, and typeiAds selects the amount.
     */
    public void rewardIfPerfect(String typeiAds) {
        try {

            int thuthachtoanhoc_reward_level1_80 = Integer.parseInt(getStringPref(
                    getResources().getString(R.string.AppUserData),
                    getResources().getString(R.string.thuthachtoanhoc_reward_level1_80), "1"));
            int thuthachtoanhoc_reward_level1_100 = Integer.parseInt(getStringPref(
                    getResources().getString(R.string.AppUserData),
                    getResources().getString(R.string.thuthachtoanhoc_reward_level1_100), "1"));
            int thuthachtoanhoc_reward_level2_80 = Integer.parseInt(getStringPref(
                    getResources().getString(R.string.AppUserData),
                    getResources().getString(R.string.thuthachtoanhoc_reward_level2_80), "1"));
            int thuthachtoanhoc_reward_level2_100 = Integer.parseInt(getStringPref(
                    getResources().getString(R.string.AppUserData),
                    getResources().getString(R.string.thuthachtoanhoc_reward_level2_100), "1"));
            int thuthachtoanhoc_reward_level3_80 = Integer.parseInt(getStringPref(
                    getResources().getString(R.string.AppUserData),
                    getResources().getString(R.string.thuthachtoanhoc_reward_level3_80), "1"));
            int thuthachtoanhoc_reward_level3_100 = Integer.parseInt(getStringPref(
                    getResources().getString(R.string.AppUserData),
                    getResources().getString(R.string.thuthachtoanhoc_reward_level3_100), "1"));

            // Integer division: 30 of 30 gives 3000/30 = 100 and pays, while 29 of 30 gives
            // 2900/30 = 96 and does not. With totalQuestions 0 the division throws, and the catch
            // skips both the reward and the reset below.
            if (lastRoundCorrect*100/totalQuestions==100) {
                // "min" comes only from unit 5 and pays minCoin. Units 1 to 4 pay rewardMathone.
                if ("min".equals(typeiAds)) {
                    addCoinHistory("Thử thách toán học Level " + levelCode + " "+String.valueOf(lastRoundCorrect) + "/" + String.valueOf(totalQuestions),minCoin);
                } else {
                    addCoinHistory("Thử thách toán học Level " + levelCode + " "+String.valueOf(lastRoundCorrect) + "/" + String.valueOf(totalQuestions),rewardMathone);
                }
            }

            // Zeroing after the check means a later ad close pays nothing until another result
            // dialog takes a new snapshot, so each round pays at most once.
            lastRoundCorrect = 0;
        } catch (Exception ex) {

        }
    }

    /**
     * Shows at most one first-group ad per call, trying units 1 to 5 in order.
     */
    public void showInterstitialGroupA() {
        try {
            // For example, coinCount 12 with maxCoin 10 skips every ad, and so the reward that a
            // closed ad would trigger.
            if (coinCount > maxCoin) {
                return;
            }
            if (interstitialAd1.isLoaded()) {
                interstitialAd1.show();
                return;
            }
            if (interstitialAd2.isLoaded()) {
                interstitialAd2.show();
                return;
            }
            if (interstitialAd3.isLoaded()) {
                interstitialAd3.show();
                return;
            }

            if (interstitialAd4.isLoaded()) {
                interstitialAd4.show();
                return;
            }
            if (interstitialAd5.isLoaded()) {
                interstitialAd5.show();
                return;
            }
        } catch (Exception ex) {
            ex.getMessage();
        }

    }

    /**
     * Shows the first loaded unit of 6 to 10 in order, with no coin cap, since these units carry
     * no reward.
     */
    public void showInterstitialGroupB() {
        try {
            if (interstitialAd6.isLoaded()) {
                interstitialAd6.show();
                return;
            }
            if (interstitialAd7.isLoaded()) {
                interstitialAd7.show();
                return;
            }
            if (interstitialAd8.isLoaded()) {
                interstitialAd8.show();
                return;
            }
            if (interstitialAd9.isLoaded()) {
                interstitialAd9.show();
                return;
            }
            if (interstitialAd10.isLoaded()) {
                interstitialAd10.show();
                return;
            }
        } catch (Exception ex) {
            ex.getMessage();
        }
    }

    public void startAnswerTimer() {
        try {
            // The handler binds to the calling thread's looper. Callers are the tap handlers on
            // the UI thread, so the posted work can touch the views.
            uiHandler = new Handler();
            answerTimer = new Timer();
            answerTimerTask = new TimerTask() {
                public void run() {
                    uiHandler.post(new Runnable() {
                        public void run() {
                            // The timer repeats every 250 ms, but the first run cancels it, so in
                            // practice it fires once, a quarter second after the tap. That delay
                            // keeps the check or cross visible.
                            cancelAnswerTimer();
                            resetAnswerLocks();
                            // The round ends when every question is answered or the countdown has
                            // expired. In that case the countdown is stopped and the result dialog
                            // is shown, unless the countdown's end has shown it already.
                            if (!(answeredCount >= totalQuestions || timeUp)) {
                                showQuestion();
                            } else {
                                countDownTimer.cancel();
                                if (!timeUp) {
                                    showResultDialog(correctCount == totalQuestions, correctCount, totalQuestions);
                                }
                            }
                        }
                    });
                }
            };
            // The first run comes after 250 ms. Each call makes a new Timer; the answer lock
            // ensures only one is pending at a time.
            answerTimer.schedule(answerTimerTask, 250, 250);
        } catch (Exception ex) {

        }
    }

    /**
     * Stays a no-op before the first answer, when answerTimer is still null. purge removes the
     * cancelled tasks from the timer's queue.
     */
    public void cancelAnswerTimer() {
        try {
            if (answerTimer != null) {
                answerTimer.cancel();
                answerTimer.purge();
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Fills all four tiles from choices. The tap handlers rely on this, because they compare the
     * tapped view's tag with correctAnswer.
     */
    public void showQuestion() {
        try {
            generateQuestion();
            questionTextView.setText(questionText);
            answerText1.setText(choices.get(0).toString());
            answerText2.setText(choices.get(1).toString());
            answerText3.setText(choices.get(2).toString());
            answerText4.setText(choices.get(3).toString());
            // Tags carry the same text as the tiles, so a tap can be scored without reading the
            // TextView.
            answerClick1.setTag(choices.get(0).toString());
            answerClick2.setTag(choices.get(1).toString());
            answerClick3.setTag(choices.get(2).toString());
            answerClick4.setTag(choices.get(3).toString());
            // Undoes the marks left by the previous answer, so every tile shows its number again.
            answerText1.setVisibility(View.VISIBLE);
            answerMark1.setVisibility(View.INVISIBLE);
            answerText2.setVisibility(View.VISIBLE);
            answerMark2.setVisibility(View.INVISIBLE);
            answerText3.setVisibility(View.VISIBLE);
            answerMark3.setVisibility(View.INVISIBLE);
            answerText4.setVisibility(View.VISIBLE);
            answerMark4.setVisibility(View.INVISIBLE);
        } catch (Exception ex) {
            ex.getMessage();
        }

    }

    /**
     * Builds questionText, correctAnswer and choices together. showQuestion reads all three right
     * after, so they must change as one step.
     */
    public void generateQuestion() {
        try {
            questionText = "";
            choices = null;
            choices = new ArrayList<>();

            // The operand range comes from preferences, 1 to 49 by default, and distractors come
            // from double that range, 2 to 98.
            int min = Integer.parseInt(getStringPref(
                    getResources().getString(R.string.AppUserData),
                    getResources().getString(R.string.min_pheptoan), "1"));

            int max = Integer.parseInt(getStringPref(
                    getResources().getString(R.string.AppUserData),
                    getResources().getString(R.string.max_pheptoan), "49"));

            // fillChoices draws the operands and fills choices with four distinct distractors
            // before the operation is picked.
            fillChoices(min, max);
            // Randomly choose an operation: 1 for addition, 2 for subtraction
            int operation = randomInRange(1, 2);
            // Example: operands 30 and 12 with operation 1 give "30 + 12", correctAnswer 42 placed
            // at a random index from 0 to 3, and then one other slot is moved near 42.
            if (operation == 1) {
                // Addition: question shows "A + B"
                questionText = String.valueOf(operandA) + " + " + String.valueOf(operandB);
                correctAnswer = operandA + operandB;
                int correctIndex = new Random().nextInt(4);
                choices.set(correctIndex, correctAnswer);
                adjustDistractors(correctIndex, correctAnswer);
            } else {
                // Subtraction: keep the result non-negative
                if (operandA > operandB) {
                    // The larger operand goes first so the result is not negative. For example, 12
                    // and 30 become "30 - 12" = 18 in the else branch.
                    questionText = String.valueOf(operandA) + " - " + String.valueOf(operandB);
                    correctAnswer = operandA - operandB;
                    int correctIndex = randomBelow(4);
                    choices.set(correctIndex, correctAnswer);
                    adjustDistractors(correctIndex, correctAnswer);
                } else {
                    // Equal operands also land here, giving a question such as "7 - 7" with answer
                    // 0.
                    questionText = String.valueOf(operandB) + " - " + String.valueOf(operandA);
                    correctAnswer = operandB - operandA;
                    int correctIndex = randomBelow(4);
                    choices.set(correctIndex, correctAnswer);
                    adjustDistractors(correctIndex, correctAnswer);
                }
            }
        } catch (Exception ex) {
            ex.getMessage();
        }
    }

    /**
     * Expects choices to be empty on entry, as generateQuestion leaves it. It writes both operands
     * and four distinct values into the range [2*min, 2*max].
     */
    public void fillChoices(int min,int max) {
        try {
            operandA = randomInRange(min, max);
            operandB = randomInRange(min, max);

            int minChois = min*2;
            int maxChois = max*2;

            int distractor = randomInRange(minChois, maxChois);
            // The loop ends only once four distinct values are found, so that range must hold at
            // least four integers, which needs max - min >= 2. Example: min 5 and max 6 give only
            // 10 to 12, three values, and the loop never ends.
            while (choices.size() < 4) {
                if (!choices.contains(distractor)) {
                    choices.add(distractor);
                }
                distractor = randomInRange(minChois, maxChois);
            }
        } catch (Exception ex) {
            ex.getMessage();
        }
    }

    // Replaces the first suitable distractor with a value 10 away from the correct answer.
    public void adjustDistractors(int correctIndex, int correctValue) {
        try {
            // Skips the correct slot and stops after the first change. For example, choices [70,
            // 42, 15, 88] with index 1 and value 42 turn slot 0 into 32, leaving [32, 42, 15, 88].
            for (int i = 0; i < choices.size(); i++) {
                // Values 49 and 50 match neither branch and are left alone. A slot above 50 is
                // skipped when correctValue - 10 is not positive, so with correct 5 the scan moves
                // on to the next slot.
                if (i != correctIndex && choices.get(i) > 50) {
                    int newDistractor = correctValue - 10;
                    if (newDistractor > 0) {
                        choices.set(i, newDistractor);
                        // Setting i to the size makes the loop condition fail after the increment,
                        // so only one distractor changes.
                        i = choices.size();
                    }
                } else if (i != correctIndex && choices.get(i) < 49) {
                    // A slot below 49 always receives correctValue + 10, since that value is
                    // positive for any non-negative answer.
                    int newDistractor = correctValue + 10;
                    choices.set(i, newDistractor);
                    i = choices.size();
                }
            }
        } catch (Exception ex) {
            ex.getMessage();
        }
    }

    /**
     * Starts a countdown of the given seconds, ticking once a second on timerText. start_click
     * passes startTime and use_star passes 30.
     */
    public void startCountdown(int timeInTime) {
        try {
            // The product is computed in int before widening. For example, 60 seconds gives 60000
            // ms.
            long totalTime = timeInTime * 1000;
            countDownTimer = new CountDownTimer(totalTime, 1000) {
                public void onTick(long millisUntilFinished) {
                    // Integer division drops the fraction, so 59800 ms left shows 59.
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                }

                public void onFinish() {
                    timerText.setText("0");
                    // timeUp is set before the dialog opens, so a pending answer timer takes the
                    // end branch and does not open a second dialog.
                    timeUp = true;
                    showResultDialog(correctCount == totalQuestions, correctCount, totalQuestions);
                }

            }.start();
        } catch (Exception ex) {
            ex.getMessage();
        }

    }

    /**
     * The first label shows correct answers and the second shows answered questions, both over
     * totalQuestions. For example, 12 right of 15 answered in a 30-question round shows "12/30"
     * and "15/30".
     */
    public void updateScoreLabels() {
        try {
            correctLabel.setText(String.valueOf(correctCount) + "/" + String.valueOf(totalQuestions));
            progressLabel.setText(String.valueOf(answeredCount) + "/" + String.valueOf(totalQuestions));
        } catch (Exception ex) {

        }
    }

    /**
     * "1" shows the start card and "2" shows the question and answers. Any other value changes
     * nothing.
     */
    public void showPanel(String type) {
        try {
            if ("1".equals(type)) {
                questionCard.setVisibility(View.INVISIBLE);
                startCard.setVisibility(View.VISIBLE);
                answerBox.setVisibility(View.INVISIBLE);
            }
            if ("2".equals(type)) {
                questionCard.setVisibility(View.VISIBLE);
                startCard.setVisibility(View.INVISIBLE);
                answerBox.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            ex.getMessage();
        }

    }

    // Helper method to generate a random number within a given range [min, max].
    public int randomInRange(int min, int max) {
        try {
            Random random = new Random();
            // The bound (max - min) + 1 makes max inclusive. For example, randomInRange(1, 2)
            // returns 1 or 2, and max below min makes nextInt throw, so the catch returns 0.
            return random.nextInt((max - min) + 1) + min;
        } catch (Exception ex) {
            ex.getMessage();
        }
        return 0;
    }

    /**
     * Returns a value from 0 to n-1. An n of 0 or less makes nextInt throw, and the method then
     * returns 0.
     */
    public int randomBelow(int n) {
        try {
            Random random = new Random();
            return random.nextInt(n);
        } catch (Exception ex) {
            ex.getMessage();
        }
        return 0;
    }
}
