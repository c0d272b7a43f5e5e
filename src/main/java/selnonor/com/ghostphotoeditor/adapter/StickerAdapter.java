/*
 * Lists sticker images, and tapping one creates an EditableView on a shared overlay layout.
 * currentSticker is the one sticker in edit mode. selectSticker and onEdit move edit mode from one
 * sticker to another, clearSelection turns it off, and setStickerAlpha acts on the current
 * sticker. The stickers list follows the overlay's order for stickers this adapter adds. Deleting
 * a sticker removes it from both the list and the overlay, and bring-to-front moves it to the end
 * of both.
 */
package selnonor.com.ghostphotoeditor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lillc.ghostinphoto.R;

import selnonor.com.ghostphotoeditor.Activity.EditActivity;
import selnonor.com.ghostphotoeditor.View.EditableView;
import selnonor.com.ghostphotoeditor.model.StickerItem;

import java.util.ArrayList;
import java.util.List;

public class StickerAdapter extends RecyclerView.Adapter {


    Context context;


    /**
     * The overlay that receives every sticker view. Stickers are added on top of whatever children
     * it already holds.
     */
    RelativeLayout layer;
    public
    EditableView currentSticker;
    List<StickerItem> images;
    /**
     * Kept in stacking order, so the last entry is the topmost sticker added here.
     */
    private ArrayList<View> stickers;

    public StickerAdapter(List<StickerItem> items, RelativeLayout layer, Context context) {

        this.images = items;
        this.layer = layer;
        this.context = context;
        this.stickers = new ArrayList<>();
    }


    private void selectSticker(EditableView selectedSticker) {
        // Edit mode is cleared on the previous sticker first, so at most one sticker shows it. The
        // null check covers the first sticker.
        if (currentSticker != null) {
            currentSticker.setInEdit(false);
        }
        currentSticker = selectedSticker;
        selectedSticker.setInEdit(true);
    }

    /**
     * indexSticker indexes images and decides which picture the new sticker shows.
     */
    private void addSticker(final int indexSticker) {

        final EditableView sticker = new EditableView(context);
        sticker.setImageResource(images.get(indexSticker).getImageRes());
        sticker.setOperationListener(new EditableView.StickerListener() {
            @Override
            public void onDelete() {
                // Removing the sticker from both the list and the layer keeps them in step. The
                // sticker is the one captured when it was created.
                stickers.remove(sticker);
                layer.removeView(sticker);
            }

            @Override
            public void onEdit(EditableView newSticker) {
                // Edit mode moves from the previous sticker to newSticker, and newSticker becomes
                // current.
                currentSticker.setInEdit(false);
                currentSticker = newSticker;
                currentSticker.setInEdit(true);
            }

            @Override
            public void onBringToFront(EditableView selectedSticker) {
                // move the touched sticker to the end of the list
                int idx = stickers.indexOf(selectedSticker);
                // The layer draws its children in order, so its last child shows on top of image
                // and text stickers alike.
                layer.bringChildToFront(selectedSticker);
                // If the sticker is already last, the list order matches and nothing moves.
                if (idx == stickers.size() - 1) {
                    return;
                }
                EditableView bringToFront = (EditableView) stickers.remove(idx);
                // Adding at index size appends the sticker. For example, with [a, b, c] and a
                // touched, the list becomes [b, c, a].
                stickers.add(stickers.size(), bringToFront);
            }
        });
        // MATCH_PARENT makes each sticker view span the whole layer.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layer.addView(sticker, params);
        stickers.add(sticker);
        // A new sticker immediately becomes the one in edit mode.
        selectSticker(sticker);

    }


    @Override
    public int getItemCount() {
        return images.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int indexData) {
        bindImageHolder((ImageViewHolder) viewHolder, indexData);
    }

    public void setStickerAlpha(float alpha){
        if (currentSticker != null){
            // The alpha is on a 0–100 scale and is turned into View alpha from 0 to 1. For
            // example, 50 gives 0.5.
            currentSticker.setAlpha(alpha/100);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int IDViewType) {
        return createImageHolder(parent, IDViewType);
    }

    public static class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public ImageViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
        }
    }

    public void bindImageHolder(ImageViewHolder holder, final int position) {

        holder.imageView.setImageResource(images.get(position).imageRes);
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every tap adds a new sticker, so tapping the same image twice gives two
                // independent stickers.
                addSticker(position);
                if (context instanceof EditActivity){
                    ((EditActivity) context).onImageEdited();
                }
            }
        });

    }


    public ImageViewHolder createImageHolder(ViewGroup viewGroup, int viewID) {
        View item_layout = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.activity_edit_row, viewGroup, false);
        ImageViewHolder viewHolder = new ImageViewHolder(item_layout);
        return viewHolder;
    }

    public void clearSelection() {
        if (currentSticker != null){
            // Only the edit state is cleared. currentSticker stays set, so setStickerAlpha still
            // affects it afterwards.
            currentSticker.setInEdit(false);
        }
    }
}
