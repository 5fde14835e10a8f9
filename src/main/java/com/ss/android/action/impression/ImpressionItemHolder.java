/*
 * Both methods have empty bodies, so calls have no effect; @Keep preserves them through code
 * shrinking.
 */
package com.ss.android.action.impression;

import androidx.annotation.Keep;

public class ImpressionItemHolder {
    @Keep
    public void initImpression(int impressionType, String impressionKey, String keyName, String logExtra, String extra, long itemId, String category, int position, String adId) {
    }

    @Keep
    public final void setAdidForImpressionUse(String adId) {
    }
}
