/*
 * Home screen that runs an auto-advancing, wrap-around slideshow with page dots and a banner ad,
 * and reveals the camera and gallery buttons once the permission check settles. The camera button
 * opens a system chooser whose picked uri goes straight to EraserActivity; the gallery button
 * picks from the media store and sends the image to the crop screen instead. initViews wires the
 * views, pager, timer and listeners, while checkPermissions and the permission callback decide
 * when the buttons appear. The timer tick, the pager callbacks and the touch listener all share
 * currentPage and touching.
 */
package selnonor.com.ghostphotoeditor.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.lillc.ghostinphoto.R;

import selnonor.com.ghostphotoeditor.adapter.SlidePagerAdapter;
import selnonor.com.ghostphotoeditor.cropper.CropImageView;
import selnonor.com.ghostphotoeditor.cropper.CropImageBuilder;

import java.util.Timer;
import java.util.TimerTask;

public class Main_Activity extends BaseActivity implements View.OnClickListener {
    /**
     * Static, so the uri from the 907 result stays available beyond this instance; the 1001 path
     * does not update it.
     */
    public static Uri selectedImageUri;
    ImageView cameraButton;
    ImageView galleryButton;
    /**
     * True between a finger going down and lifting on the pager; while it is set, timer ticks skip
     * the slide change.
     */
    boolean touching;
    AdView adView;
    /**
     * Index the next timer tick shows. onPageSelected also overwrites it with the page the pager
     * lands on, including after manual swipes.
     */
    int currentPage = 0;
    int lastPageIndex = 0;
    ViewPager viewPager;
    SlidePagerAdapter pagerAdapter;
    LinearLayout dotsLayout;
    /**
     * Requested together under code 1000 when any of them is denied.
     */
    private String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private int dotCount;
    private ImageView[] dots;
    private Timer timer;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initViews() {
        galleryButton = (ImageView) findViewById(R.id.img_gallery);
        cameraButton = (ImageView) findViewById(R.id.img_camera);
        galleryButton.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
        // Kept hidden until checkPermissions or the permission result posts showButtonsDelayed.
        galleryButton.setVisibility(View.INVISIBLE);
        cameraButton.setVisibility(View.INVISIBLE);
        this.adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        this.adView.loadAd(adRequest);

        this.viewPager = (ViewPager) findViewById(R.id.viewpager);
        this.dotsLayout = (LinearLayout) findViewById(R.id.SliderDots);
        this.pagerAdapter = new SlidePagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);

        this.dotCount = pagerAdapter.getCount();
        this.dots = new ImageView[dotCount];
        // This Handler is bound to the thread that runs initViews. Timer ticks run on the Timer's
        // own thread, so they post here, and the pager is changed on that thread instead.
        final Handler handler = new Handler();
        final Runnable slideRunnable = new Runnable() {
            @Override
            public void run() {
                if (!Main_Activity.this.touching) {
                    if (Main_Activity.this.currentPage == Main_Activity.this.lastPageIndex)
                        Main_Activity.this.currentPage = 0;
                    // currentPage is read first and then incremented, so the pager is sent to the
                    // stored index; true makes it a smooth scroll.
                    Main_Activity.this.viewPager.setCurrentItem(Main_Activity.this.currentPage++, true);
                    return;
                }
                // A tick that arrives during a touch is dropped, not retried; the next one comes 3
                // s later.
                Log.d("<>Else", "else Call");
            }
        };

        this.timer = new Timer();
        // The first tick fires after 3000 ms, then one every 3000 ms until onDestroy cancels the
        // timer.
        this.timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(slideRunnable);
            }
        }, 3000L, 3000L);


        this.viewPager.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // ACTION_UP falls through to clear the flag, while move and cancel leave it
                // unchanged. Returning false lets the pager still handle the swipe.
                switch (event.getAction()) {
                    default:
                        return false;
                    case MotionEvent.ACTION_DOWN:
                        Main_Activity.this.touching = true;
                        return false;
                    case MotionEvent.ACTION_UP:
                }
                Main_Activity.this.touching = false;
                return false;
            }
        });

        // Adds one dot per adapter page, each inactive at first, with 8 px on each side.
        for (int i = 0; i < this.dotCount; i++) {
            this.dots[i] = new ImageView(this);
            this.dots[i].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.nonactive_dot));
            // The margins are raw pixels.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(8, 0, 8, 0);
            this.dotsLayout.addView(this.dots[i], params);
        }

        // Lights page 0. This needs the adapter to have at least one page; with none, dots is
        // empty and this index throws.
        this.dots[0].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.active_dot));

        this.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                Main_Activity.this.currentPage = position;
                // Resets every dot, then lights the one at position. position is always in range
                // because dots holds one entry per page.
                for (int i = 0; i < Main_Activity.this.dotCount; i++)
                    Main_Activity.this.dots[i].setImageDrawable(ContextCompat.getDrawable(Main_Activity.this.getApplicationContext(), R.drawable.nonactive_dot));
                Main_Activity.this.dots[position].setImageDrawable(ContextCompat.getDrawable(Main_Activity.this.getApplicationContext(), R.drawable.active_dot));
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Wrap around once the pager has settled on the first or last page
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    // Example with 4 pages: lastPage is 3, so settling on 3 jumps to 0 without
                    // animation, and settling on 0 jumps to 3.
                    int lastPage = Main_Activity.this.viewPager.getAdapter().getCount() - 1;
                    if (Main_Activity.this.currentPage == lastPage) {
                        Main_Activity.this.viewPager.setCurrentItem(0, false);
                    } else if (Main_Activity.this.currentPage == 0) {
                        Main_Activity.this.viewPager.setCurrentItem(lastPage, false);
                        return;
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Else the timer's thread goes on posting slide changes for a closed screen.
        this.timer.cancel();
        super.onDestroy();
    }

    @Override
    protected int getLayoutResId() {
        // Layout resource this screen returns through the BaseActivity hook.
        return R.layout.include_settings;
    }

    @Override
    protected void checkPermissions() {

        // A permission counts as present when it is not DENIED. All three must pass for the
        // buttons to show without asking the user.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_DENIED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_DENIED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_DENIED) {
            showButtonsDelayed();
            return;
        }
        // Runtime requests exist only from API 23 on; on older versions this branch asks for
        // nothing, so the buttons stay hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            requestPermissions(permissions, 1000);
    }

    /**
     * Shows both buttons one second later. Repeated calls post repeated reveals, each of which
     * sets the same visibility again.
     */
    private void showButtonsDelayed() {
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                galleryButton.setVisibility(View.VISIBLE);
                cameraButton.setVisibility(View.VISIBLE);
            }
        }, 1000);
    }

    public void openImageChooser() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_PICK);
        // Request code 907 marks this chooser's result for onActivityResult.
        startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.select_picture)), 907);
    }

    private void openGallery() {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        galleryIntent.setType("image/*");
        // Request code 1001 routes the picked image to the crop flow.
        startActivityForResult(galleryIntent, 1001);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed pick does nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == 907) {
                // Kept in the static field and also passed as the intent data to EraserActivity.
                selectedImageUri = data.getData();
                Intent galleryIntent = new Intent(this, EraserActivity.class);
                galleryIntent.setData(selectedImageUri);
                startActivity(galleryIntent);
            }
            if (requestCode == 1001) {
                // This local variable shadows the static field, so selectedImageUri keeps its
                // earlier value on this path.
                Uri selectedImageUri = data.getData();
                cropImage(selectedImageUri);
            }
        }

    }

    private void cropImage(Uri selectedImageUri) {
        // Starts cropping from this activity with a fixed aspect ratio and the ON_TOUCH overlay
        // mode.
        CropImageBuilder.fromUri(selectedImageUri)
                .setOverlayMode(CropImageView.OverlayMode.ON_TOUCH)
                .setFixAspectRatio(true)
                .start(Main_Activity.this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // By the code, img_camera opens the general chooser (request 907) and img_gallery
            // opens the media store picker (request 1001).
            case R.id.img_camera:
                openImageChooser();
                break;

            case R.id.img_gallery:
                openGallery();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1000: {
                boolean allowed = false;
                // Because this call comes before the loop, the buttons are revealed whatever the
                // user answers. The loop adds one more call for each grant, stopping at the first
                // refusal. Example: results [GRANTED, DENIED, GRANTED] make one extra call and
                // leave allowed false.
                showButtonsDelayed();
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        showButtonsDelayed();
                        allowed = true;
                    } else {
                        allowed = false;
                        break;
                    }
                }

                if (allowed) {
                    // all permissions were granted
                    showButtonsDelayed();
                }
            }
            break;
        }
    }
}
