package app.core.main;

import net.veltenia.mathone.MainActivity;

/**
 * Counts the vote on the item shown: its likes or its dislikes one up.
 */
public class LikeImageUiUpdate implements Runnable {
    public final MainActivity.LikeFunnyImageTask task;

    public LikeImageUiUpdate(MainActivity.LikeFunnyImageTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.like) {
            // Counts are text, so an empty or non-numeric count throws NumberFormatException. Only
            // the item changes; the row shows it when it is bound again.
            task.funImage.likes = String.valueOf(Integer.parseInt(task.funImage.likes) + 1);
        } else {
            task.funImage.dislikes = String.valueOf(Integer.parseInt(task.funImage.dislikes) + 1);
        }
    }
}
