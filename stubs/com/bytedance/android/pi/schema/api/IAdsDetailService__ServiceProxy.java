// Stand-in for the generated service proxy of the app's ads detail service (its implementation is
// not in the tree): ServiceLocator falls back to it. startActionView opens a link on the app's own
// page that takes it; the other starts decline.
package com.bytedance.android.pi.schema.api;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.bytedance.news.common.service.manager.IServiceProxy;

import java.util.Map;

public class IAdsDetailService__ServiceProxy implements IServiceProxy<IAdsDetailService> {

    @Override
    public void collectService(Map<String, String> collector) {
        collector.put(IAdsDetailService.class.getName(), AppLinks.class.getName());
    }

    @Override
    public IAdsDetailService newInstance() {
        return new AppLinks();
    }

    static class AppLinks implements IAdsDetailService {
        @Override
        public boolean startActionView(Context context, Uri uri, Bundle extra) {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri).setPackage(context.getPackageName());
            if (extra != null && extra.getBoolean("is_add_new_task")) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            if (context.getPackageManager().resolveActivity(intent, 0) == null) {
                return false;
            }
            context.startActivity(intent);
            return true;
        }

        @Override
        public boolean startSnsSdkSchema(Context context, Uri uri, Bundle extra) {
            return false;
        }

        @Override
        public boolean startAdsActivity(Context context, Uri uri, Bundle extra) {
            return false;
        }

        @Override
        public boolean startFromPkgName(Context context, Uri uri, Bundle extra) {
            return false;
        }
    }
}
