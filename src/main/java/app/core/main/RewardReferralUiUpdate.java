/*
 * Runs after RewardReferralTask and shows a long toast of the task's content, then " +", then xu;
 * content "Reward" with xu 50 gives "Reward +50".
 */
package app.core.main;

import android.widget.Toast;

import net.veltenia.mathone.MainActivity;

/**
 * Tells the player that the referral coins were written.
 */
public class RewardReferralUiUpdate implements Runnable {
    public final MainActivity.RewardReferralTask task;

    public RewardReferralUiUpdate(MainActivity.RewardReferralTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        Toast.makeText(task.context, task.content + " +" + task.xu, Toast.LENGTH_LONG).show();
    }
}
