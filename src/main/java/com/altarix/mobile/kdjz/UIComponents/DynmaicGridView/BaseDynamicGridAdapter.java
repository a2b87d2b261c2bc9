package com.altarix.mobile.kdjz.UIComponents.DynmaicGridView;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapter for a DynamicGridView over a list of items that it keeps in its own list. Each item
 * object gets an id when it enters the list, which stays with it while the grid reorders.
 */
public abstract class BaseDynamicGridAdapter extends BaseAdapter implements DynamicGridAdapterInterface {

    private final Context mContext;
    private final List<Object> mItems = new ArrayList<Object>();
    private final Map<Object, Long> mIds = new IdentityHashMap<Object, Long>();
    private long mNextId = 0;
    private final int mColumnCount;

    protected BaseDynamicGridAdapter(Context context, List<?> items, int columnCount) {
        mContext = context;
        mColumnCount = columnCount;
        addAll(items);
    }

    private void addAll(List<?> items) {
        for (Object item : items) {
            mItems.add(item);
            if (!mIds.containsKey(item)) {
                mIds.put(item, mNextId++);
            }
        }
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * The adapter's list in its current order; the grid reorders it in place.
     */
    public List<Object> getItems() {
        return mItems;
    }

    /**
     * Replaces all items.
     */
    public void set(List<?> items) {
        mItems.clear();
        mIds.clear();
        addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        Long id = mIds.get(mItems.get(position));
        return id == null ? position : id;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Moves the item at oldPosition to newPosition; the items between shift by one.
     */
    @Override
    public void reorderItems(int newPosition, int oldPosition) {
        if (newPosition < 0 || newPosition >= mItems.size() || oldPosition < 0 || oldPosition >= mItems.size()) {
            return;
        }
        mItems.add(newPosition, mItems.remove(oldPosition));
        notifyDataSetChanged();
    }

    @Override
    public boolean canReorder(int position) {
        return true;
    }

    @Override
    public int getColumnCount() {
        return mColumnCount;
    }
}
