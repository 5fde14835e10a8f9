/*
 * Feeds one row of share items into a horizontal list, binding each item's icon and title and
 * routing taps to the panel callback. Every view created here shares one debounced listener.
 * Binding stores the holder as the view's tag, and a tap reads that tag back to find the adapter
 * position and item. The adapter keeps its own list, filled from the one passed in.
 */
package app.share.panel3;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.android.pi.R;
import com.bytedance.ug.sdk.share.api.panel.PanelContent;

import java.util.ArrayList;
import java.util.List;

import app.share.ShareController;
import app.share.panel3.SharePanel.PanelCallback;
import app.share.ui.click.DebouncedClickListener;
import j.g.x0.a.b.a.d.ShareItem;
import j.g.x0.a.b.a.listener.Sentinel;
import j.g.x0.a.b.a.model.ShareContent;

public class ShareItemAdapter extends RecyclerView.Adapter {

	public PanelCallback callback;
	public LayoutInflater inflater;
	public List<ShareItem> items = new ArrayList<>();

	public ShareContent shareModel;
	public DebouncedClickListener clickListener;
	public Context context;

	public ShareItemAdapter(Context context,
			final List<ShareItem> items,
			PanelContent panelContent,
			PanelCallback callback) {

		// A view without a holder tag is ignored. A stale position such as -1 becomes a null item
		// through getItem, and that null is still passed to the callback.
		clickListener = new DebouncedClickListener() {

			@Override
			public void onDebouncedClick(View view) {
				ItemViewHolder vh = null;
				Object tag = view.getTag();
				if (tag instanceof ItemViewHolder) {
					vh = (ItemViewHolder) tag;
				} else {
					return;
				}

				int position = vh.getAdapterPosition();

				ShareItem actionItem = getItem(position);
				// The callback must be an ItemClickHandler, or the cast fails when an item is
				// tapped.
				if (ShareItemAdapter.this.callback != null) {
					((ItemClickHandler) ShareItemAdapter.this.callback).onItemClick(view, true, actionItem);
				}
			}
		};

		this.inflater = LayoutInflater.from(context);
		this.context = context;
		context.getResources();
		if (!items.isEmpty()) {
			this.items.addAll(items);
		}
		if (shareModel == null) {
			ShareContent defaultContent = new ShareContent(null);
			if (defaultContent.mShareTokenGenerator == null) {
				defaultContent.mShareTokenGenerator = new Sentinel.SentinelImpl();
			}
			shareModel = defaultContent;
		}
		shareModel = panelContent.getShareContent();

		new ArrayList<>();

		this.callback = callback;
	}

	@Override
	public int getItemCount() {
		return this.items.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
		final ShareItem actionItem = getItem(position);

		if (actionItem != null) {
			// A zero resource id or empty text leaves that view as it was.
			if (actionItem.getShareIconRes() != 0) {
				itemViewHolder.icon.setImageDrawable(
						ContextCompat.getDrawable(context, actionItem.getShareIconRes()));
			}

			if (!TextUtils.isEmpty(actionItem.getShareText())) {
				itemViewHolder.title.setText(actionItem.getShareText());
			}

			// The tag lets the shared click listener recover this holder.
			itemViewHolder.itemView.setTag(itemViewHolder);
			// Alpha is reset on every bind.
			itemViewHolder.itemView.setAlpha(1.0f);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = inflater.inflate(R.layout.share_sdk_detail_more_item, parent, false);
		view.setOnClickListener(clickListener);
		return new ItemViewHolder(view);
	}

	public ShareItem getItem(int position) {
		// Out-of-range positions, including -1, give null instead of throwing.
		return position >= 0 && position < this.items.size() ? this.items.get(position) : null;
	}
}
