package selnonor.com.ghostphotoeditor.Activity;

import android.support.v7.app.AppCompatActivity;

/**
 * SKELETON: to be filled in.
 */
public class AddBackgroundActivity extends AppCompatActivity {
}
