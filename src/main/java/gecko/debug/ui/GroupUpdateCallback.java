/*
 * Turns update progress for one group into short toasts on GeckoDebugMenuActivity. A failure
 * message appears when the server version check fails, a please-wait message when the check
 * succeeds, and a finished message when the update ends. Only groupName is used; the server data
 * passed to the callbacks is not shown.
 */
package gecko.debug.ui;

import android.util.Pair;
import android.widget.Toast;

import com.bytedance.geckox.debugtool.ui.GeckoDebugMenuActivity;
import com.bytedance.geckox.model.UpdatePackage;

import com.example.gecko.listener.GeckoUpdateListener;
import app.util.CommonUtils;

import java.util.List;
import java.util.Map;

public class GroupUpdateCallback extends GeckoUpdateListener {
    public final GeckoDebugMenuActivity activity;
    /**
     * The group this callback was made for; UpdateGroupsListener creates one callback per group,
     * so each toast names its own group.
     */
    public final String groupName;

    public GroupUpdateCallback(GeckoDebugMenuActivity activity, String groupName) {
        this.activity = activity;
        this.groupName = groupName;
    }

    @Override
    public void onCheckServerVersionFail(Map<String, List<Pair<String, Long>>> groupUpdate, Throwable e) {
        // Toasts are posted through runOnUiThread so they can show correctly whatever thread
        // delivers the callback.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, CommonUtils.newBuilderWithText("update ").append(groupName).append(" group failed").toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onCheckServerVersionSuccess(Map<String, List<Pair<String, Long>>> allGroups, final Map<String, List<UpdatePackage>> updatePackages) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // This text only says the check is under way; the completion message comes from
                // onUpdateFinish.
                Toast.makeText(activity, CommonUtils.newBuilderWithText("start check update ").append(groupName).append(" group，please waiting...").toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onUpdateFinish() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, CommonUtils.newBuilderWithText("update ").append(groupName).append(" group finished").toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
