/*
 * Declares a service, extending IService, with four entry points that each take a Context, a Uri
 * and an extra Bundle and return a boolean.
 */
package com.bytedance.android.pi.schema.api;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.bytedance.news.common.service.manager.IService;

public interface IAdsDetailService extends IService {
    boolean startSnsSdkSchema(Context context, Uri uri, Bundle extra);

    boolean startAdsActivity(Context context, Uri uri, Bundle extra);

    boolean startActionView(Context context, Uri uri, Bundle extra);

    boolean startFromPkgName(Context context, Uri uri, Bundle extra);
}
