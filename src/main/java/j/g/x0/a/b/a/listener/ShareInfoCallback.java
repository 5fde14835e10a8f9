/*
 * Receives a list of ShareInfo objects, or a no-argument failure call.
 */
package j.g.x0.a.b.a.listener;

import com.bytedance.ug.sdk.share.impl.network.model.ShareInfo;

import java.util.List;

public interface ShareInfoCallback {
    public void onShareInfos(List<ShareInfo> shareInfos);

    public void onFailed();
}
