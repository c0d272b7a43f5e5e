/*
 * Drives the cut-out screens under Robolectric the way a user would. It picks a picture from the
 * main screen, erases a stroke, passes through the feather screen and the background screen, and
 * ends in the editor. Each step builds the next activity from the intent the previous one started,
 * so the tests also check what each screen hands on. That includes the static bitmaps
 * EraserActivity.savedBitmap and FeatherActivity.resultBitmap, which the screens share.
 */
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

/** Camera button, eraser, feather, add background, editor: the cut-out flow as a user runs it. */
@RunWith(RobolectricTestRunner.class)
public class CutOutFlowTest {

    private static void touch(View view, int action, float x, float y) {
        // Builds a single-pointer event at view coordinates and dispatches it straight to the
        // view. recycle returns the event to the pool once it has been handled.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Fingers with ids from firstId on, one per x, all at y 200, handed to the view as to a window. */
    private static void fingers(View view, int action, int firstId, float... xs) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = firstId + i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = 200;
        }
        // Ids count up from firstId, so the second finger of a pinch keeps id 1 after the first
        // finger lifts. For POINTER_DOWN and POINTER_UP the action must carry the pointer index.
        MotionEvent event = MotionEvent.obtain(0, 0, action, xs.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static Bitmap shown(Activity activity, int id) {
        // Returns the bitmap the ImageView currently draws; the cast fails if the view holds
        // another kind of drawable.
        return ((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap();
    }

    /** Picks a 64 x 48 picture with the camera button, erases row 24 of it and presses done. */
    private FeatherActivity openFeather() throws Exception {
        Main_Activity main = Robolectric.buildActivity(Main_Activity.class).setup().get();
        // Lets the main screen's delayed work run for two seconds before the camera button is
        // used.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        main.findViewById(R.id.img_camera).performClick();
        File picture = TestPictures.write(main, "photo.png", 64, 48);
        // Answers the camera request with the written picture's file Uri, as a picker would.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        EraserActivity eraser = Robolectric.buildActivity(EraserActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();

        ImageView image = (ImageView) eraser.findViewById(R.id.erase_img);
        // w is the bitmap's own width; the image matrix below maps the bitmap's pixels to view
        // coordinates.
        int w = shown(eraser, R.id.erase_img).getWidth();
        // Where the user sees the bitmap's row at 1/2 height, from a tenth to nine tenths across.
        float[] line = {w / 10f, w * 3 / 8f, w * 9 / 10f, w * 3 / 8f};
        image.getImageMatrix().mapPoints(line);
        touch(image, MotionEvent.ACTION_DOWN, line[0], line[1]);
        touch(image, MotionEvent.ACTION_MOVE, line[2], line[3]);
        touch(image, MotionEvent.ACTION_UP, line[2], line[3]);
        eraser.findViewById(R.id.btn_done).performClick();
        // The feather screen is built from the intent that done started, so it sees exactly what
        // the eraser passes on.
        return Robolectric.buildActivity(FeatherActivity.class,
                shadowOf(eraser).getNextStartedActivity()).setup().get();
    }

    @Test
    public void strokeErasesAndDoneShowsItInFeather() throws Exception {
        FeatherActivity feather = openFeather();
        Bitmap saved = EraserActivity.savedBitmap;
        int w = saved.getWidth();
        // Erased pixels are fully transparent. The red and blue checks in the top-left and
        // bottom-right quarters show that the rest of the picture is untouched.
        assertEquals(0, Color.alpha(saved.getPixel(w / 2, w * 3 / 8)));
        assertEquals(Color.RED, saved.getPixel(w / 4, w / 8));
        assertEquals(Color.BLUE, saved.getPixel(w * 3 / 4, w * 5 / 8));
        shadowOf(Looper.getMainLooper()).idle();
        // The feather screen shows the very instance the eraser saved, not a copy.
        assertSame(saved, shown(feather, R.id.main_img));
        // Turned, the screen comes back on the same bitmap, still whole.
        feather.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(saved.isRecycled());
    }

    @Test
    public void seekBarReleaseFeathersTheEdgeAndZeroRestores() throws Exception {
        FeatherActivity feather = openFeather();
        SeekBar seekBar = (SeekBar) feather.findViewById(R.id.seekbar);
        // Touching a quarter of the way across the bar sets its progress. Feathering happens on
        // release, so progress must be above zero afterwards.
        int y = seekBar.getHeight() / 2;
        touch(seekBar, MotionEvent.ACTION_DOWN, seekBar.getWidth() / 4, y);
        touch(seekBar, MotionEvent.ACTION_UP, seekBar.getWidth() / 4, y);
        int radius = seekBar.getProgress();
        assertTrue(radius > 0);
        Bitmap soft = FeatherActivity.resultBitmap;
        assertNotSame(EraserActivity.savedBitmap, soft);
        int row = soft.getHeight() / 4;
        // Row height / 4 lies in the unerased upper half. There the outer column is transparent, a
        // pixel 1.5 radii in is partly transparent, and pixels a quarter of the way in keep their
        // full colour.
        assertEquals(0, Color.alpha(soft.getPixel(0, row)));
        int partial = Color.alpha(soft.getPixel(radius + radius / 2, row));
        assertTrue(partial > 0 && partial < 255);
        assertEquals(Color.RED, soft.getPixel(soft.getWidth() / 4, row));
        assertEquals(Color.BLUE, soft.getPixel(soft.getWidth() * 3 / 4, row));

        touch(seekBar, MotionEvent.ACTION_DOWN, 0, y);
        touch(seekBar, MotionEvent.ACTION_UP, 0, y);
        assertEquals(0, seekBar.getProgress());
        // Progress zero gives back the unfeathered bitmap itself, both as the result and on
        // screen.
        assertSame(EraserActivity.savedBitmap, FeatherActivity.resultBitmap);
        assertSame(EraserActivity.savedBitmap, shown(feather, R.id.main_img));
    }

    @Test
    public void pickedBackgroundAndDoneOpenEditorOnComposite() throws Exception {
        FeatherActivity feather = openFeather();
        // Save moves on to the background screen, whose gallery request is then answered with a 20
        // x 200 picture.
        feather.findViewById(R.id.save_image_btn).performClick();
        AddBackgroundActivity add = Robolectric.buildActivity(AddBackgroundActivity.class,
                shadowOf(feather).getNextStartedActivity()).setup().get();
        add.findViewById(R.id.btn_gallery).performClick();
        File background = TestPictures.write(add, "background.png", 20, 200);
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(background)));
        // Through the layout, which hands the cut-out its own, scaled, coordinates: a drag of
        // 100 px to the right, fingers spreading from 100 to 150 px apart and held there, then
        // the first lifts and the second drags on by 20 px.
        View layout = add.findViewById(R.id.composite_rel);
        View cutout = add.findViewById(R.id.cutout_img);
        touch(layout, MotionEvent.ACTION_DOWN, 10, 10);
        touch(layout, MotionEvent.ACTION_MOVE, 110, 10);
        touch(layout, MotionEvent.ACTION_UP, 110, 10);
        fingers(layout, MotionEvent.ACTION_DOWN, 0, 150);
        fingers(layout, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 0, 150, 250);
        fingers(layout, MotionEvent.ACTION_MOVE, 0, 150, 300);
        // The repeated move checks that the scale holds. After the first move the view's own
        // spacing is 150 / 1.5 = 100, and multiplying by the scale gives 150 again, so the scale
        // stays at 1.5.
        fingers(layout, MotionEvent.ACTION_MOVE, 0, 150, 300);
        assertEquals(1.5f, cutout.getScaleX(), 0.001f);
        fingers(layout, MotionEvent.ACTION_POINTER_UP, 0, 150, 300);
        fingers(layout, MotionEvent.ACTION_MOVE, 1, 320);
        fingers(layout, MotionEvent.ACTION_UP, 1, 320);
        // The translation is 100 from the drag plus 20 from the second finger, which took over
        // without a jump when the first finger lifted.
        assertEquals(120f, cutout.getTranslationX(), 0.001f);
        // Done hands the composite on to the editor.
        add.findViewById(R.id.btn_done).performClick();

        EditActivity edit = Robolectric.buildActivity(EditActivity.class,
                shadowOf(add).getNextStartedActivity()).setup().get();
        Bitmap composite = shown(edit, R.id.zoom_image);
        // The cut-out, 1.5 times about its centre and 120 px on: picture point (x, y) lands at
        // (cx + 120 + 1.5 (x - cx), cy + 1.5 (y - cy)).
        float cx = cutout.getWidth() / 2f;
        float cy = cutout.getHeight() / 2f;
        // The cut-out's bitmap is centred vertically, so its top row sits at top in the view. The
        // checked points lie 10 px below that top, at view x 10 and x 40.
        float top = cy - EraserActivity.savedBitmap.getHeight() / 2f;
        // The background above it, its green corner and red beside that.
        assertEquals(Color.BLUE, composite.getPixel(composite.getWidth() - 5, 5));
        assertEquals(Color.GREEN, composite.getPixel((int) (cx + 120 - 1.5f * (cx - 10)), (int) (cy - 1.5f * (cy - top - 10))));
        assertEquals(Color.RED, composite.getPixel((int) (cx + 120 - 1.5f * (cx - 40)), (int) (cy - 1.5f * (cy - top - 10))));
    }

    @Test
    public void eraserAndFeatherFinishOnAPictureTheyCannotRead() throws Exception {
        // An empty text file holds no picture, and missing.png is never created; both must end the
        // eraser during create.
        File notAPicture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "note.txt");
        notAPicture.createNewFile();
        File missing = new File(RuntimeEnvironment.getApplication().getCacheDir(), "missing.png");
        for (File file : new File[] {notAPicture, missing}) {
            Intent intent = new Intent().setData(Uri.fromFile(file));
            assertTrue(Robolectric.buildActivity(EraserActivity.class, intent).create().get().isFinishing());
        }
        // A picture gone by the time the feather screen opens.
        File picture = TestPictures.write(RuntimeEnvironment.getApplication(), "gone.png", 64, 48);
        EraserActivity eraser = Robolectric.buildActivity(EraserActivity.class,
                new Intent().setData(Uri.fromFile(picture))).setup().get();
        eraser.findViewById(R.id.btn_done).performClick();
        // The picture is deleted after done but before the feather screen is built, so the feather
        // screen has nothing to read.
        picture.delete();
        assertTrue(Robolectric.buildActivity(FeatherActivity.class,
                shadowOf(eraser).getNextStartedActivity()).create().get().isFinishing());
    }
}
