package selnonor.com.ghostphotoeditor.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.lillc.ghostinphoto.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;

import selnonor.com.ghostphotoeditor.TestPictures;
import selnonor.com.ghostphotoeditor.utils.TouchHelper;

/** Camera button, eraser, feather, add background, editor: the cut-out flow as a user runs it. */
@RunWith(RobolectricTestRunner.class)
public class CutOutFlowTest {

    private static void touch(View view, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** One finger per x, all at y 0. */
    private static MotionEvent fingers(int action, float... xs) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
        }
        return MotionEvent.obtain(0, 0, action, xs.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private static Bitmap shown(Activity activity, int id) {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap();
    }

    /** Picks a 64 x 48 picture with the camera button, erases row 24 of it and presses done. */
    private FeatherActivity openFeather() throws Exception {
        Main_Activity main = Robolectric.buildActivity(Main_Activity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        main.findViewById(R.id.img_camera).performClick();
        File picture = TestPictures.write(main, "photo.png", 64, 48);
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        EraserActivity eraser = Robolectric.buildActivity(EraserActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();

        ImageView image = (ImageView) eraser.findViewById(R.id.erase_img);
        int w = shown(eraser, R.id.erase_img).getWidth();
        // Where the user sees the bitmap's row at 1/2 height, from a tenth to nine tenths across.
        float[] line = {w / 10f, w * 3 / 8f, w * 9 / 10f, w * 3 / 8f};
        image.getImageMatrix().mapPoints(line);
        touch(image, MotionEvent.ACTION_DOWN, line[0], line[1]);
        touch(image, MotionEvent.ACTION_MOVE, line[2], line[3]);
        touch(image, MotionEvent.ACTION_UP, line[2], line[3]);
        eraser.findViewById(R.id.btn_done).performClick();
        return Robolectric.buildActivity(FeatherActivity.class,
                shadowOf(eraser).getNextStartedActivity()).setup().get();
    }

    @Test
    public void strokeErasesAndDoneShowsItInFeather() throws Exception {
        FeatherActivity feather = openFeather();
        Bitmap saved = EraserActivity.savedBitmap;
        int w = saved.getWidth();
        assertEquals(0, Color.alpha(saved.getPixel(w / 2, w * 3 / 8)));
        assertEquals(Color.RED, saved.getPixel(w / 4, w / 8));
        assertEquals(Color.BLUE, saved.getPixel(w * 3 / 4, w * 5 / 8));
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(saved, shown(feather, R.id.main_img));
    }

    @Test
    public void seekBarReleaseFeathersTheEdgeAndZeroRestores() throws Exception {
        FeatherActivity feather = openFeather();
        SeekBar seekBar = (SeekBar) feather.findViewById(R.id.seekbar);
        int y = seekBar.getHeight() / 2;
        touch(seekBar, MotionEvent.ACTION_DOWN, seekBar.getWidth() / 4, y);
        touch(seekBar, MotionEvent.ACTION_UP, seekBar.getWidth() / 4, y);
        int radius = seekBar.getProgress();
        assertTrue(radius > 0);
        Bitmap soft = FeatherActivity.resultBitmap;
        assertNotSame(EraserActivity.savedBitmap, soft);
        int row = soft.getHeight() / 4;
        assertEquals(0, Color.alpha(soft.getPixel(0, row)));
        int partial = Color.alpha(soft.getPixel(radius + radius / 2, row));
        assertTrue(partial > 0 && partial < 255);
        assertEquals(Color.RED, soft.getPixel(soft.getWidth() / 4, row));
        assertEquals(Color.BLUE, soft.getPixel(soft.getWidth() * 3 / 4, row));

        touch(seekBar, MotionEvent.ACTION_DOWN, 0, y);
        touch(seekBar, MotionEvent.ACTION_UP, 0, y);
        assertEquals(0, seekBar.getProgress());
        assertSame(EraserActivity.savedBitmap, FeatherActivity.resultBitmap);
        assertSame(EraserActivity.savedBitmap, shown(feather, R.id.main_img));
    }

    @Test
    public void pickedBackgroundAndDoneOpenEditorOnComposite() throws Exception {
        FeatherActivity feather = openFeather();
        feather.findViewById(R.id.save_image_btn).performClick();
        AddBackgroundActivity add = Robolectric.buildActivity(AddBackgroundActivity.class,
                shadowOf(feather).getNextStartedActivity()).setup().get();
        add.findViewById(R.id.btn_gallery).performClick();
        File background = TestPictures.write(add, "background.png", 20, 200);
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(background)));
        // Drags the cut-out 100 px to the right.
        View cutout = add.findViewById(R.id.cutout_img);
        touch(cutout, MotionEvent.ACTION_DOWN, 10, 10);
        touch(cutout, MotionEvent.ACTION_MOVE, 110, 10);
        touch(cutout, MotionEvent.ACTION_UP, 110, 10);
        add.findViewById(R.id.btn_done).performClick();

        EditActivity edit = Robolectric.buildActivity(EditActivity.class,
                shadowOf(add).getNextStartedActivity()).setup().get();
        Bitmap composite = shown(edit, R.id.zoom_image);
        int top = (composite.getHeight() - EraserActivity.savedBitmap.getHeight()) / 2;
        // The background, where the cut-out is not, and the cut-out's green corner, moved along.
        assertEquals(Color.BLUE, composite.getPixel(composite.getWidth() - 5, 5));
        assertEquals(Color.RED, composite.getPixel(5, top + 5));
        assertEquals(Color.GREEN, composite.getPixel(105, top + 5));
    }

    @Test
    public void eraserFinishesOnAPictureItCannotRead() throws Exception {
        File notAPicture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "note.txt");
        notAPicture.createNewFile();
        File missing = new File(RuntimeEnvironment.getApplication().getCacheDir(), "missing.png");
        for (File file : new File[] {notAPicture, missing}) {
            Intent intent = new Intent().setData(Uri.fromFile(file));
            assertTrue(Robolectric.buildActivity(EraserActivity.class, intent).create().get().isFinishing());
        }
    }

    @Test
    public void pinchScalesAndTheStayingFingerDragsOn() {
        View view = new View(RuntimeEnvironment.getApplication());
        TouchHelper helper = new TouchHelper();
        helper.onTouch(view, fingers(MotionEvent.ACTION_DOWN, 10));
        helper.onTouch(view, fingers(MotionEvent.ACTION_POINTER_DOWN
                | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 10, 60));
        helper.onTouch(view, fingers(MotionEvent.ACTION_MOVE, 10, 110));
        assertEquals(2f, view.getScaleX(), 0.001f);
        // The first finger lifts; the second, at 110, drags on to 130.
        helper.onTouch(view, fingers(MotionEvent.ACTION_POINTER_UP, 10, 110));
        helper.onTouch(view, fingers(MotionEvent.ACTION_MOVE, 130));
        assertEquals(20f, view.getTranslationX(), 0.001f);

        assertFalse(helper.setEnabled(false).onTouch(view, fingers(MotionEvent.ACTION_MOVE, 300)));
        assertEquals(20f, view.getTranslationX(), 0.001f);
    }
}
