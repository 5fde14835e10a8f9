/*
 * Abstract list adapter that keeps items in a public list and answers count, item and id lookups
 * from it, leaving getView to subclasses.
 */
package app.chat.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {
    public List<T> items = new ArrayList<>();

    public BaseListAdapter(Context context) {
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getItem then returns null for every position.
        return items != null ? items.size() : 0;
    }

    @Override
    public T getItem(int postion) {
        // Any position outside 0..count-1 returns null instead of throwing, including every
        // position when the list is empty.
        return (postion < 0 || postion >= getCount()) ? null : items.get(postion);
    }

    @Override
    public long getItemId(int postion) {
        return postion;
    }

}
