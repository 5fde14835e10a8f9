/*
 * Service contract that the JS bridge layer calls for app-specific behaviour. It covers page and
 * follow actions, location, bridge objects and impression reporting. It also lets an
 * implementation append feature names to caller-supplied lists. Most methods take an
 * AccountSpipeClient as the context of the call.
 */
package com.ss.android.article.base.feature.app.jsbridge;

import android.content.Context;
import android.location.Address;

import com.bytedance.news.common.service.manager.IService;

import app.account.spipe.AccountSpipeClient;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public interface TTBridgeBusinessDepend extends IService {
    boolean canClosePage(Context context, AccountSpipeClient client);

    /**
     * Declared to throw JSONException, so callers must handle JSON failures while the item and
     * result objects are processed.
     */
    boolean follow(boolean isFollow, JSONObject item, JSONObject result, String userId, AccountSpipeClient client) throws JSONException;

    Address getAddress(Context context);

    List<Object> getBridgeAndroidObjects(AccountSpipeClient client);

    void onSetWebView(AccountSpipeClient client);

    void onSubjectImpression(long itemId, long groupId, long adId, int itemCount);

    void setFragment(AccountSpipeClient client);

    void trySyncAction(String results, JSONObject item, boolean isFollow, AccountSpipeClient client);

    void addPublicFeature(List<String> publicFeatureList);

    void addProtectedFeature(List<String> protectedFeatureList);

    void addLegacyFeature(List<String> legacyFeatureList);
}
