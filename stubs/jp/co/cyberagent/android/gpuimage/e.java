/* SKELETON: to be filled in. */
package jp.co.cyberagent.android.gpuimage;

import java.io.InputStream;

public class e extends b {
    public void a(InputStream in) {
    }
}
