/*
 * Deletes one file, then on the UI thread either removes its path from the owning activity's lists
 * and refreshes the adapter, or shows a failure toast.
 */
package gecko.debug.ui;

import android.widget.Toast;

import com.bytedance.geckox.debugtool.ui.GeckoLocalFileActivity;

import gecko.sdk.util.GeckoUtils;

import java.io.File;

public class DeleteFileTask implements Runnable {
    public final GeckoLocalFileActivity activity;
    public final String filePath;

    public DeleteFileTask(GeckoLocalFileActivity activity, String filePath) {
        this.activity = activity;
        this.filePath = filePath;
    }

    @Override
    public void run() {
        // Results are posted with runOnUiThread because Android views may only be touched from the
        // main thread, whatever thread runs this task.
        if (GeckoUtils.deleteWithLog(new File(filePath))) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The path is removed from both lists so neither still holds the deleted file,
                    // and then the adapter is reset to files.
                    activity.files.remove(filePath);
                    activity.originalFiles.remove(filePath);
                    activity.adapter.setItems(activity.files);
                    Toast.makeText(activity.getBaseContext(), "删除成功", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity.getBaseContext(), "删除失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
