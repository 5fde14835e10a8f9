/*
 * Singleton that holds share-panel configuration and builds the share channels shown for a panel.
 * Panel lists and token rule lists are JSON strings read from ShareConfig preferences, falling
 * back to defaults from ShareController's config, and are parsed lazily with Gson.
 * getChannelsForPanel and getShareInfoUrl call loadPanelList on demand, and initShareItems fills
 * the channel-to-item map on first need. requestShareInfo adds content fields to a JSON object and
 * submits a ShareInfoFetchTask whose failures reach ShareInfoCallback.
 */
package app.token.check;

import android.content.Context;
import android.text.TextUtils;

import account.api.job.ShareUtilsKt;
import app.executor2.ExecutorHolder;
import app.listener2.MarkerInterface;
import app.share.ShareController;
import j.g.x0.a.b.a.d.ShareChannel;
import j.g.x0.a.b.a.d.ShareItem;
import j.g.x0.a.b.a.listener.ShareHandler;
import j.g.x0.a.b.a.model.ShareContent;
import app.share.channel.ShareChannelProvider;
import app.share.fetch.ShareInfoFetchTask;
import app.share.item.ShareIconItem;
import app.share.util2.Logger2;
import app.share.util2.ShareConfig;
import com.bytedance.ug.sdk.share.impl.network.model.PanelInfo;
import com.bytedance.ug.sdk.share.impl.network.model.TokenRefluxInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareManager
{
    /**
     * loadPanelList refills this list in place with clear and addAll rather than replacing it.
     */
    public List<PanelInfo> panelList = new ArrayList<>();
    /**
     * Each of these token lists stays null until its getter finds a non-empty stored JSON string.
     */
    public List<TokenRefluxInfo> videoTokenList;
    public List<TokenRefluxInfo> tokenActivityList;
    public List<TokenRefluxInfo> picTokenRefluxList;
    public int retryCount;

    public boolean debugEnabled;
    /**
     * Null until initShareItems runs; afterwards it holds one ShareIconItem per ShareChannel
     * constant.
     */
    public Map<ShareChannel, ShareItem> shareItemMap;
    public ShareChannel shareItemType;

    public boolean shareItemsInitialized;
    /**
     * Set only when the stored or default panel JSON is non-empty. An empty configuration
     * therefore makes every lookup read preferences again.
     */
    public boolean panelListLoaded;
    /**
     * While true, the token getters skip loading and return whatever is cached, possibly null.
     */
    public boolean configLoadFailed;

    public volatile boolean panelsReady;
    /**
     * InitCallback.onFailure resets this to null.
     */
    public MarkerInterface shareInitCallback;
    public ShareHandler shareSettings;
    public String defaultShareUrl;
    /** The clipboard token pattern, read once from the share settings by TokenParseTask. */
    public String tokenRegex;
    public Context context;

    /** Deferred token checks posted by ActivityTracker, by activity class name. */
    public ConcurrentHashMap<String, Runnable> pendingTasks = new ConcurrentHashMap<>();
    /** Started activities that count for the token check; 0 means the app is in the background. */
    public int startedCount;
    /** Set once a foreground entry has scheduled its token check, cleared in the background. */
    public boolean inForeground;

    /**
     * The holder class defers creating the singleton until first access, and JVM class
     * initialization makes that creation happen once.
     */
    public static class InstanceHolder
    {
        public static ShareManager instance = new ShareManager(null);
    }

    public static ShareManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The caller's extraParams object is changed in place; a null one is replaced by a fresh
     * object. With null content nothing is added, and extraParams goes to the task as given, null
     * included.
     */
    public void requestShareInfo(String panelId, String resourceId, String token, ShareContent content, JSONObject extraParams, j.g.x0.a.b.a.listener.ShareInfoCallback callback) {
        if (content != null) {
            try {
                if (extraParams == null) {
                    extraParams = new JSONObject();
                }

                // need_short_url is added only when the caller has not set it and the
                // need_short_url config value is true.
                if (!extraParams.has("need_short_url") && (Boolean) ShareController.Holder.ImageLoader.getConfigValue("need_short_url", false)) {
                    extraParams.put("need_short_url", 1);
                }

                if (!TextUtils.isEmpty(content.getTargetUrl())) {
                    extraParams.put("open_url", content.getTargetUrl());
                }

                // A non-empty caller-supplied share_url gets the token appended as a share_token
                // query parameter through ShareUtilsKt.appendQueryParam.
                if (extraParams.has("share_url")) {
                    String shareUrl;
                    if (!TextUtils.isEmpty(shareUrl = extraParams.optString("share_url"))) {
                        extraParams.put("share_url", ShareUtilsKt.appendQueryParam(shareUrl, "share_token", token));
                    }
                }

                // Each content field is copied only when non-empty, so empty values never
                // overwrite keys the caller already set.
                if (!TextUtils.isEmpty(content.getTitle())) {
                    extraParams.put("title", content.getTitle());
                }

                if (!TextUtils.isEmpty(content.getText())) {
                    extraParams.put("desc", content.getText());
                }

                if (!TextUtils.isEmpty(content.getImageUrl())) {
                    extraParams.put("thumb_image_url", content.getImageUrl());
                }

                if (!TextUtils.isEmpty(content.getHiddenImageUrl())) {
                    extraParams.put("hidden_url", content.getHiddenImageUrl());
                }

                if (!TextUtils.isEmpty(content.getQrcodeImageUrl())) {
                    extraParams.put("qrcode_url", content.getQrcodeImageUrl());
                }

                if (!TextUtils.isEmpty(content.getVideoUrl())) {
                    extraParams.put("video_url", content.getVideoUrl());
                }

                if (!TextUtils.isEmpty(content.getAudioUrl())) {
                    extraParams.put("audio_url", content.getAudioUrl());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        ExecutorHolder.executor.submit(new ShareInfoFetchTask(panelId, resourceId, extraParams, new ShareInfoCallback(this, callback)));
    }

    /**
     * Returns null for an empty panel id. Otherwise it returns the share-info URL of the first
     * panel with that id, even if that URL is empty. With no match it falls back to the
     * default_act_share_info_url config value, default "".
     */
    public String getShareInfoUrl(String panelId) {
        if (TextUtils.isEmpty(panelId)) {
            return null;
        }

        if (!this.panelListLoaded) {
            this.loadPanelList();
        }

        if (this.panelList != null && this.panelList.size() > 0) {
            for (PanelInfo info : this.panelList) {
                if (panelId.equals(info.getPanelId())) {
                    return info.getShareInfoUrl();
                }
            }
        }

        return (String) ShareController.Holder.ImageLoader.getConfigValue("default_act_share_info_url", "");
    }

    /**
     * Returns the share items of the first panel whose id equals panelId. When panelId is empty or
     * no panels are loaded, it returns a default list instead. A non-empty id that matches no
     * loaded panel yields an empty list, not the defaults.
     */
    public List<ShareItem> getChannelsForPanel(String panelId) {
        if (!this.panelListLoaded) {
            this.loadPanelList();
        }

        if (!TextUtils.isEmpty(panelId) && this.panelList != null && !this.panelList.isEmpty()) {
            ArrayList<ShareItem> items = new ArrayList<>();

            for (PanelInfo info : this.panelList) {
                if (!panelId.equals(info.getPanelId())) {
                    continue;
                }

                List<String> channels = info.getChannelList();
                List<String> filteredChannels = info.getFilteredChannelList();
                if (channels != null) {
                    for (String channelName : channels) {
                        // Channel names that ShareChannel cannot map are skipped.
                        ShareChannel itemType = ShareChannel.getShareItemType(channelName);
                        if (itemType == null) {
                            continue;
                        }

                        // The flag makes this run only on the first channel that needs the map.
                        if (!this.shareItemsInitialized) {
                            this.initShareItems();
                        }

                        ShareItem item = this.shareItemMap.get(itemType);
                        ShareChannelProvider channel;
                        // An item counts only when its provider class can be created through the
                        // registry and the map has an item for the channel.
                        if ((channel = ShareComponentRegistry.getLogger(itemType)) != null && item != null) {
                            boolean filtered = false;
                            // A channel is filtered out only if all of these hold: it appears in
                            // the panel's filtered list, its provider has a non-empty package
                            // name, and needFiltered returns true.
                            if (filteredChannels != null && filteredChannels.size() != 0 && !TextUtils.isEmpty(channelName) && !TextUtils.isEmpty(channel.getPackageName())) {
                                Iterator<String> filteredIterator = filteredChannels.iterator();

                                while (filteredIterator.hasNext()) {

                                    if (channelName.equals(filteredIterator.next()) && channel.needFiltered()) {
                                        filtered = true;
                                        break;
                                    }
                                }
                            }

                            if (!filtered) {
                                items.add(item);
                                continue;
                            }
                        }

                        // system share, copy link and SMS are kept even without an available channel
                        if (itemType == ShareChannel.SYSTEM || itemType == ShareChannel.COPY_LINK || itemType == ShareChannel.SMS) {
                            // A filtered or provider-less SYSTEM, COPY_LINK or SMS item still
                            // lands here and is added. Other channels are dropped.
                            items.add(item);
                        }
                    }
                }
                // Only the first matching panel is used; later panels with the same id are
                // ignored.
                break;
            }

            return items;
        }

        if (!this.shareItemsInitialized) {
            this.initShareItems();
        }

        // Default order: WX, WX_TIMELINE, QQ, QZONE, each only if its provider can be created,
        // then SYSTEM and COPY_LINK unconditionally.
        ArrayList<ShareItem> defaultItems = new ArrayList<>();
        ShareItem wxItem = this.shareItemMap.get(ShareChannel.WX);
        if (ShareComponentRegistry.getLogger(ShareChannel.WX) != null && wxItem != null) {
            defaultItems.add(wxItem);
        }
        ShareItem wxTimelineItem = this.shareItemMap.get(ShareChannel.WX_TIMELINE);
        if (ShareComponentRegistry.getLogger(ShareChannel.WX_TIMELINE) != null && wxTimelineItem != null) {
            defaultItems.add(wxTimelineItem);
        }
        ShareItem qqItem = this.shareItemMap.get(ShareChannel.QQ);
        if (ShareComponentRegistry.getLogger(ShareChannel.QQ) != null && qqItem != null) {
            defaultItems.add(qqItem);
        }
        ShareItem qzoneItem = this.shareItemMap.get(ShareChannel.QZONE);
        if (ShareComponentRegistry.getLogger(ShareChannel.QZONE) != null && qzoneItem != null) {
            defaultItems.add(qzoneItem);
        }
        defaultItems.add(this.shareItemMap.get(ShareChannel.SYSTEM));
        defaultItems.add(this.shareItemMap.get(ShareChannel.COPY_LINK));
        return defaultItems;
    }

    /**
     * Builds a fresh map on every call, discarding any earlier items.
     */
    public final void initShareItems() {
        this.shareItemMap = new HashMap<>();
        ShareChannel[] types = ShareChannel.values();
        int count = types.length;

        for(int i = 0; i < count; ++i) {
            ShareChannel type = types[i];
            this.shareItemMap.put(type, new ShareIconItem(type));
        }

        this.shareItemsInitialized = true;
    }

    public final void loadPanelList() {
        ShareConfig config = ShareConfig.getInstance();
        String defaultPanelList = (String)ShareController.Holder.ImageLoader.getConfigValue("default_panel_list", "");
        // The stored panel_list string wins; the default_panel_list config value is used only when
        // preferences have no entry.
        String panelJson = config.preferences.getString("panel_list", defaultPanelList);

        if (!TextUtils.isEmpty(panelJson)) {
            try {
                // A null parse result leaves the current list unchanged.
                List<PanelInfo> panels = new Gson().fromJson(panelJson, new PanelInfoTypeToken(this).getType());
                if (panels != null && this.panelList != null) {
                    this.panelList.clear();
                    this.panelList.addAll(panels);
                }
            } catch (Throwable e) {
                // A parse error leaves panelList as it was. Because the JSON is non-empty,
                // panelListLoaded is still set below, so the same string is not parsed again.
                Logger2.logError("Logger", e.toString());
            }
        }

        if (!TextUtils.isEmpty(panelJson)) {
            this.panelListLoaded = true;
        }

    }

    /**
     * Parses the token_activity_regex preference, or the default_token_act_reg config value, as a
     * JSON list of TokenRefluxInfo and caches it. An empty string leaves the field null, so the
     * next call tries again. Gson parse errors are not caught here.
     */
    public List<TokenRefluxInfo> getTokenActivityList() {
        if (this.tokenActivityList == null && !this.configLoadFailed) {
            ShareConfig config = ShareConfig.getInstance();
            String defaultRegex = (String)ShareController.Holder.ImageLoader.getConfigValue("default_token_act_reg", "");
            String regex = config.preferences.getString("token_activity_regex", defaultRegex);

            if (!TextUtils.isEmpty(regex)) {
                this.tokenActivityList = (List)(new Gson()).fromJson(regex, new TypeToken<ArrayList<TokenRefluxInfo>>() {
                }.getType());
            }
        }

        return this.tokenActivityList;
    }

    /**
     * Same lazy pattern as getTokenActivityList, using the token_video_regex preference and the
     * default_token_video_reg config default.
     */
    public List<TokenRefluxInfo> getTokenVideoList() {
        if (this.videoTokenList == null && !this.configLoadFailed) {
            ShareConfig config = ShareConfig.getInstance();
            String defaultRegex = (String)ShareController.Holder.ImageLoader.getConfigValue("default_token_video_reg", "");
            String regex = config.preferences.getString("token_video_regex", defaultRegex);

            if (!TextUtils.isEmpty(regex)) {
                this.videoTokenList = (List)(new Gson()).fromJson(regex, new TypeToken<ArrayList<TokenRefluxInfo>>() {
                }.getType());
            }
        }

        return this.videoTokenList;
    }

    /**
     * Same lazy pattern, using the token_pic_regex preference and the default_token_pic_reg config
     * default.
     */
    public List<TokenRefluxInfo> getTokenPicList() {
        if (this.picTokenRefluxList == null && !this.configLoadFailed) {
            ShareConfig config = ShareConfig.getInstance();
            String defaultRegex = (String)ShareController.Holder.ImageLoader.getConfigValue("default_token_pic_reg", "");
            String regex = config.preferences.getString("token_pic_regex", defaultRegex);

            if (!TextUtils.isEmpty(regex)) {
                this.picTokenRefluxList = (List)(new Gson()).fromJson(regex, new TypeToken<ArrayList<TokenRefluxInfo>>() {
                }.getType());
            }
        }

        return this.picTokenRefluxList;
    }

    /**
     * The argument is ignored and no field is set, so context stays null after construction.
     */
    public ShareManager(InitTask initTask)
    {

    }
}
