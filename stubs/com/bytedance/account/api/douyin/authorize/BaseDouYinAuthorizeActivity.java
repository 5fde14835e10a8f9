// Stand-in for the maker's account SDK (com.bytedance.account.api, not served by any registry):
// the Activity that the Douyin app returns its authorization answer to. Without the Douyin open
// SDK there is never an answer to read, so the page closes itself at once and grants nothing.
package com.bytedance.account.api.douyin.authorize;

import android.app.Activity;
import android.os.Bundle;

public class BaseDouYinAuthorizeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
