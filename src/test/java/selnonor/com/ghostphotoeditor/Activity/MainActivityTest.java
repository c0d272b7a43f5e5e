/*
 * Runs the main screen under Robolectric through its start. Permissions are answered, the buttons
 * appear, the slides advance, both pick buttons launch their requests, and the slide timer's
 * thread ends with the screen. The slide timer runs on a real thread, so parts of the test wait in
 * wall-clock time while draining the main looper.
 */
package selnonor.com.ghostphotoeditor.Activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lillc.ghostinphoto.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void slidesAdvanceButtonsAppearAndPickPictures() throws Exception {
        ActivityController<Main_Activity> controller = Robolectric.buildActivity(Main_Activity.class).setup();
        Main_Activity activity = controller.get();
        View gallery = activity.findViewById(R.id.img_gallery);
        View camera = activity.findViewById(R.id.img_camera);
        assertEquals(View.INVISIBLE, gallery.getVisibility());

        // The host answers the permission request; the buttons follow a second later.
        String[] permissions = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.CAMERA, permissions[0]);
        // Answers with request code 1000 and three grants. The following 1.1 s of idling lets the
        // delayed reveal of the buttons run.
        activity.onRequestPermissionsResult(1000, permissions, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(View.VISIBLE, gallery.getVisibility());
        assertEquals(View.VISIBLE, camera.getVisibility());

        // The slide timer ticks in real time: wait until the pager has left the first page.
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        long end = System.currentTimeMillis() + 10000;
        // Sleeps in real time for the timer thread, then idles the main looper so the posted page
        // change is applied. It gives up after ten seconds, and the assert below reports the
        // failure.
        while (pager.getCurrentItem() == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, pager.getCurrentItem());
        LinearLayout dots = (LinearLayout) activity.findViewById(R.id.SliderDots);
        assertEquals(4, dots.getChildCount());
        for (int i = 0; i < 4; i++) {
            // Only the dot for page 1 uses the active drawable.
            int expected = i == 1 ? R.drawable.active_dot : R.drawable.nonactive_dot;
            assertEquals(expected, shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId());
        }

        gallery.performClick();
        // 1001 is the gallery request and 907 the camera request, as read back from the shadow.
        assertEquals(1001, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        camera.performClick();
        assertEquals(907, shadowOf(activity).getNextStartedActivityForResult().requestCode);

        // Once the screen is gone, its slide timer's thread ends too.
        int timers = timerThreads();
        controller.pause().stop().destroy();
        // Polls up to 100 times, 10 ms apart, for the count of threads named Timer- to drop;
        // java.util.Timer names its threads that way.
        for (int i = 0; i < 100 && timerThreads() == timers; i++) {
            Thread.sleep(10);
        }
        assertEquals(timers - 1, timerThreads());
    }

    private static int timerThreads() {
        int count = 0;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            count += thread.getName().startsWith("Timer-") ? 1 : 0;
        }
        return count;
    }
}
