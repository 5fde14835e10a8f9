/*
 * Base list adapter that keeps its items in an ArrayList and recycles row views. The ViewHolder
 * built by a subclass is stored as a tag on its row view and is reused when the list hands that
 * view back as convertView. Subclasses supply createViewHolder to build a row and bindView to fill
 * it from items.
 */
package app.media.base.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bytedance.android.pi.R;

import java.util.ArrayList;
import java.util.List;

public abstract class HolderBaseAdapter<T> extends BaseAdapter {
    public ArrayList<T> items;

    public void setItems(List<T> list) {
        // The list is copied, so later changes to the caller's list do not show until setItems is
        // called again. A null list throws here.
        items = new ArrayList<T>(list);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return (items == null ? 0 : items.size());
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids shift whenever items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag(R.id.tag_view_holder);
            int viewType = getItemViewType(position);
            // A recycled view built for another view type gets a fresh holder and row instead of
            // being rebound.
            if (holder.viewType != viewType) {
                holder = createViewHolder(position,parent);
                holder.viewType = viewType;
                holder.itemView.setTag(R.id.tag_view_holder, holder);
            }
        } else {
            holder = createViewHolder(position,parent);

            holder.viewType = getItemViewType(position);
            holder.itemView.setTag(R.id.tag_view_holder, holder);
        }
        bindView(position, holder);
        return holder.itemView;
    }

    public abstract void bindView(int position, ViewHolder holder);

    public abstract ViewHolder createViewHolder(int position, ViewGroup parent);
}
