package com.bytedance.ug.sdk.deeplink;

import java.util.List;

/**
 * The host's side of app links: which hosts count as its own, and what to do with a schema that
 * a link resolved to.
 */
public interface CallBackForAppLink {

    /** Hosts whose links are app links of this app. */
    List<String> getHostList();

    /** Handles {@code schema}; returns whether the host took it. */
    boolean dealWithSchema(String schema);
}
