package com.bytedance.android.pi.schema;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.bytedance.android.pi.schema.api.IAdsDetailService;

/**
 * The starts AdsSchemaHandler hands on when no route took a link: startActionView opens the link
 * on the app's own page that takes it (SchemeActivity for its deep-link schemes), startSnsSdkSchema
 * on another app's, startFromPkgName the launcher page of the app its bundle names. A self schema
 * that no route took opens nothing: SchemeActivity would hand it back to the same router.
 */
public class AdsDetailServiceImpl implements IAdsDetailService {

    @Override
    public boolean startActionView(Context context, Uri uri, Bundle extra) {
        return start(context, new Intent(Intent.ACTION_VIEW, uri).setPackage(context.getPackageName()), extra);
    }

    @Override
    public boolean startSnsSdkSchema(Context context, Uri uri, Bundle extra) {
        return start(context, new Intent(Intent.ACTION_VIEW, uri), extra);
    }

    @Override
    public boolean startAdsActivity(Context context, Uri uri, Bundle extra) {
        return false;
    }

    @Override
    public boolean startFromPkgName(Context context, Uri uri, Bundle extra) {
        String packageName = extra == null ? null : extra.getString("bundle_app_package_name");
        Intent launch = packageName == null ? null : context.getPackageManager().getLaunchIntentForPackage(packageName);
        return launch != null && start(context, launch, null);
    }

    private static boolean start(Context context, Intent intent, Bundle extra) {
        if (extra != null && extra.getBoolean("is_add_new_task")) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (context.getPackageManager().resolveActivity(intent, 0) == null) {
            return false;
        }
        context.startActivity(intent);
        return true;
    }
}
