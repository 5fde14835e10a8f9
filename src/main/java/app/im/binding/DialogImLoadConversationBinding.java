package app.im.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.bytedance.android.pi.R;
import com.bytedance.android.pi.im.view.DragPlaceHolderLayout;

/** 布局 [dialog_im_load_conversation.xml] 的视图绑定类。 */
@SuppressWarnings({"unused", "NullableProblems"})
public final class DialogImLoadConversationBinding implements ViewBinding {
  @NonNull public final FrameLayout rootView;

  @NonNull public final DragPlaceHolderLayout containerLayout;

  @NonNull public final View placeView;

  @NonNull public final FrameLayout dragLayout;

  @NonNull public final FrameLayout chatSimpleMode;

  @NonNull public final ProgressBar progressBar;

  @NonNull public final TextView reload;

  private DialogImLoadConversationBinding(@NonNull FrameLayout rootView,
      @NonNull DragPlaceHolderLayout containerLayout, @NonNull View placeView,
      @NonNull FrameLayout dragLayout, @NonNull FrameLayout chatSimpleMode,
      @NonNull ProgressBar progressBar, @NonNull TextView reload) {
    this.rootView = rootView;
    this.containerLayout = containerLayout;
    this.placeView = placeView;
    this.dragLayout = dragLayout;
    this.chatSimpleMode = chatSimpleMode;
    this.progressBar = progressBar;
    this.reload = reload;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogImLoadConversationBinding inflate(@NonNull LayoutInflater inflater) {
    View root = inflater.inflate(R.layout.dialog_im_load_conversation, null, false);
    int id = R.id.container_layout;
    DragPlaceHolderLayout containerLayout = root.findViewById(id);
    if (containerLayout != null) {
      id = R.id.place_view;
      View placeView = root.findViewById(id);
      if (placeView != null) {
        id = R.id.drag_layout;
        FrameLayout dragLayout = root.findViewById(id);
        if (dragLayout != null) {
          id = R.id.chat_simple_mode;
          FrameLayout chatSimpleMode = root.findViewById(id);
          if (chatSimpleMode != null) {
            id = R.id.progress_bar;
            ProgressBar progressBar = root.findViewById(id);
            if (progressBar != null) {
              id = R.id.reload;
              TextView reload = root.findViewById(id);
              if (reload != null) {
                return new DialogImLoadConversationBinding((FrameLayout) root, containerLayout,
                    placeView, dragLayout, chatSimpleMode, progressBar, reload);
              }
            }
          }
        }
      }
    }
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
