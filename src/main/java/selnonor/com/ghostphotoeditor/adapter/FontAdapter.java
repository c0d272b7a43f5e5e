/*
 * Lists font asset paths and previews each one by drawing fixed sample text in that typeface. A
 * tapped font is first stored in FontManager and then read back and handed to
 * EditActivity.selectFont. That only happens when the context is an EditActivity.
 */
package selnonor.com.ghostphotoeditor.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lillc.ghostinphoto.R;

import selnonor.com.ghostphotoeditor.Activity.EditActivity;
import selnonor.com.ghostphotoeditor.model.FontManager;

import java.util.ArrayList;

public class FontAdapter extends RecyclerView.Adapter {
    /**
     * Each entry is a path relative to the app's assets folder, passed straight to
     * Typeface.createFromAsset.
     */
    ArrayList<String> fonts;
    Context context;
    public FontAdapter(ArrayList<String> items, Context context) {
        this.fonts = items;
        this.context = context;
    }
    @Override
    public int getItemCount() {
        // The list must be non-null here, since no null check is made.
        return fonts.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int indexData) {
        bindFontHolder((FontViewHolder) viewHolder, indexData);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int IDViewType) {
        return  createFontHolder(parent, IDViewType);
    }

    public class FontViewHolder extends RecyclerView.ViewHolder {
        TextView label;
        public FontViewHolder(View itemView) {
            super(itemView);
            // The label serves as both the preview and the click target for its row.
            label=(TextView)itemView.findViewById(R.id.txtfont);
        }
    }
    public FontViewHolder createFontHolder(ViewGroup viewGroup, int viewID) {
        View item_layout = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.custom_text_row, viewGroup, false);
        FontViewHolder viewHolder = new FontViewHolder(item_layout);
        return viewHolder;
    }


    public void bindFontHolder(FontViewHolder holder, final int position){
        // A new Typeface is created from the asset on every bind, including rebinding of recycled
        // rows. A path missing from assets makes this call fail.
        Typeface tp = Typeface.createFromAsset(context.getResources().getAssets(), String.valueOf(fonts.get(position)));
        holder.label.setTypeface(tp);
        // Every row shows the same sample text, so rows differ only by typeface.
        holder.label.setText("ABCDE");
        holder.label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(context instanceof EditActivity){
                    // The font is set first and then read back, so selectFont receives whatever
                    // FontManager now holds.
                    FontManager.setFont(fonts.get(position));
                    ((EditActivity) context).selectFont(FontManager.getFont());

                }
            }
        });

    }
}
