/*
 * Filters the editor's picture off the main thread. doInBackground loads the full-size picture
 * from the Uri and runs it through GPUImage with the given filter. onPostExecute then passes the
 * bitmap, or null when loading failed, to EditActivity.onBitmapReady on the main thread.
 */
package selnonor.com.ghostphotoeditor.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import selnonor.com.ghostphotoeditor.Activity.EditActivity;
import selnonor.com.ghostphotoeditor.utils.BitmapUtils;

import java.io.IOException;

/**
 * Puts the editor's picture, at full size, through the chosen filter and hands the result to the
 * activity.
 */
public class ApplyFilterTask extends AsyncTask<Void, Void, Bitmap> {
    private Context context;
    private EditActivity activity;
    private Uri uri;
    private GPUImageFilter filter;

    public ApplyFilterTask(Context context, EditActivity activity, Uri uri, GPUImageFilter filter) {
        this.context = context;
        this.activity = activity;
        this.uri = uri;
        this.filter = filter;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        try {
            // A new GPUImage for each run, so each task applies only its own filter.
            GPUImage gpuImage = new GPUImage(this.context);
            gpuImage.setFilter(this.filter);
            // Always from the original picture, so filters never stack.
            return gpuImage.getBitmapWithFilterApplied(BitmapUtils.loadBitmap(this.uri, this.context));
        } catch (IOException e) {
            e.printStackTrace();
            // Null reaches onBitmapReady in place of a picture.
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // Called even on failure: it also closes the progress dialog.
        this.activity.onBitmapReady(bitmap);
    }
}
