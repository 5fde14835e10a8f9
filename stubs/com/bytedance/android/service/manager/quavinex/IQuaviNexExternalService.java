// Stand-in for the launcher-badge service of the maker's push SDK: sets or clears the badge count
// on the app's launcher icon.
package com.bytedance.android.service.manager.quavinex;

import android.content.Context;

public interface IQuaviNexExternalService {
    void applyCount(Context context, int count);

    void removeCount(Context context);
}
