/*
 * Keeps the picked font, the picked colour and a cached bitmap in static fields, so every screen
 * of the process reads and writes one shared copy. Nothing here resets them.
 */
package selnonor.com.ghostphotoeditor.model;

import android.graphics.Bitmap;

/**
 * The text style last picked from the editor's strips, and a bitmap for the editor to open with
 * in place of its intent's image.
 */
public class FontManager {
    private static String font;
    private static int color;
    private static Bitmap cachedBitmap;

    public static String getFont() {
        return font;
    }

    public static void setFont(String font) {
        FontManager.font = font;
    }

    public static void setColor(int color) {
        FontManager.color = color;
    }

    public static Bitmap getCachedBitmap() {
        return cachedBitmap;
    }
}
