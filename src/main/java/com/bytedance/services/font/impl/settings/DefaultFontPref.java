/*
 * Computes the default font-size preference from device traits. Fold devices, and screens not
 * flagged as large by a boolean resource, get 0. Large screens below 300 dpi get 2. Large screens
 * at 300 dpi or more get 3 when both pixel dimensions reach the large-pad minimum resources, and 2
 * otherwise.
 */
package com.bytedance.services.font.impl.settings;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.bytedance.android.pi.R;
import com.bytedance.services.app.common.context.api.AppCommonContext;

import net.DeviceUtils;
import app.service.locator.ServiceLocator;

public class DefaultFontPref {

    /**
     * Returns the result of createSize() boxed as an Object.
     */
    public Object create(){
        return  createSize();
    }

    /**
     * 文字大小默认值
     * @return 0: 默认, 2: 大屏, 3: 大屏且满足大 pad 尺寸
     */
    public Integer createSize(){
        // Needs AppCommonContext from the service locator; its context drives both the fold check
        // and every resource lookup below.
        Context context = ServiceLocator.getService(AppCommonContext.class).getContext();

        boolean isFoldDevice = DeviceUtils.isFoldDeviceWithFeatures(context);
        if(isFoldDevice){
            return 0;
        }
        boolean isLargeScreen = context.getResources().getBoolean(R.bool.mohist_font_is_large_screen);
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Example: a large-screen device at 320 dpi passes this check and goes on to the
        // pixel-size test, while one at 280 dpi returns 2.
        boolean heightDpi = displayMetrics.densityDpi >= 300;
        if(!isLargeScreen){
            return 0;
        }
        if(!heightDpi){
            return 2;
        } else {
            int widthPixels = displayMetrics.widthPixels;
            int heightPixels = displayMetrics.heightPixels;
            boolean canScreenSW600;
            if(DeviceUtils.isFoldDeviceWithFeatures(context)){
                canScreenSW600 = false;
            }else {
                Resources resources = context.getResources();
                int minWidth = resources.getDimensionPixelSize(R.dimen.mohist_utility_large_pad_min_width);
                int minHeight = resources.getDimensionPixelSize(R.dimen.mohist_utility_large_pad_min_height);
                // Both dimensions must meet their minimums; for example, width 1600 and height
                // 2560 against minimums of 1500 and 2000 give true, and the method returns 3.
                canScreenSW600 = widthPixels >= minWidth && heightPixels >= minHeight;
            }
            if(canScreenSW600){
                return 3;
            }else {
                return 2;
            }
        }
    }
}
