// Stand-in for the maker's settings SDK (com.bytedance.news.common.settings, not served by any
// registry): what one v3 settings request asks for, the extra url parameters and whether the
// server's context info is to be kept.
package com.bytedance.news.common.settings.api.model;

public class SettingsRequestModel {
    /** Extra query text appended to the request url, starting with '&'; may be empty. */
    public String urlParams;

    /** Whether the ctx_infos of the response are to be kept. */
    public boolean isReturnCtxInfo;

    public String getUrlParams() {
        return urlParams;
    }

    public boolean isReturnCtxInfo() {
        return isReturnCtxInfo;
    }
}
