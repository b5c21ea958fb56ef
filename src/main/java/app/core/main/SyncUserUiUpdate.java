/*
 * Runs after SyncUserTask. It dismisses MainActivity's progressDialog only when the task's
 * LoginOptions asked for progress, so a sync started without it touches no dialog.
 */
package app.core.main;

import net.veltenia.mathone.MainActivity;

/**
 * Ends SyncUserTask's progress dialog when it showed one.
 */
public class SyncUserUiUpdate implements Runnable {
    public final MainActivity.SyncUserTask task;

    public SyncUserUiUpdate(MainActivity.SyncUserTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.options.showProgress) {
            ((MainActivity) task.context).progressDialog.dismiss();
        }
    }
}
