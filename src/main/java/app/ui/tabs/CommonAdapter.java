package app.ui.tabs;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * RecyclerView adapter over a list of items of several kinds. Each item is bound by the first
 * registered BaseRecyclerAdapter whose item class it is an instance of. Header views come before
 * the items and footer views after them. A delegate is registered as an instance or by its class
 * (made with its no-argument constructor); the data is read and replaced under the names the
 * callers use (data, items, list, ...), all the same list.
 */
public class CommonAdapter extends RecyclerView.Adapter<ViewHolder> {
    private static final int HEADER = Integer.MIN_VALUE, FOOTER = Integer.MIN_VALUE / 2;

    public List<Object> mData;
    private final List<BaseRecyclerAdapter<Object>> delegates = new ArrayList<>();
    private final List<View> headers = new ArrayList<>();
    private final List<View> footers = new ArrayList<>();
    private OnItemClickListener<Object> onItemClickListener;
    /** With no items, headers and footers are shown only when this is set. */
    private boolean emptyEnabled;

    public CommonAdapter() {
        this(new ArrayList<>());
    }

    @SuppressWarnings("unchecked")
    public CommonAdapter(List<?> data) {
        mData = (List<Object>) data;
    }

    /** Registers delegates: instances, classes, or arrays of either. */
    @SuppressWarnings("unchecked")
    public CommonAdapter register(Object... delegates) {
        for (Object d : delegates) {
            if (d instanceof Object[]) {
                register((Object[]) d);
                continue;
            }
            BaseRecyclerAdapter<Object> delegate;
            try {
                delegate = (BaseRecyclerAdapter<Object>) (d instanceof Class ? ((Class<?>) d).getDeclaredConstructor().newInstance() : d);
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("cannot make " + d, e);
            }
            delegate.setCommonAdapter(this);
            this.delegates.add(delegate);
        }
        return this;
    }

    public CommonAdapter addDelegate(Object... d) { return register(d); }
    public CommonAdapter addItemBinder(Object... d) { return register(d); }
    public CommonAdapter addItemAdapter(Object... d) { return register(d); }
    public CommonAdapter addItemDelegate(Object... d) { return register(d); }
    public CommonAdapter addItemType(Object... d) { return register(d); }
    public CommonAdapter addItemTypes(Object... d) { return register(d); }
    public CommonAdapter registerDelegates(Object... d) { return register(d); }
    public CommonAdapter registerItem(Object... d) { return register(d); }
    public CommonAdapter registerItemTypes(Object... d) { return register(d); }
    public CommonAdapter registerTypes(Object... d) { return register(d); }
    public CommonAdapter setConverter(Object... d) { return register(d); }
    public CommonAdapter add(Object... d) { return register(d); }

    public List<Object> getData() { return mData; }

    /** Replaces the items (the list itself is kept, not copied) and redraws. */
    public void setData(List<?> data) {
        mData = (List<Object>) data;
        notifyDataSetChanged();
    }

    public List<Object> getItems() { return mData; }
    public List<Object> getList() { return mData; }
    public List<Object> getListData() { return mData; }
    public List<Object> getDataList() { return mData; }
    public void setItems(List<?> data) { setData(data); }
    public void setNewData(List<?> data) { setData(data); }
    public void updateItems(List<Object> data) { setData(data); }
    public void updateData(List<Object> data) { setData(data); }

    /** Moves the item at from to to (drag reordering). */
    public void swapItems(int from, int to) {
        Collections.rotate(mData.subList(Math.min(from, to), Math.max(from, to) + 1), from < to ? -1 : 1);
        notifyItemMoved(from + headers.size(), to + headers.size());
    }

    public void addHeaderView(View view) { headers.add(view); notifyDataSetChanged(); }
    public void removeHeaderView(View view) { headers.remove(view); notifyDataSetChanged(); }
    public void addFooterView(View view) { footers.add(view); notifyDataSetChanged(); }
    public void removeFooterView(View view) { footers.remove(view); notifyDataSetChanged(); }
    public int getHeaderCount() { return headers.size(); }
    public int getFooterCount() { return footers.size(); }
    public boolean isEmptyEnabled() { return emptyEnabled; }
    public void setEmptyEnabled(boolean emptyEnabled) { this.emptyEnabled = emptyEnabled; }

    public void setOnItemClickListener(OnItemClickListener<Object> listener) { onItemClickListener = listener; }

    @Override
    public int getItemCount() {
        return mData.isEmpty() && !emptyEnabled ? 0 : headers.size() + mData.size() + footers.size();
    }

    /** A data row's type is its delegate's index (high 16 bits) and the delegate's own type. */
    @Override
    public int getItemViewType(int position) {
        if (position < headers.size()) return HEADER + position;
        int pos = position - headers.size();
        if (pos >= mData.size()) return FOOTER + pos - mData.size();
        Object item = mData.get(pos);
        for (int i = 0; i < delegates.size(); i++) {
            if (delegates.get(i).isForItem(item)) return (i << 16) | delegates.get(i).getItemViewType(pos, item);
        }
        throw new IllegalStateException("no delegate for " + item);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType < 0) {
            View view = viewType < FOOTER ? headers.get(viewType - HEADER) : footers.get(viewType - FOOTER);
            if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
            FrameLayout box = new FrameLayout(parent.getContext());
            box.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            box.addView(view);
            return new ViewHolder(box, this);
        }
        int layout = delegates.get(viewType >>> 16).getLayoutId(viewType & 0xFFFF);
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false), this);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        int viewType = holder.getItemViewType();
        if (viewType < 0) return;
        int pos = position - headers.size();
        Object item = mData.get(pos);
        delegates.get(viewType >>> 16).convert(holder, item);
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(v -> onItemClickListener.onItemClick(item, holder.getAdapterPosition() - headers.size()));
        }
    }
}
