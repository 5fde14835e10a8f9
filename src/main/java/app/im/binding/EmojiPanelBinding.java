/*
 * View binding for the emoji_panel layout: the input row with emoji button, text field, send
 * button and counter, the tab row, the panel and emoji frames, and a refreshable message list. The
 * static inflate builds the layout, fills the final fields through the constructor, then sets four
 * further views that the constructor has no parameters for.
 */
package app.im.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;

import com.bytedance.android.pi.R;
import com.bytedance.android.pi.im.view.EmojiGroupView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

@SuppressWarnings({"unused", "NullableProblems"})
public final class EmojiPanelBinding implements ViewBinding {
  @NonNull public final LinearLayout rootView;

  @NonNull public final EditText editInput;

  @NonNull public final EmojiGroupView emojiGroupView;

  @NonNull public final FrameLayout frameContent;

  @NonNull public final FrameLayout frameEmoji;

  @NonNull public final ImageView imageEmoji;

  @NonNull public final LinearLayout layoutInput;

  @NonNull public final LinearLayout layoutPanel;

  @NonNull public final LinearLayout layoutTabs;

  @NonNull public final RecyclerView recyclerView;

  @NonNull public final SmartRefreshLayout refreshLayout;

  @NonNull public final TextView textCount;

  @NonNull public final TextView textSend;

  /** The group notice bar over the message list, and its text (set by inflate). */
  public LinearLayout noticeLayout;

  // Stays null if the layout has no notice_text.
  public TextView noticeText;

  /** The list's loading spinner and its text (set by inflate). */
  public ProgressBar loadingView;

  // Stays null if the layout has no loading_text_view; loadingView likewise for loading_view.
  public TextView loadingTextView;

  public EmojiPanelBinding(
      @NonNull LinearLayout rootView,
      @NonNull LinearLayout layoutInput,
      @NonNull LinearLayout spareLayout,
      @NonNull ImageView imageEmoji,
      @NonNull EditText editInput,
      @NonNull LinearLayout layoutTabs,
      @NonNull LinearLayout layoutPanel,
      @NonNull FrameLayout frameEmoji,
      @NonNull FrameLayout frameContent,
      @NonNull RecyclerView recyclerView,
      @NonNull SmartRefreshLayout refreshLayout,
      @NonNull TextView textSend,
      @NonNull TextView textCount,
      @NonNull EmojiGroupView emojiGroupView) {
    this.rootView = rootView;
    this.layoutInput = layoutInput;
    this.imageEmoji = imageEmoji;
    this.editInput = editInput;
    this.layoutTabs = layoutTabs;
    this.layoutPanel = layoutPanel;
    this.frameEmoji = frameEmoji;
    this.frameContent = frameContent;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
    this.textSend = textSend;
    this.textCount = textCount;
    this.emojiGroupView = emojiGroupView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static EmojiPanelBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // The view is always inflated unattached and added afterwards, so with attachToParent true a
    // null parent throws NullPointerException, and parent still supplies the layout params when it
    // is not null.
    View root = inflater.inflate(R.layout.emoji_panel, parent, false);
    // addView places the panel as the last child of parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // Looked up once and reused as two constructor arguments, so the view is found only once.
    LinearLayout layoutInput = root.findViewById(R.id.layout_input);
    // The root is cast to LinearLayout; a view missing from the layout is passed on as null.
    EmojiPanelBinding binding = new EmojiPanelBinding((LinearLayout) root, layoutInput, layoutInput,
        root.findViewById(R.id.image_emoji), root.findViewById(R.id.edit_input),
        root.findViewById(R.id.layout_tabs), root.findViewById(R.id.layout_panel),
        root.findViewById(R.id.frame_emoji), root.findViewById(R.id.frame_content),
        root.findViewById(R.id.recycler_view), root.findViewById(R.id.refresh_layout),
        root.findViewById(R.id.text_send), root.findViewById(R.id.text_count),
        root.findViewById(R.id.emoji_group_view));
    // These four are set after construction, so they are null until inflate reaches this point.
    binding.noticeLayout = root.findViewById(R.id.notice_layout);
    binding.noticeText = root.findViewById(R.id.notice_text);
    binding.loadingView = root.findViewById(R.id.loading_view);
    binding.loadingTextView = root.findViewById(R.id.loading_text_view);
    return binding;
  }
}
