/*
 * Adds a centred line of text, drawn through drawContent so it follows the sticker's matrix. Its
 * own OperationListener takes the place of the base listener: every hook the base class routes to
 * StickerListener is overridden here, so only OperationListener hears this sticker's events.
 */
package selnonor.com.ghostphotoeditor.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;

/**
 * A text sticker: moves, scales, turns and is deleted like an image sticker, and draws its text
 * in its colour and font over its picture (the bubble). A tap on an unselected one selects it, a
 * tap on the selected one asks for its text to be edited.
 */
public class TextStickerView extends EditableView {
    /**
     * Centre alignment lets drawText take the bubble's middle as x.
     */
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OperationListener listener;
    /**
     * Empty until setText is called, and nothing is drawn while it is empty.
     */
    private String mStr = "";

    /** color is a colour value; id is not used by the view. */
    public TextStickerView(Context context, int color, long id) {
        super(context);
        this.textPaint.setColor(color);
        this.textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOperationListener(OperationListener listener) {
        this.listener = listener;
    }

    public String getmStr() {
        return this.mStr;
    }

    public void setText(String text) {
        this.mStr = text;
        invalidate();
    }

    /** fontName is the file name of a font in the assets. */
    public void setFont(String fontName) {
        this.textPaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontName));
        invalidate();
    }

    /** colorRes is a colour resource id, as the colour strip hands it on. */
    public void setcolor(int colorRes) {
        this.textPaint.setColor(ContextCompat.getColor(getContext(), colorRes));
        invalidate();
    }

    @Override
    protected void drawContent(Canvas canvas, int width, int height) {
        if (this.mStr.isEmpty()) {
            return;
        }
        // Sized to the bubble, then shrunk until the whole line fits inside it.
        this.textPaint.setTextSize(height * 0.4f);
        float textWidth = this.textPaint.measureText(this.mStr);
        if (textWidth > width * 0.9f) {
            this.textPaint.setTextSize(this.textPaint.getTextSize() * width * 0.9f / textWidth);
        }
        // Centres the glyphs vertically: ascent is negative, so with ascent -60 and descent 15 on
        // a bubble 200 high the baseline lands at 100 + 22.5 = 122.5.
        float baseline = height / 2f - (this.textPaint.ascent() + this.textPaint.descent()) / 2;
        canvas.drawText(this.mStr, width / 2f, baseline, this.textPaint);
    }

    @Override
    protected void onPictureTouched() {
        // Selection is requested only when the sticker is not yet selected; it is raised to the
        // front on every touch.
        if (!isInEdit()) {
            this.listener.onSelect(this);
        }
        this.listener.onMoveToFront(this);
    }

    @Override
    protected void onPictureTapped(boolean wasInEdit) {
        // wasInEdit is taken before onPictureTouched, so the tap that selects a sticker does not
        // also open its text for editing.
        if (wasInEdit) {
            this.listener.onClick(this);
        }
    }

    @Override
    protected void onDeletePressed() {
        this.listener.onDelete();
    }

    public interface OperationListener {
        void onDelete();

        void onSelect(TextStickerView sticker);

        void onMoveToFront(TextStickerView sticker);

        void onClick(TextStickerView sticker);
    }
}
