/*
 * Tests the crop step two ways. In the first, a gallery pick from Main_Activity goes to
 * CropImageActivity, whose square window is dragged and cropped, and the result opens
 * EditActivity. In the second, a fixed-ratio window on a bare CropImageView must stay square and
 * inside the bitmap while its corners and body are dragged. Every touch is a down, one move and an
 * up, and picture points are turned into view points through the image matrix.
 */
package selnonor.com.ghostphotoeditor.cropper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.lillc.ghostinphoto.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.time.Duration;

import selnonor.com.ghostphotoeditor.Activity.EditActivity;
import selnonor.com.ghostphotoeditor.Activity.Main_Activity;
import selnonor.com.ghostphotoeditor.TestPictures;

@RunWith(RobolectricTestRunner.class)
public class CropImageTest {

    @Test
    public void galleryPickIsCroppedToSquareAndOpensEditor() throws Exception {
        Main_Activity main = Robolectric.buildActivity(Main_Activity.class).setup().get();
        // Advances the main looper two seconds so the work Main_Activity posts on start has run
        // before the click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        main.findViewById(R.id.img_gallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(1001, pick.requestCode);
        // At 300 x 200, red covers x 0 to 149 and blue covers 150 to 299.
        File picture = TestPictures.write(main, "pick.png", 300, 200);
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        Intent crop = shadowOf(main).getNextStartedActivity();
        Activity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        // Runs the cropper's posted work so the picture and its matrix are in place before they
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        // The centred square, x 50 to 250, dragged 15 picture pixels left: the window lands at 35
        // within float error, maybe just under it, and crops from 35.
        CropImageView view = (CropImageView) cropper.findViewById(R.id.crop_image_view);
        float[] points = {150, 100, 135, 100};
        // Turns picture points (150, 100), the centre, and 15 pixels left of it into view
        // coordinates, so the drag starts inside the window and moves it whatever the view's
        // scale.
        view.getImageMatrix().mapPoints(points);
        drag(view, points[0], points[1], points[2], points[3]);
        cropper.findViewById(R.id.btn_done).performClick();

        Intent edit = shadowOf(cropper).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        EditActivity editor = Robolectric.buildActivity(EditActivity.class, edit).setup().get();
        ImageView zoom = (ImageView) editor.findViewById(R.id.zoom_image);
        Bitmap shown = ((BitmapDrawable) zoom.getDrawable()).getBitmap();
        // x 35 to 235 of the picture, whose halves split at x 150.
        assertEquals(200, shown.getWidth());
        assertEquals(200, shown.getHeight());
        // The crop starts at picture x 35, so the split at 150 falls at 115: pixel 114 is red and
        // pixel 115 is blue. Cropping from 34 would make 115 red.
        assertEquals(Color.RED, shown.getPixel(114, 0));
        assertEquals(Color.BLUE, shown.getPixel(115, 199));
    }

    @Test
    public void windowStaysSquareAndInsideThePicture() {
        CropImageView view = new CropImageView(RuntimeEnvironment.getApplication(), null);
        Bitmap bitmap = Bitmap.createBitmap(200, 120, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        bitmap.setPixel(199, 119, Color.BLUE);
        view.setFixAspectRatio(true);
        view.setImageBitmap(bitmap);
        // Laid out at the bitmap's size, so the drag points below read as picture pixels.
        view.layout(0, 0, 200, 120);

        // The window starts at x 40 to 160; its bottom right corner is pulled up and left.
        drag(view, 160, 120, 190, 60);
        // The window is now 60 high, and the fixed ratio makes it 60 wide. The next drag starts at
        // (70, 30), the centre of a window at x 40 to 100, y 0 to 60, and so moves it whole.
        assertEquals(60, view.getCroppedImage().getWidth());
        assertEquals(60, view.getCroppedImage().getHeight());
        // Moved far past the bottom right, it stops at the picture's corner.
        drag(view, 70, 30, 400, 400);
        // (59, 59) of the crop is picture (199, 119), the only blue pixel, so the window sits
        // flush with that corner at x 140 to 200, y 60 to 120.
        assertEquals(Color.BLUE, view.getCroppedImage().getPixel(59, 59));
        // Its top left corner pulled out of the picture: the square stops at the top edge.
        drag(view, 140, 60, -50, -50);
        Bitmap cropped = view.getCroppedImage();
        assertEquals(120, cropped.getWidth());
        assertEquals(120, cropped.getHeight());
        assertEquals(Color.BLUE, cropped.getPixel(119, 119));
    }

    /**
     * Down, move and up share one time stamp, so the single move carries the whole offset.
     */
    private static void drag(CropImageView view, float x0, float y0, float x1, float y1) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x0, y0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x1, y1, 0));
    }
}
