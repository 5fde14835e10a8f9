/*
 * Sets up one share row after layout: it derives the gap between items from the row width, adds
 * that spacing decoration, attaches the adapter and styles the dialog's cancel button. It reads
 * screenWidth and resources from the dialog, so both must already be set.
 */
package app.share.panel3;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.android.pi.R;

import account.api.job.ShareUtilsKt;

public class PanelLayoutTask implements Runnable {

  public final SharePanelDialog panel;
  public final RecyclerView recyclerView;
  public final ShareItemAdapter adapter;

  public PanelLayoutTask(SharePanelDialog panel,
      RecyclerView recyclerView,
      ShareItemAdapter adapter) {
    this.panel = panel;
    this.recyclerView = recyclerView;
    this.adapter = adapter;
  }

  @Override
  public void run() {
    int rvWidth = recyclerView.getWidth();

    // Before layout finishes the width can still be 0, so the dialog's shorter screen side is used
    // instead.
    if (rvWidth == 0) {
      rvWidth = panel.screenWidth;
    }
    int baseRvPadding = panel.resources.getDimensionPixelSize(R.dimen.share_sdk_share_rv_padding_new);
    // spacing that fits four and a half items across the row
    int availableWidth = (int) ((rvWidth - baseRvPadding -
        (panel.resources.getDimension(R.dimen.share_sdk_share_item_width) * 4.5f)) / 4.0f);
    // For example, a 1080 px row with 32 px padding and 200 px items gives (1080 - 32 - 900) / 4 =
    // 37 px. Both the padding and the gap are then raised to the minimum space if they are
    // smaller.
    int minimumSpace = panel.resources.getDimensionPixelOffset(R.dimen.share_sdk_share_item_min_space);
    if (baseRvPadding < minimumSpace) {
      baseRvPadding = minimumSpace;
    }
    if (availableWidth < minimumSpace) {
      availableWidth = minimumSpace;
    }
    SpaceItemDecoration spaceDecoration = new SpaceItemDecoration(availableWidth, baseRvPadding);
    recyclerView.addItemDecoration(spaceDecoration);
    recyclerView.setAdapter(adapter);

    panel.cancelButton.setTextColor(
        ContextCompat.getColorStateList(panel.activity, R.color.share_sdk_ssxinzi1_selector));
    ShareUtilsKt.setBackgroundKeepPadding(panel.cancelButton,
        ContextCompat.getDrawable(panel.activity, R.drawable.share_sdk_share_action_dialog_cancel_btn_bg));

    if (recyclerView != null) {
      adapter.notifyDataSetChanged();
    }
  }
}
