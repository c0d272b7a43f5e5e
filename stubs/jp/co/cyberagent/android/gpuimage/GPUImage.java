/*
 * CPU stand-in for the GPUImage library's image holder (GPUImage 2.1.0 names). The real one
 * renders with OpenGL ES, which Robolectric lacks. This one keeps the image it is handed and
 * puts bitmaps through its filter on the CPU.
 */
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class GPUImage {
    private Bitmap image;
    private GPUImageFilter filter = new GPUImageFilter();

    /**
     * Ignores context; the real GPUImage throws when the device lacks OpenGL ES 2.0.
     */
    public GPUImage(Context context) {
    }

    /** Keeps the image to work on. */
    public void setImage(Bitmap bitmap) {
        this.image = bitmap;
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    /** A new bitmap: bitmap through the filter; bitmap itself is left as it is. */
    public Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
        return this.filter.filterBitmap(bitmap);
    }
}
