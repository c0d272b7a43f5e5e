package selnonor.com.ghostphotoeditor.View;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import selnonor.com.ghostphotoeditor.Activity.EditActivity;
import selnonor.com.ghostphotoeditor.model.BitmapItem;

import java.util.ArrayList;

/**
 * SKELETON: to be filled in.
 */
public class LoadFiltersTask extends AsyncTask<Void, Void, ArrayList<BitmapItem>> {

    public LoadFiltersTask(Context context, EditActivity activity, Uri uri, ArrayList<BitmapItem> filters) {
    }

    @Override
    protected ArrayList<BitmapItem> doInBackground(Void... params) {
        return null;
    }
}
