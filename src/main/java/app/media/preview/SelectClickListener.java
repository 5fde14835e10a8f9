/*
 * Toggles the image on the current preview page in or out of the selection. Unchecking removes the
 * path and hides the counter view when nothing is left. Checking respects maxImageCount in
 * multi-select mode and replaces the whole selection in single-select mode. Either way it then
 * enables the finish button and rewrites the counter text. Nothing happens while the preview is
 * closing or selection is locked.
 */
package app.media.preview;

import android.view.View;
import android.widget.Toast;

import com.bytedance.android.pi.R;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

public class SelectClickListener  implements View.OnClickListener {

    public final ImagePreviewFragment owner;

    public SelectClickListener(ImagePreviewFragment imagePreviewFragment) {
        owner = imagePreviewFragment;
    }

    @Override
    public void onClick(View v) {
        if (owner.closing) return;
        if (owner.isSelectionLocked()) return;
        final ArrayList<String> analyticParams = new ArrayList<String>();
        analyticParams.add("图片");
        analyticParams.add("图片预览页");
        analyticParams.add("选择");
        String imgPath = "";
        // An index outside imagesList leaves imgPath as the empty string, which is then toggled
        // like any other path.
        if (owner.selectedIndex >= 0 && owner.selectedIndex < owner.imagesList.size())
            imgPath = owner.imagesList.get(owner.selectedIndex);
        if (owner.selectedImages.contains(imgPath)) { // 取消已选择图片
            owner.selectedImages.remove(imgPath);
            owner.updateCheckbox(false, false);
            if (owner.selectedImages.size() != 0) {
                owner.selectCountView.setVisibility(View.VISIBLE);
                owner.updateFinishMargin(true);
            } else {
                owner.selectCountView.setVisibility(View.GONE);
                owner.updateFinishMargin(false);
            }
            // Deselection reports the path through onPathAdded; selection below reports it through
            // onPathChanged.
            owner.onPathAdded(imgPath);
            analyticParams.add("取消");
        } else {
            // Only multi-select mode has a cap. At the cap, maxImageCount is formatted into the
            // toast and the checkbox stays unchecked.
            if (owner.multiSelect
                    && owner.selectedImages.size() == owner.maxImageCount) { // 已选数目达到上限时提示
                Toast.makeText(owner.getActivity(), String.format(owner.getString(R.string.most_select), owner.maxImageCount),
                        Toast.LENGTH_SHORT).show();
                owner.updateCheckbox(false, false);
            } else { // 选中图片
                if (!owner.multiSelect) {
                    // Clearing before adding keeps at most one path in single-select mode.
                    owner.selectedImages.clear();
                }
                owner.updateCheckbox(true, true);
                owner.selectCountView.setVisibility(View.VISIBLE);
                owner.updateFinishMargin(true);
                owner.selectedImages.add(imgPath);
                owner.onPathChanged(imgPath);
            }
            analyticParams.add("选中");
        }
        new HashMap<String, String>().put("路径", imgPath);
        Intrinsics.checkNotNullExpressionValue("", "content");
        owner.enableFinish();
        // Both branches give the same text: 3 selected shows " (3)", and an empty selection shows
        // " (1)".
        if (owner.useTypeStyle)
            owner.selectCountView.setText(new StringBuilder(" (").append(Math.max(owner.selectedImages.size(), 1)).append(")").toString());
        else
            owner.selectCountView.setText(new StringBuilder(" (").append(owner.selectedImages.size() > 0 ?
                    String.valueOf(owner.selectedImages.size()) : "1").append(")").toString());

    }
}
