/*
 * Runs after SaveHistoryTask and shows a long toast of the task's content, then " +", then coin;
 * "Saved" with coin 20 gives "Saved +20".
 */
package app.core.main;

import android.widget.Toast;

import net.veltenia.mathone.MainActivity;

/**
 * Tells the player that the coins were written.
 */
public class SaveHistoryUiUpdate implements Runnable {
    public final MainActivity.SaveHistoryTask task;

    public SaveHistoryUiUpdate(MainActivity.SaveHistoryTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        Toast.makeText(task.context, task.content + " +" + task.coin, Toast.LENGTH_LONG).show();
    }
}
