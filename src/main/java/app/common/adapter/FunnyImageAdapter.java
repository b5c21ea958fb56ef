/*
 * Feeds a RecyclerView from a shared list of FunnyImageItem. getItemViewType treats each null
 * entry as the loading row, onCreateViewHolder inflates the matching layout, and onBindViewHolder
 * fills item rows and wires their clicks. The list and both listeners are public fields that
 * callers set directly. The listeners are read only when a row is tapped, so they can be set or
 * replaced after rows are bound. Changes to the list show only once the adapter is notified, as
 * with any RecyclerView adapter.
 */
package app.common.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.common.model.FunnyImageItem;

import com.squareup.picasso.Picasso;

import java.util.List;

import net.veltenia.mathone.R;

/**
 * The image list: a row shows the item's title, image, views, likes and dislikes; a null entry is
 * the loading row.
 */
public class FunnyImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int VIEW_ITEM = 0;
    public static final int VIEW_LOADING = 1;

    public interface OnItemClickListener {
        void onItemClick(FunnyImageItem item);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(FunnyImageItem item);
    }

    public List<FunnyImageItem> items;
    public OnItemClickListener onItemClickListener;
    public OnItemLongClickListener onItemLongClickListener;

    public FunnyImageAdapter(List<FunnyImageItem> items) {
        this.items = items;
    }

    @Override
    public int getItemViewType(int position) {
        // A list [a, b, null] gives the types 0, 0, 1, so only the last row uses the loading
        // layout.
        return items.get(position) == null ? VIEW_LOADING : VIEW_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == VIEW_LOADING ? R.layout.funny_image_loading : R.layout.funny_image_item;
        // An empty anonymous holder is enough because binding looks every view up by id on
        // itemView.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false)) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final FunnyImageItem item = items.get(position);
        // The loading row has nothing to bind and gets no click handlers.
        if (item == null) {
            return;
        }
        View row = holder.itemView;
        ((TextView) row.findViewById(R.id.title)).setText(item.title);
        ((TextView) row.findViewById(R.id.views)).setText(item.views);
        ((TextView) row.findViewById(R.id.likes)).setText(item.likes);
        ((TextView) row.findViewById(R.id.dislikes)).setText(item.dislikes);
        // Picasso is asked to load only when the item has a non-null, non-empty image URL.
        if (item.serverImage != null && !item.serverImage.isEmpty()) {
            Picasso.with(row.getContext()).load(item.serverImage).into((ImageView) row.findViewById(R.id.image));
        }
        // onItemClickListener is read when the row is tapped, not when it is bound; with none set,
        // the tap does nothing.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(item);
                }
            }
        });
        row.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onItemLongClickListener != null) {
                    onItemLongClickListener.onItemLongClick(item);
                }
                // Returning true consumes the long press even with no listener, so no plain click
                // follows it.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        // The loading row counts as an entry, since it is a null in the same list.
        return items.size();
    }
}
