package selnonor.com.ghostphotoeditor.View;

import android.content.Context;
import android.widget.ImageView;

/**
 * SKELETON: to be filled in.
 */
public class TextStickerView extends ImageView {

    public TextStickerView(Context context, int color, long id) {
        super(context);
    }

    public void setOperationListener(OperationListener listener) {
    }

    public void setInEdit(boolean inEdit) {
    }

    public String getmStr() {
        return "";
    }

    public void setText(String text) {
    }

    public void setFont(String fontName) {
    }

    public void setcolor(int colorRes) {
    }

    public interface OperationListener {
        void onDelete();

        void onSelect(TextStickerView sticker);

        void onMoveToFront(TextStickerView sticker);

        void onClick(TextStickerView sticker);
    }
}
