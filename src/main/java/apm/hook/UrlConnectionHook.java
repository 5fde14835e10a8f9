/*
 * Wraps URL.openConnection with audit checks driven by the scheduling config. When either check
 * flag is nonzero, it reports URLs that isUrlContainsL0Param flags and URLs whose host contains a
 * configured special-host string. It then opens the connection whatever was found; check errors
 * are printed and never stop the connection.
 */
package apm.hook;

import com.bytedance.bdauditsdkbase.hook.OkHttpAndWebViewLancet;
import com.bytedance.bdauditsdkbase.settings.BDAuditConfig;
import com.bytedance.bdauditsdkbase.settings.SettingsUtil;
import com.bytedance.knot.base.Context;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

public class UrlConnectionHook {

    public static URLConnection openConnection4(Context ctx) throws IOException {
        BDAuditConfig bdAuditConfig = SettingsUtil.getSchedulingConfig();
        if (bdAuditConfig != null && (bdAuditConfig.checkL0Params != 0 || bdAuditConfig.checkSpecialHost != 0)) {
            try {
                URL url = (URL) ctx.targetObject;
                String host = url.getHost();
                String path = url.getPath();
                if (OkHttpAndWebViewLancet.isUrlContainsL0Param(url.toString())) {
                    OkHttpAndWebViewLancet.reportOkHttp(url.toString(), "CONTAIN_L0_PARAM_V2", host, path);
                }
                // The list is loaded from config only while the shared array is empty and
                // checkSpecialHost is 1. Once filled it is reused, and each matching entry sends
                // its own report.
                if (OkHttpAndWebViewLancet.specialHost.length == 0 && bdAuditConfig.checkSpecialHost == 1) {
                    OkHttpAndWebViewLancet.specialHost = bdAuditConfig.getSpecialHostList();
                }
                String[] specialHost = OkHttpAndWebViewLancet.specialHost;
                if (specialHost.length > 0) {
                    for (String sHost : specialHost) {
                        if (host != null && host.contains(sHost)) {
                            OkHttpAndWebViewLancet.reportOkHttp(url.toString(), "CONTAIN_PSTATP", host, path);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The connection is opened from targetObject, the same URL the checks above read.
        return ((URL) ctx.targetObject).openConnection();
    }
}
