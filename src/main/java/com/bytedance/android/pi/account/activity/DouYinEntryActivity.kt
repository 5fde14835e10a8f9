/*
 * Declares an activity that takes all its behavior from BaseDouYinAuthorizeActivity.
 */
package com.bytedance.android.pi.account.activity

import com.bytedance.account.api.douyin.authorize.BaseDouYinAuthorizeActivity

class DouYinEntryActivity : BaseDouYinAuthorizeActivity()
