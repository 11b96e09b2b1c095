/*
 * Flattens its items into one row list for RecyclerView: each item, then its sub-items. For
 * example, A(a1, a2) and B(b1) give rows A, a1, a2, B, b1 and a count of 5. Each row's layout
 * resource is its view type, so onCreateViewHolder inflates it directly and the row binds itself
 * through bindView. Rows change only through setItems, updateItem and removeHeader.
 */
package com.lannotix.ads;

import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows its items as rows, each followed by the rows of its sub-items (a day header, then that
 * day's records).
 */
public class BlockerAdapter<T extends ExpandableListItem> extends RecyclerView.Adapter<BlockerAdapter.Holder> {

    /** How rows appear: with animateChanges on, each bound row fades in over duration. */
    public static class Config {
        boolean animateChanges;
        long duration;
        Interpolator interpolator;

        public Config setAnimateChanges(boolean animateChanges) {
            this.animateChanges = animateChanges;
            return this;
        }

        public Config setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        public Config setInterpolator(Interpolator interpolator) {
            this.interpolator = interpolator;
            return this;
        }
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }

    private final Config config = new Config();
    /**
     * Bound to the main looper, so delayed row changes run on the thread where RecyclerView must
     * be changed.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<T> items = new ArrayList<>();
    private final List<ExpandableListItem> rows = new ArrayList<>();

    public BlockerAdapter(List<T> items) {
        setItems(items);
    }

    public Config getConfig() {
        return config;
    }

    public void setItems(List<T> newItems) {
        items.clear();
        rows.clear();
        // A null list empties the adapter.
        if (newItems != null) {
            items.addAll(newItems);
        }
        for (T item : items) {
            rows.add(item);
            // Sub-items are copied now, so later changes to an item's own list show only after
            // setItems or an updateItem for that row.
            rows.addAll(item.getSubItems());
        }
        notifyDataSetChanged();
    }

    /** A copy of the top-level items (without their sub-items). */
    public List<T> getCurrentItems() {
        return new ArrayList<>(items);
    }

    /** The row of item, or -1. */
    public int getPosition(ExpandableListItem item) {
        return rows.indexOf(item);
    }

    /**
     * After delay ms the row of item leaves the list (removed) or is drawn again. The change is
     * posted, so positions read before it still count the row.
     */
    public void updateItem(final ExpandableListItem item, long delay, final boolean removed) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Looked up again by equals when the post runs, so an item already gone is skipped
                // and the first equal row is the one affected.
                int position = rows.indexOf(item);
                if (position < 0) {
                    return;
                }
                if (removed) {
                    // Only the row is removed; the item's own sub-item list is untouched, so
                    // callers remove the record there too, as CallDateGroup.removeRecord allows.
                    rows.remove(position);
                    notifyItemRemoved(position);
                } else {
                    notifyItemChanged(position);
                }
            }
        }, delay);
    }

    /** The header row at position has no rows left under it: it leaves the list and the items. */
    public void removeHeader(int position) {
        // The removed row is also taken out of items. Its sub-item rows are not touched, which is
        // why none may be left under it.
        items.remove(rows.remove(position));
        notifyItemRemoved(position);
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position).getLayoutRes();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        rows.get(position).bindView(holder.itemView, this);
        // Runs on every bind, including when rows scroll back into view, so each rebound row fades
        // in again.
        if (config.animateChanges) {
            holder.itemView.setAlpha(0f);
            holder.itemView.animate().alpha(1f).setDuration(config.duration).setInterpolator(config.interpolator);
        }
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }
}
