/*
 * Lists EffectItem thumbnails, loading each preview from app assets with Glide, and forwards a
 * tapped effect to EditActivity. Rows are built through createEffectHolder and filled in by
 * bindEffectHolder, which reads each item's isSelected to choose the highlight. The effects list
 * is shared by reference, so a selection change made elsewhere appears only after clearSelection
 * or another notify call re-binds the rows. Each tap calls onImageEdited first and then
 * applyEffect with the effect captured when the row was bound.
 */
package selnonor.com.ghostphotoeditor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lillc.ghostinphoto.R;

import selnonor.com.ghostphotoeditor.Activity.EditActivity;
import selnonor.com.ghostphotoeditor.model.EffectItem;

import java.util.ArrayList;

public class EffectAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Used both as the Glide lifecycle owner and as the receiver of tap callbacks.
     */
    private EditActivity activity;
    private LayoutInflater inflater;
    /**
     * Held by reference, not copied. A null list makes getItemCount report no rows.
     */
    private ArrayList<EffectItem> effects;

    public EffectAdapter(Context context, EditActivity activity, ArrayList<EffectItem> items) {
        this.context = context;
        this.activity = activity;
        this.effects = items;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int IDViewType) {
        return createEffectHolder(parent, IDViewType);
    }

    @Override
    public int getItemCount() {
        if (effects != null) {
            return effects.size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int indexData) {
        // The cast holds because onCreateViewHolder only ever creates an EffectViewHolder.
        bindEffectHolder((EffectViewHolder) viewHolder, indexData);
    }

    public class EffectViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private View statusView;

        public EffectViewHolder(View itemView) {
            super(itemView);
            // Same item_list layout and view ids as the bitmap list, so both lists share one row
            // design.
            imageView = (ImageView) itemView.findViewById(R.id.imv_list);
            statusView = itemView.findViewById(R.id.v_status_choose);
        }

        public ImageView getImageView() {
            return imageView;
        }

        public View getStatusView() {
            return statusView;
        }
    }

    public EffectViewHolder createEffectHolder(ViewGroup viewGroup, int viewID) {
        View itemView =
                inflater.inflate(
                        R.layout.item_list,
                        viewGroup,
                        false
                );
        // The view is inflated against the parent without attaching it, because RecyclerView
        // attaches rows itself.
        EffectViewHolder bitmapViewHolder = new EffectViewHolder(itemView);
        return bitmapViewHolder;
    }

    public void bindEffectHolder(EffectViewHolder holder, final int indexData) {
        final EffectItem effect = effects.get(indexData);
        // The background is set on both branches so a recycled holder never keeps an old
        // highlight.
        if (effect.isSelected()) {
            holder.getStatusView().setBackgroundResource(R.drawable.item_list_choose);
        } else {
            holder.getStatusView().setBackgroundResource(R.color.text_swag_transparent);
        }
        final String effectPath = "file:///android_asset/effect/cat_01/" + effect.getName() + ".jpg";
        // Glide loads asynchronously, ties the request to the activity's lifecycle, and replaces
        // any earlier load into this recycled ImageView.
        Glide.with(activity).load(effectPath).into(holder.getImageView());

        // The click target is the status overlay, not the image. The effect is captured at bind
        // time, and onImageEdited runs before applyEffect.
        holder.getStatusView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onImageEdited();
                activity.applyEffect(effect);
            }
        });
    }

    /**
     * Re-binds every row, so that only the item now marked selected shows the highlight.
     */
    public void clearSelection() {
        notifyDataSetChanged();
    }
}
