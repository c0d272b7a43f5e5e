/*
 * Wraps one drawable resource id; the field is public and is also readable through the getter.
 */
package selnonor.com.ghostphotoeditor.model;

/**
 * One sticker of the editor's strip: the drawable it shows and places.
 */
public class StickerItem {
    public int imageRes;

    public StickerItem(int imageRes) {
        this.imageRes = imageRes;
    }

    public int getImageRes() {
        return this.imageRes;
    }
}
