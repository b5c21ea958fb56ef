/*
 * Runs after LoadUserWithProgressTask. It writes the user's Coin field into the task's TextView,
 * then hides its ProgressBar whether or not a user came back.
 */
package app.core.main;

import android.view.View;

import app.common.util.AppUtils;

import net.veltenia.mathone.MainActivity;

/**
 * Shows the user's coins in the task's TextView and hides its ProgressBar.
 */
public class LoadUserProgressUiUpdate implements Runnable {
    public final MainActivity.LoadUserWithProgressTask task;

    public LoadUserProgressUiUpdate(MainActivity.LoadUserWithProgressTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.user != null) {
            // readInt accepts a number or numeric text: "12.7" shows 12, and an absent field shows
            // 0.
            task.textView.setText(String.valueOf(AppUtils.readInt(task.user, "Coin")));
        }
        task.progressBar.setVisibility(View.GONE);
    }
}
