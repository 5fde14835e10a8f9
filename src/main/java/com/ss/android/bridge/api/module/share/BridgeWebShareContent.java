/*
 * Mutable holder for what a web page asks to share, with an optional bitmap and the numeric ids of
 * the shared item. The string fields start as empty strings rather than null, so readers need no
 * null checks until a caller assigns null.
 */
package com.ss.android.bridge.api.module.share;

import android.graphics.Bitmap;

import org.json.JSONObject;

public class BridgeWebShareContent {

    public Bitmap mImage;
    public int mNeedSolveShareUrl;
    public int mPlatformShareType;
    public ShareItemIds mShareItemIds;
    public int mShowPosterBtn;
    public String mTitle = "";
    public String mTargetUrl = "";
    public String mText = "";
    public String mImageUrl = "";
    public String mGroupId = "";
    public String mRepostSchema = "";
    /**
     * Starts at 1, while the other int flags start at 0.
     */
    public int mShowSettings = 1;
    /**
     * A fresh empty JSON object per instance, so two contents never share this config.
     */
    public JSONObject mUgShareCfg = new JSONObject();
    public String mLogPb = "";
    public String mPosition = "";

    /**
     * Every constructor funnels into the five-argument one. Every other form sets mShareType to 1
     * and defaults missing ids to 0. For example, ShareItemIds(7) goes through (7, 0), then (7, 0,
     * 0), then (7, 0, 0, 0L), ending with groupId 7, itemId 0, aggrType 0, shareType 1, adId 0.
     */
    public static class ShareItemIds {

        public long mAdId;

        public int mAggrType;
        public long mGroupId;
        public long mItemId;

        public int mShareType;

        public ShareItemIds(long groupId, long itemId) {
            this(groupId, itemId, 0);
        }

        public ShareItemIds(long groupId, long itemId, int aggrType, long adId) {
            this(groupId, itemId, aggrType, 1, adId);
        }

        /**
         * The only constructor that lets a caller choose mShareType.
         */
        public ShareItemIds(long groupId, long itemId, int aggrType, int shareType, long adId) {
            this.mGroupId = groupId;
            this.mItemId = itemId;
            this.mAggrType = aggrType;
            this.mShareType = shareType;
            this.mAdId = adId;
        }

        public ShareItemIds(long groupId, long itemId, int aggrType) {
            this(groupId, itemId, aggrType, 0L);
        }

        public ShareItemIds(long groupId) {
            this(groupId, 0L);
        }
    }
}
