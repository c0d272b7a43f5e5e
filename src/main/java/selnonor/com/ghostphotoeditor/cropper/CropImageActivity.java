package selnonor.com.ghostphotoeditor.cropper;

import android.support.v7.app.AppCompatActivity;

/**
 * SKELETON: to be filled in.
 */
public class CropImageActivity extends AppCompatActivity {
}
