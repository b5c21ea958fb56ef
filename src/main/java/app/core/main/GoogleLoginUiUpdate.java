package app.core.main;

import net.veltenia.mathone.MainActivity;

/**
 * onActivityResult(9001) ends the progress dialog after the Google sign-in screen; when the options
 * asked for no Google sign-in, this ends it.
 */
public class GoogleLoginUiUpdate implements Runnable {
    public final MainActivity.LoginPreTask task;

    public GoogleLoginUiUpdate(MainActivity.LoginPreTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // With googleSignIn, the dialog stays up for onActivityResult(9001). Without showProgress,
        // there is no dialog to dismiss.
        if (task.options.showProgress && !task.options.googleSignIn) {
            ((MainActivity) task.context).progressDialog.dismiss();
        }
    }
}
