/*
 * Kept callback that receives a follow status for a user id.
 */
package com.ss.android.article.common.account;

import androidx.annotation.Keep;

@Keep
public interface IRelationStateCallback {
    void onRelationStatusLoaded(long userId, int followStatus);
}
