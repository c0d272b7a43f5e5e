/*
 * Template for screens: onCreate sets the subclass's layout, then calls initViews and
 * checkPermissions in that order.
 */
package selnonor.com.ghostphotoeditor.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Sets the screen's layout, then lets the subclass find its views and ask for its permissions.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come first, since initViews looks up its views in this layout.
        setContentView(getLayoutResId());
        initViews();
        checkPermissions();
    }

    protected abstract int getLayoutResId();

    protected abstract void initViews();

    protected abstract void checkPermissions();
}
