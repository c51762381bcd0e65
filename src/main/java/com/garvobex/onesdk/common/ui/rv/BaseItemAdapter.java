/*
 * Shows a list of BaseItems. The adapter asks each item for its layout id, uses that id as the
 * view type, inflates that layout for new holders and lets the item bind itself.
 */
package com.garvobex.onesdk.common.ui.rv;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a list of BaseItems; each item brings its layout (the view type) and binds itself.
 * It keeps the caller's list, so changes to that list show after notifyDataSetChanged.
 */
public class BaseItemAdapter<T extends BaseItem<T>> extends RecyclerView.Adapter<ItemViewHolder> {
    private List<T> items = new ArrayList<>();

    public void setItems(List<T> items) {
        // Null becomes an empty list, so getItemCount returns 0 instead of throwing.
        this.items = items != null ? items : new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Items with the same layout id share recycled holders, whatever their class.
        return items.get(position).getLayoutId();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        T item = items.get(position);
        item.bind(holder, position);
        holder.itemView.setOnClickListener(v -> {
            // The listener is read at click time, so one set after binding still works without a
            // rebind.
            if (item.getOnItemClickListener() != null) {
                item.getOnItemClickListener().onItemClick(holder, item, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
