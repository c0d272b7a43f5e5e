/*
 * Runs the main screen once under Robolectric, grants every permission it asked for, advances
 * seven seconds and saves a PNG of its drawn window for viewing. It asserts nothing; its output is
 * the file and one printed line.
 */
package selnonor.com.ghostphotoeditor;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;
import java.time.Duration;

import selnonor.com.ghostphotoeditor.Activity.Main_Activity;

/**
 * The start (README): Robolectric stands in for the Android host. It launches Main_Activity as
 * the launcher would, grants what it asks for, lets its first seconds run and writes a picture
 * of its screen to target/main-screen.png. Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Main_Activity activity = Robolectric.buildActivity(Main_Activity.class).setup().get();
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        // The grant goes to the shadow application, so later permission checks succeed. The result
        // callback is then called directly with code 1000.
        shadowOf(activity.getApplication()).grantPermissions(asked);
        activity.onRequestPermissionsResult(1000, asked, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Seven seconds of the main thread, in real time too for the slide timer.
        for (int i = 0; i < 70; i++) {
            Thread.sleep(100);
            // Sleeping lets the real-time slide timer fire, and idling the looper for the same 100
            // ms runs what that timer and the delayed tasks posted.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream throws if the target
        // folder does not exist.
        FileOutputStream out = new FileOutputStream("target/main-screen.png");
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Main_Activity is up; its screen is in target/main-screen.png");
    }
}
