/* SKELETON: to be filled in. */
package jp.co.cyberagent.android.gpuimage;

public class b {
}
