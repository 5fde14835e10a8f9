/*
 * Runnable that reports a successful party creation to the monitor and then sends a bind-room log
 * through the party API, reading all its data from the presenter it was built with. The
 * presenter's retryCount decides the success report: 1 adds impression and channel ids taken from
 * logPb, 0 sends empty ids, and any other value sends none. Both reports sit in one try block, so
 * an exception in either ends the run silently and skips whatever comes after it.
 */
package app.party.create2;

import cn.shiqu.android.toolkit.router.PageInfo;

import app.core.locator.PluginManager;
import app.party.api.PartyApi;
import app.party.monitor.PartyMonitor;
import app.profile.impl.ProfileApi;
import app.ui.base.PageInfoHolder;

import com.bytedance.android.pi.party.bean.LogPb;
import com.bytedance.android.pi.party.bean.PublishBean;
import com.bytedance.android.pi.party.bean.monitor.PartyBindRoomLogData;

import kotlin.jvm.internal.Intrinsics;

public final class PartyRoomBindTask implements Runnable {
    public final PartyCreationPresenter host;
    public final String activityId;

    public PartyRoomBindTask(PartyCreationPresenter partyCreationPresenter, String activityId) {
        super();
        this.host = partyCreationPresenter;
        this.activityId = activityId;
    }

    @Override
    public final void run() {
        PartyCreationPresenter presenter = this.host;
        try {
            PageInfo pageInfo = PageInfoHolder.getPageInfo();
            String pageSource = "";
            // The source stays empty unless the current page is named activity_create_resource; a
            // null page or a null page name also leaves it empty.
            if (pageInfo != null && pageInfo.pageName != null && pageInfo.pageName.equals("activity_create_resource")) {
                pageSource = "activity_recommend";
            }
            // When retryCount is 1 but logPb is null, no success report is sent at all.
            if (Intrinsics.areEqual(1, presenter.retryCount)) {
                LogPb logPb = presenter.logPb;
                if (logPb != null) {
                    PublishBean publishBean = presenter.publishBean;
                    PartyMonitor.INSTANCE.reportCreateActivitySuccess(this.activityId, String.valueOf(publishBean == null ? null : publishBean.getResource_id()), presenter.retryCount, logPb.getImprId(), logPb.getChannelId(), pageSource);
                }
            } else if (Intrinsics.areEqual(0, presenter.retryCount)) {
                PublishBean publishBean = presenter.publishBean;
                PartyMonitor.INSTANCE.reportCreateActivitySuccess(this.activityId, String.valueOf(publishBean == null ? null : publishBean.getResource_id()), presenter.retryCount, "", "", pageSource);
            }
            // Reached for every retryCount value; a null returned by getApi or getCurrentUserInfo
            // throws here, so the bind log is not sent.
            String uid = String.valueOf(PluginManager.getApi(ProfileApi.class).getCurrentUserInfo().getUid());
            PublishBean publishBean = presenter.publishBean;
            // With no publish bean the group id becomes the string "null", not an empty string.
            String groupId = String.valueOf(publishBean != null ? publishBean.getGroup_id() : null);
            PartyBindRoomLogData l = new PartyBindRoomLogData(uid, this.activityId, true, groupId, presenter.episode);
            PluginManager.getApi(PartyApi.class).reportBindRoomLog(l);
        } catch (Exception ignored) {
        }
    }
}
