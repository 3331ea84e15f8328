package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a list of T. Subclasses create and bind holders, and this class attaches row click and
 * long click listeners that report to a single OnItemClickListener.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter {
    private Context context;
    private List<T> items;
    private OnItemClickListener itemClickListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder must be a BaseViewHolder, which holds because onCreateViewHolder only
        // returns createItemViewHolder results. bindItem binds with the position passed in, which
        // the holder's adapter position may not match yet.
        bindItem((BaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    /**
     * The list is stored as given, so clearItems, addItems and removeItem change the caller's
     * list. None of them notify the adapter, so the caller must notify it after any change.
     */
    public BaseRecyclerAdapter(Context context, ArrayList<T> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * creates view holder
     */
    public BaseViewHolder newViewHolder(ViewGroup parent, int itemViewType) {
        return createItemViewHolder(parent, itemViewType);
    }

    /**
     * subclasses should implement item creation
     */
    public abstract BaseViewHolder createItemViewHolder(ViewGroup parent, int itemViewType);

    /**
     * binds item
     */
    public void bindItem(final BaseViewHolder viewHolder, int position) {

        // binds viewholder
        bindItemViewHolder(viewHolder, position);

        // attaches click listener
        attachClickListener(viewHolder);

        // attaches long click listener
        attachLongClickListener(viewHolder);
    }

    /**
     * subclasses should implement update view data here
     */
    public abstract void bindItemViewHolder(final RecyclerView.ViewHolder holder, int position);

    /**
     * returns context
     */
    public Context getContext() {
        return this.context;
    }

    /**
     * clears all items
     */
    public void clearItems() {
        this.items.clear();
    }

    /**
     * adds items
     */
    public void addItems(ArrayList<T> items) {
        // Appends in order and keeps duplicates.
        this.items.addAll(items);
    }

    /**
     * returns item at position
     */
    public T getItem(int position) {
        // Returns null for a null list or a position outside 0..size-1, including NO_POSITION
        // (-1).
        if (this.items != null && position > -1 && position < items.size())
            return items.get(position);
        else
            return null;
    }

    /**
     * remove item
     */
    public boolean removeItem(int position) {
        // Later items shift down by one. An out-of-range position throws
        // IndexOutOfBoundsException. Returns false when the removed element was null.
        return items.remove(position) != null;
    }

    /**
     * click listener
     */
    public void setItemClickListener(final OnItemClickListener clickListener) {
        itemClickListener = clickListener;
    }

    /**
     * attaches click listener
     */
    void attachClickListener(final RecyclerView.ViewHolder viewHolder) {
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after binding still gets clicks.
                // While it is null, clicks are ignored.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, viewHolder.getAdapterPosition());
                }
            }
        });
    }

    /**
     * attaches long click listener
     */
    void attachLongClickListener(final RecyclerView.ViewHolder viewHolder) {
        viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemLongClick(v, viewHolder.getAdapterPosition());
                }
                // Returns true even with no listener, so a long press is always consumed and no
                // plain click follows it.
                return true;
            }
        });
    }

    /**
     * click listener
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    static class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }
}
