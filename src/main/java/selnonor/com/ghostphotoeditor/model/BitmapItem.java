/*
 * Holds one filter's id, display name, selection flag and the two bitmaps made for it. getPath
 * builds the curve asset's path from the id alone, so setId must be called before getPath.
 */
package selnonor.com.ghostphotoeditor.model;

import android.graphics.Bitmap;

/**
 * One filter of res/raw/filter.json: its tone curve is assets/filter/ID.acv and its bitmap the
 * editor's photo seen through it.
 */
public class BitmapItem {
    private String name;
    private String id;
    private Bitmap bitmap;
    private Bitmap preview;
    private boolean selected;

    public void setName(String name) {
        this.name = name;
    }

    public void setId(String id) {
        this.id = id;
    }

    /** The asset path of the filter's curve file. */
    public String getPath() {
        // With id still null this yields filter/null.acv, since string concatenation prints null.
        return "filter/" + this.id + ".acv";
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setPreview(Bitmap preview) {
        this.preview = preview;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
