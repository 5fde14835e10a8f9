/*
 * Service contract for first-launch confirmation dialogs and the checks around them. It asks
 * whether login, networking, private API access, time-based updates or a push-switch setting are
 * allowed, takes notices of app start and exit, and reports channel, dialog and privacy style
 * values. It also carries flags that hold back plugin download and the anti-spam manager. Several
 * flags come as a setter paired with a query, such as pendingPluginDownload with
 * isPendingPluginDownload and setPrivateApiAccessEnable with isPrivateApiAccessEnable.
 */
package com.ss.android.common.yuzhuang;

import android.app.Activity;
import android.content.Context;

import com.bytedance.news.common.service.manager.IService;

import app.device.api.DeviceApiMarker;
import app.device.login.LoginCheckParam;

public interface IYZSupport extends IService {

    boolean isAllowLogin(LoginCheckParam param);

    void tryDismissConfirmDialog(Context context);

    void tryShowConfirmDialogFirstLaunch(Activity activity, DeviceApiMarker deviceApi);

    /**
     * Same request as the two-argument form plus a bottom flag, which sits beside the int that
     * isBottomDialogStrategy returns.
     */
    void tryShowConfirmDialogFirstLaunch(Activity activity, DeviceApiMarker deviceApi, boolean bottom);

    /**
     * Notify Application has start.
     */
    void onAppStart();

    /**
     * Notify Application has exited.
     */
    void onAppExit();

    boolean isEnableShowSettingPushSwitcher();

    /**
     * 是否允许连网
     */
    boolean isAllowNetwork();

    int isBottomDialogStrategy();

    /**
     * 获取渠道类型
     */
    int getChannelType();

    /**
     * @return 弹窗类型
     */
    String getDialogType();

    boolean isPendingAntiSpamManager();

    void pendingPluginDownload(boolean pendingDownload);

    /**
     * 是否延迟下载
     *
     * @return 如果是返回 true
     */
    boolean isPendingPluginDownload();

    void pendingAntiSpamManager(boolean pendingAntiSpam);

    /**
     * 是否开启私有API访问
     */
    boolean isPrivateApiAccessEnable();

    /**
     * 设置 私有api 访问权限
     */
    void setPrivateApiAccessEnable(boolean userchoice);

    boolean isTimeEnableUpdate();

    int getPrivacyStyle();


    void disableShowApiWarning(Context context);
}
