/*
 * Drives the editor under Robolectric on a 200 x 100 picture opened by TestPictures.openEditor,
 * pressing its toolbar buttons and strip rows and sending touch events to the canvas layout.
 * Stickers are appended to that layout after its first two children, so index 2 holds the first
 * sticker and the last child is the one on top. The helpers map sticker picture points through
 * each sticker's image matrix to find where to touch.
 */
package selnonor.com.ghostphotoeditor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lillc.ghostinphoto.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;

import selnonor.com.ghostphotoeditor.Activity.EditActivity;
import selnonor.com.ghostphotoeditor.View.TextStickerView;

/** The editor opened on a 200 x 100 picture (red left, blue right), driven as a user would. */
@RunWith(RobolectricTestRunner.class)
public class EditActivityTest {
    private EditActivity activity;
    private ViewGroup canvas;

    @Before
    public void open() throws Exception {
        this.activity = TestPictures.openEditor("p.png", 200, 100);
        this.canvas = this.activity.findViewById(R.id.relative);
    }

    @Test
    public void showsThePhoto() {
        ImageView photo = this.activity.findViewById(R.id.zoom_image);
        Bitmap bitmap = ((BitmapDrawable) photo.getDrawable()).getBitmap();
        assertEquals(200, bitmap.getWidth());
        // x 150 lies in the right half, which is blue.
        assertEquals(Color.BLUE, bitmap.getPixel(150, 50));
    }

    @Test
    public void stickersAreDraggedSelectedThroughOthersFadedAndDeleted() {
        this.activity.findViewById(R.id.imb_sticker).performClick();
        row(R.id.stickerrecycler, 0).performClick();
        row(R.id.stickerrecycler, 1).performClick();
        idle();
        ImageView first = (ImageView) this.canvas.getChildAt(2);
        ImageView second = (ImageView) this.canvas.getChildAt(3);
        // Both stickers start at the same place, so a touch at their shared centre reaches the top
        // one, the second. That touch drags it 100 px to the right in two moves.
        float[] c = at(first, 32, 32);
        touch(MotionEvent.ACTION_DOWN, c[0], c[1]);
        touch(MotionEvent.ACTION_MOVE, c[0] + 50, c[1]);
        touch(MotionEvent.ACTION_MOVE, c[0] + 100, c[1]);
        touch(MotionEvent.ACTION_UP, c[0] + 100, c[1]);
        assertArrayEquals(new float[] {c[0] + 100, c[1]}, at(second, 32, 32), 0.01f);
        // The second one has moved away: a tap at the old place reaches the first one below.
        tap(c[0], c[1]);
        // Selecting a sticker raises it to the top of the layout.
        assertSame(first, this.canvas.getChildAt(3));
        ((SeekBar) this.activity.findViewById(R.id.opacity)).setProgress(50);
        // The opacity bar changes only the selected sticker.
        assertEquals(0.5f, first.getAlpha(), 0.001f);
        assertEquals(1f, second.getAlpha(), 0.001f);
        tap(c[0], c[1]);
        float[] corner = at(first, 0, 0);
        // A tap on the selected sticker's top-left corner deletes it, leaving the second sticker
        // alone at index 2.
        tap(corner[0], corner[1]);
        assertEquals(3, this.canvas.getChildCount());
        assertSame(second, this.canvas.getChildAt(2));
    }

    @Test
    public void handleScalesAndTurnsTheStickerAboutItsCentre() {
        this.activity.findViewById(R.id.imb_sticker).performClick();
        row(R.id.stickerrecycler, 0).performClick();
        idle();
        ImageView sticker = (ImageView) this.canvas.getChildAt(2);
        // The points are the centre (32, 32) and the bottom-right corner (64, 64) of the sticker's
        // picture.
        float[] c = at(sticker, 32, 32, 64, 64);
        touch(MotionEvent.ACTION_DOWN, c[2], c[3]);
        // The corner starts 32 px right of the centre and 32 px below it. The finger ends 64 px
        // left and 64 px below, twice the distance and a quarter turn on, so the sticker scales by
        // 2 and rotates 90 degrees.
        touch(MotionEvent.ACTION_MOVE, c[0] - 64, c[1] + 64);
        touch(MotionEvent.ACTION_UP, c[0] - 64, c[1] + 64);
        // Twice as far from the centre and a quarter turn on: the corners follow the finger.
        assertArrayEquals(new float[] {c[0] - 64, c[1] + 64, c[0] + 64, c[1] - 64},
                at(sticker, 64, 64, 0, 0), 0.01f);
    }

    @Test
    public void textStickerTakesTypedTextAColourAndAFont() {
        // A font picked before any text sticker exists changes nothing.
        this.activity.findViewById(R.id.imb_font).performClick();
        row(R.id.fontrecycler, 1).performClick();
        this.activity.findViewById(R.id.imb_text).performClick();
        idle();
        TextStickerView sticker = (TextStickerView) this.canvas.getChildAt(2);
        // Tapping the centre selects the sticker, so typed text goes to it.
        float[] c = at(sticker, 32, 32);
        tap(c[0], c[1]);
        ((EditText) this.activity.findViewById(R.id.edtext)).setText("Boo");
        assertEquals("Boo", sticker.getmStr());
        // Rendered before any colour is picked, the text draws blue; colour row 0 then makes it
        // red with no blue left.
        Bitmap blue = render(sticker);
        row(R.id.colorrecycler, 0).findViewById(R.id.button).performClick();
        Bitmap red = render(sticker);
        assertTrue(count(blue, Color.BLUE) > 10);
        assertEquals(0, count(red, Color.BLUE));
        assertTrue(count(red, Color.RED) > 10);
        this.activity.findViewById(R.id.imb_font).performClick();
        row(R.id.fontrecycler, 0).performClick();
        // Once a text sticker exists, the font strip applies to it and its drawing changes.
        assertFalse(render(sticker).sameAs(red));
    }

    @Test
    public void saveWritesTheCanvasAndSaysSo() {
        this.activity.findViewById(R.id.imb_text).performClick();
        idle();
        int width = this.canvas.getWidth();
        int height = this.canvas.getHeight();
        // The text sticker's left edge at mid-height, in canvas coordinates, is read before
        // saving.
        float[] edge = at((ImageView) this.canvas.getChildAt(2), 0, 32);
        this.activity.findViewById(R.id.imb_save).performClick();
        idle();
        File dir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "Ghost in Photo");
        File[] files = dir.listFiles();
        assertEquals(1, files.length);
        // Saving writes a single JPEG named Image- plus digits into the pictures folder.
        assertTrue(files[0].getName().matches("Image-\\d+\\.jpg"));
        Bitmap saved = BitmapFactory.decodeFile(files[0].getPath());
        assertEquals(width, saved.getWidth());
        assertEquals(height, saved.getHeight());
        // Points 60 px either side of the canvas centre fall on the photo's red and blue halves.
        // The loose bounds allow for JPEG loss.
        int left = saved.getPixel(width / 2 - 60, height / 2);
        int right = saved.getPixel(width / 2 + 60, height / 2);
        assertTrue(Color.red(left) > 200 && Color.blue(left) < 60);
        assertTrue(Color.blue(right) > 200 && Color.red(right) < 60);
        // The text sticker's left edge shows the photo's red beside it, with no white edit frame.
        assertTrue(Color.green(saved.getPixel((int) edge[0] - 1, (int) edge[1])) < 100);
        TextView message = this.activity.getWindow().getDecorView()
                .findViewById(android.support.design.R.id.snackbar_text);
        // The result is reported in a Snackbar.
        assertEquals("Image Save Successfully", message.getText().toString());
        assertTrue(message.isShown());
    }

    @Test
    public void saveKeepsEarlierImagesAndOwnsUpToAFailedWrite() throws Exception {
        File dir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "Ghost in Photo");
        dir.mkdirs();
        // Every name but Image-1234.jpg is taken by an earlier, empty, image.
        for (int i = 0; i < 10000; i++) {
            if (i != 1234) {
                new File(dir, "Image-" + i + ".jpg").createNewFile();
            }
        }
        this.activity.findViewById(R.id.imb_save).performClick();
        assertEquals(10000, dir.listFiles().length);
        // The new file is the only one with content, and the folder then holds exactly 10000
        // files.
        assertTrue(new File(dir, "Image-1234.jpg").length() > 0);

        // A file where the folder should be: nothing can be written.
        for (File file : dir.listFiles()) {
            file.delete();
        }
        dir.delete();
        // A plain file at the folder's path leaves no directory to write into.
        dir.createNewFile();
        // Clears the paths from the earlier save, so the check below sees only this save.
        ShadowMediaScannerConnection.reset();
        this.activity.findViewById(R.id.imb_save).performClick();
        idle();
        TextView message = this.activity.getWindow().getDecorView()
                .findViewById(android.support.design.R.id.snackbar_text);
        assertEquals("Image Save Failed", message.getText().toString());
        // A failed write says so and asks the media scanner for nothing.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().isEmpty());
    }

    @Test
    public void everyFourthEditShowsAnInterstitial() {
        this.activity.findViewById(R.id.imb_sticker).performClick();
        for (int i = 0; i < 3; i++) {
            row(R.id.stickerrecycler, i).performClick();
        }
        idle();
        assertNull(ShadowDialog.getLatestDialog());
        row(R.id.stickerrecycler, 3).performClick();
        idle();
        // The fourth sticker added shows a dialog where three stickers did not.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View row(int recyclerId, int position) {
        // Idles first so the recycler has laid out its rows. findViewHolderForAdapterPosition
        // returns null for a row that is not laid out, which would fail here.
        idle();
        RecyclerView recycler = this.activity.findViewById(recyclerId);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Where the sticker's picture points now lie on the canvas. */
    private static float[] at(ImageView sticker, float... points) {
        // Maps in place through the sticker's image matrix, so the caller's array is overwritten
        // and returned.
        sticker.getImageMatrix().mapPoints(points);
        return points;
    }

    private void touch(int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        // Events enter at the canvas layout, as a finger on the screen would, not at a sticker.
        this.canvas.dispatchTouchEvent(event);
        event.recycle();
    }

    private void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    private static Bitmap render(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888);
        // Draws the view alone into a fresh bitmap of its size, leaving out whatever lies beneath
        // it.
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static int count(Bitmap bitmap, int color) {
        int n = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                // Counts only exact colour matches, alpha included.
                n += bitmap.getPixel(x, y) == color ? 1 : 0;
            }
        }
        return n;
    }
}
