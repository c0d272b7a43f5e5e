/*
 * Builds filter previews off the main thread. The picture is loaded once as a 72dp-wide thumbnail.
 * Each BitmapItem's tone-curve file is read from the assets at its path and set on one shared
 * GPUImage, and the filtered thumbnail is stored back in that item. The list passed in is filled
 * and returned, and onPostExecute hands it to EditActivity.onFiltersLoaded on the main thread.
 */
package selnonor.com.ghostphotoeditor.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToneCurveFilter;
import selnonor.com.ghostphotoeditor.Activity.EditActivity;
import selnonor.com.ghostphotoeditor.model.BitmapItem;
import selnonor.com.ghostphotoeditor.utils.BitmapUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Makes each filter's preview: a thumbnail of the editor's picture through that filter's curve.
 * Hands the list back to the activity when done.
 */
public class LoadFiltersTask extends AsyncTask<Void, Void, ArrayList<BitmapItem>> {
    private Context context;
    private EditActivity activity;
    private Uri uri;
    private ArrayList<BitmapItem> filters;

    public LoadFiltersTask(Context context, EditActivity activity, Uri uri, ArrayList<BitmapItem> filters) {
        this.context = context;
        this.activity = activity;
        this.uri = uri;
        this.filters = filters;
    }

    @Override
    protected ArrayList<BitmapItem> doInBackground(Void... params) {
        try {
            // One row of the filter strip is 72dp wide.
            int width = BitmapUtils.dpToPx(this.context, 72);
            // Decoded once and reused as the input for every filter.
            Bitmap thumbnail = BitmapUtils.loadScaledBitmap(this.uri, this.context, width);
            GPUImage gpuImage = new GPUImage(this.context);
            for (BitmapItem item : this.filters) {
                // A fresh filter for each item, since each filter holds its own curve.
                GPUImageToneCurveFilter filter = new GPUImageToneCurveFilter();
                InputStream in = this.context.getAssets().open(item.getPath());
                try {
                    filter.setFromCurveFileInputStream(in);
                } finally {
                    // Closed even when the curve file cannot be parsed.
                    in.close();
                }
                gpuImage.setFilter(filter);
                item.setBitmap(gpuImage.getBitmapWithFilterApplied(thumbnail));
            }
        } catch (IOException ex) {
            // Items not reached keep no preview; the list is still shown.
            ex.printStackTrace();
        }
        // Returned whether or not every preview was made.
        return this.filters;
    }

    @Override
    protected void onPostExecute(ArrayList<BitmapItem> filters) {
        this.activity.onFiltersLoaded(filters);
    }
}
