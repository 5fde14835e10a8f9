/*
 * Registers PrivacyAllowImpl as the IPrivacyAllow service: collectService maps the interface name
 * to the implementation class name, and newInstance builds a new PrivacyAllowImpl on each call.
 */
package com.bytedance.bdauditsdkbase.base;

import com.bytedance.android.pi.audit.PrivacyAllowImpl;
import com.bytedance.news.common.service.manager.IServiceProxy;

import java.util.Map;

public class IPrivacyAllow__ServiceProxy implements IServiceProxy<IPrivacyAllow> {
    public IPrivacyAllow__ServiceProxy() {
    }

    @Override
    public void collectService(Map<String, String> map) {
        map.put("com.bytedance.bdauditsdkbase.base.IPrivacyAllow", "com.bytedance.android.pi.audit.PrivacyAllowImpl");
    }

    @Override
    public IPrivacyAllow newInstance() {
        IPrivacyAllow instance = new PrivacyAllowImpl();
        return instance;
    }
}
