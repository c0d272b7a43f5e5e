/* SKELETON: to be filled in. */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public class c {
    public void a(Bitmap bitmap) {
    }
}
