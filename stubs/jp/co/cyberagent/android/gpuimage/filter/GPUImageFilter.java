/*
 * CPU stand-in for the GPUImage library's base filter (GPUImage 2.1.0 names). The real one
 * renders with OpenGL ES, which Robolectric lacks; this one maps each pixel on the CPU.
 * GPUImageFilter itself leaves every pixel as it is.
 */
package jp.co.cyberagent.android.gpuimage.filter;

import android.graphics.Bitmap;

public class GPUImageFilter {

    /** A new bitmap: src with every pixel put through this filter; GPUImage calls it. */
    public Bitmap filterBitmap(Bitmap src) {
        int width = src.getWidth();
        int height = src.getHeight();
        int[] pixels = new int[width * height];
        src.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = filterPixel(pixels[i]);
        }
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, width, 0, 0, width, height);
        return out;
    }

    /** One ARGB pixel through the filter. */
    protected int filterPixel(int color) {
        return color;
    }
}
