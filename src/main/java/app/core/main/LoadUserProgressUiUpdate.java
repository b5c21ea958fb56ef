package app.core.main;

import android.view.View;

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
            task.textView.setText(String.valueOf(c.h.h1.c_2.b(task.user, "Coin")));
        }
        task.progressBar.setVisibility(View.GONE);
    }
}
