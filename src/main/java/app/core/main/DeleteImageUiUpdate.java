package app.core.main;

import net.veltenia.mathone.MainActivity;

/**
 * After the image row is deleted, deletes its Drive file.
 */
public class DeleteImageUiUpdate implements Runnable {
    public final MainActivity.DeleteFunnyImageTask task;

    public DeleteImageUiUpdate(MainActivity.DeleteFunnyImageTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // task.context must be a MainActivity. The Drive delete starts only after the row delete
        // has run.
        MainActivity activity = (MainActivity) task.context;
        activity.new DeleteDriveFileTask(activity, task.funImage).execute(new String[0]);
    }
}
