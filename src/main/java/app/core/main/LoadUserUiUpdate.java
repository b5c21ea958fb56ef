package app.core.main;

import net.veltenia.mathone.MainActivity;

/**
 * Stores the user that LoadUserTask fetched, when one came back.
 */
public class LoadUserUiUpdate implements Runnable {
    public final MainActivity.LoadUserTask task;

    public LoadUserUiUpdate(MainActivity.LoadUserTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // With no user, the stored user data is left unchanged.
        if (task.user != null) {
            ((MainActivity) task.context).saveUserData(task.user);
        }
    }
}
