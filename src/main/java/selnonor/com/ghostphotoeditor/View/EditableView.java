/*
 * Places an image on the canvas. One Matrix holds the sticker's shift, scale and rotation; it is
 * set as the image matrix and also used to draw extra content and to map corners and touches. A
 * touch-down picks its target in order: delete corner, handle, picture, and otherwise nothing, in
 * which case the view declines the gesture. Later moves either translate the matrix (drag) or
 * scale and turn it about the picture's centre (handle). A lift that never passed the touch slop
 * counts as a tap. Subclasses change behaviour through drawContent, onPictureTouched,
 * onPictureTapped and onDeletePressed.
 */
package selnonor.com.ghostphotoeditor.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * An image sticker on the editor's canvas. The view fills the canvas and draws its picture
 * through the image matrix. In edit mode it adds a border, a delete corner (top-left) and a
 * scale/rotate handle (bottom-right). Touches that miss the sticker fall through to the views
 * below.
 */
public class EditableView extends ImageView {
    /**
     * Kind of the current gesture; NONE between gestures.
     */
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int TRANSFORM = 2;

    private final Matrix matrix = new Matrix();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Drawable deleteIcon;
    private final Drawable handleIcon;
    /**
     * 24dp: icons are drawn at this size and hit within half of it from their centres.
     */
    private final int iconSize;
    /**
     * Movement beyond this distance from the touch-down turns a tap into a drag.
     */
    private final int touchSlop;
    private StickerListener listener;
    private boolean inEdit;
    private boolean wasInEdit;
    private boolean moved;
    private int mode = NONE;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;

    public EditableView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
        float density = getResources().getDisplayMetrics().density;
        this.iconSize = (int) (24 * density);
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        this.deleteIcon = ContextCompat.getDrawable(context, android.R.drawable.ic_delete);
        this.handleIcon = ContextCompat.getDrawable(context, android.R.drawable.ic_menu_rotate);
        this.borderPaint.setColor(Color.WHITE);
        this.borderPaint.setStyle(Paint.Style.STROKE);
        this.borderPaint.setStrokeWidth(2 * density);
    }

    public void setOperationListener(StickerListener listener) {
        this.listener = listener;
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Placed once, in the middle of the canvas; later resizes leave it where it was moved.
        if (oldw == 0 && oldh == 0 && getDrawable() != null) {
            this.matrix.setTranslate((w - getDrawable().getIntrinsicWidth()) / 2f,
                    (h - getDrawable().getIntrinsicHeight()) / 2f);
            setImageMatrix(this.matrix);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getDrawable() == null) {
            return;
        }
        super.onDraw(canvas);
        canvas.save();
        canvas.concat(this.matrix);
        drawContent(canvas, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
        canvas.restore();
        if (this.inEdit) {
            float[] c = corners();
            // Steps through the four corners; the modulo makes the last edge run from bottom-left
            // back to top-left.
            for (int i = 0; i < 8; i += 2) {
                canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], this.borderPaint);
            }
            drawIcon(canvas, this.deleteIcon, c[0], c[1]);
            drawIcon(canvas, this.handleIcon, c[4], c[5]);
        }
    }

    /** Draws over the picture, in the picture's own coordinates. */
    protected void drawContent(Canvas canvas, int width, int height) {
    }

    private void drawIcon(Canvas canvas, Drawable icon, float x, float y) {
        int half = this.iconSize / 2;
        icon.setBounds((int) x - half, (int) y - half, (int) x + half, (int) y + half);
        icon.draw(canvas);
    }

    /** Top-left, top-right, bottom-right and bottom-left corners as the canvas shows them. */
    private float[] corners() {
        float w = getDrawable().getIntrinsicWidth();
        float h = getDrawable().getIntrinsicHeight();
        float[] points = {0, 0, w, 0, w, h, 0, h};
        this.matrix.mapPoints(points);
        return points;
    }

    private boolean nearIcon(float x, float y, float iconX, float iconY) {
        return Math.hypot(x - iconX, y - iconY) <= this.iconSize / 2f;
    }

    private boolean onPicture(float x, float y) {
        // Maps the touch back into the picture's own pixels, so the test follows rotation and
        // scale; points on the edges count as inside.
        Matrix inverse = new Matrix();
        this.matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= getDrawable().getIntrinsicWidth()
                && point[1] <= getDrawable().getIntrinsicHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getDrawable() == null) {
                    return false;
                }
                float[] c = corners();
                // The delete corner is checked first, so it wins where it overlaps the handle or
                // the picture.
                if (this.inEdit && nearIcon(x, y, c[0], c[1])) {
                    onDeletePressed();
                    return true;
                }
                if (this.inEdit && nearIcon(x, y, c[4], c[5])) {
                    this.mode = TRANSFORM;
                } else if (onPicture(x, y)) {
                    this.mode = DRAG;
                    // Saved before onPictureTouched, whose listener may select this sticker, so a
                    // tap can tell a first touch from a touch on an already selected sticker.
                    this.wasInEdit = this.inEdit;
                    onPictureTouched();
                } else {
                    // Beside the sticker: left to the views below.
                    return false;
                }
                this.downX = x;
                this.downY = y;
                this.moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (this.mode == DRAG) {
                    // lastX and lastY are set at the end of every event, the touch-down included,
                    // so each move shifts the picture by the finger's step since the previous
                    // event.
                    this.matrix.postTranslate(x - this.lastX, y - this.lastY);
                } else if (this.mode == TRANSFORM) {
                    transform(x, y);
                }
                // Once past the slop this stays true for the whole gesture, even if the finger
                // returns to where it started.
                this.moved |= Math.hypot(x - this.downX, y - this.downY) > this.touchSlop;
                setImageMatrix(this.matrix);
                break;
            case MotionEvent.ACTION_UP:
                // Only a drag that stayed still is a tap; handle gestures never are.
                if (this.mode == DRAG && !this.moved) {
                    onPictureTapped(this.wasInEdit);
                }
                this.mode = NONE;
                break;
            case MotionEvent.ACTION_CANCEL:
                this.mode = NONE;
                break;
        }
        this.lastX = x;
        this.lastY = y;
        return true;
    }

    /**
     * The handle turns and scales the picture about its centre, following the finger: the
     * distance to the centre sets the size and the angle around it the rotation.
     */
    private void transform(float x, float y) {
        float[] c = corners();
        // Midpoint of the top-left and bottom-right corners, which is the picture's centre however
        // it is turned.
        float centerX = (c[0] + c[4]) / 2;
        float centerY = (c[1] + c[5]) / 2;
        double before = Math.hypot(this.lastX - centerX, this.lastY - centerY);
        double after = Math.hypot(x - centerX, y - centerY);
        // A zero distance would give an infinite or zero scale, and a zero scale would leave no
        // inverse for onPicture.
        if (before == 0 || after == 0) {
            return;
        }
        // Centre 500,500, previous finger 600,500, finger now 500,700: the distances 100 and 200
        // give scale 2, and the angles 0 and 90 degrees give a 90 degree turn.
        float scale = (float) (after / before);
        // Crossing the left side can make the difference jump by 360: 179 to -179 gives -358,
        // which turns the same as +2.
        float degrees = (float) Math.toDegrees(Math.atan2(y - centerY, x - centerX)
                - Math.atan2(this.lastY - centerY, this.lastX - centerX));
        this.matrix.postScale(scale, scale, centerX, centerY);
        this.matrix.postRotate(degrees, centerX, centerY);
    }

    /** A finger came down on the picture. */
    protected void onPictureTouched() {
        this.listener.onEdit(this);
        this.listener.onBringToFront(this);
    }

    /** A finger was lifted from the picture without moving; wasInEdit is the state before. */
    protected void onPictureTapped(boolean wasInEdit) {
    }

    protected void onDeletePressed() {
        this.listener.onDelete();
    }

    protected boolean isInEdit() {
        return this.inEdit;
    }

    public interface StickerListener {
        void onDelete();

        void onEdit(EditableView sticker);

        void onBringToFront(EditableView sticker);
    }
}
