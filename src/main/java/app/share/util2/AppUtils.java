/*
 * Static helpers over the package manager: reading the app's own label, checking whether another
 * package is installed and enabled, and starting an intent only when some activity can handle it.
 * Each one catches failures and answers with null or false instead of throwing. The enabled check
 * takes its context from the share manager singleton, so it answers false while that context is
 * null.
 */
package app.share.util2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.bytedance.bdauditsdkbase.Util;
import com.bytedance.bdauditsdkbase.hook.InstallApkEventMonitor;

import app.token.check.ShareManager;

public class AppUtils {

    /**
     * Reads the label through its string resource id. When the label is a plain string, labelRes
     * is 0, so getString throws and the catch returns null. The method is synchronized on the
     * class.
     */
    public static synchronized String getAppLabel(Context context) {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = context.getPackageManager();
            applicationInfo = packageManager.getPackageInfo(context.getPackageName(), 0).applicationInfo;
            int labelRes = applicationInfo.labelRes;
            return context.getResources().getString(labelRes);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 应用是否已安装
     */
    public static boolean isAppEnabled(String packageName) {
        boolean enabled = false;
        Context mContext = ShareManager.InstanceHolder.instance.context;
        // A null context or an empty name gives false without a lookup. An unknown package throws
        // NameNotFoundException, which the catch turns into false.
        if (mContext != null && !TextUtils.isEmpty(packageName)) {
            try {
                PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(packageName, 0);
                if (packageInfo != null) {
                    enabled = packageInfo.applicationInfo.enabled;
                }
            } catch (Exception e) {
                // not installed: report as not enabled
            }
        }
        return enabled;
    }

    /**
     * 安全地启动某个界面
     *
     * @param context     上下文
     * @param tryStartIntent 意图
     * @return ture:启动成功
     */
    public static boolean startIntentSafely(Context context, Intent tryStartIntent) {
        if (context == null) {
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        // Resolving first means an intent that no activity handles returns false instead of
        // throwing ActivityNotFoundException.
        ResolveInfo resolveInfo = packageManager.resolveActivity(tryStartIntent, 0);
        if (resolveInfo != null) {
            //不是activity context，增加NEW_TASK的flag
            if (!(context instanceof Activity)) {
                // Without this flag, startActivity from a non-activity context throws, and the
                // catch below would then return false.
                tryStartIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                com.bytedance.knot.base.Context knotContext = com.bytedance.knot.base.Context.createInstance(context, (Object)null, "com/bytedance/ug/sdk/share/impl/utils/ToolUtils", "tryStartIntent", "");
                InstallApkEventMonitor.report("request_startActivity_knot", tryStartIntent);
                // An intercepted market jump only shows a toast and starts nothing, yet the method
                // still returns true below.
                if (InstallApkEventMonitor.interceptMarketJump(tryStartIntent)) {
                    Util.showToast("无法下载，前往应用商店下载");
                } else {
                    ((Context) knotContext.targetObject).startActivity(tryStartIntent);
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }


}
