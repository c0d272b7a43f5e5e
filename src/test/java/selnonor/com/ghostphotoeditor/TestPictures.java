/*
 * Writes a small three-colour PNG into the app cache, opens EditActivity on its file Uri, and
 * waits for background results by idling the main looper in a bounded poll.
 */
package selnonor.com.ghostphotoeditor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import selnonor.com.ghostphotoeditor.Activity.EditActivity;

/** Pictures the tests hand to the app, and a wait for work the app posts to the main thread. */
public final class TestPictures {

    /** A w x h PNG file: red left half, blue right half, a green top-left 4 x 4 corner. */
    public static File write(Context context, String name, int w, int h) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // For w 40, x 0 to 19 is red and 20 to 39 is blue. The green corner overrides
                // both, so (0, 0) is green and (10, 10) is red.
                bitmap.setPixel(x, y, x < 4 && y < 4 ? Color.GREEN : x < w / 2 ? Color.RED : Color.BLUE);
            }
        }
        File file = new File(context.getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        // PNG is lossless, so the app decodes exactly these colours; the quality of 100 is ignored
        // for PNG.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    /** EditActivity opened, as the crop and background screens open it, on a written picture. */
    public static EditActivity openEditor(String name, int w, int h) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, EditActivity.class).setData(Uri.fromFile(write(app, name, w, h)));
        return Robolectric.buildActivity(EditActivity.class, intent).setup().get();
    }

    /** Idles the main looper until done says so (AsyncTasks finish on their own threads). */
    public static void idleUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        // At most 500 rounds of 10 ms, about 5 s. If done never holds, the loop just ends and the
        // caller's own asserts fail.
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Runs whatever was posted after the last check.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
