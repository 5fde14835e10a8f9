/*
 * Declares a service contract for account and login settings: integer login-type codes, UI and
 * avatar configuration returned as JSON objects or arrays, per-key title and item lookups, and
 * boolean switches for login and bind entries and for syncing after login. It extends IService so
 * it can be handled by the service manager.
 */
package com.bytedance.services.account.api.v2.config;

import com.bytedance.news.common.service.manager.IService;

import org.json.JSONArray;
import org.json.JSONObject;

public interface IAccountConfig extends IService {

    int getDouyinLoginType();

    int getDouyinAuthMobileType();

    String getMobileByTelecom();

    JSONObject getAccountUIConfig();

    JSONArray getDefaultAvatarConfig();

    JSONArray getThirdPartyAvatarConfig();

    JSONObject getThirdPartyLoginItemConfig(String key);

    String getRegisterPageTitle();

    String getLoginConfirmBtnText();

    boolean isAwemeLoginPageEnable();

    boolean isAwemeLoginEntryEnable();

    boolean isAwemeBindEntryEnable();

    JSONObject getBindMobileTipGuideTips();

    boolean getThirdPartEnableConfig();

    boolean needReadWeixinName();

    boolean isDefaultQuickLogin();

    String getLoginTitles(String key);

    String getNewLoginTitles(String key);

    String getQuickLoginTitles(String key);

    JSONArray getThirdPartyLoginConfig();

    boolean needSyncAfterLogin();
}
