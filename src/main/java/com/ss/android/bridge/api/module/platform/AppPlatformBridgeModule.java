/*
 * Declares the app-level bridge methods for app info, app download and phone dialing, with
 * annotations binding each JS method name and argument to Java parameters.
 */
package com.ss.android.bridge.api.module.platform;

import bridge.annotation.BridgeArg;
import bridge.annotation.BridgeMarker;
import bridge.annotation.BridgeMethod;
import bridge.annotation.BridgeParam;
import app.bridge.config.BridgeHost;
import app.bridge.config.BridgeResult;

public interface AppPlatformBridgeModule extends BridgeMarker {
    /**
     * appInfo and getAppInfo both take only the host and run synchronously with public privilege.
     */
    @BridgeMethod(value = "appInfo", sync = "SYNC", privilege = "public")
    BridgeResult appInfo(@BridgeParam BridgeHost bridgeContext);

    //BridgeMethod是描述该方法是个bridge方法
    //BridgeArg 是标识该变量是web的传过来的参数
    //BridgeParam 是标识该变量是相关容器的实例
    @BridgeMethod(value = "getAppInfo", sync = "SYNC", privilege = "public")
    BridgeResult getAppInfo(@BridgeParam BridgeHost bridgeContext);

    /**
     * Unlike its neighbours this method carries no BridgeMethod annotation here, while its three
     * arguments are all marked required.
     */
    void downloadApp(@BridgeParam BridgeHost bridgeContext,
                     @BridgeArg(value = "app_name", required = true) String appName,
                     @BridgeArg(value = "pkg_name", required = true) String pkgName,
                     @BridgeArg(value = "download_url", required = true) String downloadUrl);

    /**
     * dial_action_type defaults to 3 when the caller omits it; tel_num is required.
     */
    @BridgeMethod(value = "callNativePhone", sync = "SYNC")
    BridgeResult callNativePhone(
            @BridgeParam BridgeHost bridgeContext,
            @BridgeArg(value = "tel_num", required = true) String phoneNo,
            @BridgeArg(value = "dial_action_type", defaultInt = 3) int dialActionType);

}
