package com.bytedance.android.pi.schema;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.bytedance.android.pi.schema.api.IAdsDetailService;

/**
 * The starts AdsSchemaHandler hands on when no route took a link: startActionView opens the link
 * on the app's own page that takes it (SchemeActivity for its deep-link schemes); the others
 * decline.
 */
public class AdsDetailServiceImpl implements IAdsDetailService {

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
