/*
 * Decodes pictures from content Uris and from drawable resources, optionally rescaling them, and
 * converts dp to pixels by display density.
 */
package selnonor.com.ghostphotoeditor.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Loads pictures at the size a screen shows them.
 */
public class BitmapUtils {

    /**
     * The picture behind uri scaled to width, keeping its aspect ratio. Throws where the Uri
     * can't be read or holds no picture.
     */
    public static Bitmap loadScaledBitmap(Uri uri, Context context, int width) throws IOException {
        Bitmap bitmap = loadBitmap(uri, context);
        // The height follows the aspect ratio, rounded, and is never below 1, so
        // createScaledBitmap always gets a valid size. A 4000 x 3000 photo at width 1080 gives a
        // height of 810.
        int height = Math.max(1, Math.round((float) bitmap.getHeight() * width / bitmap.getWidth()));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** The picture behind uri at its own size; throws where the Uri can't be read or holds none. */
    public static Bitmap loadBitmap(Uri uri, Context context) throws IOException {
        InputStream in = context.getContentResolver().openInputStream(uri);
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeStream(in);
        } finally {
            // Closes the stream even when decoding throws.
            in.close();
        }
        // decodeStream returns null for data it cannot decode, such as a text file. That becomes a
        // FileNotFoundException, so callers handle it like an unreadable Uri.
        if (bitmap == null) {
            throw new FileNotFoundException("no picture at " + uri);
        }
        return bitmap;
    }

    public static int dpToPx(Context context, int dp) {
        // Rounds to the nearest pixel: 10 dp at density 2.625 gives 26.25, hence 26.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** The drawable resId stretched to width by height. */
    public static Bitmap loadResourceBitmap(Context context, int resId, int width, int height) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
