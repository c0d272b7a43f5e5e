/*
 * Turns touch events on the view it listens to into translation and scale changes: one pointer
 * drags and two pointers pinch. Drags use raw screen coordinates saved from the previous event.
 * The pinch remembers the spacing and the scale at the moment the second finger lands. When a
 * finger lifts, the drag origin moves to the remaining finger, so the view does not jump.
 */
package selnonor.com.ghostphotoeditor.utils;

import android.view.MotionEvent;
import android.view.View;

/**
 * One finger drags the touched view, two fingers pinch-scale it.
 */
public class TouchHelper implements View.OnTouchListener {
    private boolean enabled = true;
    private float lastX;
    private float lastY;
    private float startSpacing;
    private float startScale;

    /**
     * Returns this so calls can be chained. While disabled, onTouch returns false and the event
     * passes on unhandled.
     */
    public TouchHelper setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (!this.enabled) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                this.lastX = event.getRawX();
                this.lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                this.startSpacing = spacing(view, event);
                this.startScale = view.getScaleX();
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    // Scales by how far the fingers moved apart since the second one came down.
                    if (this.startSpacing > 0) {
                        // Fingers 100 px apart at scale 1 that spread to 150 px give scale 1.5.
                        float scale = this.startScale * spacing(view, event) / this.startSpacing;
                        view.setScaleX(scale);
                        view.setScaleY(scale);
                    }
                } else {
                    // Raw coordinates, since the view's own ones move with the view.
                    view.setTranslationX(view.getTranslationX() + event.getRawX() - this.lastX);
                    view.setTranslationY(view.getTranslationY() + event.getRawY() - this.lastY);
                    this.lastX = event.getRawX();
                    this.lastY = event.getRawY();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger that stays starts a new drag from where it is.
                int stay = event.getActionIndex() == 0 ? 1 : 0;
                // getRawX is pointer 0's screen position. Adding the local gap to the staying
                // finger, multiplied by the scale, puts the drag origin on that finger's screen
                // position.
                this.lastX = event.getRawX() + (event.getX(stay) - event.getX()) * view.getScaleX();
                this.lastY = event.getRawY() + (event.getY(stay) - event.getY()) * view.getScaleY();
                break;
        }
        return true;
    }

    // As the screen sees it: the view's own coordinates shrink as the view grows.
    private static float spacing(View view, MotionEvent event) {
        return view.getScaleX() * (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
