/*
 * Erases parts of a photo by finger. The picture of the intent's Uri is loaded at screen width
 * into a mutable bitmap with a Canvas over it. Touch strokes are drawn on that Canvas with a
 * clearing paint, so their pixels turn transparent. Done stores a copy in the static savedBitmap
 * and opens FeatherActivity; sourceUri is kept static as well.
 */
package selnonor.com.ghostphotoeditor.Activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.lillc.ghostinphoto.R;

import java.io.IOException;

import selnonor.com.ghostphotoeditor.utils.BitmapUtils;

/**
 * Shows the picked photo over a checkerboard; finger strokes erase it to transparency, and done
 * hands the result to FeatherActivity.
 */
public class EraserActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Set in onCreate from the intent and kept static, where other screens can read it.
     */
    public static Uri sourceUri;
    public static Bitmap savedBitmap;
    public static int backgroundStyle;
    private Bitmap bitmap;
    private Canvas canvas;
    private Paint erasePaint;
    private Path path = new Path();
    private ImageView eraseImage;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eraser);
        sourceUri = getIntent().getData();
        try {
            // A mutable copy, since strokes draw straight into it.
            this.bitmap = BitmapUtils.loadScaledBitmap(sourceUri, this,
                    getResources().getDisplayMetrics().widthPixels).copy(Bitmap.Config.ARGB_8888, true);
        } catch (IOException e) {
            e.printStackTrace();
            // Leaves the screen; the return keeps the null bitmap from reaching the Canvas below.
            finish();
            return;
        }
        this.canvas = new Canvas(this.bitmap);
        this.erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // CLEAR sets the covered pixels to fully transparent instead of painting a colour.
        this.erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        this.erasePaint.setStyle(Paint.Style.STROKE);
        // Round caps and joins keep the erased band smooth at stroke ends and sharp turns.
        this.erasePaint.setStrokeCap(Paint.Cap.ROUND);
        this.erasePaint.setStrokeJoin(Paint.Join.ROUND);

        this.eraseImage = (ImageView) findViewById(R.id.erase_img);
        this.eraseImage.setImageBitmap(this.bitmap);
        this.eraseImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Touches come in view pixels; the inverted image matrix maps them onto the bitmap.
                Matrix inverse = new Matrix();
                EraserActivity.this.eraseImage.getImageMatrix().invert(inverse);
                float[] point = {event.getX(), event.getY()};
                inverse.mapPoints(point);
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    // Each touch-down starts a new stroke, and the path grows until the next one.
                    EraserActivity.this.path.reset();
                    EraserActivity.this.path.moveTo(point[0], point[1]);
                } else {
                    // Every later event, the lift included, extends the stroke and redraws the
                    // whole path; pixels that are already cleared simply stay clear.
                    EraserActivity.this.path.lineTo(point[0], point[1]);
                    EraserActivity.this.erasePaint.setStrokeWidth(
                            inverse.mapRadius(BitmapUtils.dpToPx(EraserActivity.this, 20)));
                    EraserActivity.this.canvas.drawPath(EraserActivity.this.path, EraserActivity.this.erasePaint);
                    EraserActivity.this.eraseImage.invalidate();
                }
                return true;
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                return;
            case R.id.btn_done:
                // A copy, so what the later screens show stays apart from the bitmap strokes draw into.
                savedBitmap = this.bitmap.copy(Bitmap.Config.ARGB_8888, true);
                startActivity(new Intent(this, FeatherActivity.class));
                return;
        }
    }
}
