/*
 * CPU stand-in for the GPUImage library's obfuscated image holder, gpuimage.c.
 * EditActivity hands it the scaled effect picture; it only keeps the reference.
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
