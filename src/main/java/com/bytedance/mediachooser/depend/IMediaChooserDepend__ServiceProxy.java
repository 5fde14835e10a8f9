/*
 * Maps the IMediaChooserDepend interface name to one implementation, both as a class-name string
 * for lookup and as a direct constructor call, so the string and the class must be changed
 * together.
 */
package com.bytedance.mediachooser.depend;

import com.bytedance.android.pi.main.browser.bridge.module.utils.MediaChooserDependImpl;
import com.bytedance.news.common.service.manager.IServiceProxy;

import java.util.Map;

public class IMediaChooserDepend__ServiceProxy implements IServiceProxy<IMediaChooserDepend> {

    @Override
    public void collectService(Map<String, String> targets) {
        targets.put("com.bytedance.mediachooser.depend.IMediaChooserDepend","com.bytedance.android.pi.main.browser.bridge.module.utils.MediaChooserDependImpl");
    }

    @Override
    public IMediaChooserDepend newInstance() {
        return new MediaChooserDependImpl();
    }
}
