package selnonor.com.ghostphotoeditor.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import jp.co.cyberagent.android.gpuimage.b;
import selnonor.com.ghostphotoeditor.Activity.EditActivity;

/**
 * SKELETON: to be filled in.
 */
public class ApplyFilterTask extends AsyncTask<Void, Void, Bitmap> {

    public ApplyFilterTask(Context context, EditActivity activity, Uri uri, b filter) {
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        return null;
    }
}
