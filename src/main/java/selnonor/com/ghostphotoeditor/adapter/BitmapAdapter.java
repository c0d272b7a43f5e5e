/*
 * Shows a list of BitmapItem thumbnails, highlights the selected one, and reports taps back to
 * EditActivity. RecyclerView first calls onCreateViewHolder, which builds a BitmapViewHolder
 * through createBitmapHolder. It then calls onBindViewHolder, which hands that holder to
 * bindBitmapHolder. Selection state lives in each BitmapItem rather than in the adapter, and is
 * read only at bind time. After anything changes isSelected, rows repaint only once they are
 * re-bound, for example through clearSelection.
 */
package selnonor.com.ghostphotoeditor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lillc.ghostinphoto.R;

import selnonor.com.ghostphotoeditor.Activity.EditActivity;
import selnonor.com.ghostphotoeditor.model.BitmapItem;

import java.util.ArrayList;

public class BitmapAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Receives onFilterSelected on every tap. It is kept apart from context, which only supplies
     * the inflater and the EditActivity check.
     */
    private EditActivity activity;
    private LayoutInflater inflater;
    /**
     * Held by reference, not copied. Changes made to this list elsewhere appear only after a
     * notify call.
     */
    private ArrayList<BitmapItem> items;

    /**
     * Leaves every field null. getItemCount then reports 0 rows, so nothing is created or bound.
     */
    public BitmapAdapter(){}

    public BitmapAdapter(Context context, EditActivity activity, ArrayList<BitmapItem> items) {
        this.context = context;
        this.activity = activity;
        this.items = items;
        // Built once from context and reused for every row inflation.
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int IDViewType) {
        return createBitmapHolder(parent, IDViewType);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so RecyclerView shows no rows instead of failing.
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, @SuppressLint("RecyclerView") final int indexData) {
        // The cast holds because onCreateViewHolder only ever returns a BitmapViewHolder.
        bindBitmapHolder((BitmapViewHolder) viewHolder, indexData);
    }

    public class BitmapViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private View statusView;

        public BitmapViewHolder(View itemView) {
            super(itemView);
            // Both views are looked up once per holder and reused each time RecyclerView recycles
            // it.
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

    public BitmapViewHolder createBitmapHolder(ViewGroup viewGroup, int viewID) {
        View itemView =
                inflater.inflate(
                        R.layout.item_list,
                        viewGroup,
                        false
                );
        BitmapViewHolder bitmapViewHolder = new BitmapViewHolder(itemView);
        return bitmapViewHolder;
    }

    public void bindBitmapHolder(BitmapViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // The position comes from RecyclerView, so it is below getItemCount.
        final BitmapItem item = items.get(position);
        // Both branches set a background because holders are recycled. Without the else, a reused
        // row would keep an earlier highlight.
        if (item.isSelected()) {
            holder.getStatusView().setBackgroundResource(R.drawable.item_list_choose);
        } else {
            holder.getStatusView().setBackgroundResource(R.color.text_swag_transparent);
        }
        holder.getImageView().setImageBitmap(item.getBitmap());
        // Each bind replaces the previous listener, so a recycled row reports its newly bound
        // position rather than an old one.
        holder.getStatusView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the bound position and the current list size. onFilterSelected always goes
                // through the activity field, while onImageEdited runs only for an EditActivity
                // context.
                activity.onFilterSelected(position, items.size());
                if(context instanceof EditActivity){
                    ((EditActivity) context).onImageEdited();
                }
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
