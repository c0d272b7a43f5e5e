/*
 * Runs the photo-editing screen. The base photo sits in zoomImage, an overlay picture sits in
 * frameImage above it, and image and text stickers are added to the shared canvasLayout. Tool
 * buttons choose which horizontal strip or seek bar is shown, and filters and effects take turns
 * on the single listRecycler. Filters are tone curves that ApplyFilterTask applies to the photo at
 * imageUri. Effects are asset pictures stretched to the base bitmap's size. The filter and effect
 * lists are read from raw JSON resources into fields that their adapters are built on. The font
 * and colour tools act on currentTextSticker, so a text sticker must already exist for them to
 * work. Saving writes the canvas's drawing cache to a JPEG in the public Pictures folder, and
 * onImageEdited loads an interstitial ad on every fourth call, which is shown once it loads.
 */
package selnonor.com.ghostphotoeditor.Activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.lillc.ghostinphoto.R;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToneCurveFilter;
import selnonor.com.ghostphotoeditor.View.ApplyFilterTask;
import selnonor.com.ghostphotoeditor.View.EditableView;
import selnonor.com.ghostphotoeditor.View.LoadFiltersTask;
import selnonor.com.ghostphotoeditor.View.TextInputHelper;
import selnonor.com.ghostphotoeditor.View.TextStickerView;
import selnonor.com.ghostphotoeditor.adapter.BitmapAdapter;
import selnonor.com.ghostphotoeditor.adapter.ColorAdapter;
import selnonor.com.ghostphotoeditor.adapter.EffectAdapter;
import selnonor.com.ghostphotoeditor.adapter.FontAdapter;
import selnonor.com.ghostphotoeditor.adapter.StickerAdapter;
import selnonor.com.ghostphotoeditor.model.BitmapItem;
import selnonor.com.ghostphotoeditor.model.EffectItem;
import selnonor.com.ghostphotoeditor.model.FontManager;
import selnonor.com.ghostphotoeditor.model.StickerItem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the change listener for imageOpacitySeekBar only; the sticker and frame seek bars get
 * their own anonymous listeners in onCreate.
 */
public class EditActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener
{
    /**
     * listRecycler is shared by the filter and effect tools; showFilterPanel and showEffectPanel
     * swap its adapter rather than keeping two lists.
     */
    RecyclerView stickerRecycler, frameRecycler, colorRecycler, fontRecycler, listRecycler;
    RelativeLayout canvasLayout;
    LinearLayout topLayout, bottomLayout;
    /**
     * zoomImage shows the base photo, and its bitmap's pixel size sets the size of every effect
     * overlay placed in frameImage.
     */
    ImageView zoomImage, filterButton, fontButton, textButton, stickerButton, frameButton, effectButton;
    ImageView opacityButton, saveButton, frameImage;
    /**
     * The text sticker now in edit mode, and the one that typing, font and colour changes go to;
     * null until addTextSticker runs for the first time.
     */
    private TextStickerView currentTextSticker;
    private EditableView editableView;
    private TextInputHelper textInputHelper;
    /**
     * Kept in stacking order, with the last entry counting as the front sticker, matching
     * canvasLayout's child order after bringChildToFront.
     */
    private ArrayList<View> textStickers;
    EditText textInput;
    /**
     * The single watcher that a text sticker's onClick attaches to textInput; the previous one is
     * removed before a new one is added.
     */
    private TextWatcher textWatcher;
    SeekBar imageOpacitySeekBar, stickerOpacitySeekBar, frameOpacitySeekBar;
    /**
     * Set only from the launching intent's data and passed to both background tasks, so filters
     * always start from that uri; null when the intent carries no data.
     */
    private Uri imageUri;
    private List<StickerItem> stickerItems;
    private List<Object> colorItems;
    StickerAdapter stickerAdapter;
    ColorAdapter colorAdapter;
    FontAdapter fontAdapter;
    ArrayList<String> fontNames = new ArrayList<>();
    BitmapAdapter bitmapAdapter;
    EffectAdapter effectAdapter;
    /**
     * Filled by readFilters; a position from onFilterSelected indexes straight into this list.
     */
    private ArrayList<BitmapItem> filters = new ArrayList<>();
    /**
     * Filled by loadEffects, and each item's name picks an overlay asset in applyEffect.
     */
    private ArrayList<EffectItem> effects = new ArrayList<>();
    InterstitialAd interstitialAd;
    AdRequest adRequest;
    /**
     * Runs 0 to 3 and is reset to 0 when onImageEdited requests an ad.
     */
    int adCounter = 0;
    private int counter = 0;
    /**
     * Holds at most the latest dialog from showProgress; dismissProgress sets it back to null.
     */
    ProgressDialog progressDialog;
    private float scale = 1.0f;
    private float posX = 0.0f;
    private float posY = 0.0f;

    @Override
    @SuppressLint("ClickableViewAccessibility") 
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain every id looked up below, because each view is used without a
        // null check later in this method or by the click handlers.
        setContentView(R.layout.activity_edit);
        this.stickerRecycler = (RecyclerView) findViewById(R.id.stickerrecycler);
        this.frameRecycler = (RecyclerView) findViewById(R.id.framerecycler);
        this.colorRecycler = (RecyclerView) findViewById(R.id.colorrecycler);
        this.fontRecycler = (RecyclerView) findViewById(R.id.fontrecycler);
        this.listRecycler = (RecyclerView) findViewById(R.id.rcv_list);
        this.stickerOpacitySeekBar = (SeekBar) findViewById(R.id.opacity);
        this.frameOpacitySeekBar = (SeekBar) findViewById(R.id.opacity_imageview);
        this.topLayout = (LinearLayout) findViewById(R.id.linear_edit_top);
        this.zoomImage = (ImageView) findViewById(R.id.zoom_image);
        this.frameImage = (ImageView) findViewById(R.id.frame);
        this.fontButton = (ImageView) findViewById(R.id.imb_font);
        this.opacityButton = (ImageView) findViewById(R.id.imb_opacity);
        this.stickerButton = (ImageView) findViewById(R.id.imb_sticker);
        this.frameButton = (ImageView) findViewById(R.id.imb_frame);
        this.textButton = (ImageView) findViewById(R.id.imb_text);
        this.filterButton = (ImageView) findViewById(R.id.imb_filter);
        this.effectButton = (ImageView) findViewById(R.id.imb_effect);
        this.saveButton = (ImageView) findViewById(R.id.imb_save);
        this.textInput = (EditText) findViewById(R.id.edtext);
        this.canvasLayout = (RelativeLayout) findViewById(R.id.relative);
        this.bottomLayout = (LinearLayout) findViewById(R.id.rl_Bottom);
        this.textStickers = new ArrayList<>();
        // The view handed back is cast to TextStickerView, so the helper must only be used with
        // text stickers.
        this.textInputHelper = new TextInputHelper(this);
        this.textInputHelper.setListener(new TextInputHelper.TextInputListener() {
            @Override
            public void onTextEntered(View view, String upText) {
                ((TextStickerView) view).setText(upText);
            }
        });
        // Sticker drawables are listed in the order the sticker strip shows them.
        this.stickerItems = new ArrayList<>();
        this.stickerItems.add(new StickerItem(R.drawable.sticker1));
        this.stickerItems.add(new StickerItem(R.drawable.sticker2));
        this.stickerItems.add(new StickerItem(R.drawable.sticker3));
        this.stickerItems.add(new StickerItem(R.drawable.sticker4));
        this.stickerItems.add(new StickerItem(R.drawable.sticker5));
        this.stickerItems.add(new StickerItem(R.drawable.sticker6));
        this.stickerItems.add(new StickerItem(R.drawable.sticker7));
        this.stickerItems.add(new StickerItem(R.drawable.sticker8));
        this.stickerItems.add(new StickerItem(R.drawable.sticker9));
        this.stickerItems.add(new StickerItem(R.drawable.sticker10));
        this.stickerItems.add(new StickerItem(R.drawable.sticker11));
        this.stickerItems.add(new StickerItem(R.drawable.sticker12));
        this.stickerItems.add(new StickerItem(R.drawable.sticker13));
        this.stickerItems.add(new StickerItem(R.drawable.sticker14));
        this.stickerItems.add(new StickerItem(R.drawable.sticker15));
        this.stickerItems.add(new StickerItem(R.drawable.sticker16));
        this.stickerItems.add(new StickerItem(R.drawable.sticker17));
        this.stickerItems.add(new StickerItem(R.drawable.sticker18));
        this.stickerItems.add(new StickerItem(R.drawable.sticker19));
        this.stickerItems.add(new StickerItem(R.drawable.sticker20));
        this.stickerItems.add(new StickerItem(R.drawable.sticker21));
        this.stickerItems.add(new StickerItem(R.drawable.sticker22));
        this.stickerItems.add(new StickerItem(R.drawable.sticker23));
        this.stickerItems.add(new StickerItem(R.drawable.sticker24));
        this.stickerItems.add(new StickerItem(R.drawable.sticker25));
        this.stickerItems.add(new StickerItem(R.drawable.sticker26));
        this.stickerItems.add(new StickerItem(R.drawable.sticker27));
        this.stickerItems.add(new StickerItem(R.drawable.sticker28));
        this.stickerItems.add(new StickerItem(R.drawable.sticker29));
        this.stickerItems.add(new StickerItem(R.drawable.sticker30));
        this.stickerItems.add(new StickerItem(R.drawable.sticker31));
        this.stickerItems.add(new StickerItem(R.drawable.sticker32));
        this.stickerItems.add(new StickerItem(R.drawable.sticker33));
        this.stickerItems.add(new StickerItem(R.drawable.sticker34));
        this.stickerItems.add(new StickerItem(R.drawable.sticker35));
        this.stickerItems.add(new StickerItem(R.drawable.sticker36));
        this.stickerItems.add(new StickerItem(R.drawable.sticker37));
        this.stickerItems.add(new StickerItem(R.drawable.sticker38));
        this.stickerItems.add(new StickerItem(R.drawable.sticker39));
        this.stickerItems.add(new StickerItem(R.drawable.sticker40));
        this.stickerItems.add(new StickerItem(R.drawable.sticker41));
        this.stickerItems.add(new StickerItem(R.drawable.sticker42));
        this.stickerItems.add(new StickerItem(R.drawable.sticker43));
        this.stickerItems.add(new StickerItem(R.drawable.sticker44));
        this.stickerItems.add(new StickerItem(R.drawable.sticker45));
        this.stickerItems.add(new StickerItem(R.drawable.sticker46));
        this.stickerItems.add(new StickerItem(R.drawable.sticker47));
        this.stickerItems.add(new StickerItem(R.drawable.sticker48));
        this.stickerItems.add(new StickerItem(R.drawable.sticker49));
        this.stickerItems.add(new StickerItem(R.drawable.sticker50));
        this.stickerItems.add(new StickerItem(R.drawable.sticker51));
        this.stickerItems.add(new StickerItem(R.drawable.sticker52));
        this.stickerItems.add(new StickerItem(R.drawable.sticker53));
        this.stickerItems.add(new StickerItem(R.drawable.sticker54));
        this.stickerItems.add(new StickerItem(R.drawable.sticker55));
        this.stickerItems.add(new StickerItem(R.drawable.sticker56));
        this.stickerItems.add(new StickerItem(R.drawable.sticker57));
        this.stickerItems.add(new StickerItem(R.drawable.sticker58));
        this.stickerItems.add(new StickerItem(R.drawable.sticker59));
        this.stickerItems.add(new StickerItem(R.drawable.sticker60));
        this.stickerItems.add(new StickerItem(R.drawable.sticker61));
        this.stickerItems.add(new StickerItem(R.drawable.sticker62));
        this.stickerItems.add(new StickerItem(R.drawable.sticker63));
        this.stickerItems.add(new StickerItem(R.drawable.sticker64));
        this.stickerItems.add(new StickerItem(R.drawable.sticker65));
        this.stickerItems.add(new StickerItem(R.drawable.sticker67));
        this.stickerItems.add(new StickerItem(R.drawable.sticker68));
        this.stickerItems.add(new StickerItem(R.drawable.sticker69));
        this.stickerItems.add(new StickerItem(R.drawable.sticker70));
        this.stickerItems.add(new StickerItem(R.drawable.sticker71));
        // The adapter gets canvasLayout and this activity; the sticker opacity bar, the save
        // button and canvas taps all work on stickers through its setStickerAlpha and
        // clearSelection.
        this.stickerAdapter = new StickerAdapter(this.stickerItems, this.canvasLayout, this);
        this.stickerRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        this.stickerRecycler.setAdapter(this.stickerAdapter);
        this.colorAdapter = new ColorAdapter(this.colorItems, this);
        this.colorRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        this.colorRecycler.setAdapter(this.colorAdapter);
        // The names must be in fontNames before FontAdapter is built on that list.
        loadFontNames();
        this.fontAdapter = new FontAdapter(this.fontNames, this);
        this.fontRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        this.fontRecycler.setAdapter(this.fontAdapter);
        // No adapter is set here; the filter and effect buttons attach one the first time they are
        // tapped.
        this.listRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        // Starts hidden and is shown only by the opacity button; its changes arrive in this
        // class's onProgressChanged.
        this.imageOpacitySeekBar = (SeekBar) findViewById(R.id.opacityimgview);
        this.imageOpacitySeekBar.setVisibility(View.GONE);
        if (this.imageOpacitySeekBar != null) {
            this.imageOpacitySeekBar.setOnSeekBarChangeListener(this);
        }
        // Runs after zoomImage has been found, since it puts the starting bitmap on that view.
        loadInitialImage();
        this.stickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sticker tool: shows the sticker strip and the sticker opacity bar; the colour
                // and font strips keep whatever visibility they had.
                EditActivity.this.stickerRecycler.setVisibility(View.VISIBLE);
                EditActivity.this.imageOpacitySeekBar.setVisibility(View.GONE);
                EditActivity.this.frameRecycler.setVisibility(View.GONE);
                EditActivity.this.listRecycler.setVisibility(View.GONE);
                EditActivity.this.stickerOpacitySeekBar.setVisibility(View.VISIBLE);
                EditActivity.this.frameOpacitySeekBar.setVisibility(View.GONE);
            }
        });
        this.opacityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opacity tool: shows the bar that drives sticker alpha through onProgressChanged
                // and hides every strip.
                EditActivity.this.imageOpacitySeekBar.setVisibility(View.VISIBLE);
                EditActivity.this.stickerRecycler.setVisibility(View.GONE);
                EditActivity.this.frameRecycler.setVisibility(View.GONE);
                EditActivity.this.colorRecycler.setVisibility(View.GONE);
                EditActivity.this.fontRecycler.setVisibility(View.GONE);
                EditActivity.this.listRecycler.setVisibility(View.GONE);
            }
        });
        this.textButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text tool: shows the colour strip and adds a new text sticker on each tap, which
                // becomes currentTextSticker at once.
                EditActivity.this.colorRecycler.setVisibility(View.VISIBLE);
                EditActivity.this.frameRecycler.setVisibility(View.GONE);
                EditActivity.this.stickerRecycler.setVisibility(View.GONE);
                EditActivity.this.listRecycler.setVisibility(View.GONE);
                EditActivity.this.imageOpacitySeekBar.setVisibility(View.GONE);
                EditActivity.this.addTextSticker();
            }
        });
        this.fontButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Font tool: shows the font strip, whose choice reaches currentTextSticker through
                // selectFont.
                EditActivity.this.fontRecycler.setVisibility(View.VISIBLE);
                EditActivity.this.colorRecycler.setVisibility(View.GONE);
                EditActivity.this.frameRecycler.setVisibility(View.GONE);
                EditActivity.this.stickerRecycler.setVisibility(View.GONE);
                EditActivity.this.imageOpacitySeekBar.setVisibility(View.GONE);
                EditActivity.this.listRecycler.setVisibility(View.GONE);
            }
        });
        this.saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both selections are cleared and both seek bars hidden before the drawing cache
                // is read, so the snapshot shows stickers unselected. Both bars are made visible
                // again afterwards, whatever their earlier state.
                EditActivity.this.stickerAdapter.clearSelection();
                if (EditActivity.this.currentTextSticker != null) {
                    EditActivity.this.currentTextSticker.setInEdit(false);
                }
                EditActivity.this.canvasLayout.setDrawingCacheEnabled(true);
                EditActivity.this.canvasLayout.buildDrawingCache();
                EditActivity.this.stickerOpacitySeekBar.setVisibility(View.GONE);
                EditActivity.this.frameOpacitySeekBar.setVisibility(View.GONE);
                Bitmap bm = EditActivity.this.canvasLayout.getDrawingCache();
                String appname = EditActivity.this.getResources().getString(R.string.app_name);
                // Images go to a folder named after the app inside the shared Pictures directory,
                // and the folder is created on the first save.
                File rootPath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString());
                System.out.println(rootPath + " Root value in saveImage Function");
                File filePath = new File(rootPath + "/" + appname);
                if (!filePath.exists()) {
                    filePath.mkdirs();
                }
                // Names run from Image-0.jpg to Image-9999.jpg. A number already taken is drawn
                // again, so an earlier image is never replaced.
                String file = "Image-" + new Random().nextInt(10000)+".jpg";
                File myExternalFile = new File(filePath, file);
                while (myExternalFile.exists()) {
                    myExternalFile = new File(filePath, "Image-" + new Random().nextInt(10000) + ".jpg");
                }
                // A failed write skips the scan and is reported as a failure; the stream is
                // closed either way.
                boolean saved = false;
                try (FileOutputStream fileOutputStream = new FileOutputStream(myExternalFile)) {
                    // JPEG quality 90 on the 0 to 100 scale; compress returns false when it cannot
                    // write, and that counts as a failed save.
                    saved = bm.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
                    fileOutputStream.flush();
                } catch (Exception e) {
                    saved = false;
                    e.printStackTrace();
                }
                if (saved) {
                    // Scanning registers the new file with the media store so galleries can list
                    // it; the callback only logs the path and uri.
                    MediaScannerConnection.scanFile(EditActivity.this, new String[]{myExternalFile.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            Log.i("ExternalStorage", "Scanned " + path + ":");
                            Log.i("ExternalStorage", "-> uri=" + uri);
                        }
                    });
                }
                Snackbar.make(EditActivity.this.topLayout, saved ? "Image Save Successfully" : "Image Save Failed", Snackbar.LENGTH_LONG).show();
                EditActivity.this.frameOpacitySeekBar.setVisibility(View.VISIBLE);
                EditActivity.this.stickerOpacitySeekBar.setVisibility(View.VISIBLE);
            }
        });
        this.filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Filter tool: shows the shared list and hides every other strip and bar before
                // showFilterPanel picks the adapter.
                EditActivity.this.listRecycler.setVisibility(View.VISIBLE);
                EditActivity.this.frameRecycler.setVisibility(View.GONE);
                EditActivity.this.stickerRecycler.setVisibility(View.GONE);
                EditActivity.this.fontRecycler.setVisibility(View.GONE);
                EditActivity.this.colorRecycler.setVisibility(View.GONE);
                EditActivity.this.imageOpacitySeekBar.setVisibility(View.GONE);
                EditActivity.this.stickerOpacitySeekBar.setVisibility(View.GONE);
                EditActivity.this.frameOpacitySeekBar.setVisibility(View.GONE);
                EditActivity.this.showFilterPanel();
            }
        });
        this.effectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditActivity.this.listRecycler.setVisibility(View.VISIBLE);
                EditActivity.this.frameRecycler.setVisibility(View.GONE);
                EditActivity.this.stickerRecycler.setVisibility(View.GONE);
                EditActivity.this.fontRecycler.setVisibility(View.GONE);
                EditActivity.this.colorRecycler.setVisibility(View.GONE);
                EditActivity.this.imageOpacitySeekBar.setVisibility(View.GONE);
                EditActivity.this.stickerOpacitySeekBar.setVisibility(View.GONE);
                EditActivity.this.frameOpacitySeekBar.setVisibility(View.VISIBLE);

                // The overlay starts as the first effect picture; frameImage must hold a bitmap
                // before the lines below read it back.
                InputStream ims = null;
                try {
                    ims = EditActivity.this.getApplicationContext().getAssets().open("effect/cat_01/00.jpg");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Bitmap bitmapfirst = BitmapFactory.decodeStream(ims);
                if (ims != null) {
                    try {
                        ims.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                EditActivity.this.frameImage.setImageBitmap(bitmapfirst);

                // Needs zoomImage to hold a BitmapDrawable, as set by loadInitialImage or
                // onBitmapReady, because its bitmap's size sets the overlay size.
                Drawable drawable = EditActivity.this.zoomImage.getDrawable();
                Bitmap bmp = ((BitmapDrawable)drawable).getBitmap();
                Drawable framedrawable = EditActivity.this.frameImage.getDrawable();
                Bitmap framebmp = ((BitmapDrawable)framedrawable).getBitmap();
                int width = bmp.getWidth();
                int height = bmp.getHeight();
                // scaleBitmap recycles framebmp, and the scaled copy replaces it on frameImage in
                // the same statement, so the view is not left holding the recycled bitmap.
                EditActivity.this.frameImage.setImageBitmap(EditActivity.this.scaleBitmap(framebmp,width,height));
                // ImageView.setAlpha(int) takes 0 to 255, so 90 draws the overlay at about 35
                // percent opacity (90 / 255).
                EditActivity.this.frameImage.setAlpha(90);
                EditActivity.this.showEffectPanel();
                Log.d("<>", "image width = "+width);
                Log.d("<>", "image height = "+height);
            }
        });

        // A tap on empty canvas clears the image sticker selection only; a text sticker stays in
        // edit mode.
        this.canvasLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditActivity.this.stickerAdapter.clearSelection();
            }
        });
        // When the ad finishes loading, onAdLoaded shows it at once; a failed load is ignored and
        // the next attempt waits for onImageEdited.
        interstitialAd = new InterstitialAd(EditActivity.this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.app_ID_google));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                showAdIfReady();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

        });
        String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // Built once and reused for every load in onImageEdited; both the fixed id and this
        // device's ANDROID_ID are registered as AdMob test devices.
        this.adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").addTestDevice(android_id).build();
        stickerOpacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The raw progress goes to setStickerAlpha, and the selection is cleared on every
                // step of the drag.
                EditActivity.this.stickerAdapter.setStickerAlpha(progress);
                EditActivity.this.stickerAdapter.clearSelection();
            }
        });
        frameOpacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The progress is used directly as the frame's 0 to 255 alpha.
                EditActivity.this.frameImage.setAlpha(progress);
            }
        });
    }

    /**
     * Behaves the same as the sticker opacity bar's listener: it sets sticker alpha from progress
     * and clears the selection.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        this.stickerAdapter.setStickerAlpha(progress);
        this.stickerAdapter.clearSelection();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Chooses the starting bitmap for zoomImage. A cached bitmap from FontManager, when present,
     * replaces the one decoded from the intent, but imageUri still holds the intent's uri for the
     * filter tasks.
     */
    private void loadInitialImage() {
        Bitmap bm;
        Intent intent = getIntent();
        if (intent.getData() != null) {
            this.imageUri = intent.getData();
            // The uri's path is read as a plain file path; decodeFile returns null when it cannot
            // decode that file, which leaves zoomImage empty.
            bm = BitmapFactory.decodeFile(this.imageUri.getPath());
            this.zoomImage.setImageBitmap(bm);
        }
        if (FontManager.getCachedBitmap() != null) {
            bm = FontManager.getCachedBitmap();
            this.zoomImage.setImageBitmap(bm);
        }
    }

    /**
     * Font file names in the order the font strip shows them; each name is passed on through
     * selectFont to TextStickerView.setFont.
     */
    private void loadFontNames() {
        this.fontNames.add("Aaargh_Cyrillic_Bold.ttf");
        this.fontNames.add("Aaargh.ttf");
        this.fontNames.add("Aileron-SemiBold.otf");
        this.fontNames.add("Arvin Regular.ttf");
        this.fontNames.add("bones.ttf");
        this.fontNames.add("chutzpah.ttf");
        this.fontNames.add("DelicateSansBold.ttf");
        this.fontNames.add("Economica-Bold.ttf");
        this.fontNames.add("exo.demi-bold.otf");
        this.fontNames.add("exo.extra-light.otf");
        this.fontNames.add("Fanwood Italic.otf");
        this.fontNames.add("Geomaniac-Demo.otf");
        this.fontNames.add("GoudyBookletter1911.otf");
        this.fontNames.add("HIVNotRetro-Regular.otf");
        this.fontNames.add("Homenaje-Regular.ttf");
        this.fontNames.add("Junction-bold.otf");
        this.fontNames.add("Junction-regular.otf");
        this.fontNames.add("KellySlab-Regular.ttf");
        this.fontNames.add("LeagueGothic-Regular.otf");
        this.fontNames.add("Limelight-Regular.ttf");
        this.fontNames.add("Linden Hill Italic.otf");
        this.fontNames.add("Linden Hill.otf");
        this.fontNames.add("lmsansquot8-bold.otf");
        this.fontNames.add("ManilaSansBld.otf");
        this.fontNames.add("ManilaSansReg.otf");
        this.fontNames.add("Martell-Bold.otf");
        this.fontNames.add("Martell-Light.otf");
        this.fontNames.add("Orbitron Bold.ttf");
        this.fontNames.add("Orbitron Light.otf");
        this.fontNames.add("OstrichSans-Bold.otf");
        this.fontNames.add("OstrichSansInline-Regular.otf");
        this.fontNames.add("Play-Bold.ttf");
        this.fontNames.add("PoiretOne-Regular.ttf");
        this.fontNames.add("Prociono.ttf");
        this.fontNames.add("quicksand.bold-regular.otf");
        this.fontNames.add("quicksand.book-regular.otf");
        this.fontNames.add("quicksandregular.otf");
        this.fontNames.add("Raleway Thin.otf");
        this.fontNames.add("SNB.ttf");
        this.fontNames.add("Ubuntu-R.ttf");
        this.fontNames.add("Vegur-Bold.otf");
    }

    private void showAdIfReady()
    {
        // Ads are shown only once loaded; this is reached from onAdLoaded, so the ad appears as
        // soon as loading ends.
        if (interstitialAd.isLoaded())
        {
            interstitialAd.show();
        }
    }

    @SuppressLint("ResourceType")
    public void addTextSticker() {
        // Builds a text sticker, wires its callbacks, adds it on top of the canvas and makes it
        // the current text sticker.
        final TextStickerView sticker = new TextStickerView(this, Color.BLUE, 0L);
        sticker.setImageResource(R.mipmap.text);
        sticker.setOperationListener(new TextStickerView.OperationListener() {
            
            @Override
            public void onDelete() {
                // The view is removed from both the list and the layout, so stacking order and
                // drawing stay in step.
                EditActivity.this.textStickers.remove(sticker);
                EditActivity.this.canvasLayout.removeView(sticker);
            }

            
            @Override
            public void onSelect(TextStickerView sticker) {
                // Only one sticker of either kind is in edit mode: the image sticker is released,
                // then the old text sticker. currentTextSticker is already set here because
                // addTextSticker selects each sticker as it adds it.
                if (EditActivity.this.stickerAdapter.currentSticker != null) {
                    EditActivity.this.stickerAdapter.currentSticker.setInEdit(false);
                }
                EditActivity.this.currentTextSticker.setInEdit(false);
                EditActivity.this.currentTextSticker = sticker;
                // currentTextSticker is switched before setText, because setText fires the
                // attached watcher, which writes into currentTextSticker; in the other order the
                // new sticker's text would overwrite the previous sticker.
                EditActivity.this.textInput.setText(sticker.getmStr());
                EditActivity.this.textInput.setSelection(EditActivity.this.textInput.getText().length());
                EditActivity.this.currentTextSticker.setInEdit(true);
            }

            
            @Override
            public void onMoveToFront(TextStickerView sticker) {
                // canvasLayout draws its last child on top, over image stickers too. In
                // textStickers the last entry counts as the front, so a sticker that is already
                // last returns early.
                EditActivity.this.canvasLayout.bringChildToFront(sticker);
                int currentIndex = EditActivity.this.textStickers.indexOf(sticker);
                if (currentIndex == EditActivity.this.textStickers.size() - 1) {
                    return;
                }
                TextStickerView moved = (TextStickerView) EditActivity.this.textStickers.remove(currentIndex);
                // Adding at index size() appends the sticker, which makes it the last and front
                // entry.
                EditActivity.this.textStickers.add(EditActivity.this.textStickers.size(), moved);
            }

            
            @Override
            public void onClick(TextStickerView editableView) {
                // The field currentTextSticker is read here rather than the callback's argument,
                // so typing edits whichever sticker onSelect made current.
                EditActivity.this.textInput.setText(EditActivity.this.currentTextSticker.getmStr());
                EditActivity.this.textInput.setSelection(EditActivity.this.textInput.getText().length());
                EditActivity.this.textInput.requestFocus();
                ((InputMethodManager) EditActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                // One watcher at a time, so the one from an earlier tap comes off first.
                EditActivity.this.textInput.removeTextChangedListener(EditActivity.this.textWatcher);
                EditActivity.this.textWatcher = new TextWatcher() {
                    
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // currentTextSticker is read on every change, so after another sticker is
                        // selected, typing goes to that sticker.
                        EditActivity.this.currentTextSticker.setText(s.toString());
                    }

                    
                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                };
                EditActivity.this.textInput.addTextChangedListener(EditActivity.this.textWatcher);
            }
        });
        // Each text sticker view spans the whole canvas.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The new view goes last in canvasLayout, so it draws above earlier stickers and matches
        // its position at the end of textStickers.
        this.canvasLayout.addView(sticker, params);
        this.textStickers.add(sticker);
        selectTextSticker(sticker);
    }

    /**
     * Keeps one sticker in edit mode at a time: any selected image sticker and the previous text
     * sticker are released before the new one is marked.
     */
    private void selectTextSticker(TextStickerView sticker) {
        if (this.stickerAdapter.currentSticker != null) {
            this.stickerAdapter.currentSticker.setInEdit(false);
        }
        if (this.currentTextSticker != null) {
            this.currentTextSticker.setInEdit(false);
        }
        this.currentTextSticker = sticker;
        this.currentTextSticker.setInEdit(true);
    }

    /**
     * Out-of-range positions do nothing. For example, position 3 with itemCount 3 fails the test
     * and no filter is applied.
     */
    public void onFilterSelected(int position, int itemCount) {
        if (position >= 0 && position < itemCount) {
            applyFilter(this.filters.get(position));
            if (!this.zoomImage.isShown()) {
                this.zoomImage.setVisibility(View.VISIBLE);
            }
        }
    }

    public void onBitmapReady(Bitmap finalBitmap) {
        // dismissProgress must follow a showProgress, since it calls dismiss on progressDialog
        // without a null check.
        dismissProgress();
        this.zoomImage.setImageBitmap(finalBitmap);
    }

    /**
     * Marks only effectItem as selected, then stretches its asset picture to zoomImage's bitmap
     * size and puts it in frameImage; the base photo itself is not changed.
     */
    public void applyEffect(final EffectItem effectItem)
    {
        for (int i = 0; i<this.effects.size();i++)
        {
            // Items are matched by reference, so a different EffectItem with the same name would
            // not be marked.
            if (this.effects.get(i)==effectItem)
            {
                this.effects.get(i).setSelected(true);
            }
            else
            {
                this.effects.get(i).setSelected(false);
            }
        }
        this.effectAdapter.clearSelection();
        final GPUImage GPUEffect = new GPUImage(this);
        try {
            // The path is built from the item's name: a name of "a" gives "effect/cat_01/a.jpg". A
            // missing asset ends up in the IOException catch, and frameImage keeps its old
            // overlay.
            String path = "effect/cat_01/"+effectItem.getName()+".jpg";
            InputStream ims = EditActivity.this.getApplicationContext().getAssets().open(path);
            Drawable drawable = EditActivity.this.zoomImage.getDrawable();
            Bitmap originalbmp = ((BitmapDrawable)drawable).getBitmap();
            int width = originalbmp.getWidth();
            int height = originalbmp.getHeight();
            Bitmap bitmapfirst = BitmapFactory.decodeStream(ims);
            ims.close();
            // The overlay is stretched to the base image's pixel size so both layers line up.
            // scaleBitmap recycles bitmapfirst, so the effect takes the scaled copy.
            Bitmap scaled = scaleBitmap(bitmapfirst,width,height);
            EditActivity.this.frameImage.setImageBitmap(scaled);
            GPUEffect.setImage(scaled);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (!EditActivity.this.zoomImage.isShown()) {
            this.zoomImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns a copy of bitmap stretched to exactly width by height and recycles the input, so
     * callers must use only the returned bitmap afterwards. For example, a 600 by 400 overlay
     * scaled to a 1200 by 1000 base gives factors 2.0 and 2.5 and a 1200 by 1000 result; filter
     * false means no bilinear smoothing.
     */
    public Bitmap scaleBitmap(Bitmap bitmap,int width,int height)
    {
        int oldwidth = bitmap.getWidth();
        int oldheight = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale((float)width/oldwidth, (float)height/oldheight);
        Bitmap scaledbitmap = Bitmap.createBitmap(bitmap,0,0,oldwidth,oldheight,matrix,false);
        bitmap.recycle();
        return scaledbitmap;
    }

    /**
     * Marks filterItem as the only selected filter by reference, loads its tone-curve file from
     * assets and hands the filter to applyGpuFilter; if the file cannot be opened, nothing is
     * applied and no progress dialog appears.
     */
    public void applyFilter(final BitmapItem filterItem)
    {
        for (int i = 0; i<this.filters.size();i++)
        {
            if (this.filters.get(i)==filterItem)
            {
                this.filters.get(i).setSelected(true);
            }
            else
            {
                this.filters.get(i).setSelected(false);
            }
        }
        this.bitmapAdapter.clearSelection();
        final GPUImageToneCurveFilter GpuFilter = new GPUImageToneCurveFilter();
        try {
            // filterItem.getPath() must name an asset file that GPUImageToneCurveFilter can read
            // as a curve.
            GpuFilter.setFromCurveFileInputStream(EditActivity.this.getApplicationContext().getAssets().open(filterItem.getPath()));
            EditActivity.this.applyGpuFilter(GpuFilter);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing before the first addTextSticker, while currentTextSticker is null.
     * runOnUiThread runs at once on the UI thread and otherwise posts to it.
     */
    public void selectFont(final String fontName) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (EditActivity.this.currentTextSticker != null) {
                    EditActivity.this.currentTextSticker.setFont(fontName);
                }
            }
        });
    }

    /**
     * Closes the loading dialog and attaches a new BitmapAdapter built on the list passed in,
     * replacing whatever adapter listRecycler showed.
     */
    public void onFiltersLoaded(ArrayList<BitmapItem> filters) {
        dismissProgress();

        this.bitmapAdapter = new BitmapAdapter(EditActivity.this, EditActivity.this, filters);
        this.listRecycler.setAdapter(this.bitmapAdapter);

    }

    /**
     * Same threading as selectFont. Needs a current text sticker, which the text button adds as
     * it shows the colour strip.
     */
    public void setTextColor(final int color) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EditActivity.this.currentTextSticker.setcolor(color);
            }
        });
    }

    // Requests an interstitial ad on every fourth call.
    public void onImageEdited() {
        // Trace: calls one to three raise adCounter from 0 to 3; the fourth call finds 3, requests
        // an ad and resets the counter to 0.
        if (this.adCounter == 3) {
            Log.d("<>", "" + this.adCounter);
            this.interstitialAd.loadAd(this.adRequest);
            this.adCounter = 0;
            return;
        }
        this.adCounter++;
    }

    /**
     * With the bottom bar visible, it reuses already-read filters by swapping bitmapAdapter onto
     * the list, or starts loadFilters when none have been read. With the bar hidden, it does the
     * same and then shows the bar.
     */
    private void showFilterPanel() {
        if (this.bottomLayout.isShown()) {
            // For example, after the effect tool has run, the list holds effectAdapter, so it
            // differs from bitmapAdapter; if filters were read earlier, they are swapped back
            // without reading the resource again.
            if (this.listRecycler.getAdapter() != this.bitmapAdapter) {
                if (!this.filters.isEmpty()) {
                    this.listRecycler.setAdapter(this.bitmapAdapter);
                    return;
                }
                loadFilters();
                return;
            }
            // Reached when the list already shows bitmapAdapter. If both are null, as on the first
            // filter tap with nothing attached, the filters are loaded.
            if (this.bitmapAdapter == null) {
                loadFilters();
                return;
            }
        } else if (!this.filters.isEmpty()) {
            this.listRecycler.setAdapter(this.bitmapAdapter);
        } else {
            loadFilters();
        }
        // Reached only when the bar was hidden, or when it was showing and the list already had a
        // non-null bitmapAdapter.
        this.bottomLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The same decision as showFilterPanel, except initEffectAdapter builds its adapter at once
     * instead of starting a background task.
     */
    private void showEffectPanel() {
        if (this.bottomLayout.isShown()) {
            if (this.listRecycler.getAdapter() != this.effectAdapter) {
                if (!this.effects.isEmpty()) {
                    this.listRecycler.setAdapter(this.effectAdapter);
                    return;
                }
                initEffectAdapter();
                return;
            }
            if (this.effectAdapter == null) {
                initEffectAdapter();
                return;
            }
        } else if (!this.effects.isEmpty()) {
            this.listRecycler.setAdapter(this.effectAdapter);
        } else {
            initEffectAdapter();
        }
        this.bottomLayout.setVisibility(View.VISIBLE);
    }

    /**
     * readFilters fills the shared list first, then the dialog opens and LoadFiltersTask starts
     * with that list and imageUri.
     */
    public void loadFilters() {
        readFilters();
        showProgress("Loading...");
        new LoadFiltersTask(getApplicationContext(), this, this.imageUri, this.filters).execute();
    }

    private void applyGpuFilter(GPUImageFilter filter) {
        // Opens the non-cancelable dialog that onBitmapReady later closes, then starts
        // ApplyFilterTask on the image at imageUri.
        showProgress("Applying...");
        new ApplyFilterTask(this, this, this.imageUri, filter).execute();
    }

    private void showProgress(String info) {
        // Each call makes a new dialog and overwrites the field, so only the most recent dialog
        // can be closed through dismissProgress.
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setCancelable(false);
        this.progressDialog.setMessage(info);
        this.progressDialog.show();
    }

    private void dismissProgress() {
        // Sets the field to null, so a second call without another showProgress throws a
        // NullPointerException.
        this.progressDialog.dismiss();
        this.progressDialog = null;
    }

    /**
     * Appends one BitmapItem per entry of the raw filter resource; it does not clear filters
     * first, so each call adds the entries again.
     */
    private void readFilters() {
        BitmapItem item;
        InputStream inputStream = getResources().openRawResource(R.raw.filter);
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            // Copies the resource one byte at a time until read() returns -1; after a read error,
            // the bytes read so far are still parsed.
            while (true) {
                int ctr = inputStream.read();
                if (ctr == -1) {
                    break;
                }
                outputStream.write(ctr);
            }
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            // Expects {"Filter":[{"FilterName":...,"FilterId":...}]}. A missing key throws, so
            // entries before the bad one stay in the list and the rest are dropped.
            JSONArray jsonArray = new JSONObject(outputStream.toString()).getJSONArray("Filter");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                String name = object.getString("FilterName");
                String id = object.getString("FilterId");

                item = new BitmapItem();
                item.setName(name);
                item.setId(id);
                // Bitmap and preview start null and selection starts false; nothing in this method
                // loads images.
                item.setBitmap(null);
                item.setPreview(null);
                item.setSelected(false);

                this.filters.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends the effects again and builds a new EffectAdapter on the list each time, then
     * attaches it to listRecycler.
     */
    private void initEffectAdapter(){
        loadEffects();
        this.effectAdapter = new EffectAdapter(EditActivity.this.getApplicationContext(), this, this.effects);
        this.listRecycler.setAdapter(this.effectAdapter);
    }

    /**
     * Reads the raw effect resource in the same byte-by-byte way as readFilters and appends one
     * EffectItem per entry.
     */
    private void loadEffects()
    {
        EffectItem item;
        InputStream inputStream = getResources().openRawResource(R.raw.effect);
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            while (true) {
                int ctr = inputStream.read();
                if (ctr == -1) {
                    break;
                }
                outputStream.write(ctr);
            }
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            // Expects {"Effect":[{"EffectName":...}]}; each name later picks an asset under
            // effect/cat_01 in applyEffect. A missing key stops the loop with the earlier items
            // kept.
            JSONArray jsonArray = new JSONObject(outputStream.toString()).getJSONArray("Effect");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                String name = object.getString("EffectName");

                item = new EffectItem();
                item.setName(name);
                item.setSelected(false);

                this.effects.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
