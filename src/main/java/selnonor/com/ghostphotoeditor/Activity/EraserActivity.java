package selnonor.com.ghostphotoeditor.Activity;

import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;

/**
 * SKELETON: to be filled in.
 */
public class EraserActivity extends AppCompatActivity {
    public static Uri sourceUri;
    public static Bitmap savedBitmap;
    public static int backgroundStyle;
}
