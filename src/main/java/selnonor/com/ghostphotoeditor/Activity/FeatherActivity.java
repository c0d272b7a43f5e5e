/*
 * Softens the edge of the cutout made on the eraser screen. It first shows
 * EraserActivity.savedBitmap over a background image, and loads the photo at
 * EraserActivity.sourceUri to match the cutout's width for use as a mask. Each time the seek bar
 * is released it rebuilds the image: the cutout's alpha is blurred by the chosen radius, pulled
 * inward by the same radius, and used to clip the mask photo. The current image lives in the
 * static resultBitmap, and onDestroy frees the bitmaps this screen created.
 */
package selnonor.com.ghostphotoeditor.Activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lillc.ghostinphoto.R;

import selnonor.com.ghostphotoeditor.utils.BitmapUtils;
import selnonor.com.ghostphotoeditor.utils.TouchHelper;

public class FeatherActivity extends Activity implements View.OnClickListener {
    /**
     * Public and static, so the current image outlives this instance. It starts as the same object
     * as savedBitmap, since the assignment copies the reference, not the pixels.
     */
    public static Bitmap resultBitmap;
    /**
     * Set to the screen width in pixels in onCreate.
     */
    public static int sharedWidth;
    LinearLayout logoLayout;
    SharedPreferences preferences;
    Typeface typeface;
    private ImageView backgroundImage;
    private int imageHeight;
    /**
     * Photo loaded from EraserActivity.sourceUri at savedBitmap's width. feather replaces this
     * field with a version scaled to the cutout's exact width and height.
     */
    private Bitmap maskBitmap;
    private ImageView mainImage;
    private RelativeLayout mainLayout;
    private int screenWidth;
    private SeekBar seekBar;
    private boolean enabled = true;
    private Bitmap cachedBitmap = null;
    private boolean pending = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_feather);
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        typeface = Typeface.createFromAsset(getAssets(), "chutzpah.ttf");

        backgroundImage = (ImageView) findViewById(R.id.tbg_img);

        mainImage = (ImageView) findViewById(R.id.main_img);
        mainLayout = (RelativeLayout) findViewById(R.id.main_rel);
        logoLayout = (LinearLayout) findViewById(R.id.logo_ll);
        try {
            // The mask is loaded at savedBitmap's width so it lines up with the cutout. Without
            // it nothing can be feathered, so on any failure the screen closes, as the eraser does.
            maskBitmap = BitmapUtils.loadScaledBitmap(EraserActivity.sourceUri, this, EraserActivity.savedBitmap.getWidth());
            resultBitmap = EraserActivity.savedBitmap;
        } catch (Exception e) {
            e.printStackTrace();
            finish();
            return;
        }
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        this.screenWidth = displayMetrics.widthPixels;
        this.imageHeight = (height - BitmapUtils.dpToPx(this, 105));
        sharedWidth = this.screenWidth;

        if (EraserActivity.backgroundStyle == 1) {
        } else if (EraserActivity.backgroundStyle == 2) {
        } else if (EraserActivity.backgroundStyle == 3) {
        } else if (EraserActivity.backgroundStyle == 4) {
        } else if (EraserActivity.backgroundStyle == 5) {
        }

        // post queues the runnable on the UI thread after onCreate returns. The background is
        // loaded at screen width by imageHeight, and the unfeathered cutout is shown first.
        mainLayout.post(new Runnable() {
            @Override
            public void run() {
                FeatherActivity.this.backgroundImage.setImageBitmap(BitmapUtils.loadResourceBitmap(FeatherActivity.this, R.drawable.tbg3, FeatherActivity.this.screenWidth, FeatherActivity.this.imageHeight));
                FeatherActivity.this.mainImage.setImageBitmap(resultBitmap);
            }
        });


        this.mainImage.setOnTouchListener(new TouchHelper().setEnabled(true));
        this.seekBar = (SeekBar) findViewById(R.id.seekbar);
        // Progress 0 stands for no feathering; the listener maps it back to the unchanged cutout.
        this.seekBar.setProgress(0);
        this.seekBar.setOnSeekBarChangeListener(new SeekListener());

        ((TextView) this.findViewById(R.id.headertext)).setTypeface(this.typeface);
        ((TextView) this.findViewById(R.id.txt_smooth)).setTypeface(this.typeface);
    }

    @Override
    protected void onDestroy() {

        if (maskBitmap != null) {
            maskBitmap.recycle();
            maskBitmap = null;
        }

        if (cachedBitmap != null) {
            cachedBitmap.recycle();
            cachedBitmap = null;
        }

        // savedBitmap is the eraser's, and a recreated feather screen shows it again.
        if (resultBitmap != null && resultBitmap != EraserActivity.savedBitmap) {
            resultBitmap.recycle();
            resultBitmap = null;
        }

        super.onDestroy();
    }

    /**
     * Draws the blurred, shrunk alpha of src first, then draws the mask photo with SRC_IN, so each
     * mask pixel is kept only where that layer has alpha and is scaled by it. The colours
     * therefore come from the mask photo, not from src. radius must be above 0 for BlurMaskFilter,
     * and 2*radius must be below src's width and height for shrinkBitmap.
     */
    Bitmap feather(Bitmap src, int radius) {

        Bitmap dest = Bitmap.createBitmap(src.getWidth(), src.getHeight(),
                src.getConfig());

        // Rescaled so the mask and the alpha layer line up pixel for pixel. The field keeps the
        // result, so later calls start from the already matched size.
        maskBitmap = Bitmap.createScaledBitmap(maskBitmap, src.getWidth(),
                src.getHeight(), false);

        Bitmap alphaLayer = blurAlpha(src, radius);

        Canvas canvas = new Canvas();
        canvas.setBitmap(dest);

        Paint paint = new Paint();
        paint.setAntiAlias(true);

        canvas.drawBitmap(alphaLayer, 0, 0, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(maskBitmap, 0, 0, paint);

        alphaLayer.recycle();
        return dest;
    }

    /**
     * extractAlpha keeps only src's alpha channel. Drawing that through a NORMAL BlurMaskFilter
     * spreads each edge over about radius pixels on both sides, giving the soft ramp that
     * shrinkBitmap then pulls inward.
     */
    public Bitmap blurAlpha(Bitmap src, int radius) {

        Bitmap res = Bitmap.createBitmap(src.getWidth(), src.getHeight(),
                src.getConfig());
        Bitmap dest = src.extractAlpha();

        Canvas canvas = new Canvas();
        canvas.setBitmap(res);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setMaskFilter(new BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL));

        canvas.drawBitmap(dest, 0, 0, paint);

        return shrinkBitmap(res, radius);
    }

    /**
     * Scales bmp down by 2*radius in each dimension and draws it centred on a transparent canvas
     * of the original size, so a blur halo that spread outward sits back inside the outline.
     * Example: 600x800 with radius 20 becomes 560x760 drawn at (20, 20). A width or height at or
     * below 2*radius makes createScaledBitmap throw.
     */
    public Bitmap shrinkBitmap(Bitmap bmp, int radius) {

        Bitmap bmpResult = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(),
                bmp.getConfig());
        Bitmap resizedBitmap = Bitmap.createScaledBitmap(bmp,
                bmp.getWidth() - (radius * 2), bmp.getHeight() - (radius * 2),
                true);

        Canvas canvas = new Canvas();
        canvas.setBitmap(bmpResult);

        canvas.drawBitmap(resizedBitmap, radius, radius, null);
        return bmpResult;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                return;
            case R.id.save_image_btn:
                // Opens the next screen with no extras; the image stays in the static
                // resultBitmap.
                Intent intent = new Intent(this, AddBackgroundActivity.class);
                startActivity(intent);
                return;
        }
    }

    class SeekListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        /**
         * Work happens only on release, so one feather pass runs per drag rather than one per
         * progress step. Progress 0 shows savedBitmap itself, because BlurMaskFilter needs a
         * radius above 0; any other value is used directly as the blur radius in pixels.
         */
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (seekBar.getProgress() == 0)
                FeatherActivity.this.mainImage.setImageBitmap(resultBitmap = EraserActivity.savedBitmap);
            else {
                FeatherActivity.this.mainImage.setImageBitmap(resultBitmap = feather(EraserActivity.savedBitmap, seekBar.getProgress()));
            }
        }
    }
}
