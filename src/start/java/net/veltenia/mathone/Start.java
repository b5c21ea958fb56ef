/*
 * Runs one Robolectric test as a program. main hands Screen to JUnitCore, and the test starts the
 * in-memory MongoDB and builds whichever activity the manifest names as launcher. It then lays the
 * window out at the display size, prints its visible texts and image descriptions, and draws it
 * into a PNG. The exit code tells whether the test passed, so scripts can check it.
 */
package net.veltenia.mathone;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.internal.FacebookInitProvider;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command: runs the manifest's launcher activity under Robolectric (the app's host here),
 * prints the texts that its screen shows and writes a PNG of it (target/start.png).
 */
public class Start {
    public static void main(String[] args) {
        // JUnitCore runs Screen in this JVM, under the RobolectricTestRunner that Screen names.
        Result result = JUnitCore.runClasses(Screen.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        // Ends the process with status 0 when every test passed, and 1 otherwise.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Screen {
        @Test
        public void show() throws Exception {
            // Must come before the activity is built. AppUtils.client() is created on first use
            // and reads the connection setting that this sets to the local server's port.
            LocalMongo.start();
            // Android creates the manifest's providers when the process starts; Robolectric does not.
            Robolectric.setupContentProvider(FacebookInitProvider.class, "net.veltenia.mathone.FacebookInitProvider");
            String packageName = RuntimeEnvironment.getApplication().getPackageName();
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(packageName);
            // The class is read from the launch intent rather than named, so the command follows
            // whichever activity the manifest marks as launcher.
            Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() takes the activity through create, start, post-create, resume and visible.
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

            View root = activity.getWindow().getDecorView();
            DisplayMetrics display = activity.getResources().getDisplayMetrics();
            // Measuring and laying out explicitly gives the views real bounds before drawing; a
            // 320x470 display yields a 320x470 PNG.
            root.measure(View.MeasureSpec.makeMeasureSpec(display.widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(display.heightPixels, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, display.widthPixels, display.heightPixels);
            System.out.println(launcher.getName() + " shows:");
            print(root);

            Bitmap bitmap = Bitmap.createBitmap(display.widthPixels, display.heightPixels, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // FileOutputStream does not create directories, so target must already exist.
            try (OutputStream out = new FileOutputStream("target/start.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen written to target/start.png");
        }

        static void print(View view) {
            // An invisible or gone view is skipped together with all its children.
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            // Empty texts are not printed, and an ImageView is printed only when it has a content
            // description.
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                System.out.println("  " + ((TextView) view).getText());
            } else if (view instanceof ImageView && view.getContentDescription() != null) {
                System.out.println("  [image: " + view.getContentDescription() + "]");
            }
            // Children are visited in order, so the output follows the view tree depth first.
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    print(((ViewGroup) view).getChildAt(i));
                }
            }
        }
    }
}
