/*
 * Holds a context and a TextInputListener set through setListener; the interface receives the view
 * together with the text entered for it.
 */
package selnonor.com.ghostphotoeditor.View;

import android.content.Context;
import android.view.View;

/**
 * Hands text that the user typed for a sticker to its listener.
 */
public class TextInputHelper {
    private final Context context;
    private TextInputListener listener;

    public TextInputHelper(Context context) {
        this.context = context;
    }

    public void setListener(TextInputListener listener) {
        this.listener = listener;
    }

    public interface TextInputListener {
        void onTextEntered(View view, String text);
    }
}
