/*
 * CPU stand-in for the GPUImage library's obfuscated image holder, gpuimage.c.
 * EditActivity hands it the effect picture after scaleBitmap has recycled that bitmap, so it
 * only keeps the reference and never reads its pixels.
 */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public class c {
    private Bitmap bitmap;

    /** Keeps the image to work on. */
    public void a(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
