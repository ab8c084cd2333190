// Stand-in for hfradapter (not the real library).
package com.mbh.hfradapter;

import android.content.Context;
import android.view.*;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.*;

/** Rows: headers, items, an optional loading row, footers. Item positions exclude headers. */
public abstract class HFRAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_HEADER = 9876, TYPE_FOOTER = 9875, TYPE_LOADING = 9874;
    private List<T> items = new ArrayList<>();
    private final List<View> headers = new ArrayList<>(), footers = new ArrayList<>();
    private View loadingView;
    private boolean loading;
    private OnItemClickedListener onItemClickedListener;

    public interface OnItemClickedListener {
        void onItemClicked(View view, int position);
    }

    protected abstract int layoutId(int type);
    protected abstract VH viewHolder(View view, int type);
    protected abstract void onBindItemViewHolder(VH holder, int position, int type);
    protected int getItemType(int position) { return 0; }
    protected boolean onCreateItemFillWidth() { return true; }

    public List<T> getItems() { return items; }
    public T getItem(int position) { return items.get(position); }
    public void setAll(List<T> newItems) { setItems(newItems); }
    public boolean isLoading() { return loading; }
    public void setOnItemClickedListener(OnItemClickedListener listener) { onItemClickedListener = listener; }
    public void notifyChildDataSetChanged() { notifyItemRangeChanged(headers.size(), items.size()); }

    public void setItems(List<T> newItems) {
        items = new ArrayList<>(newItems);
        notifyDataSetChanged();
    }

    public void addAll(List<? extends T> more) {
        items.addAll(more);
        notifyItemRangeInserted(headers.size() + items.size() - more.size(), more.size());
    }

    public void removeChild(int position) {
        items.remove(position);
        notifyItemRemoved(headers.size() + position);
        notifyItemRangeChanged(headers.size() + position, items.size() - position);
    }

    public void addHeader(View view) {
        if (headers.contains(view)) return;
        headers.add(view);
        notifyItemInserted(headers.size() - 1);
    }

    public void addFooter(View view) {
        if (footers.contains(view)) return;
        footers.add(view);
        notifyItemInserted(getItemCount() - 1);
    }

    public void setLoadingView(Context context, int layoutRes) {
        loadingView = LayoutInflater.from(context).inflate(layoutRes, null, false);
    }

    public void setLoading(boolean value) {
        if (loadingView == null || loading == value) return;
        loading = value;
        if (value) notifyItemInserted(headers.size() + items.size());
        else notifyItemRemoved(headers.size() + items.size());
    }

    @Override
    public int getItemCount() {
        return headers.size() + items.size() + (loading ? 1 : 0) + footers.size();
    }

    @Override
    public int getItemViewType(int position) {
        int i = position - headers.size();
        if (i < 0) return TYPE_HEADER;
        if (i < items.size()) return getItemType(i);
        return loading && i == items.size() ? TYPE_LOADING : TYPE_FOOTER;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        RecyclerView.LayoutParams full = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (type >= TYPE_LOADING && type <= TYPE_HEADER) {
            FrameLayout box = new FrameLayout(parent.getContext());
            box.setLayoutParams(full);
            return new RecyclerView.ViewHolder(box) { };
        }
        View v = LayoutInflater.from(parent.getContext()).inflate(layoutId(type), parent, false);
        if (onCreateItemFillWidth()) v.setLayoutParams(full);
        return viewHolder(v, type);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position), i = position - headers.size();
        if (type >= TYPE_LOADING && type <= TYPE_HEADER) {
            View v = type == TYPE_HEADER ? headers.get(position) : type == TYPE_LOADING ? loadingView
                    : footers.get(i - items.size() - (loading ? 1 : 0));
            FrameLayout box = (FrameLayout) holder.itemView;
            if (v.getParent() == box) return;
            if (v.getParent() != null) ((ViewGroup) v.getParent()).removeView(v);
            box.removeAllViews();
            box.addView(v, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return;
        }
        if (onItemClickedListener != null) holder.itemView.setOnClickListener(v -> {
            int p = holder.getAdapterPosition() - headers.size();
            if (p >= 0 && p < items.size()) onItemClickedListener.onItemClicked(v, p);
        });
        onBindItemViewHolder((VH) holder, i, type);
    }
}
