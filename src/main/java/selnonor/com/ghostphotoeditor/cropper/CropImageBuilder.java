/*
 * Builder for the crop screen: fromUri sets the picture, the setters change the options, and start
 * packs them into an intent under the keys that CropImageActivity reads.
 */
package selnonor.com.ghostphotoeditor.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Collects the crop screen's options and opens it on a picture.
 */
public class CropImageBuilder {
    /**
     * Package-private, so CropImageActivity reads the same keys.
     */
    static final String EXTRA_OVERLAY_MODE = "overlayMode";
    static final String EXTRA_FIX_ASPECT_RATIO = "fixAspectRatio";
    private final Uri uri;
    /**
     * Defaults: guidelines always shown and a free aspect ratio.
     */
    private CropImageView.OverlayMode overlayMode = CropImageView.OverlayMode.ON;
    private boolean fixAspectRatio;

    private CropImageBuilder(Uri uri) {
        this.uri = uri;
    }

    public static CropImageBuilder fromUri(Uri uri) {
        return new CropImageBuilder(uri);
    }

    public CropImageBuilder setOverlayMode(CropImageView.OverlayMode overlayMode) {
        this.overlayMode = overlayMode;
        return this;
    }

    public CropImageBuilder setFixAspectRatio(boolean fixAspectRatio) {
        this.fixAspectRatio = fixAspectRatio;
        return this;
    }

    public void start(Activity activity) {
        Intent intent = new Intent(activity, CropImageActivity.class);
        intent.setData(this.uri);
        intent.putExtra(EXTRA_OVERLAY_MODE, this.overlayMode);
        intent.putExtra(EXTRA_FIX_ASPECT_RATIO, this.fixAspectRatio);
        // A plain start, not one for a result; the crop screen opens the editor itself.
        activity.startActivity(intent);
    }
}
