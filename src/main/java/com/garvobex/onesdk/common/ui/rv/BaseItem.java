/*
 * A self-typed base: T extends BaseItem<T>, so a subclass passes itself as T and its click
 * listener receives the subclass without a cast. The layout id also serves as the adapter's view
 * type, and the listener may stay null.
 */
package com.garvobex.onesdk.common.ui.rv;

/**
 * One row of a BaseItemAdapter list: its layout, how it binds, and an optional click listener.
 *
 * @param <T> the item's own class, handed back to the click listener
 */
public abstract class BaseItem<T extends BaseItem<T>> {
    private final int layoutId;
    private OnItemClickListener<T> onItemClickListener;

    public BaseItem(int layoutId) {
        this.layoutId = layoutId;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public abstract void bind(ItemViewHolder holder, int position);

    public OnItemClickListener<T> getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener<T> {
        void onItemClick(ItemViewHolder holder, T item, int position);
    }
}
