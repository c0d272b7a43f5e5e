/*
 * Opens the picture of the intent's Uri in a CropImageView set up from the extras that
 * CropImageBuilder writes. On done it writes the cropped bitmap as cropped.png in the cache,
 * starts EditActivity on its file Uri and closes itself.
 */
package selnonor.com.ghostphotoeditor.cropper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;

import com.lillc.ghostinphoto.R;

import selnonor.com.ghostphotoeditor.Activity.EditActivity;
import selnonor.com.ghostphotoeditor.utils.BitmapUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crop screen: shows the picture of the intent's Uri in a CropImageView, and done hands the
 * cropped part to EditActivity as a file in the cache.
 */
public class CropImageActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "CropImageActivity";
    private CropImageView cropImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);
        this.cropImageView = (CropImageView) findViewById(R.id.crop_image_view);
        findViewById(R.id.btn_done).setOnClickListener(this);
        Intent intent = getIntent();
        CropImageView.OverlayMode overlayMode = (CropImageView.OverlayMode) intent.getSerializableExtra(CropImageBuilder.EXTRA_OVERLAY_MODE);
        // The extra may be absent when another caller starts this screen; the view's default mode
        // then stays.
        if (overlayMode != null)
            this.cropImageView.setOverlayMode(overlayMode);
        // Set before the bitmap, so setImageBitmap places the first window under the right aspect
        // rule; with no bitmap yet, this call places no window.
        this.cropImageView.setFixAspectRatio(intent.getBooleanExtra(CropImageBuilder.EXTRA_FIX_ASPECT_RATIO, false));
        try {
            this.cropImageView.setImageBitmap(BitmapUtils.loadBitmap(intent.getData(), this));
        } catch (IOException e) {
            // Nothing to crop: back to the screen that picked the picture.
            Log.e(TAG, "cannot read " + intent.getData(), e);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Main_Activity takes no result, so the crop screen opens the editor itself. The editor
        // decodes the Uri's path, hence a file Uri.
        File file = new File(getCacheDir(), "cropped.png");
        try {
            FileOutputStream out = new FileOutputStream(file);
            this.cropImageView.getCroppedImage().compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
            Log.e(TAG, "cannot write " + file, e);
            // On failure the screen stays open with the same window.
            return;
        }
        Intent intent = new Intent(this, EditActivity.class);
        intent.setData(Uri.fromFile(file));
        startActivity(intent);
        // Finished after starting the editor, so going back from the editor skips the crop screen.
        finish();
    }
}
