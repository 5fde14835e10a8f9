/*
 * Wraps a ListAdapter and places fixed header views before its rows and footer views after them.
 * Positions run headers first, then the wrapped rows shifted by the header count, then footers.
 * Each method subtracts the header count and passes positions inside the wrapped range on to the
 * wrapped adapter. Header and footer positions report a null item, id -1 and view type -1, and
 * getView returns the stored View itself. The wrapped adapter may be null, which leaves only
 * headers and footers.
 */
package app.media.base.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

public class HeaderFooterAdapter extends BaseAdapter {
    public final List<View> headers;
    public final List<View> footers;
    public ListAdapter wrappedAdapter;

    public HeaderFooterAdapter(ListAdapter adapter) {
        wrappedAdapter = adapter;
        headers = new ArrayList<>();
        footers = new ArrayList<>();
    }

    public int getHeaderCount() {
        return headers.size();
    }

    @Override
    public int getCount() {
        if (wrappedAdapter != null) {
            // Example: 2 headers, 5 wrapped rows and 1 footer give 8 positions: 0 and 1 are
            // headers, 2 to 6 are rows and 7 is the footer.
            return getHeaderCount() + wrappedAdapter.getCount()
                    + footers.size();
        } else {
            return getHeaderCount() + footers.size();
        }
    }

    @Override
    public Object getItem(int position) {
        int header = getHeaderCount();
        if (position < header) {
            return null;
        }
        int adjPosition = position - header;
        if (wrappedAdapter != null && adjPosition < wrappedAdapter.getCount()) {
            return wrappedAdapter.getItem(adjPosition);
        }

        return null;
    }

    @Override
    public long getItemId(int position) {
        int header = getHeaderCount();
        if (wrappedAdapter != null && position >= header) {
            int adjPosition = position - header;
            if (adjPosition < wrappedAdapter.getCount()) {
                return wrappedAdapter.getItemId(adjPosition);
            }
        }
        return -1;
    }

    @Override
    public int getItemViewType(int position) {
        int header = getHeaderCount();
        if (wrappedAdapter != null && position >= header) {
            int adjPosition = position - header;
            if (adjPosition < wrappedAdapter.getCount()) {
                return wrappedAdapter.getItemViewType(adjPosition);
            }
        }
        // View type -1 tells the list not to recycle the view. Header and footer views are
        // therefore never passed to the wrapped adapter as convertView.
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int header = getHeaderCount();
        if (position < header) {
            return headers.get(position);
        }
        int wrappedCount = 0;
        int adjPosition = position - header;
        if (wrappedAdapter != null) {
            wrappedCount = wrappedAdapter.getCount();
            if (adjPosition < wrappedCount) {
                return wrappedAdapter.getView(adjPosition, convertView, parent);
            }
        }
        // In the example above, position 7 gives adjPosition 5 and footer index 0. With no wrapped
        // adapter, wrappedCount stays 0 and footers follow the headers directly.
        return footers.get(adjPosition - wrappedCount);
    }

    @Override
    public int getViewTypeCount() {
        if (wrappedAdapter != null) {
            return wrappedAdapter.getViewTypeCount();
        }
        return 1;
    }

    @Override
    public boolean hasStableIds() {
        if (wrappedAdapter != null) {
            return wrappedAdapter.hasStableIds();
        }
        return false;
    }

    @Override
    public boolean isEmpty() {
        // This reports empty whenever the wrapped adapter has no rows, even if headers or footers
        // exist.
        return wrappedAdapter == null || wrappedAdapter.isEmpty();
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // The observer is kept both here and on the wrapped adapter, so the list is told about
        // changes made through either one.
        super.registerDataSetObserver(observer);
        if (wrappedAdapter != null) {
            wrappedAdapter.registerDataSetObserver(observer);
        }
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        super.unregisterDataSetObserver(observer);
        if (wrappedAdapter != null) {
            wrappedAdapter.unregisterDataSetObserver(observer);
        }
    }

}
