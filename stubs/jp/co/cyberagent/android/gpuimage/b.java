/*
 * CPU stand-in for the GPUImage library's obfuscated base filter, gpuimage.b. The real one
 * renders with OpenGL ES, which Robolectric lacks; this one maps each pixel on the CPU.
 * b itself leaves every pixel as it is.
 */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public class b {

    /** A new bitmap: src with every pixel put through this filter. */
    public Bitmap a(Bitmap src) {
        int width = src.getWidth();
        int height = src.getHeight();
        int[] pixels = new int[width * height];
        src.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = a(pixels[i]);
        }
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, width, 0, 0, width, height);
        return out;
    }

    /** One ARGB pixel through the filter. */
    protected int a(int color) {
        return color;
    }
}
