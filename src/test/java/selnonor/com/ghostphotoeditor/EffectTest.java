/*
 * Drives EditActivity's effect screen on a 40 x 20 picture from TestPictures. The effect button
 * lays the first asset of effect/cat_01 over the photo at the photo's size, a tap on the list's
 * second row swaps in the second asset, and the opacity bar sets the overlay's alpha. Thumbnails
 * arrive through posted work, so the list is laid out with FilterTest.layout and polled with
 * TestPictures.idleUntil before its rows are counted.
 */
package selnonor.com.ghostphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.lillc.ghostinphoto.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import selnonor.com.ghostphotoeditor.Activity.EditActivity;

@RunWith(RobolectricTestRunner.class)
public class EffectTest {

    @Test
    public void effectOverlaysTheChosenPictureAtPhotoSizeWithTheBarsOpacity() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        EditActivity activity = TestPictures.openEditor("effect.png", 40, 20);
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.rcv_list);
        ImageView frame = (ImageView) activity.findViewById(R.id.frame);
        // Top-left colours of the two assets; they must differ, or assertOverlay could not tell
        // which one is shown.
        int grey00 = asset(app, "00").getPixel(0, 0);
        int grey01 = asset(app, "01").getPixel(0, 0);
        assertNotEquals(grey00, grey01);

        activity.findViewById(R.id.imb_effect).performClick();
        assertOverlay(frame, grey00);
        // 90 is the alpha the overlay starts with, before the opacity bar is moved.
        assertEquals(90, frame.getImageAlpha());

        FilterTest.layout(list);
        // Polls until both rows hold a drawable; thumbnail gives null for a row that has not been
        // created yet.
        TestPictures.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return thumbnail(list, 0) != null && thumbnail(list, 1) != null;
            }
        });
        assertEquals(2, list.getChildCount());
        assertNotNull(thumbnail(list, 0));
        assertNotNull(thumbnail(list, 1));

        list.getChildAt(1).findViewById(R.id.v_status_choose).performClick();
        assertOverlay(frame, grey01);
        // Laid out again so the adapter's change reaches the row views before the background is
        // read.
        FilterTest.layout(list);
        assertEquals(R.drawable.item_list_choose,
                shadowOf(list.getChildAt(1).findViewById(R.id.v_status_choose).getBackground()).getCreatedFromResId());

        ((SeekBar) activity.findViewById(R.id.opacity_imageview)).setProgress(200);
        // The bar's progress goes straight to the image alpha.
        assertEquals(200, frame.getImageAlpha());
    }

    private static Bitmap asset(Application app, String name) throws Exception {
        return BitmapFactory.decodeStream(app.getAssets().open("effect/cat_01/" + name + ".jpg"));
    }

    /**
     * Compares the overlay's last pixel, (39, 19), with an asset's first, so it passes only while
     * the asset keeps that colour at its far corner after scaling to 40 x 20.
     */
    private static void assertOverlay(ImageView frame, int color) {
        Bitmap overlay = ((BitmapDrawable) frame.getDrawable()).getBitmap();
        assertEquals(40, overlay.getWidth());
        assertEquals(20, overlay.getHeight());
        assertEquals(color, overlay.getPixel(39, 19));
    }

    private static Object thumbnail(RecyclerView list, int row) {
        return list.getChildAt(row) == null ? null
                : ((ImageView) list.getChildAt(row).findViewById(R.id.imv_list)).getDrawable();
    }
}
