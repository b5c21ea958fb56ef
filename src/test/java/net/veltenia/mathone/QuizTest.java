/*
 * Tests CapdoActivity's level-1 arithmetic quiz. Covered are the question count from the
 * level1Socauhoi pref, a clock starting at 60, four choice views whose tags hold their values, an
 * answer lock released by a 250 ms timer, the result dialog, the star, the question ranges, and
 * the coin payout made when the interstitial closes. The helpers chain together: quiz() signs in
 * and starts the screen; playRound() presses start, answers through answer() and waits in next()
 * after each answer, then closes the result dialog. closeAd() fires the ad listener's callbacks
 * and runs the queued tasks, which carry out the payout and its database writes.
 */
package net.veltenia.mathone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.mongodb.client.model.Filters;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import net.veltenia.capdo.CapdoActivity;

import org.bson.Document;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class QuizTest extends AppCase {
    /**
     * CHOICES and MARKS line up by index: the mark at index i belongs to the choice at index i.
     */
    static final int[] CHOICES = {R.id.da1click, R.id.da2click, R.id.da3click, R.id.da4click};
    static final int[] MARKS = {R.id.ok_ng1, R.id.ok_ng2, R.id.ok_ng3, R.id.ok_ng4};

    public CapdoActivity quiz(String questions) {
        signedIn("1");
        pref("level1Socauhoi", questions);
        return start(CapdoActivity.class, "Level", "1", "LevelName", app.getString(R.string.capdo1));
    }

    /** Taps the choice that is (or is not) the correct answer; returns its index. */
    public int answer(CapdoActivity quiz, boolean right) {
        for (int i = 0; i < 4; i++) {
            View choice = quiz.findViewById(CHOICES[i]);
            // A choice's tag is compared with correctAnswer as a string. With right false, the
            // first wrong choice is tapped; if no tag fits, an AssertionError is thrown.
            if (choice.getTag().equals(String.valueOf(quiz.correctAnswer)) == right) {
                choice.performClick();
                return i;
            }
        }
        throw new AssertionError("no such choice");
    }

    /** The answer timer (250 ms) moves to the next question or ends the round. */
    public void next(CapdoActivity quiz) throws InterruptedException {
        // Waits for the lock to clear and requires that no answer was counted while waiting.
        int answered = quiz.answeredCount;
        until(() -> !quiz.answerLocked1);
        assertEquals(answered, quiz.answeredCount);
    }

    /** Plays a round and closes its result dialog. */
    public void playRound(CapdoActivity quiz, boolean... answers) throws InterruptedException {
        click(quiz, R.id.start);
        for (boolean right : answers) {
            answer(quiz, right);
            next(quiz);
        }
        // By this point the result dialog must be showing; its close button ends the round.
        ShadowDialog.getLatestDialog().findViewById(R.id.close).performClick();
    }

    @Test
    public void roundAsksMarksScoresAndEndsWithTheResult() throws InterruptedException {
        CapdoActivity quiz = quiz("2");
        assertEquals(app.getString(R.string.capdo1), text(quiz, R.id.capdo));
        assertEquals("60", text(quiz, R.id.jikan));
        click(quiz, R.id.start);
        assertEquals(View.VISIBLE, quiz.findViewById(R.id.noidungcauhoibox).getVisibility());
        assertEquals(View.INVISIBLE, quiz.findViewById(R.id.start).getVisibility());

        // The question reads "a + b" or "a - b"; splitting on the regex " [+-] " yields the two
        // operands.
        String[] operands = text(quiz, R.id.question).split(" [+-] ");
        int a = Integer.parseInt(operands[0]), b = Integer.parseInt(operands[1]);
        assertEquals(text(quiz, R.id.question).contains("+") ? a + b : a - b, quiz.correctAnswer);
        int picked = answer(quiz, true);
        assertEquals(View.VISIBLE, quiz.findViewById(MARKS[picked]).getVisibility());
        // dung counts right answers out of the total, cau counts answered questions out of the
        // total; after one right answer of two, both read "1/2".
        assertEquals("1/2", text(quiz, R.id.dung));
        assertEquals("1/2", text(quiz, R.id.cau));
        next(quiz);

        // A wrong answer leaves dung at "1/2" and moves cau to "2/2".
        answer(quiz, false);
        assertEquals("1/2", text(quiz, R.id.dung));
        assertEquals("2/2", text(quiz, R.id.cau));
        next(quiz);
        Dialog result = ShadowDialog.getLatestDialog();
        assertTrue(result.isShowing());
        // The result text places the bai string, then a newline, then the score.
        assertTrue(texts(result).contains(app.getString(R.string.bai) + "\n1/2"));

        result.findViewById(R.id.close).performClick();
        assertFalse(result.isShowing());
        // Closing the dialog resets both counters to "0/2" and brings the start button back.
        assertEquals("0/2", text(quiz, R.id.dung));
        assertEquals("0/2", text(quiz, R.id.cau));
        assertEquals(View.VISIBLE, quiz.findViewById(R.id.start).getVisibility());
    }

    @Test
    public void updateDialogSendsThePlayerToThisAppsStorePage() {
        // These prefs make the quiz screen show the update dialog at start.
        pref("AndroidVersionNameOnGooglePlay", "2.0", "versionOnApp", "1.0", "IsUpdate", "1");
        CapdoActivity quiz = quiz("2");
        ShadowDialog.getLatestDialog().findViewById(R.id.capnhat).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=net.veltenia.mathone",
                shadowOf(quiz).getNextStartedActivity().getDataString());
    }

    @Test
    public void answerAsTheTimeRunsOutShowsOneResult() throws InterruptedException {
        CapdoActivity quiz = quiz("3");
        click(quiz, R.id.start);
        // Answers one second before the 60-second clock runs out. The next two seconds pass the
        // limit while the answer timer is still pending, yet only one result dialog may appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        answer(quiz, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        next(quiz);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertTrue(texts(ShadowDialog.getLatestDialog()).contains(app.getString(R.string.bai) + "\n1/3"));
    }

    @Test
    public void answerLockIgnoresASecondTapUntilTheNextQuestion() throws InterruptedException {
        CapdoActivity quiz = quiz("3");
        click(quiz, R.id.start);
        answer(quiz, true);
        // A second tap while the lock is held is ignored: both counts stay at 1 until the next
        // question.
        answer(quiz, false);
        assertEquals(1, quiz.answeredCount);
        assertEquals(1, quiz.correctCount);
        next(quiz);
        answer(quiz, false);
        assertEquals(2, quiz.answeredCount);
    }

    @Test
    public void starHidesItselfAndGivesThirtySeconds() {
        CapdoActivity quiz = quiz("2");
        click(quiz, R.id.start);
        // Ten seconds into the round the clock reads "50"; after the star is tapped it reads "30".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("50", text(quiz, R.id.jikan));

        // The star is taken to be the first clickable ImageView found under the content view.
        View starImage = starIn((android.view.ViewGroup) quiz.findViewById(android.R.id.content));
        starImage.performClick();
        idle();
        assertEquals(View.INVISIBLE, starImage.getVisibility());
        assertEquals("30", text(quiz, R.id.jikan));
    }

    /**
     * Searches depth-first, checking each child before its descendants, and returns null when no
     * clickable ImageView exists.
     */
    static View starIn(android.view.ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ImageView && child.hasOnClickListeners()) {
                return child;
            }
            if (child instanceof android.view.ViewGroup) {
                View found = starIn((android.view.ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void questionsStayInRangeWithTheAnswerAmongFourChoices() {
        CapdoActivity quiz = quiz("2");
        // The range is written to prefs after start and is still honoured over 300 generated
        // questions.
        pref("min_pheptoan", "3", "max_pheptoan", "9");
        for (int i = 0; i < 300; i++) {
            quiz.generateQuestion();
            assertTrue(quiz.operandA >= 3 && quiz.operandA <= 9 && quiz.operandB >= 3 && quiz.operandB <= 9);
            assertEquals(4, quiz.choices.size());
            assertTrue(quiz.choices.contains(quiz.correctAnswer));
            // The answer is never negative, even for subtraction.
            assertTrue(quiz.correctAnswer >= 0);
        }
    }

    /**
     * Inserts the setting row for payouts: mathoneXu and minXu are coin amounts, date_max_xu is
     * 100, and commission goes into phantramhoahonggioithieu.
     */
    public void settings(int mathoneXu, int minXu, int commission) {
        table("setting").insertOne(new Document("mathone_xu", mathoneXu).append("date_max_xu", 100)
                .append("min_xu", minXu).append("phantramhoahonggioithieu", commission));
    }

    /** The host closes the ad that the result dialog's close button asked for. */
    public void closeAd(com.google.android.gms.ads.InterstitialAd ad) throws InterruptedException {
        // Fires the opened callback, then the closed one a few milliseconds later, then runs the
        // queued tasks.
        ad.getAdListener().onAdOpened();
        Thread.sleep(5);
        ad.getAdListener().onAdClosed();
        runTasks();
    }

    @Test
    public void perfectRoundPaysOnAdCloseOnceAndTheDailyTotalsAreUpserted() throws InterruptedException {
        settings(5, 2, 0);
        table("user").insertOne(new Document("UUID", "u1").append("Coin", 0));
        CapdoActivity quiz = quiz("1");
        playRound(quiz, true);
        closeAd(quiz.interstitialAd1);
        // A second close of the same ad pays nothing more, so history still has one row.
        closeAd(quiz.interstitialAd1);
        assertEquals(1, table("history").countDocuments());
        Document history = table("history").find().first();
        assertEquals("u1", history.getString("UUID"));
        // The first perfect round pays mathone_xu, which is 5.
        assertEquals(5, (int) history.getInteger("Xu"));
        assertEquals("Thử thách toán học Level 1 1/1", history.getString("Naiyou"));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("+5"));

        // The second round uses interstitialAd5. Coin goes from 0 to 7, so that round paid the
        // min_xu of 2, and history holds one row of 5 and one of 2.
        playRound(quiz, true);
        closeAd(quiz.interstitialAd5);
        assertEquals(2, table("history").countDocuments(Filters.eq("Xu", 2)) + table("history").countDocuments(Filters.eq("Xu", 5)));
        assertEquals(7, (int) table("user").find().first().getInteger("Coin"));
        // Today's date in the same yyyy/MM/dd form the daily rows use.
        String today = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
        // Each daily table keeps a single row for today holding the totals: 5 + 2 = 7 coins and 2
        // ads viewed.
        for (String daily : new String[]{"all_user_date_history", "user_date_history"}) {
            assertEquals(1, table(daily).countDocuments());
            Document total = table(daily).find().first();
            assertEquals(today, total.getString("Date"));
            assertEquals(7, (int) total.getInteger("Coin"));
            assertEquals(2, (int) total.getInteger("ViewAds"));
        }
    }

    @Test
    public void roundBelowFullScorePaysNothing() throws InterruptedException {
        settings(5, 2, 0);
        CapdoActivity quiz = quiz("2");
        // One right answer and one wrong (a score of 1/2) means no payout.
        playRound(quiz, true, false);
        closeAd(quiz.interstitialAd1);
        assertEquals(0, table("history").countDocuments());
    }

    @Test
    public void drawnCommissionGoesToTheReferrerOrWithoutOneToThePlayer() throws InterruptedException {
        // A commission of 100, with the player u1 referred by r1's key REF1.
        settings(5, 2, 100);
        table("user").insertOne(new Document("UUID", "u1").append("Coin", 0).append("AiteReferral", "REF1"));
        table("user").insertOne(new Document("UUID", "r1").append("Coin", 0).append("myReferralKey", "REF1"));
        CapdoActivity quiz = quiz("1");
        playRound(quiz, true);
        closeAd(quiz.interstitialAd1);
        Document paid = table("history").find().first();
        // The whole payout goes to r1, with RewardFrom set to u1; r1 ends with 5 coins and u1 with
        // 0.
        assertEquals("r1", paid.getString("UUID"));
        assertEquals("u1", paid.getString("RewardFrom"));
        assertEquals(5, (int) table("user").find(Filters.eq("UUID", "r1")).first().getInteger("Coin"));
        assertEquals(0, (int) table("user").find(Filters.eq("UUID", "u1")).first().getInteger("Coin"));

        // With AiteReferral emptied in prefs, the next payout of 5 goes to the player u1.
        pref("AiteReferral", "");
        playRound(quiz, true);
        closeAd(quiz.interstitialAd1);
        assertEquals(5, (int) table("user").find(Filters.eq("UUID", "u1")).first().getInteger("Coin"));
    }
}
