/*
 * Keeps the crop window as a RectF in bitmap pixels. Touches are mapped into bitmap pixels through
 * the inverted image matrix, and drawing maps the window back out to view pixels. A touch-down
 * near a corner resizes the window around the opposite corner; elsewhere inside it, the touch
 * moves the window within the picture.
 */
package selnonor.com.ghostphotoeditor.cropper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Shows a picture with a crop window that the user moves by dragging inside it and resizes by
 * dragging a corner. The window is kept in the bitmap's pixels, so it never leaves the picture.
 */
public class CropImageView extends ImageView {

    public enum OverlayMode {
        OFF, ON_TOUCH, ON
    }

    private final float touchRadius;
    private final Paint shadePaint = new Paint();
    private final Paint borderPaint = new Paint();
    private final Paint guidePaint = new Paint();
    private final RectF cropRect = new RectF();
    /**
     * Scratch rectangles for onDraw, kept as fields so drawing allocates nothing.
     */
    private final RectF viewPicture = new RectF();
    private final RectF viewWindow = new RectF();
    private Bitmap bitmap;
    private OverlayMode overlayMode = OverlayMode.ON;
    private boolean fixAspectRatio;
    private boolean touched;
    private boolean moving;
    // The dragged corner: -1 for the left or top edge, 1 for the right or bottom edge.
    private int cornerX;
    private int cornerY;
    private float lastX;
    private float lastY;
    /**
     * Smallest window side during a resize, in bitmap pixels: twice the touch radius, or the
     * picture's shorter side if that is smaller.
     */
    private float minSize;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.touchRadius = 24 * getResources().getDisplayMetrics().density;
        this.shadePaint.setColor(0x99000000);
        this.borderPaint.setColor(Color.WHITE);
        this.borderPaint.setStyle(Paint.Style.STROKE);
        this.borderPaint.setStrokeWidth(3);
        this.guidePaint.setColor(0x99FFFFFF);
        this.guidePaint.setStrokeWidth(1);
    }

    public void setOverlayMode(OverlayMode overlayMode) {
        this.overlayMode = overlayMode;
        invalidate();
    }

    public void setFixAspectRatio(boolean fixAspectRatio) {
        this.fixAspectRatio = fixAspectRatio;
        resetWindow();
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        super.setImageBitmap(bitmap);
        resetWindow();
    }

    /** The part of the picture inside the crop window. */
    public Bitmap getCroppedImage() {
        int x = Math.round(this.cropRect.left);
        int y = Math.round(this.cropRect.top);
        // Math.round can push x plus width past the bitmap: left 99.5 and width 900.5 on a
        // 1000-wide bitmap round to 100 and 901, and the cap brings the width to 900.
        int w = Math.min(Math.round(this.cropRect.width()), this.bitmap.getWidth() - x);
        int h = Math.min(Math.round(this.cropRect.height()), this.bitmap.getHeight() - y);
        if (this.fixAspectRatio)
            w = h = Math.min(w, h);
        return Bitmap.createBitmap(this.bitmap, x, y, w, h);
    }

    // Needs no layout, so done crops the right part even if the view was never measured.
    private void resetWindow() {
        if (this.bitmap == null)
            return;
        float w = this.bitmap.getWidth();
        float h = this.bitmap.getHeight();
        float side = Math.min(w, h);
        if (this.fixAspectRatio)
            this.cropRect.set((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2);
        else
            this.cropRect.set(0, 0, w, h);
        invalidate();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.bitmap == null)
            return false;
        // Touches arrive in view pixels; the window lives in bitmap pixels.
        Matrix toBitmap = new Matrix();
        getImageMatrix().invert(toBitmap);
        float[] point = {event.getX(), event.getY()};
        toBitmap.mapPoints(point);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // On a picture shown at half size the inverse scales by 2, so a 48 px touch radius
                // reaches 96 bitmap pixels.
                float radius = toBitmap.mapRadius(this.touchRadius);
                this.minSize = Math.min(2 * radius, Math.min(this.bitmap.getWidth(), this.bitmap.getHeight()));
                // Each axis gets -1, 1 or 0; a touch near both a vertical and a horizontal edge
                // grabs that corner, even just outside the window.
                this.cornerX = nearEdge(point[0], this.cropRect.left, this.cropRect.right, radius);
                this.cornerY = nearEdge(point[1], this.cropRect.top, this.cropRect.bottom, radius);
                // Near one edge only, or near none, the touch moves the window, and it must then
                // land inside the window or the gesture is declined.
                this.moving = this.cornerX == 0 || this.cornerY == 0;
                if (this.moving && !this.cropRect.contains(point[0], point[1]))
                    return false;
                this.touched = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (this.moving)
                    move(point[0] - this.lastX, point[1] - this.lastY);
                else
                    resize(point[0], point[1]);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                this.touched = false;
                break;
        }
        // Stored in bitmap pixels at every event, so the first move is measured from the
        // touch-down.
        this.lastX = point[0];
        this.lastY = point[1];
        invalidate();
        return true;
    }

    private static int nearEdge(float value, float low, float high, float radius) {
        if (Math.abs(value - low) <= radius)
            return -1;
        return Math.abs(value - high) <= radius ? 1 : 0;
    }

    private void move(float dx, float dy) {
        // With left 100 and right 900 on a 1000-wide bitmap, dx is held between -100 and 100.
        dx = Math.max(-this.cropRect.left, Math.min(dx, this.bitmap.getWidth() - this.cropRect.right));
        dy = Math.max(-this.cropRect.top, Math.min(dy, this.bitmap.getHeight() - this.cropRect.bottom));
        this.cropRect.offset(dx, dy);
    }

    // The corner follows the finger while the opposite corner stays put.
    private void resize(float x, float y) {
        float anchorX = this.cornerX < 0 ? this.cropRect.right : this.cropRect.left;
        float anchorY = this.cornerY < 0 ? this.cropRect.bottom : this.cropRect.top;
        float maxW = this.cornerX < 0 ? anchorX : this.bitmap.getWidth() - anchorX;
        float maxH = this.cornerY < 0 ? anchorY : this.bitmap.getHeight() - anchorY;
        // Multiplying by the corner sign makes a drag outward positive, and a drag past the anchor
        // falls to minSize. Dragging the bottom-right corner of 100, 100, 500, 500 on a 1000 by
        // 800 bitmap to 600, 450 gives width 500 and height 350, or a 350 square with a fixed
        // ratio.
        float w = Math.max(this.minSize, Math.min((x - anchorX) * this.cornerX, maxW));
        float h = Math.max(this.minSize, Math.min((y - anchorY) * this.cornerY, maxH));
        if (this.fixAspectRatio)
            w = h = Math.min(w, h);
        // Left and top corners extend away from the anchor: top-left with the anchor at right 500,
        // dragged to x 50, gives width 450 and left 50.
        float left = this.cornerX < 0 ? anchorX - w : anchorX;
        float top = this.cornerY < 0 ? anchorY - h : anchorY;
        this.cropRect.set(left, top, left + w, top + h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.bitmap == null)
            return;
        this.viewPicture.set(0, 0, this.bitmap.getWidth(), this.bitmap.getHeight());
        getImageMatrix().mapRect(this.viewPicture);
        getImageMatrix().mapRect(this.viewWindow, this.cropRect);
        RectF p = this.viewPicture;
        RectF w = this.viewWindow;
        // The top and bottom bands span the picture's width and the side bands fill only between
        // them, so no area is shaded twice.
        canvas.drawRect(p.left, p.top, p.right, w.top, this.shadePaint);
        canvas.drawRect(p.left, w.bottom, p.right, p.bottom, this.shadePaint);
        canvas.drawRect(p.left, w.top, w.left, w.bottom, this.shadePaint);
        canvas.drawRect(w.right, w.top, p.right, w.bottom, this.shadePaint);
        canvas.drawRect(w, this.borderPaint);
        // And binds tighter than or: ON always shows the guides, ON_TOUCH only while a finger is
        // down, and OFF never.
        if (this.overlayMode == OverlayMode.ON || this.overlayMode == OverlayMode.ON_TOUCH && this.touched) {
            // Rule-of-thirds guidelines
            for (int i = 1; i < 3; i++) {
                float x = w.left + w.width() * i / 3;
                float y = w.top + w.height() * i / 3;
                canvas.drawLine(x, w.top, x, w.bottom, this.guidePaint);
                canvas.drawLine(w.left, y, w.right, y, this.guidePaint);
            }
        }
    }
}
