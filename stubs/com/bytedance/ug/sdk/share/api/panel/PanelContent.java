// Stand-in for the maker's share SDK (ug share, not served by any registry): what a share panel is
// opened with: the activity, the content to share, the panel id (which channels it lists), the
// share info request's resource id and data, the callbacks for panel clicks and for its items, and
// an optional custom panel.
package com.bytedance.ug.sdk.share.api.panel;

import android.app.Activity;

import org.json.JSONObject;

import app.share.panel3.SharePanel;
import j.g.x0.a.b.a.listener.ItemCallback;
import j.g.x0.a.b.a.listener.TaskCallback;
import j.g.x0.a.b.a.model.ShareContent;

public class PanelContent {
    public Activity mActivity;
    public ShareContent mShareContent;
    public String mPanelId;
    public String mResourceId;
    public JSONObject mRequestData;
    public String mCancelText;
    public boolean mDisableGetShareInfo;
    public TaskCallback mOnPanelActionCallback;
    public ItemCallback mPanelItemsCallback;
    public SharePanel mPanel;

    /** The builder argument is not read; the fields are set directly. */
    public PanelContent(Object builder) {
    }

    public Activity getActivity() {
        return mActivity;
    }

    public ShareContent getShareContent() {
        return mShareContent;
    }

    public String getPanelId() {
        return mPanelId;
    }

    public String getResourceId() {
        return mResourceId;
    }

    public JSONObject getRequestData() {
        return mRequestData;
    }

    public String getCancelText() {
        return mCancelText;
    }

    public boolean isDisableGetShareInfo() {
        return mDisableGetShareInfo;
    }

    public TaskCallback getOnPanelActionCallback() {
        return mOnPanelActionCallback;
    }

    public ItemCallback getPanelItemsCallback() {
        return mPanelItemsCallback;
    }

    public SharePanel getPanel() {
        return mPanel;
    }
}
