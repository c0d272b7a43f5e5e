package selnonor.com.ghostphotoeditor.View;

import android.content.Context;
import android.widget.ImageView;

/**
 * SKELETON: to be filled in.
 */
public class EditableView extends ImageView {

    public EditableView(Context context) {
        super(context);
    }

    public void setOperationListener(StickerListener listener) {
    }

    public void setInEdit(boolean inEdit) {
    }

    public interface StickerListener {
        void onDelete();

        void onEdit(EditableView sticker);

        void onBringToFront(EditableView sticker);
    }
}
