/*
 * Builds one picture from two layers: the cut-out bitmap from FeatherActivity, copied and made
 * draggable through TouchHelper, and a gallery photo scaled to FeatherActivity.sharedWidth. The
 * gallery picker comes back through onActivityResult under PICK_BACKGROUND. On done, the layout
 * holding both images is drawn into one bitmap, written as a PNG in the cache and handed to
 * EditActivity by file Uri.
 */
package selnonor.com.ghostphotoeditor.Activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lillc.ghostinphoto.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import selnonor.com.ghostphotoeditor.utils.BitmapUtils;
import selnonor.com.ghostphotoeditor.utils.TouchHelper;

/**
 * Lays the feathered cut-out, movable and pinchable, over a background photo from the gallery;
 * done saves both as one picture and opens EditActivity on it.
 */
public class AddBackgroundActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Request code for the gallery pick; onActivityResult ignores any other code.
     */
    private static final int PICK_BACKGROUND = 1;
    /**
     * Parent of both images, so drawing it captures them exactly as they are arranged on screen.
     */
    private RelativeLayout compositeLayout;
    private ImageView backgroundImage;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_background);
        this.compositeLayout = (RelativeLayout) findViewById(R.id.composite_rel);
        this.backgroundImage = (ImageView) findViewById(R.id.bg_img);
        ImageView cutoutImage = (ImageView) findViewById(R.id.cutout_img);
        // A copy, since FeatherActivity recycles a feathered resultBitmap when it is destroyed.
        cutoutImage.setImageBitmap(FeatherActivity.resultBitmap.copy(Bitmap.Config.ARGB_8888, false));
        cutoutImage.setOnTouchListener(new TouchHelper().setEnabled(true));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_gallery:
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_BACKGROUND);
                return;
            case R.id.btn_done:
                saveComposite();
                return;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_BACKGROUND && resultCode == RESULT_OK) {
            try {
                // Only a confirmed pick reaches here, so data holds the picture's Uri; on a read
                // error the earlier background stays.
                this.backgroundImage.setImageBitmap(BitmapUtils.loadScaledBitmap(data.getData(), this, FeatherActivity.sharedWidth));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /** Draws the background and the cut-out, as placed, into one PNG in the cache. */
    private void saveComposite() {
        // Sized to the layout in view pixels, so the saved picture has the screen's resolution
        // rather than the photos'; a 1080 by 1350 layout gives a 1080 by 1350 PNG.
        Bitmap composite = Bitmap.createBitmap(this.compositeLayout.getWidth(),
                this.compositeLayout.getHeight(), Bitmap.Config.ARGB_8888);
        this.compositeLayout.draw(new Canvas(composite));
        // A fixed name, so each save replaces the previous composite.
        File file = new File(getCacheDir(), "composite.png");
        try {
            FileOutputStream out = new FileOutputStream(file);
            composite.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            // Without the file there is nothing to edit, so the editor is not opened.
            return;
        }
        Intent intent = new Intent(this, EditActivity.class);
        intent.setData(Uri.fromFile(file));
        startActivity(intent);
    }
}
