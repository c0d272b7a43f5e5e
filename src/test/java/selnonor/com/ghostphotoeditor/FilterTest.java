/*
 * Checks EditActivity's filter list on a 40 x 20 TestPictures picture. The filter button fills the
 * list with four tone-curve previews, and choosing one recolours the photo and marks only that
 * row. It also holds layout and pixel, which EffectTest borrows.
 */
package selnonor.com.ghostphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.lillc.ghostinphoto.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

import selnonor.com.ghostphotoeditor.Activity.EditActivity;

@RunWith(RobolectricTestRunner.class)
public class FilterTest {

    @Test
    public void filterRowTurnsThePhotoThroughItsCurveAndIsTheOnlyOneMarked() throws Exception {
        EditActivity activity = TestPictures.openEditor("filter.png", 40, 20);
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.rcv_list);
        final ImageView photo = (ImageView) activity.findViewById(R.id.zoom_image);

        activity.findViewById(R.id.imb_filter).performClick();
        TestPictures.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Before the adapter is set, the list has no rows to lay out.
                return list.getAdapter() != null;
            }
        });
        layout(list);
        assertEquals(4, list.getChildCount());
        // Each preview is the picture through its own curve, so their red halves all differ.
        Set<Integer> reds = new HashSet<>();
        for (int i = 0; i < 4; i++) {
            reds.add(pixel((ImageView) list.getChildAt(i).findViewById(R.id.imv_list), 10, 30));
        }
        assertEquals(4, reds.size());

        // Row 1 is "Fade": its composite curve maps 0 to 50 and 255 to 205.
        list.getChildAt(1).findViewById(R.id.v_status_choose).performClick();
        TestPictures.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The blue half is no longer pure blue once the filtered bitmap has replaced the
                // original photo.
                return pixel(photo, 30, 10) != Color.BLUE;
            }
        });
        // The green corner (0, 255, 0) becomes (50, 205, 50) through the composite curve; this
        // needs Fade's own red, green and blue curves to leave 50 and 205 unchanged.
        assertEquals(Color.rgb(50, 205, 50), pixel(photo, 0, 0));
        assertEquals(Color.rgb(205, 50, 50), pixel(photo, 10, 10));
        assertEquals(Color.rgb(50, 50, 205), pixel(photo, 30, 10));

        layout(list);
        for (int i = 0; i < 4; i++) {
            View status = list.getChildAt(i).findViewById(R.id.v_status_choose);
            assertEquals(i == 1 ? R.drawable.item_list_choose : R.color.text_swag_transparent,
                    shadowOf(status.getBackground()).getCreatedFromResId());
        }
    }

    /**
     * Exact 1000 x 200 measure and layout give the RecyclerView room to create its rows without a
     * window.
     */
    static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1000, 200);
    }

    /**
     * Reads the drawable's bitmap at its own pixel coordinates, not the view's; a drawable that is
     * not a BitmapDrawable throws ClassCastException.
     */
    static int pixel(ImageView view, int x, int y) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(x, y);
    }
}
