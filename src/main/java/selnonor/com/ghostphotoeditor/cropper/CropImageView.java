package selnonor.com.ghostphotoeditor.cropper;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * SKELETON: to be filled in.
 */
public class CropImageView extends ImageView {

    public enum OverlayMode {
        OFF, ON_TOUCH, ON
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
