/*
 * Shows a fixed palette of color buttons and sends the tapped color to the editor. The row count
 * comes from the colors array, not from the items list passed in. A tap stores the color resource
 * ID in FontManager and passes the same ID to EditActivity.setTextColor. Both happen only when the
 * context is an EditActivity.
 */
package selnonor.com.ghostphotoeditor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.lillc.ghostinphoto.R;

import selnonor.com.ghostphotoeditor.Activity.EditActivity;
import selnonor.com.ghostphotoeditor.model.FontManager;

import java.util.List;

public class ColorAdapter extends RecyclerView.Adapter {
    List<Object> items;
    Context context;
    /**
     * These are color resource IDs, not ARGB values, and row i shows colors[i]. There are nine
     * entries, and one resource appears twice, so two rows look and act the same.
     */
    private Integer[] colors = {
            R.color.red,
            R.color.black,
            R.color.green,
            R.color.yellow,
            R.color.blue,
            R.color.pink,
            R.color.gre,
            R.color.green,
            R.color.brawon
    };


    public ColorAdapter(List<Object> items, Context context) {

        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // The size is fixed by the array, so it does not depend on the items list.
        return colors.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindColorHolder((ColorViewHolder) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int IDViewType) {
        return createColorHolder(parent, IDViewType);
    }

    public class ColorViewHolder extends RecyclerView.ViewHolder {
        Button button;

        public ColorViewHolder(View itemView) {
            super(itemView);
            button = (Button) itemView.findViewById(R.id.button);
        }
    }


    public void bindColorHolder(ColorViewHolder holder, final int position) {
        // getColor turns the resource ID into the color value that setBackgroundColor needs.
        holder.button.setBackgroundColor(context.getResources().getColor(colors[position]));
        holder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Logs the raw resource ID, not the resolved color.
                Log.d("<>>", "" + colors[position]);
                if (context instanceof EditActivity) {
                    // Both receivers get the resource ID, so any use of it as a color must resolve
                    // it through resources first.
                    FontManager.setColor(colors[position]);
                    ((EditActivity) context).setTextColor(colors[position]);
                }
            }
        });

    }

    public ColorViewHolder createColorHolder(ViewGroup viewGroup, int viewID) {
        // Inflates with the parent's context rather than the stored context field.
        View item_layout = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.custom_color_row, viewGroup, false);
        ColorViewHolder viewHolder = new ColorViewHolder(item_layout);
        return viewHolder;
    }
}
