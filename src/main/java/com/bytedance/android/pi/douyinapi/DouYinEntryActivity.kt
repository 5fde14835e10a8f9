package com.bytedance.android.pi.douyinapi

import app.core.douyin.open.sdk.api.ui.entry.BaseDouYinEntryActivity

/**
 * 抖音返回的入口
 */
class DouYinEntryActivity: BaseDouYinEntryActivity()
